package com.miribex.prettycamera.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

/**
 * The magnifier previews of the beauty screens, and scaling of the working picture.
 */
public class BitmapCropUtil {

    /**
     * The square of side size (in view pixels) around point, where point is a touch relative to
     * the top-left of the picture shown at viewWidth x viewHeight, cut out of src in its own
     * pixels. Near the border the square is moved inside the picture, so it keeps its size; it
     * is cut to the picture only when larger than it.
     */
    public static Bitmap cropAround(Bitmap src, Point point, int size, int viewWidth, int viewHeight) {
        float sx = (float) src.getWidth() / viewWidth;
        float sy = (float) src.getHeight() / viewHeight;
        int w = Math.max(1, Math.min(Math.round(size * sx), src.getWidth()));
        int h = Math.max(1, Math.min(Math.round(size * sy), src.getHeight()));
        int left = Math.round(point.x * sx) - w / 2;
        int top = Math.round(point.y * sy) - h / 2;
        left = Math.max(0, Math.min(left, src.getWidth() - w));
        top = Math.max(0, Math.min(top, src.getHeight() - h));
        return Bitmap.createBitmap(src, left, top, w, h);
    }

    public static Bitmap crop(Bitmap src, Point point, int size, int viewWidth, int viewHeight) {
        return cropAround(src, point, size, viewWidth, viewHeight);
    }

    public static Bitmap cropBitmap(Bitmap src, Point point, int size, int viewWidth, int viewHeight) {
        return cropAround(src, point, size, viewWidth, viewHeight);
    }

    public static Bitmap cropAroundPoint(Bitmap src, Point point, int size, int viewWidth, int viewHeight) {
        return cropAround(src, point, size, viewWidth, viewHeight);
    }

    public static Bitmap cropPreview(Bitmap src, Point point, int size, int viewWidth, int viewHeight) {
        return cropAround(src, point, size, viewWidth, viewHeight);
    }

    /**
     * A new mutable ARGB_8888 picture, ratio times the size of src; src stays as it was (the
     * caller may recycle it).
     */
    public static Bitmap scaleBitmap(Bitmap src, float ratio) {
        int w = Math.max(1, Math.round(src.getWidth() * ratio));
        int h = Math.max(1, Math.round(src.getHeight() * ratio));
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.setScale((float) w / src.getWidth(), (float) h / src.getHeight());
        new Canvas(out).drawBitmap(src, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
