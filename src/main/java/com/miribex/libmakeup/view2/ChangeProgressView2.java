/*
 * Builds a panel with one bar for a single strength value held in a ProgressStatus passed in by
 * the caller. The bar is restored from getProgress()[0], and each move writes the status, updates
 * a label and reports to the ProgressEffect set through setActionListener. A bar value of 0 is
 * stored and reported as -1, while the label still shows 0.
 */
package com.miribex.libmakeup.view2;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libbeautycommon.core.effect.ProgressEffect;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.data.MakeupStatus.ProgressStatus;

public class ChangeProgressView2 extends FrameLayout {
	private OnChangeProgressClickListener listener;
	private ProgressEffect actionListener;

	public void setOnChangeProgressClickListener(OnChangeProgressClickListener listener){
        this.listener = listener;
    }


    public ChangeProgressView2(Context context, final ProgressStatus status) {
        super(context);
        initView(status);
    }

    private void initView(final ProgressStatus localStatus){
    	LayoutInflater.from(getContext()).inflate(R.layout.view_change_progress2, this, true);

		SeekBar seekBar = (SeekBar) findViewById(R.id.seekbar_adjust_progress);
		final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
	    //如果改回seekbar进度为0，这里传出来的progress值为-1，这时候seekbar进度在0，但是显示进度为-1
	    if(localStatus.getProgress()[0] == -1){
		    seekBar.setProgress(0);
	    }else {
		    seekBar.setProgress(localStatus.getProgress()[0]);
	    }
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The status is written before the zero check, so for 0 it briefly holds 0 and is
				// then overwritten; dragging to 0 leaves -1 stored, shows "0" and sends
				// actionChangeProgress(true, -1).
				localStatus.setProgress(progress);
				int realProgress = progress;
				if (progressText.getVisibility() != VISIBLE) {
					progressText.setVisibility(VISIBLE);
				}

				progressText.setText(String.valueOf(progress));

				if(progress == 0){
					localStatus.setProgress(-1);
					realProgress = -1;
				}else {
					realProgress = progress;
				}

				actionListener.actionChangeProgress(true, realProgress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// This is a plain SeekBar, so the label is hidden through its own stop callback.
				progressText.setVisibility(GONE);
			}
		});
    }

    public void setActionListener(ProgressEffect listener){
        actionListener = listener;
    }

	public void setBarTitle(String title) {
	}

    public interface OnChangeProgressClickListener{
    }
}
