/*
 * Builds the one-tap fair-skin panel: a switch that picks between two beauty types and a seek bar
 * for strength. The switch writes sCurBeautyType and sends it through the ProgressEffect at once.
 * The seek bar only shows a live number while dragging and commits on release to FairStatus, the
 * passed ProgressStatus and the ProgressEffect. setActionListener must be called before the user
 * touches either control.
 */
package com.miribex.libmakeup.view2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libbeautycommon.core.effect.ProgressEffect;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.data.MakeupStatus;

public class OneKeyFairView2 extends FrameLayout {

    private ProgressEffect actionListener;

    public OneKeyFairView2(Context context, final MakeupStatus.ProgressStatus status) {
        super(context);
        initViews(status);
    }

    private void initViews(final MakeupStatus.ProgressStatus status) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_one_key_fair2, this, true);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        SeekBar seekBar = (SeekBar) findViewById(R.id.seekbar_adjsut_fair_ratio);

        final View switchWhiteBlack = findViewById(R.id.switch_beauty_white_black);
        final TextView txtWhiteBlack = (TextView) findViewById(R.id.txt_beauty_white_black);
        // Type 1 means selected with the white label; any other value shows unselected with the
        // black label.
        if (MakeupStatus.FairStatus.sCurBeautyType == 1) {
            switchWhiteBlack.setSelected(true);
            txtWhiteBlack.setText(getResources().getText(R.string.makeup_beauty_white));
        } else {
            switchWhiteBlack.setSelected(false);
            txtWhiteBlack.setText(getResources().getText(R.string.makeup_beauty_black));
        }
        switchWhiteBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the selected state first lets the branch below read the new state.
                switchWhiteBlack.setSelected(!switchWhiteBlack.isSelected());
                if (switchWhiteBlack.isSelected()) {
                    MakeupStatus.FairStatus.sCurBeautyType = 1;
                    txtWhiteBlack.setText(getResources().getText(R.string.makeup_beauty_white));
                    actionListener.actionChangeProgress(true, -2, 1);
                } else {
                    MakeupStatus.FairStatus.sCurBeautyType = 0;
                    txtWhiteBlack.setText(getResources().getText(R.string.makeup_beauty_black));
                    actionListener.actionChangeProgress(true, -2, 0);
                }
            }
        });


        // Set before the listener is attached, so restoring the saved value triggers no callback.
        seekBar.setProgress(MakeupStatus.FairStatus.sCurFairProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progressText.getVisibility() != VISIBLE) {
                    progressText.setVisibility(VISIBLE);
                }
                progressText.setText(String.valueOf(progress));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }


            // Commits only on release: 0 is stored as 0 but sent as -1, so releasing at 0 saves 0
            // and calls actionChangeProgress(true, -1), while releasing at 40 saves and sends 40.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressText.setVisibility(GONE);
                int value = seekBar.getProgress();
                MakeupStatus.FairStatus.sCurFairProgress = value;
                status.setProgress(MakeupStatus.FairStatus.sCurFairProgress);
                if (value == 0) {
                    value = -1;
                }
                actionListener.actionChangeProgress(true, value);
            }
        });
    }

    public void setActionListener(ProgressEffect actionListener) {
        this.actionListener = actionListener;
    }

}
