package com.miribex.libbeautycommon.facebeauty;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Scales bitmaps to a working size.
 */
public class BitmapScaler {

    private BitmapScaler() {
    }

    /**
     * Returns a new mutable ARGB_8888 copy whose longer side is size pixels, keeping the aspect
     * ratio (the shorter side is rounded, at least 1). The source is left as it is.
     */
    public static Bitmap scale(Bitmap src, int size) {
        int width = src.getWidth();
        int height = src.getHeight();
        float ratio = (float) size / Math.max(width, height);
        int dstWidth = Math.max(1, Math.round(width * ratio));
        int dstHeight = Math.max(1, Math.round(height * ratio));
        Bitmap dst = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dst);
        canvas.drawBitmap(src, null, new Rect(0, 0, dstWidth, dstHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        return dst;
    }
}
