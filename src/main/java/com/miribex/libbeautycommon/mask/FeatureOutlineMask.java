/*
 * Paints flat, unblurred feature regions onto the black mask straight from BeautyData landmarks.
 * It draws a white face outline, then a green region with six points pushed outward, two black
 * quadrilaterals enlarged about landmarks 74 and 77, a black nose polygon and a blue mouth
 * polygon. Points are passed as raw x,y pairs with no curve smoothing, so every edge is straight.
 * The drawing order decides overlaps, because each later shape covers what came before.
 */
package com.miribex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.miribex.libbeautycommon.data.BeautyData;

public class FeatureOutlineMask extends BaseMaskRenderer {
    private BeautyData faceData;

    public FeatureOutlineMask(Bitmap bitmap) {
        super(bitmap);
        this.faceData = BeautyData.getInstance();
    }


    @Override
    protected void drawShape(Canvas canvas, Paint paint, float[] polygonPoints) {
        // Clears the base blur on the shared paint, so all regions have hard edges, and later
        // calls also draw unblurred.
        paint.setMaskFilter(null);

        drawAllFeatures(canvas, paint);
    }

    /**
     * Keep this order: the green region must follow the white face to cover it, and the mouth
     * follows the nose so their shared points show blue.
     */
    private void drawAllFeatures(Canvas canvas, Paint paint) {
        //Draw white mask for face
        drawFaceWhite(canvas, paint);
        //Draw green mask for jaw
        drawJawGreen(canvas, paint);
        //Draw black mask for eyes
        drawLeftEyeOutline(canvas, paint);
        drawRightEyeOutline(canvas, paint);
        //Draw black mask for nose
        drawNoseBlack(canvas, paint);
        //Draw blue mask for mouth
        drawMouthBlue(canvas, paint);

    }

    private void drawLeftEyeOutline(Canvas canvas, Paint paint) {
        //Scale eye point for mask
        float eyeWScale = 1.35f;
        // Only four landmarks, so each polygon is a quadrilateral. Each vertex moves 1.35 times
        // away from landmark 74. Example: x 0.40 with center x 0.45 becomes 0.3825.
        int[] points = {52, 72, 55, 73};

        float[] center = faceData.getPoint(74);

        float[] newPointsF = new float[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            float[] coord = faceData.getPoint(points[i]);
            newPointsF[i * 2] = (coord[0] - center[0]) * eyeWScale + center[0];
            newPointsF[i * 2 + 1] = (coord[1] - center[1]) * eyeWScale + center[1];
        }

        paint.setColor(Color.BLACK);
        super.drawShape(canvas, paint, newPointsF);
    }

    private void drawRightEyeOutline(Canvas canvas, Paint paint) {
        //Scale eye point for mask
        float eyeWScale = 1.35f;
        // Same quadrilateral construction as the left side, centered on landmark 77.
        int[] points = {58, 75, 61, 76};

        float[] center = faceData.getPoint(77);

        float[] newPointsF = new float[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            float[] coord = faceData.getPoint(points[i]);
            newPointsF[i * 2] = (coord[0] - center[0]) * eyeWScale + center[0];
            newPointsF[i * 2 + 1] = (coord[1] - center[1]) * eyeWScale + center[1];
        }

        paint.setColor(Color.BLACK);
        super.drawShape(canvas, paint, newPointsF);
    }

    private void drawNoseBlack(Canvas canvas, Paint paint) {
        // Eight landmarks taken directly as polygon vertices.
        int[] points = {84, 86, 87, 88, 90, 92, 93, 94};
        paint.setColor(Color.BLACK);
        super.drawShape(canvas, paint, toFloatArray(points));
    }

    private void drawMouthBlue(Canvas canvas, Paint paint) {
        // Shares landmarks 86, 87 and 88 with the nose polygon, so the overlap is painted blue,
        // because this is drawn later.
        int[] points = {46, 82, 86, 87, 88, 83};
        paint.setColor(Color.BLUE);
        super.drawShape(canvas, paint, toFloatArray(points));
    }

    private void drawFaceWhite(Canvas canvas, Paint paint) {
        // Every fourth landmark from 0 to 32, then 117 down to 107, traces the outline in order.
        int[] points = {0, 4, 8, 12, 16, 20, 24, 28, 32, 117, 115, 113, 111, 109, 107};
        paint.setColor(Color.WHITE);
        super.drawShape(canvas, paint, toFloatArray(points));
    }

    private void drawJawGreen(Canvas canvas, Paint paint) {
        //inner point for scale
        int centerIndex = 46;
        // Has 14 vertices. Position 0 is copied, positions 1 to 6 are pushed 1.2 times away from
        // landmark 46, and positions 7 to 13 are copied. The hard-coded indices 33, 34, 35, 40, 41
        // and 42 below must match positions 1 to 6 of this array. Editing one without the other
        // splits the outline from the scaled points.
        int[] pointsIndex = {0, 33, 34, 35, 40, 41, 42, 32, 117, 115, 113, 111, 109, 107};
        float[] newPointsF = new float[pointsIndex.length * 2];
        // copy outline point 0
        newPointsF[0] = faceData.getPoint(pointsIndex[0])[0];
        newPointsF[1] = faceData.getPoint(pointsIndex[0])[1];
        //scale new points 33,34,35,40,41,42 with center point
        float scale = 1.2f;
        // Example: landmark 33 at x 0.30 with landmark 46 at x 0.50 gives (0.30 - 0.50) * 1.2 +
        // 0.50 = 0.26.
        newPointsF[2] = (faceData.getPoint(33)[0] - faceData.getPoint(centerIndex)[0]) * scale + faceData.getPoint(centerIndex)[0];
        newPointsF[3] = (faceData.getPoint(33)[1] - faceData.getPoint(centerIndex)[1]) * scale + faceData.getPoint(centerIndex)[1];
        newPointsF[4] = (faceData.getPoint(34)[0] - faceData.getPoint(centerIndex)[0]) * scale + faceData.getPoint(centerIndex)[0];
        newPointsF[5] = (faceData.getPoint(34)[1] - faceData.getPoint(centerIndex)[1]) * scale + faceData.getPoint(centerIndex)[1];
        newPointsF[6] = (faceData.getPoint(35)[0] - faceData.getPoint(centerIndex)[0]) * scale + faceData.getPoint(centerIndex)[0];
        newPointsF[7] = (faceData.getPoint(35)[1] - faceData.getPoint(centerIndex)[1]) * scale + faceData.getPoint(centerIndex)[1];
        newPointsF[8] = (faceData.getPoint(40)[0] - faceData.getPoint(centerIndex)[0]) * scale + faceData.getPoint(centerIndex)[0];
        newPointsF[9] = (faceData.getPoint(40)[1] - faceData.getPoint(centerIndex)[1]) * scale + faceData.getPoint(centerIndex)[1];
        newPointsF[10] = (faceData.getPoint(41)[0] - faceData.getPoint(centerIndex)[0]) * scale + faceData.getPoint(centerIndex)[0];
        newPointsF[11] = (faceData.getPoint(41)[1] - faceData.getPoint(centerIndex)[1]) * scale + faceData.getPoint(centerIndex)[1];
        newPointsF[12] = (faceData.getPoint(42)[0] - faceData.getPoint(centerIndex)[0]) * scale + faceData.getPoint(centerIndex)[0];
        newPointsF[13] = (faceData.getPoint(42)[1] - faceData.getPoint(centerIndex)[1]) * scale + faceData.getPoint(centerIndex)[1];
        // keep unchanged points
        for (int i = 7; i < pointsIndex.length; i++) {
            float[] oldPoint = faceData.getPoint(pointsIndex[i]);
            newPointsF[i * 2] = oldPoint[0];
            newPointsF[i * 2 + 1] = oldPoint[1];
        }
        paint.setColor(Color.GREEN);
        super.drawShape(canvas, paint, newPointsF);
    }

    /**
     * Flattens the landmarks into consecutive x,y pairs, the layout that the base drawShape
     * expects.
     */
    private float[] toFloatArray(int[] points) {
        float[] newPointsF = new float[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            float[] oldPoint = faceData.getPoint(points[i]);
            newPointsF[i * 2] = oldPoint[0];
            newPointsF[i * 2 + 1] = oldPoint[1];
        }
        return newPointsF;
    }
}
