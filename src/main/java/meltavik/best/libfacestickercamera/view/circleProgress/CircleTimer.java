/*
 * Draws a faint full circle and, on top of it, a white arc that shrinks from a full ring to
 * nothing while a linear ValueAnimator runs from 1 to 0. startCartoom builds a fresh animator on
 * each call, after stopCartoom has cancelled the previous one. The animator's updates write
 * mRemaining and request a redraw. Its end callback tells a cancelled run from a finished one, so
 * only a run that reaches 0 calls the listener.
 */
package meltavik.best.libfacestickercamera.view.circleProgress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Ring that empties over a given number of seconds and then reports OnCircleTimerOver. Used for
 * the pause between the shots of a collage.
 */
public class CircleTimer extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private ValueAnimator mAnimator;
    /** Part of the ring still shown, from 1 down to 0. */
    private float mRemaining;
    private OnCircleTimerOver mOnCircleTimerOver;

    public interface OnCircleTimerOver {
        void onProgressOver();
    }

    public CircleTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircleTimerOver(OnCircleTimerOver listener) {
        mOnCircleTimerOver = listener;
    }

    /**
     * Shows the timer and empties the ring over the given seconds. A running timer is stopped
     * first, without reporting.
     */
    public void startCartoom(float seconds) {
        stopCartoom();
        setVisibility(VISIBLE);
        mRemaining = 1f;
        mAnimator = ValueAnimator.ofFloat(1f, 0f);
        // Seconds are turned into milliseconds and truncated, so 2.5 gives 2500 ms.
        mAnimator.setDuration((long) (seconds * 1000));
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRemaining = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // The flag belongs to one run, because each start adds a new listener, so cancelling
            // one run cannot silence the next.
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator also calls onAnimationEnd after onAnimationCancel, so the flag is
                // what keeps a stopped run from being reported as over.
                if (!mCanceled && mOnCircleTimerOver != null) {
                    mOnCircleTimerOver.onProgressOver();
                }
            }
        });
        mAnimator.start();
    }

    /**
     * Stops a running timer without reporting it as over.
     */
    public void stopCartoom() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // After a stop the ring is drawn empty, and the visibility is left as it was.
        mRemaining = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is 12% of the smaller half-side, and the radius is pulled in by half the
        // stroke so the ring stays inside the view: a 200x200 view gives a stroke of 12 and a
        // radius of 94.
        float stroke = Math.min(cx, cy) * 0.12f;
        float radius = Math.min(cx, cy) - stroke / 2f;
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(0x33ffffff);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setColor(0xffffffff);
        // The arc starts at -90 degrees, the top, and sweeps clockwise, so with 0.25 remaining it
        // covers the quarter from 12 to 3 o'clock.
        canvas.drawArc(mArcRect, -90f, 360f * mRemaining, false, mPaint);
    }
}
