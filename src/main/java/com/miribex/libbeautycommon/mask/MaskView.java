/*
 * Interface for a touch-driven mask that can be reset and that reports its finished Bitmap through
 * a registered callback.
 */
package com.miribex.libbeautycommon.mask;

import android.graphics.Bitmap;

import com.miribex.libbeautycommon.callback.action.TouchHandler;

public interface MaskView extends TouchHandler{
    /**
     * Switches the brush between painting and erasing.
     */
    public void reset();
    public void setCallback(BitmapCallback callback);

    public interface BitmapCallback {
        public void onBitmapReady(Bitmap resultBitmap);
    }
}
