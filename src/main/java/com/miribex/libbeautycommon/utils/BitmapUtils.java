package com.miribex.libbeautycommon.utils;

import android.graphics.Bitmap;

/**
 * Bitmap transforms.
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Returns a left-right mirrored copy of src; recycle frees src afterwards.
     */
    public static Bitmap mirror(Bitmap src, boolean recycle) {
        return meltavik.best.libfacestickercamera.render.util.BitmapUtils.flipBitmap(src, recycle);
    }
}
