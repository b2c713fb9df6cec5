/*
 * Fills closed polygons into a bitmap through one Canvas and Paint made at construction. The
 * bitmap is first filled black; the paint fills with anti-aliasing and a 4-pixel normal blur.
 * render passes null to the drawPoints hook, which draws nothing for null; subclasses override it
 * and call back into it with point arrays.
 */
package com.miribex.prettycamera.view.facemask;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 由 path 绘制图像
 */

public class PathPainter {
    private Bitmap target;
    private Paint paint;
    private Canvas canvas;

    public PathPainter(Bitmap bitmap) {
        this.target = bitmap;
        initPaint();
    }

    private void initPaint() {
        // The Canvas draws into the bitmap itself, so the bitmap must be mutable.
        canvas = new Canvas(target);
        canvas.drawColor(Color.BLACK);
        paint = new Paint();
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        BlurMaskFilter.Blur blurStyle = BlurMaskFilter.Blur.NORMAL;
        float radius = 4.0f;
        BlurMaskFilter bmf = new BlurMaskFilter(radius, blurStyle);
        paint.setMaskFilter(bmf);
    }

    public Bitmap render() {
        if (target == null) return null;
        drawPoints(canvas, paint, null);
        return target;
    }

    protected void drawPoints(Canvas canvas, Paint paint, float[] points) {
        if (points != null) {
            drawPath(points);
        }
    }

    /**
     * Points are interleaved normalized x, y pairs scaled by the bitmap size: (0.1, 0.2) on a 100
     * by 200 bitmap is (10, 40). The loop starts again at the first pair, and the last lineTo
     * closes the shape.
     */
    private void drawPath(float[] points) {
        Path path = new Path();
        path.moveTo(points[0] * target.getWidth(), points[1] * target.getHeight());
        for (int j = 0; j < (points.length) / 2; j++) {
            path.lineTo(points[j * 2] * target.getWidth(), points[j * 2 + 1] * target.getHeight());
        }
        path.lineTo(points[0] * target.getWidth(), points[1] * target.getHeight());
        canvas.drawPath(path, paint);
    }
}
