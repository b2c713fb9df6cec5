/*
 * Bottom panel for choosing a face contour style from a downloadable rectangular thumbnail list
 * and setting its strength with a vertical seek bar. The choice and strength live in the static
 * MakeupStatus.StereoFaceStatus fields: the view reads them when it is built, updates them on each
 * pick or drag, and forwards every change to the ControllerContract. The values present at
 * construction are kept so that cancel can restore them before it notifies the
 * OnStereoFaceActionListener, which also receives the adapter's download progress. Both listeners
 * need to be set before the user interacts, since the click, drag and progress paths call them
 * without a null check.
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
import com.miribex.libmakeup.material.ContourThumbProvider;
import com.miribex.libmakeup.data.MakeupStatus;

public class StereoFaceView extends FrameLayout implements DownloadListAdapter.DownloadListener{

    private TextView titleView;
    private View cancelButton;
    private View okButton;
    private VerticalSeekBar seekBar;
    private DownloadListAdapter adapter;
    private ControllerContract actionListener;


    /**
     * Receives cancel, confirm and, through onProgress, the adapter's progress values. Cancel and
     * confirm check it for null, while onProgress requires it to be set.
     */
    public OnStereoFaceActionListener listener;
    public void setOnClickDownloadADProgressListener(OnStereoFaceActionListener listener){
        this.listener = listener;
    }

    public interface OnStereoFaceActionListener{
        void onCancel();
        void onStereoFaceSelected(int position);
        void onConfirm();
    }

    /**
     * Snapshot taken at construction and compared by cancel; -1 means no contour is selected.
     */
    int lastSelectPos = MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos;
    int lastProgress = MakeupStatus.StereoFaceStatus.sCurStereoFaceProgress;
    public StereoFaceView(Context context) {
        super(context);
        setupViews();
    }

    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(MakeupResources.Layout.view_stereo_face, this, true);

        titleView = (TextView) findViewById(MakeupResources.Id.title);
        titleView.setText(MakeupResources.StringRes.makeup_bottom_contour);

        cancelButton = findViewById(MakeupResources.Id.iv_bottom_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // restore the selection and progress the panel was opened with
                if(lastSelectPos != MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos){
                    // A snapshot of -1 is passed as list row 0, which onItemClick turns back into
                    // -1 while also hiding the seek bar.
                    onItemClick(lastSelectPos == -1 ? 0 : lastSelectPos);
                }
                // This check comes after the selection restore, so a restore to no contour leaves
                // the bar invisible and skips resending the saved strength.
                if(lastProgress!= MakeupStatus.StereoFaceStatus.sCurStereoFaceProgress
                        && seekBar.getVisibility()==VISIBLE){
                    MakeupStatus.StereoFaceStatus.sCurStereoFaceProgress=lastProgress;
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

        seekBar = (VerticalSeekBar) findViewById(MakeupResources.Id.seekbar_adjust_stereo_face_ratio);
        // The initial value is applied before the listener below is attached, so it does not call
        // actionListener, which is null during construction.
        seekBar.setProgress(MakeupStatus.StereoFaceStatus.sCurStereoFaceProgress);
        final TextView progressText = (TextView) findViewById(MakeupResources.Id.txt_seekbar_progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is stored and forwarded only while the bar is visible, that is, while a
                // contour is selected.
                if(StereoFaceView.this.seekBar.getVisibility() == VISIBLE) {
                    if (progressText.getVisibility() != VISIBLE) {
                        progressText.setVisibility(VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.StereoFaceStatus.sCurStereoFaceProgress = progress;
                    actionListener.actionChangeProgress(true, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Only this VerticalSeekBar tracking callback hides the floating value label when a drag
        // ends; the standard onStopTrackingTouch above is empty.
        seekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.SeekBarTrackingListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                progressText.setVisibility(GONE);
            }
        });

        ContourThumbProvider contourThumbProvider = new ContourThumbProvider(getContext());
        RecyclerView list = (RecyclerView) findViewById(MakeupResources.Id.list_stereo_face);
        SimpleItemAnimator animator = (SimpleItemAnimator) list.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        list.setLayoutManager(new LinearLayoutManager(this.getContext(),
                LinearLayoutManager.HORIZONTAL, false));

        // The same ContourThumbProvider object is passed for both provider arguments. The adapter
        // reports clicks and progress back through DownloadListener.
        adapter = new DownloadListAdapter(getContext(), MakeupResources.Layout.item_download_rectangle_thumb_list, contourThumbProvider, contourThumbProvider);
        list.setAdapter(adapter);
        adapter.setDownloadListener(this);

        // Row 0 stands for no contour. When -1 is stored, row 0 is highlighted and the bar starts
        // hidden; otherwise the stored value is used directly as the row and the scroll target.
        if(MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos == -1){
            seekBar.setVisibility(INVISIBLE);
            adapter.setSelectedPosition(0);
            list.smoothScrollToPosition(0);
        } else {
            adapter.setSelectedPosition(MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos);
            list.smoothScrollToPosition(MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos);
        }

    }

    public void setActionListener(ControllerContract actionListener){
        this.actionListener = actionListener;
    }


    @Override
    public void onItemClick(int position) {
        adapter.setSelectedPosition(position);

        if(position == 0){
            MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos = -1;
            seekBar.setVisibility(INVISIBLE);
            actionListener.actionSelect(true, -1, -2);
        } else {
            MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos = position;
            if(seekBar.getVisibility() != VISIBLE) {
                seekBar.setVisibility(VISIBLE);
            }

            actionListener.actionSelect(true, position, -2);
        }
    }


    @Override
    public void onProgress(int progress) {
        listener.onStereoFaceSelected(progress);
    }
}
