/*
 * Draws a full-size overlay with a native ad slot and a progress bar that a Timer counts up to
 * 100, then offers a close button. startDownload attaches the view to the parent given at
 * construction, shows the ad kept under "stickerdownload_native" and starts ticks that
 * updateProgress applies on the UI thread, capped by setProgressReal and stopped by
 * onDownloadFailed. maybeShowAd uses remote config and the static showCount to decide whether
 * showAd preloads that ad. The context must be an Activity, since updateProgress casts it to one.
 */
package com.miribex.prettycamera.adlevelpart.newnative_ad;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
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

public class StickerViewDownloadAdNative extends FrameLayout {

    /**
     * Read by maybeShowAd here and in ViewDownloadAdNative to decide on which counts an ad is
     * preloaded.
     */
    public static int showCount = 0;
    public static boolean adEnabled = false;

    private Context context;
    private boolean initialized = false;

    /**
     * Ceiling for the shown progress; at its default of 100 the bar is driven by the timer alone.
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

    private FrameLayout parentLayout;

    /**
     * onProgressComplete fires when the bar reaches 100; onCancel fires only when the close button
     * is tapped after that.
     */
    public interface DownloadListener {
        void onProgressComplete(int finalProgress);

        void onCancel();
    }

    private DownloadListener listener;

    public StickerViewDownloadAdNative(Context context, FrameLayout parentLayout) {
        super(context);
        setVisibility(INVISIBLE);
        this.parentLayout = parentLayout;
        // If inflation throws, the error is dropped and the view fields stay null.
        try {
            initViews(context);
        } catch (Exception e) {
        }

    }

    private void initViews(Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(context).
                inflate(R.layout.layout_dialog_download_with_ad, this, true);

        // Setting a listener, even this empty one, makes the overlay clickable, so taps on it are
        // consumed rather than passed to views beneath.
        rootView.setOnClickListener(StickerViewDownloadAdNative::onContainerClick);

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
                    // Closing always hides the overlay, but the listener hears of it only after a
                    // full run; after a failure the bar is below 100 and no callback is made.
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

    public void showAd() {
        try {
            //下载界面广告
            NativeAdLoader stickerdownloadNative = NativeAdLoader.getInstance(context, "stickerdownload_native");
            stickerdownloadNative.load(context,null);
        } catch (Exception e) {
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void startDownload(Activity activity, DownloadListener listener) {
        // A call while the overlay is already showing returns at once, keeping the current timer
        // and listener.
        if (getVisibility() == VISIBLE) return;
        setVisibility(VISIBLE);

        if (getParent() == null) {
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
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }
            progressTimer = new Timer();
            currentProgress = 0;
            // Ticks start at once and repeat every 30 ms, so with the target at 100 the bar fills
            // in about 100 × 30 ms = 3 s.
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    updateProgress();
                }
            }, 0, 30);
        } catch (Exception e) {
        }

    }

    public void maybeShowAd(){
        PrettyCameraApplication.adScene = 2;
        int firstShow = RemoteConfig.getInt("sticker_download_firstshow");
        int interval = RemoteConfig.getInt("sticker_download_interval");
        // With firstShow 3 and interval 2, counts 0 and 1 return here, and the modulo test below
        // passes for counts 2, 5, 8 and so on, since (2-3+1)%3 and (5-3+1)%3 are 0.
        if (showCount < firstShow-1){
            return;
        }
        if (!AdSwitch.isEnabled()){
            return;
        }

        if ((showCount-firstShow+1)%(interval+1) != 0 ){
            return;
        }

        if (!AdSwitch.canShow()){
            Log.i("sticker1","不满足开关"+AdSwitch.canShow());
            return;
        }

        showAd();
    }

    public boolean isAdVisible(){
        // True only while the overlay and its ad slot are both visible and the static adEnabled
        // flag is set.
        boolean visible = getVisibility() == VISIBLE && adEnabled && adContainer != null && adContainer.getVisibility() == VISIBLE;
        return visible;
    }

    public void setProgressReal(int progress) {
        // Posting to the main looper makes the write happen on the UI thread, the same thread that
        // reads targetProgress in updateProgress.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                targetProgress = progress;
            }
        });
    }

    public void updateProgress() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // currentProgress keeps climbing while the shown value holds at the target; with
                // target 40 the bar rests at 40, and raising the target to 100 once
                // currentProgress is 70 makes the next tick show 71.
                currentProgress++;
                int newProgress = currentProgress;
                if (targetProgress > currentProgress) {
                    newProgress = currentProgress;
                } else {
                    newProgress = targetProgress;
                }
                progressBar.setProgress(newProgress);
                progressText.setText(newProgress + "%");
                if (newProgress >= 100) {
                    progressTimer.cancel();
                    // Resetting the target to 100 keeps an earlier cap from stalling the next run.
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


    private static void onContainerClick(View view) {
    }

    public void onDownloadFailed() {
        // Stops the ticker on the UI thread and leaves the bar where it was, showing the close
        // button so the user can dismiss the overlay.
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
}
