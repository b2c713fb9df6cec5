/*
 * Builds the eyelash editing panel. It has a horizontal list of lash styles, a horizontal color
 * list and a vertical strength seek bar, and all three read and write the shared static fields in
 * MakeupStatus.EyeLashStatus. Each user change is written to that shared status first and then
 * sent to the ControllerContract, so setCallback must be called before the user touches anything.
 * Style position 0 in the list stands for no lash and is stored as -1. Choosing it hides the seek
 * bar and slides the color list out, while any other style shows both. Cancel replays the values
 * captured when the view was created, and OK only notifies the EyeLashActionListener.
 */
package com.miribex.libmakeup.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libbeautycommon.listener.ControllerContract;
import com.miribex.libbeautycommon.view.VerticalSeekBar;
import com.miribex.libmakeup.MakeupResources;
import com.miribex.libmakeup.adpter.ColorListAdapter;
import com.miribex.libmakeup.adpter.DownloadListAdapter;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.helper.ViewAnimUtil;
import com.miribex.libmakeup.material.DarkColorPalette;
import com.miribex.libmakeup.material.EyelashThumbSource;

public class ChangeEyeLashView extends FrameLayout implements
        ColorListAdapter.ColorClickListener,
        DownloadListAdapter.DownloadListener {

    private View cancelButton;
    private View okButton;
    private TextView titleView;

    private ControllerContract actionCallback;
    private VerticalSeekBar progressSeekBar;
    private RecyclerView colorRecyclerView;
    private DownloadListAdapter styleAdapter;
    private ColorListAdapter colorAdapter;
    private View touchMaskView;

    /**
     * Field initializers run after super(context) but before initView, so these three snapshots
     * hold the shared status from before initBySkinLevel is called. The cancel handler compares
     * the live status against these values and restores them.
     */
    int cachedProgress = MakeupStatus.EyeLashStatus.sCurEyelashProgress;
    int cachedStylePos = MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos;
    int cachedColorPos = MakeupStatus.EyeLashStatus.sCurSelectEyelashColorPos;
    private EyeLashActionListener listener;

    /**
     * 点击下载广告的事件
     *
     * @param listener
     */
    public void setOnClickDownloadADProgressListener(EyeLashActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the host: onOk and onCancel after the bottom buttons finish their own work, and
     * onItemSelected with the value the style adapter reports through onProgress.
     */
    public interface EyeLashActionListener {
        void onOk();
        void onItemSelected(int position);
        void onCancel();
    }

    public ChangeEyeLashView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Runs before any widget reads EyeLashStatus, so the seek bar, style list and color list
        // all start from the values this call leaves in place.
        MakeupStatus.EyeLashStatus.initBySkinLevel();
        LayoutInflater.from(getContext()).inflate(MakeupResources.Layout.view_change_eyelash, this, true);

        titleView = (TextView) findViewById(MakeupResources.Id.title);
        titleView.setText(MakeupResources.StringRes.makeup_bottom_eyelashes);

        cancelButton = findViewById(MakeupResources.Id.iv_bottom_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the style only if it changed. A cached -1 (no lash) becomes list
                // position 0 because onItemClick maps 0 back to -1. Example: cached -1 and current
                // 3 give onItemClick(0), which writes -1, hides the seek bar and slides the color
                // list out.
                if (cachedStylePos != MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos) {
                    if (cachedStylePos == -1) {
                        cachedStylePos = 0;
                    }
                    onItemClick(cachedStylePos);
                }

                // This check runs after the style restore, so when that restore went to position 0
                // and hid the seek bar, the old progress is not replayed.
                if (cachedProgress != MakeupStatus.EyeLashStatus.sCurEyelashProgress
                        && progressSeekBar.getVisibility() == View.VISIBLE) {
                    MakeupStatus.EyeLashStatus.sCurEyelashProgress = cachedProgress;
                    actionCallback.actionChangeProgress(true, cachedProgress);
                }

                // The color is replayed only while the color list is visible, and it is sent with
                // -2 in the style argument in the same form onColorItemClick uses.
                if (cachedColorPos != MakeupStatus.EyeLashStatus.sCurSelectEyelashColorPos
                        && colorRecyclerView.getVisibility() == View.VISIBLE) {
                    MakeupStatus.EyeLashStatus.sCurSelectEyelashColorPos = cachedColorPos;
                    actionCallback.actionSelect(true, -2, cachedColorPos);
                }
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        okButton = findViewById(MakeupResources.Id.iv_bottom_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOk();
                }
            }
        });

        final TextView progressText = (TextView) findViewById(MakeupResources.Id.txt_seekbar_progress);
        progressSeekBar = (VerticalSeekBar) findViewById(MakeupResources.Id.seekbar_adjust_eyelash_ratio);
        // The starting value is set before any change listener is attached, so it triggers no
        // callback while actionCallback is still null during construction.
        progressSeekBar.setProgress(MakeupStatus.EyeLashStatus.sCurEyelashProgress);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moves made while the bar is hidden change neither the status nor the controller,
                // so the no-lash state stays untouched.
                if (progressSeekBar.getVisibility() == View.VISIBLE) {
                    if (progressText.getVisibility() != View.VISIBLE) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));

                    MakeupStatus.EyeLashStatus.sCurEyelashProgress = progress;
                    actionCallback.actionChangeProgress(true, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        progressSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.SeekBarTrackingListener() {
            @Override
            public void onStopTrackingTouch(VerticalSeekBar verticalRangeSeekBar) {
                // The number label is shown by onProgressChanged during a drag and hidden here
                // once tracking stops.
                progressText.setVisibility(View.GONE);
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar verticalRangeSeekBar) {

            }
        });

        EyelashThumbSource source = new EyelashThumbSource(getContext());
        // Change animations are turned off on both lists so that re-marking the selected item
        // rebinds it without a fade.
        RecyclerView styleRecyclerView = (RecyclerView) findViewById(MakeupResources.Id.hlv_eyelash_style_bar);
        ((SimpleItemAnimator) styleRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        styleRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        styleAdapter = new DownloadListAdapter(getContext(), MakeupResources.Layout.item_download_circle_thumb_list_eyeliner, source, source);
        styleRecyclerView.setAdapter(styleAdapter);
        styleAdapter.setDownloadListener(this);

        touchMaskView = findViewById(MakeupResources.Id.touch_mask_view);

        DarkColorPalette palette = new DarkColorPalette();
        colorRecyclerView = (RecyclerView) findViewById(MakeupResources.Id.list_eyelash_color);
        ((SimpleItemAnimator) colorRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new ColorListAdapter(getContext(), palette);
        colorRecyclerView.setAdapter(colorAdapter);
        colorAdapter.setSelectedPosition(MakeupStatus.EyeLashStatus.sCurSelectEyelashColorPos);
        colorAdapter.setColorClickListener(this);
        // Scrolls so the stored color is on screen; the adapter was marked with the same position
        // just above.
        colorRecyclerView.smoothScrollToPosition(MakeupStatus.EyeLashStatus.sCurSelectEyelashColorPos);

        // A stored -1 means no lash, so the color list and seek bar start hidden and list item 0,
        // which onItemClick treats as the no-lash entry, is marked.
        if (MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos == -1) {
            colorRecyclerView.setVisibility(INVISIBLE);
            progressSeekBar.setVisibility(INVISIBLE);
            styleAdapter.setSelectedPosition(0);
            styleRecyclerView.smoothScrollToPosition(0);
        } else {
            styleAdapter.setSelectedPosition(MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos);
            styleRecyclerView.smoothScrollToPosition(MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos);
        }
    }

    /**
     * Must be set before any user input, since every handler here calls actionCallback directly.
     */
    public void setCallback(ControllerContract callback) {
        this.actionCallback = callback;
    }

    /**
     * Stores the tapped color, marks it in the adapter, brings the seek bar back if it was hidden,
     * and sends the color with -2 in the style argument.
     */
    @Override
    public void onColorItemClick(int position) {
        MakeupStatus.EyeLashStatus.sCurSelectEyelashColorPos = position;
        colorAdapter.setSelectedPosition(position);

        if (progressSeekBar.getVisibility() != View.VISIBLE) {
            progressSeekBar.setVisibility(View.VISIBLE);
        }
        actionCallback.actionSelect(true, -2, position);
    }

    /**
     * Also called by the cancel handler to restore a style. Position 0 clears the lash: the status
     * becomes -1, the seek bar hides, the controller gets -1 with -2 for color, and a visible
     * color list is animated out through ViewAnimUtil together with the touch mask view. Any other
     * position is stored as given, shows the seek bar, slides the color list in if it is not
     * visible, and is sent with -2 for color.
     */
    @Override
    public void onItemClick(int position) {
        styleAdapter.setSelectedPosition(position);

        if (position == 0) {
            MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos = -1;
            progressSeekBar.setVisibility(INVISIBLE);
            actionCallback.actionSelect(true, -1, -2);
            if (colorRecyclerView.getVisibility() == View.VISIBLE) {
                ViewAnimUtil.slideOutBlock(colorRecyclerView, touchMaskView);
            }
        } else {
            MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos = position;
            if (progressSeekBar.getVisibility() != View.VISIBLE) {
                progressSeekBar.setVisibility(View.VISIBLE);
            }
            if (colorRecyclerView.getVisibility() != View.VISIBLE) {
                ViewAnimUtil.slideInScroll(colorRecyclerView, touchMaskView);
            }
            actionCallback.actionSelect(true, position, -2);
        }
    }

    /**
     * Passes the value reported by the style adapter unchanged to the listener's onItemSelected.
     * The listener has to be set before the adapter reports anything.
     */
    @Override
    public void onProgress(int progress) {
        listener.onItemSelected(progress);
    }
}
