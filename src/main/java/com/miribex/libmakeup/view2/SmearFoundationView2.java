/*
 * Builds the foundation panel: a horizontal list of foundation shades and a vertical seek bar for
 * strength. State lives in the static fields of MakeupStatus.FoundationStatus, which initViews
 * reads once to restore the slider and the selection; there is no separate sync method. Taps and
 * slider moves write those fields and go to the TrimTarget controller, so setController has to
 * come before any interaction.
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

import com.miribex.libbeautycommon.controller.TrimTarget;
import com.miribex.libbeautycommon.view.VerticalSeekBar;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.adpter.FoundationListAdapter;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.res.FoundationResManager;

/**
 * The Smear Foundation View
 */
public class SmearFoundationView2 extends FrameLayout implements FoundationListAdapter.OnItemClickListener {
    private TrimTarget controller;
    private FoundationListAdapter foundationAdapter;

    private VerticalSeekBar seekBar;
    /**
     * Copies of the FoundationStatus values taken in the constructor; the handlers below use the
     * static fields directly.
     */
    int selectedFoundationPos;
    int foundationProgress;

    public interface OnClickBarViewListener {
    }

    public OnClickBarViewListener clickBarViewListener;

    public void setOnClickBarViewListener(OnClickBarViewListener l) {
        this.clickBarViewListener = l;
    }

    public SmearFoundationView2(Context context) {
        super(context);
        selectedFoundationPos = MakeupStatus.FoundationStatus.sCurSelectFoundationPos;
        foundationProgress = MakeupStatus.FoundationStatus.sCurFoundationProgress;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_smear_foundation2, this, true);

        seekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_foundation_ratio);
        // Set before the listener is attached, so restoring the value triggers no callback and
        // this panel needs no skip flag.
        seekBar.setProgress(MakeupStatus.FoundationStatus.sCurFoundationProgress);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The field is reached through SmearFoundationView2.this because the callback
                // parameter shadows it; only a visible bar stores progress and notifies the
                // controller.
                if (SmearFoundationView2.this.seekBar.getVisibility() == VISIBLE) {
                    if (progressText.getVisibility() != VISIBLE) {
                        progressText.setVisibility(VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.FoundationStatus.sCurFoundationProgress = progress;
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
        seekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.SeekBarTrackingListener() {
            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                progressText.setVisibility(GONE);
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {

            }

        });

        FoundationResManager foundationSource = new FoundationResManager();

        // The list with id list_theme holds the foundation shades, whatever its variable name.
        RecyclerView lipstickList = (RecyclerView) findViewById(R.id.list_theme);
        ((SimpleItemAnimator) lipstickList.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager ety = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        lipstickList.setLayoutManager(ety);
        foundationAdapter = new FoundationListAdapter(getContext(), foundationSource);
        lipstickList.setAdapter(foundationAdapter);
        foundationAdapter.setOnItemClickListener(this);

        // A stored -1 means none: it selects list position 0 and hides the bar.
        if (MakeupStatus.FoundationStatus.sCurSelectFoundationPos == -1) {
            seekBar.setVisibility(INVISIBLE);
            foundationAdapter.setSelectedPos(0);
            lipstickList.smoothScrollToPosition(0);
        } else {
            foundationAdapter.setSelectedPos(MakeupStatus.FoundationStatus.sCurSelectFoundationPos);
            lipstickList.smoothScrollToPosition(MakeupStatus.FoundationStatus.sCurSelectFoundationPos);
        }
    }

    public void setController(TrimTarget controller) {
        this.controller = controller;
    }

    @Override
    public void onItemClick(int pos) {
        foundationAdapter.setSelectedPos(pos);
        // Position 0 is the none entry; unlike the wig and sticker panels, the stored progress is
        // not reset here.
        if (pos == 0) {//none
            MakeupStatus.FoundationStatus.sCurSelectFoundationPos = -1;
            seekBar.setVisibility(INVISIBLE);
            controller.actionSelect(true, -1);
        } else {
            MakeupStatus.FoundationStatus.sCurSelectFoundationPos = pos;
            if (seekBar.getVisibility() != VISIBLE) {
                seekBar.setVisibility(VISIBLE);
            }
            // A real shade shows the bar and sends the list position itself, which is also what
            // status stores.
            controller.actionSelect(true, pos);
        }
    }
}
