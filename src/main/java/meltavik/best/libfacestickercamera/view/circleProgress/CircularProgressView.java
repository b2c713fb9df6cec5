package meltavik.best.libfacestickercamera.view.circleProgress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round shutter button: a filled disc inside a ring. In video mode the ring fills clockwise from
 * the top with the recording progress (process out of total).
 */
public class CircularProgressView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private int mNormalColor = 0x33ffffff;
    private int mSecondColor = 0xffffffff;
    private int mVideoProcessColor = 0xfff67b92;
    private int mTotal = 100;
    private int mProcess;
    private boolean mIsVideo;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the recording progress. May be called from a worker thread.
     */
    public void setProcess(int process) {
        mProcess = process;
        postInvalidate();
    }

    public void setTotal(int total) {
        mTotal = total;
        postInvalidate();
    }

    /**
     * In video mode the ring shows the progress; leaving it clears the progress.
     */
    public void setVideo(boolean isVideo) {
        mIsVideo = isVideo;
        if (!isVideo) {
            mProcess = 0;
        }
        postInvalidate();
    }

    /** Colour of the outer ring. */
    public void setmNormalColor(int color) {
        mNormalColor = color;
        postInvalidate();
    }

    /** Colour of the inner disc. */
    public void setmSecondColor(int color) {
        mSecondColor = color;
        postInvalidate();
    }

    /** Colour of the progress arc in video mode. */
    public void setmVideoProcessColor(int color) {
        mVideoProcessColor = color;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float ringWidth = radius * 0.16f;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ringWidth);
        mPaint.setColor(mNormalColor);
        canvas.drawCircle(cx, cy, radius - ringWidth / 2f, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mSecondColor);
        canvas.drawCircle(cx, cy, radius - ringWidth * 1.6f, mPaint);

        if (mIsVideo && mTotal > 0 && mProcess > 0) {
            float half = ringWidth / 2f;
            mArcRect.set(cx - radius + half, cy - radius + half, cx + radius - half, cy + radius - half);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mVideoProcessColor);
            float sweep = 360f * Math.min(mProcess, mTotal) / mTotal;
            canvas.drawArc(mArcRect, -90f, sweep, false, mPaint);
        }
    }
}
