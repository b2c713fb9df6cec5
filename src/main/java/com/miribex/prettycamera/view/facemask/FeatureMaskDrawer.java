/*
 * Paints a feature mask: a white background, the jawline polygon filled black, then the eyes, lips
 * and mouth outline filled white. The base render calls the overridden drawPoints once. That
 * override ignores its argument, removes the blur filter and runs drawAll. Each shape goes as
 * normalized landmark coordinates to super.drawPoints, which fills it as a closed path.
 */
package com.miribex.prettycamera.view.facemask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 勾画特征点
 */
public class FeatureMaskDrawer extends PathPainter {
    /**
     * Captured once at construction; after LandmarkData.reset() this drawer keeps reading the old
     * instance.
     */
    private LandmarkData lmd = LandmarkData.getInstance();

    public FeatureMaskDrawer(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    protected void drawPoints(Canvas canvas, Paint paint, float[] brow) {
        paint.setMaskFilter(null);
        drawAll(canvas, paint);
    }

    /**
     * Later fills paint over earlier ones, so the white features must come after the black jawline
     * to show inside it.
     */
    private void drawAll(Canvas canvas, Paint paint) {
        canvas.drawColor(Color.WHITE);
        drawJawline(canvas, paint);
        drawLeftEye(canvas, paint);
        drawRightEye(canvas, paint);
        drawLips(canvas, paint);
        drawMouthOutline(canvas, paint);
    }

    /**
     * Enlarges the eye quad by 1.35 about landmark 74: x 0.40 with center x 0.45 becomes 0.45 -
     * 0.05*1.35 = 0.3825.
     */
    private void drawLeftEye(Canvas canvas, Paint paint) {
        int[] index = {52, 72, 55, 73};
        float[] center = lmd.getPoint(74);
        float scale = 1.35f;
        float[] points = new float[index.length * 2];
        for (int i = 0; i < index.length; i++) {
            float[] point = lmd.getPoint(index[i]);
            points[2 * i] = (point[0] - center[0]) * scale + center[0];
            points[2 * i + 1] = (point[1] - center[1]) * scale + center[1];
        }
        paint.setColor(Color.WHITE);
        // Must be super.drawPoints: this class's override ignores the points and would re-enter
        // drawAll without end.
        super.drawPoints(canvas, paint, points);
    }

    private void drawRightEye(Canvas canvas, Paint paint) {
        int[] index = {58, 75, 61, 76};
        float[] center = lmd.getPoint(77);
        float scale = 1.35f;
        float[] points = new float[index.length * 2];
        for (int i = 0; i < index.length; i++) {
            float[] point = lmd.getPoint(index[i]);
            points[2 * i] = (point[0] - center[0]) * scale + center[0];
            points[2 * i + 1] = (point[1] - center[1]) * scale + center[1];
        }
        paint.setColor(Color.WHITE);
        super.drawPoints(canvas, paint, points);
    }

    private void drawLips(Canvas canvas, Paint paint) {
        paint.setColor(Color.WHITE);
        int[] index = {84, 86, 87, 88, 90, 92, 93, 94};
        super.drawPoints(canvas, paint, gatherPoints(index));
    }

    private void drawMouthOutline(Canvas canvas, Paint paint) {
        paint.setColor(Color.WHITE);
        int[] index = {46, 82, 86, 87, 88, 83};
        super.drawPoints(canvas, paint, gatherPoints(index));
    }

    private void drawJawline(Canvas canvas, Paint paint) {
        paint.setColor(Color.BLACK);
        // The polygon runs along points 0 to 32 and returns through 117 down to 107, which
        // LandmarkData serves from the brow array, so brow points must be set before rendering.
        int[] index = {0, 4, 8, 12, 16, 20, 24, 28, 32, 117, 115, 113, 111, 109, 107};
        super.drawPoints(canvas, paint, gatherPoints(index));
    }

    private float[] gatherPoints(int[] index) {
        float[] points = new float[2 * index.length];
        for (int i = 0; i < index.length; i++) {
            float[] point = lmd.getPoint(index[i]);
            points[2 * i] = point[0];
            points[2 * i + 1] = point[1];
        }
        return points;
    }
}
