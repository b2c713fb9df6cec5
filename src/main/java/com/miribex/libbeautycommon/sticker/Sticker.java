package com.miribex.libbeautycommon.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

/**
 * A sticker anchored on the face. Subclasses place the bitmap from the landmarks (buildMatrix,
 * after an optional buildCropMatrix that fits the bitmap into the model's space); the user can
 * then drag it, turn and size it by the rotate handle or with two fingers, and delete it by its
 * delete handle. Touches come in picture pixels.
 */
public abstract class Sticker extends BaseSticker {

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ROTATE = 2;
    private static final int MODE_ZOOM = 3;
    private static final int MODE_DELETE = 4;

    protected Context context;
    private AbsStickerTouchHandler touchHandler;
    /** the last buildMatrix result: model space to picture pixels */
    private final Matrix faceMatrix = new Matrix();

    private int mode = MODE_NONE;
    private float lastX;
    private float lastY;
    private float lastSpacing;
    private float lastAngle;

    public Sticker(Context context) {
        this.context = context;
    }

    /**
     * Model space to picture pixels, from the landmarks.
     */
    protected abstract Matrix buildMatrix();

    /**
     * Bitmap pixels to model space; identity unless a sticker fits its bitmap first.
     */
    protected Matrix buildCropMatrix() {
        return new Matrix();
    }

    /**
     * Pivot of the user's turns and zooms, in model space: by default the bitmap centre.
     */
    protected float[] getCenter() {
        Bitmap bitmap = getRenderer().getBitmap();
        float[] center = {bitmap.getWidth() * 0.5f, bitmap.getHeight() * 0.5f};
        buildCropMatrix().mapPoints(center);
        return center;
    }

    public void setTouchHandler(AbsStickerTouchHandler touchHandler) {
        this.touchHandler = touchHandler;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        super.setBitmap(bitmap);
        updateMatrix();
    }

    /**
     * Re-places the bitmap on the face, so trimmed landmarks show at the next draw.
     */
    public void updateMatrix() {
        if (getRenderer().getBitmap() == null) {
            return;
        }
        faceMatrix.set(buildMatrix());
        Matrix matrix = getRenderer().getMatrix();
        matrix.set(buildCropMatrix());
        matrix.postConcat(faceMatrix);
    }

    @Override
    public void draw(Canvas canvas, float handleRadius) {
        updateMatrix();
        super.draw(canvas, handleRadius);
    }

    /**
     * The pivot in picture pixels, with the user's moves.
     */
    protected float[] getMappedCenter() {
        float[] center = getCenter();
        faceMatrix.mapPoints(center);
        getRenderer().getViewMatrix().mapPoints(center);
        return center;
    }

    public boolean onTouchEvent(MotionEvent event) {
        StickerInfo info = getRenderer();
        if (info.getBitmap() == null) {
            return false;
        }
        StickerShape shape = info.getShape();
        Matrix viewMatrix = info.getViewMatrix();
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (shape.getDeleteRect().contains(x, y)) {
                    mode = MODE_DELETE;
                } else if (shape.getRotateRect().contains(x, y)) {
                    mode = MODE_ROTATE;
                } else if (shape.contains(x, y)) {
                    mode = MODE_DRAG;
                } else {
                    mode = MODE_NONE;
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mode == MODE_DRAG && event.getPointerCount() == 2) {
                    mode = MODE_ZOOM;
                    lastSpacing = spacing(event);
                    lastAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return mode != MODE_NONE;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    viewMatrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_ROTATE) {
                    float[] c = getMappedCenter();
                    float lastDistance = distance(c[0], c[1], lastX, lastY);
                    if (lastDistance > 0) {
                        float scale = distance(c[0], c[1], x, y) / lastDistance;
                        viewMatrix.postScale(scale, scale, c[0], c[1]);
                    }
                    viewMatrix.postRotate(angle(c[0], c[1], x, y) - angle(c[0], c[1], lastX, lastY), c[0], c[1]);
                } else if (mode == MODE_ZOOM && event.getPointerCount() >= 2) {
                    float[] c = getMappedCenter();
                    float spacing = spacing(event);
                    float angle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    if (lastSpacing > 0) {
                        viewMatrix.postScale(spacing / lastSpacing, spacing / lastSpacing, c[0], c[1]);
                    }
                    viewMatrix.postRotate(angle - lastAngle, c[0], c[1]);
                    lastSpacing = spacing;
                    lastAngle = angle;
                }
                lastX = x;
                lastY = y;
                return mode != MODE_NONE;
            case MotionEvent.ACTION_POINTER_UP:
                // the lifted finger ends the two-finger zoom; the rest of the gesture is ignored
                if (mode == MODE_ZOOM) {
                    mode = MODE_NONE;
                }
                return true;
            case MotionEvent.ACTION_UP:
                boolean handled = mode != MODE_NONE;
                if (mode == MODE_DELETE && shape.getDeleteRect().contains(x, y) && touchHandler != null) {
                    touchHandler.onDelete(this);
                }
                mode = MODE_NONE;
                return handled;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
        }
        return false;
    }

    private static float spacing(MotionEvent event) {
        return distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Direction from the first point to the second, in degrees.
     */
    private static float angle(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    /**
     * Told when the user deletes the sticker with its delete handle.
     */
    public static abstract class AbsStickerTouchHandler {
        public abstract void onDelete(Sticker sticker);
    }
}
