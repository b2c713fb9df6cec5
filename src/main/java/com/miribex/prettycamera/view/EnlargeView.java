/*
 * Pans and pinch-zooms an image in a touch-zoom base view and draws a white square marker under
 * the finger during a one-finger touch. onTouchEvent records the touch point, updates fingerMode
 * and either the saved drag point or the pinch span, and passes the result to the base class
 * through postTranslate and postScale. onDraw reads the recorded point and the showMagnifier flag
 * to place the marker. initialRect is captured at the first non-empty layout and serves as both
 * the zoom limit and the reference for resetting after a pinch.
 */
package com.miribex.prettycamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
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

/**
 * Image view that draws a small marker bitmap centred on the finger during a one-finger touch. It
 * forwards touch events to an EnlargeTouchListener and passes drag deltas and two-finger span
 * ratios to the base class (postTranslate, postScale).
 */
public class EnlargeView extends ImageViewTouchBase {

	// Touch state; fingerMode is 1 for one finger, 2 after a finger is lifted, 3 for a pinch.
	protected PointF dragPoint = new PointF();
	protected PointF pinchCenter = new PointF();
	protected int fingerMode;
	/**
	 * Distance between the first two pointers at the last pinch step. Each move divides the new
	 * span by it and then replaces it, so every zoom factor is relative to the previous move
	 * rather than to the start of the pinch.
	 */
	protected float pinchSpacing;
	/**
	 * Angle in degrees between pointer 1 and pointer 0, taken when a second pointer lands.
	 */
	protected float pinchAngle;

	private EnlargeTouchListener touchListener;

	/**
	 * Recomputed each time a drawable is set, as a third of the base class's maximum scale.
	 */
	protected float zoomStep;
	protected int touchSlop;
	protected int zoomLimit;

	protected boolean doubleTapEnabled = true;
	protected boolean scaleEnabled = true;// 是否响应缩放事件
	private boolean interactive = true;
	private int radius = 30;
	private float currentScale = 1.0f;

	/**
	 * When false, onDown, onMove and onUp are not sent to the listener; onPointerDown is sent
	 * regardless.
	 */
	protected boolean lockTouch = false;

	/**
	 * Marker image loaded from assets in init; onDraw skips it when it is null or recycled.
	 */
	private Bitmap canvasBitmap;
	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP or when a second pointer lands.
	 */
	private boolean showMagnifier = false;
	/**
	 * Primary pointer position truncated to int, written at the top of every touch event so onDraw
	 * centres the marker on it.
	 */
	private int touchX;
	private int touchY;

	/**
	 * Side length in pixels of the square marker, derived from 18dp in init.
	 */
	private int pointWidth;

	/**
	 * Bitmap bounds at the first non-empty layout; later layouts and zooms leave it unchanged.
	 */
	private RectF initialRect;

	public EnlargeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EnlargeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EnlargeView(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		super.init(context, attrs, defStyle);
		this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		this.zoomLimit = 1;
		pointWidth = ScreenInfoUtil.dip2px(getContext().getApplicationContext(), 18);
		canvasBitmap = BitmapUtil.loadFromAssets(getResources(), "enlarge_canvas_white.png");
	}

	public int getPointWidth() {
		return this.pointWidth;
	}

	public void setPointWidth(int width) {
		this.pointWidth = width;
	}

	public void setScaleEnabled(boolean enabled) {
		this.scaleEnabled = enabled;
	}

	public int getRadius() {
		return this.radius;
	}

	public boolean getDoubleTapEnabled() {
		return this.doubleTapEnabled;
	}

	@Override
	protected void setImageDrawableInternal(Drawable drawable, Matrix initial_matrix, float min_zoom, float max_zoom) {
		super.setImageDrawableInternal(drawable, initial_matrix, min_zoom, max_zoom);
		// A maximum scale of 3 gives a zoomStep of 1.
		this.zoomStep = getMaxScale() / 3;
	}

	/**
	 * 设置触摸是否被上层接受
	 */

	public void setLockTouch(boolean isLock) {
		this.lockTouch = isLock;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {

		super.setImageBitmap(bitmap);
	}

	@Override
	protected void onLayoutChanged(int top, int left, int bottom, int right) {

		super.onLayoutChanged(top, left, bottom, right);
		// Captured only while still unset or empty, so zooming and relayout never move the
		// reference that pinch limits and the reset check compare against.
		if (initialRect == null || initialRect.isEmpty()) {
			initialRect = new RectF(getBitmapRect());
		}
	}

	/**
	 * 多点触摸是否进行移动
	 */
	private boolean multiTouch = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {

			// Written before dispatch, so pointer-down and pointer-up events also update the
			// marker position from pointer 0.
			touchX = (int) event.getX();
			touchY = (int) event.getY();

			// Masking removes the pointer index bits, so POINTER_DOWN and POINTER_UP match
			// whichever finger caused them.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_UP:
				Logger.debug("ImageViewTouch", "ACTION_POINTER_UP");
				// The count still includes the finger being lifted, so 2 means one finger remains;
				// mode 2 makes the next move rebase dragPoint instead of jumping by the distance
				// between the fingers.
				if (event.getPointerCount() <= 2) {
					fingerMode = 2;
				}
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				Logger.debug("ImageViewTouch", "ACTION_POINTER_DOWN");
				multiTouch = true;
				// A pointer count of 2 or more means at least two pointers are down, so the
				// helpers' getX(1) has a pointer to read.
				if (event.getPointerCount() >= 2) {
					pinchSpacing = getPointerSpan(event);
					pinchAngle = getPointerAngle(event);
					fingerMode = 3;
					getMidPoint(pinchCenter, event);
				}
				if (touchListener != null) {
					touchListener.onPointerDown(event);
				}
				// The marker is hidden for the rest of the gesture once a second finger lands.
				showMagnifier = false;
				break;

			case MotionEvent.ACTION_DOWN:
				Logger.debug("ImageViewTouch", "ACTION_DOWN");
				// Cleared at the start of every gesture, so the post-pinch reset check on
				// ACTION_UP applies only to gestures that had a second finger.
				multiTouch = false;
				fingerMode = 1;
				dragPoint.set(event.getX(), event.getY());
				if (touchListener != null) {
					if (lockTouch) {
						touchListener.onDown(event);
					}
				}
				showMagnifier = true;
				break;

			case MotionEvent.ACTION_UP:
				Logger.debug("ImageViewTouch", "ACTION_UP");
				showMagnifier = false;
				// onUp is sent only for gestures that stayed single-finger.
				if (touchListener != null && !multiTouch) {
					if (lockTouch) {
						touchListener.onUp(event);
					}
				}
				// After a gesture that had a second finger, resetMatrix() runs if any bitmap edge now lies
				// inside the matching edge of initialRect.
				if (multiTouch) {
					// Example: initialRect (0,0,1080,1440) and a bitmap now at (20,10,1000,1300);
					// left 20 > 0, so the matrix is reset.
					RectF rect = getBitmapRect();
					if (rect.left > initialRect.left || rect.top > initialRect.top || rect.right < initialRect.right
					        || rect.bottom < initialRect.bottom) {
						resetMatrix();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				Logger.debug("ImageViewTouch", "ACTION_MOVE");
				if (fingerMode == 1) {
					if (touchListener != null) {
						if (lockTouch) {
							touchListener.onMove(event);
						}
					}
					// The delta is measured from dragPoint, which advances only after an accepted
					// translate, so refused moves accumulate into the next attempt.
					float deltaX = event.getX() - dragPoint.x;
					float deltaY = event.getY() - dragPoint.y;

					RectF bitmapRect = getBitmapRect();

					// The allowed area is the full screen width and the screen height minus a 70dp
					// band.
					float sw = ScreenInfoUtil.getScreenWidth(getContext());
					float sh = ScreenInfoUtil.getScreenHeight(getContext()) - ScreenInfoUtil.dip2px(getContext(), 70);

					// A move is refused if it would open a gap on any side. Example: left edge at
					// -50 with deltaX 60 gives 10 > 0, so the switch exits before postTranslate.
					if (bitmapRect.left + deltaX > 0 || bitmapRect.right + deltaX < sw || bitmapRect.top + deltaY > 0
					        || bitmapRect.bottom + deltaY < sh) {
						break;
					}
					Logger.info("ImageViewTouch", "deltaX: " + deltaX + ", deltaY: " + deltaY);
					postTranslate(deltaX, deltaY);
					dragPoint.set(event.getX(), event.getY());
				}
				// Rebasing on the first move after a finger lifts keeps the remaining finger's
				// position from being read as a drag.
				if (fingerMode == 2) {
					fingerMode = 1;
					dragPoint.set(event.getX(), event.getY());
				}
				if (fingerMode == 3 && scaleEnabled) {
					float span = getPointerSpan(event);
					// A zero span, when both pointers coincide, is skipped to avoid dividing by
					// zero.
					if (pinchSpacing != 0) {
						float zoom = span / pinchSpacing;
						// Ratios under 0.5 are ignored, but pinchSpacing is still updated below,
						// so the next step starts from the new span.
						if (zoom >= 0.5f) {
							float tmpScale = zoom;
							if (initialRect != null) {
								// The initial width divided by the width after scaling must stay
								// between 0.25 and 1, which keeps the image between 1x and 4x its
								// initial width. Example: initial 1000, current 1000, zoom 0.9
								// gives 1.11 > 1, so the scale becomes 1 and nothing changes.
								if (initialRect.width() / (getBitmapRect().width() * zoom) > 1
								        || initialRect.width() / (getBitmapRect().width() * zoom) < 0.25f) {
									tmpScale = 1;
								} else {
									tmpScale = zoom;
								}
							}
							// The pivot is the live midpoint of the two pointers, not pinchCenter.
							postScale(tmpScale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
						}
					}
					pinchSpacing = span;
				}
				break;
			}

		} catch (Exception e) {
			// Any exception is printed and swallowed, so the redraw and return below still happen.
			e.printStackTrace();
		}

		// Redrawing on every event lets the marker follow the finger and disappear when
		// showMagnifier clears.
		invalidate();
		// Consuming every event keeps the rest of each gesture coming to this view.
		return true;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn after the image so the marker sits on top.
		if (showMagnifier && canvasBitmap != null && !canvasBitmap.isRecycled()) {
			Rect rect = new Rect();
			// Integer halving: pointWidth 36 at touch (100,200) gives the rect (82,182,118,218).
			rect.left = touchX - pointWidth / 2;
			rect.top = touchY - pointWidth / 2;
			rect.right = touchX + pointWidth / 2;
			rect.bottom = touchY + pointWidth / 2;
			// A null source rect scales the whole marker bitmap into the square.
			canvas.drawBitmap(canvasBitmap, null, rect, null);
			Logger.verbose("ImageViewTouch", rect.toShortString());
		}
	}

	public void setOnTouchedListener(EnlargeTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	/**
	 * Example: top at -120 gives a shift of +120, putting the bitmap's top edge at view y 0.
	 */
	public void setTop() {
		float deltaY = -getBitmapRect().top;
		postTranslate(0, deltaY);
	}

	/**
	 * Shifts the bitmap vertically so its bottom edge lands on the view's bottom edge.
	 */
	public void setBottom() {
		RectF rect = getBitmapRect();
		float deltaY = getHeight() - rect.bottom;
		postTranslate(0, deltaY);
	}

	public void setLeft() {
		float deltaX = -getBitmapRect().left;
		postTranslate(deltaX, 0);
	}

	public void setRight() {
		RectF rect = getBitmapRect();
		float deltaX = getWidth() - rect.right;
		postTranslate(deltaX, 0);
	}

	/**
	 * Averages the shift that would align the left edge and the shift that would align the right
	 * edge. Example: in a 1080-wide view, left 0 and right 800 give (0+280)/2 = 140, leaving 140
	 * on each side.
	 */
	public void setCenter() {

		RectF rect = getBitmapRect();
		float deltaLeft = -rect.left;
		float deltaTop = -rect.top;

		float deltaRight = getWidth() - rect.right;
		float deltaBottom = getHeight() - rect.bottom;

		postTranslate((deltaLeft + deltaRight) / 2, (deltaTop + deltaBottom) / 2);
	}

	/**
	 * Reads pointers 0 and 1, so it needs at least two pointers down.
	 */
	private float getPointerSpan(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void getMidPoint(PointF point, MotionEvent event) {
		float x = (event.getX(0) + event.getX(1)) / 2;
		float y = (event.getY(0) + event.getY(1)) / 2;

		point.set(x, y);
	}

	/**
	 * atan2 gives a value in -180..180 degrees; pointer 0 directly right of pointer 1 gives 0.
	 */
	private float getPointerAngle(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Each callback receives the MotionEvent being handled.
	 */
	public interface EnlargeTouchListener {
		public void onUp(MotionEvent event);

		public void onDown(MotionEvent event);

		public void onPointerDown(MotionEvent event);

		public void onMove(MotionEvent event);
	}
}
