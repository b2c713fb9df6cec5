/*
 * Shows an eye shadow panel: a horizontal thumbnail list for picking a style, a vertical seek bar
 * for its strength, and cancel and ok buttons. The selection and strength live in the static
 * MakeupStatus.EyeShadowStatus fields, where list item 0 is stored as -1 for no eye shadow. Each
 * pick or drag writes that status first and then tells the ControllerContract from
 * setActionCallback, so that callback must be set before the user touches the panel. Cancel
 * replays a snapshot taken at construction through the same paths, then calls onCancel on the
 * outer listener.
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
import com.miribex.libmakeup.adpter.DownloadListAdapter;
import com.miribex.libmakeup.material.EyeshadowThumbSource;
import com.miribex.libmakeup.data.MakeupStatus;

public class ChangeEyeShadowView 
        extends FrameLayout
        implements DownloadListAdapter.DownloadListener
{


    private View cancelButton, okButton;
    private DownloadListAdapter styleAdapter;
    private ControllerContract actionCallback;
    private VerticalSeekBar ratioSeekBar;
    private TextView titleView;

    /**
     * Outer listener for cancel, ok and style events; the button handlers skip it when it is null.
     */
    public EyeShadowActionListener clickListener;
    public void setOnClickDownloadADProgressListener(EyeShadowActionListener listener) {
        this.clickListener = listener;
    }
    
    public ChangeEyeShadowView(Context context) {
        super(context);
        initView();
    }

    /**
     * Status as it was before this view changed anything. initView reads these before
     * initBySkinLevel runs, so cancel compares against the state the panel opened with.
     */
    int savedSelectPos, savedProgress;
    private void initView() {
        savedSelectPos = MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos;
        savedProgress = MakeupStatus.EyeShadowStatus.sCurEyeshadowProgress;

        MakeupStatus.EyeShadowStatus.initBySkinLevel();
        
        LayoutInflater.from(getContext())
                .inflate(MakeupResources.Layout.view_change_eyeshadow, this, true);

        titleView = (TextView) findViewById(MakeupResources.Id.title);
        titleView.setText(MakeupResources.StringRes.makeup_bottom_eye_shadow);
        cancelButton = findViewById(MakeupResources.Id.iv_bottom_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the selection changed since opening, it is replayed through onItemClick so
                // the adapter, seek bar and controller all follow. A saved -1 means none and
                // becomes item 0, which onItemClick stores back as -1; for example, saved -1 and
                // current 4 gives onItemClick(0), a hidden bar and actionSelect(true, -1).
                if (savedSelectPos != MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos) {
                    if (savedSelectPos == -1) {
                        savedSelectPos = 0;
                    }
                    onItemClick(savedSelectPos);
                }
                // Runs after the selection restore, so when the panel goes back to none the bar is
                // already hidden and the old strength is not sent.
                if (savedProgress != MakeupStatus.EyeShadowStatus.sCurEyeshadowProgress
                        && ratioSeekBar.getVisibility() == VISIBLE) {
                    MakeupStatus.EyeShadowStatus.sCurEyeshadowProgress = savedProgress;
                    actionCallback.actionChangeProgress(true, savedProgress);
                }
                if(clickListener!=null){
                    clickListener.onCancel();
                }
            }
        });
        okButton = findViewById(MakeupResources.Id.iv_bottom_ok);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null){
                    clickListener.onOk();
                }
            }
        });
        
        ratioSeekBar = (VerticalSeekBar) findViewById(MakeupResources.Id.seekbar_adjust_eyeshadow_ratio);
        final TextView progressText = (TextView) findViewById(MakeupResources.Id.txt_seekbar_progress);
        // Set before the listener is attached, so this starting value is neither written back nor
        // sent to the controller.
        ratioSeekBar.setProgress(MakeupStatus.EyeShadowStatus.sCurEyeshadowProgress);
        ratioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only a visible bar, which means a style is chosen, updates the status and the
                // controller. The floating number appears while dragging and is hidden again by
                // the tracking listener below.
                if (ratioSeekBar.getVisibility() == VISIBLE) {
                    if (progressText.getVisibility() != VISIBLE) {
                        progressText.setVisibility(VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.EyeShadowStatus.sCurEyeshadowProgress = progress;
                    actionCallback.actionChangeProgress(true, progress);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Second listener from VerticalSeekBar; its stop event hides the floating number once the
        // drag ends.
        ratioSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.SeekBarTrackingListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
                progressText.setVisibility(GONE);
            }
        });
        
        EyeshadowThumbSource eyeshadowSource = new EyeshadowThumbSource(getContext());

        RecyclerView styleBar = (RecyclerView) findViewById(
                MakeupResources.Id.hlv_eyeshadow_style_bar);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) styleBar.getItemAnimator();
        // With change animations off, items redraw their selected state without a cross-fade when
        // the selection moves.
        itemAnimator.setSupportsChangeAnimations(false);
        styleBar.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));


        styleAdapter = new DownloadListAdapter(getContext(),MakeupResources.Layout.item_download_circle_thumb_list,eyeshadowSource,eyeshadowSource);
        styleBar.setAdapter(styleAdapter);
        styleAdapter.setDownloadListener(this);
        // A stored -1 opens with the bar hidden and item 0 highlighted; any other value highlights
        // that item and scrolls to it.
        if (MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos == -1) {
            ratioSeekBar.setVisibility(INVISIBLE);
            styleAdapter.setSelectedPosition(0);
            // 移到最左端
            styleBar.smoothScrollToPosition(0);
        }else {
            styleAdapter.setSelectedPosition(MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos);
            // 移到最新状态位置
            styleBar.smoothScrollToPosition(MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos);
        }
    }

    public void setActionCallback(ControllerContract smearMakeupController) {
        this.actionCallback = smearMakeupController;
    }

    @Override
    public void onItemClick(int position) {
        styleAdapter.setSelectedPosition(position);
        if (position == 0) { // 选了空
            MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos = -1;
            ratioSeekBar.setVisibility(INVISIBLE);
            actionCallback.actionSelect(true, -1);
        } else {
            MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos = position;
            if (ratioSeekBar.getVisibility() != VISIBLE) {
                ratioSeekBar.setVisibility(VISIBLE);
            }

            actionCallback.actionSelect(true, position);
        }
    }
    
    /**
     * Outer hooks for this panel: onCancel fires after the cancel restore, onOk fires on the ok
     * button, and onStyleSelected receives the value the adapter passes to onProgress.
     */
    public interface EyeShadowActionListener{
        void onCancel();
        void onStyleSelected(int position);
        void onOk();
        
    }

    // Forwards the adapter's download event to the outer listener
    @Override
    public void onProgress(int progress) {
        clickListener.onStyleSelected(progress);
    }
}
