/*
 * Vertical slider drawn on a FrameLayout, where the view's width is also the size of a square
 * thumb bitmap that follows the finger along the height. Touches map the finger's Y to a progress
 * from 0 at the bottom to 1 at the top and report it to the listener. onDraw paints the thumb,
 * with one track colour above it and another below it. Width and height are cached in onLayout and
 * read by both the touch and the draw paths.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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

import org.obvivex.lib.util.ScreenInfoUtil;

public class BrightnessSeekbar extends FrameLayout {
    private Context mContext;
    private Paint mPaint;
    private int viewW, viewH;
    private RectF viewSrcRect;
    /**
     * A currentY of -1 means no position yet; onDraw then takes it from the default progress.
     */
    private int currentX, currentY = -1;//保存当前图片的坐标位置
    private int currentStarBmpIndex = 1;
    private RectF viewDstRect = new RectF();
    private float scaleRect = 1;
    private Rect bmpSrcRect;
    private Bitmap oneStarBmp, twoStarBmp, threeStarBmp, thumbBmp;
    private int paintW = 6;
    private int otherDis;
    private float progress;

    public BrightnessSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BrightnessSeekbar(Context context) {
        this(context, null);
    }

    public BrightnessSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.ly_brightness_seekbar, this, true);
        this.mContext = context;
        //画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);//去锯齿
        mPaint.setDither(true);//防抖动
        paintW = ScreenInfoUtil.dip2px(context, 2f);
        mPaint.setStrokeWidth(paintW);
        // The thumb bitmap must decode here, since its size is read right after to build the
        // source rectangle.
        thumbBmp = getImageFromResourceFile(R.drawable.camera_brightness_thumb);

        // A ViewGroup skips onDraw unless this flag is cleared.
        setWillNotDraw(false);

        //所截图片位置宽和高
        bmpSrcRect = new Rect(0, 0, thumbBmp.getWidth(), thumbBmp.getHeight());
        Log.i("seekttt", "init");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.i("seekttt", "onMeasure");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached so touch handling and drawing use the laid-out size; both are 0 until layout.
        viewW = getWidth();
        viewH = getHeight();
        Log.i("seekttt", "onLayout");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //在屏幕点击，获取此时的rX，rY
                currentX = (int) event.getX();
                currentY = (int) event.getY();
                updateProgress(currentY);
                //强制绘制
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                //在屏幕点击，获取此时的rX，rY
                currentX = (int) event.getX();
                currentY = (int) event.getY();
                Log.i("seekview", "ACTION_MOVE  currentX:" + currentX + " currentY:" + currentY);
                updateProgress(currentY);
                //强制绘制
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                //在屏幕点击，获取此时的rX，rY
                currentX = (int) event.getX();
                currentY = (int) event.getY();
                Log.i("seekview", "ACTION_UP  currentX:" + currentX + " currentY:" + currentY);
                updateProgress(currentY);
                //强制绘制
                invalidate();
                break;
        }
        // Claiming the down event is what makes the framework deliver the following move and up
        // events of the gesture here.
        return true;//消耗事件
    }

    /**
     * Removes half a thumb from the top, clamps to the track and inverts so the top is 1. Example
     * with width 40 and height 440: y = 240 becomes 220, p = 220/400 = 0.55, progress 0.45; y = 10
     * gives 1; y = 430 is cut to 420, p = 1.05 is clamped to 1, progress 0. A listener must be set
     * before the first touch.
     */
    private void updateProgress(int y) {
        if (y > viewW / 2f) {
            if (y >= viewH - viewW / 2f) {
                y = (int) (viewH - viewW / 2f);
            } else {
                y = (int) (y - viewW / 2f);
            }
        } else {
            y = 0;
        }
        float p = y *1f / ((viewH - viewW) *1f);
        if (p <= 0) {
            p = 0;
        }
        if (p >= 1) {
            p = 1;
        }
        float progress = 1f - p;
        mOnSeekbarProgressUpdateListener.onProgressUpdate(progress);
    }

    /**
     * Used only while currentY is still -1, that is, before the first draw or touch. It is a
     * fraction of the height from the top, and it does not trigger a redraw.
     */
    public void setDefaultProgress(float progress) {
        this.progress = progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //当前位置
        if (currentY == -1) {
            currentY = (int) (viewH * progress);
        }
        // Keeps the thumb's center at least half a thumb from each end; the clamped value is
        // stored, so currentY is never -1 after the first draw.
        if (currentY < viewW / 2f) {
            currentY = (int) (viewW / 2f);
        } else if (currentY > viewH - viewW / 2f) {
            currentY = (int) (viewH - viewW / 2f);
        }
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));//给Canvas加上抗锯齿标志

        mPaint.setStrokeWidth(paintW);
        // Each track leaves a gap of two thirds of the width around the thumb center and is drawn
        // only if some length remains between that gap and the track end.
        if (currentY - 2f * viewW / 3f > viewW / 2f) {
            mPaint.setColor(0xFFB4B4B4);
            canvas.drawLine(getWidth() / 2f, 0 + viewW / 2f, getWidth() / 2f, currentY - 2f * viewW / 3f, mPaint);
        }
        if (currentY + 2f * viewW / 3f < getHeight() - viewW / 2f) {
            mPaint.setColor(0xFFFF4669);
            canvas.drawLine(getWidth() / 2f, currentY + 2f * viewW / 3f, getWidth() / 2f, getHeight() - viewW / 2f, mPaint);
        }

        int left = (int) (getWidth() / 2f - viewW / 2f);
        int top = (int) (currentY - viewW / 2f);
        Rect viewDst = new Rect(left, top, viewW, top + viewW);
        canvas.drawBitmap(thumbBmp, bmpSrcRect, viewDst, mPaint);
    }

    /**
     * Returns null if reading the resource throws IOException.
     */
    private Bitmap getImageFromResourceFile(int resId) {
        Bitmap img = null;
        InputStream in = null;
        try {
            in = mContext.getResources().openRawResource(resId);
            img = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return img;

    }

    private OnSeekbarProgressUpdateListener mOnSeekbarProgressUpdateListener;

    public void setOnSeekbarProgressUpdateListener(OnSeekbarProgressUpdateListener onSeekbarProgressUpdateListener) {
        mOnSeekbarProgressUpdateListener = onSeekbarProgressUpdateListener;
    }

    public interface OnSeekbarProgressUpdateListener {
        /**
         * @param progress 进度值，取值范围为[0f,1f]
         */
        void onProgressUpdate(float progress);
    }
}
