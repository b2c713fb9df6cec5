package com.miribex.libbeautycommon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into the view, zoomed with two fingers (up to getMaxScale times the fit)
 * and moved with two fingers, or with one when allowed. After a gesture the picture is pulled
 * back so it never leaves a gap at an edge it could cover.
 */
public class SgImageView extends View {

    private static final float MAX_SCALE = 4f;

    private Bitmap bitmap;
    private final Matrix imageMatrix = new Matrix();
    private final ViewMapping imageLocation = new ViewMapping();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private boolean allowSinglePointerMove;

    private boolean zooming;
    private boolean moving;
    private float lastX;
    private float lastY;
    private float lastSpacing;

    public SgImageView(Context context) {
        super(context);
    }

    public SgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A bitmap of another size is fitted again; one of the same size keeps the current zoom, so
     * a before/after swap does not jump.
     */
    public void setBitmap(Bitmap bitmap) {
        Bitmap old = this.bitmap;
        this.bitmap = bitmap;
        if (bitmap != null && (old == null || old.getWidth() != bitmap.getWidth()
                || old.getHeight() != bitmap.getHeight())) {
            resetMatrix();
        }
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setAllowSinglePointerMove(boolean allow) {
        this.allowSinglePointerMove = allow;
    }

    /**
     * The live matrix from bitmap pixels to view pixels.
     */
    public Matrix getImageMatrix() {
        return imageMatrix;
    }

    /**
     * Where the picture lies in the view; call update(getImageMatrix()) before reading it.
     */
    public ViewMapping getImageLocation() {
        return imageLocation;
    }

    /**
     * Largest zoom, as a multiple of the fitted size.
     */
    public float getMaxScale() {
        return MAX_SCALE;
    }

    /**
     * Fits the bitmap inside the view, centred.
     */
    public void resetMatrix() {
        imageMatrix.reset();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = getFitScale();
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) * 0.5f,
                (getHeight() - bitmap.getHeight() * scale) * 0.5f);
        invalidate();
    }

    private float getFitScale() {
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    /**
     * Scales the picture about (pivotX, pivotY) in view pixels.
     */
    public void zoomImage(float scaleX, float scaleY, float pivotX, float pivotY) {
        imageMatrix.postScale(scaleX, scaleY, pivotX, pivotY);
        invalidate();
    }

    /**
     * The pivot that makes a zoom by scale carry point onto target (view pixels): the solution
     * of target = scale * point + (1 - scale) * pivot. At a scale of exactly 1 no pivot moves the
     * point and that coordinate stays 0.
     */
    public float[] calculateScaleOffset(float[] point, float[] target, float scale) {
        float[] pivot = new float[2];
        if (scale != 1f) {
            pivot[0] = (target[0] - scale * point[0]) / (1 - scale);
            pivot[1] = (target[1] - scale * point[1]) / (1 - scale);
        }
        return pivot;
    }

    /**
     * The move that closes gaps at the edges for the picture at mapping: a side smaller than the
     * view is centred, a larger one is pulled to the edge it left.
     */
    public float[] calculateEdgeCorrection(ViewMapping mapping) {
        float[] min = mapping.getMin();
        float[] max = mapping.getMax();
        float[] size = {getWidth(), getHeight()};
        float[] correction = new float[2];
        for (int i = 0; i < 2; i++) {
            if (max[i] - min[i] <= size[i]) {
                correction[i] = (size[i] - (max[i] + min[i])) * 0.5f;
            } else if (min[i] > 0) {
                correction[i] = -min[i];
            } else if (max[i] < size[i]) {
                correction[i] = size[i] - max[i];
            }
        }
        return correction;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);
        onDrawOverImage(canvas);
    }

    /**
     * Drawn right after the picture, in view pixels.
     */
    protected void onDrawOverImage(Canvas canvas) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moving = allowSinglePointerMove;
                zooming = false;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    zooming = true;
                    moving = false;
                    lastSpacing = spacing(event);
                    lastX = (event.getX(0) + event.getX(1)) * 0.5f;
                    lastY = (event.getY(0) + event.getY(1)) * 0.5f;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (zooming && event.getPointerCount() >= 2) {
                    float midX = (event.getX(0) + event.getX(1)) * 0.5f;
                    float midY = (event.getY(0) + event.getY(1)) * 0.5f;
                    float spacing = spacing(event);
                    imageMatrix.postTranslate(midX - lastX, midY - lastY);
                    if (lastSpacing > 0) {
                        float scale = limitScale(spacing / lastSpacing);
                        imageMatrix.postScale(scale, scale, midX, midY);
                    }
                    lastSpacing = spacing;
                    lastX = midX;
                    lastY = midY;
                    invalidate();
                } else if (moving) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the remaining finger does not move the picture until the next gesture
                zooming = false;
                moving = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                zooming = false;
                moving = false;
                settle();
                break;
        }
        return true;
    }

    /**
     * Keeps a zoom step inside [fit, fit * getMaxScale()].
     */
    private float limitScale(float step) {
        float current = currentScale();
        float fit = getFitScale();
        float target = current * step;
        if (target < fit) {
            target = fit;
        } else if (target > fit * getMaxScale()) {
            target = fit * getMaxScale();
        }
        return target / current;
    }

    private float currentScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void settle() {
        imageLocation.update(imageMatrix);
        float[] correction = calculateEdgeCorrection(imageLocation);
        if (correction[0] != 0 || correction[1] != 0) {
            imageMatrix.postTranslate(correction[0], correction[1]);
            invalidate();
        }
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    /**
     * The picture's place in the view, in view pixels. Its scales are the picture's shown size,
     * i.e. view pixels per unit of normalised image coordinate (0..1 across the picture), so a
     * normalised point p shows at getMin() + p * (getScaleX(), getScaleY()).
     */
    public class ViewMapping {
        private final float[] min = new float[2];
        private final float[] max = new float[2];
        private final float[] center = new float[2];
        private final float[] translate = new float[2];
        private float scaleX;
        private float scaleY;

        /**
         * Recomputes everything from matrix (bitmap to view pixels).
         */
        public void update(Matrix matrix) {
            if (bitmap == null) {
                return;
            }
            float[] corners = {0, 0, bitmap.getWidth(), bitmap.getHeight()};
            matrix.mapPoints(corners);
            min[0] = Math.min(corners[0], corners[2]);
            min[1] = Math.min(corners[1], corners[3]);
            max[0] = Math.max(corners[0], corners[2]);
            max[1] = Math.max(corners[1], corners[3]);
            center[0] = (min[0] + max[0]) * 0.5f;
            center[1] = (min[1] + max[1]) * 0.5f;
            translate[0] = corners[0];
            translate[1] = corners[1];
            scaleX = max[0] - min[0];
            scaleY = max[1] - min[1];
        }

        public float[] getMin() {
            return min;
        }

        public float[] getMax() {
            return max;
        }

        public float[] getCenter() {
            return center;
        }

        /**
         * Where the picture's top-left corner shows.
         */
        public float[] getTranslate() {
            return translate;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        /**
         * The shown width; ratios of it are zoom factors.
         */
        public float getScale() {
            return scaleX;
        }

        /**
         * The shown width when the picture is fitted.
         */
        public float getBaseScale() {
            return bitmap == null ? 0 : bitmap.getWidth() * getFitScale();
        }
    }
}
