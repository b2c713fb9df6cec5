/*
 * Fits a nose sticker. buildMatrix moves a fixed reference point in bitmap space onto landmark 2,
 * scales by the ratio of the 2–30 landmark distance to a fixed reference width, and rotates about
 * landmark 2 by the tilt of the 0–32 landmark line. A separate fixed rectangle from topPoint to
 * bottomPoint drives the other overrides: buildCropMatrix maps the whole bitmap onto that
 * rectangle, and getCenter reports its middle. Landmarks come from the BeautyData singleton and
 * are scaled to pixels with BitmapHolder.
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
 * nose
 */
public class NoseTransform extends Sticker {

    private BeautyData dataSource;

    /**
     * leftPoint and rightPoint are 286 px apart and set the reference width. topPoint and
     * bottomPoint bound a 286x382 rectangle used for the crop.
     */
    final private float[] leftPoint = {352, 405};
    final private float[] rightPoint = {638, 405};
    final private float[] topPoint = {352, 214};
    final private float[] bottomPoint = {638, 596};

    public NoseTransform(Context context) {
        super(context);
        dataSource = BeautyData.getInstance();
    }

    @Override
    protected Matrix buildMatrix() {
        Matrix matrix = new Matrix();

        //move坐标变化
        float[] origin = scalePoint(dataSource.getPoint(2));
        float temp = MathUtil.distance(origin, scalePoint(dataSource.getPoint(30)));
        float modelWidth = MathUtil.distance(leftPoint, rightPoint);
        float pointX = origin[0] - leftPoint[0];
        float pointY = origin[1] - leftPoint[1];
        // For example, a 143 px distance between landmarks 2 and 30 against the 286 px reference
        // width halves the bitmap.
        float widthScale = temp / modelWidth;
        float evalAngle = computeAngle();
        matrix.postTranslate(pointX, pointY);
        matrix.postScale(widthScale, widthScale, origin[0], origin[1]);
        matrix.postRotate(evalAngle, origin[0], origin[1]);

        return matrix;
    }

    @Override
    protected Matrix buildCropMatrix() {
        Bitmap srcBitmap = getRenderer().getBitmap();
        Matrix matrix = new Matrix();
        float[] origin = new float[2];
        origin[0] = 0f;
        origin[1] = 0f;

        float dstWidth = bottomPoint[0] - topPoint[0];
        float dstHeight = bottomPoint[1] - topPoint[1];
        // Chooses the pivot so that scaling sends the bitmap's top-left corner (0, 0) onto
        // topPoint, which makes the bitmap fill the topPoint–bottomPoint rectangle.
        origin = computeScaleCenter(origin, topPoint, dstWidth / srcBitmap.getWidth(), dstHeight / srcBitmap.getHeight());
        matrix.postScale(dstWidth / srcBitmap.getWidth(), dstHeight / srcBitmap.getHeight(), origin[0], origin[1]);
        return matrix;
    }

    @Override
    protected float[] getCenter() {
        float[] origin = new float[2];
        // The middle of the crop rectangle, (495, 405).
        origin[0] = (topPoint[0] + bottomPoint[0]) * 0.5f;
        origin[1] = (topPoint[1] + bottomPoint[1]) * 0.5f;
        return origin;
    }

    private float[] scalePoint(float[] points) {
        float[] result = new float[points.length];
        result[0] = points[0] * BitmapHolder.width;
        result[1] = points[1] * BitmapHolder.height;
        return result;
    }

    private float computeAngle() {
        // These locals shadow the reference-point fields and hold landmarks 0 and 32. The test
        // point at their shared corner gives MathUtil.getAngle a right angle to measure the tilt
        // from.
        float[] leftPoint = scalePoint(dataSource.getPoint(0));
        float[] rightPoint = scalePoint(dataSource.getPoint(32));
        float[] test = new float[2];
        test[0] = rightPoint[0];
        test[1] = leftPoint[1];
        return MathUtil.getAngle(test, rightPoint, leftPoint);
    }

    /**
     * Solves p + s * (src - p) = dst for the pivot p on each axis, so p = (dst - s * src) / (1 -
     * s). For example, src 0, dst 352 and s 0.5 give p = 704, and 704 + 0.5 * (0 - 704) = 352.
     * When a scale is exactly 1, no pivot can move the point, so that coordinate stays 0.
     */
    private float[] computeScaleCenter(float[] srcPoint, float[] dstPoint, float scaleX, float scaleY) {
        float[] point = new float[2];
        if (scaleX != 1f)
            point[0] = (dstPoint[0] - srcPoint[0] * scaleX) / (1 - scaleX);
        if (scaleY != 1f)
            point[1] = (dstPoint[1] - srcPoint[1] * scaleY) / (1 - scaleY);
        return point;
    }

}
