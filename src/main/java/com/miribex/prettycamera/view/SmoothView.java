/*
 * Displays a bitmap in a zoomable image view where, in touch mode, one finger traces a stroke over
 * the image and two fingers pinch to zoom. onTouchEvent drives everything: a first-finger down
 * starts a view-space path and a parallel image-relative path, each move extends both and carves
 * the stroke into an off-screen mask, and lifting the finger stores it in pathList. On down and
 * move the listener gets a crop of getResult(), which is the source at the current zoom with the
 * image-relative path painted on it. srcBitmap must be set first, and one Paint is shared and
 * reconfigured by the mask, getResult and onDraw.
 */
package com.miribex.prettycamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.miribex.prettycamera.utils.BitmapCropUtil;
import com.miribex.prettycamera.utils.Logger;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.bitmap.BitmapUtil;

public class SmoothView extends ImageViewTouchBase {

	// Touch state; fingerMode is 1 for one finger, 2 after a finger is lifted, 3 for a pinch.
	protected PointF dragPoint = new PointF();
	/**
	 * Midpoint of the first two pointers, captured when a second finger goes down.
	 */
	protected PointF pinchCenter = new PointF();
	protected int fingerMode;
	/**
	 * Distance between the first two pointers, replaced after every pinch move, so each move
	 * scales by its ratio to the previous move rather than to the gesture start.
	 */
	protected float pinchSpacing;
	/**
	 * Angle in degrees of the line between the first two pointers, captured on second finger down.
	 */
	protected float pinchAngle;
	protected int scaleMode;
	protected float stepScale;

	public SmoothView(Context context) {
		super(context);
	}

	public SmoothView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmoothView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		super.init(context, attrs, defStyle);
		this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		scaleMode = 1;
		// Pointer icon drawn under the finger while a stroke is in progress.
		pointerBitmap = BitmapUtil.loadFromAssets(getResources(), "canvas_point_a.png");
		// Default stroke width is 12 dp in pixels; it also sets the pointer icon's size in onDraw.
		pathWidth = org.obvivex.lib.util.ScreenInfoUtil.dip2px(getContext().getApplicationContext(), 12);
		pathList = new ArrayList<>();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(pathWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// A corner radius of 20 rounds the joints between the short line segments that moves add.
		paint.setPathEffect(new CornerPathEffect(20));
	}

	// The scale step is a third of the maximum scale.
	@Override
	protected void setImageDrawableInternal(Drawable bitmap, Matrix matrix, float viewWidth, float viewHeight) {
		super.setImageDrawableInternal(bitmap, matrix, viewWidth, viewHeight);
		stepScale = getMaxScale() / 3;
	}

	private Bitmap srcBitmap;

	/**
	 * srcBitmap is both what is displayed and what getResult and the mask are rendered from.
	 */
	public void setSrcBitmap(Bitmap src) {
		this.srcBitmap = src;
		setImageBitmap(src);
		invalidate();
	}

	// 笔画宽度
	private int pathWidth;

	/**
	 * Applies to strokes stored afterwards and to the paint the next time onDraw resets it while
	 * drawing.
	 */
	public void setPathWidth(int w) {
		this.pathWidth = w;
	}

	// 背景去痘图片
	private Bitmap acneBitmap;

	public void setBottomRemovedAcneBmp(Bitmap bmp) {
		this.acneBitmap = bmp;
		invalidate();
	}

	// 触摸是否开启
	private boolean touchMode = false;

	/**
	 * 
	 * @param touchMode
	 *            true为单指触摸绘制，false为多指触摸缩放图片。
	 */
	public void setTouchMode(boolean touchMode) {
		this.touchMode = touchMode;
		// Leaving drawing mode discards all strokes and the mask; drawCanvas is cleared with
		// pathBitmap so updateMask rebuilds both together instead of drawing through a canvas on a
		// recycled bitmap.
		if (!this.touchMode) {
			pathList.clear();
			if (pathBitmap != null) {
				if (!pathBitmap.isRecycled()) {
					pathBitmap.recycle();
				}
				pathBitmap = null;
				drawCanvas = null;
			}
		}
		invalidate();
	}

	/**
	 * Gates pinch zoom in ACTION_MOVE.
	 */
	protected boolean scaleEnabled = true;

	protected boolean touchLocked = false;

	/**
	 * While locked, onTouchEvent returns false, so events are neither handled nor consumed.
	 */
	public void setLockTouch(boolean lock) {
		this.touchLocked = lock;
	}

	/**
	 * Set by a second finger and cleared on the next first down; it keeps the stroke from being
	 * stored on up and triggers the bounds check.
	 */
	protected boolean multiTouch = false;
	/**
	 * Last finger position in view pixels, used to center the pointer icon.
	 */
	protected int lastX;
	protected int lastY;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.touchLocked)
			return false;
		try {
			// Masking strips the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
			// finger.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				Logger.info("ImageViewTouch", "ACTION_DOWN");
				multiTouch = false;
				fingerMode = 1;
				dragPoint.set(event.getX(), event.getY());
				drawing = true;
				lastX = (int) event.getX();
				lastY = (int) event.getY();

				RectF newRect = getBitmapRect();
				// Touch position relative to the displayed image's top-left, matching getResult's
				// scaled size; a rect at (40, 100) and a touch at (140, 300) give (100, 200).
				Point p = new Point((int) (event.getX() - newRect.left), (int) (event.getY() - newRect.top));
				Logger.info("ImageViewTouch",
						"point: " + p.x + ", " + p.y + " ====== event: " + event.getX() + ", " + event.getY()
								+ "======= " + getScale());
				// Paths start only in touch mode with a listener set; otherwise currentPath and
				// pointPath keep their previous objects.
				if (dragListener != null && touchMode) {
					Bitmap bmp = BitmapCropUtil.cropAround(getResult(), p, 2 * 106, (int) newRect.width(),
							(int) newRect.height());
					dragListener.onDragStart(event, bmp);
					// currentPath is in view coordinates for onDraw and the mask, while pointPath
					// is image-relative for getResult.
					currentPath = new Path();
					currentPath.moveTo(event.getX(), event.getY());
					pointPath = new Path();
					pointPath.moveTo(p.x, p.y);
				}

				invalidate();
				break;

			case MotionEvent.ACTION_UP:
				Logger.info("ImageViewTouch", "ACTION_UP");
				drawing = false;
				// A stroke touched by a second finger during the gesture is dropped.
				if (dragListener != null && !multiTouch && touchMode) {
					if (currentPath != null) {
						// The next down replaces currentPath with a new Path, so the stored object
						// is not extended later.
						pathList.add(new StrokePath(currentPath, pathWidth));
					}
					dragListener.onDragEnd(event);
				}
				// After a multi-finger gesture, resetMatrix() runs if any edge has moved inside the rect
				// captured at first layout.
				if (multiTouch) {
					RectF newRectF = getBitmapRect();
					if (newRectF.left > initialRect.left || newRectF.top > initialRect.top
							|| newRectF.right < initialRect.right || newRectF.bottom < initialRect.bottom) {
						resetMatrix();
					}
				}
				invalidate();
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				Logger.info("ImageViewTouch", "ACTION_POINTER_DOWN");
				multiTouch = true;
				drawing = false;
				if (event.getPointerCount() >= 2) {
					pinchSpacing = getFingerSpacing(event);
					pinchAngle = getFingerAngle(event);
					fingerMode = 3;
					setMidpoint(pinchCenter, event);
				}
				// The listener hears a second finger even outside touch mode.
				if (dragListener != null) {
					dragListener.onSecondPointerDown(event);
				}
				invalidate();
				break;

			case MotionEvent.ACTION_POINTER_UP:
				Logger.info("ImageViewTouch", "ACTION_POINTER_UP");
				// Mode 2 makes the next move re-anchor dragPoint instead of panning by the jump to
				// the remaining finger.
				fingerMode = 2;
				break;

			case MotionEvent.ACTION_MOVE:
				Logger.info("ImageViewTouch", "ACTION_MOVE");
				if (fingerMode == 1) {
					lastX = (int) event.getX();
					lastY = (int) event.getY();

					RectF bitmapRect = getBitmapRect();
					Point point = new Point((int) (event.getX() - bitmapRect.left),
							(int) (event.getY() - bitmapRect.top));
					Logger.info("ImageViewTouch", "point: " + point.x + ", " + point.y + " ====== event: " + event.getX()
							+ ", " + event.getY() + "======= " + getScale());
					if (pointPath != null) {
						// pointPath is extended before the crop below is taken, so the crop
						// includes the newest segment.
						pointPath.lineTo(point.x, point.y);
					}
					if (dragListener != null && touchMode) {
						Bitmap bmp = BitmapCropUtil.cropAround(getResult(), point, 2 * 106, (int) bitmapRect.width(),
								(int) bitmapRect.height());
						dragListener.onDragMove(event, bmp);
						if (currentPath != null) {
							currentPath.lineTo(event.getX(), event.getY());
							updateMask();
						}
					}
					newRect = getBitmapRect();
					// dragPoint only moves when a translate is applied, so rejected moves add up
					// into the next delta.
					float deltaX = event.getX() - dragPoint.x;
					float deltaY = event.getY() - dragPoint.y;

					// Pan only while the image still covers the visible area.
					boolean result1 = true;
					boolean result2 = true;
					float TAB_MARGIN = 70;
					float w = org.obvivex.lib.util.ScreenInfoUtil.getScreenWidth(getContext());
					// Visible height is the screen height minus 70 dp.
					float height = org.obvivex.lib.util.ScreenInfoUtil.getScreenHeight(getContext())
							- org.obvivex.lib.util.ScreenInfoUtil.dip2px(getContext(), TAB_MARGIN);
					// Any move that would pull an edge inside the visible area is rejected on that
					// axis; with left at -30 and deltaX 50, left would become 20, so the whole pan
					// is skipped, even if the other axis passes.
					if (newRect.left + deltaX > 0)
						result1 = false;
					if (newRect.right + deltaX < w)
						result1 = false;
					if (newRect.top + deltaY > 0)
						result2 = false;
					if (newRect.bottom + deltaY < height)
						result2 = false;

					if (result1 && result2) {
						Logger.debug("ImageViewTouch", "deltaX: " + deltaX + ", deltaY: " + deltaY);
						postTranslate(deltaX, deltaY);
						dragPoint.set(event.getX(), event.getY());
					}
				}
				if (fingerMode == 2) {
					fingerMode = 1;
					dragPoint.set(event.getX(), event.getY());
				}
				if (fingerMode == 3) {
					if (scaleEnabled) {
						float newFingerSpacing = getFingerSpacing(event);

						// Skips division when both fingers start at the same spot.
						if (pinchSpacing != 0) {
							float scale = newFingerSpacing / pinchSpacing;
							// A shrink factor below 0.5 in a single move is ignored.
							if (scale >= 0.5f) {
								// The initial width divided by the new width must stay within 0.25
								// to 1, keeping the display between 1x and 4x; with 1000 initial,
								// 2000 current and scale 2.5, 1000 / 5000 = 0.2, so scale becomes
								// 1.
								if (initialRect != null && !initialRect.isEmpty()) {
									if (initialRect.width() / (getBitmapRect().width() * scale) > 1
											|| initialRect.width() / (getBitmapRect().width() * scale) < 0.25f)
										scale = 1;
								}

								// Zoom pivots on the midpoint of the two fingers at this move.
								postScale(scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
								invalidate();
							}
						}
						// Updated even when the scale was rejected, so the next ratio is relative
						// to this move.
						pinchSpacing = newFingerSpacing;
					}
				}

				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Receives the single-finger gesture; the bitmaps are crops of getResult around the finger's
	 * image-relative point.
	 */
	public interface SingleDragListener {
		public void onDragMove(MotionEvent event, Bitmap bmp);

		public void onDragStart(MotionEvent event, Bitmap bmp);

		public void onDragEnd(MotionEvent event);

		public void onSecondPointerDown(MotionEvent event);
	}

	private SingleDragListener dragListener;

	/**
	 * Allocates a new bitmap on every call at the source size times the current scale; 1000x800 at
	 * scale 1.5 gives 1500x1200, with pointPath drawn using the shared paint as last configured.
	 */
	private Bitmap getResult() {
		float scale = getScale();
		Bitmap resultBmp = Bitmap.createBitmap((int) (srcBitmap.getWidth() * scale),
				(int) (srcBitmap.getHeight() * scale), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBmp);

		canvas.drawBitmap(srcBitmap, null, new RectF(0, 0, resultBmp.getWidth(), resultBmp.getHeight()), null);

		if (pointPath != null) {
			canvas.drawPath(pointPath, paint);
		}
		return resultBmp;

	}

	Paint paint;
	public Path currentPath;
	/**
	 * Finished strokes; cleared when touch mode is turned off, and getPathList hands out this same
	 * list.
	 */
	private List<StrokePath> pathList;
	/**
	 * Mask sized to the displayed image rect at its first use and not resized when zooming.
	 */
	private Bitmap pathBitmap;
	private Canvas drawCanvas;

	/**
	 * On first use, copies the source into the mask. It then redraws the whole currentPath with
	 * DST_IN in a transparent color, which multiplies the destination by the source alpha of zero,
	 * clearing the stroke area and leaving pixels outside the stroke untouched. Translating by the
	 * rect's top-left maps view coordinates onto the mask.
	 */
	private void updateMask() {
		if (pathBitmap == null) {
			pathBitmap = Bitmap.createBitmap((int) getBitmapRect().width(), (int) getBitmapRect().height(),
					Bitmap.Config.ARGB_8888);
		}
		if (drawCanvas == null) {
			drawCanvas = new Canvas(pathBitmap);
			drawCanvas.drawBitmap(srcBitmap, null, new RectF(0, 0, pathBitmap.getWidth(), pathBitmap.getHeight()), paint);
		}
		// Leaves the shared paint in DST_IN until onDraw's reset.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		paint.setColor(Color.TRANSPARENT);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setPathEffect(new CornerPathEffect(20));
		RectF maskRect = getBitmapRect();
		drawCanvas.save();
		drawCanvas.translate(-maskRect.left, -maskRect.top);
		drawCanvas.drawPath(currentPath, paint);
		drawCanvas.restore();
		invalidate();
	}

	public int getPathListSize() {
		return pathList.size();
	}

	public List<StrokePath> getPathList() {
		return pathList;
	}

	public void setOnSingleDragListener(SingleDragListener dragListener) {
		this.dragListener = dragListener;
	}

	protected int touchSlop;
	private Path pointPath;

	private RectF initialRect;

	@Override
	protected void onLayoutChanged(int l, int t, int r, int b) {
		super.onLayoutChanged(l, t, r, b);
		// Captured once, at the first layout with a non-empty rect; it bounds pinch zoom and the
		// reset check.
		if (initialRect == null || initialRect.isEmpty())
			initialRect = new RectF(getBitmapRect());

	}

	private Bitmap pointerBitmap;
	private boolean drawing = false;

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (touchMode) {
			Logger.info("ImageViewTouch", new RectF(getBitmapRect()).toShortString() + "=========="
					+ getBitmapRect().toShortString() + "============" + initialRect.toShortString());
			if (drawing) {
				// Square of side pathWidth centered on the finger; pathWidth 36 at (200, 300)
				// gives (182, 282, 218, 318).
				Rect outRect = new Rect(lastX - pathWidth / 2, lastY - pathWidth / 2,
						lastX - pathWidth / 2 + pathWidth, lastY - pathWidth / 2 + pathWidth);
				canvas.drawBitmap(pointerBitmap, null, outRect, null);

				// Reset clears the DST_IN mode left by updateMask before the translucent white
				// preview stroke.
				paint.reset();
				paint.setAntiAlias(true);
				paint.setStrokeWidth(pathWidth);
				paint.setColor(Color.parseColor("#66FFFFFF"));
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeJoin(Paint.Join.ROUND);
				paint.setStrokeCap(Paint.Cap.ROUND);
				paint.setPathEffect(new CornerPathEffect(20));
				if (currentPath != null) {
					canvas.drawPath(currentPath, paint);
				}
			}

		} else {
			Logger.info("ImageViewTouch", getBitmapRect().toShortString() + "============" + initialRect.toShortString());
		}

	}

	/**
	 * Distance between pointers 0 and 1; (0, 0) and (30, 40) give 50.
	 */
	private float getFingerSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void setMidpoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * atan2 result converted to degrees, within -180 to 180.
	 */
	private float getFingerAngle(MotionEvent event) {
		double deltaX = event.getX(0) - event.getX(1);
		double deltaY = event.getY(0) - event.getY(1);
		double radius = Math.atan2(deltaY, deltaX);
		return (float) Math.toDegrees(radius);
	}
}
