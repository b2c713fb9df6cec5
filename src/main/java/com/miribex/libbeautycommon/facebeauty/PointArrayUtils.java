package com.miribex.libbeautycommon.facebeauty;

import android.graphics.PointF;

/**
 * Turns landmark outlines (PointF arrays) into x, y float arrays for the mask painters, with
 * `steps` extra points between each pair of neighbours. Every input point stays in the output.
 */
public class PointArrayUtils {

    private PointArrayUtils() {
    }

    /**
     * Open smooth (Catmull-Rom) curve from the first to the last point; (n − 1) × (steps + 1) + 1
     * points.
     */
    public static float[] toCurvePoints(PointF[] points, int steps) {
        return subdivide(points, steps, false, true);
    }

    /**
     * Closed smooth (Catmull-Rom) curve, the last point joining back to the first;
     * n × (steps + 1) points.
     */
    public static float[] toClosedCurvePoints(PointF[] points, int steps) {
        return subdivide(points, steps, true, true);
    }

    /**
     * Closed outline with straight edges, the extra points spaced evenly along each edge;
     * n × (steps + 1) points.
     */
    public static float[] flatten(PointF[] points, int steps) {
        return subdivide(points, steps, true, false);
    }

    private static float[] subdivide(PointF[] points, int steps, boolean closed, boolean smooth) {
        int n = points.length;
        if (n == 0) {
            return new float[0];
        }
        int segments = closed ? n : n - 1;
        float[] out = new float[(segments * (steps + 1) + (closed ? 0 : 1)) * 2];
        int k = 0;
        for (int i = 0; i < segments; i++) {
            PointF p1 = points[i];
            PointF p2 = points[(i + 1) % n];
            PointF p0 = closed ? points[(i + n - 1) % n] : points[Math.max(i - 1, 0)];
            PointF p3 = closed ? points[(i + 2) % n] : points[Math.min(i + 2, n - 1)];
            for (int s = 0; s <= steps; s++) {
                float t = (float) s / (steps + 1);
                if (smooth) {
                    out[k++] = catmullRom(p0.x, p1.x, p2.x, p3.x, t);
                    out[k++] = catmullRom(p0.y, p1.y, p2.y, p3.y, t);
                } else {
                    out[k++] = p1.x + (p2.x - p1.x) * t;
                    out[k++] = p1.y + (p2.y - p1.y) * t;
                }
            }
        }
        if (!closed) {
            out[k++] = points[n - 1].x;
            out[k] = points[n - 1].y;
        }
        return out;
    }

    private static float catmullRom(float p0, float p1, float p2, float p3, float t) {
        float t2 = t * t;
        float t3 = t2 * t;
        return 0.5f * (2f * p1 + (p2 - p0) * t + (2f * p0 - 5f * p1 + 4f * p2 - p3) * t2
                + (3f * p1 - p0 - 3f * p2 + p3) * t3);
    }
}
