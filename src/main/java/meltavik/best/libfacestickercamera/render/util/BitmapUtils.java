package meltavik.best.libfacestickercamera.render.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Rotating and mirroring of captured bitmaps.
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * The bitmap turned clockwise by degrees; recycle frees the source when a new bitmap was made.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees, boolean recycle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return transform(bitmap, matrix, recycle);
    }

    /**
     * The bitmap mirrored left to right; recycle frees the source when a new bitmap was made.
     */
    public static Bitmap flipBitmap(Bitmap bitmap, boolean recycle) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1f, 1f);
        return transform(bitmap, matrix, recycle);
    }

    private static Bitmap transform(Bitmap bitmap, Matrix matrix, boolean recycle) {
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        if (recycle && result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }
}
