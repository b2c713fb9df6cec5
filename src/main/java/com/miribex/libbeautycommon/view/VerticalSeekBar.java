package com.miribex.libbeautycommon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar turned upright: 0 at the bottom, max at the top. Progress changes reach the
 * SeekBar listener as usual; the start and end of a drag reach the SeekBarTrackingListener.
 */
public class VerticalSeekBar extends SeekBar {

    private SeekBarTrackingListener trackingListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSeekBarChangeListener2(SeekBarTrackingListener listener) {
        this.trackingListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // the rotated thumb is placed in onSizeChanged, so it is re-run to move the thumb
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (trackingListener != null) {
                    trackingListener.onStartTrackingTouch(this);
                }
                setProgress(progressAt(event.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                setProgress(progressAt(event.getY()));
                break;
            case MotionEvent.ACTION_UP:
                setProgress(progressAt(event.getY()));
                setPressed(false);
                if (trackingListener != null) {
                    trackingListener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (trackingListener != null) {
                    trackingListener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }

    /**
     * The bar runs from the bottom padding (0) up to the top padding (max); touches beyond
     * either end give that end. E.g. height 220, padding 10, max 100: y 60 gives 75.
     */
    int progressAt(float y) {
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        if (available <= 0) {
            return getProgress();
        }
        float fromBottom = getHeight() - getPaddingBottom() - y;
        float ratio = Math.max(0f, Math.min(1f, fromBottom / available));
        return Math.round(ratio * getMax());
    }

    /**
     * Start and end of a drag on the bar.
     */
    public interface SeekBarTrackingListener {
        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onStopTrackingTouch(VerticalSeekBar seekBar);
    }
}
