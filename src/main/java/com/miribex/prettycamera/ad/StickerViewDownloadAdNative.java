/*
 * Overlay view that shows download progress as a smoothed bar and percentage, then fades in a
 * result view on success or failure. startDownload shows the view, resets state and starts a Timer
 * whose ticks post to the main thread every 30 ms; setProgressReal also posts, so both counters
 * are only written on the main thread. Each tick moves the shown value one step toward the target,
 * and reaching 100 stops the timer, shows Downloaded and calls the listener. onDownloadFailed
 * stops the timer and shows Failed instead.
 */
package com.miribex.prettycamera.ad;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.TimerTask;

public class StickerViewDownloadAdNative extends android.widget.FrameLayout {
    private Context context;
    private android.widget.FrameLayout container;
    private android.widget.ProgressBar progressBar;
    private android.widget.TextView statusText;
    private android.widget.TextView percentText;
    private android.view.View resultView;
    private android.view.View actionView;

    /**
     * Null whenever no download is animating; queued ticks check it and do nothing once it has
     * been cleared.
     */
    private java.util.Timer progressTimer;
    /**
     * targetProgress holds the latest percentage from setProgressReal; displayedProgress counts
     * ticks since startDownload and is not capped by the target.
     */
    private int targetProgress = 0;
    private int displayedProgress = 0;

    private DownloadListener listener;

    public interface DownloadListener {
        void onProgress(int place);
    }

    protected StickerViewDownloadAdNative() {
        super(null);
    }

    public void startDownload(DownloadListener listener1) {
        // A call while the view is visible is ignored, so a running download is not restarted.
        if (getVisibility() == View.VISIBLE) return;
        setVisibility(View.VISIBLE);
        // The view is added to the container only when it has no parent, so later calls reuse the
        // existing attachment.
        if (getParent() == null) container.addView(this);

        try {
            this.listener = listener1;
            resultView.setVisibility(View.INVISIBLE);
            progressBar.setProgress(0);
            statusText.setText("Downloading");
            actionView.setVisibility(View.INVISIBLE);

            // A timer left from an earlier run is cancelled before the new one replaces it, so the
            // old one does not keep ticking alongside.
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }

            progressTimer = new java.util.Timer();
            displayedProgress = 0;
            targetProgress = 0;
            TimerTask animatorTask = new TimerTask() {
                public void run() {
                    updateProgress();
                }
            };
            // The first tick runs at once, then one every 30 ms, so climbing from 0 to 100 takes
            // about 3 seconds when the target is already 100 or more.
            progressTimer.schedule(animatorTask, 0, 30);
        } catch (Exception e) {
            // A setup failure hides the view again, which also lets the next startDownload call
            // pass the visibility check.
            setVisibility(View.GONE);
        }
    }

    public void onDownloadFailed() {
        // The work is posted to the main looper, so callers on any thread can use this, and the
        // views and the timer field are only changed on the main thread.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Clearing the field also makes any tick already queued return without touching
                // the bar.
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
                // Only the target changes here; the bar catches up on later ticks.
                targetProgress = progress;
            }
        });

    }


    public void updateProgress() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (progressTimer == null) return;
                displayedProgress++;
                int progress;
                // The shown value is the smaller of the two counters. Example: with target 40 the
                // bar shows 1, 2 and so on up to 40 over 40 ticks, then holds at 40 while
                // displayedProgress keeps counting; if the target becomes 80 when the counter is
                // at 60, the next tick shows 61, not 41.
                if (targetProgress > displayedProgress) {
                    progress = displayedProgress;
                } else {
                    progress = targetProgress;
                }
                progressBar.setProgress(progress);
                percentText.setText(progress + "%");

                // Any value of 100 or more ends the run: the timer is stopped and cleared, the
                // target is pinned at 100, and the listener gets the value reached, which can be
                // above 100 if the target jumped past the counter.
                if (progress >= 100) {
                    progressTimer.cancel();
                    progressTimer = null;
                    targetProgress = 100;
                    percentText.setText("100%");
                    statusText.setText("Downloaded");

                    resultView.setVisibility(View.VISIBLE);
                    fadeInResult();

                    if (listener != null) {
                        listener.onProgress(progress);
                    }


                }
            }
        });


    }

    private void fadeInResult() {
        // Fades the result view from fully transparent to opaque over 200 ms, for both success and
        // failure.
        ObjectAnimator animator = ObjectAnimator.ofFloat(resultView, "alpha", 0, 1);
        animator.setDuration(200);
        animator.start();
    }
}
