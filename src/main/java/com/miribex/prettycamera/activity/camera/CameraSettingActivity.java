/*
 * Adds nothing to the library sticker camera settings screen; onCreate only calls the base class,
 * so every behavior is inherited.
 */
package com.miribex.prettycamera.activity.camera;

import android.os.Bundle;

import meltavik.best.libfacestickercamera.activity.TemplateStickerCameraSettingActivity;

public class CameraSettingActivity extends TemplateStickerCameraSettingActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
