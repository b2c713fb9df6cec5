/*
 * Turns a source bitmap into a mask image by drawing filled polygons onto a scaled copy of it. The
 * constructor scales the input with BitmapScaler.scale(bitmap, 600), wraps the result in a canvas,
 * paints it black and prepares a filled, anti-aliased paint with a normal blur. generateBitmap
 * calls drawShape with null points, and the base drawShape draws nothing for null, so subclasses
 * override drawShape and pass relative coordinates back to super.drawShape, which multiplies them
 * by the bitmap's width and height. The canvas, paint and bitmap are shared by every call, so
 * repeated generateBitmap calls draw over what earlier calls left.
 */
package com.miribex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.miribex.libbeautycommon.facebeauty.BitmapScaler;

public class BaseMaskRenderer implements MaskGenerator {
    /**
     * Blur radius in pixels for the default mask filter; subclasses may replace or clear the
     * filter on the shared paint.
     */
    private static final float BLUR_RADIUS = 2.5f;
    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;

    public BaseMaskRenderer(Bitmap bitmap) {
        // The scaled bitmap is the drawing surface, and its width and height turn relative
        // coordinates into pixels.
        this.bitmap = BitmapScaler.scale(bitmap, 600);
        initCanvas();
    }


    private void initCanvas() {
        canvas = new Canvas(bitmap);
        // The black fill is done once here, so shapes are painted on black, and a later
        // generateBitmap does not clear earlier shapes.
        canvas.drawColor(Color.BLACK);

        paint = new Paint();
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);

        paint.setAntiAlias(true);
        BlurMaskFilter filter = new BlurMaskFilter(BLUR_RADIUS, BlurMaskFilter.Blur.NORMAL);
        paint.setMaskFilter(filter);
    }

    @Override
    public Bitmap generateBitmap() {
        if (bitmap == null) return null;
        // Null points make the base drawShape a no-op, so any output comes from a subclass
        // override.
        drawShape(canvas, paint, null);
        return bitmap;
    }

    /**
     * @param polygonPoints {[x,y][x1,y1]...} coordinates relative to the bitmap, multiplied by its width and height
     */
    protected void drawShape(Canvas canvas, Paint paint, float[] polygonPoints) {
        if (polygonPoints != null) drawPolygonPath(polygonPoints);
    }

    /**
     * Draws the polygon scaled by ratio around scaleBasePoint.
     */
    protected void drawScaledShape(Canvas canvas, Paint paint, float[] polygonPoints, float[] scaleBasePoint, float ratio) {
        // The scaled variant maps each point through the base point before drawing, as shown in
        // drawScaledPolygonPath.
        if (polygonPoints != null) drawScaledPolygonPath(polygonPoints, scaleBasePoint, ratio);
    }

    /**
     * The array must hold at least one x,y pair. Odd-length arrays ignore the last value because
     * of the integer division. Example on a 600x400 bitmap with {0.1,0.2, 0.5,0.5}: moveTo(60,80),
     * lineTo(60,80), lineTo(300,200), then lineTo(60,80) closes the shape.
     */
    private void drawPolygonPath(float[] polygonPoints) {
        Path path = new Path();

        //move to first point
        path.moveTo(polygonPoints[0] * bitmap.getWidth(), polygonPoints[1] * bitmap.getHeight());

        //add lines
        for (int i = 0; i < polygonPoints.length / 2; i++) {
            path.lineTo(polygonPoints[i * 2] * bitmap.getWidth(), polygonPoints[i * 2 + 1] * bitmap.getHeight());
        }

        //close polygon path
        path.lineTo(polygonPoints[0] * bitmap.getWidth(), polygonPoints[1] * bitmap.getHeight());

        canvas.drawPath(path, paint);
    }

    /**
     * Each point p becomes b + (p - b) * ratio in pixels. Example: width 600, bp x 0.5, point x
     * 0.7 and ratio 1.5 give 300 + (420 - 300) * 1.5 = 480. A ratio of 1 leaves the polygon
     * unchanged. bp needs at least two values.
     */
    private void drawScaledPolygonPath(float[] polygonPoints, float[] bp, float ratio) {
        Path path = new Path();

        //move to first point
        path.moveTo(bp[0] * bitmap.getWidth() + (polygonPoints[0] * bitmap.getWidth() - bp[0] * bitmap.getWidth()) * ratio, bp[1] * bitmap.getHeight() + (polygonPoints[1] * bitmap.getHeight() - bp[1] * bitmap.getHeight()) * ratio);

        //add lines
        for (int i = 0; i < polygonPoints.length / 2; i++) {
            path.lineTo(bp[0] * bitmap.getWidth() + (polygonPoints[i * 2] * bitmap.getWidth() - bp[0] * bitmap.getWidth()) * ratio, bp[1] * bitmap.getHeight() + (polygonPoints[i * 2 + 1] * bitmap.getHeight() - bp[1] * bitmap.getHeight()) * ratio);
        }

        //close polygon path
        path.lineTo(bp[0] * bitmap.getWidth() + (polygonPoints[0] * bitmap.getWidth() - bp[0] * bitmap.getWidth()) * ratio, bp[1] * bitmap.getHeight() + (polygonPoints[1] * bitmap.getHeight() - bp[1] * bitmap.getHeight()) * ratio);

        // Uses the canvas and paint fields, not the parameters of drawScaledShape. They are the
        // same objects when drawing starts from generateBitmap.
        canvas.drawPath(path, paint);
    }

}
