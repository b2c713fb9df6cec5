/*
 * Draws hard-edged colored regions on the black mask from BeautyData landmarks. Two eight-point
 * polygons, named leftEyes and rightEyes, are enlarged 1.35 times about landmarks 74 and 77 and
 * filled red and green as smoothed closed curves. Two five-vertex polygons are then built from raw
 * landmarks, midpoints and one extrapolated point, and filled blue and white with straight edges.
 * Order matters only where the shapes overlap, since later fills cover earlier ones.
 */
package com.miribex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.facebeauty.PointArrayUtils;

public class ContourMask extends BaseMaskRenderer {
    private BeautyData faceData;

    public ContourMask(Bitmap bitmap) {
        super(bitmap);
        this.faceData = BeautyData.getInstance();
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint, float[] polygonPoints) {
        // generateBitmap passes null, so this call draws nothing unless a caller passes points
        // directly.
        super.drawShape(canvas, paint, polygonPoints);

        // Removes the base blur, so every region here has hard edges. The shared paint keeps the
        // filter removed for later calls.
        paint.setMaskFilter(null);

        // 绘制红色区域
        PointF[] leftEyes = getPoints(new int[]{52, 53, 72, 54, 55, 56, 73, 57});
        // Scales in place, because the same array is both source and target. Example: x 0.40 with
        // center x 0.45 becomes (0.40 - 0.45) * 1.35 + 0.45 = 0.3825.
        scalePoints(leftEyes, leftEyes, 1.35f, 1.35f, faceData.getPoint(74));
        paint.setColor(Color.RED);
        super.drawShape(canvas, paint, PointArrayUtils.toClosedCurvePoints(leftEyes, 2));

        // 绘制绿色区域
        PointF[] rightEyes = getPoints(new int[]{58, 59, 75, 60, 61, 62, 76, 63});
        scalePoints(rightEyes, rightEyes, 1.35f, 1.35f, faceData.getPoint(77));
        paint.setColor(Color.GREEN);
        super.drawShape(canvas, paint, PointArrayUtils.toClosedCurvePoints(rightEyes, 2));

        // 绘制蓝色和白色区域
        float[] leftBlueGear = {
                faceData.getPoint(78)[0], faceData.getPoint(78)[1],
                (faceData.getPoint(73)[0] + faceData.getPoint(82)[0]) / 2f, (faceData.getPoint(73)[1] + faceData.getPoint(82)[1]) / 2f,
                (faceData.getPoint(7)[0] + faceData.getPoint(52)[0]) / 2f, (faceData.getPoint(7)[1] + faceData.getPoint(52)[1]) / 2f,
                (faceData.getPoint(52)[0] - faceData.getPoint(104)[0]) * 1.4f + faceData.getPoint(104)[0],
                (faceData.getPoint(52)[1] - faceData.getPoint(104)[1]) * 1.4f + faceData.getPoint(104)[1],
                faceData.getPoint(73)[0], faceData.getPoint(73)[1] };
        // Mirrors the left array above. Its vertices are point 79, the midpoint of 76 and 83, the
        // midpoint of 25 and 61, point 61 pushed 1.4 times away from 105, and point 76. Example
        // extrapolation: 61 at x 0.6 and 105 at 0.5 give (0.1) * 1.4 + 0.5 = 0.64.
        float[] rightBlueGear = {
                faceData.getPoint(79)[0], faceData.getPoint(79)[1],
                (faceData.getPoint(76)[0] + faceData.getPoint(83)[0]) / 2f, (faceData.getPoint(76)[1] + faceData.getPoint(83)[1]) / 2f,
                (faceData.getPoint(25)[0] + faceData.getPoint(61)[0]) / 2f, (faceData.getPoint(25)[1] + faceData.getPoint(61)[1]) / 2f,
                (faceData.getPoint(61)[0] - faceData.getPoint(105)[0]) * 1.4f + faceData.getPoint(105)[0],
                (faceData.getPoint(61)[1] - faceData.getPoint(105)[1]) * 1.4f + faceData.getPoint(105)[1],
                faceData.getPoint(76)[0], faceData.getPoint(76)[1] };
        // Both arrays go to the base renderer as raw x,y pairs without curve conversion, so these
        // regions have straight edges.
        paint.setColor(Color.BLUE);
        super.drawShape(canvas, paint, leftBlueGear);

        paint.setColor(Color.WHITE);
        super.drawShape(canvas, paint, rightBlueGear);
    }

    /**
     * The landmark values pass through unchanged as relative coordinates.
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

    /**
     * 点乘缩放
     */
    private void scalePoints(PointF[] oldPoints, PointF[] scaledPoints, float scaleX, float scaleY, float[] centerPoint) {
        // Moves each point away from centerPoint by the given factors, so factors above 1 enlarge
        // the shape. Each element's x and y are read before they are written, so both arrays may
        // be the same. scaledPoints must be at least as long as oldPoints.
        for (int i = 0; i < oldPoints.length; i++) {
            PointF oldPoint = oldPoints[i];
            PointF newPoint = scaledPoints[i];

            newPoint.x = (oldPoint.x - centerPoint[0]) * scaleX + centerPoint[0];
            newPoint.y = (oldPoint.y - centerPoint[1]) * scaleY + centerPoint[1];
        }
    }
}
