/*
 * Global static slots for the bitmaps of one editing session, plus its width and height. Each slot
 * is released by its own recycle method, and recycleAll releases them all. A slot is nulled only
 * when its method actually recycles it, except the mask slot, which is also cleared if it already
 * holds a recycled bitmap.
 */
package com.miribex.libbeautycommon.data;

import android.graphics.Bitmap;

public class BitmapHolder {
    public static Bitmap originalBitmap;
    public static Bitmap maskBitmap;
    public static Bitmap resultBitmap;
    public static Bitmap faceBitmap;
    public static Bitmap backgroundBitmap;
    public static Bitmap previewBitmap;
    public static int width;
    public static int height;

    public static void recycleOriginal() {
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
    }

    public static void recycleMask() {
        // skipped while it is the same instance as the original
        if (maskBitmap != null && !maskBitmap.isRecycled() && maskBitmap != originalBitmap) {
            maskBitmap.recycle();
            maskBitmap = null;
        } else if (maskBitmap != null && maskBitmap.isRecycled()) {
            // A mask that is already recycled, for instance because it was the original, is
            // dropped without being recycled again.
            maskBitmap = null;
        }
    }

    public static void recycleResult() {
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
    }

    public static void recycleFace() {
        if (faceBitmap != null && !faceBitmap.isRecycled()) {
            faceBitmap.recycle();
            faceBitmap = null;
        }
    }

    public static void recycleBackground() {
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    public static void recyclePreview() {
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }

    /**
     * The original goes first. If the mask is the same bitmap, recycleOriginal recycles it and
     * nulls the original, so recycleMask then sees a recycled mask and only nulls its slot. Width
     * and height are left unchanged.
     */
    public static void recycleAll() {
        recycleOriginal();
        recycleMask();
        recycleResult();
        recycleFace();
        recycleBackground();
        recyclePreview();
    }
}
