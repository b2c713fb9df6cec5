/*
 * Builds a region mask with a normal blur. It fills a red face outline, then paints black brow,
 * eye and nose polygons on top. Each region reads landmark indices from the BeautyData singleton,
 * turns them into closed curves with PointArrayUtils and draws them through the base renderer. The
 * polygonPoints argument is ignored.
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

public class BlurredRegionMask extends BaseMaskRenderer {
    private BeautyData faceData;

    public BlurredRegionMask(Bitmap bitmap) {
        super(bitmap);
        this.faceData = BeautyData.getInstance();
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint, float[] polygonPoints) {
        drawAllRegions(canvas, paint);
    }

    private void drawAllRegions(Canvas canvas, Paint paint) {
        paint.setMaskFilter(null);
        // Radius 4 with NORMAL blur softens both sides of every edge, and all four regions share
        // it. This replaces the base filter of radius 2.5.
        paint.setMaskFilter(new BlurMaskFilter(4, BlurMaskFilter.Blur.NORMAL));

        //Draw red mask for face, then black masks on top
        drawFaceMask(canvas, paint);
        // The face must go first, since later black shapes cover it. Drawing it last would hide
        // the black regions under red.
        drawBrowMask(canvas, paint);
        drawEyeMask(canvas, paint);
        drawNoseMask(canvas, paint);

    }

    private void drawBrowMask(Canvas canvas, Paint paint) {
        int[] browPoints = {52, 53, 72, 54, 55, 56, 73, 57};
        PointF[] browPoly = getPoints(browPoints);
        float[] points = PointArrayUtils.toClosedCurvePoints(browPoly, 2);
        paint.setColor(Color.BLACK);
        super.drawShape(canvas, paint, points);
    }

    private void drawEyeMask(Canvas canvas, Paint paint) {
        int[] eyePoints = {58, 59, 75, 60, 61, 62, 76, 63};
        PointF[] points = getPoints(eyePoints);
        float[] newPoints = PointArrayUtils.toClosedCurvePoints(points, 2);
        paint.setColor(Color.BLACK);
        super.drawShape(canvas, paint, newPoints);
    }

    private void drawNoseMask(Canvas canvas, Paint paint) {
        // Twelve consecutive landmarks, traced in order as one closed curve.
        int[] points = {84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95};
        PointF[] pointFs = getPoints(points);
        float[] newPoints = PointArrayUtils.toClosedCurvePoints(pointFs, 2);
        paint.setColor(Color.BLACK);
        super.drawShape(canvas, paint, newPoints);
    }

    private void drawFaceMask(Canvas canvas, Paint paint) {
        // Traces the outline in the listed order. The descending run 117 to 107 leads back toward
        // point 0 so the curve closes around the region.
        int[] points = {0, 4, 8, 10, 12, 14, 16, 18, 20, 22, 24, 28, 32, 117, 115, 113, 111, 109, 107};
        PointF[] pointFs = getPoints(points);
        float[] newPoints = PointArrayUtils.toClosedCurvePoints(pointFs, 2);
        paint.setColor(Color.RED);
        super.drawShape(canvas, paint, newPoints);
    }

    /**
     * The landmark coordinates pass through unchanged, so they must already be relative values for
     * the base renderer to scale.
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
