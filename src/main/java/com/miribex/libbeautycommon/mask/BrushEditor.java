/*
 * Paints freehand strokes straight into the given bitmap through a Canvas, and keeps a mutable
 * copy of the starting image so strokes can be replayed for undo and redo. Touch events build a
 * StrokePath, draw it as it grows and store it in strokes on release. Undo and redo move paths
 * between strokes and undoneStrokes, then repaint the copy plus the remaining strokes. After each
 * change the bitmap goes to the callback, which must be set before a stroke moves or ends, or
 * before an undo or redo runs.
 */
package com.miribex.libbeautycommon.mask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * the editor for adding brush
 */
public class BrushEditor implements MaskView {

    private Paint paint; // paint
    private Canvas canvas;
    private float lastX;
    private float lastY;
    private StrokePath currentStroke;

    private Bitmap sourceBitmap; // bitmap for editing
    private Bitmap originalBitmap;

    private boolean colorToggled = false;
    ArrayList<StrokePath> strokes = new ArrayList<>(); // record strokes
    ArrayList<StrokePath> undoneStrokes = new ArrayList<>(); // record strokes that are undone
    private boolean redrawPending = false; // redraw status
    private boolean clearRedoOnTouch = false;
    private float strokeWidth = 30;
    private float currentWidth = 30;
    private int currentColor = Color.RED;
    private BitmapCallback callback;

    public BrushEditor(Context context, Bitmap bitmap) {
        sourceBitmap = bitmap;
        // The copy is the clean image that drawOriginal paints back before strokes are replayed.
        originalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        initPaint();
    }

    @Override
    public void setCallback(BitmapCallback callback) {
        this.callback = callback;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(currentColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        currentStroke = new StrokePath();
        currentStroke.setStrokeWidth(strokeWidth);
        canvas = new Canvas(sourceBitmap);
    }

    /**
     * after undo/redo, redraw all recorded strokes over the original;
     * otherwise draw the current stroke.
     */
    protected void redrawStrokes() {
        // Replay uses each stroke's own colour and width, so later colour toggles or scale changes
        // leave finished strokes as they were drawn.
        if (redrawPending) {
            redrawPending = false;
            drawOriginal();
            for (StrokePath stroke : strokes) {
                paint.setColor(stroke.getColor());
                paint.setStrokeWidth(stroke.getStrokeWidth());
                canvas.drawPath(stroke, paint);
            }
        } else {
            paint.setStrokeWidth(currentWidth);
            paint.setColor(currentColor);
            canvas.drawPath(currentStroke, paint);
        }
    }

    @Override
    public void onTouchMove(MotionEvent event, float x, float y, float scaleFactor) {

        // x and y are fractions of the bitmap size and are scaled here to bitmap pixels.
        final float touchX = x * sourceBitmap.getWidth();
        final float touchY = y * sourceBitmap.getHeight();

        // At scaleFactor 2, a width of 30 becomes 15 bitmap pixels.
        paint.setStrokeWidth(strokeWidth / scaleFactor);
        currentStroke.setStrokeWidth(strokeWidth / scaleFactor);
        currentWidth = strokeWidth / scaleFactor;

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                currentStroke = new StrokePath();
                currentStroke.setStrokeWidth(strokeWidth / scaleFactor);
                currentStroke.setColor(currentColor);
                lastX = touchX;
                lastY = touchY;
                currentStroke.moveTo(lastX, lastY);
                // Starting a stroke after an undo or redo discards the redo history, so redo stays
                // possible only until the next touch-down.
                if (clearRedoOnTouch) {
                    undoneStrokes.clear();
                    clearRedoOnTouch = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final float dx = Math.abs(lastX - touchX);
                final float dy = Math.abs(lastY - touchY);
                // A move under 3 pixels on both axes is ignored. Otherwise the last point becomes
                // the quad control point and the touch becomes the end point.
                if (dx >= 3 || dy >= 3) {
                    currentStroke.quadTo(lastX, lastY, touchX, touchY);
                    lastX = touchX;
                    lastY = touchY;
                    // The whole current path is drawn again over the bitmap, painting over its
                    // earlier segments.
                    redrawStrokes();
                    callback.onBitmapReady(sourceBitmap);
                }
                break;
            case MotionEvent.ACTION_UP:
                redrawStrokes();
                // A stroke is added only on release, so an unfinished stroke cannot be undone.
                strokes.add(currentStroke);
                callback.onBitmapReady(sourceBitmap);
                break;
            default:
                break;
        }

    }

    /**
     * undo the last stroke
     */
    @Override
    public void undo() {
        if (strokes.size() >= 1) {
            undoneStrokes.add(strokes.remove(strokes.size() - 1));
            redrawPending = true;
            clearRedoOnTouch = true;
            redrawStrokes();
            callback.onBitmapReady(sourceBitmap);
        }
    }

    /**
     * redo the last undone stroke
     */
    @Override
    public void redo() {
        if (undoneStrokes.size() >= 1) {
            strokes.add(undoneStrokes.remove(undoneStrokes.size() - 1));
            redrawPending = true;
            clearRedoOnTouch = true;
            redrawStrokes();
            callback.onBitmapReady(sourceBitmap);
        }
    }

    /**
     * toggle the brush color between red and black
     */
    @Override
    public void reset() {
        // Only strokes begun after the toggle take the new colour, because ACTION_DOWN copies
        // currentColor into each new stroke.
        if (colorToggled) {
            colorToggled = false;
            paint.setColor(Color.RED);
            currentColor = Color.RED;
        } else {
            colorToggled = true;
            paint.setColor(Color.BLACK);
            currentColor = Color.BLACK;
        }
    }

    /**
     * check if undo can be done
     *
     * @return true/false
     */
    @Override
    public boolean canUndo() {
        return strokes.size() > 0 ? true : false;
    }

    /**
     * check if redo can be done
     *
     * @return true/false
     */
    @Override
    public boolean canRedo() {
        return undoneStrokes.size() > 0 ? true : false;
    }

    /**
     * draw the original bitmap over the editing bitmap
     */
    public void drawOriginal() {
        if (canvas != null) {
            // This draws the copy over the whole editing bitmap and erases every drawn stroke
            // until they are replayed.
            canvas.drawBitmap(originalBitmap, 0, 0, null);
        }
    }


}
