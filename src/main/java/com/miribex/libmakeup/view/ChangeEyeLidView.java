/*
 * Builds the eyelid editing panel: a horizontal list of eyelid styles and a vertical strength seek
 * bar, both bound to the shared static fields in MakeupStatus.EyeLidStatus. Each change is stored
 * there and then sent to the ControllerContract, which must be supplied through setCallback before
 * the user interacts. List position 0 means no eyelid and is stored as -1, which also hides the
 * seek bar. Cancel restores the style and progress captured at construction, and OK only notifies
 * the EyeLidActionListener.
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
import com.miribex.libmakeup.adpter.DownloadListAdapter;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.material.EyelidThumbSource;

public class ChangeEyeLidView extends FrameLayout implements
        DownloadListAdapter.DownloadListener {
    private View cancelButton;
    private View okButton;
    private TextView titleView;

    private ControllerContract actionCallback;
    private VerticalSeekBar progressSeekBar;
    private DownloadListAdapter styleAdapter;

    /**
     * Captured by field initializers before initView runs; the cancel handler compares the live
     * status against these and restores from them.
     */
    int cachedProgress = MakeupStatus.EyeLidStatus.sCurEyelidProgress;
    int cachedStylePos = MakeupStatus.EyeLidStatus.sCurSelectEyelidPos;
    public EyeLidActionListener listener;

    /**
     * 点击下载广告的事件
     *
     * @param listener
     */
    public void setOnClickDownloadADProgressListener(EyeLidActionListener listener) {
        this.listener = listener;
    }

    /**
     * Host callbacks: onOk and onCancel fire after the bottom buttons' own work, and
     * onItemSelected receives the value the style adapter reports through onProgress.
     */
    public interface EyeLidActionListener {
        void onOk();

        void onItemSelected(int position);

        void onCancel();
    }

    public ChangeEyeLidView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(MakeupResources.Layout.view_change_eyelid, this, true);
        titleView = (TextView) findViewById(MakeupResources.Id.title);
        titleView.setText(MakeupResources.StringRes.makeup_bottom_eyelids);

        cancelButton = findViewById(MakeupResources.Id.iv_bottom_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replays the style only if it changed. A cached -1 is turned into list position 0
                // because onItemClick stores position 0 as -1. Example: cached -1 and current 2
                // give onItemClick(0), which writes -1 and hides the seek bar.
                if (cachedStylePos != MakeupStatus.EyeLidStatus.sCurSelectEyelidPos) {
                    if (cachedStylePos == -1) {
                        cachedStylePos = 0;
                    }
                    onItemClick(cachedStylePos);
                }

                // Checked after the style restore, so if that restore hid the seek bar the old
                // progress is not sent again.
                if (cachedProgress != MakeupStatus.EyeLidStatus.sCurEyelidProgress
                        && progressSeekBar.getVisibility() == View.VISIBLE) {
                    MakeupStatus.EyeLidStatus.sCurEyelidProgress = cachedProgress;
                    actionCallback.actionChangeProgress(true, cachedProgress);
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
        progressSeekBar = (VerticalSeekBar) findViewById(MakeupResources.Id.seekbar_adjust_eyelid_ratio);
        // Set before the listener is attached so the starting value causes no controller call
        // while actionCallback is still null.
        progressSeekBar.setProgress(MakeupStatus.EyeLidStatus.sCurEyelidProgress);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Drags on a hidden bar are ignored, so the no-eyelid state keeps its stored
                // progress.
                if (progressSeekBar.getVisibility() == View.VISIBLE) {
                    if (progressText.getVisibility() != View.VISIBLE) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));

                    MakeupStatus.EyeLidStatus.sCurEyelidProgress = progress;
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
                // Hides the number label once tracking ends; onProgressChanged shows it again on
                // the next move.
                progressText.setVisibility(View.GONE);
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar verticalRangeSeekBar) {

            }
        });

        EyelidThumbSource source = new EyelidThumbSource(getContext());
        // Change animations are off so that re-marking the selected item rebinds it without a
        // fade.
        RecyclerView styleRecyclerView = (RecyclerView) findViewById(MakeupResources.Id.hlv_eyelid_style_bar);
        ((SimpleItemAnimator) styleRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        styleRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        styleAdapter = new DownloadListAdapter(getContext(), MakeupResources.Layout.item_download_circle_thumb_list_eyelid, source, source);
        styleRecyclerView.setAdapter(styleAdapter);
        styleAdapter.setDownloadListener(this);

        // A stored -1 means no eyelid, so the seek bar starts hidden and list item 0, which
        // onItemClick treats as the no-eyelid entry, is marked instead.
        if (MakeupStatus.EyeLidStatus.sCurSelectEyelidPos == -1) {
            progressSeekBar.setVisibility(INVISIBLE);
            styleAdapter.setSelectedPosition(0);
            styleRecyclerView.smoothScrollToPosition(0);
        } else {
            styleAdapter.setSelectedPosition(MakeupStatus.EyeLidStatus.sCurSelectEyelidPos);
            styleRecyclerView.smoothScrollToPosition(MakeupStatus.EyeLidStatus.sCurSelectEyelidPos);
        }
    }

    /**
     * Must be set before any user input, since the handlers call actionCallback directly.
     */
    public void setCallback(ControllerContract callback) {
        this.actionCallback = callback;
    }

    /**
     * Also called by the cancel handler to restore a style. Position 0 stores -1, hides the seek
     * bar and sends -1 with -2 in the second argument. Any other position is stored as given,
     * shows the seek bar if hidden, and is sent with -2 in the second argument.
     */
    @Override
    public void onItemClick(int position) {
        styleAdapter.setSelectedPosition(position);

        if (position == 0) {
            MakeupStatus.EyeLidStatus.sCurSelectEyelidPos = -1;
            progressSeekBar.setVisibility(INVISIBLE);
            actionCallback.actionSelect(true, -1, -2);
        } else {
            MakeupStatus.EyeLidStatus.sCurSelectEyelidPos = position;
            if (progressSeekBar.getVisibility() != View.VISIBLE) {
                progressSeekBar.setVisibility(View.VISIBLE);
            }
            actionCallback.actionSelect(true, position, -2);
        }

    }

    /**
     * Hands the value the style adapter reports straight to the listener's onItemSelected. The
     * listener has to be set before the adapter reports.
     */
    @Override
    public void onProgress(int progress) {
        listener.onItemSelected(progress);
    }
}
