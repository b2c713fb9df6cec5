/*
 * Shows an eye contact panel: a horizontal thumbnail list plus two vertical seek bars, one for
 * color and one for size. The selection and both values live in MakeupStatus.EyeContactStatus,
 * with item 0 stored as -1 for no lens, and both bars stay invisible while nothing is chosen. Each
 * drag or pick writes the status first and then calls the ControllerContract only if one has been
 * set, so the panel still runs without a controller. This panel has no cancel or ok handling and
 * keeps no snapshot of earlier values.
 */
package com.miribex.libmakeup.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libbeautycommon.listener.ControllerContract;
import com.miribex.libbeautycommon.view.VerticalSeekBar;
import com.miribex.libmakeup.MakeupResources;
import com.miribex.libmakeup.adpter.CircleThumbListAdapter;
import com.miribex.libmakeup.material.EyecontactThumbSource;
import com.miribex.libmakeup.data.MakeupStatus;

public class ChangeFaceArtView extends FrameLayout
        implements CircleThumbListAdapter.ItemClickListener
{
    private CircleThumbListAdapter styleAdapter;
    private VerticalSeekBar colorSeekBar, sizeSeekBar;
    private ControllerContract actionCallback;

    public ChangeFaceArtView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext())
                .inflate(MakeupResources.Layout.view_change_eyecontact, this, true);

        colorSeekBar = (VerticalSeekBar) findViewById(
                MakeupResources.Id.seekbar_adjust_contact_color_ratio);
        // A single label shows the number for whichever of the two bars is being dragged.
        final TextView progressText = (TextView) findViewById(
                MakeupResources.Id.txt_seekbar_progress);

        // Progress is set before any listener is attached, so these starting values are not
        // reported. Hiding the bar when the stored selection is -1 keeps its change handler from
        // acting.
        colorSeekBar.setProgress(MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress);
        if (MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos == -1) {
            colorSeekBar.setVisibility(INVISIBLE);
        }

        sizeSeekBar = (VerticalSeekBar) findViewById(
                MakeupResources.Id.seekbar_adjust_contact_size_ratio);
        sizeSeekBar.setProgress(MakeupStatus.EyeContactStatus.sCurEyeContactSizeProgress);
        if (MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos == -1) {
            sizeSeekBar.setVisibility(INVISIBLE);
        }

        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Color goes in the first progress slot and -2 fills the size slot; for example,
                // dragging color to 40 sends actionChangeProgress(true, 40, -2).
                if (colorSeekBar.getVisibility() == VISIBLE) {
                    if (progressText.getVisibility() != VISIBLE) {
                        progressText.setVisibility(VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));

                    MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress = progress;
                    if (actionCallback != null) {
                        actionCallback.actionChangeProgress(true, progress, -2);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Hides the shared label when the VerticalSeekBar drag ends.
        colorSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.SeekBarTrackingListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
                progressText.setVisibility(GONE);
            }
        });

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Size takes the second slot with -2 in the first, so a size of 25 sends
                // actionChangeProgress(true, -2, 25).
                if (sizeSeekBar.getVisibility() == VISIBLE) {
                    if (progressText.getVisibility() != VISIBLE) {
                        progressText.setVisibility(VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));

                    MakeupStatus.EyeContactStatus.sCurEyeContactSizeProgress = progress;
                    if (actionCallback != null) {
                        actionCallback.actionChangeProgress(true, -2, progress);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        sizeSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.SeekBarTrackingListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
                progressText.setVisibility(GONE);
            }
        });

        EyecontactThumbSource eyecontactSource = new EyecontactThumbSource(getContext());
        
        RecyclerView styleBar = (RecyclerView) findViewById(
                MakeupResources.Id.hlv_eyecontact_style_bar);

        // With change animations off, items redraw their selection without a cross-fade.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) styleBar.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        styleBar.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));

        styleAdapter = new CircleThumbListAdapter(getContext(),  eyecontactSource);
        // A stored -1 (no lens) maps to item 0 for the adapter and the scroll.
        int selectedPos = MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos == -1
                ? 0 : MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos;
        // The selection is set before the adapter is attached and the click listener is added
        // last, so nothing done here can reach onItemClick.
        styleAdapter.setSelectedPosition(selectedPos);
        styleBar.setAdapter(styleAdapter);
        // 移到最新状态位置
        styleBar.smoothScrollToPosition(selectedPos);
        styleAdapter.setItemClickListener(this);
    }

    /**
     * The adapter always gets the raw position, so item 0 stays highlighted even though -1 is
     * stored for it. Both bars hide together for item 0 and show together for any other item.
     * Non-zero items are sent unchanged; for example, item 2 gives actionSelect(true, 2).
     */
    @Override
    public void onItemClick(int position) {
        // Picking item 0 stores -1, and the controller also receives -1 for it.
        MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos = position == 0 ? -1 : position;
        styleAdapter.setSelectedPosition(position);
        if (position == 0) {
            colorSeekBar.setVisibility(INVISIBLE);
            sizeSeekBar.setVisibility(INVISIBLE);
            if (actionCallback != null) {
                actionCallback.actionSelect(true, -1);
            }
        } else {
            if (colorSeekBar.getVisibility() != VISIBLE) {
                colorSeekBar.setVisibility(VISIBLE);
            }
            if (sizeSeekBar.getVisibility() != VISIBLE) {
                sizeSeekBar.setVisibility(VISIBLE);
            }
            if (actionCallback != null) {
                actionCallback.actionSelect(true, position);
            }
        }
    }

}
