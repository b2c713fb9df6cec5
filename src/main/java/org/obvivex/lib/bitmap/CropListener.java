package org.obvivex.lib.bitmap;

import android.graphics.Bitmap;

/**
 * Receives the bitmap of BitmapCropper.cropBitmap on the main thread; null when it failed.
 */
public interface CropListener {
    void onBitmapCropFinish(Bitmap bitmap);
}
