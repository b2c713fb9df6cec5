/*
 * Builds an eyeshadow panel with a horizontal style strip and a strength seekbar, sending taps and
 * drags to a ControllerContract presenter. The selection and strength are held in static
 * MakeupStatus.EyeShadowStatus fields that handlers update and init reads back, so a new panel
 * resumes the last state. There is no color strip or repeat-tap toggle: thumbnail 0 hides the
 * seekbar and any other style shows it. bind has to happen before user input because the handlers
 * call the presenter unchecked.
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
import meltavik.best.libfacestickercamera.resource.eyeshadow.CameraEyeshadowThumbsRes;

import com.miribex.libbeautycommon.listener.ControllerContract;

/**
 * Eyeshadow panel with style thumbnails and a strength seekbar, but no color row. Selection and
 * strength persist in static MakeupStatus.EyeShadowStatus fields.
 */
public class CameraChangeEyeShadowView extends FrameLayout implements CameraDownloadListAdapter2.OnDownloadThumbListItemClickListener {

    /**
     * Null until bind and after unbind.
     */
    private ControllerContract mChangeEyeShadowPresenter;
    private CameraDownloadListAdapter2 mEyeshadowThumbListAdapter;
    private SeekBar mAdjustEyeShadowRatio;

    /**
     * Casting means a non-ControllerContract argument throws ClassCastException.
     */
    public void bind(Object presenter) {
        bind((ControllerContract) presenter);
    }


    /**
     * Receiver for relayed download progress taps; may stay null.
     */
    private CameraDownloadListAdapter2.OnClickDownloadADProgressListener mListener;

    public void setOnClickDownloadADProgressListener(CameraDownloadListAdapter2.OnClickDownloadADProgressListener listener) {
        mListener = listener;

    }

    public CameraChangeEyeShadowView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.camera_view_change_eyeshadow, this, true);
        mAdjustEyeShadowRatio = (SeekBar) super.findViewById(R.id.seekbar_adjust_eyeshadow_ratio);
        TemplateMakeupCameraActivityBest.isInitProgressNotShow = true;
        // Restored before the listener is attached, so the unbound presenter is not called.
        mAdjustEyeShadowRatio.setProgress(MakeupStatus.EyeShadowStatus.sCurEyeshadowProgress);
        mAdjustEyeShadowRatio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes count only while the seekbar is visible; the value is saved, then sent.
                if (mAdjustEyeShadowRatio.getVisibility() == VISIBLE) {
                    MakeupStatus.EyeShadowStatus.sCurEyeshadowProgress = progress;
                    mChangeEyeShadowPresenter.actionChangeProgress(true, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        CameraEyeshadowThumbsRes eyeshadowThumbsRes = new CameraEyeshadowThumbsRes(getContext());
        RecyclerView hlvEyeShadow = (RecyclerView) super.findViewById(R.id.hlv_eyeshadow_style_bar);
        ((SimpleItemAnimator) hlvEyeShadow.getItemAnimator()).setSupportsChangeAnimations(false);
        hlvEyeShadow.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mEyeshadowThumbListAdapter = new CameraDownloadListAdapter2(getContext(), R.layout.camera_item_download_circle_thumb_list, eyeshadowThumbsRes, eyeshadowThumbsRes);
        hlvEyeShadow.setAdapter(mEyeshadowThumbListAdapter);
        mEyeshadowThumbListAdapter.setOnDownloadThumbListItemClickListener(this);

        // -1 stands for no eyeshadow and is shown as thumbnail 0 with the seekbar hidden.
        if (MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos == -1) {
            mAdjustEyeShadowRatio.setVisibility(INVISIBLE);
            mEyeshadowThumbListAdapter.setItemSelected(0);
            hlvEyeShadow.smoothScrollToPosition(0);
        } else {
            mEyeshadowThumbListAdapter.setItemSelected(MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos);
            hlvEyeShadow.smoothScrollToPosition(MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos);
        }

    }

    public void bind(ControllerContract presenter) {
        mChangeEyeShadowPresenter = presenter;
    }

    public void unbind() {
        mChangeEyeShadowPresenter = null;
    }

    @Override
    public void onDownloadThumbItemClick(int pos) {
        mEyeshadowThumbListAdapter.setItemSelected(pos);
        // Thumbnail 0 clears the style, saving and sending -1; -2 still fills the color slot
        // though this panel has no colors.
        if (pos == 0) {
            MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos = -1;
            mAdjustEyeShadowRatio.setVisibility(INVISIBLE);
            mChangeEyeShadowPresenter.actionSelect(true, -1, -2);
        } else {
            // Any other style, including a repeat tap, shows the seekbar. Example: tapping 2 twice
            // calls actionSelect(true, 2, -2) twice with the seekbar staying visible.
            mAdjustEyeShadowRatio.setVisibility(VISIBLE);

            MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos = pos;
            mChangeEyeShadowPresenter.actionSelect(true, pos, -2);
        }
    }

    @Override
    public void onClickDownloadADProgress(int res, int position) {
        // Dropped when no listener has been set.
        if (mListener != null) {
            mListener.onClickDownloadADProgress(res, position);
        }
    }

}
