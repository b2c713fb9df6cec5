/*
 * Builds the hair-color panel: a horizontal list of color thumbnails with one vertical bar for
 * color strength and one for brightness, mirrored into the static fields of HairColorStatus so
 * reopening the panel restores them. Construction inflates the layout, restores both bars,
 * attaches their handlers and the list, then highlights the stored selection. Bar moves and taps
 * update the status and then call actionListener, so setActionListener has to run before the user
 * can touch the panel. A tap on a real color also calls the first-show hint listener.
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

import com.miribex.libbeautycommon.action.TrimTarget;
import com.miribex.libbeautycommon.view.VerticalSeekBar;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.adpter.CircleThumbListAdapter;
import com.miribex.libmakeup.data.MakeupStatus.HairColorStatus;
import com.miribex.libmakeup.resource.HairColorResManager;
import com.miribex.libmakeup.view.SelectStickerView;

public class ChangeHairColorView2 extends FrameLayout implements CircleThumbListAdapter.OnItemClickListener {

    private VerticalSeekBar brightnessSeekBar;
    private VerticalSeekBar colorSeekBar;
    private TrimTarget actionListener;
    private CircleThumbListAdapter thumbAdapter;

    /**
     * These three copy the status at construction; the handlers write to HairColorStatus, not to
     * them, so they keep the values seen when the panel was built.
     */
    int brightnessProgress = HairColorStatus.sCurHairBrightnessProgress;
    int selectedPos = HairColorStatus.sCurSelectHairColorPos;
    int colorProgress = HairColorStatus.sCurHairColorProgress;

    private OnHairColorBarClickListener hairColorBarListener;

    public ChangeHairColorView2(Context context) {
        super(context);
        initView();
    }

    public void setOnHairColorBarClickListener(OnHairColorBarClickListener listener){
        this.hairColorBarListener = listener;
    }

    /**
     * Called after each selection of a real color (item 1 or later), so it must be set before the
     * user can tap one.
     */
    private SelectStickerView.OnFirstShowHintListener firstShowHintListener;

    public void setOnFirstShowHintListener(SelectStickerView.OnFirstShowHintListener listener) {
        this.firstShowHintListener = listener;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_haircolor2, this, true);
        colorSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_hair_color_ratio);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        // Like the brightness bar below, the value is set before any listener exists, so restoring
        // it sends nothing to actionListener, which can only be set after the constructor returns.
        colorSeekBar.setProgress(HairColorStatus.sCurHairColorProgress);

        brightnessSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_hair_brightness_ratio);
        brightnessSeekBar.setProgress(HairColorStatus.sCurHairBrightnessProgress);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Both bars write into this one label, so it shows the value of whichever bar
                // moved last.
                if (progressText.getVisibility() != VISIBLE) {
                    progressText.setVisibility(VISIBLE);
                }

                progressText.setText(String.valueOf(progress));

                // -2 leaves the color progress unchanged
                HairColorStatus.sCurHairBrightnessProgress = progress;
                actionListener.actionChangeProgress(true, progress, -2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The end of a drag arrives through VerticalSeekBar's second listener, so the label is
        // hidden here and not in the empty stop callback above.
        brightnessSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.SeekBarTrackingListener() {
            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                progressText.setVisibility(GONE);
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
            }
        });

        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progressText.getVisibility() != VISIBLE) {
                    progressText.setVisibility(VISIBLE);
                }

                progressText.setText(String.valueOf(progress));

                // -2 leaves the brightness progress unchanged
                HairColorStatus.sCurHairColorProgress = progress;
                actionListener.actionChangeProgress(true, -2, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        colorSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.SeekBarTrackingListener() {
            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                progressText.setVisibility(GONE);
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
            }
        });

        HairColorResManager itemdata = new HairColorResManager(getContext());
        RecyclerView rvList = (RecyclerView) findViewById(R.id.list_hair_color_thumb);
        ((SimpleItemAnimator) rvList.getItemAnimator()).setSupportsChangeAnimations(false);
        rvList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        thumbAdapter = new CircleThumbListAdapter(getContext(), itemdata);
        rvList.setAdapter(thumbAdapter);
        thumbAdapter.setOnItemClickListener(this);

        // A stored -1 means no color: item 0 is highlighted and both bars are hidden, though they
        // still hold the restored values; otherwise the stored position is highlighted as is.
        if (HairColorStatus.sCurSelectHairColorPos == -1) {
            colorSeekBar.setVisibility(INVISIBLE);
            brightnessSeekBar.setVisibility(INVISIBLE);

            thumbAdapter.setSelectedPos(0);
            rvList.smoothScrollToPosition(0);
        } else {
            thumbAdapter.setSelectedPos(HairColorStatus.sCurSelectHairColorPos);
            rvList.smoothScrollToPosition(HairColorStatus.sCurSelectHairColorPos);
        }
    }

    @Override
    public void onItemClick(int pos) {
        // The highlight moves before the branch, so the list reflects the tap even for item 0.
        thumbAdapter.setSelectedPos(pos);

        // the first item means no hair color
        if (pos == 0) {
            HairColorStatus.sCurSelectHairColorPos = -1;
            colorSeekBar.setVisibility(INVISIBLE);
            brightnessSeekBar.setVisibility(INVISIBLE);

            // The receiver gets -1 for no color, matching the -1 kept in HairColorStatus.
            actionListener.actionSelect(true, -1);
        } else {
            HairColorStatus.sCurSelectHairColorPos = pos;
            if (colorSeekBar.getVisibility() != VISIBLE) {
                colorSeekBar.setVisibility(VISIBLE);
            }
            if (brightnessSeekBar.getVisibility() != VISIBLE) {
                brightnessSeekBar.setVisibility(VISIBLE);
            }

            // The reported index skips the "none" item: a tap on item 3 stores 3 but reports 2, so
            // the receiver's color 0 is list item 1.
            actionListener.actionSelect(true, pos - 1);
            // Runs after actionSelect on every tap of a real color, including a repeat tap on the
            // item already selected.
            firstShowHintListener.onFirstShowHint();
        }
    }

    public void setActionListener(TrimTarget listener) {
        this.actionListener = listener;
    }


    public interface OnHairColorBarClickListener{
    }
}
