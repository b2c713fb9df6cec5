/*
 * Bottom panel for choosing a lip color from a horizontal thumbnail list and setting its strength
 * with a vertical seek bar. The selection and strength live in the static
 * MakeupStatus.LipStickStatus fields: the view reads them when it is built, writes them on every
 * pick or drag, and forwards each change to the ControllerContract. The values present at
 * construction are kept so that cancel can put them back before it notifies the
 * OnSmearLipstickClickListener. setActionListener must be called before the user touches the list,
 * the seek bar or the cancel button, because those paths call the action listener without a null
 * check.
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
import com.miribex.libmakeup.adpter.CircleThumbListAdapter;
import com.miribex.libmakeup.material.LipstickThumbProvider;
import com.miribex.libmakeup.data.MakeupStatus;

public class SmearLipstickView extends FrameLayout implements CircleThumbListAdapter.ItemClickListener{

    private TextView titleView;
    private View cancelButton;
    private View okButton;
    private VerticalSeekBar seekBar;
    private CircleThumbListAdapter adapter;
    private ControllerContract actionListener;


    private OnSmearLipstickClickListener listener;
    public void setOnSmearLipstickClickListener(OnSmearLipstickClickListener listener){
        this.listener = listener;
    }

    public interface OnSmearLipstickClickListener{
        void onCancel();
        void onConfirm();
    }

    /**
     * Snapshot of the shared state, taken when the panel is created. Cancel compares the live
     * state with these values to decide what to roll back. A stored position of -1 means no color.
     */
    int lastSelectPos = MakeupStatus.LipStickStatus.sCurSelectLipColorPos;
    int lastProgress =  MakeupStatus.LipStickStatus.sCurLipstickColorProgress;
    public SmearLipstickView(Context context) {
        super(context);
        setupViews();
    }

    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(MakeupResources.Layout.view_smear_lipstick, this, true);

        titleView = (TextView) findViewById(MakeupResources.Id.title);
        titleView.setText(MakeupResources.StringRes.makeup_bottom_lip_color);

        cancelButton = findViewById(MakeupResources.Id.iv_bottom_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // restore the selection and progress the panel was opened with
                if(lastSelectPos!= MakeupStatus.LipStickStatus.sCurSelectLipColorPos){
                    // A snapshot of -1 (no color) becomes list row 0, because onItemClick treats
                    // row 0 as none and writes -1 back. Example: the panel opened with -1 and the
                    // user picked row 3; cancel calls onItemClick(0), the status returns to -1 and
                    // the seek bar hides.
                    if(lastSelectPos==-1){
                        lastSelectPos = 0;
                    }
                    onItemClick(lastSelectPos);
                }
                // This check runs after the selection restore, so it sees the restored visibility.
                // When the restore went back to no color, the seek bar is invisible and the saved
                // strength is not sent again.
                if(lastProgress!= MakeupStatus.LipStickStatus.sCurLipstickColorProgress
                        && seekBar.getVisibility()==VISIBLE) {
                    MakeupStatus.LipStickStatus.sCurLipstickColorProgress = lastProgress;
                    actionListener.actionChangeProgress(true, lastProgress);
                }
                if(listener!=null) {
                    listener.onCancel();
                }
            }
        });

        okButton = findViewById(MakeupResources.Id.iv_bottom_ok);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) {
                    listener.onConfirm();
                }
            }
        });

        seekBar = (VerticalSeekBar) findViewById(MakeupResources.Id.seekbar_adjust_lipstick_ratio);
        final TextView progressText = (TextView) findViewById(MakeupResources.Id.txt_seekbar_progress);

        // The initial value is set before the change listener is attached, so it does not reach
        // actionListener, which is still null during construction.
        seekBar.setProgress(MakeupStatus.LipStickStatus.sCurLipstickColorProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a visible seek bar updates the shared strength and the controller. Progress
                // changes while no color is selected are not stored.
                if(SmearLipstickView.this.seekBar.getVisibility() == VISIBLE) {
                    if (progressText.getVisibility() != VISIBLE) {
                        progressText.setVisibility(VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.LipStickStatus.sCurLipstickColorProgress = progress;
                    actionListener.actionChangeProgress(true, progress);
                }
                // Always pushes the stored strength back onto the bar. While the bar is invisible,
                // this returns it to the last saved value; while it is visible, the value equals
                // the progress just stored.
                SmearLipstickView.this.seekBar.setProgress(MakeupStatus.LipStickStatus.sCurLipstickColorProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressText.setVisibility(GONE);
            }
        });
        // The floating value label is hidden at the end of a drag by both the standard tracking
        // callback and the VerticalSeekBar tracking callback.
        seekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.SeekBarTrackingListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                progressText.setVisibility(GONE);
            }
        });

        LipstickThumbProvider lipstickThumbProvider = new LipstickThumbProvider(this.getContext());
        RecyclerView list = (RecyclerView) findViewById(MakeupResources.Id.list_lipstick_color);
        SimpleItemAnimator animator = (SimpleItemAnimator) list.getItemAnimator();
        // Turning off change animations stops rows from cross-fading when the adapter's selected
        // position changes.
        animator.setSupportsChangeAnimations(false);
        list.setLayoutManager(new LinearLayoutManager(this.getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        adapter = new CircleThumbListAdapter(this.getContext(), lipstickThumbProvider);
        list.setAdapter(adapter);
        adapter.setItemClickListener(this);

        // With no color stored, row 0 (the none entry) is highlighted and the seek bar starts
        // hidden. Otherwise the stored value is used directly as both the highlighted row and the
        // scroll target, so stored positions index the list directly.
        if(MakeupStatus.LipStickStatus.sCurSelectLipColorPos == -1){
            seekBar.setVisibility(INVISIBLE);
            adapter.setSelectedPosition(0);
            list.smoothScrollToPosition(0);
        } else {
            adapter.setSelectedPosition(MakeupStatus.LipStickStatus.sCurSelectLipColorPos);
            list.smoothScrollToPosition(MakeupStatus.LipStickStatus.sCurSelectLipColorPos);
        }

    }

    public void setActionListener(ControllerContract actionListener){
        this.actionListener = actionListener;
    }


    @Override
    public void onItemClick(int position) {
        adapter.setSelectedPosition(position);

        if(position == 0){
            MakeupStatus.LipStickStatus.sCurSelectLipColorPos = -1;
            seekBar.setVisibility(INVISIBLE);
            actionListener.actionSelect(true, -1);
        } else {
            int realPos = position;
            MakeupStatus.LipStickStatus.sCurSelectLipColorPos = realPos;
            if(seekBar.getVisibility() != VISIBLE) {
                seekBar.setVisibility(VISIBLE);
            }

            actionListener.actionSelect(true, realPos);
        }
    }
}
