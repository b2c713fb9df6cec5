/*
 * Draws one red, unblurred closed shape through landmarks 96, 98, 100 and 102. The four points are
 * turned into PointF objects and passed to PointArrayUtils.toClosedCurvePoints, and the base
 * renderer draws the returned coordinates. The shape argument is ignored.
 */
package com.miribex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.facebeauty.PointArrayUtils;

public class SmoothPolygonMask extends BaseMaskRenderer {
    private BeautyData landmarks;

    public SmoothPolygonMask(Bitmap bitmap) {
        super(bitmap);
        landmarks = BeautyData.getInstance();
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint, float[] shape) {
        paint.setMaskFilter(null); // 确保路径不模糊
        paint.setColor(Color.RED);

        PointF[] contour = toPoints(new int[]{96, 98, 100, 102});
        float[] smoothedContour = PointArrayUtils.toClosedCurvePoints(contour, 5);

        // The curve's flat coordinate array takes the place of the ignored shape argument.
        super.drawShape(canvas, paint, smoothedContour);
    }

    /**
     * Copies each landmark's x and y into a new PointF, keeping the order of indexes; an empty
     * array gives an empty result.
     */
    private PointF[] toPoints(int[] indexes) {
        PointF[] points = new PointF[indexes.length];
        for (int i = 0; i < points.length; i++) {
            float[] point = landmarks.getPoint(indexes[i]);
            PointF pointF = new PointF();
            pointF.x = point[0];
            pointF.y = point[1];
            points[i] = pointF;
        }
        return points;
    }
}
