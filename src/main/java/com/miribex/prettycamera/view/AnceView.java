/*
 * Shows an image that can be pinch-zoomed and panned; while touch is locked, it also reports
 * single-finger down, move and up events to a SingleDragListener and draws an indicator bitmap
 * under the finger. onTouchEvent drives everything: a first finger starts mode 1, a second finger
 * switches to pinch mode 3, and lifting back to one finger leaves mode 2, where moves are ignored
 * until the next ACTION_DOWN. baseRect, captured from the first non-empty layout, bounds pinch
 * scaling and is where image edges are pulled back after a multi-finger gesture. The edge helpers
 * align the image by translation only.
 */
package com.miribex.prettycamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.miribex.prettycamera.utils.Logger;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.util.ScreenInfoUtil;

public class AnceView extends ImageViewTouchBase {

	// Touch state; fingerMode is 1 for one finger, 2 after a finger is lifted, 3 for a pinch.
	protected PointF dragPoint = new PointF();
	protected PointF pinchCenter = new PointF();
	protected int fingerMode;
	protected float pinchSpacing;
	protected float pinchAngle;

	protected int touchSlop;
	protected boolean doubleTapEnabled = true;
	protected boolean scaleEnabled = true;
	private boolean initialized = true;
	/**
	 * Recomputed as a third of the maximum scale each time a drawable is installed.
	 */
	protected float zoomStep;
	private int radius = 30;
	protected int touchMode;
	private float defaultScale = 1.0f;
	/**
	 * When true, single-finger events go to the listener and the finger indicator is drawn; pinch
	 * and pan work either way.
	 */
	protected boolean lockTouch = false;
	private int downX, downY;
	private Point lastPoint;
	private boolean multiTouch = false;
	/**
	 * Indicator image drawn as a pointWidth-sized square centred on touchX, touchY.
	 */
	private Bitmap pointBitmap;
	private int pointWidth;
	/**
	 * Last single-finger position in view pixels, truncated to int, read by onDraw.
	 */
	private int touchX, touchY;
	private float minDelta = 0.01f;
	/**
	 * Image bounds from the first layout that yields a non-empty rect; later layouts leave it
	 * unchanged.
	 */
	private RectF baseRect;
	/**
	 * True only between ACTION_DOWN and either ACTION_UP or a second finger going down, so the
	 * indicator hides during a pinch.
	 */
	private boolean touching = false;

	public AnceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AnceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnceView(Context context) {
		super(context);
	}

	/**
	 * 点指示器宽度
	 */
	public int getPointWidth() {
		return pointWidth;
	}

	public void setPointWidth(int pointWidth) {
		this.pointWidth = pointWidth;
	}

	public void setScaleEnabled(boolean value) {
		this.scaleEnabled = value;
	}

	/**
	 * 获取点半径
	 */
	public int getRadius() {
		return radius;
	}

	public boolean getDoubleTapEnabled() {
		return doubleTapEnabled;
	}
	
	@Override
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		super.init(context, attrs, defStyle);

		// Both the asset bitmap and the 18dp indicator size are loaded here, so they exist before
		// any touch or draw.
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		touchMode = 1;
	
		pointBitmap = BitmapUtil.loadFromAssets(getResources(), "canvas_point_a.png");
		pointWidth = ScreenInfoUtil.dip2px(getContext().getApplicationContext(), 18);

	}

	@Override
	protected void setImageDrawableInternal(Drawable drawable, Matrix initial_matrix,
					 float min_zoom, float max_zoom) {
		super.setImageDrawableInternal(drawable, initial_matrix, min_zoom, max_zoom);
		zoomStep = getMaxScale() / 3;

	}

	@Override
	protected void onLayoutChanged(int deltaX, int deltaY, int deltaWidth, int deltaHeight) {
		super.onLayoutChanged(deltaX, deltaY, deltaWidth, deltaHeight);
		// Captures the initial bounds once; pinch limits and the snap-back on release are measured
		// against it.
		if (null == baseRect || baseRect.isEmpty()) {
			baseRect = new RectF(getBitmapRect());
		}
	}
	
	/**
	 * 设置锁定触摸事件
	 */
	public void setLockTouch(boolean lockTouch) {
		this.lockTouch = lockTouch;
	}

	/**
	 * Callbacks for single-finger gestures; down, move and up fire only while lockTouch is true,
	 * while onPointerDown fires for every second finger.
	 */
	public interface SingleDragListener {
		public void onSingleDown(MotionEvent event);

		public void onSingleMove(MotionEvent event);

		public void onSingleUp(MotionEvent event);

		public void onPointerDown(MotionEvent event);
	}

	private SingleDragListener singleDragListener;
	@Override
	public void setImageBitmap(Bitmap bitmap) {
	
		super.setImageBitmap(bitmap);

	}
	/**
	 * Every event is consumed (always returns true), and any exception inside the switch is
	 * printed and swallowed so the gesture goes on.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// touch mode in j: 1 = single-finger drag, 3 = pinch zoom
		try {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				Logger.info("ImageViewTouch", "ACTION_DOWN");
				// Reset per gesture; any later second finger sets it and suppresses onSingleUp at
				// the end.
				multiTouch = false;
				fingerMode = 1;
				dragPoint.set(event.getX(), event.getY());
				touching = true;
				touchX = (int) event.getX();
				touchY = (int) event.getY();
				downX = touchX;
				downY = touchY;
				if (null != singleDragListener && lockTouch) {
					singleDragListener.onSingleDown(event);
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				Logger.info("ImageViewTouch", "ACTION_UP");
				touching = false;
				if (null != singleDragListener && !multiTouch && lockTouch) {
					lastPoint = new Point((int) event.getX(),
							(int) event.getY());
					singleDragListener.onSingleUp(event);
				}
				// After a pinch, each image edge that ends inside baseRect is shifted back by its
				// gap; e.g. left at 20 with baseRect.left at 0 gives a -20 x shift.
				if (multiTouch) {
					RectF rect = getBitmapRect();
					if (rect.left > baseRect.left || rect.top > baseRect.top
							|| rect.right < baseRect.right
							|| rect.bottom < baseRect.bottom) {
						// Below unit scale the matrix is reset before the edge shifts, which still
						// use the rect read above.
						if (getScale() < 1f) {
							resetMatrix();
						}
						if (rect.left > baseRect.left) {
							this.postTranslate(baseRect.left - rect.left, 0);
						}
						if (rect.top > baseRect.top) {
							this.postTranslate(0, baseRect.top - rect.top);
						}
						if (rect.right < baseRect.right) {
							this.postTranslate(baseRect.right - rect.right, 0);
						}
						if (rect.bottom < baseRect.bottom) {
							this.postTranslate(0, baseRect.bottom - rect.bottom);
						}
					}
				}
				invalidate();
				break;

			case MotionEvent.ACTION_MOVE:
				Logger.info("ImageViewTouch", "ACTION_MOVE");
				// Mode 2 has no branch, so moves after one of two fingers lifts change nothing.
				if (fingerMode == 1) {
					dragPoint.set(event.getX(), event.getY());
					touchX = (int) event.getX();
					touchY = (int) event.getY();
					if (null != singleDragListener && lockTouch) {
						singleDragListener.onSingleMove(event);
					}
					invalidate();
				}

				if (fingerMode == 3) {
					if (scaleEnabled) {
						float newDistance = spacing(event);
						// pinchSpacing of 0 (fingers on the same spot) would make the ratio divide
						// by zero, so that step is skipped and only the spacing is refreshed.
						if (pinchSpacing != 0) {
							float scale = newDistance / pinchSpacing;
							// scale is this step's finger-distance ratio. Steps shrinking by more
							// than half are dropped. A step is turned into 1 when baseRect width
							// over the new width would exceed 1 (smaller than base) or fall below
							// 0.25 (over four times base). With base 1000 and current 1000, 1.1
							// gives 0.909 and is applied, and 0.9 gives 1.11 and is cancelled.
							if (scale >= 0.5f) {
								scale = baseRect != null
										&& (baseRect.width()
												/ (getBitmapRect().width() * scale) > 1f || baseRect
												.width()
												/ (getBitmapRect().width() * scale) < 0.25f) ? 1f
										: scale;
								postScale(scale, (event.getX(0) + event.getX(1)) / 2,
										(event.getY(0) + event.getY(1)) / 2);
							}
						}
						pinchSpacing = newDistance;
					}
					
					// Pan uses the first pointer's offset from dragPoint, which is only moved when
					// a pan is accepted, so a rejected offset keeps growing from the last accepted
					// point.
					float deltaX = event.getX(0) - dragPoint.x;
					float deltaY = event.getY(0) - dragPoint.y;
					
					RectF bitmapRect = getBitmapRect();
					float width = ScreenInfoUtil.getScreenWidth(getContext());
					float height = ScreenInfoUtil.getScreenHeight(getContext()) - ScreenInfoUtil.dip2px(getContext(), 70);
					// A pan is applied only if the image still covers the whole area from 0 to
					// screen width and from 0 to screen height minus 70dp; otherwise nothing
					// moves.
					if (bitmapRect.left + deltaX > 0
							|| bitmapRect.right + deltaX < width
							|| bitmapRect.top + deltaY > 0
							|| bitmapRect.bottom + deltaY < height) {
					} else {
						Logger.debug("ImageViewTouch", "deltaX: " + deltaX+ ", deltaY: " + deltaY);
						postTranslate(deltaX, deltaY);
						dragPoint.set(event.getX(), event.getY());
					}
				}
				break;
				//多点触控
			case MotionEvent.ACTION_POINTER_DOWN: {
				Logger.info("ImageViewTouch", "ACTION_POINTER_DOWN");
				multiTouch = true;
				touching = false;
				// Spacing, angle and midpoint read pointers 0 and 1, so they need at least two
				// pointers.
				if (event.getPointerCount() >= 2) {
					pinchSpacing = spacing(event);
					pinchAngle = rotationAngle(event);
					fingerMode = 3;
					midPoint(pinchCenter, event);
				}
				if (null != singleDragListener) {
					this.singleDragListener.onPointerDown(event);
				}
				invalidate();
				break;
			}

			case MotionEvent.ACTION_POINTER_UP:
				Logger.info("ImageViewTouch", "ACTION_POINTER_UP");
				// The count still includes the finger being lifted, so two or fewer means at most
				// one finger stays down.
				if (event.getPointerCount() <= 2) {
					fingerMode = 2;
				}
	            break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	

	public void setOnSingleDragListener(SingleDragListener listener) {
		this.singleDragListener = listener;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draws the indicator only during a single-finger touch while touch is locked.
		if (touching && lockTouch) {
			int startX = touchX - pointWidth / 2;
			int startY = touchY - pointWidth / 2;
			Rect rect = new Rect(startX, startY, startX + pointWidth, startY
					+ pointWidth);
			canvas.drawBitmap(pointBitmap, null, rect, null);
		}
	}

	public void setTop() {
		RectF rect = getBitmapRect();
		// Moves the image so its top edge lines up with the view's top; the helpers below do the
		// same for the other edges.
		postTranslate(0, -rect.top);
	}

	public void setBottom() {
		RectF rect = getBitmapRect();
		postTranslate(0, this.getHeight() - rect.bottom);
	}

	public void setLeft() {
		RectF rect = getBitmapRect();
		postTranslate(-rect.left, 0);
	}

	public void setRight() {
		RectF rect = getBitmapRect();
		postTranslate(this.getWidth() - rect.right, 0);
	}

	public void setCenter() {
		RectF rect = getBitmapRect();
		float left = -rect.left;
		float top = -rect.top;
		float right = getWidth() - rect.right;
		float bottom = getHeight() - rect.bottom;
		// Average of the two edge gaps leaves equal space on both sides; with view width 1080 and
		// image left 100, right 900, deltaX is (-100 + 180) / 2 = 40.
		float deltaX = (left + right) / 2;
		float deltaY = (top + bottom) / 2;
		postTranslate(deltaX, deltaY);
	}

	/**
	 * Straight-line distance between pointers 0 and 1 in pixels.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
	
		return (float) Math.sqrt(x * x + y * y);
	}


	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Angle of the line from pointer 1 to pointer 0, in degrees from -180 to 180.
	 */
	private float rotationAngle(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radius = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radius);
	}

}
