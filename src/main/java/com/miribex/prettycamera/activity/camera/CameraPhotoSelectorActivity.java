/*
 * Adds nothing to the library sticker photo selector; onCreate only calls the base class, so every
 * behavior is inherited.
 */
package com.miribex.prettycamera.activity.camera;

import android.os.Bundle;

import meltavik.best.libfacestickercamera.activity.TemplateStickerCameraPhotoSelectorActivity;

public class CameraPhotoSelectorActivity extends TemplateStickerCameraPhotoSelectorActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
