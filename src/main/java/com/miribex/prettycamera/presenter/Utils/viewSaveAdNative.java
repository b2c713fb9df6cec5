/*
 * Shows a full-window popup with a save progress bar, a title, an ad container and a delete
 * button. showSaveWindow resets the state and opens the popup. It then starts a Timer that raises
 * a simulated progress once per tick. updateProgress blends that simulated value with the real one
 * reported through setProgressReal and posts the result to the UI thread. At 100 the timer stops,
 * the title switches to the saved text and the delete button animates in. Tapping the delete
 * button closes the popup, tells the item listener, and reports that saving has finished if the
 * bar had reached 100.
 */
package com.miribex.prettycamera.presenter.Utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import org.obvivex.lib.util.ScreenInfoUtil;

import photo.beautycamera.selfie.prettycamera.R;

public class viewSaveAdNative extends FrameLayout {
    private Context context;
    private Timer timer;
    /**
     * Both counters are written from the Timer thread and the UI thread, which is why they are
     * volatile and are reset inside synchronized blocks.
     */
    private volatile int progressReal = 0;
    private volatile int progressTimer = 0;

    private PopupWindow popupWindow;
    private FrameLayout parentLayout;
    private View contentView;
    private LinearLayout adContainer;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView titleText;
    private View deleteButton;

    public interface SaveAdItemListener {
        public void onDeleteClicked();
    }

    private SaveAdItemListener itemListener;

    public void setOnSaveAdNativeItemListener(SaveAdItemListener listener) {
        itemListener = listener;
    }

    public viewSaveAdNative(Context context, FrameLayout parent) {
        super(context);
        parentLayout = parent;
        this.init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The inflated view is not attached to this layout. It later becomes the popup's content.
        contentView = LayoutInflater.from(this.context).inflate(R.layout.view_save_window, this, false);

        adContainer = (LinearLayout)contentView.findViewById(R.id.ly_ad_container);
        progressBar = (ProgressBar)contentView.findViewById(meltavik.best.libfacestickercamera.R.id.pb_save);
        progressText = (TextView)contentView.findViewById(meltavik.best.libfacestickercamera.R.id.tv_save_progress);
        titleText = (TextView)contentView.findViewById(R.id.tv_save_title);
        deleteButton = contentView.findViewById(R.id.btn_giftad_delete);

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }

                if (itemListener != null) {
                    itemListener.onDeleteClicked();
                }

                // The save is reported as finished only if the bar had already reached 100 when
                // the popup was closed.
                if (progressListener != null && (progressBar.getProgress() == 100)) {
                    progressListener.onSaveFinished();
                }
            }
        });
    }

    public interface SaveProgressListener {
        public void onSaveFinished();
        public void onProgressChanged(int progress);
    }

    private SaveProgressListener progressListener;

    public void showSaveWindow(SaveProgressListener listener) {
        progressListener = listener;

        deleteButton.setVisibility(View.INVISIBLE);
        progressBar.setProgress(0);
        titleText.setText(context.getResources().getString(R.string.ad_title_saveing));

        // Any earlier timer is cancelled before the counters are reset, so an old task cannot keep
        // raising them.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        synchronized (this) {
            progressReal = 0;
            progressTimer = 0;
        }

        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        popupWindow = new PopupWindow(this);
        // The popup fills the window.
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(-2013265920));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
        timer = new Timer();
        // The first tick comes after 20 ms and each later tick after 30 ms, so the simulated
        // progress reaches 90 after about 2.7 seconds. The task cancels its timer once the popup
        // has closed or has been hidden.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (popupWindow != null && popupWindow.isShowing()) {
                    synchronized (viewSaveAdNative.this) {
                        progressTimer++;
                    }
                    updateProgress();
                } else {
                    timer.cancel();
                }
            }
        }, 20, 30);
    }

    /**
     * Values above 90 are the only real progress that affects the display. Anything lower is
     * overridden by the timer or by the cap of 90.
     */
    public void setProgressReal(final int progress) {
        progressReal = progress;
    }

    public void updateProgress() {
        // The timer drives progress up to 90; only after that does the real progress take over
        int progress = 90;
        // Worked example: with the timer at 95 and the real progress at 50, the shown value is 90.
        // With the real progress at 100, it is 100 and saving completes.
        if (progressTimer <= 90) {
            progress = progressTimer;
        } else if (progressReal > 90) {
            progress = progressReal;
        }

        Log.i("lucaprogress", "progressReal:" + progressReal + "  progressTimer:" + progressTimer + "  progress:" + progress);

        final int finalProgress = progress;
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(finalProgress);
                progressText.setText(finalProgress + "%");

                if (finalProgress >= 100) {
                    timer.cancel();

                    synchronized (viewSaveAdNative.this) {
                        progressReal = 0;
                        progressTimer = 0;
                    }

                    progressText.setText("100%");
                    titleText.setText(context.getResources().getString(R.string.ad_title_saved));
                    deleteButton.setVisibility(View.VISIBLE);

                    animateDeleteButton(- ScreenInfoUtil.dip2px(context, 60.0f), 0.0f);

                    // onProgressChanged is called only here, so listeners hear about progress
                    // once, at completion.
                    if (progressListener != null) {
                        progressListener.onProgressChanged(finalProgress);
                    }
                }
            }
        });
    }

    /**
     * Slides the button along Y from pixesFrom to pixesTo while scaling it from 0.7 to full size,
     * all over 200 ms.
     */
    private void animateDeleteButton(float pixesFrom, float pixesTo) {
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(deleteButton, "translationY", new float[] {pixesFrom, pixesTo});
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(deleteButton, "scaleX", new float[] {0.7f, 1f});
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(deleteButton, "scaleY", new float[] {0.7f, 1f});

        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(anim1, anim2, anim3);
        set.start();
    }
}
