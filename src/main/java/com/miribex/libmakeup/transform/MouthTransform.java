/*
 * Places a mouth sticker near landmark 28. buildMatrix reads normalized landmarks from the
 * BeautyData singleton, converts them to pixels with BitmapHolder, shifts the anchor slightly
 * along the 0-to-32 landmark direction, and scales the bitmap so its width is 15% of that landmark
 * span. buildCropMatrix doubles the bitmap about its centre.
 */
package com.miribex.libmakeup.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.sticker.Sticker;

/**
 * mouth
 */
public class MouthTransform extends Sticker {

    private BeautyData dataSource;

    public MouthTransform(Context context) {
        super(context);
        dataSource = BeautyData.getInstance();
    }

    @Override
    public Matrix buildMatrix() {
        Bitmap srcBitmap = getRenderer().getBitmap();
        Matrix matrix = new Matrix();
        float[] origin = scalePoint(dataSource.getPoint(28));
        float[] leftPoint = scalePoint(dataSource.getPoint(0));
        float[] rightPoint = scalePoint(dataSource.getPoint(32));

        // The anchor is landmark 28 moved by 5% of the vector from point 0 to point 32. For
        // example, with point 0 at x 100 and point 32 at x 300, x shifts by +10.
        float translateX = origin[0] + (rightPoint[0] - leftPoint[0]) * 0.05f;
        float translateY = origin[1] + (rightPoint[1] - leftPoint[1]) * 0.05f;

        // Subtracting half the bitmap width centres the bitmap on the anchor horizontally, while
        // its top edge stays at the anchor's y.
        translateX = translateX - srcBitmap.getWidth() * 0.5f;
        translateY = translateY - 0f;

        // Sets the width to 15% of the 0–32 span. A 300 px span with a 600 px wide bitmap gives 45
        // / 600 = 0.075.
        float scale = computeScale() * 0.15f / srcBitmap.getWidth();
        matrix.postTranslate(translateX, translateY);
        // scaling pivots on the shifted point
        matrix.postScale(scale, scale, translateX + srcBitmap.getWidth() * 0.5f, translateY);

        return matrix;
    }

    @Override
    protected Matrix buildCropMatrix() {
        Matrix matrix = new Matrix();

        Bitmap srcBitmap = getRenderer().getBitmap();
        float[] origin = new float[2];
        origin[0] = srcBitmap.getWidth() * 0.5f;
        origin[1] = srcBitmap.getHeight() * 0.5f;
        // The matrix is still identity, so origin stays at the bitmap centre, which becomes the
        // pivot of the 2x scale.
        matrix.mapPoints(origin);
        matrix.postScale(2f, 2f, origin[0], origin[1]);

        return matrix;
    }

    /**
     * Turns a normalized landmark into pixels using BitmapHolder.width and BitmapHolder.height.
     * Entries past the first two stay zero.
     */
    private float[] scalePoint(float[] points) {
        float[] result = new float[points.length];
        result[0] = points[0] * BitmapHolder.width;
        result[1] = points[1] * BitmapHolder.height;
        return result;
    }

    private float computeScale() {
        float[] leftPoint = scalePoint(dataSource.getPoint(0));
        float[] rightPoint = scalePoint(dataSource.getPoint(32));
        return MathUtil.distance(leftPoint, rightPoint);
    }

}
