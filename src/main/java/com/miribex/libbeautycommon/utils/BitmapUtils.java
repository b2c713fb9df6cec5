package com.miribex.libbeautycommon.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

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
        Matrix matrix = new Matrix();
        matrix.setScale(-1f, 1f);
        Bitmap mirrored = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        if (recycle && mirrored != src) {
            src.recycle();
        }
        return mirrored;
    }
}
