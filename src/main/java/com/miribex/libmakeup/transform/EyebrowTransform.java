/*
 * Fits an eyebrow sticker to the face by mapping two fixed anchor points in bitmap space onto
 * landmarks 8 and 24. buildMatrix moves the left anchor onto landmark 8, scales by the ratio of
 * the landmark distance to the anchor distance, and rotates by the tilt of the 0–32 landmark line.
 * Landmarks come normalized from the BeautyData singleton and are converted to pixels with the
 * BitmapHolder sizes. getCenter and buildCropMatrix override the base Sticker's centre and crop
 * for this bitmap.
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
 * 眉毛
 */
public class EyebrowTransform extends Sticker {

    private BeautyData dataSource;

    /**
     * Reference points in bitmap pixels that are matched to landmarks 8 and 24. They lie about 308
     * px apart.
     */
    final private float[] leftAnchor = {74, -121};
    final private float[] rightAnchor = {382, -127};

    public EyebrowTransform(Context context) {
        super(context);
        dataSource = BeautyData.getInstance();
    }

    @Override
    public Matrix buildMatrix() {
        Matrix matrix = new Matrix();
        float[] leftPoint = scalePoint(dataSource.getPoint(8));
        float[] rightPoint = scalePoint(dataSource.getPoint(24));

        float modelWidth = MathUtil.distance(leftAnchor, rightAnchor);
        float dstWidth = MathUtil.distance(leftPoint, rightPoint);
        float pointX1 = leftPoint[0] - leftAnchor[0];
        float pointY1 = leftPoint[1] - leftAnchor[1];
        // The ratio of on-face distance to anchor distance. For example, a 154 px landmark span
        // against the roughly 308 px anchor span halves the bitmap.
        float widthScale = dstWidth / modelWidth;

        float evalAngle = computeAngle();
        // The order matters. After the translation the left anchor sits on landmark 8, so scaling
        // and rotating about that point keep it fixed there.
        matrix.postTranslate(pointX1, pointY1);
        matrix.postScale(widthScale, widthScale, leftPoint[0], leftPoint[1]);
        matrix.postRotate(evalAngle, leftPoint[0], leftPoint[1]);
        return matrix;
    }

    @Override
    protected float[] getCenter() {
        Bitmap srcBitmap = getRenderer().getBitmap();
        float[] origin = new float[2];
        origin[0] = srcBitmap.getWidth() * 0.5f;
        // The centre is reported a quarter of the way down the bitmap rather than at half its
        // height.
        origin[1] = srcBitmap.getHeight() * 0.25f;
        return origin;
    }

    @Override
    protected Matrix buildCropMatrix() {
        Matrix matrix = new Matrix();
        float[] origin = new float[2];
        origin[0] = 0f;
        origin[1] = 0f;
        // Halves the height with the pivot at the top-left corner, so the top edge stays put and
        // the width is unchanged.
        matrix.postScale(1f, 0.5f, origin[0], origin[1]);
        return matrix;
    }

    private float[] scalePoint(float[] points) {
        float[] result = new float[points.length];
        result[0] = points[0] * BitmapHolder.width;
        result[1] = points[1] * BitmapHolder.height;
        return result;
    }

    /**
     * The test point takes x from landmark 32 and y from landmark 0, forming a right-angle corner
     * with them. MathUtil.getAngle turns this corner into the rotation used in buildMatrix.
     */
    private float computeAngle() {
        float[] leftPoint = scalePoint(dataSource.getPoint(0));
        float[] rightPoint = scalePoint(dataSource.getPoint(32));
        float[] test = new float[2];
        test[0] = rightPoint[0];
        test[1] = leftPoint[1];
        return MathUtil.getAngle(test, rightPoint, leftPoint);
    }
}
