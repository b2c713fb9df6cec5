/*
 * Shows a download overlay with a native ad slot and a progress bar that a Timer advances toward
 * 100, then reveals a close button. startDownload attaches the view to the parent layout, shows
 * the ad stored under "stickerdownload_native" and starts ticks that updateProgress applies on the
 * UI thread, capped by the target set through setProgressReal; onDownloadFailed stops them.
 * maybeShowAd preloads that ad using the counter kept in StickerViewDownloadAdNative, so both
 * overlays share one show schedule. The context must be an Activity because updateProgress casts
 * it.
 */
package com.miribex.prettycamera.adlevelpart.newnative_ad;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import meltavik.best.libfacestickercamera.R;

import com.miribex.prettycamera.app.PrettyCameraApplication;

import java.util.Timer;
import java.util.TimerTask;

import adswitch.AdSwitch;

import config.RemoteConfig;

import nativead.NativeAdLoader;

public class ViewDownloadAdNative extends FrameLayout {
    /**
     * Static flag that isAdVisible requires to be true before reporting the ad as visible.
     */
    public static boolean adEnabled = false;
    private Context context;
    private boolean initialized = false;
    /**
     * Upper limit for the shown progress; left at 100, the timer alone fills the bar.
     */
    private int targetProgress = 100;

    private FrameLayout adContainer;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView hintText;
    private Timer progressTimer;
    private View cancelView;
    private View downloadIcon;

    private int currentProgress = 0;
    private DownloadListener listener;
    private FrameLayout parentLayout;

    public interface DownloadListener {
        void onProgressComplete(int finalProgress);

        void onCancel();
    }

    public ViewDownloadAdNative(Context context, FrameLayout parentLayout) {
        super(context);
        // Begins invisible so the visibility check in startDownload lets the first call through; a
        // failure while inflating is swallowed.
        setVisibility(INVISIBLE);
        this.parentLayout = parentLayout;
        try {
            initViews(context);
        } catch (Exception e) {
        }
    }

    private void initViews(Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(context).
                inflate(R.layout.layout_dialog_download_with_ad, this, true);

        adContainer = rootView.findViewById(R.id.ly_nativead);
        progressBar = rootView.findViewById(R.id.pb_download_res);
        progressText = rootView.findViewById(R.id.tv_progress);
        hintText = rootView.findViewById(R.id.text_hint);
        downloadIcon = rootView.findViewById(R.id.download_down_icon);

        cancelView = rootView.findViewById(R.id.fl_cancle);
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setVisibility(INVISIBLE);
                    // The close button always hides the overlay but calls onCancel only after the
                    // bar reached 100, not after a failure.
                    if (listener != null && progressBar.getProgress() == 100) {
                        listener.onCancel();
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    private void fadeInCancelButton() {
        ObjectAnimator animator = ObjectAnimator.
                ofFloat(cancelView, "alpha", 0f, 1f);
        animator.setDuration(200);
        animator.start();
    }

    public void startDownload(Activity activity, DownloadListener listener) {
        // Repeated calls while visible do nothing, so the running timer and listener are kept.
        if (getVisibility() == VISIBLE) return;
        setVisibility(VISIBLE);

        if (getParent() == null){
            parentLayout.addView(this);
        }

        try {
            if (adContainer != null) {
                adContainer.removeAllViews();
                adContainer.setVisibility(VISIBLE);
                NativeAdLoader stickerdownloadNative = NativeAdLoader.getInstance(context, "stickerdownload_native");
                stickerdownloadNative.show(activity, adContainer,3000L, R.layout.admob_native_ad_main_download, null);
            }

            this.listener = listener;
            this.cancelView.setVisibility(INVISIBLE);
            progressBar.setProgress(0);
            hintText.setText("Downloading");
            downloadIcon.setVisibility(INVISIBLE);
            // Any earlier Timer is cancelled so only one ticker updates currentProgress.
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }
            progressTimer = new Timer();
            currentProgress = 0;
            // First tick after 50 ms, then every 100 ms: with the target at 100 the hundredth tick
            // lands at 50 + 99 × 100 = 9950 ms, roughly 10 s.
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    updateProgress();
                }
            }, 50, 100);
        } catch (Exception e) {
        }
    }

    public void maybeShowAd(){
        // The scene value is set before any check, so it changes even when no ad is loaded.
        PrettyCameraApplication.adScene = 2;
        int firstShow = RemoteConfig.getInt("sticker_download_firstshow");
        int interval = RemoteConfig.getInt("sticker_download_interval");
        // With firstShow 2 and interval 1, count 0 returns here and counts 1, 3, 5 pass the modulo
        // test below because (1-2+1)%2 and (3-2+1)%2 are 0.
        if (StickerViewDownloadAdNative.showCount < firstShow-1){
            return;
        }
        if (!AdSwitch.isEnabled()){
            return;
        }
        if ((StickerViewDownloadAdNative.showCount-firstShow+1)%(interval+1) != 0 ){
            return;
        }
        if (!AdSwitch.canShow()){
            return;
        }
        try {
            //下载界面广告
            NativeAdLoader stickerdownloadNative = NativeAdLoader.getInstance(context,"stickerdownload_native");
            stickerdownloadNative.load(context,null);
        } catch (Exception e) {
        }
    }


    public void onDownloadFailed() {
        // Runs on the UI thread: it stops the ticker and leaves the bar short of 100, so the close
        // button shown here never leads to onCancel.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressTimer != null) {
                    progressTimer.cancel();
                    progressTimer = null;
                }
                hintText.setText("Failed");
                cancelView.setVisibility(VISIBLE);
                fadeInCancelButton();
            }
        });
    }

    public boolean isAdVisible(){
        boolean visible = getVisibility() == VISIBLE && adEnabled && adContainer != null && adContainer.getVisibility() == VISIBLE;
        return visible;
    }

    public void updateProgress() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentProgress++;
                int newProgress = currentProgress;
                // The shown value is the smaller of the tick count and the target; target 60 keeps
                // the bar at 60 while currentProgress passes it, and lifting the target after 80
                // ticks makes the next tick show 81.
                if (targetProgress > currentProgress) {
                    newProgress = currentProgress;
                } else {
                    newProgress = targetProgress;
                }
                progressBar.setProgress(newProgress);
                progressText.setText(newProgress + "%");
                if (newProgress >= 100) {
                    progressTimer.cancel();
                    // Resetting the target means a cap from this run does not hold back the next
                    // one.
                    targetProgress = 100;
                    progressText.setText("100%");
                    hintText.setText("Downloaded");
                    cancelView.setVisibility(VISIBLE);
                    fadeInCancelButton();
                    if (listener != null) {
                        listener.onProgressComplete(newProgress);
                    }
                }
            }
        });
    }

    public void setProgressReal(int progress) {
        // Posted to the main looper so the target is written on the same thread updateProgress
        // reads it from.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                targetProgress = progress;
            }
        });
    }
}
