/*
 * Builds a mask from BeautyData landmarks with the same eye and mouth shapes as the inner mask,
 * but with a wider radius-18 blur. The face outline is not pulled in point by point; it goes to
 * the base class's drawScaledShape with landmark 46 and a factor of 0.8. drawShape ignores its
 * points argument, draws the red face area first and then the black eye and mouth shapes over it.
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

/**
 * mask for outer blur
 */
public class OuterBlurMask extends BaseMaskRenderer {

    private BeautyData landmarks;

    public OuterBlurMask(Bitmap bitmap) {
        super(bitmap);
        landmarks = BeautyData.getInstance();
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint, float[] points) {
        drawAll(canvas, paint);
    }

    private void drawAll(Canvas canvas, Paint paint) {

        paint.setMaskFilter(null);
        // A new filter is set on each draw and kept for all four regions.
        paint.setMaskFilter(new BlurMaskFilter(18, BlurMaskFilter.Blur.NORMAL));

        drawFaceRegion(canvas, paint); // outer face mask
        drawRegionOne(canvas, paint); // eye right
        drawRegionTwo(canvas, paint); // eye left
        drawRegionThree(canvas, paint); // mouth

    }

    /**
     * mask for the right eye
     */
    private void drawRegionOne(Canvas canvas, Paint paint) {

        PointF[] pointFs = toPointFs(new int[]{52, 53, 72, 54, 55, 56, 73, 57});
        float[] points = PointArrayUtils.flatten(pointFs, 2);
        paint.setColor(Color.BLACK);
        // Calls the base drawShape directly, because the override here would redraw every region
        // again.
        super.drawShape(canvas, paint, points);

    }

    /**
     * mask for the left eye
     */
    private void drawRegionTwo(Canvas canvas, Paint paint) {
        PointF[] pointFs = toPointFs(new int[]{58, 59, 75, 60, 61, 62, 76, 63});
        float[] points = PointArrayUtils.flatten(pointFs, 2);
        paint.setColor(Color.BLACK);
        super.drawShape(canvas, paint, points);
    }

    /**
     * mask for the mouth
     */
    private void drawRegionThree(Canvas canvas, Paint paint) {
        PointF[] pointFs = toPointFs(new int[]{84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95});
        float[] points = PointArrayUtils.flatten(pointFs, 2);
        paint.setColor(Color.BLACK);
        super.drawShape(canvas, paint, points);
    }


    /**
     * the outer face mask, scaled about landmark 46
     */
    private void drawFaceRegion(Canvas canvas, Paint paint) {
        // Uses the same 19 outline landmarks as the inner mask, in the same vertex order, but left
        // unmodified.
        PointF[] pointFs = toPointFs(new int[]{0, 4, 8, 10, 12, 14, 16, 18, 20, 22, 24, 28, 32, 117, 115, 113, 111, 109, 107});
        float[] points = PointArrayUtils.flatten(pointFs, 2);
        paint.setColor(Color.RED);

        // The scaling about landmark 46 is left to the base class, with a factor of 0.8 passed in.
        super.drawScaledShape(canvas, paint, points, landmarks.getPoint(46), 0.8f);
    }


    /**
     * Reads each landmark's x and y at call time into a new PointF, in list order.
     */
    private PointF[] toPointFs(int[] indices) {
        PointF[] pointFs = new PointF[indices.length];
        for (int i = 0; i < pointFs.length; i++) {
            float[] point = landmarks.getPoint(indices[i]);
            PointF pointF = new PointF();
            pointF.x = point[0];
            pointF.y = point[1];
            pointFs[i] = pointF;
        }
        return pointFs;
    }
}
