/*
 * Draws a source bitmap over white through a transform matrix that touch gestures edit.
 * onTouchEvent runs a small state machine in touchMode: one finger drags, and two fingers scale
 * and rotate about their midpoint. Each move applies only the change since the last stored sample
 * (downPoint, pinchDistance, pinchAngle) as a post-operation on maskMatrix, then redraws.
 * getResultImg renders the same picture into a new bitmap the size of the view. The view also
 * builds a smoothed path from the touch and holds a position type and a canvas type, which other
 * views set and read.
 */
package beauty.prettycam.photoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class EditorMainView extends View {
    Context context;
    protected Rect viewRect;
    Bitmap bitmap;
    protected int viewWidth, viewHeight;
    protected Paint paint;
    /**
     * 0 means idle, 1 dragging, 2 one finger lifted during a pinch (re-anchor on the next move),
     * and 3 pinching.
     */
    protected int touchMode;
    /**
     * currentPoint is the latest touch, downPoint is the anchor for drag deltas, and midPoint is
     * the pivot for scaling and rotation.
     */
    protected PointF currentPoint, midPoint, downPoint;
    /**
     * Finger distance in pixels and line angle in degrees from the previous pinch sample.
     */
    protected float pinchDistance, pinchAngle;
    /**
     * Maps bitmap coordinates to view coordinates; every constructor creates it through initPaint.
     */
    private Matrix maskMatrix;
    /**
     * The last point added to the path, used to skip small moves and to place curve control
     * points.
     */
    private float lastX, lastY;
    private Path path;

    private boolean allowDrag = true;
    private PositionType positionType = PositionType.NONE;
    private CanvasType canvasType = CanvasType.NONE;

    public enum PositionType {
        NONE,
        FULL,
        SQUARE,
        LEFT,
        RIGHT,
        TOP,
        BOTTOM,
    }

    public enum CanvasType {
        NONE,
        Canvas11,
        Canvas45,
        Canvas169,
        Canvas916,
        Canvas34,
        Canvas43,
        Canvas21,
        Canvas12,

    }

    public EditorMainView(Context context) {
        super(context);
        this.context = context;
        paint = new Paint();
        touchMode = 0;
        midPoint = new PointF();
        currentPoint = new PointF();
        downPoint = new PointF();
        path = new Path();
        initPaint();
    }

    public EditorMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        touchMode = 0;
        midPoint = new PointF();
        currentPoint = new PointF();
        downPoint = new PointF();
        path = new Path();
        initPaint();
    }

    public EditorMainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        paint = new Paint();
        touchMode = 0;
        midPoint = new PointF();
        currentPoint = new PointF();
        downPoint = new PointF();
        path = new Path();
        initPaint();
    }

    void initPaint() {
        paint.setDither(true);
        paint.setAntiAlias(true);
        viewRect = new Rect();
        maskMatrix = new Matrix();
    }

    public void setSrcBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        viewWidth = getWidth();
        viewHeight = getHeight();
        viewRect.set(0, 0, viewWidth, viewHeight);
        // The filter adds anti-aliasing and bitmap filtering to each draw, which smooths the image
        // once it is scaled or rotated.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawColor(Color.WHITE);
        // Recycled bitmaps are skipped because drawing one throws.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, maskMatrix, paint);
        }
    }

    public Bitmap getResultImg() {
        viewWidth = getWidth();
        viewHeight = getHeight();
        // The output matches the current view size, so the view must be laid out first; a 0 width
        // or height makes createBitmap throw.
        Bitmap resultImg = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultImg);
        viewRect.set(0, 0, viewWidth, viewHeight);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawColor(Color.WHITE);
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, maskMatrix, paint);
        }
        return resultImg;
    }

    public Matrix getMaskMatrix() {
        if (maskMatrix == null) {
            maskMatrix = new Matrix();
        }
        return maskMatrix;
    }

    /**
     * Only the nine values are copied, so later changes to the argument do not affect this view.
     */
    public void setMaskMatrix(Matrix maskMatrix) {
        float[] values = new float[9];
        maskMatrix.getValues(values);
        this.maskMatrix.setValues(values);
        invalidate();
    }

    public void resetMaskMatrix() {
        // Swaps in an identity matrix without invalidating, so the screen keeps the old transform
        // until something else redraws.
        this.maskMatrix = new Matrix();
    }

    public void setAllowDrag(boolean allowDrag) {
        this.allowDrag = allowDrag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!allowDrag) {
            // Events are still consumed while dragging is off, so they do not pass to views behind
            // this one.
            return true;
        }
        currentPoint.set(event.getX(), event.getY());
        try {
            // The mask removes the pointer index bits so that the multi-touch actions match these
            // cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:  //手指初次触碰
                    startPath(currentPoint);
                    touchMode = 1;
                    downPoint.set(currentPoint.x, currentPoint.y);
                    break;
                case MotionEvent.ACTION_UP: //手指离开
                    finishPath();
                    touchMode = 0;
                    //重置缩放模式
                    break;
                case MotionEvent.ACTION_POINTER_UP: //当屏幕上还有触点（手指），再有一个手指离开屏幕
                    // Mode 2 makes the next move reset downPoint to the remaining finger instead
                    // of jumping the image by the gap between the fingers.
                    touchMode = 2;

                    break;
                case MotionEvent.ACTION_POINTER_DOWN: //当屏幕上已有一个触点（手指），再有一个手指按下屏幕
                    // currentPoint holds pointer 0, so it becomes the anchor only when the new
                    // pointer took index 0.
                    if (event.getActionIndex() < 1) {
                        downPoint.set(currentPoint.x, currentPoint.y);
                    }
                    // Stores the two-finger baseline that the next move compares against.
                    pinchDistance = (float) fingerSpacing(event);
                    pinchAngle = fingerAngle(event);
                    touchMode = 3;
                    fingerMidpoint(midPoint, event);

                    break;
                case MotionEvent.ACTION_MOVE: //手指移动
                    extendPath(currentPoint);
                    // The drag delta is measured from the last anchor. For example, a touch at
                    // (100,100) that moves to (110,95) translates by (10,-5); the anchor then
                    // moves, so each step adds only its own change.
                    float transX = currentPoint.x - downPoint.x;
                    float transY = currentPoint.y - downPoint.y;
                    if (touchMode == 1) {
                        translate(transX, transY);
                        downPoint.set(currentPoint.x, currentPoint.y);
                    }
                    if (touchMode == 2) {
                        touchMode = 1;
                        downPoint.set(currentPoint.x, currentPoint.y);
                    }
                    if (touchMode == 3) {
                        float newDistance = (float) fingerSpacing(event);
                        fingerMidpoint(midPoint, event);
                        // Distance going from 200 to 220 gives a ratio of 1.1 about the midpoint.
                        // An angle going from 30 to 35 degrees rotates by 5.
                        float ratio = newDistance / pinchDistance;
                        scale(ratio);
                        pinchDistance = newDistance;
                        float newAngle = fingerAngle(event);
                        float rotate = newAngle - pinchAngle;
                        rotate(rotate);
                        pinchAngle = newAngle;
                    }
                    break;
            }
        } catch (Exception ex) {
            // Errors such as reading pointer 1 when only one pointer is down are caught here; the
            // event is still consumed.
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Euclidean distance between pointers 0 and 1; for example, (0,0) and (3,4) are 5 apart.
     */
    private double fingerSpacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return Math.sqrt(dx * dx + dy * dy);
    }

    private void fingerMidpoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * atan2 gives the direction from pointer 1 to pointer 0, between -180 and 180 degrees.
     */
    private float fingerAngle(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        float angle = (float) Math.toDegrees(radians);
        return angle;
    }

    public void translate(float x, float y) {
        // Post-operations apply after the current transform, so deltas act in view coordinates.
        maskMatrix.postTranslate(x, y);
        invalidate();
    }


    public void scale(float a) {
        maskMatrix.postScale(a, a, midPoint.x, midPoint.y);
        invalidate();
    }

    public void rotate(float r) {
        maskMatrix.postRotate(r, midPoint.x, midPoint.y);
        invalidate();
    }

    private void startPath(PointF point) {
        path.reset();
        path.moveTo(point.x, point.y);
        lastX = point.x;
        lastY = point.y;
    }

    private void extendPath(PointF point) {
        float dx = Math.abs(point.x - lastX);
        float dy = Math.abs(point.y - lastY);
        // Moves under 4 px on both axes are ignored. Otherwise a quadratic curve uses the last
        // point as control and ends at the midpoint, which smooths the line.
        if (dx >= 4 || dy >= 4) {
            path.quadTo(lastX, lastY, (point.x + lastX) / 2, (point.y + lastY) / 2);
            lastX = point.x;
            lastY = point.y;
        }

    }

    private void finishPath() {
        path.lineTo(lastX, lastY);
        // The path is emptied right after it is closed, so nothing from the gesture stays in it.
        path.reset();
    }

    public PositionType getPositionType() {
        // The stored type is not used by drawing in this class.
        return positionType;
    }

    public CanvasType getCanvasType() {
        return canvasType;
    }

    public void setPositionType(PositionType positionType) {
        this.positionType = positionType;
    }

    public void setCanvasType(CanvasType canvasType) {
        this.canvasType = canvasType;
    }
}
