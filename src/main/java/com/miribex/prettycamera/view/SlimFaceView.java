/*
 * onTouchEvent keeps two flags, dragging and multiTouch, and moves between them. A first finger
 * starts a drag only when lockTouch is set. A second finger ends any drag and switches to pinch
 * scaling. Lifting or cancelling ends the drag. onDraw reads dragging and the last finger position
 * that onTouchEvent stores, and every event calls invalidate so the circle follows. The zoom is
 * bounded by initialRect, the bitmap rectangle taken at the first non-empty layout. The base class
 * never receives touch events, so with lockTouch off one finger does nothing.
 */
package com.miribex.prettycamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import org.obvivex.lib.util.ScreenInfoUtil;

/**
 * Drag view of the slim-face screen. While lockTouch is set, one finger drags the face: the view
 * draws a circle of the chosen radius at the finger and reports the drag to OnSlimDragListener,
 * with the point where it began on release. With two fingers the image scales between its first
 * size and four times it.
 */
public class SlimFaceView extends ImageViewTouchBase {

	private OnSlimDragListener dragListener;
	private boolean lockTouch = false;
	private boolean multiTouch = false;
	private boolean dragging = false;
	private Point downPoint;
	private float lastX, lastY;
	private float lastSpacing;
	private int radius;
	private Paint paint;
	private RectF initialRect;

	public SlimFaceView(Context context) {
		super(context);
	}

	public SlimFaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlimFaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		super.init(context, attrs, defStyle);
		// Default circle radius of 42 dp, converted to pixels; setRadius replaces it with a value
		// already in pixels.
		radius = ScreenInfoUtil.dip2px(context.getApplicationContext(), 42);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ScreenInfoUtil.dip2px(context.getApplicationContext(), 2));
		paint.setColor(Color.WHITE);
	}

	@Override
	protected void onLayoutChanged(int left, int top, int right, int bottom) {
		super.onLayoutChanged(left, top, right, bottom);
		if (initialRect == null || initialRect.isEmpty()) {
			// Taken only once, while the image is at its first fitted size, so later zooming does
			// not move the lower bound.
			initialRect = new RectF(getBitmapRect());
		}
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setLockTouch(boolean lockTouch) {
		this.lockTouch = lockTouch;
	}

	public void setOnSingleDragListener(OnSlimDragListener listener) {
		this.dragListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				multiTouch = false;
				lastX = event.getX();
				lastY = event.getY();
				downPoint = new Point((int) lastX, (int) lastY);
				// The drag mode is fixed at touch-down; changing lockTouch in the middle of a
				// gesture has no effect until the next down.
				dragging = lockTouch;
				if (dragging && dragListener != null) {
					dragListener.onActionDown(event);
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				multiTouch = true;
				// The starting finger distance; each move scales by the ratio of the new distance
				// to this one.
				lastSpacing = spacing(event);
				if (dragging && dragListener != null) {
					dragListener.onDragEnd(event);
				}
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragging) {
					lastX = event.getX();
					lastY = event.getY();
					if (dragListener != null) {
						dragListener.onActionMove(event);
					}
				} else if (multiTouch && event.getPointerCount() > 1) {
					float spacing = spacing(event);
					// For example, fingers 200 px apart that move to 250 px give a scale of 1.25,
					// so an 800 px wide bitmap would become 1000 px wide. A zero starting distance
					// gives 1 instead of dividing by zero.
					float scale = lastSpacing > 0 ? spacing / lastSpacing : 1f;
					float width = getBitmapRect().width() * scale;
					// Keeps the width between the first layout's and four times it.
					if (initialRect == null || (width >= initialRect.width() && width <= initialRect.width() * 4)) {
						postScale(scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					}
					// Updated even when the scale was rejected, so the next step is measured from
					// the current spacing and the ratio does not build up.
					lastSpacing = spacing;
				}
				break;
			case MotionEvent.ACTION_UP:
				// downPoint comes from the first finger's position at touch-down, so the listener
				// gets both where the drag began and where it ended.
				if (dragging && dragListener != null) {
					dragListener.onActionUp(downPoint, event);
				}
				dragging = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				if (dragging && dragListener != null) {
					dragListener.onDragEnd(event);
				}
				dragging = false;
				multiTouch = false;
				break;
		}
		invalidate();
		// Returning true claims the whole gesture, so move and up events keep arriving.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (dragging) {
			canvas.drawCircle(lastX, lastY, radius, paint);
		}
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	public interface OnSlimDragListener {
		/**
		 * Called only for a drag that ends by lifting the finger; a second finger or a cancel ends
		 * it with onDragEnd instead.
		 */
		void onActionUp(Point downPoint, MotionEvent event);

		void onActionDown(MotionEvent event);

		void onActionMove(MotionEvent event);

		void onDragEnd(MotionEvent event);
	}
}
