/*
 * A repeating linear ValueAnimator moves mPhase from 0 to 1 every 750 ms and redraws on each step.
 * onDraw turns that phase into a size for each of three dots spaced evenly across the width. show
 * and hide start and cancel the animator, with a null field meaning none is running, and detaching
 * from the window cancels it as well.
 */
package meltavik.best.libfacestickercamera.view.loadview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading indicator: three dots in a row whose sizes pulse one after another while shown.
 */
public class AVLoadingIndicatorView extends View {
    private static final int DOT_COUNT = 3;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    /** Animation phase from 0 to 1, one pulse cycle. */
    private float mPhase;

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setColor(0xffffffff);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setIndicatorColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    /**
     * Starts the pulse; a running pulse goes on.
     */
    public void show() {
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(750);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    /**
     * Stops the pulse.
     */
    public void hide() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Nulling the field lets a later show build a new animator. mPhase keeps its last
            // value, so the dots stay drawn at their last sizes.
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the endlessly repeating animator would go on invalidating a view that is
        // no longer in a window.
        hide();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = getWidth() / (float) DOT_COUNT;
        // Each dot gets a third of the width, so a width of 90 and a height of 20 give slots of 30
        // and a largest radius of 8.
        float maxRadius = Math.min(slot, getHeight()) / 2f * 0.8f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < DOT_COUNT; i++) {
            // Each dot lags the previous one by a third of the cycle.
            float t = (mPhase + 1f - i / (float) DOT_COUNT) % 1f;
            // Adding 1 before the remainder keeps t non-negative, since Java's % takes the sign of
            // the dividend. The scale is 1 at t = 0 and 0.4 at t = 0.5; at phase 0 the second dot
            // has t = 2/3 and scale 0.6.
            float scale = 0.4f + 0.6f * Math.abs(1f - 2f * t);
            canvas.drawCircle(slot * i + slot / 2f, cy, maxRadius * scale, mPaint);
        }
    }
}
