/*
 * A vertical star slider: a background bitmap is drawn inset by otherDis on every side, and a star
 * bitmap is drawn centered on the touch y. The star shows one, two or three stars depending on
 * which band of the track that y falls in. onLayout must run before drawing or touch handling,
 * since it sets otherDis, viewW and viewH, which onDraw, onTouchEvent and updateProgress all read.
 * Every touch event reports the finger's fraction along the track to OnStarSwitchViewListener,
 * while two ValueAnimators grow the star on press and shrink it on release.
 */
package meltavik.best.libfacestickercamera.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import meltavik.best.libfacestickercamera.R;

import java.io.IOException;
import java.io.InputStream;

public class StarSwitchView extends FrameLayout {
    private Context mContext;
    private int viewW;
    private int viewH;//view的宽高
    private Paint mPaint;
    private Bitmap bgBmp;
    private Bitmap oneStarBmp;
    private Bitmap twoStarBmp;
    private Bitmap threeStarBmp;
    private Rect bmpSrcRect; //bg原图
    private RectF viewDstRect = new RectF(); //star缩放之后的矩形
    private Rect starSrcRect;  //star原图
    private RectF viewSrcRect; //star缩放之前的矩形
    private int currentX; //当前x
    /**
     * -1 marks that no position exists yet; onDraw then derives the y from progress and stores it.
     */
    private int currentY = -1; //当前y
    private int otherDis;//bg顶部到view顶部的距离
    /**
     * Selects which star bitmap onDraw paints: 1, 2 or 3.
     */
    private int currentStarBmpIndex = 1;
    private OnStarSwitchViewListener mOnStarSwitchViewListener;
    ValueAnimator anim_big;
    ValueAnimator anim_small;
    /**
     * Scale applied to the star box about its center, animated between 1.0 and 1.2.
     */
    private float scaleRect = 1.0f;
    private float progress;

    public StarSwitchView(Context context) {
        this(context,null);
    }

    /**
     * Reads a raw resource into a Bitmap; returns null if reading the stream throws.
     */
    private Bitmap getImageFromResourceFile(int pResId) {
        Bitmap bitmap = null;
        try {
            InputStream in = this.mContext.getResources().openRawResource(pResId);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public StarSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public StarSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.star_switch_ly,this,true);
        this.mContext = context;
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.mPaint.setDither(true);
        this.oneStarBmp = this.getImageFromResourceFile(R.drawable.icon_onestar);
        this.twoStarBmp = this.getImageFromResourceFile(R.drawable.icon_twostar);
        this.threeStarBmp = this.getImageFromResourceFile(R.drawable.icon_threestar);
        this.bgBmp = this.getImageFromResourceFile(R.drawable.bg_star_switch);
        // FrameLayout skips onDraw by default; this turns drawing back on so the bitmaps are
        // painted.
        this.setWillNotDraw(false);
        bmpSrcRect = new Rect(0, 0, bgBmp.getWidth(), bgBmp.getHeight());
        // The star source rect is taken from the one-star bitmap and is used for all three star
        // bitmaps.
        starSrcRect = new Rect(0, 0, oneStarBmp.getWidth(), oneStarBmp.getHeight());
        Log.i("debugttt","init");
    }

    private void updateProgress(int y) {
        float tmp_y = y;
        // Maps y to a fraction of the track height clamped to 0..1; with otherDis 49 and viewH
        // 502, y 300 gives (300-49)/502 = 0.5.
        float offset = tmp_y - otherDis;
        float percent = offset / (viewH * 1.0f);
        if (percent <= 0) percent = 0;
        if (percent >= 1) percent = 1;
        if (this.mOnStarSwitchViewListener != null) {
            this.mOnStarSwitchViewListener.onProgressUpdate(percent);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int dh = viewH;
        int dw = viewW;
        if (currentY == -1) {
            //说明并没有moving
            currentY = (int) (progress * viewH + otherDis);
        }
        // Adds anti-aliasing and bitmap filtering to every draw so the scaled bitmaps look smooth.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        Rect dst;
        dst = new Rect(this.otherDis,this.otherDis,this.otherDis + dw,this.otherDis + dh);
        canvas.drawBitmap(bgBmp, bmpSrcRect, dst, mPaint);
        Log.i("debugview","onDraw" + "  currentX:" + currentX + " currentY:" + currentY);
        // Clamps the star center to between 60/520 and 460/520 of the track height and writes it
        // back into currentY; with dh 520 and otherDis 0 that is 60..460.
        if (currentY < dh * (60f / 520f) + otherDis) currentY = (int) (dh * (60f / 520f) + otherDis);
        if (currentY > dh * (460f / 520f) + otherDis) currentY = (int) (dh * (460f / 520f) + otherDis);
        // Up to 180/520 of the height shows three stars, strictly between 180/520 and 300/520
        // shows two, and from 300/520 down shows one; with dh 520 the cuts are at 180 and 300.
        if (currentY <= dh * (180f / 520f) + otherDis) {
            currentStarBmpIndex = 3;
        } else if (currentY < dh * (300f / 520f) + otherDis && currentY > dh * (180f / 520f) + otherDis){
            currentStarBmpIndex = 2;
        }else if (currentY >= dh * (300f / 520f) + otherDis) {
            currentStarBmpIndex = 1;
        }
        // The star box is a square of side dw, centered horizontally on the track and vertically
        // on currentY. The matrix scales it about that center, so dw 202 at scale 1.2 gives a side
        // of 242.4.
        viewSrcRect = new RectF(this.otherDis,this.currentY - dw * 0.5f,this.otherDis + dw,this.currentY + dw * 0.5f);
        final Matrix imageMatrix = new Matrix();
        imageMatrix.setScale(scaleRect,scaleRect,otherDis + dw*0.5f,this.currentY);
        imageMatrix.mapRect(this.viewDstRect,this.viewSrcRect);
        switch (currentStarBmpIndex) {
            case 1:
                canvas.drawBitmap(oneStarBmp, starSrcRect, viewDstRect, mPaint);
                break;
            case 2:
                canvas.drawBitmap(twoStarBmp, starSrcRect, viewDstRect, mPaint);
                break;
            case 3:
                canvas.drawBitmap(threeStarBmp, starSrcRect, viewDstRect, mPaint);
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = this.getWidth();
        // The inset is about a sixth of the width (width 300 gives 49 and viewW 202), and the same
        // inset is taken from top and bottom.
        this.otherDis = (int) (width * 0.1666f);
        viewW = width - 2 * otherDis;
        viewH = this.getHeight() - 2 * otherDis;
        Log.i("debugttt","onLayout");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.i("debugttt","onMeasure");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                currentX = (int) event.getX();
                int dY = (int) event.getY();
                currentY = dY;
                // Same bands as onDraw, applied to the raw touch y; onDraw recomputes the index
                // from the clamped y anyway.
                if (dY <= viewH * (180f / 520f) + otherDis) {
                    currentStarBmpIndex = 3;
                } else if (dY < viewH * (300f / 520f) + otherDis && dY > viewH * (180f / 520f) + otherDis){
                    currentStarBmpIndex = 2;
                }else if (dY >= viewH * (300f / 520f) + otherDis) {
                    currentStarBmpIndex = 1;
                }
                // Progress comes from the raw touch y, not the clamped drawing y, so it still
                // spans the full 0..1.
                updateProgress(dY);
                invalidate();
                this.startBigAnim();
                break;
            }
            case MotionEvent.ACTION_UP: {
                currentX = (int) event.getX();
                currentY = (int) event.getY();
                Log.i("debugview","ACTION_UP" + "  currentX:" + currentX + " currentY:" + currentY);
                updateProgress(this.currentY);
                invalidate();
                // Release shrinks the star back; startSmallAnim cancels any growth still running.
                this.startSmallAnim();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                currentX = (int) event.getX();
                currentY = (int) event.getY();
                Log.i("debugview","ACTION_MOVE" + "  currentX:" + currentX + " currentY:" + currentY);
                updateProgress(this.currentY);
                invalidate();
                break;
            }
        }
        // Consuming every event keeps MOVE and UP events coming to this view after DOWN.
        return true;
    }

    public void setOnStarSwitchViewListener(OnStarSwitchViewListener mOnStarSwitchViewListener) {
        this.mOnStarSwitchViewListener = mOnStarSwitchViewListener;
    }

    public interface OnStarSwitchViewListener {
        public void onProgressUpdate(float progress);
    }

    /**
     * Has an effect only while currentY is still -1, that is before the first draw or touch.
     */
    public void setDefaultProgress(float progress) {
        this.progress = progress;
    }

    public void startBigAnim() {
        // Each press restarts growth from 1.0 to 1.2 over 800 ms, redrawing on every frame.
        this.scaleRect = 1.0f;
        if (anim_small != null) anim_small.cancel();
        anim_big = ValueAnimator.ofFloat(1.0f, 1.2f);
        anim_big.setDuration(800);
        anim_big.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleRect = (float) animation.getAnimatedValue();
                invalidate();
            }

        });
        anim_big.start();
    }

    public void startSmallAnim() {
        // The shrink always starts from 1.2, even if growth was cut short, and returns to 1.0 over
        // 600 ms.
        this.scaleRect = 1.2f;
        if (anim_big != null) anim_big.cancel();
        anim_small = ValueAnimator.ofFloat(1.2f, 1.0f);
        anim_small.setDuration(600);
        anim_small.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleRect = (float) animation.getAnimatedValue();
                invalidate();
            }

        });
        anim_small.start();
    }
}
