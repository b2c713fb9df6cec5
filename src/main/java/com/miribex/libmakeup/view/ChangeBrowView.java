/*
 * Builds the eyebrow editing panel: a horizontal style list, a color swatch list, and two vertical
 * seek bars for color strength and blur. Every change is written to the static
 * MakeupStatus.BrowStatus fields and pushed to the ControllerContract given to setActionListener.
 * The constructor snapshots those fields before inflating, so the cancel button can replay style,
 * height, blur, color and color strength back to the snapshot through the same handlers a tap
 * uses. Row 0 of the style list is the no-brow entry, stored as position -1. Tapping the already
 * selected style cycles brow height and shows a hint, which HintTimer fades out two seconds after
 * the last tap. setActionListener must be called before user input, and the height path needs that
 * listener to be a BrowMakeupController.
 */
package com.miribex.libmakeup.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libbeautycommon.listener.ControllerContract;
import com.miribex.libbeautycommon.view.VerticalSeekBar;
import com.miribex.libmakeup.MakeupResources;
import com.miribex.libmakeup.adpter.ColorListAdapter;
import com.miribex.libmakeup.adpter.DownloadListAdapter;
import com.miribex.libmakeup.control.BrowMakeupController;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.data.WBMaterialResStorage;
import com.miribex.libmakeup.helper.ViewAnimUtil;
import com.miribex.libmakeup.material.BrowThumbProvider;
import com.miribex.libmakeup.material.FixedColorPalette;

public class ChangeBrowView extends FrameLayout implements
        ColorListAdapter.ColorClickListener, DownloadListAdapter.DownloadListener {

    private TextView titleView;

    private Context context;
    private View cancelButton;
    private View okButton;


    private RecyclerView colorList;
    private ColorListAdapter colorAdapter;

    private VerticalSeekBar blurSeekBar;
    private VerticalSeekBar colorSeekBar;

    /**
     * Height levels. The tap cycle moves MIDDLE to HIGH to LOW and back, which equals (h + 1) % 3,
     * so cancel can replay the cycle arithmetically.
     */
    private final static int HIGH_HEIGHT = 2;
    private final static int MIDDLE_HEIGHT = 1;
    private final static int LOW_HEIGHT = 0;

    private View touchMaskView;
    private View hintLayout;
    private ImageView hintImage;
    private TextView hintText;
    private ObjectAnimator hintAnimator;
    /**
     * True during the 500 ms hint fade-out; onItemClick drops taps on real style rows while it is
     * set, so a height change cannot start while the hint is fading.
     */
    private volatile boolean hintAnimating = false;

    private ControllerContract actionListener;
    /**
     * Height reached by the last tap or replay step, handed to moveBrow; it starts at MIDDLE for
     * each new view.
     */
    private int browHeightState = MIDDLE_HEIGHT;

    private boolean hintFlag = false;
    private HintTimer hintTimer;

    /**
     * Snapshot of BrowStatus taken in the constructor; cancel compares each value with the live
     * status and replays only those that differ.
     */
    int savedBrowPos;
    int savedBrowHeight;
    int savedBlurProgress;
    int savedColorPos;
    int savedColorProgress;

    /**
     * Registers the host for cancel, confirm and download-request callbacks; onProgress calls it
     * directly, so set it before the style list can report a download.
     */
    public void setOnClickDownloadADProgressListener(BrowChangeListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public ChangeBrowView(Context context) {
        super(context);
        this.context = context;
        hintTimer = new HintTimer();
        // Read before initView runs MakeupStatus.BrowStatus.initBySkinLevel, so the snapshot holds
        // the values from before that call.
        savedColorProgress = MakeupStatus.BrowStatus.sCurBrowColorProgress;
        savedColorPos = MakeupStatus.BrowStatus.sCurSelectBrowColorPos;
        savedBrowHeight = MakeupStatus.BrowStatus.sCurSelectBrowHeight;
        savedBrowPos = MakeupStatus.BrowStatus.sCurSelectBrowPos;
        savedBlurProgress = MakeupStatus.BrowStatus.sCurBrowBlurProgress;
        initView();
    }


    /**
     * Host callbacks: onCancel after the panel has rolled back its changes, onConfirm with the
     * changes kept, onDownloadRequest with the style row the adapter reported through onProgress.
     */
    public interface BrowChangeListener {
        void onCancel();

        void onDownloadRequest(int pos);

        void onConfirm();
    }

    public BrowChangeListener downloadListener;


    /**
     * Hides the height hint two seconds after the most recent height tap; each scheduleHide drops
     * any pending hide before posting a new one, so rapid taps keep the hint up.
     */
    public class HintTimer {

        private Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                // Goes through a handler message so the fade starts in handleMessage; what = 1 is
                // the only message handled.
                handler.obtainMessage(1).sendToTarget();
            }
        };
        /**
         * Uses the no-argument Handler constructor, so it binds to the looper of the thread
         * constructing the view.
         */
        private HintHandler handler = new HintHandler();

        public void scheduleHide() {
            handler.removeCallbacks(hideRunnable);
            // Example: taps at 0 s and 1.5 s leave a single pending hide, which fires at 3.5 s.
            handler.postDelayed(hideRunnable, 2000L);
        }

        public class HintHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    // The fade-out animator (alpha 1 to 0 over 500 ms) is built on first use and
                    // reused for later hides.
                    if (hintAnimator == null) {
                        hintAnimator = ObjectAnimator.ofFloat(hintLayout,
                                "alpha", 1f, 0f);
                        hintAnimator.setDuration(500);
                        hintAnimator
                                .addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator arg0) {
                                        hintAnimating = true;
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator arg0) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator arg0) {
                                        // GONE is the state onItemClick checks before fading the
                                        // hint back in, so the next height tap restarts from alpha
                                        // 0.
                                        hintLayout.setVisibility(GONE);
                                        hintAnimating = false;
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator arg0) {
                                        // A cancelled fade leaves the hint at its current alpha
                                        // but lets height taps through again.
                                        hintAnimating = false;
                                    }
                                });
                    }
                    hintAnimator.start();
                }
            }
        }
    }


    private DownloadListAdapter downloadAdapter;

    private void initView() {

        // Runs before the seek bars and lists read BrowStatus, so they show the values this call
        // sets.
        MakeupStatus.BrowStatus.initBySkinLevel();

        LayoutInflater.from(getContext()).inflate(MakeupResources.Layout.view_change_brow, this, true);
        titleView = (TextView) findViewById(MakeupResources.Id.title);
        titleView.setText(MakeupResources.StringRes.makeup_bottom_eyebrows);
        cancelButton = findViewById(MakeupResources.Id.iv_bottom_cancel);
        // Rolls back in dependency order. The style comes first, because it resets height to
        // middle and decides which controls are visible. Height, blur, color and color strength
        // follow, each only if it changed and its control is visible, and then the host is told.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (savedBrowPos != MakeupStatus.BrowStatus.sCurSelectBrowPos) {
                    MakeupStatus.BrowStatus.sCurSelectBrowHeight = savedBrowHeight;
                    // -1 is the stored form of the no-brow row. For example, saved -1 with live 3
                    // calls onItemClick(0), which stores -1 again.
                    if (savedBrowPos == -1) {
                        savedBrowPos = 0;
                    }
                    onItemClick(savedBrowPos);
                }
                // Height is restored after the style, because choosing a style resets it to middle.
                // moveBrow moves one step of the cycle middle -> high -> low -> middle, as a
                // repeated tap does, so the steps from the current height are replayed.
                for (int i = 0; i < 2 && savedBrowPos > 0
                        && savedBrowHeight != MakeupStatus.BrowStatus.sCurSelectBrowHeight; i++) {
                    // Example: saved LOW (0) with live MIDDLE (1). The first pass gives (1+1)%3 =
                    // 2, HIGH; the second gives (2+1)%3 = 0, LOW, and the loop stops. Two passes
                    // reach any of the three heights, and savedBrowPos > 0 skips the no-brow case.
                    browHeightState = (MakeupStatus.BrowStatus.sCurSelectBrowHeight + 1) % 3;
                    MakeupStatus.BrowStatus.sCurSelectBrowHeight = browHeightState;
                    ((BrowMakeupController) actionListener).moveBrow(browHeightState);
                }
                // Writes the saved height back even when the loop did not run, so the status
                // matches the snapshot.
                MakeupStatus.BrowStatus.sCurSelectBrowHeight = savedBrowHeight;
                // Visibility gates the replay: after restoring no brow the bars are invisible and
                // nothing is sent. This view passes -2 in whichever progress or select slot it is
                // not setting.
                if (savedBlurProgress != MakeupStatus.BrowStatus.sCurBrowBlurProgress && blurSeekBar.getVisibility() == View.VISIBLE) {

                    MakeupStatus.BrowStatus.sCurBrowBlurProgress = savedBlurProgress;
                    actionListener.actionChangeProgress(true, -2, savedBlurProgress);
                }

                if (savedColorPos != MakeupStatus.BrowStatus.sCurSelectBrowColorPos && colorList.getVisibility() == View.VISIBLE) {
                    // Goes through onColorItemClick so adapter selection, status and controller
                    // update together; the call also shows both seek bars.
                    onColorItemClick(savedColorPos);
                }
                // Checked after the color replay, which makes colorSeekBar visible, so a restored
                // color also gets its strength restored.
                if (savedColorProgress != MakeupStatus.BrowStatus.sCurBrowColorProgress && colorSeekBar.getVisibility() == View.VISIBLE) {
                    MakeupStatus.BrowStatus.sCurBrowColorProgress = savedColorProgress;
                    actionListener.actionChangeProgress(true, savedColorProgress, -2);
                }
                if (downloadListener != null) {
                    downloadListener.onCancel();
                }
            }
        });

        okButton = findViewById(MakeupResources.Id.iv_bottom_ok);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadListener != null) {
                    // Keeps every change already pushed to the controller; nothing is re-sent.
                    downloadListener.onConfirm();
                }
            }
        });

        hintLayout = findViewById(MakeupResources.Id.ly_hint_brow);
        hintImage = (ImageView) findViewById(MakeupResources.Id.hint_brow);
        hintText = (TextView) findViewById(MakeupResources.Id.hint_brow_txt);

        colorSeekBar = (VerticalSeekBar) findViewById(MakeupResources.Id.seekbar_adjust_brow_color_ratio);
        // One label serves both seek bars, showing the dragged value; it is hidden again when
        // tracking stops.
        final TextView progressText = (TextView) this.findViewById(MakeupResources.Id.txt_seekbar_progress);
        // Initial progress is set before any listener is attached, so these values reach no
        // controller.
        colorSeekBar.setProgress(MakeupStatus.BrowStatus.sCurBrowColorProgress);
        blurSeekBar = (VerticalSeekBar) findViewById(MakeupResources.Id.seekbar_adjust_brow_blur_ratio);
        blurSeekBar.setProgress(MakeupStatus.BrowStatus.sCurBrowBlurProgress);
        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Changes on a hidden bar are ignored, so nothing reaches the controller while no
                // brow is selected.
                if (colorSeekBar.getVisibility() == View.VISIBLE) {
                    if(progressText.getVisibility()!=View.VISIBLE){
                       progressText.setVisibility(View.VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.BrowStatus.sCurBrowColorProgress = progress;
                    // Color strength goes in the first progress slot with -2 for blur; the blur
                    // bar uses the mirrored order.
                    actionListener.actionChangeProgress(true, progress, -2);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // VerticalSeekBar's second tracking hook; hiding the label here ends the drag feedback.
        colorSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.SeekBarTrackingListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar2) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar2) {
                progressText.setVisibility(View.GONE);
            }
        });
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Needed during initView: on the no-brow path below, setProgress can fire this
                // callback before setActionListener has been called.
                if (actionListener == null) {
                    return;
                }

                if (blurSeekBar.getVisibility() == View.VISIBLE) {
                    if(progressText.getVisibility()!=View.VISIBLE){
                        progressText.setVisibility(View.VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.BrowStatus.sCurBrowBlurProgress = progress;
                    actionListener.actionChangeProgress(true, -2, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        blurSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.SeekBarTrackingListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar2) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar2) {
                progressText.setVisibility(View.GONE);
            }
        });

        BrowThumbProvider thumbSource = new BrowThumbProvider(getContext());
        // Row positions are stored directly in sCurSelectBrowPos, except row 0, which is stored as
        // -1. Change animations are turned off so rebinding rows when the selection moves does not
        // cross-fade.
        RecyclerView featureList = (RecyclerView) findViewById(MakeupResources.Id.hlv_brow_style_bar);
        ((SimpleItemAnimator) featureList.getItemAnimator()).
                setSupportsChangeAnimations(false);
        featureList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Rows come from the brow material list in WBMaterialResStorage, and this view receives
        // the adapter's taps and download progress.
        downloadAdapter = new DownloadListAdapter(getContext(),
                MakeupResources.Layout.item_download_acolor_thumb_list, thumbSource, WBMaterialResStorage.getSingletonInstance().getBrowMaterialResList());
        downloadAdapter.setSelectedBackgroundRes(MakeupResources.Drawable.rectangle_list_item_selected);
        downloadAdapter.setUnselectedBackgroundRes(MakeupResources.Drawable.item_brow_select_bg);
        featureList.setAdapter(downloadAdapter);
        downloadAdapter.setDownloadListener(this);
        // Mask passed to ViewAnimUtil together with the color list when that list slides in or
        // out.
        touchMaskView = findViewById(MakeupResources.Id.touch_mask_view);

        FixedColorPalette browPalette = new FixedColorPalette();


        colorList = (RecyclerView) findViewById(MakeupResources.Id.list_brow_color);
        ((SimpleItemAnimator) colorList.getItemAnimator()).
                setSupportsChangeAnimations(false);
        colorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new ColorListAdapter(getContext(), browPalette);
        // Restores the stored swatch selection and scrolls it into view; swatch taps return
        // through onColorItemClick.
        colorAdapter.setSelectedPosition(MakeupStatus.BrowStatus.sCurSelectBrowColorPos);
        colorList.setAdapter(colorAdapter);
        colorList.smoothScrollToPosition(MakeupStatus.BrowStatus.sCurSelectBrowColorPos);
        colorAdapter.setColorClickListener(this);


        // No brow stored: row 0 is selected and all adjusting controls are hidden. With
        // SkinColorLevel 1, blur is also zeroed in the status.
        if (MakeupStatus.BrowStatus.sCurSelectBrowPos == -1) {
            if(MakeupStatus.SkinColorLevel==1){
                MakeupStatus.BrowStatus.sCurBrowBlurProgress=0;
            }
            blurSeekBar.setProgress(MakeupStatus.BrowStatus.sCurBrowBlurProgress);
            colorList.setVisibility(View.INVISIBLE);
            colorSeekBar.setVisibility(View.INVISIBLE);
            blurSeekBar.setVisibility(View.INVISIBLE);
            downloadAdapter.setSelectedPosition(0);
            featureList.smoothScrollToPosition(0);
        } else {
            downloadAdapter.setSelectedPosition(MakeupStatus.BrowStatus.sCurSelectBrowPos);
            featureList.smoothScrollToPosition(MakeupStatus.BrowStatus.sCurSelectBrowPos);
        }

    }


    /**
     * Must be called before user input; apart from the blur bar's guard, the handlers call it
     * directly.
     */
    public void setActionListener(ControllerContract actionListener) {
        this.actionListener = actionListener;
    }


    /**
     * Stores and selects swatch pos and shows both seek bars, then sends the swatch in the second
     * actionSelect slot with -2 for the style.
     */
    @Override
    public void onColorItemClick(int pos) {
        MakeupStatus.BrowStatus.sCurSelectBrowColorPos = pos;
        colorAdapter.setSelectedPosition(pos);
        if (colorSeekBar.getVisibility() != View.VISIBLE) {
            colorSeekBar.setVisibility(View.VISIBLE);
        }
        if (blurSeekBar.getVisibility() != View.VISIBLE) {
            blurSeekBar.setVisibility(View.VISIBLE);
        }
        actionListener.actionSelect(true, -2, pos);
    }

    /**
     * Row 0 removes the brow, the selected row cycles its height, and any other row becomes the
     * style at middle height. Taps on rows other than 0 are dropped while the hint fades out.
     */
    @Override
    public void onItemClick(int pos) {
        downloadAdapter.setSelectedPosition(pos);
        if (pos == 0) {
            MakeupStatus.BrowStatus.sCurSelectBrowPos = -1;
            colorSeekBar.setVisibility(View.INVISIBLE);
            blurSeekBar.setVisibility(View.INVISIBLE);

            // -1 is sent as the style meaning no brow.
            actionListener.actionSelect(true, -1, -2);
            if (colorList.getVisibility() == View.VISIBLE) {
                // The list slides out only if it is shown, so repeated row-0 taps do not animate
                // again.
                ViewAnimUtil.slideOutBlock(colorList, touchMaskView);

            }
        } else {
            if (!hintAnimating) {
                if (MakeupStatus.BrowStatus.sCurSelectBrowPos == pos) {
                    // tapping the selected brow again cycles its height: middle -> high -> low -> middle
                    if (MakeupStatus.BrowStatus.sCurSelectBrowHeight == MIDDLE_HEIGHT) {
                        browHeightState = HIGH_HEIGHT;
                        MakeupStatus.BrowStatus.sCurSelectBrowHeight = browHeightState;
                        hintImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), MakeupResources.Drawable.hint_brow_high));
                        hintText.setText(getResources().getString(MakeupResources.StringRes.makeup_brow_height_high));
                        // Each height tap re-arms the two-second hide.
                        hintTimer.scheduleHide();
                    } else if (MakeupStatus.BrowStatus.sCurSelectBrowHeight == HIGH_HEIGHT) {
                        browHeightState = LOW_HEIGHT;
                        MakeupStatus.BrowStatus.sCurSelectBrowHeight = browHeightState;
                        hintImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), MakeupResources.Drawable.hint_brow_low));
                        hintText.setText(getResources().getString(MakeupResources.StringRes.makeup_brow_height_low));
                        hintTimer.scheduleHide();
                    } else if (MakeupStatus.BrowStatus.sCurSelectBrowHeight == LOW_HEIGHT) {
                        browHeightState = MIDDLE_HEIGHT;
                        MakeupStatus.BrowStatus.sCurSelectBrowHeight = browHeightState;
                        hintImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), MakeupResources.Drawable.hint_brow_center));
                        hintText.setText(getResources().getString(MakeupResources.StringRes.makeup_brow_height_middle));
                        hintTimer.scheduleHide();
                    }
                    // Fades in only from GONE; while the hint is already shown, only its image and
                    // text change.
                    if (hintLayout.getVisibility() == View.GONE) {
                        hintLayout.setVisibility(View.VISIBLE);
                        ObjectAnimator anim = ObjectAnimator.ofFloat(hintLayout, "alpha", 0f, 1f);
                        anim.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                // A cancelled fade-in jumps to fully shown so the hint is not left
                                // half transparent.
                                hintLayout.setVisibility(View.VISIBLE);
                                hintLayout.setAlpha(1f);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                        anim.setDuration(500);
                        anim.start();
                    }
                    ((BrowMakeupController) actionListener).moveBrow(browHeightState);

                } else {
                    // A newly chosen style starts at middle height; moveBrow is not called here,
                    // so the controller receives only the style.
                    browHeightState = MIDDLE_HEIGHT;
                    MakeupStatus.BrowStatus.sCurSelectBrowHeight = browHeightState;
                    MakeupStatus.BrowStatus.sCurSelectBrowPos = pos;
                    if (colorSeekBar.getVisibility() != View.VISIBLE) {
                        colorSeekBar.setVisibility(View.VISIBLE);
                    }
                    if (blurSeekBar.getVisibility() != View.VISIBLE) {
                        blurSeekBar.setVisibility(View.VISIBLE);
                    }
                    if (!(colorList.getVisibility() == View.VISIBLE)) {
                        // The color list slides in only if it is hidden, as when coming from no
                        // brow.
                        ViewAnimUtil.slideInScroll(colorList, touchMaskView);
                    }
                    actionListener.actionSelect(true, pos, -2);

                }
            }


        }
    }

    /**
     * Forwards the adapter's download request for row pos to the host.
     */
    @Override
    public void onProgress(int pos) {
        downloadListener.onDownloadRequest(pos);
    }


}
