/*
 * Same progress overlay as StickerViewDownloadAdNative: a Timer firing every 30 ms moves the shown
 * percentage one step per tick toward the target from setProgressReal, and the view shows
 * Downloaded at 100 or Failed after onDownloadFailed, fading in the result view either way. Ticks
 * reach the UI thread through the owning Activity, so context must be an Activity. The timer is
 * cancelled at 100, but the field keeps the old object until the next startDownload replaces it.
 */
package com.miribex.prettycamera.ad;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class ViewDownloadAdNative extends FrameLayout {
    private Context context;
    private FrameLayout container;
    private ProgressBar progressBar;
    private TextView statusText;
    private TextView percentText;
    private View resultView;
    private View actionView;

    protected ViewDownloadAdNative() {
        super(null);
    }

    public void startDownload(DownloadListener listener1) {
        // Ignored while visible, so calling it again during a download has no effect; the view is
        // added to the container the first time only.
        if (this.getVisibility() == View.VISIBLE) return;
        this.setVisibility(View.VISIBLE);
        if (this.getParent() == null) container.addView(ViewDownloadAdNative.this);
        
        try {
            this.listener = listener1;
            resultView.setVisibility(View.INVISIBLE);
            progressBar.setProgress(0);
            statusText.setText("Downloading");
            actionView.setVisibility(View.INVISIBLE);

            // Cancels a leftover timer, such as the one kept in the field after a finished run,
            // before a new one is scheduled.
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }

            progressTimer = new Timer();
            displayedProgress = 0;
            targetProgress = 0;
            TimerTask animatorTask = new TimerTask() {
                public void run() {
                    updateProgress();
                }
            };
            // The first tick runs at once, then every 30 ms on the timer thread; each tick only
            // posts its work to the UI thread.
            progressTimer.schedule(animatorTask, 0, 30);
        } catch (Exception e) {}
    }

    public void onDownloadFailed() {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cancelling and clearing the timer stops further ticks from being scheduled, then
                // the view shows Failed and the result view fades in.
                if (progressTimer != null) {
                    progressTimer.cancel();
                    progressTimer = null;
                }
                statusText.setText("Failed");
                resultView.setVisibility(View.VISIBLE);
                fadeInResult();
            }
        });

    }

    public void setProgressReal(int progress) {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Written on the main thread, the same thread that reads it in each tick.
                targetProgress = progress;
            }
        });

    }


    private DownloadListener listener;
    public interface DownloadListener {
        void onProgress(int place);
    }

    /**
     * targetProgress is the last reported percentage; displayedProgress counts ticks since
     * startDownload and keeps growing while the shown value waits at the target.
     */
    private Timer progressTimer;
    private int targetProgress = 0;
    private int displayedProgress = 0;

    /**
     * The cast needs the view's context to be an Activity, since runOnUiThread is taken from it.
     */
    public void updateProgress() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                displayedProgress++;
                int progress;
                // Shows the smaller counter. Example: with target 25, ticks show 1 to 25 and then
                // stay at 25; with target 100 from the start, 100 is reached on the hundredth
                // tick, about 3 seconds in.
                if (targetProgress > displayedProgress) {
                    progress = displayedProgress;
                } else {
                    progress = targetProgress;
                }
                progressBar.setProgress(progress);
                percentText.setText(progress + "%");

                if (progress >= 100) {
                    // The timer is cancelled but kept in the field; startDownload cancels it
                    // again, which has no further effect, before replacing it.
                    progressTimer.cancel();
                    targetProgress = 100;
                    percentText.setText("100%");
                    statusText.setText("Downloaded");

                    resultView.setVisibility(View.VISIBLE);
                    fadeInResult();

                    // The listener hears only of completion, with the value reached; it is not
                    // called on failure.
                    if (listener != null) {
                        listener.onProgress(progress);
                    }


                }
            }
        });


    }

    /**
     * A 200 ms fade from transparent to opaque, used for both the success and the failure result.
     */
    private void fadeInResult() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(resultView, "alpha", 0, 1);
        animator.setDuration(200);
        animator.start();
    }
}
