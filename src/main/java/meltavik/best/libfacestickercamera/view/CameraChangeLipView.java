/*
 * Shows a horizontal lipstick thumbnail list with a strength seekbar and passes each choice to a
 * bound ControllerContract. Every change writes the chosen position and strength to static
 * MakeupStatus.LipStickStatus fields, and init reads them back, so a rebuilt panel restores the
 * last lipstick and seekbar position. Position 0 of the list is the "no lipstick" item and is
 * stored as -1. bind must be called before the first tap or seekbar change, because both call the
 * presenter directly.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.activity.TemplateMakeupCameraActivityBest;
import meltavik.best.libfacestickercamera.adapter.CameraDownloadListAdapter2;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.material.LipstickThumbProvider;

import com.miribex.libbeautycommon.listener.ControllerContract;

/**
 * Panel holding the lipstick thumbnail list and the strength seekbar. The selected position and
 * strength live in static MakeupStatus.LipStickStatus fields, so a newly built panel
 * restores the last choice.
 */
public class CameraChangeLipView extends FrameLayout implements CameraDownloadListAdapter2.OnDownloadThumbListItemClickListener {
    private ControllerContract mChangeLipPresenter;
    private CameraDownloadListAdapter2 mLipThumbListAdapter;
    private CameraDownloadListAdapter2.OnClickDownloadADProgressListener mListener;
    private int clickCurrentItemNum = 0;
    private SeekBar mAdjustLipRatio;

    /**
     * Casts its argument, so passing anything other than a ControllerContract throws
     * ClassCastException.
     */
    public void bind(Object o) {
        bind((ControllerContract) o);
    }

    public void setOnClickDownloadADProgressListener(CameraDownloadListAdapter2.OnClickDownloadADProgressListener listener) {
        this.mListener = listener;
    }

    public CameraChangeLipView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.camera_view_change_lip, this, true);
        mAdjustLipRatio = (SeekBar) findViewById(R.id.seekbar_adjust_lip_ratio);
        // Sets the activity-wide flag that CameraChangeThemeView's seekbar listener checks; this
        // panel's own listener never reads it.
        TemplateMakeupCameraActivityBest.isInitProgressNotShow = true;
        // Runs before the listener is attached, so restoring the saved strength sends nothing to
        // the presenter.
        mAdjustLipRatio.setProgress(MakeupStatus.LipStickStatus.sCurLipstickColorProgress); // Set the cursor position
        mAdjustLipRatio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seekbar is visible only while a real lipstick (position above 0) is chosen,
                // so changes made while it is hidden are neither stored nor forwarded.
                if (mAdjustLipRatio.getVisibility() == VISIBLE) {
                    MakeupStatus.LipStickStatus.sCurLipstickColorProgress = progress;
                    mChangeLipPresenter.actionChangeProgress(true, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        LipstickThumbProvider resource = new LipstickThumbProvider(getContext());
        RecyclerView mLipListView = (RecyclerView) findViewById(R.id.hlv_lip_style_bar);
        SimpleItemAnimator animator = (SimpleItemAnimator) mLipListView.getItemAnimator();
        // Turns off the default change animation so selection updates redraw items without a
        // cross-fade.
        animator.setSupportsChangeAnimations(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mLipListView.setLayoutManager(mLayoutManager);
        mLipThumbListAdapter = new CameraDownloadListAdapter2(getContext(), R.layout.camera_item_download_circle_thumb_list, resource);
        mLipListView.setAdapter(mLipThumbListAdapter);
        mLipThumbListAdapter.setOnDownloadThumbListItemClickListener(this);

        // -1 is the stored form of the "no lipstick" item at position 0, and the seekbar is hidden
        // because there is no strength to adjust.
        if (MakeupStatus.LipStickStatus.sCurSelectLipColorPos == -1) {
            mAdjustLipRatio.setVisibility(INVISIBLE);
            mLipThumbListAdapter.setItemSelected(0);
            mLipListView.smoothScrollToPosition(0);
        } else {
            mLipThumbListAdapter.setItemSelected(MakeupStatus.LipStickStatus.sCurSelectLipColorPos);
            mLipListView.smoothScrollToPosition(MakeupStatus.LipStickStatus.sCurSelectLipColorPos);
        }
    }

    public void bind(ControllerContract presenter) {
        mChangeLipPresenter = presenter;
    }

    public void unbind() {
        mChangeLipPresenter = null;
    }

    @Override
    public void onDownloadThumbItemClick(int pos) {
        // Example: tapping item 3 stores 3, shows the seekbar and calls actionSelect(true, 3, -2).
        // Tapping item 0 stores -1, hides the seekbar and passes -1 instead.
        mLipThumbListAdapter.setItemSelected(pos);
        if (pos == 0) {
            MakeupStatus.LipStickStatus.sCurSelectLipColorPos = -1;
            mAdjustLipRatio.setVisibility(INVISIBLE);
            mChangeLipPresenter.actionSelect(true, -1, -2);
        } else {
            mAdjustLipRatio.setVisibility(VISIBLE);
            MakeupStatus.LipStickStatus.sCurSelectLipColorPos = pos;
            mChangeLipPresenter.actionSelect(true, pos, -2);
        }
    }

    @Override
    public void onClickDownloadADProgress(int downloadState, int percent) {
        if (mListener != null) {
            mListener.onClickDownloadADProgress(downloadState, percent);
        }
    }
}
