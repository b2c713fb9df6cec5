/*
 * Runs a sweep animation while the view is attached to a window: a ValueAnimator from 0 to 1
 * stores its value in position and redraws, onDraw dims the whole view and paints a fading band
 * ending at that fraction of the height, and the animator's end dismisses the dialog passed in.
 * Detaching stops the animation without dismissing the dialog.
 */
package com.miribex.libbeautycommon.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

/**
 * The one-key beauty animation: a light line sweeps down the dimmed picture twice, then the
 * dialog holding this view is dismissed.
 */
public class OneKeyFairLoadingView extends View {

    private static final long SWEEP_DURATION = 900;
    private static final int SWEEPS = 2;

    private final Dialog dialog;
    private final Paint dimPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float position;

    public OneKeyFairLoadingView(Context context, Dialog dialog) {
        super(context);
        this.dialog = dialog;
        dimPaint.setColor(0x55000000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(SWEEP_DURATION);
        // The repeat count counts extra runs, so SWEEPS - 1 gives SWEEPS sweeps in all: 2 × 900
        // ms, about 1.8 s before the dialog closes.
        animator.setRepeatCount(SWEEPS - 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Listeners are removed first because cancel also delivers onAnimationEnd, which would
            // otherwise dismiss the dialog on detach.
            animator.removeAllListeners();
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, dimPaint);
        // a band fading from clear to white at the sweep line
        float y = position * h;
        // The band lies just above the sweep line: with h 1000 and position 0.5 it spans y 420 to
        // 500, and at position 0 it is wholly above the view.
        float band = h * 0.08f;
        linePaint.setShader(new LinearGradient(0, y - band, 0, y, 0x00FFFFFF, 0xCCFFFFFF, Shader.TileMode.CLAMP));
        canvas.drawRect(0, y - band, w, y, linePaint);
    }
}
