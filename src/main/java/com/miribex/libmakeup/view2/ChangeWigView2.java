/*
 * Builds the wig panel: a horizontal list of wig thumbnails, a horizontal list of wig colors, and
 * two vertical seek bars, one for the wig amount and one for the color amount. Taps and slider
 * moves are written into the static fields of MakeupStatus.WigStatus and forwarded to the
 * TrimTarget controller, so setController has to be called before the user can touch anything.
 * syncWithStatus reads those static fields back into the widgets, so a new instance shows the last
 * choices. Programmatic setProgress calls are wrapped with the skip flags so they neither reach
 * the controller nor rewrite the status.
 */
package com.miribex.libmakeup.view2;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libbeautycommon.controller.TrimTarget;
import com.miribex.libbeautycommon.view.VerticalSeekBar;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.adpter.ColorListAdapter;
import com.miribex.libmakeup.adpter.DownloadListAdapter;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.res.WigColorResManager;
import com.miribex.libmakeup.res.WigResManager;
import com.miribex.libmakeup.util.ListAnimator;

/**
 * Change the wig view
 */
public class ChangeWigView2 extends FrameLayout implements ColorListAdapter.OnColorItemClickListener, DownloadListAdapter.OnItemClickListener {
    private RecyclerView wigThumbList;
    private DownloadListAdapter wigAdapter;
    private WigResManager wigDataProvider;

    private RecyclerView wigColorList;
    private ColorListAdapter wigColorAdapter;
    private View touchMaskView;

    private VerticalSeekBar colorSeekBar;
    private VerticalSeekBar wigSeekBar;
    private OnFirstShowHintListener firstShowHintListener;

    /**
     * Receives every selection and progress change from this view, and is destroyed in
     * onDetachedFromWindow, so one controller serves one attachment of this view.
     */
    private TrimTarget controller;

    // when false, the next progress event (caused by setProgress) is ignored once
    private boolean skipWigProgressEvent = true;
    /**
     * Same one-shot rule as the wig flag, for colorSeekBar; callers set it false, call
     * setProgress, then set it back to true, so a setProgress that fires no callback does not
     * leave it armed.
     */
    private boolean skipWigColorProgressEvent = true;

    /**
     * Copies of the WigStatus values taken in the constructor; the handlers below read and write
     * MakeupStatus.WigStatus directly.
     */
    int selectedWigColorPos;
    int selectedWigPos;
    int wigColorProgress;
    int wigProgress;

    public ChangeWigView2(Context context) {
        super(context);
        selectedWigColorPos = MakeupStatus.WigStatus.sCurSelectWigColorPos;
        selectedWigPos = MakeupStatus.WigStatus.sCurSelectWigPos;
        wigColorProgress = MakeupStatus.WigStatus.sCurWigColorProgress;
        wigProgress = MakeupStatus.WigStatus.sCurWigProgress;
        // The layout is only inflated and the listeners only attached when a context is present.
        if (getContext() != null) {
            initViews();
        }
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
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_wig2, this, true);

        colorSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_wig_color_ratio);

        wigSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_wig_ratio);

        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        // Acts only while the color bar is visible: on a real move it shows the number over the
        // bar, stores it in WigStatus and sends it to the controller. When
        // skipWigColorProgressEvent is false the event is swallowed and the flag is re-armed,
        // which is how syncWithStatus moves the thumb without notifying anyone.
        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (colorSeekBar.getVisibility() == VISIBLE) {
                    if (!skipWigColorProgressEvent) {
                        skipWigColorProgressEvent = true;
                        return;
                    }
                    if (progressText.getVisibility() != VISIBLE) {
                        progressText.setVisibility(VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.WigStatus.sCurWigColorProgress = progress;
                    controller.actionChangeProgress(true, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }


            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // This second tracking hook hides the floating number when the finger lifts, since the
        // standard onStopTrackingTouch above is empty.
        colorSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.SeekBarTrackingListener() {
            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                progressText.setVisibility(GONE);
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {

            }

        });

        // Mirrors the color bar, but stores sCurWigProgress and uses the three-argument
        // actionChangeProgress with -2, where the color bar uses the two-argument form.
        wigSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (wigSeekBar.getVisibility() == VISIBLE) {
                    if (!skipWigProgressEvent) {
                        skipWigProgressEvent = true;
                        return;
                    }
                    if (progressText.getVisibility() != VISIBLE) {
                        progressText.setVisibility(VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.WigStatus.sCurWigProgress = progress;
                    controller.actionChangeProgress(true, -2, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }


            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        wigSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.SeekBarTrackingListener() {
            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                progressText.setVisibility(GONE);
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {

            }

        });

        // Turning off change animations keeps a re-bound selected item from cross-fading when the
        // highlight moves.
        wigThumbList = (RecyclerView) findViewById(R.id.list_wig_thumb);
        ((SimpleItemAnimator) wigThumbList.getItemAnimator()).setSupportsChangeAnimations(false);
        wigThumbList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        wigDataProvider = new WigResManager(getContext());
        // The same WigResManager is passed as both the item source and the thumbnail source.
        wigAdapter = new DownloadListAdapter(getContext(), R.layout.item_download_rectangle_thumb_list, wigDataProvider, wigDataProvider);
        wigThumbList.setAdapter(wigAdapter);
        wigAdapter.setOnItemClickListener(this);

        touchMaskView = findViewById(R.id.touch_mask_view);

        WigColorResManager wigColorSource = new WigColorResManager();

        wigColorList = (RecyclerView) findViewById(R.id.list_wig_color);
        ((SimpleItemAnimator) wigColorList.getItemAnimator()).setSupportsChangeAnimations(false);
        wigColorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        wigColorAdapter = new ColorListAdapter(getContext(), wigColorSource);
        wigColorList.setAdapter(wigColorAdapter);
        wigColorAdapter.setOnColorItemClickListener(this);

        // Runs before setController can have been called, so any progress callbacks it triggers
        // must be swallowed by the skip flags.
        syncWithStatus();

    }

    @Override
    public void onItemClick(int pos) {
        wigAdapter.setSelectedPos(pos);

        // Position 0 is the none entry: status stores -1, progress is reset to 100 with the
        // listener muted, both bars are hidden, and the color list slides away if it is showing.
        if (pos == 0) {//none
            MakeupStatus.WigStatus.sCurSelectWigPos = -1;
            MakeupStatus.WigStatus.sCurWigProgress = 100;
            skipWigProgressEvent = false;
            wigSeekBar.setProgress(MakeupStatus.WigStatus.sCurWigProgress);
            skipWigProgressEvent = true;

            controller.actionSelect(true, -1);
            colorSeekBar.setVisibility(INVISIBLE);
            wigSeekBar.setVisibility(INVISIBLE);
            if (wigColorList.getVisibility() == VISIBLE)
                ListAnimator.hide(wigColorList, touchMaskView);
        } else {
            MakeupStatus.WigStatus.sCurSelectWigPos = pos;
            if (colorSeekBar.getVisibility() != VISIBLE)
                colorSeekBar.setVisibility(VISIBLE);

            if (wigSeekBar.getVisibility() != VISIBLE)
                wigSeekBar.setVisibility(VISIBLE);

            if (wigColorList.getVisibility() != VISIBLE)
                ListAnimator.show(wigColorList, touchMaskView);

            // Asks the resource manager which color this wig uses; a negative answer, e.g. -1,
            // falls back to index 0, so the color list gets a highlight at 0 or above.
            int colorPos = wigDataProvider.getColorPos(pos);
            if (colorPos < 0) {
                colorPos = 0;
            }
            MakeupStatus.WigStatus.sCurSelectWigColorPos = colorPos;
            wigColorAdapter.setSelectedPos(colorPos);
            wigColorList.smoothScrollToPosition(colorPos);

            // Wig and color are sent together in a single call.
            controller.actionSelect(true, pos, colorPos);
            // Fires on every tap of a real wig, not only the first, whenever a listener is set.
            if (firstShowHintListener != null) {
                firstShowHintListener.onFirstShow();
            }
        }
    }

    public void setController(TrimTarget controller) {
        this.controller = controller;
    }

    /**
     * Keeps the wig choice in status as it is and passes -2 where onItemClick passes a wig
     * position, with the color position last.
     */
    @Override
    public void onColorItemClick(int pos) {
        MakeupStatus.WigStatus.sCurSelectWigColorPos = pos;
        wigColorAdapter.setSelectedPos(pos);
        if (colorSeekBar.getVisibility() != VISIBLE)
            colorSeekBar.setVisibility(VISIBLE);
        controller.actionSelect(true, -2, pos);
    }

    /**
     * Pushes the static WigStatus into the widgets, with both flags false so the listeners swallow
     * the two setProgress calls. A stored wig of -1 maps to list position 0, the none item, and
     * hides the color list and both bars; otherwise both lists are highlighted and scrolled, and
     * visibility is left as it was.
     */
    public void syncWithStatus() {
        skipWigProgressEvent = false;
        skipWigColorProgressEvent = false;
        colorSeekBar.setProgress(MakeupStatus.WigStatus.sCurWigColorProgress);
        wigSeekBar.setProgress(MakeupStatus.WigStatus.sCurWigProgress);
        skipWigProgressEvent = true;
        skipWigColorProgressEvent = true;
        if (MakeupStatus.WigStatus.sCurSelectWigPos == -1) {
            wigColorList.setVisibility(INVISIBLE);
            colorSeekBar.setVisibility(INVISIBLE);
            wigSeekBar.setVisibility(INVISIBLE);
            wigAdapter.setSelectedPos(0);
            wigThumbList.smoothScrollToPosition(0);
        } else {
            wigAdapter.setSelectedPos(MakeupStatus.WigStatus.sCurSelectWigPos);
            wigThumbList.smoothScrollToPosition(MakeupStatus.WigStatus.sCurSelectWigPos);

            wigColorAdapter.setSelectedPos(MakeupStatus.WigStatus.sCurSelectWigColorPos);
            wigColorList.smoothScrollToPosition(MakeupStatus.WigStatus.sCurSelectWigColorPos);
        }
    }

    /**
     * Once detached the controller is destroyed, so a reattached view needs a new setController.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        controller.destroy();
    }

    /**
     * Forwards the adapter's download-ad tap to the listener from
     * setOnClickDownloadADProgressListener, which must be set before such a tap.
     */
    @Override
    public void onClickDownloadAD(int pos) {
        clickDownloadADListener.onProgress(pos);
    }
}
