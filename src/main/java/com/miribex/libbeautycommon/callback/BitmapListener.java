/*
 * Callbacks that hand over a Bitmap once it is loaded, processed or saved.
 */
package com.miribex.libbeautycommon.callback;

import android.graphics.Bitmap;

public interface BitmapListener {
    void onBitmapLoaded(Bitmap bitmap);
    void onBitmapProcessed(Bitmap bitmap);
    void onBitmapSaved(Bitmap bitmap);
}
