/*
 * Works out where a 16:9 preview must sit so that it covers a surface of the given size. The side
 * that overflows is centred, which makes left or top negative.
 */
package meltavik.best.libfacestickercamera.tools;

import android.graphics.RectF;

public class CameraPreviewLocationCalculator {
    public static RectF calculatePreviewFullScreenLocation(float surfaceViewWidth, float surfaceViewHeight) {
        RectF RectFreview = new RectF();

        // Compares height over width with 16:9 (1.7777778). For example, a 1080x1440 surface gives
        // 1.333, so the first branch yields a height of 1920, a top of -240 and the rect
        // (0,-240,1080,1680).
        float windowRatio = surfaceViewHeight / surfaceViewWidth;
        float previewWidth;
        float previewHeight;
        // fill the surface with a 16:9 preview, centring the overflowing side
        if (1.7777778f > windowRatio) {
            previewWidth = surfaceViewWidth;
            previewHeight = surfaceViewWidth * 1.7777778f;
            RectFreview.left = 0;
            RectFreview.top = -(previewHeight - surfaceViewHeight) * 0.5f;
        } else {
            // For a 1080x2400 surface (ratio about 2.22), this gives a width of 1350, a left of
            // -135 and the rect (-135,0,1215,2400).
            previewWidth = surfaceViewHeight / 1.7777778f;
            previewHeight = surfaceViewHeight;
            RectFreview.left = -(previewWidth - surfaceViewWidth) * 0.5f;
            RectFreview.top = 0;
        }
        RectFreview.right = RectFreview.left + previewWidth;
        RectFreview.bottom = RectFreview.top + previewHeight;

        return RectFreview;
    }
}
