/*
 * Builds the eye-contact panel: a horizontal style list and two vertical seek bars for color
 * strength and size. Each change is written to the static MakeupStatus.EyeContactStatus fields and
 * sent to the ControllerContract given to setActionListener. The constructor snapshots style,
 * color and size before inflating, so the cancel button can replay them through the same handlers
 * a tap uses. Row 0 of the list means no contact and is stored as position -1; while it is
 * selected, both seek bars are hidden. The host receives cancel, confirm and download requests
 * through EyeContactChangeListener.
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
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.material.EyecontactThumbSource;

public class ChangeEyeContactView extends FrameLayout implements DownloadListAdapter.DownloadListener{

    private TextView titleView;

    private View cancelButton;
    private View okButton;


    private VerticalSeekBar sizeSeekBar;
    private VerticalSeekBar colorSeekBar;


    private ControllerContract actionListener;

    /**
     * Snapshot from the constructor; cancel replays only the fields that differ from the live
     * status.
     */
    int savedColorProgress;
    int savedSizeProgress;
    int savedSelectPos;

    /**
     * onProgress calls this listener directly, so set it before the list can report a download.
     */
    public void setOnClickDownloadADProgressListener(EyeContactChangeListener listener) {
        this.listener = listener;
    }

    public ChangeEyeContactView(Context context) {
        super(context);

        savedColorProgress=MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress;
        savedSizeProgress=MakeupStatus.EyeContactStatus.sCurEyeContactSizeProgress;
        savedSelectPos=MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos;
        initView();
    }


    /**
     * Host callbacks: onCancel after the rollback, onConfirm with the changes kept,
     * onDownloadRequest with the row reported through onProgress.
     */
    public interface EyeContactChangeListener {
        void onCancel();

        void onDownloadRequest(int pos);

        void onConfirm();
    }

    public EyeContactChangeListener listener;


    private DownloadListAdapter styleAdapter;

    private void initView() {

        LayoutInflater.from(getContext()).inflate(MakeupResources.Layout.view_change_eyecontact, this, true);
        titleView = (TextView) findViewById(MakeupResources.Id.title);
        titleView.setText(MakeupResources.StringRes.makeup_bottom_eyecontact);
        cancelButton = findViewById(MakeupResources.Id.iv_bottom_cancel);
        // Rolls back the style first, because it decides whether the seek bars are visible. Size
        // and color strength follow, each only where its bar is visible, and then the host is
        // told.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (savedSelectPos != MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos) {
                    // -1 is stored for no contact while its list row is 0; onItemClick(0) stores
                    // -1 again.
                    if(savedSelectPos == -1){
                        savedSelectPos = 0;
                    }
                    onItemClick(savedSelectPos);
                }
                // Example: saved size 40, live size 65, bar visible. The status returns to 40 and
                // the controller gets (true, -2, 40). After restoring no contact, the bars are
                // hidden and nothing is sent.
                if(savedSizeProgress != MakeupStatus.EyeContactStatus.sCurEyeContactSizeProgress  && sizeSeekBar.getVisibility()==View.VISIBLE){

                    MakeupStatus.EyeContactStatus.sCurEyeContactSizeProgress=savedSizeProgress;
                    actionListener.actionChangeProgress(true, -2, savedSizeProgress);
                }
                if(savedColorProgress != MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress && colorSeekBar.getVisibility()==View.VISIBLE){
                    MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress=savedColorProgress;
                    actionListener.actionChangeProgress(true, savedColorProgress, -2);
                }
                if(listener!=null){
                    listener.onCancel();
                }
            }
        });

        okButton = findViewById(MakeupResources.Id.iv_bottom_ok);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps changes already sent; nothing is replayed.
                if(listener!=null){
                    listener.onConfirm();
                }
            }
        });


        colorSeekBar = (VerticalSeekBar) findViewById(MakeupResources.Id.seekbar_adjust_contact_color_ratio);
        // One label serves both bars; it is shown while dragging and hidden when tracking ends.
        final TextView progressText = (TextView) this.findViewById(MakeupResources.Id.txt_seekbar_progress);
        // Set before the listeners exist, so the initial values reach no controller.
        colorSeekBar.setProgress(MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress);
        sizeSeekBar = (VerticalSeekBar) findViewById(MakeupResources.Id.seekbar_adjust_contact_size_ratio);
        sizeSeekBar.setProgress(MakeupStatus.EyeContactStatus.sCurEyeContactSizeProgress);
        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Hidden bars ignore changes, so nothing reaches the controller while no contact
                // is selected.
                if(colorSeekBar.getVisibility()==View.VISIBLE) {
                    if(progressText.getVisibility()!=View.VISIBLE){
                        progressText.setVisibility(View.VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress=progress;
                    // Color strength uses the first progress slot with -2 for size; the size bar
                    // uses the second slot.
                    actionListener.actionChangeProgress(true, progress, -2);
                }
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
            public void onStartTrackingTouch(VerticalSeekBar seekBar2) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar2) {
                progressText.setVisibility(View.GONE);
            }
        });
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(sizeSeekBar.getVisibility()==View.VISIBLE) {
                    if(progressText.getVisibility()!=View.VISIBLE){
                        progressText.setVisibility(View.VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.EyeContactStatus.sCurEyeContactSizeProgress = progress;
                    actionListener.actionChangeProgress(true, -2, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        sizeSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.SeekBarTrackingListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar2) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar2) {
                progressText.setVisibility(View.GONE);
            }
        });

        EyecontactThumbSource eyeContactThumbSource = new EyecontactThumbSource(getContext());
        // Change animations are turned off so moving the selection does not cross-fade rows.
        RecyclerView eyecontactList = (RecyclerView) findViewById(MakeupResources.Id.hlv_eyecontact_style_bar);
        ((SimpleItemAnimator) eyecontactList.getItemAnimator()).
                setSupportsChangeAnimations(false);
        eyecontactList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The thumb source is passed twice, serving as both the thumbnail provider and the
        // adapter's data.
        styleAdapter = new DownloadListAdapter(getContext(),
                MakeupResources.Layout.item_download_acolor_thumb_list, eyeContactThumbSource, eyeContactThumbSource);

        eyecontactList.setAdapter(styleAdapter);
        styleAdapter.setDownloadListener(this);



        // No contact stored: row 0 is selected and both bars are hidden.
        if (MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos == -1) {

            colorSeekBar.setVisibility(View.INVISIBLE);
            sizeSeekBar.setVisibility(View.INVISIBLE);
            styleAdapter.setSelectedPosition(0);
            eyecontactList.smoothScrollToPosition(0);
        } else {
            styleAdapter.setSelectedPosition(MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos);
            eyecontactList.smoothScrollToPosition(MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos);
        }

    }


    /**
     * Must be set before any tap or drag, because the handlers call it directly.
     */
    public void setActionListener(ControllerContract actionListener) {
        this.actionListener = actionListener;
    }




    /**
     * Row 0 removes the contact and hides both bars; any other row becomes the selection and shows
     * them. Here actionSelect takes only the style position.
     */
    @Override
    public void onItemClick(int pos) {
        styleAdapter.setSelectedPosition(pos);
        if (pos == 0) {
            MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos = -1;
            colorSeekBar.setVisibility(View.INVISIBLE);
            sizeSeekBar.setVisibility(View.INVISIBLE);

            // -1 goes to the controller as the no-contact selection.
            actionListener.actionSelect(true, -1);
        } else {
                MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos = pos;
                if (colorSeekBar.getVisibility() != View.VISIBLE) {
                    colorSeekBar.setVisibility(View.VISIBLE);
                }
                if (sizeSeekBar.getVisibility() != View.VISIBLE) {
                    sizeSeekBar.setVisibility(View.VISIBLE);
                }
                actionListener.actionSelect(true, pos);
        }
    }

    /**
     * Passes the adapter's download request for row pos on to the host.
     */
    @Override
    public void onProgress(int pos) {
        listener.onDownloadRequest(pos);
    }

}
