/*
 * Places a full-face sticker around landmark 43. Its width follows the 0–32 landmark distance
 * enlarged by 15%, and its height keeps the bitmap's aspect ratio. The result is rotated about
 * landmark 43 by an angle taken from landmarks 43 and 16. Landmarks come from the BeautyData
 * singleton and are scaled to pixels with BitmapHolder.
 */
package com.miribex.libmakeup.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.sticker.Sticker;

public class FaceTiltTransform extends Sticker {

    private BeautyData dataSource;

    public FaceTiltTransform(Context context) {
        super(context);
        dataSource = BeautyData.getInstance();
    }

    @Override
    public Matrix buildMatrix() {
        Bitmap srcBitmap = getRenderer().getBitmap();
        Matrix matrix = new Matrix();

        float desientedBmpWidth = computeScale();
        // Keeps the aspect ratio. A 400x600 bitmap with a 200 px face span gives a height of 300,
        // and the 1.15 factor then makes the size 230x345.
        float desiredBmpHeight = desientedBmpWidth * srcBitmap.getHeight() / srcBitmap.getWidth();
        float tiltScale = 1.15f;
        desientedBmpWidth *= tiltScale;
        desiredBmpHeight *= tiltScale;
        float[] origin = scalePoint(dataSource.getPoint(43));
        float anchorX = origin[0] - desientedBmpWidth * 0.5f;
        // Positions the top-left corner so that landmark 43 falls at the horizontal centre of the
        // scaled bitmap and 48% of the way down it.
        float anchorY = origin[1] - desiredBmpHeight * 0.48f;

        float scale = desientedBmpWidth / srcBitmap.getWidth();
        float evalAngle = computeAngle();
        matrix.postTranslate(anchorX, anchorY);
        // Scaling about the top-left anchor keeps that corner fixed, so the on-screen size becomes
        // exactly the desired width and height.
        matrix.postScale(scale, scale, anchorX, anchorY);
        matrix.postRotate(evalAngle, origin[0], origin[1]);

        return matrix;
    }

    private float computeScale() {
        float[] leftPoint = scalePoint(dataSource.getPoint(0));
        float[] rightPoint = scalePoint(dataSource.getPoint(32));
        return MathUtil.distance(leftPoint, rightPoint);
    }

    private float[] scalePoint(float[] points) {
        float[] result = new float[points.length];
        result[0] = points[0] * BitmapHolder.width;
        result[1] = points[1] * BitmapHolder.height;
        return result;
    }

    /**
     * The test point takes x from landmark 43 and y from landmark 16, forming a right-angle corner
     * that MathUtil.getAngle turns into the rotation.
     */
    private float computeAngle() {
        float[] origin = scalePoint(dataSource.getPoint(43));
        float[] rightMost = scalePoint(dataSource.getPoint(16));
        float[] test = new float[2];
        test[0] = origin[0];
        test[1] = rightMost[1];
        return MathUtil.getAngle(test, rightMost, origin);
    }
}
