/*
 * Builds a sticker picker: a horizontal thumbnail list from the given item and thumbnail sources
 * plus one vertical seek bar for strength. Unlike the wig and foundation panels it keeps its state
 * in the SelectedPosStatus and ProgressStatus objects passed in, reading element 0 of their
 * arrays. Taps and slider moves update those objects and the EffectTarget controller, and
 * syncWithStatus does the reverse. The skip flag keeps syncWithStatus's setProgress from reaching
 * the controller, which is still unset when the constructor runs it.
 */
package com.miribex.libmakeup.view2;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libbeautycommon.controller.EffectTarget;
import com.miribex.libbeautycommon.view.VerticalSeekBar;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.adpter.DownloadListAdapter;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.res.ItemResSource;
import com.miribex.libmakeup.res.ThumbResSource;

/**
 * The select sticker view
 */
public class SelectStickerView2 extends FrameLayout implements DownloadListAdapter.OnItemClickListener {
    private RecyclerView stickerList;
    private DownloadListAdapter stickerAdapter;

    private VerticalSeekBar progressSeekBar;
    private EffectTarget controller;
    private ItemResSource stickerSource;
    private ThumbResSource stickerThumbSource;
    private OnFirstShowHintListener firstShowHintListener;

    // when false, the next progress event (caused by setProgress) is ignored once
    private boolean skipProgressEvent = true;
    /**
     * Shared with the caller, so choices made here remain in these objects after the view is gone.
     */
    private MakeupStatus.SelectedPosStatus selectedPosStatus;
    private MakeupStatus.ProgressStatus progressStatus;

    public SelectStickerView2(Context context, ItemResSource stickerSource, ThumbResSource stickerThumbSource,
                              MakeupStatus.SelectedPosStatus selectedPosStatus, MakeupStatus.ProgressStatus progressStatus) {
        super(context);
        this.stickerSource = stickerSource;
        this.stickerThumbSource = stickerThumbSource;
        this.selectedPosStatus = selectedPosStatus;
        this.progressStatus = progressStatus;
        initViews();
    }

    public interface OnDownloadADProgressListener {
        void onProgress(int position);
    }

    public OnDownloadADProgressListener clickDownloadADListener;

    public void setOnClickDownloadADProgressListener(OnDownloadADProgressListener l) {
        this.clickDownloadADListener = l;
    }

    public interface OnFirstShowHintListener {
        void onFirstShow();
    }

    public void setOnFirstShowHintListener(OnFirstShowHintListener l) {
        this.firstShowHintListener = l;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_select_sticker2, this, true);

        progressSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_sticker_ratio);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A false flag means the event came from setProgress: it is swallowed once and the
                // flag re-armed. Any other change shows the number, updates progressStatus and
                // goes to the controller.
                if (!skipProgressEvent) {
                    skipProgressEvent = true;
                    return;
                }
                if (progressText.getVisibility() != VISIBLE) {
                    progressText.setVisibility(VISIBLE);
                }
                progressText.setText(String.valueOf(progress));
                progressStatus.setProgress(progress);
                controller.actionChangeProgress(true, progress);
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
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                progressText.setVisibility(GONE);
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {

            }

        });

        stickerList = (RecyclerView) findViewById(R.id.list_sticker);
        ((SimpleItemAnimator) stickerList.getItemAnimator()).setSupportsChangeAnimations(false);
        // The list is only built, and syncWithStatus only run, when a context is present; without
        // one the widgets keep their layout defaults.
        if (null != getContext()) {
            final LinearLayoutManager ety = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            stickerList.setLayoutManager(ety);
            stickerAdapter = new DownloadListAdapter(getContext(), R.layout.item_download_square_thumb_list, stickerSource, stickerThumbSource);
            stickerList.setAdapter(stickerAdapter);
            stickerAdapter.setOnItemClickListener(this);
            syncWithStatus();
        }

    }

    public void setController(EffectTarget controller) {
        this.controller = controller;
    }

    @Override
    public void onItemClick(int pos) {
        stickerAdapter.setSelectedPos(pos);
        // Position 0 is the none entry: progress is reset to 100 with the listener muted, the bar
        // hides, and -1 is stored as the selection.
        if (pos == 0) {//none
            progressStatus.setProgress(100);
            skipProgressEvent = false;
            progressSeekBar.setProgress(100);
            skipProgressEvent = true;
            progressSeekBar.setVisibility(INVISIBLE);
            selectedPosStatus.setSelectedPos(-1);
            controller.actionSelect(true, -1);
        } else {
            if (progressSeekBar.getVisibility() != VISIBLE) {
                progressSeekBar.setVisibility(VISIBLE);
            }
            selectedPosStatus.setSelectedPos(pos);
            controller.actionSelect(true, pos);
            // Called on every tap of a real sticker, not only the first.
            firstShowHintListener.onFirstShow();
        }
    }

    @Override
    public void onClickDownloadAD(int pos) {
        clickDownloadADListener.onProgress(pos);
    }

    public void setBarTitle(String title) {
    }

    /**
     * A stored position of -1 means none: the bar is hidden and list position 0 is selected, so
     * [-1] selects item 0 while [3] selects and scrolls to item 3. This method only ever hides the
     * bar, so otherwise it keeps its current visibility.
     */
    public void syncWithStatus() {
        skipProgressEvent = false;
        progressSeekBar.setProgress(progressStatus.getProgress()[0]);
        skipProgressEvent = true;
        int pos = selectedPosStatus.getSelectedPos()[0];
        if (pos == -1) {
            progressSeekBar.setVisibility(INVISIBLE);
            pos = 0;
        }
        stickerAdapter.setSelectedPos(pos);
        stickerList.smoothScrollToPosition(pos);
    }

    /**
     * Once detached the controller is destroyed, so a reattached view needs a new setController.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        controller.destroy();
    }
}
