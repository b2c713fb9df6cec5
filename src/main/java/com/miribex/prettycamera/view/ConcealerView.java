/*
 * Shows a zoomable image on which a single finger paints a stroke, with pinch zoom, optional
 * panning and undo and redo of strokes. Each ACTION_DOWN starts two parallel paths: currentPath in
 * view coordinates, drawn over the view, and currentResultPath, offset from the image's on-screen
 * top-left, which getResult paints onto a scaled copy of the source bitmap. While touch is locked,
 * each down and move sends the TouchedListener a crop of that result around the finger. undo and
 * redo move Path objects between strokes and undoneStrokes and report button states through
 * RevokeListener.
 */
package com.miribex.prettycamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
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

import org.obvivex.lib.util.ScreenInfoUtil;

import photo.beautycamera.selfie.prettycamera.R;

public class ConcealerView extends ImageViewTouchBase {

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
	protected float zoomStep;
	private int radius = 30;
	protected int touchMode;
	private float defaultScale = 1.0f;
	/**
	 * Gates TouchedListener callbacks and the indicator and stroke drawn in onDraw.
	 */
	protected boolean lockTouch = false;
	private boolean multiTouch = false;
	/**
	 * Assigned only here, so getRotation always reports 0.
	 */
	private float rotation = 0.0f;
	private Bitmap pointBitmap;
	private int pointWidth;
	/**
	 * Stroke paint: round joins and caps, width equal to pointWidth, colour from the concealer
	 * path colour resource.
	 */
	private Paint paint;
	private RectF baseRect;
	private boolean touching = false;
	/**
	 * Drawing history; each ACTION_DOWN appends its view-space path, and undo and redo shuttle
	 * entries between this list and undoneStrokes.
	 */
	private List<Path> strokes;
	private List<Path> undoneStrokes;
	/**
	 * currentPath holds view coordinates for onDraw; currentResultPath holds the same points
	 * relative to the image's top-left, for getResult.
	 */
	private Path currentPath, currentResultPath;

	/**
	 * Last single-finger position in view pixels, where onDraw centres the indicator.
	 */
	private int lastX, lastY;
	/**
	 * Kept from setImageBitmap; getResult scales and paints it, and the preview callbacks are
	 * skipped while it is null or recycled.
	 */
	private Bitmap sourceBitmap;
	private int pathColor;

	public ConcealerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ConcealerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ConcealerView(Context context) {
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
		// paint is created in init(Context, AttributeSet, int). Calling this before then throws
		// NullPointerException.
		paint.setStrokeWidth(this.pointWidth);
		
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

		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		touchMode = 1;
		pointWidth = ScreenInfoUtil.dip2px(getContext().getApplicationContext(),18);
		// The stroke lists and paint are created here, so setPointWidth and any touch must come
		// after construction.
		strokes = new ArrayList<Path>();
		undoneStrokes = new ArrayList<Path>();
		pointBitmap = org.obvivex.lib.bitmap.BitmapUtil.loadFromAssets(getResources(), "canvas_point_c.png");
		
		pathColor=getResources().getColor(R.color.concealer_path_bg);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(pointWidth);
		// Rounds sharp corners between path segments with a 10 pixel radius.
		paint.setPathEffect(new CornerPathEffect(10));
		paint.setColor(pathColor);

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
	 * Reports whether undo and redo should be enabled after strokes or undoneStrokes change.
	 */
	public interface RevokeListener {
		void onUndoStateChanged(boolean undoEnabled);

		void onRedoStateChanged(boolean redoEnabled);
	}

	public interface  TouchedListener {
		void onTouchDownWithPreview(MotionEvent event,Bitmap bitmapP);
		void onTouchMoveWithPreview(MotionEvent event,Bitmap bitmapP);
		void onPointerDown(MotionEvent event);
		void onPointerUp(MotionEvent event);
		void onTouchUp(MotionEvent event);

	}

	
	
	private  TouchedListener touchedListener;
	private RevokeListener revokeListener;

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		sourceBitmap = bitmap;

	}

	/**
	 * Every event is consumed (always returns true); exceptions, e.g. from a null baseRect on
	 * release, are printed and the event is dropped.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// touch mode in j: 1 = paint stroke, 2 = resume stroke, 3 = pinch zoom
		try {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				Logger.info("ImageViewTouch", "ACTION_DOWN");
				multiTouch = false;
				fingerMode = 1;
				touching = true;
				dragPoint.set(event.getX(), event.getY());
				Point point = null;
				RectF rect = null;
				rect = getBitmapRect();

				// Touch position relative to the image's on-screen top-left, the frame used by
				// currentResultPath and the preview crop.
				point = new Point((int) (event.getX() - rect.left),
						(int) (event.getY() - rect.top));
				Logger.info("ImageViewTouch", "point: " + point.x + ", "
						+ point.y + " ====== event: " + event.getX() + ", "
						+ event.getY() + "======= " + getScale());
				// Each touch-down opens a new stroke and replaces currentResultPath, so getResult
				// holds only this latest stroke.
				currentPath = new Path();
				currentPath.moveTo(event.getX(), event.getY());
				currentResultPath = new Path();
				currentResultPath.moveTo(point.x, point.y);
				strokes.add(currentPath);
				lastX = (int) event.getX();
				lastY = (int) event.getY();
				// A new stroke drops every undone stroke, so redo is disabled and undo enabled.
				undoneStrokes.clear();
				if (null != revokeListener) {
					revokeListener.onUndoStateChanged(true);
					revokeListener.onRedoStateChanged(false);
				}
				if (null != touchedListener && lockTouch
						&& sourceBitmap != null
						&& !sourceBitmap.isRecycled()) {
					// The preview is a crop around the finger, with 212 and the image's on-screen
					// width and height as crop arguments, taken from a fresh getResult bitmap.
					touchedListener
							.onTouchDownWithPreview(
									event,
									BitmapCropUtil
											.cropAroundPoint(
													getResult(),
													point,
													212,
													(int) rect.width(),
													(int) rect.height()));
				}
				break;
			}
			case MotionEvent.ACTION_UP:
				Logger.info("ImageViewTouch", "ACTION_UP");
				touching = false;
				if (null != touchedListener && !multiTouch
						&& lockTouch
				) {
					touchedListener.onTouchUp(event);
				}
				// resetMatrix() runs only after a pinch, and only when some edge ended inside baseRect.
				if (multiTouch) {
					RectF rect = getBitmapRect();
					if (rect.left > baseRect.left || rect.top > baseRect.top
							|| rect.right < baseRect.right
							|| rect.bottom < baseRect.bottom) {
						// With no per-edge shifting here, any edge inside baseRect restores the
						// whole matrix, including scale.
						resetMatrix();

					}
				}
				invalidate();
				break;

			case MotionEvent.ACTION_MOVE:
				Logger.info("ImageViewTouch", "ACTION_MOVE");
				if (fingerMode == 1) {

					Point point1 = null;
					RectF rect = getBitmapRect();

					point1 = new Point((int) (event.getX() - rect.left),
							(int) (event.getY() - rect.top));
					Logger.info(
							"ImageViewTouch",
							"point: " + point1.x + ", " + point1.y
									+ " ====== event: " + event.getX() + ", "
									+ event.getY() + "======= " + getScale());
					// Both paths grow from the same event, one in view pixels and one relative to
					// the image.
					if (currentPath != null)
						currentPath.lineTo(event.getX(), event.getY());
					if (currentResultPath != null)
						currentResultPath.lineTo(point1.x, point1.y);
					lastX = (int) event.getX();
					lastY = (int) event.getY();
					float deltaX = event.getX() - dragPoint.x;
					float deltaY = event.getY() - dragPoint.y;
					
					float width = ScreenInfoUtil.getScreenWidth(getContext());
					float height = ScreenInfoUtil.getScreenHeight(getContext()) - ScreenInfoUtil.dip2px(getContext(), 70);
					// Painting also pans: the image follows the finger only while the move keeps
					// it covering the area from 0 to screen width and 0 to screen height minus
					// 70dp.
					if (rect.left + deltaX > 0 || rect.right + deltaX < width
							|| rect.top + deltaY > 0 || rect.bottom + deltaY  < height ){
					} else {
						Logger.debug("ImageViewTouch", "deltaX: " + deltaX+ ", deltaY: " + deltaY);
						postTranslate(deltaX, deltaY);
						dragPoint.set(event.getX(), event.getY());
					}

					invalidate();
					if (null != touchedListener && lockTouch && sourceBitmap != null&& !sourceBitmap.isRecycled()) {
						touchedListener.onTouchMoveWithPreview(
								event,
								BitmapCropUtil
										.cropAroundPoint(
												getResult(),
												point1,
												212,
												(int) rect.width(),
												(int) rect.height()));
					}

				}
				// After one of two fingers lifts, the next move only resets dragPoint and returns
				// to mode 1, so panning restarts from here instead of jumping; drawing resumes on
				// the following move on the same paths.
				if (fingerMode == 2) {
					fingerMode = 1;
					dragPoint.set(event.getX(), event.getY());
				}
				if (fingerMode == 3) {
					if (scaleEnabled) {
						float newDistance = spacing(event);
						if (pinchSpacing != 0) {
							float scale = newDistance / pinchSpacing;
							// Same clamp as a pinch anywhere here: a factor is cancelled to 1 when
							// the image would fall below baseRect width or exceed four times it,
							// and steps under 0.5 are skipped.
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
				}
				break;

			case MotionEvent.ACTION_POINTER_DOWN: {
				Logger.info("ImageViewTouch", "ACTION_POINTER_DOWN");
				multiTouch = true;
				if (event.getPointerCount() >= 2) {
					pinchSpacing = spacing(event);
					pinchAngle = rotationAngle(event);
					fingerMode = 3;
					midPoint(pinchCenter, event);
				}
				if (null != touchedListener && lockTouch) {
					this.touchedListener.onPointerDown(event);
				}

				break;
			}

			case MotionEvent.ACTION_POINTER_UP:
				Logger.info("ImageViewTouch", "ACTION_POINTER_UP");
				// The count includes the lifting finger, so exactly two means one finger stays on
				// the screen.
				if (event.getPointerCount() == 2) {
					fingerMode = 2;
				}
				if (null != touchedListener && lockTouch) {
					this.touchedListener.onPointerUp(event);
				}

				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public float getRotation() {
		return rotation;
	}

	@Override
	public void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		if (touching && lockTouch) {

			// Centres a pointWidth square on the last touch; pointWidth / 2f is truncated after
			// subtracting, so an odd width leans one pixel left or up.
			Rect rect = new Rect((int) (lastX - pointWidth / 2f),
					(int) (lastY - pointWidth / 2f),
					(int) (lastX - pointWidth / 2f) + pointWidth,
					(int) (lastY - pointWidth / 2f) + pointWidth);
			canvas.drawBitmap(pointBitmap, null, rect, null);
			Logger.info("ImageViewTouch", rect.toShortString());
			if (null != currentPath) {
				canvas.drawPath(currentPath, paint);
			}
		}
	}

	/**
	 * Allocates a new ARGB_8888 bitmap each call, sized as the source times getScale(), draws the
	 * source stretched into it and then the latest result stroke. sourceBitmap must be set; e.g. a
	 * 1000 by 800 source at scale 1.5 gives 1500 by 1200.
	 */
	public Bitmap getResult() {
		
		float scale = getScale();
		Bitmap bitmap = Bitmap.createBitmap(
				(int) (sourceBitmap.getWidth() * scale),(int) (sourceBitmap.getHeight() * scale), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
	
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

		canvas.drawBitmap(sourceBitmap, null, rect, null);
		if (null != currentResultPath) {
			canvas.drawPath(currentResultPath, paint);
		}
		return bitmap;
	}

	public void undo() {
		// Moves the newest stroke to undoneStrokes; redo turns on, and undo turns off once no
		// strokes remain. Nothing is reported when the list is empty.
		if (strokes.size() > 0) {
			undoneStrokes.add(strokes.remove(strokes.size() - 1));
			if (null != revokeListener) {
				revokeListener.onRedoStateChanged(true);
				if (strokes.size() == 0) {
					revokeListener.onUndoStateChanged(false);
				}
			}
		}

	}

	public void redo() {
		if (undoneStrokes.size() > 0) {
			// Mirror of undo: restores the most recently undone stroke, enables undo, and disables
			// redo once nothing is left to redo.
			strokes.add(undoneStrokes.remove(undoneStrokes.size() - 1));
			if (null != revokeListener) {
				revokeListener.onUndoStateChanged(true);
				if (undoneStrokes.size() == 0) {
					revokeListener.onRedoStateChanged(false);
				}
			}
		}

	}

	public void setOnRevokeListener(RevokeListener listener) {
		this.revokeListener = listener;
	}

	public void setOnTouchedListener(TouchedListener listener) {
		this.touchedListener = listener;
	}

	public void setTop() {
		RectF rect = getBitmapRect();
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
		// Average of the two edge gaps, so equal space remains on both sides after the shift.
		float deltaX = (left + right) / 2;
		float deltaY = (top + bottom) / 2;
		postTranslate(deltaX, deltaY);
	}

	/**
	 * Straight-line distance between pointers 0 and 1 in pixels; the pinch ratio divides new by
	 * old values of this.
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
