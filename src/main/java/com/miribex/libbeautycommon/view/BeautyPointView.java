package com.miribex.libbeautycommon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.h.geometry.CoordTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture with the face landmarks of BeautyData over it. While the points are shown, a
 * finger on a point drags it (undo and redo step through the drags); elsewhere the picture zooms
 * and moves as in SgImageView. With the mouth closed the inner lip points are not offered.
 */
public class BeautyPointView extends SgImageView {

    private static final int POINT_COUNT = 106;
    /** inner lip points, tied to the lips while the mouth is closed */
    private static final int INNER_LIP_FIRST = 96;
    private static final int INNER_LIP_LAST = 103;
    /** the zoom preview shows the picture at this multiple of its on-screen size */
    private static final float PREVIEW_ZOOM = 2f;

    private final CoordTransform pointMap = new CoordTransform();
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float pointRadius;
    private final float touchRadius;

    private boolean pointVisible;
    private boolean openMouth;
    private int[] trimPointPos;
    private int touchPointPos = -1;
    private float[] touchStartPoint;

    private final List<PointEdit> undoList = new ArrayList<>();
    private final List<PointEdit> redoList = new ArrayList<>();

    private OnPointTouchListener pointTouchListener;
    private OnBackEnableListener backEnableListener;
    private OnTrimPointListener trimPointListener;

    public BeautyPointView(Context context) {
        this(context, null);
    }

    public BeautyPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pointRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        touchRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        openMouth = BeautyData.getInstance().isFaceValid();
        trimPointPos = buildTrimPoints();
    }

    private int[] buildTrimPoints() {
        int count = openMouth ? POINT_COUNT : POINT_COUNT - (INNER_LIP_LAST - INNER_LIP_FIRST + 1);
        int[] points = new int[count];
        int n = 0;
        for (int i = 0; i < POINT_COUNT; i++) {
            if (openMouth || i < INNER_LIP_FIRST || i > INNER_LIP_LAST) {
                points[n++] = i;
            }
        }
        return points;
    }

    public void setOnPointTouchListener(OnPointTouchListener listener) {
        this.pointTouchListener = listener;
    }

    public void setOnBackEnableListener(OnBackEnableListener listener) {
        this.backEnableListener = listener;
    }

    public void setOnTrimPointListener(OnTrimPointListener listener) {
        this.trimPointListener = listener;
    }

    public CoordTransform getPointMap() {
        return pointMap;
    }

    /**
     * The landmark under the finger, or -1.
     */
    public int getTouchPointPos() {
        return touchPointPos;
    }

    /**
     * The landmarks offered for trimming.
     */
    public int[] getTrimPointPos() {
        return trimPointPos;
    }

    public void setPointVisible(boolean visible) {
        this.pointVisible = visible;
        invalidate();
    }

    public void setOpenMouth(boolean openMouth) {
        this.openMouth = openMouth;
        trimPointPos = buildTrimPoints();
        invalidate();
    }

    public void undo() {
        if (undoList.isEmpty()) {
            return;
        }
        PointEdit edit = undoList.remove(undoList.size() - 1);
        BeautyData.getInstance().setPoint(edit.index, edit.from.clone());
        redoList.add(edit);
        onPointsEdited(edit.index);
    }

    public void redo() {
        if (redoList.isEmpty()) {
            return;
        }
        PointEdit edit = redoList.remove(redoList.size() - 1);
        BeautyData.getInstance().setPoint(edit.index, edit.to.clone());
        undoList.add(edit);
        onPointsEdited(edit.index);
    }

    /**
     * Forgets the drag history and the touched point.
     */
    public void resetPoints() {
        undoList.clear();
        redoList.clear();
        touchPointPos = -1;
        notifyBackEnable();
        invalidate();
    }

    public void resetListeners() {
        pointTouchListener = null;
        backEnableListener = null;
        trimPointListener = null;
    }

    private void onPointsEdited(int index) {
        notifyBackEnable();
        if (trimPointListener != null) {
            trimPointListener.onTrimPointChanged(index);
        }
        invalidate();
    }

    private void notifyBackEnable() {
        if (backEnableListener != null) {
            backEnableListener.onBackEnableChanged(!undoList.isEmpty(), !redoList.isEmpty());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!pointVisible || getBitmap() == null) {
            return;
        }
        ViewMapping mapping = getImageLocation();
        mapping.update(getImageMatrix());
        float[] viewPoint = new float[2];
        for (int pos : trimPointPos) {
            pointMap.mapFromView(BeautyData.getInstance().getPoint(pos), viewPoint, mapping);
            pointPaint.setColor(pos == touchPointPos ? 0xFFFF4569 : 0xFFFFFFFF);
            canvas.drawCircle(viewPoint[0], viewPoint[1], pos == touchPointPos ? pointRadius * 2 : pointRadius, pointPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getBitmap() == null) {
            return false;
        }
        ViewMapping mapping = getImageLocation();
        mapping.update(getImageMatrix());
        int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            touchPointPos = pointVisible ? findPoint(event.getX(), event.getY(), mapping) : -1;
            if (touchPointPos != -1) {
                touchStartPoint = BeautyData.getInstance().getPoint(touchPointPos).clone();
            }
        } else if (action == MotionEvent.ACTION_POINTER_DOWN && touchPointPos != -1) {
            // a second finger turns the drag into a zoom: the point goes back
            BeautyData.getInstance().setPoint(touchPointPos, touchStartPoint.clone());
            touchPointPos = -1;
            invalidate();
        }

        float[] imagePoint = toImage(event.getX(), event.getY(), mapping);
        boolean consumed = false;
        if (event.getPointerCount() == 1) {
            if (touchPointPos == -1) {
                consumed = onSingleTouch(event, imagePoint[0], imagePoint[1]);
            }
            if (pointTouchListener != null) {
                pointTouchListener.onPointTouch(event, imagePoint[0], imagePoint[1],
                        PREVIEW_ZOOM * mapping.getScaleX() / getBitmap().getWidth());
            }
        }

        if (touchPointPos != -1) {
            if (action == MotionEvent.ACTION_MOVE) {
                BeautyData.getInstance().setPoint(touchPointPos, imagePoint);
                invalidate();
            } else if (action == MotionEvent.ACTION_UP) {
                int index = touchPointPos;
                touchPointPos = -1;
                float[] end = BeautyData.getInstance().getPoint(index).clone();
                if (end[0] != touchStartPoint[0] || end[1] != touchStartPoint[1]) {
                    undoList.add(new PointEdit(index, touchStartPoint, end));
                    redoList.clear();
                    onPointsEdited(index);
                } else {
                    invalidate();
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                BeautyData.getInstance().setPoint(touchPointPos, touchStartPoint.clone());
                touchPointPos = -1;
                invalidate();
            }
            return true;
        }
        return consumed || super.onTouchEvent(event);
    }

    /**
     * One-finger touches that grab no point, with the finger at (imageX, imageY) as fractions of
     * the picture.
     *
     * @return true if the touch is used and must not move the picture
     */
    protected boolean onSingleTouch(MotionEvent event, float imageX, float imageY) {
        return false;
    }

    /**
     * The offered point nearest to (x, y) within the touch radius, or -1.
     */
    private int findPoint(float x, float y, ViewMapping mapping) {
        int found = -1;
        float best = touchRadius;
        float[] viewPoint = new float[2];
        for (int pos : trimPointPos) {
            pointMap.mapFromView(BeautyData.getInstance().getPoint(pos), viewPoint, mapping);
            float d = (float) Math.hypot(viewPoint[0] - x, viewPoint[1] - y);
            if (d <= best) {
                best = d;
                found = pos;
            }
        }
        return found;
    }

    /**
     * View pixels to fractions of the picture.
     */
    protected float[] toImage(float x, float y, ViewMapping mapping) {
        return new float[]{(x - mapping.getMin()[0]) / mapping.getScaleX(),
                (y - mapping.getMin()[1]) / mapping.getScaleY()};
    }

    private static class PointEdit {
        final int index;
        final float[] from;
        final float[] to;

        PointEdit(int index, float[] from, float[] to) {
            this.index = index;
            this.from = from;
            this.to = to;
        }
    }

    /**
     * Every one-finger touch, with the finger as fractions of the picture and the zoom a preview
     * should draw the bitmap at (picture pixels to preview pixels).
     */
    public interface OnPointTouchListener {
        void onPointTouch(MotionEvent event, float imageX, float imageY, float imageScale);
    }

    /**
     * Whether undo and redo have anything to do.
     */
    public interface OnBackEnableListener {
        void onBackEnableChanged(boolean undoEnable, boolean redoEnable);
    }

    /**
     * A landmark was moved (by a drag, undo or redo).
     */
    public interface OnTrimPointListener {
        void onTrimPointChanged(int pointIndex);
    }
}
