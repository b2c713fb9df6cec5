/*
 * Bottom panel for picking a sticker from a horizontal downloadable list and setting its strength
 * on a vertical seek bar. The chosen position and strength live in the SelectedPosStatus and
 * ProgressStatus objects passed in. restoreState reads them during construction, and item clicks
 * and bar moves write them. Selection and strength changes go to the ControllerContract from
 * setActionController. List position 0 stands for no sticker, which is stored as -1 with the bar
 * hidden. Cancel, confirm and download progress are forwarded to the DownloadProgressListener.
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
import com.miribex.libmakeup.material.BitmapProvider;
import com.miribex.libmakeup.material.MaterialListProvider;
import com.miribex.libmakeup.data.MakeupStatus;

public class SelectStickerView extends FrameLayout implements DownloadListAdapter.DownloadListener {
    public DownloadProgressListener downloadProgressListener;
    private RecyclerView stickerList;
    private DownloadListAdapter stickerAdapter;
    private ControllerContract actionHandler;
    private BitmapProvider stickerItems;
    private MaterialListProvider stickerConfig;
    private MakeupStatus.ProgressStatus progressStatus;
    private MakeupStatus.SelectedPosStatus selectedPosStatus;
    private VerticalSeekBar stickerSeekBar;
    private TextView title;
    private View cancelButton, okButton;
    /**
     * While true, bar changes are handled. Code sets it to false around its own setProgress calls
     * so the callback skips that one change, and both the callback and the caller set it back to
     * true.
     */
    private boolean skipNextProgress = true;
    private FirstShowHintListener firstShowHintListener;

    public interface DownloadProgressListener {
        void onProgress(int progress);

        void onCancel();

        void onConfirm();
    }

    public void setOnClickDownloadADProgressListener(DownloadProgressListener listener) {
        this.downloadProgressListener = listener;
    }

    public interface FirstShowHintListener {
        void onFirstShow();
    }

    public void setOnFirstShowHintListener(FirstShowHintListener listener) {
        this.firstShowHintListener = listener;
    }

    /**
     * The status objects are kept by reference, so the changes this panel makes are seen by every
     * other holder of them.
     */
    public SelectStickerView(Context context, BitmapProvider stickerItems, MaterialListProvider stickerConfig, MakeupStatus.SelectedPosStatus selectedPosStatus, MakeupStatus.ProgressStatus progressStatus) {
        super(context);
        this.stickerItems = stickerItems;
        this.stickerConfig = stickerConfig;
        this.selectedPosStatus = selectedPosStatus;
        this.progressStatus = progressStatus;
        initView();
    }

    private void initView() {
        LayoutInflater.from(this.getContext()).inflate(MakeupResources.Layout.view_select_sticker, this, true);
        title = (TextView) findViewById(MakeupResources.Id.title);
        cancelButton = findViewById(MakeupResources.Id.iv_bottom_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadProgressListener != null)
                    downloadProgressListener.onCancel();
            }
        });

        okButton = findViewById(MakeupResources.Id.iv_bottom_ok);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadProgressListener != null)
                    downloadProgressListener.onConfirm();
            }
        });

        stickerSeekBar = (VerticalSeekBar) findViewById(MakeupResources.Id.seekbar_adjust_sticker_ratio);
        final TextView progressText = (TextView) findViewById(MakeupResources.Id.txt_seekbar_progress);
        stickerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // a progress set from code is ignored once
                if (!skipNextProgress) {
                    skipNextProgress = true;
                    return;
                }
                if (progressText.getVisibility() != View.VISIBLE) {
                    progressText.setVisibility(View.VISIBLE);
                }
                progressText.setText(String.valueOf(progress));
                // A user drag stores and reports the value at every step, not only when the drag
                // ends.
                progressStatus.setProgress(progress);
                actionHandler.actionChangeProgress(true, progress);
            }
        });

        // The second tracking listener of VerticalSeekBar hides the label when the drag ends.
        stickerSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.SeekBarTrackingListener() {
            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                progressText.setVisibility(View.GONE);
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {

            }
        });

        stickerList = (RecyclerView) findViewById(MakeupResources.Id.list_sticker);
        ((SimpleItemAnimator) stickerList.getItemAnimator()).setSupportsChangeAnimations(false);
        stickerList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        stickerAdapter = new DownloadListAdapter(getContext(), MakeupResources.Layout.item_download_square_thumb_list, stickerItems, stickerConfig);
        stickerList.setAdapter(stickerAdapter);
        stickerAdapter.setDownloadListener(this);

        // This runs while actionHandler is still null. The guarded setProgress inside restoreState
        // keeps the callback from reaching it.
        restoreState();
    }

    public void setBarTitle(String t) {
        title.setText(t);
    }

    public void setActionController(ControllerContract actionController) {
        this.actionHandler = actionController;
    }

    @Override
    public void onItemClick(int position) {
        // Position 0 resets the strength to 100, hides the bar and stores -1. Any other position
        // shows the bar and stores that position.
        this.stickerAdapter.setSelectedPosition(position);
        if (position == 0) {
            this.progressStatus.setProgress(100);
            skipNextProgress = false;
            // Guarded so the reset to 100 is not reported as a strength change. Only the selection
            // of -1 is reported.
            this.stickerSeekBar.setProgress(100);
            skipNextProgress = true;
            this.stickerSeekBar.setVisibility(INVISIBLE);
            this.selectedPosStatus.setSelectedPos(-1);
            this.actionHandler.actionSelect(true, -1);
        } else {
            if (this.stickerSeekBar.getVisibility() != VISIBLE) {
                this.stickerSeekBar.setVisibility(VISIBLE);
            }
            this.selectedPosStatus.setSelectedPos(position);
            this.actionHandler.actionSelect(true, position);
            // This is called on every click of a non-zero item, not only the first.
            firstShowHintListener.onFirstShow();
        }
    }

    @Override
    public void onProgress(int progress) {
        downloadProgressListener.onProgress(progress);
    }

    /**
     * Can also be called after construction to re-sync the view with the status objects. Only
     * index 0 of each status array is read.
     */
    public void restoreState() {
        skipNextProgress = false;
        this.stickerSeekBar.setProgress(this.progressStatus.getProgress()[0]);
        skipNextProgress = true;
        int pos = this.selectedPosStatus.getSelectedPos()[0];
        if (pos == -1) {
            this.stickerSeekBar.setVisibility(INVISIBLE);
            pos = 0;
        }
        this.stickerAdapter.setSelectedPosition(pos);
        // A stored position of 5 selects and scrolls to item 5, leaving the bar's visibility
        // unchanged. A stored -1 selects item 0 and hides the bar.
        this.stickerList.smoothScrollToPosition(pos);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching destroys the controller, so setActionController must have been called before
        // the panel leaves the window.
        this.actionHandler.destroy();
    }
}
