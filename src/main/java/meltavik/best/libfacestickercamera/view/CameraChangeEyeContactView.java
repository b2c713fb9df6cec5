/*
 * Builds an eye contact panel with a downloadable style thumb list and a strength seek bar. Unlike
 * the blush and brow panels it has no color list, so the bar is simply shown whenever a real style
 * is selected. Each choice is stored in a static MakeupStatus.EyeContactStatus field and sent to
 * the bound ControllerContract, and init() restores these fields when a panel is built. Thumb 0
 * means none and is stored as -1. Download progress reported to this view is relayed to an
 * optional outside listener.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.activity.TemplateMakeupCameraActivityBest;
import meltavik.best.libfacestickercamera.adapter.CameraDownloadListAdapter2;
import com.miribex.libmakeup.data.MakeupStatus;
import meltavik.best.libfacestickercamera.resource.eyecontact.CameraEyecontactThumbsRes;

import com.miribex.libbeautycommon.listener.ControllerContract;

/**
 * Panel for choosing an eye contact style and its strength. There is no color list, and its
 * choices are stored in MakeupStatus.EyeContactStatus.
 */
public class CameraChangeEyeContactView extends FrameLayout implements CameraDownloadListAdapter2.OnDownloadThumbListItemClickListener {
    /**
     * Receives selection and strength changes, and has to be set by bind() before the controls are
     * used.
     */
    private ControllerContract mChangeEyeContactPresenter;

    private CameraDownloadListAdapter2 mEyecontactThumbListAdapter;
    private SeekBar mAdjustEyeContactRatio;
    /**
     * Optional progress listener. While it is null, progress is ignored.
     */
    private CameraDownloadListAdapter2.OnClickDownloadADProgressListener mListener;
    private int clickCurrentItemNum = 0;

    public void bind(Object object) {
        bind((ControllerContract) object);
    }

    public void setOnClickDownloadADProgressListener(CameraDownloadListAdapter2.OnClickDownloadADProgressListener l) {
        mListener = l;
    }

    /**
     * Builds and restores the panel immediately, and the presenter arrives later through bind().
     */
    public CameraChangeEyeContactView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.camera_view_change_eyecontact, this, true);
        mAdjustEyeContactRatio = (SeekBar) findViewById(R.id.seekbar_adjust_eyecontact_ratio);
        TemplateMakeupCameraActivityBest.isInitProgressNotShow = true;

        // Set before the listener, so restoring the saved strength does not call the presenter.
        mAdjustEyeContactRatio.setProgress(MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress);
        mAdjustEyeContactRatio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // A hidden bar, as when no style is selected, neither stores nor forwards
                // progress.
                if (mAdjustEyeContactRatio.getVisibility() == View.VISIBLE) {
                    MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress = i;
                    mChangeEyeContactPresenter.actionChangeProgress(true, i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        CameraEyecontactThumbsRes eyecontactResource = new CameraEyecontactThumbsRes(getContext());
        RecyclerView browThumbListView = (RecyclerView) findViewById(R.id.hlv_eyecontact_style_bar);
        ((SimpleItemAnimator) browThumbListView.getItemAnimator()).setSupportsChangeAnimations(false);
        browThumbListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The same resource object is passed as both the third and the fourth argument.
        mEyecontactThumbListAdapter = new CameraDownloadListAdapter2(getContext(), R.layout.camera_item_download_circle_thumb_list, eyecontactResource, eyecontactResource);
        browThumbListView.setAdapter(mEyecontactThumbListAdapter);
        mEyecontactThumbListAdapter.setOnDownloadThumbListItemClickListener(this);
        // Only positive values count as a chosen style, so the stored -1, and also 0, select thumb
        // 0 with the bar hidden. Example: a saved 2 highlights thumb 2 and shows the bar. Unlike
        // the other panels, no scroll is requested.
        int savedPos = MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos;
        if (savedPos > 0) {
            mEyecontactThumbListAdapter.setItemSelected(savedPos);
            mAdjustEyeContactRatio.setVisibility(View.VISIBLE);
        } else {
            mEyecontactThumbListAdapter.setItemSelected(0);
            mAdjustEyeContactRatio.setVisibility(View.INVISIBLE);
        }


    }

    public void bind(ControllerContract presenter) {
        mChangeEyeContactPresenter = presenter;
    }

    public void unbind() {
        mChangeEyeContactPresenter = null;
    }


    @Override
    public void onDownloadThumbItemClick(int categoryIndex) {
        mEyecontactThumbListAdapter.setItemSelected(categoryIndex);
        if (categoryIndex == 0) {
            // Stored as -1 rather than 0. The presenter gets -1 as the style and -2 in the second
            // slot.
            MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos = -1;
            mAdjustEyeContactRatio.setVisibility(View.INVISIBLE);
            mChangeEyeContactPresenter.actionSelect(true, -1, -2);
        } else {
            // Any other thumb shows the bar, and repeat taps do not toggle anything.
            mAdjustEyeContactRatio.setVisibility(View.VISIBLE);
            MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos = categoryIndex;
            mChangeEyeContactPresenter.actionSelect(true, categoryIndex, -2);
        }
    }

    @Override
    public void onClickDownloadADProgress(int downProgress, int totalProgress) {
        // Relays both amounts unchanged when a listener is set.
        if (mListener != null) {
            mListener.onClickDownloadADProgress(downProgress, totalProgress);
        }
    }
}
