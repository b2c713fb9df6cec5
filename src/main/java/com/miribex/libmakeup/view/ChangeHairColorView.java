/*
 * Shows a hair color panel: a horizontal thumbnail list, a color bar, a brightness bar, and cancel
 * and ok buttons. The selection and both bar values live in MakeupStatus.HairColorStatus, where
 * item 0 is stored as -1 for no color. Picks and drags write the status and then call the
 * ViewController from setActionCallback. Cancel casts that callback to SmearMakeupController, so
 * it has to be that type. Cancel resets the bitmap and replays the snapshot taken at construction
 * through the same paths before notifying the outer listener; ok only notifies.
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

import com.miribex.libbeautycommon.listener.ViewController;
import com.miribex.libbeautycommon.view.VerticalSeekBar;
import com.miribex.libmakeup.MakeupResources;
import com.miribex.libmakeup.adpter.CircleThumbListAdapter;
import com.miribex.libmakeup.control.SmearMakeupController;
import com.miribex.libmakeup.material.HairColorThumbSource;
import com.miribex.libmakeup.data.MakeupStatus;

public class ChangeHairColorView
        extends FrameLayout
        implements CircleThumbListAdapter.ItemClickListener {

    private CircleThumbListAdapter styleAdapter;
    private View cancelButton, okButton;
    private VerticalSeekBar colorSeekBar,brightnessSeekBar;
    private ViewController actionCallback;
    private TextView titleView;
    private HairColorActionListener barClickListener;
    /**
     * Called on every pick of a non-empty item, so it must be set before the list is used.
     */
    private SelectStickerView.FirstShowHintListener firstShowHintListener;
    public void setOnHairColorBarClickListener(HairColorActionListener listener){
        this.barClickListener = listener;
    }
    public void setOnFirstShowHintListener(SelectStickerView.FirstShowHintListener firstShowHintListener){
        this.firstShowHintListener =  firstShowHintListener;
    }


    public ChangeHairColorView(Context context) {
        super(context);
        initView();
    }

    /**
     * Snapshot of the status when the panel was built; cancel restores from these three values.
     */
    int brightnessProgress, selectedPos, colorProgress;
    private void initView() {
        brightnessProgress = MakeupStatus.HairColorStatus.sCurHairBrightnessProgress;
        selectedPos = MakeupStatus.HairColorStatus.sCurSelectHairColorPos;
        colorProgress = MakeupStatus.HairColorStatus.sCurHairColorProgress;

        LayoutInflater.from(getContext()).inflate(
                MakeupResources.Layout.view_change_haircolor, this, true);

        titleView = (TextView) findViewById(MakeupResources.Id.title);
        titleView.setText(MakeupResources.StringRes.makeup_bottom_hair_color);
        cancelButton = findViewById(MakeupResources.Id.iv_bottom_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SmearMakeupController)actionCallback).resetBitmap();

                // A changed selection is replayed through onItemClick. A saved -1 becomes item 0,
                // which stores -1 again and hides both bars.
                if (selectedPos != MakeupStatus.HairColorStatus.sCurSelectHairColorPos) {
                    if(selectedPos == -1){
                        onItemClick(0);
                    }else{
                        onItemClick(selectedPos);
                    }

                }

                // Values are only restored while both bars are visible, which after the step above
                // means a color is selected. Color uses the second slot with -2 in the first; for
                // example, a saved 30 sends actionChangeProgress(true, -2, 30).
                if (colorProgress != MakeupStatus.HairColorStatus.sCurHairColorProgress
                        && colorSeekBar.getVisibility() == VISIBLE
                        && brightnessSeekBar.getVisibility() == VISIBLE) {
                    MakeupStatus.HairColorStatus.sCurHairColorProgress = colorProgress;
                    actionCallback.actionChangeProgress(true, -2, colorProgress);
                }

                // Brightness uses the first slot with -2 in the second, the reverse of color.
                if (brightnessProgress
                        != MakeupStatus.HairColorStatus.sCurHairBrightnessProgress
                        && colorSeekBar.getVisibility() == VISIBLE
                        && brightnessSeekBar.getVisibility() == VISIBLE) {
                    MakeupStatus.HairColorStatus.sCurHairBrightnessProgress = brightnessProgress;
                    actionCallback.actionChangeProgress(true, brightnessProgress, -2);
                }
                if(barClickListener != null){
                    barClickListener.onCancel();
                }
            }
        });
        okButton = findViewById(MakeupResources.Id.iv_bottom_ok);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(barClickListener !=null){
                    barClickListener.onOk();
                }
            }
        });
        
        colorSeekBar = (VerticalSeekBar) findViewById(
                MakeupResources.Id.seekbar_adjust_hair_color_ratio);
        final TextView progressText = (TextView) findViewById(
                MakeupResources.Id.txt_seekbar_progress);
        // The starting progress is set before any listener exists, so it is not reported back.
        colorSeekBar.setProgress(MakeupStatus.HairColorStatus.sCurHairColorProgress);

        brightnessSeekBar = (VerticalSeekBar) findViewById(
                MakeupResources.Id.seekbar_adjust_hair_brightness_ratio);
        brightnessSeekBar.setProgress(MakeupStatus.HairColorStatus.sCurHairBrightnessProgress);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // This handler writes the status and calls the controller on every change, whether
                // or not the bars are visible.
                if (progressText.getVisibility() != VISIBLE) {
                    progressText.setVisibility(VISIBLE);
                }
                progressText.setText(String.valueOf(progress));
                MakeupStatus.HairColorStatus.sCurHairBrightnessProgress = progress;
                actionCallback.actionChangeProgress(true, progress, -2);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Both bars share one number label, which is hidden when the VerticalSeekBar drag ends.
        brightnessSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.SeekBarTrackingListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
                progressText.setVisibility(GONE);
            }
        });

        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (progressText.getVisibility() != VISIBLE) {
                    progressText.setVisibility(VISIBLE);
                }
                progressText.setText(String.valueOf(progress));
                MakeupStatus.HairColorStatus.sCurHairColorProgress = progress;
                actionCallback.actionChangeProgress(true, -2, progress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        colorSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.SeekBarTrackingListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
                progressText.setVisibility(GONE);
            }
        });
        
        HairColorThumbSource hairColorSource = new HairColorThumbSource(getContext());
        
        RecyclerView styleBar = (RecyclerView) findViewById(
                MakeupResources.Id.list_hair_color_thumb);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) styleBar.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        styleBar.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));

        styleAdapter = new CircleThumbListAdapter(getContext(), hairColorSource);
        styleBar.setAdapter(styleAdapter);
        styleAdapter.setItemClickListener(this);
        // A stored -1 opens with both bars hidden and item 0 highlighted; any other value
        // highlights that item and scrolls to it.
        if (MakeupStatus.HairColorStatus.sCurSelectHairColorPos == -1) {
            colorSeekBar.setVisibility(INVISIBLE);
            brightnessSeekBar.setVisibility(INVISIBLE);
            styleAdapter.setSelectedPosition(0);
            // 移到最左端
            styleBar.smoothScrollToPosition(0);
        }else {
            styleAdapter.setSelectedPosition(MakeupStatus.HairColorStatus.sCurSelectHairColorPos);
            // 移到最新状态位置
            styleBar.smoothScrollToPosition(MakeupStatus.HairColorStatus.sCurSelectHairColorPos);
        }

    }

    public void setActionCallback(ViewController smearMakeupController) {
        this.actionCallback = smearMakeupController;
    }

    @Override
    public void onItemClick(int position) {
        styleAdapter.setSelectedPosition(position);
        if (position == 0) { // 选了空
            MakeupStatus.HairColorStatus.sCurSelectHairColorPos = -1;
            colorSeekBar.setVisibility(INVISIBLE);
            brightnessSeekBar.setVisibility(INVISIBLE);
            actionCallback.actionSelect(true, -1);
        } else {
            MakeupStatus.HairColorStatus.sCurSelectHairColorPos = position;
            if (colorSeekBar.getVisibility() != VISIBLE) {
                colorSeekBar.setVisibility(VISIBLE);
            }
            if (brightnessSeekBar.getVisibility() != VISIBLE) {
                brightnessSeekBar.setVisibility(VISIBLE);
            }
            actionCallback.actionSelect(true, position - 1);
            firstShowHintListener.onFirstShow();
        }
    }

    /**
     * Outer hooks: onCancel runs after the cancel restore, and onOk runs when ok is pressed.
     */
    public interface HairColorActionListener{
        void onCancel();
        void onOk();
    }
}
