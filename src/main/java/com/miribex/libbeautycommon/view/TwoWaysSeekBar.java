/*
 * Maps a value from -100 to 100 onto a horizontal track inset by padding and the thumb radius; xOf
 * turns a value into an x position for drawing, and valueAt turns a touch x back into a value.
 * Every change, from a touch or from setProgress, is clamped to the range, redrawn and passed to
 * onProgressChanged, and a touch gesture is bracketed by onProgressBefore on down and
 * onProgressAfter on up or cancel.
 */
package com.miribex.libbeautycommon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar from -100 to 100 with 0 in the middle; the part between the middle and the
 * thumb is highlighted. Progress set from code is reported like progress from a drag.
 */
public class TwoWaysSeekBar extends View {

    private static final double MIN = -100;
    private static final double MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private double progress;
    private OnSeekBarChangeListener listener;

    public TwoWaysSeekBar(Context context) {
        this(context, null);
    }

    public TwoWaysSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        trackPaint.setColor(0x66FFFFFF);
        trackPaint.setStrokeWidth(2 * density);
        activePaint.setColor(0xFFFF4569);
        activePaint.setStrokeWidth(2 * density);
        thumbPaint.setColor(0xFFFFFFFF);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(double value) {
        // Touches beyond either end of the track give values outside the range, so they are
        // clamped here, e.g. a touch left of the track start becomes -100.
        progress = Math.max(MIN, Math.min(MAX, value));
        invalidate();
        // Values set from code fire onProgressChanged too, with no onProgressBefore or
        // onProgressAfter around them.
        if (listener != null) {
            listener.onProgressChanged(this, progress);
        }
    }

    private float trackStart() {
        // The track is inset by thumbRadius at both ends so the thumb circle drawn at -100 or 100
        // stays inside the padding.
        return getPaddingLeft() + thumbRadius;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float xOf(double value) {
        // Example: width 216, no padding, thumbRadius 8 gives a track from 8 to 208, so value 0
        // lands at 8 + 0.5 × 200 = 108 and value 50 at 158.
        return (float) (trackStart() + (value - MIN) / (MAX - MIN) * (trackEnd() - trackStart()));
    }

    private double valueAt(float x) {
        float length = trackEnd() - trackStart();
        // A view not yet laid out, or narrower than two thumb radii, has no track; a touch then
        // keeps the current value instead of dividing by zero or a negative length.
        if (length <= 0) {
            return progress;
        }
        return MIN + (x - trackStart()) / length * (MAX - MIN);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() * 0.5f;
        canvas.drawLine(trackStart(), cy, trackEnd(), cy, trackPaint);
        float zeroX = xOf(0);
        float thumbX = xOf(progress);
        canvas.drawLine(zeroX, cy, thumbX, cy, activePaint);
        canvas.drawCircle(zeroX, cy, thumbRadius * 0.3f, activePaint);
        canvas.drawCircle(thumbX, cy, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // The unmasked action matches only single-pointer codes; ACTION_MOVE carries no pointer
        // index, so moves follow the first pointer.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onProgressBefore();
                }
                setProgress(valueAt(event.getX()));
                break;
            case MotionEvent.ACTION_MOVE:
                setProgress(valueAt(event.getX()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onProgressAfter();
                }
                break;
        }
        return true;
    }

    public interface OnSeekBarChangeListener {
        /** a drag begins */
        void onProgressBefore();

        void onProgressChanged(TwoWaysSeekBar view, double progress);

        /** a drag ends */
        void onProgressAfter();
    }
}
