/*
 * Pans and pinch-zooms an image in a touch-zoom base view. onTouchEvent tracks fingerMode, the
 * saved drag point and the pinch span, and passes drag deltas and span ratios to postTranslate and
 * postScale. initialRect, captured at the first non-empty layout, limits zoom to between 1x and 4x
 * its width and triggers resetMatrix after a pinch leaves a gap. Listener callbacks for down, move
 * and up fire only while lockTouch is set.
 */
package com.miribex.prettycamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.miribex.prettycamera.utils.Logger;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import org.obvivex.lib.util.ScreenInfoUtil;

public class NormalView extends ImageViewTouchBase {

	// Touch state; fingerMode is 1 for one finger, 2 after a finger is lifted, 3 for a pinch.
	protected PointF dragPoint = new PointF();
	protected PointF pinchCenter = new PointF();
	protected int fingerMode;
	/**
	 * Span between the first two pointers at the last pinch step, replaced on every move so each
	 * zoom ratio is incremental.
	 */
	protected float pinchSpacing;
	/**
	 * Angle in degrees between the first two pointers, recorded when a second finger lands.
	 */
	protected float pinchAngle;
	
	private NormalTouchListener touchListener;
	
	/**
	 * Set to a third of the maximum scale whenever a drawable is set.
	 */
	protected float zoomStep;
	protected int touchSlop;
	protected int zoomLimit;

	protected boolean doubleTapEnabled = true;
	protected boolean scaleEnabled = true;//是否响应缩放事件
	private boolean interactive = true;
	private int radius = 30;
	private float currentScale = 1.0f;
	
	/**
	 * When false, onDown, onMove and onUp are withheld from the listener; onPointerDown is always
	 * sent.
	 */
	protected boolean lockTouch = false;

	private int pointWidth;

	/**
	 * Bitmap bounds taken at the first non-empty layout; serves as the zoom and reset reference.
	 */
	private RectF initialRect;
	
	public NormalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NormalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NormalView(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		super.init(context, attrs, defStyle);
		this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		this.zoomLimit = 1;
		pointWidth = ScreenInfoUtil.dip2px(getContext().getApplicationContext(), 18);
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
		// A maximum scale of 3 gives a step of 1.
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
		// Only the first non-empty bounds are kept, so later zooms and relayouts do not shift the
		// reference.
		if (initialRect==null||initialRect.isEmpty()) {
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
			
			// Masking removes the pointer index so secondary-pointer events match regardless of
			// which finger moved.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_UP:
				Logger.debug("ImageViewTouch", "ACTION_POINTER_UP");
				// The count includes the lifting finger, so 2 means one finger stays down; mode 2
				// makes the next move rebase dragPoint.
				if (event.getPointerCount() == 2) {
					fingerMode = 2;
				}
				break;
			
			case MotionEvent.ACTION_POINTER_DOWN:
				Logger.debug("ImageViewTouch", "ACTION_POINTER_DOWN");
				// Marks the gesture so that single-finger onUp is withheld and the reset check
				// runs on release.
				multiTouch = true;
				// A pointer count of 2 or more guarantees the second pointer read by the span,
				// angle and midpoint helpers.
				if (event.getPointerCount() >= 2) {
					pinchSpacing = getPointerSpan(event);
					pinchAngle = getPointerAngle(event);
					fingerMode = 3;
					getMidPoint(pinchCenter, event);
				}
				if (touchListener!=null) {
					touchListener.onPointerDown(event);
				}
				
				break;
				
			case MotionEvent.ACTION_DOWN:
				Logger.debug("ImageViewTouch", "ACTION_DOWN");
				// Reset for each new gesture so the reset check applies only to gestures that had
				// a second finger.
				multiTouch = false;
				fingerMode = 1;
				dragPoint.set(event.getX(), event.getY());
				if (touchListener!=null) {
					if (lockTouch) {
						touchListener.onDown(event);
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				Logger.debug("ImageViewTouch", "ACTION_UP");
				if (touchListener!=null&&!multiTouch) {
					if (lockTouch) {
						touchListener.onUp(event);
					}
				}
				// After any gesture with a second finger, resetMatrix() runs if a bitmap edge has moved
				// inside initialRect.
				if (multiTouch) {
					// Example: initialRect (0,0,1080,1440) and a bitmap rect with top 30 give 30 >
					// 0, so the matrix is reset.
					RectF rect = getBitmapRect();
					if (rect.left>initialRect.left||rect.top>initialRect.top||rect.right<initialRect.right||rect.bottom<initialRect.bottom) {
						resetMatrix();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				Logger.debug("ImageViewTouch", "ACTION_MOVE");
				if (fingerMode == 1) {
					if (touchListener!=null) {
						if (lockTouch) {
							touchListener.onMove(event);
						}
					}
					// The delta is taken from dragPoint, which moves only after an accepted
					// translate, so refused moves accumulate.
					float deltaX = event.getX() - dragPoint.x;
					float deltaY = event.getY() - dragPoint.y;
					
					RectF bitmapRect = getBitmapRect();
					
					float sw = ScreenInfoUtil.getScreenWidth(getContext());
					// The vertical limit is the screen height minus a 70dp band.
					float sh = ScreenInfoUtil.getScreenHeight(getContext())-ScreenInfoUtil.dip2px(getContext(), 70);
					
					// The move is refused if any edge would come inside the screen area. Example:
					// right edge at 1100 on a 1080 screen with deltaX -30 gives 1070 < 1080, so it
					// is refused.
					if (bitmapRect.left+deltaX>0 || bitmapRect.right+deltaX<sw ||
							bitmapRect.top+deltaY>0 || bitmapRect.bottom+deltaY<sh) {
						break;
					}
					Logger.info("ImageViewTouch", "deltaX: "+deltaX+", deltaY: "+deltaY);
					postTranslate(deltaX, deltaY);
					dragPoint.set(event.getX(), event.getY());
				}
				// Rebasing to the remaining finger prevents a jump equal to the distance between
				// the two fingers.
				if (fingerMode == 2) {
					fingerMode = 1;
					dragPoint.set(event.getX(), event.getY());
				}
				if (fingerMode == 3&&scaleEnabled) {
					float span = getPointerSpan(event);
					// A zero span, from coincident pointers, is skipped so no division by zero
					// occurs.
					if (pinchSpacing != 0) {
						float zoom = span / pinchSpacing;
						if (zoom>=0.5f) {
							float tmpScale = zoom;
							if (initialRect!=null) {
								// The allowed range keeps the image width between 1x and 4x the
								// initial width. Example: initial 1000, current 3800, zoom 1.1
								// gives 0.239 < 0.25, so the scale becomes 1.
								if (initialRect.width()/(getBitmapRect().width()*zoom)>1 || initialRect.width()/(getBitmapRect().width()*zoom)<0.25f) {
									tmpScale = 1;
								}else {
									tmpScale = zoom;
								}
							}
							// Scales about the current midpoint of pointers 0 and 1.
							postScale(tmpScale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
						}
					}
					pinchSpacing = span;
				}
				break;
			}

		} catch (Exception e) {
			// Exceptions are printed and swallowed, and the event is still reported as consumed.
			e.printStackTrace();
		}
		
		
		// Returning true keeps the remaining events of the gesture coming to this view.
		return true;
	}

	public void setOnTouchedListener(NormalTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	public void setTop(){
		// Example: top at -120 translates by +120, pinning the top edge to view y 0.
		float deltaY = -getBitmapRect().top;
		postTranslate(0, deltaY);
	}
	
	public void setBottom(){
		RectF rect = getBitmapRect();
		float deltaY = getHeight()-rect.bottom;
		postTranslate(0, deltaY);
	}
	
	public void setLeft(){
		// Shifts the bitmap horizontally so its left edge sits at view x 0.
		float deltaX = -getBitmapRect().left;
		postTranslate(deltaX, 0);
	}
	
	public void setRight(){
		RectF rect = getBitmapRect();
		float deltaX = getWidth()-rect.right;
		postTranslate(deltaX, 0);
	}
	
	public void setCenter(){
		
		RectF rect = getBitmapRect();
		float deltaLeft = -rect.left;
		float deltaTop = -rect.top;
		
		float deltaRight = getWidth()-rect.right;
		float deltaBottom = getHeight()-rect.bottom;
		
		// Averages the left-align and right-align shifts. Example: rect top 0, bottom 1200 in a
		// 1600-tall view gives (0+400)/2 = 200 down.
		postTranslate((deltaLeft+deltaRight)/2, (deltaTop+deltaBottom)/2);
	}
	
	/**
	 * Uses pointer indices 0 and 1, so at least two pointers must be down.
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
	 * Returns a value in -180..180 degrees from atan2 of the pointer 0 minus pointer 1 offsets.
	 */
	private float getPointerAngle(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}
	
	public interface NormalTouchListener{
		public void onUp(MotionEvent event);
		public void onDown(MotionEvent event);
		public void onPointerDown(MotionEvent event);
		public void onMove(MotionEvent event);
	}
}
