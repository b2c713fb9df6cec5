/*
 * Paints brush strokes from touch input directly onto the given bitmap, with undo and redo. A copy
 * of the bitmap taken at construction is the clean base. onTouchMove turns relative touch
 * positions into bitmap pixels and adds short quad segments, each drawn and appended to the
 * current PathGroup. ACTION_UP files that group in strokes. Undo and redo move whole groups
 * between strokes and undoneStrokes, then repaint everything from the copy. setCallback must be
 * called before touches, undo or redo, since each notifies the listener without a null check.
 */
package com.miribex.libbeautycommon.mask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;

public class MaskPainter implements MaskView {
    private boolean blackMode = false;
    private Bitmap originalBitmap;
    private MaskView.BitmapCallback listener;
    /**
     * Finished stroke groups in drawing order. A full redraw replays them over the original copy.
     */
    ArrayList<PathGroup> strokes = new ArrayList<>();
    ArrayList<PathGroup> undoneStrokes = new ArrayList<>();
    /**
     * Picks the redraw mode: true repaints everything from the original, false draws only the
     * current segment.
     */
    private boolean redrawPending = false;
    private boolean redoInvalid = false;
    private Paint paint;
    private StrokePath currentPath;
    /**
     * The base brush width. Each touch divides it by the scale argument.
     */
    private float strokeWidth = 30;
    private float currentWidth = 30;
    private float lastX;
    private float lastY;
    private int currentColor = Color.RED;
    private PathGroup currentStroke;
    private Canvas canvas;
    private Bitmap bitmap;

    public MaskPainter(Context context, Bitmap image) {
        // The caller's bitmap is drawn on in place, so the caller sees every stroke.
        bitmap = image;
        // This snapshot is taken before any drawing. It is the image that undo and redo restore
        // before replaying strokes.
        originalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        initPaint();
    }

    @Override
    public void setCallback(MaskView.BitmapCallback callback) {
        this.listener = callback;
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
        BlurMaskFilter filter = new BlurMaskFilter(4, BlurMaskFilter.Blur.NORMAL);
        paint.setMaskFilter(filter);

        currentPath = new StrokePath();
        currentPath.setStrokeWidth(strokeWidth);

        canvas = new Canvas(bitmap);
    }

    /**
     * Full mode restores the snapshot and replays every segment of every group with that segment's
     * own color and width. Incremental mode draws only the current segment.
     */
    protected void redraw() {
        if (redrawPending) {
            redrawPending = false;
            restoreOriginal();
            Iterator<PathGroup> pathsIterator = strokes.iterator();
            while (pathsIterator.hasNext()) {
                PathGroup groupedPaths = pathsIterator.next();
                Iterator<StrokePath> pathIterator = groupedPaths.getPaths().iterator();
                while (pathIterator.hasNext()) {
                    StrokePath renderPath = pathIterator.next();

                    paint.setColor(renderPath.getColor());
                    paint.setStrokeWidth(renderPath.getStrokeWidth());
                    canvas.drawPath(renderPath, paint);
                }
            }
        } else {

            // Draws the finished segment and stores it in the current group, which is what a later
            // full redraw replays.
            paint.setColor(currentColor);
            canvas.drawPath(currentPath, paint);
            if (currentStroke != null)
                currentStroke.getPaths().add(currentPath);

            // The next segment starts where this one ended, so the stroke stays connected. Its
            // width is set on the next onTouchMove call.
            currentPath = new StrokePath();
            currentPath.setColor(currentColor);
            currentPath.moveTo(lastX, lastY);
        }
    }

    @Override
    public void onTouchMove(MotionEvent event, float winx, float winy, float scale) {
        // winx and winy are fractions of the bitmap. Example: winx 0.5 on a 600-pixel-wide bitmap
        // gives x = 300.
        float x = bitmap.getWidth() * winx;
        float y = bitmap.getHeight() * winy;
        // Example: strokeWidth 30 at scale 2 gives a 15-pixel brush in bitmap pixels.
        paint.setStrokeWidth(strokeWidth / scale);

        currentPath.setStrokeWidth(strokeWidth / scale);
        currentWidth = strokeWidth / scale;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentStroke = new PathGroup();
                currentPath = new StrokePath();
                currentPath.setStrokeWidth(strokeWidth / scale);
                currentPath.setColor(currentColor);

                lastX = x;
                lastY = y;
                currentPath.moveTo(lastX, lastY);

                // Starting a new stroke after undo or redo drops the redo list.
                if (redoInvalid) {
                    undoneStrokes.clear();
                    redoInvalid = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:

                float dx = Math.abs(lastX - x);
                float dy = Math.abs(lastY - y);
                // Moves under 3 pixels on both axes are skipped, and lastX and lastY stay put, so
                // small moves add up until they pass the threshold.
                if (dx >= 3 || dy >= 3) {

                    // The control point equals the segment's start point, so each segment is a
                    // straight line to the new position.
                    currentPath.quadTo(lastX, lastY, x, y);
                    lastX = x;
                    lastY = y;
                    redraw();
                    listener.onBitmapReady(bitmap);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Draws the remaining segment, then stores the finished group so undo can remove
                // it as one unit.
                redraw();
                strokes.add(currentStroke);
                listener.onBitmapReady(bitmap);
                break;
        }
    }

    @Override
    public void undo() {

        if (strokes.size() >= 1) {
            Log.i("luca", "undo normalPaths.size():" + strokes.size());

            // Removes the most recent whole stroke. The full redraw then repaints the snapshot
            // plus the remaining strokes.
            undoneStrokes.add(strokes.remove(strokes.size() - 1));
            redrawPending = true;
            redoInvalid = true;
            redraw();
            listener.onBitmapReady(bitmap);
        }

    }

    @Override
    public void redo() {
        if (undoneStrokes.size() >= 1) {
            Log.i("luca", "redo undoPaths.size():" + undoneStrokes.size());

            // Restores the most recently undone stroke to the end of the list and repaints
            // everything.
            strokes.add(undoneStrokes.remove(undoneStrokes.size() - 1));
            redrawPending = true;
            redoInvalid = true;
            redraw();
            listener.onBitmapReady(bitmap);
        }
    }

    @Override
    public void reset() {
        // Switches the brush between red and black. Only strokes started afterwards are affected,
        // because each path stores its own color at ACTION_DOWN.
        if (blackMode) {
            blackMode = false;
            paint.setColor(Color.RED);
            currentColor = Color.RED;
        } else {
            blackMode = true;
            paint.setColor(Color.BLACK);
            currentColor = Color.BLACK;
        }
    }

    public void restoreOriginal() {
        if (canvas != null) {
            // Drawing the snapshot over the whole bitmap erases all strokes. The snapshot matches
            // the bitmap's size because it was copied from it.
            canvas.drawBitmap(this.originalBitmap, 0.0F, 0.0F, null);
        }
    }


    @Override
    public boolean canUndo() {
        // True while at least one finished stroke can be undone.
        return strokes.size() > 0;
    }

    @Override
    public boolean canRedo() {
        // True while undone strokes remain. The next ACTION_DOWN after an undo or redo clears
        // them.
        return undoneStrokes.size() > 0;
    }

}
