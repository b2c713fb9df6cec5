/*
 * Builds two seven-point polygons from the shared BeautyData landmarks and draws both in red
 * through the base renderer, with a blur mask filter of radius 12 on the paint. The shape argument
 * passed to drawShape is ignored, and the polygons are rebuilt from the landmarks on every call.
 * Each polygon is anchored on landmark 46, spread along the axis between landmarks 82 and 83, and
 * pushed toward landmark 43. The small vector helpers always return new two-element arrays and
 * never modify their inputs.
 */
package com.miribex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.miribex.libbeautycommon.data.BeautyData;

public class BlurredShapeMask extends BaseMaskRenderer {
    private BeautyData landmarks;

    public BlurredShapeMask(Bitmap bitmap) {
        super(bitmap);
        landmarks = BeautyData.getInstance();
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint, float[] shape) {
        // The incoming shape is discarded, and the polygons come from drawShapes instead.
        applyBlur(canvas, paint);
    }

    private void applyBlur(Canvas canvas, Paint paint) {
        paint.setMaskFilter(null);
        // NORMAL blurs on both sides of the edge, so each red polygon fades out over about 12
        // pixels.
        paint.setMaskFilter(new BlurMaskFilter(12, BlurMaskFilter.Blur.NORMAL));
        drawShapes(canvas, paint);
    }

    private void drawShapes(Canvas canvas, Paint paint) {
        float[] center = landmarks.getPoint(46);
        float[] top1 = landmarks.getPoint(82);
        float[] top2 = landmarks.getPoint(83);

        // subtract returns its second argument minus its first, so this is center plus (top1 -
        // top2) / 6; for example, with top1 (0,0), top2 (12,0) and center (6,6) it gives (4,6),
        // while top1Bottom gives (8,6).
        float[] top1Top = add(center, scale(subtract(top2, top1), 1f / 6f));
        float[] top1Bottom = add(center, scale(subtract(top1, top2), 1f / 6f));

        // The same axis at half length: in the example above, top2Top is (0,6) and top2Bottom is
        // (12,6).
        float[] top2Top = add(center, scale(subtract(top2, top1), 1f / 2f));
        float[] top2Bottom = add(center, scale(subtract(top1, top2), 1f / 2f));

        float[] top1Middle = midpoint(top1Top, top2Top);
        float[] top2Middle = midpoint(top1Bottom, top2Bottom);

        float[] a = landmarks.getPoint(72);
        float[] b = landmarks.getPoint(75);
        float[] c = landmarks.getPoint(67);
        float[] d = landmarks.getPoint(68);
        // Vector from landmark 46 to landmark 43; the points below move along it by 0.2, 0.4, 1.0
        // or 1.1 times its length.
        float[] dir = subtract(center, landmarks.getPoint(43));

        float[] a1 = midpoint(a, c);
        float[] a2 = add(top1Top, scale(dir, 1.1f));
        float[] a3 = add(top1Middle, scale(dir, 0.2f));
        float[] a4 = add(top1Middle, scale(dir, 0.4f));
        float[] a5 = add(top1Middle, scale(dir, 1.0f));

        // Vertices in drawing order as x,y pairs. shapeB mirrors this layout on the other side of
        // center.
        float[] shapeA = new float[]{
                a1[0], a1[1],
                a2[0], a2[1],
                top1Top[0], top1Top[1],
                a3[0], a3[1],
                top2Top[0], top2Top[1],
                a4[0], a4[1],
                a5[0], a5[1]
        };

        float[] b1 = midpoint(b, d);
        float[] b2 = add(top1Bottom, scale(dir, 1.1f));
        float[] b3 = add(top2Middle, scale(dir, 0.2f));
        float[] b4 = add(top2Middle, scale(dir, 0.4f));
        float[] b5 = add(top2Middle, scale(dir, 1.0f));

        float[] shapeB = new float[]{
                b1[0], b1[1],
                b2[0], b2[1],
                top1Bottom[0], top1Bottom[1],
                b3[0], b3[1],
                top2Bottom[0], top2Bottom[1],
                b4[0], b4[1],
                b5[0], b5[1]
        };

        paint.setColor(Color.RED);
        super.drawShape(canvas, paint, shapeA);
        super.drawShape(canvas, paint, shapeB);
    }

    private float[] midpoint(float[] a, float[] b) {
        return new float[]{(a[0] + b[0]) * .5f, (a[1] + b[1]) * .5f};
    }

    private float[] add(float[] a, float[] b) {
        return new float[]{b[0] + a[0], b[1] + a[1]};
    }

    /** Returns the vector from a to b. */
    private float[] subtract(float[] a, float[] b) {
        return new float[]{b[0] - a[0], b[1] - a[1]};
    }

    private float[] scale(float[] point, float s) {
        return new float[]{point[0] * s, point[1] * s};
    }
}
