package com.miribex.libbeautycommon.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A sticker's state on the picture, and its drawing: the bitmap, the matrix that places it on
 * the face, the user's own moves on top (view matrix), mirroring, alpha and selection.
 */
public class StickerInfo {

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Matrix viewMatrix = new Matrix();
    private boolean mirrored;
    private boolean selected;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final StickerShape shape = new StickerShape();

    public StickerInfo() {
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Bitmap pixels to picture pixels, before the user's moves.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * The user's moves, in picture pixels.
     */
    public Matrix getViewMatrix() {
        return viewMatrix;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    void setAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Valid after the first draw.
     */
    public StickerShape getShape() {
        return shape;
    }

    /**
     * Mirror about the bitmap centre, then the placement, then the user's moves.
     */
    public Matrix getDrawMatrix() {
        Matrix drawMatrix = new Matrix();
        if (mirrored) {
            drawMatrix.setScale(-1, 1, bitmap.getWidth() * 0.5f, bitmap.getHeight() * 0.5f);
        }
        drawMatrix.postConcat(matrix);
        drawMatrix.postConcat(viewMatrix);
        return drawMatrix;
    }

    public void draw(Canvas canvas, float handleRadius) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Matrix drawMatrix = getDrawMatrix();
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float[] corners = {0, 0, w, 0, w, h, 0, h};
        drawMatrix.mapPoints(corners);
        shape.update(corners, Math.max(handleRadius, 0));

        canvas.drawBitmap(bitmap, drawMatrix, bitmapPaint);

        if (selected && handleRadius > 0) {
            framePaint.setStrokeWidth(handleRadius * 0.15f);
            for (int i = 0; i < 4; i++) {
                canvas.drawLine(corners[i * 2], corners[i * 2 + 1],
                        corners[(i * 2 + 2) % 8], corners[(i * 2 + 3) % 8], framePaint);
            }
            // delete handle: a circle with a cross; rotate handle: a circle with an arc
            float r = handleRadius * 0.8f;
            canvas.drawCircle(corners[0], corners[1], r, framePaint);
            canvas.drawLine(corners[0] - r * 0.5f, corners[1] - r * 0.5f,
                    corners[0] + r * 0.5f, corners[1] + r * 0.5f, framePaint);
            canvas.drawLine(corners[0] - r * 0.5f, corners[1] + r * 0.5f,
                    corners[0] + r * 0.5f, corners[1] - r * 0.5f, framePaint);
            canvas.drawCircle(corners[4], corners[5], r, framePaint);
            canvas.drawCircle(corners[4], corners[5], r * 0.45f, framePaint);
        }
    }
}
