/*
 * Draws a face mask from the landmarks held by BeautyData. First comes a red outline shape pulled
 * slightly toward landmark 43, then black shapes for two eyes and the mouth on top of it. All four
 * shapes share one paint with a radius-3 normal blur. drawShape ignores the points it is given and
 * rebuilds every shape from landmark values read at draw time. It passes each shape to the base
 * class's drawShape.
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
 * mask for inner blur
 */
public class InnerBlurMask extends BaseMaskRenderer {

    /**
     * Fetched once; getPoint must return at least an x and a y for every index used here.
     */
    private BeautyData landmarks;

    public InnerBlurMask(Bitmap bitmap) {
        super(bitmap);
        landmarks = BeautyData.getInstance();
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint, float[] points) {
        drawAll(canvas, paint);
    }

    private void drawAll(Canvas canvas, Paint paint) {
        // The filter stays on the paint for every region drawn below, and a new filter is made on
        // each draw.
        paint.setMaskFilter(new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL));

        // Later draws go over earlier ones, so the face comes first and the black eye and mouth
        // shapes end up on top of the red area.
        drawFaceRegion(canvas, paint); // outer face mask

        //eye right
        drawRegionOne(canvas, paint);

        //eye left
        drawRegionTwo(canvas, paint);

        //mouth
        drawRegionThree(canvas, paint);

    }

    /**
     * mask for the right eye
     */
    private void drawRegionOne(Canvas canvas, Paint paint) {

        // The index order sets the vertex order of the shape, and eight landmarks outline each
        // eye.
        PointF[] pointFs = toPointFs(new int[]{52, 53, 72, 54, 55, 56, 73, 57});
        float[] points = PointArrayUtils.flatten(pointFs, 2);
        paint.setColor(Color.BLACK);
        // The base drawShape is called directly, because this class's override would redraw all
        // regions and call itself again.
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
     * Each outline point p becomes c + (p - c) * 0.98, with c as landmark 43, so it moves 2% of
     * the way toward c. For c (100,100) and p (200,50) the result is (198,51). The 19 points run
     * through landmarks 0 to 32 and then from 117 down to 107.
     */
    private void drawFaceRegion(Canvas canvas, Paint paint) {
        // face outline points pulled slightly towards landmark 43
        float[] points = new float[]{
                (landmarks.getPoint(0)[0] - landmarks.getPoint(43)[0]) * 0.98f + landmarks.getPoint(43)[0],
                (landmarks.getPoint(0)[1] - landmarks.getPoint(43)[1]) * 0.98f + landmarks.getPoint(43)[1],
                (landmarks.getPoint(4)[0] - landmarks.getPoint(43)[0]) * 0.98f + landmarks.getPoint(43)[0],
                (landmarks.getPoint(4)[1] - landmarks.getPoint(43)[1]) * 0.98f + landmarks.getPoint(43)[1],
                (landmarks.getPoint(8)[0] - landmarks.getPoint(43)[0]) * 0.98f + landmarks.getPoint(43)[0],
                (landmarks.getPoint(8)[1] - landmarks.getPoint(43)[1]) * 0.98f + landmarks.getPoint(43)[1],
                (landmarks.getPoint(10)[0] - landmarks.getPoint(43)[0]) * 0.98f + landmarks.getPoint(43)[0],
                (landmarks.getPoint(10)[1] - landmarks.getPoint(43)[1]) * 0.98f + landmarks.getPoint(43)[1],
                (landmarks.getPoint(12)[0] - landmarks.getPoint(43)[0]) * 0.98f + landmarks.getPoint(43)[0],
                (landmarks.getPoint(12)[1] - landmarks.getPoint(43)[1]) * 0.98f + landmarks.getPoint(43)[1],
                (landmarks.getPoint(14)[0] - landmarks.getPoint(43)[0]) * 0.98f + landmarks.getPoint(43)[0],
                (landmarks.getPoint(14)[1] - landmarks.getPoint(43)[1]) * 0.98f + landmarks.getPoint(43)[1],
                (landmarks.getPoint(16)[0] - landmarks.getPoint(43)[0]) * 0.98f + landmarks.getPoint(43)[0],
                (landmarks.getPoint(16)[1] - landmarks.getPoint(43)[1]) * 0.98f + landmarks.getPoint(43)[1],
                (landmarks.getPoint(18)[0] - landmarks.getPoint(43)[0]) * 0.98f + landmarks.getPoint(43)[0],
                (landmarks.getPoint(18)[1] - landmarks.getPoint(43)[1]) * 0.98f + landmarks.getPoint(43)[1],
                (landmarks.getPoint(20)[0] - landmarks.getPoint(43)[0]) * 0.98f + landmarks.getPoint(43)[0],
                (landmarks.getPoint(20)[1] - landmarks.getPoint(43)[1]) * 0.98f + landmarks.getPoint(43)[1],
                (landmarks.getPoint(22)[0] - landmarks.getPoint(43)[0]) * 0.98f + landmarks.getPoint(43)[0],
                (landmarks.getPoint(22)[1] - landmarks.getPoint(43)[1]) * 0.98f + landmarks.getPoint(43)[1],
                (landmarks.getPoint(24)[0] - landmarks.getPoint(43)[0]) * 0.98f + landmarks.getPoint(43)[0],
                (landmarks.getPoint(24)[1] - landmarks.getPoint(43)[1]) * 0.98f + landmarks.getPoint(43)[1],
                (landmarks.getPoint(28)[0] - landmarks.getPoint(43)[0]) * 0.98f + landmarks.getPoint(43)[0],
                (landmarks.getPoint(28)[1] - landmarks.getPoint(43)[1]) * 0.98f + landmarks.getPoint(43)[1],
                (landmarks.getPoint(32)[0] - landmarks.getPoint(43)[0]) * 0.98f + landmarks.getPoint(43)[0],
                (landmarks.getPoint(32)[1] - landmarks.getPoint(43)[1]) * 0.98f + landmarks.getPoint(43)[1],
                (landmarks.getPoint(117)[0] - landmarks.getPoint(43)[0]) * 0.98f + landmarks.getPoint(43)[0],
                (landmarks.getPoint(117)[1] - landmarks.getPoint(43)[1]) * 0.98f + landmarks.getPoint(43)[1],
                (landmarks.getPoint(115)[0] - landmarks.getPoint(43)[0]) * 0.98f + landmarks.getPoint(43)[0],
                (landmarks.getPoint(115)[1] - landmarks.getPoint(43)[1]) * 0.98f + landmarks.getPoint(43)[1],
                (landmarks.getPoint(113)[0] - landmarks.getPoint(43)[0]) * 0.98f + landmarks.getPoint(43)[0],
                (landmarks.getPoint(113)[1] - landmarks.getPoint(43)[1]) * 0.98f + landmarks.getPoint(43)[1],
                (landmarks.getPoint(111)[0] - landmarks.getPoint(43)[0]) * 0.98f + landmarks.getPoint(43)[0],
                (landmarks.getPoint(111)[1] - landmarks.getPoint(43)[1]) * 0.98f + landmarks.getPoint(43)[1],
                (landmarks.getPoint(109)[0] - landmarks.getPoint(43)[0]) * 0.98f + landmarks.getPoint(43)[0],
                (landmarks.getPoint(109)[1] - landmarks.getPoint(43)[1]) * 0.98f + landmarks.getPoint(43)[1],
                (landmarks.getPoint(107)[0] - landmarks.getPoint(43)[0]) * 0.98f + landmarks.getPoint(43)[0],
                (landmarks.getPoint(107)[1] - landmarks.getPoint(43)[1]) * 0.98f + landmarks.getPoint(43)[1]};
        // Each region sets its own colour on the shared paint just before drawing, so the outline
        // is red whatever colour the paint held before.
        paint.setColor(Color.RED);
        super.drawShape(canvas, paint, points);
    }

    /**
     * Copies the x and y of each listed landmark, in list order, into new PointF objects, reading
     * the landmarks' current values on every call.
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
