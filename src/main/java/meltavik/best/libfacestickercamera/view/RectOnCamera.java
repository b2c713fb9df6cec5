/*
 * Transparent overlay that turns touches into camera gestures and draws a focus-ring animation.
 * Pinches report incremental distance changes through changeZoomEvent, and a long horizontal drag
 * reports singleMoveX. On release, a vertical swipe, a horizontal swipe or a tap is reported, and
 * a tap also moves the ring to the touch point. onDraw animates the ring at centerPoint, keeping
 * its timing in mStartTime. setIAutoFocus must be called before touches arrive, because the
 * callbacks are invoked without a null check.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.obvivex.lib.util.ScreenInfoUtil;

 public class RectOnCamera extends View{

	 private static final String TAG = "RectOnCamera";

	 private Paint mPaint;
	 private int mScreenWidth;
	 private int mScreenHeight;

	 /**
	  * -1 means idle: onDraw stores the current uptime here on the first frame and resets it to -1
	  * when the animation completes.
	  */
	 private long mStartTime = -1;
	 private long mStartOffset = 0;
	 /**
	  * Because onDraw multiplies by 3, the ring animation actually lasts mDuration / 3, about 667
	  * ms.
	  */
	 private long mDuration = 2000;

	 private RectF mRectF;


	 private Point centerPoint;
	 /**
	  * Outer ring radius, 10% of the screen width, for example 108 px on a 1080 px wide screen.
	  */
	 private int radio;

	 private IAutoFocus mIAutoFocus;

	 private boolean next;

	 private PointF startPoint = new PointF();
	 /**
	  * Minimum finger travel in pixels, checked on release, for a gesture to count as a swipe
	  * rather than a tap.
	  */
	 private int mTouchSlideDis = 100;//上滑距离

	 public RectOnCamera(Context context) {
		 this(context, null);
	 }

	 public RectOnCamera(Context context, AttributeSet attrs) {
		 this(context, attrs, 0);
	 }

	 public RectOnCamera(Context context, AttributeSet attrs, int defStyleAttr) {
		 super(context, attrs, defStyleAttr);
		 getScreenMetrix(context);
		 initView(context);
	 }

	 /**
	  * 获取屏幕分辨率
	  * @param context
	  */
	 private void getScreenMetrix(Context context) {
		 WindowManager WM = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		 DisplayMetrics outMetrics = new DisplayMetrics();
		 WM.getDefaultDisplay().getMetrics(outMetrics);
		 mScreenWidth = outMetrics.widthPixels;
		 mScreenHeight = outMetrics.heightPixels;
	 }

	 private void initView(Context context) {
		 mPaint = new Paint();
		 mPaint.setAntiAlias(true);//去齿
		 mPaint.setDither(true); //防抖
		 mPaint.setColor(Color.RED);//设置颜色
		 mPaint.setStrokeWidth(5); //设置空心的宽度
		 mPaint.setStyle(Paint.Style.STROKE);//空心
		 // The ring starts at the screen centre, so the first draw after creation animates there.
		 centerPoint = new Point(mScreenWidth/2,mScreenHeight/2);
		 radio = (int) (mScreenWidth * 0.1);
		 seekBarHeight = ScreenInfoUtil.dip2px(getContext(),60);
	 }
	 /**
	  * Wipes the given canvas to transparent with CLEAR and requests a redraw.
	  */
	 public void clear(Canvas canvas) {
		 Paint mPaint = new Paint();
		 mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		 canvas.drawPaint(mPaint);
		 // Change mode to draw
		 mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		 invalidate();
	 }
	 @Override
	 protected void onDraw(Canvas canvas) {
		 super.onDraw(canvas);
		 mPaint.setColor(Color.RED);
		 mPaint.setColor(Color.WHITE);

		 // 如果是停止则重置时间
		 if (mStartTime == -1) {
			 //获取开机以来的时间（毫秒，不含深度睡眠）
			 mStartTime = SystemClock.uptimeMillis();
		 }

		 // Progress is elapsed uptime divided by mDuration, times 3, clamped to [0, 1]. It reaches
		 // 1 after about 667 ms, and the else branch then ends the animation and stops the
		 // invalidate loop.
		 float normalizedTime = 0;
		 // 播放时长time
		 float time = SystemClock.uptimeMillis() - mStartTime - mStartOffset;
		 // 判断是否已开始播放
		 if (time >= 0) {
			 // 判断是否设置时长，mDuration为动画时长
			 if (mDuration > 0) {
				 // （播放时长 / 动画时长）* 动画循环次数
				 normalizedTime = (time / (float) mDuration) * 3;
				 // 取最小值作为时间，当运行到某一时刻播放时间大于动画时长时，取1.0f作为当前动画时间
				 normalizedTime = Math.min(normalizedTime, 1.0f);
				 //取最大值作为时间，响应某一时刻播放时间小于动画时长时，将开始值0.0f作为当前动画时间
				 normalizedTime = Math.max(normalizedTime, 0.0f);
			 }
		 }

		 // normalizedTime在[0, 1.0]之间循环
		 if (normalizedTime >= 0.0f && normalizedTime < 1.0f ) {
			 canvas.save();//保存

			 // The outer ring keeps a fixed radius; the inner one below grows and then shrinks.
			 canvas.drawCircle(centerPoint.x, centerPoint.y, radio, mPaint);
			 // 控制逻辑
			 if (normalizedTime < 0.5){//扩展，关闭
				 // The integer parts are computed first: with radio 108, 108*5/12 = 45 and
				 // 108*3/12 = 27, so the inner radius grows from 45 at t = 0 to nearly 72 at t =
				 // 0.5.
				 canvas.drawCircle(centerPoint.x, centerPoint.y, radio * 5 / 12 + radio * 3 / 12 * normalizedTime * 2, mPaint);
			 } else{
				 // Shrinks back: at t = 0.5 it is about 72 - 27 * 0.02 ≈ 71.5, and just below t =
				 // 1 about 72 - 27 * 1.02 ≈ 44.5.
				 canvas.drawCircle(centerPoint.x, centerPoint.y, radio * 8 / 12 - radio * 3 / 12 * (normalizedTime - 0.49f) * 2, mPaint);
			 }

			 // 重绘更新动画
			 invalidate();
		 } else {
			 // 动画结束，标记动画状态
			 mStartTime = -1;
		 }
	 }

	 /**
	  * Recomputed on every event; when true, the single-finger switch below is skipped for that
	  * event.
	  */
	 private boolean isZoom = false;
	 /**
	  * False from the start of a pinch until the next ACTION_UP, which it consumes, so lifting the
	  * last finger after a pinch is taken as neither a tap nor a swipe.
	  */
	 private boolean isZoomEnd = true;
	 @Override
	 public boolean onTouchEvent(MotionEvent event) {
		 //用户放下的手指的个数
		 int points = event.getPointerCount();

		 int action = event.getAction();
		 isZoom = false;
		 // The second finger going down starts a pinch and records the finger distance.
		 // Zoom-by-touch is reported only if both fingers are above the line mScreenHeight * 3/4 -
		 // seekBarHeight, for example 1920 * 0.75 - 180 = 1260 when seekBarHeight is 180 px.
		 if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN && 2 == points) {
			 int[] p = new int[points];
			 for (int i = 0; i < points; i++) {
				 float x = event.getX(i);
				 float y = event.getY(i);
				 p[i] = (int)x;
				 p[i] = (int)y;
			 }

			 int s = Math.abs((int) event.getX(0) - (int) event.getX(1));
			 int o = Math.abs((int) event.getY(0) - (int) event.getY(1));
			 //触屏时两个点的距离
			 nLenStart = Math.sqrt(s * s + o * o);
			 // Baseline for the first move's delta.
			 mBeforeLen = nLenStart;
			 isZoom = true;
			 isZoomEnd = false;

			 if(event.getY(0) < mScreenHeight / 4.0f * 3.0f - seekBarHeight && event.getY(1) < mScreenHeight / 4.0f * 3.0f - seekBarHeight){
				 mIAutoFocus.isZoomByTouchEvent(true);
			 }

		 }
		 //两指缩放
		 else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE && 2 == points) {
			 int[] p = new int[points];
			 for (int i = 0; i < points; i++) {
				 float x = event.getX(i);
				 float y = event.getY(i);
				 p[i] = (int)x;
				 p[i] = (int)y;
			 }

			 int s = Math.abs((int) event.getX(0) - (int) event.getX(1));
			 int o = Math.abs((int) event.getY(0) - (int) event.getY(1));
			 //触屏时两个点的距离
			 double nLenEnd = Math.sqrt(s * s + o * o);
			 double nT = 0;
			 // Each move reports the signed change since the previous move: fingers going from 300
			 // to 320 px apart report +20, and then going to 310 report -10.
			 if (mBeforeLen > nLenEnd) {
				 nT = -(mBeforeLen - nLenEnd);
				 mIAutoFocus.changeZoomEvent(nT);

			 } else {
				 nT = (nLenEnd - mBeforeLen);
				 mIAutoFocus.changeZoomEvent(nT);

			 }
			 // Advancing the baseline keeps the deltas incremental rather than cumulative from the
			 // pinch start.
			 mBeforeLen = nLenEnd;
			 isZoom = true;
			 isZoomEnd = false;
		 }
		 else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP && 2 == points) {
			 // Ends touch zooming when one of the two fingers lifts.
			 mIAutoFocus.isZoomByTouchEvent(false);
		 }

		 //双指缩放时下面的设置不要用，不然比如分两个焦点时会出现双跳
		 if(!isZoom){
			 // Compares the raw action; pointer-down and pointer-up events from a pinch match none
			 // of these cases.
			 switch (action){
				 case MotionEvent.ACTION_DOWN:
					 startPoint.set(event.getX(), event.getY());
					 singleDownX = (int) event.getX();
					 singleDownY = (int) event.getY();
					 isSingleMoveEvent = false;
					 break;
				 case MotionEvent.ACTION_MOVE:
					 singleDiffX = (int)event.getX() - singleDownX;
					 singleDiffY = (int)event.getY() - singleDownY;
					 // Decided from the last MOVE, not from the release point: the drag must be
					 // more than 100 px horizontally from the down point and more horizontal than
					 // vertical.
					 isSingleMoveEvent = Math.abs(singleDiffX) > 100 && Math.abs(singleDiffX) > Math.abs(singleDiffY);
					 break;
				 case MotionEvent.ACTION_UP:

					 if(!isZoomEnd){
						 isZoomEnd = true;
					 }else{

						 if(isSingleMoveEvent){
							 // isNext is true when the drag went right by more than 100 px.
							 mIAutoFocus.singleMoveX(event, singleDiffX > 100);
						 } else {
							 int x = (int) event.getX();
							 int y = (int) event.getY();
							 // The ring moves to the release point on every non-pinch release that
							 // is not a horizontal move, including swipes.
							 centerPoint = new Point(x, y);
							 float diffX = event.getX() - startPoint.x;
							 float diffY = event.getY() - startPoint.y;
							 // A vertical swipe travels more than mTouchSlideDis and more
							 // vertically than horizontally.
							 if (Math.abs(diffY) > mTouchSlideDis && Math.abs(diffY) > Math.abs(diffX)) {

								 mIAutoFocus.showAdjustPopWindowEvent();

							 } else if (Math.abs(diffX) > mTouchSlideDis) {
								 // A leftward swipe, with negative diffX, sets next to true.
								 if (diffX < 0) {
									 next = true;
								 } else {
									 next = false;
								 }
								 // Filter swipes count only above the same seek-bar line used for
								 // pinches.
								 if (y < mScreenHeight / 4.0f * 3.0f - seekBarHeight) {
									 mIAutoFocus.nextFilterClickEvent(next);
								 }
								 startPoint.set(event.getX(), event.getY());
							 } else {
								 // When the previous animation has ended, mStartTime is -1 and the
								 // invalidate starts a new ring at the tapped point; otherwise,
								 // the running one continues at the new centre.
								 mIAutoFocus.tapClickEvent(event);
								 invalidate();
							 }
						 }
					 }

					 break;
			 }
		 }
		 // Always consumes the event so the later MOVE and UP events of the gesture keep arriving
		 // here.
		 return true;
	 }

	 /**
	  * Set to 60 dp through ScreenInfoUtil.dip2px and subtracted from the three-quarter screen line
	  * in the pinch and swipe checks.
	  */
	 private int seekBarHeight;

	 public void setIAutoFocus(IAutoFocus IFocus){
		 mIAutoFocus = IFocus;
	 }

	 private int singleDiffX;
	 private int singleDiffY;
	 private int singleDownX;
	 private int singleDownY;
	 private boolean isSingleMoveEvent = false;

	 /**
	  * Receiver of the gestures that onTouchEvent detects; the zoom deltas it gets are signed
	  * pixel distances.
	  */
	 public interface IAutoFocus{
		 void autoFocus(MotionEvent event);

		 void tapClickEvent(MotionEvent event);

		 void showAdjustPopWindowEvent();

		 void nextFilterClickEvent(boolean isLeft);

		 void singleMoveX(MotionEvent event, boolean isNext);

		 void slideEvent(MotionEvent event);

		 void changeZoomEvent(double nT);

		 void isZoomByTouchEvent(boolean isStart);
	 }

	 double nLenStart = 0;
	 double mBeforeLen = 0;
}
