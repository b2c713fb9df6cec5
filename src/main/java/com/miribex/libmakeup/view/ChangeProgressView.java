/*
 * Shows one seek bar for a MakeupStatus.ProgressStatus passed in at construction, with a title
 * from setBarTitle and cancel and ok buttons. Dragging writes the status and sends the value to
 * the ProgressListener from setCallback, which must be set before the first drag. A value of 0 is
 * stored and sent as -1. Cancel and ok only notify the outer listener and restore nothing.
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

public class ChangeProgressView extends FrameLayout
{
    private View cancelButton, okButton;
    private TextView titleView;
    private ProgressListener actionCallback;

    public interface ProgressActionListener {
        void onCancel();
        void onOk();
    }

    private ProgressActionListener listener;
    public void setOnChangeProgressClickListener(ProgressActionListener listener){
        this.listener = listener;
    }

    public ChangeProgressView(Context context, final MakeupStatus.ProgressStatus status) {
        super(context);
        initView(status);
    }

    private void initView(final MakeupStatus.ProgressStatus status) {

        LayoutInflater.from(getContext())
                .inflate(MakeupResources.Layout.view_change_progress, this, true);

        titleView = (TextView) findViewById(MakeupResources.Id.title);
        cancelButton = findViewById(MakeupResources.Id.iv_bottom_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onCancel();
                }
            }
        });
        okButton = findViewById(MakeupResources.Id.iv_bottom_ok);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onOk();
                }
            }
        });

        SeekBar bar = (SeekBar) findViewById(MakeupResources.Id.seekbar_adjust_progress);
        final TextView progressText = (TextView) findViewById(
                MakeupResources.Id.txt_seekbar_progress);
        // Only the first element of the status array is shown, and -1 is displayed as 0, the
        // reverse of the mapping in the change handler. The value is set before the listener is
        // attached, so it is not sent.
        if (status.getProgress()[0] == -1) {
            bar.setProgress(0);
        } else {
            bar.setProgress(status.getProgress()[0]);
        }

        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The label still shows the raw value. Dragging to 0 shows 0 while the status
                // holds -1 and the controller gets -1; dragging to 35 stores and sends 35.
                status.setProgress(progress);
                if (progressText.getVisibility() != VISIBLE) {
                    progressText.setVisibility(VISIBLE);
                }
                progressText.setText(String.valueOf(progress));
                // Zero means "off" and is stored as -1
                if (progress == 0) {
                    status.setProgress(-1);
                    progress = -1;
                }
                actionCallback.actionChangeProgress(true, progress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // This bar is a plain SeekBar, so the label hides on its own stop event.
                progressText.setVisibility(GONE);
            }
        });

    }

    /**
     * titleView is found in the constructor, so this can be called any time after construction.
     */
    public void setBarTitle(String title){
        this.titleView.setText(title);
    }

    public void setCallback(ProgressListener smearMakeupController) {
        this.actionCallback = smearMakeupController;
    }
}
