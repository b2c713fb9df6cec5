/*
 * Builds a panel with a white/black switch and an intensity seek bar for a fairness effect. Both
 * choices are kept in MakeupStatus.FairStatus static fields, so a newly built panel restores the
 * last values. Switch flips and finished drags are reported to actionListener as progress changes.
 * Each report is skipped while actionListener is null, but the static fields are still updated.
 */
package com.miribex.libmakeup.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libbeautycommon.callback.action.ProgressListener;
import com.miribex.libmakeup.MakeupResources;
import com.miribex.libmakeup.data.MakeupStatus;

public class OneKeyFairView extends FrameLayout {
    private ProgressListener actionListener;

    public OneKeyFairView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(this.getContext()).inflate(MakeupResources.Layout.view_one_key_fair, this, true);
        final TextView progressText = (TextView) findViewById(MakeupResources.Id.txt_seekbar_progress);

        SeekBar seekBar = (SeekBar) findViewById(MakeupResources.Id.seekbar_adjsut_fair_ratio);

        final View whiteBalckSwitch = findViewById(MakeupResources.Id.switch_beauty_white_black);
        //default black
        final TextView whiteBalckText = (TextView) findViewById(MakeupResources.Id.txt_beauty_white_black);
        // A stored type of 1 selects white, and any other value shows black.
        if (MakeupStatus.FairStatus.sCurBeautyType == 1) {//white
            whiteBalckSwitch.setSelected(true);
            whiteBalckText.setText(getResources().getText(MakeupResources.StringRes.makeup_beauty_white));
        } else {
            whiteBalckSwitch.setSelected(false);
            whiteBalckText.setText(getResources().getText(MakeupResources.StringRes.makeup_beauty_black));
        }
        whiteBalckSwitch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The switch flips its own selected state, and the new state picks both the stored
                // type and the label shown.
                whiteBalckSwitch.setSelected(!whiteBalckSwitch.isSelected());
                if (whiteBalckSwitch.isSelected()) {
                    MakeupStatus.FairStatus.sCurBeautyType = 1;
                    whiteBalckText.setText(getResources().getText(MakeupResources.StringRes.makeup_beauty_white));
                    // Reports -2 in the progress slot, with the new type (1 for white, 0 for
                    // black) as an extra argument instead of a seek-bar value.
                    if (actionListener != null) actionListener.actionChangeProgress(true, -2, 1);
                } else {
                    MakeupStatus.FairStatus.sCurBeautyType = 0;
                    whiteBalckText.setText(getResources().getText(MakeupResources.StringRes.makeup_beauty_black));
                    if (actionListener != null) actionListener.actionChangeProgress(true, -2, 0);
                }
            }
        });
        // This is restored before the listener is attached, so the initial value neither shows the
        // progress label nor gets reported.
        seekBar.setProgress(MakeupStatus.FairStatus.sCurFairProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressText.setVisibility(View.GONE);
                int progress = seekBar.getProgress();
                MakeupStatus.FairStatus.sCurFairProgress = progress;
                if (progress == 0) progress = -1;
                if (actionListener != null) actionListener.actionChangeProgress(true, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progressText.getVisibility() != View.VISIBLE) {
                    progressText.setVisibility(View.VISIBLE);
                }
                progressText.setText(String.valueOf(progress));
            }
        });
    }
}
