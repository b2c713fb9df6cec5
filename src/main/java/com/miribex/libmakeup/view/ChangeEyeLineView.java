/*
 * Builds the eyeliner editing panel: a horizontal style list, a horizontal color list backed by
 * MidColorPalette and a vertical strength seek bar, all tied to the shared static fields in
 * MakeupStatus.EyeLineStatus. Every change goes into that status first and then to the
 * ControllerContract set through setCallback, which must be in place before any interaction. Style
 * position 0 means no liner and is stored as -1. It hides the seek bar and animates the color list
 * out, while other styles show both. Cancel restores the values captured at construction, and OK
 * only notifies the EyeLineActionListener.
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
import com.miribex.libmakeup.material.EyelineThumbSource;
import com.miribex.libmakeup.material.MidColorPalette;

public class ChangeEyeLineView extends FrameLayout implements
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

    public EyeLineActionListener listener;
    /**
     * Field initializers run after super(context) and before initView, so these snapshots come
     * from before initBySkinLevel is called. The cancel handler restores the shared status from
     * them.
     */
    int cachedProgress = MakeupStatus.EyeLineStatus.sCurEyelineProgress;
    int cachedStylePos = MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos;
    int cachedColorPos = MakeupStatus.EyeLineStatus.sCurSelectEyelineColorPos;

    /**
     * 点击下载广告的事件
     *
     * @param listener
     */
    public void setOnClickDownloadADProgressListener(EyeLineActionListener listener) {
        this.listener = listener;
    }

    /**
     * Host callbacks: onOk and onCancel after the bottom buttons finish, and onItemSelected with
     * the value relayed from the style adapter's onProgress.
     */
    public interface EyeLineActionListener {
        void onOk();
        void onItemSelected(int position);
        void onCancel();
    }

    public ChangeEyeLineView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Runs before the widgets read EyeLineStatus, so they start from whatever values this call
        // leaves.
        MakeupStatus.EyeLineStatus.initBySkinLevel();
        LayoutInflater.from(getContext()).inflate(MakeupResources.Layout.view_change_eyeline, this, true);

        titleView = (TextView) findViewById(MakeupResources.Id.title);
        titleView.setText(MakeupResources.StringRes.makeup_bottom_eye_liner);

        cancelButton = findViewById(MakeupResources.Id.iv_bottom_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the style only when it differs. A cached -1 is mapped to list position
                // 0 since onItemClick converts 0 back to -1. Example: cached -1 and current 4 give
                // onItemClick(0), which writes -1, hides the seek bar and slides the colors out.
                if (cachedStylePos != MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos) {
                    if (cachedStylePos == -1) {
                        cachedStylePos = 0;
                    }
                    onItemClick(cachedStylePos);
                }

                // Evaluated after the style restore, so a restore to position 0 that hid the seek
                // bar skips the progress replay.
                if (cachedProgress != MakeupStatus.EyeLineStatus.sCurEyelineProgress
                        && progressSeekBar.getVisibility() == View.VISIBLE) {
                    MakeupStatus.EyeLineStatus.sCurEyelineProgress = cachedProgress;
                    actionCallback.actionChangeProgress(true, cachedProgress);
                }

                // The color is restored only while its list is still visible, and it is sent with
                // -2 in the style argument as onColorItemClick does.
                if (cachedColorPos != MakeupStatus.EyeLineStatus.sCurSelectEyelineColorPos
                        && colorRecyclerView.getVisibility() == View.VISIBLE) {
                    MakeupStatus.EyeLineStatus.sCurSelectEyelineColorPos = cachedColorPos;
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
        progressSeekBar = (VerticalSeekBar)findViewById(MakeupResources.Id.seekbar_adjust_eyeline_ratio);
        // Set before a listener exists, so the initial value reaches no callback while
        // actionCallback is still null.
        progressSeekBar.setProgress(MakeupStatus.EyeLineStatus.sCurEyelineProgress);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignoring moves while hidden keeps the no-liner state from changing the stored
                // progress or the controller.
                if (progressSeekBar.getVisibility() == View.VISIBLE) {
                    if (progressText.getVisibility() != View.VISIBLE) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));

                    MakeupStatus.EyeLineStatus.sCurEyelineProgress = progress;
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
                // The number label appears during a drag through onProgressChanged and disappears
                // here when tracking ends.
                progressText.setVisibility(View.GONE);
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar verticalRangeSeekBar) {

            }
        });

        EyelineThumbSource source = new EyelineThumbSource(getContext());
        // Both lists turn off change animations so that moving the selection rebinds items without
        // a fade.
        RecyclerView styleRecyclerView = (RecyclerView) findViewById(MakeupResources.Id.hlv_eyeline_style_bar);
        ((SimpleItemAnimator) styleRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        styleRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        styleAdapter = new DownloadListAdapter(getContext(), MakeupResources.Layout.item_download_circle_thumb_list_eyeliner, source, source);
        styleRecyclerView.setAdapter(styleAdapter);
        styleAdapter.setDownloadListener(this);

        MidColorPalette palette = new MidColorPalette();
        touchMaskView = findViewById(MakeupResources.Id.touch_mask_view);
        colorRecyclerView = (RecyclerView) findViewById(MakeupResources.Id.list_eyeline_color);
        ((SimpleItemAnimator) colorRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new ColorListAdapter(getContext(), palette);
        // The selection is marked before the adapter is attached and then scrolled into view.
        colorAdapter.setSelectedPosition(MakeupStatus.EyeLineStatus.sCurSelectEyelineColorPos);
        colorRecyclerView.setAdapter(colorAdapter);
        colorRecyclerView.smoothScrollToPosition(MakeupStatus.EyeLineStatus.sCurSelectEyelineColorPos);
        colorAdapter.setColorClickListener(this);

        // A stored -1 means no liner, so the colors and seek bar start hidden and list item 0,
        // which onItemClick treats as the no-liner entry, is marked.
        if (MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos == -1) {
            colorRecyclerView.setVisibility(INVISIBLE);
            progressSeekBar.setVisibility(INVISIBLE);
            styleAdapter.setSelectedPosition(0);
            styleRecyclerView.smoothScrollToPosition(0);
        } else {
            styleAdapter.setSelectedPosition(MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos);
            styleRecyclerView.smoothScrollToPosition(MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos);
        }
    }

    /**
     * Must be set before any user input, since every handler calls actionCallback directly.
     */
    public void setCallback(ControllerContract callback) {
        this.actionCallback = callback;
    }

    /**
     * Stores and marks the tapped color, brings the seek bar back if hidden, and sends the color
     * with -2 in the style argument.
     */
    @Override
    public void onColorItemClick(int position) {
        MakeupStatus.EyeLineStatus.sCurSelectEyelineColorPos = position;
        colorAdapter.setSelectedPosition(position);

        if (progressSeekBar.getVisibility() != View.VISIBLE) {
            progressSeekBar.setVisibility(View.VISIBLE);
        }
        actionCallback.actionSelect(true, -2, position);
    }

    /**
     * Also used by the cancel handler. Position 0 stores -1, hides the seek bar, sends -1 with -2
     * for color, and animates a visible color list out through ViewAnimUtil with the touch mask
     * view. Any other position is stored, shows the seek bar, slides the color list in if needed,
     * and is sent with -2 for color.
     */
    @Override
    public void onItemClick(int position) {
        styleAdapter.setSelectedPosition(position);

        if (position == 0) {
            MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos = -1;
            progressSeekBar.setVisibility(INVISIBLE);
            actionCallback.actionSelect(true, -1, -2);
            if (colorRecyclerView.getVisibility() == View.VISIBLE) {
                ViewAnimUtil.slideOutBlock(colorRecyclerView, touchMaskView);
            }
        } else {
            MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos = position;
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
     * Relays the style adapter's reported value unchanged to the listener's onItemSelected. The
     * listener must be set before the adapter calls this.
     */
    @Override
    public void onProgress(int progress) {
        listener.onItemSelected(progress);
    }
}
