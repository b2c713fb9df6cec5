/*
 * Fills a red lip region and, when BeautyData reports a valid face, draws a black polygon over it.
 * The outer landmarks 84 to 90 and inner landmarks 91 to 95 are each turned into open curves by
 * PointArrayUtils and joined into one array. The base renderer fills that array as a single
 * polygon. The base blur is left in place, so edges stay soft.
 */
package com.miribex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.facebeauty.PointArrayUtils;

public class LipMask extends BaseMaskRenderer {
    private BeautyData faceData;

    public LipMask(Bitmap bitmap) {
        super(bitmap);
        this.faceData = BeautyData.getInstance();
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint, float[] polygonPoints) {
        int[] outerPoints = {84, 85, 86, 87, 88, 89, 90};
        int[] innerPoints = {91, 92, 93, 94, 95};
        float[] outer = PointArrayUtils.toCurvePoints(getPoints(outerPoints), 2);
        float[] inner = PointArrayUtils.toCurvePoints(getPoints(innerPoints), 2);
        // After joining, the base path runs from the last outer point straight to the first inner
        // point, then closes from the last inner point back to the first outer point.
        float[] newPoints = new float[outer.length + inner.length];
        System.arraycopy(outer, 0, newPoints, 0, outer.length);
        System.arraycopy(inner, 0, newPoints, outer.length, inner.length);
        paint.setColor(Color.RED);
        super.drawShape(canvas, paint, newPoints);
        // When the face is not valid, only the red region is drawn.
        if (faceData.isFaceValid()) {
            int[] pointIndices = {96, 98, 100, 102};
            float[] teethPoints = PointArrayUtils.toClosedCurvePoints(getPoints(pointIndices), 5);
            paint.setColor(Color.BLACK);
            super.drawShape(canvas, paint, teethPoints);
        }
    }

    /**
     * The landmark values pass through unchanged as relative coordinates for the base renderer.
     */
    private PointF[] getPoints(int[] indices) {
        PointF[] points = new PointF[indices.length];
        for (int i = 0; i < points.length; i++) {
            float[] originPoint = faceData.getPoint(indices[i]);

            PointF newPoint = new PointF();
            newPoint.x = originPoint[0];
            newPoint.y = originPoint[1];
            points[i] = newPoint;
        }
        return points;
    }

}
