/*
 * Paints two landmark polygons in red onto the black mask with an inner blur. drawShape reads the
 * brow and eye landmark index lists named below from the BeautyData singleton and turns each list
 * into a closed curve with PointArrayUtils. It then hands the curve to the base renderer, which
 * fills it. The polygonPoints argument is ignored.
 */
package com.miribex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.facebeauty.PointArrayUtils;

public class BlurredFeatureMask extends BaseMaskRenderer {
    private BeautyData faceData;

    public BlurredFeatureMask(Bitmap bitmap) {
        super(bitmap);
        this.faceData = BeautyData.getInstance();
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint, float[] polygonPoints) {
        // Swaps the base blur for an inner blur of radius 5, so edges fade inward only. The shared
        // paint keeps this filter for later calls.
        paint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.INNER));
        // The landmarks are read in this order, and the order sets the outline's winding.
        int[] browPoints = {52, 53, 72, 54, 55, 56, 73, 57};
        PointF[] browPoly = getPoints(browPoints);
        float[] points = PointArrayUtils.toClosedCurvePoints(browPoly, 2);
        paint.setColor(Color.RED);
        super.drawShape(canvas, paint, points);

        int[] eyePoints = {58, 59, 75, 60, 61, 62, 76, 63};
        PointF[] eyePoly = getPoints(eyePoints);
        points = PointArrayUtils.toClosedCurvePoints(eyePoly, 2);
        paint.setColor(Color.RED);
        super.drawShape(canvas, paint, points);
    }

    /**
     * Copies the x and y of each landmark into a new PointF without changing them. They must
     * therefore already be in the relative form that the base renderer multiplies by width and
     * height.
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
