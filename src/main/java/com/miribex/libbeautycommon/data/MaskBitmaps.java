/*
 * Holds two static bitmaps and releases both together: each one is recycled unless it already is,
 * and its slot is always cleared. These slots are separate from BitmapHolder's mask slot.
 */
package com.miribex.libbeautycommon.data;

import android.graphics.Bitmap;

public class MaskBitmaps {
    public static Bitmap maskBitmap;
    public static Bitmap outlineBitmap;

    public static void recycleMaskBitmaps() {
        if (maskBitmap != null) {
            if (!maskBitmap.isRecycled()) {
                maskBitmap.recycle();
            }
            maskBitmap = null;
        }
        if (outlineBitmap != null) {
            if (!outlineBitmap.isRecycled()) {
                outlineBitmap.recycle();
            }
            outlineBitmap = null;
        }
    }
}
