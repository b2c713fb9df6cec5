/*
 * Builds an eyeline panel from an inflated layout holding a horizontal style strip, a horizontal
 * color strip and a strength seekbar, forwarding every tap and drag to a ControllerContract
 * presenter. The current style, color and strength live in static MakeupStatus.EyeLineStatus
 * fields: handlers write them before calling the presenter, and init restores the strips and
 * seekbar from them. bind must be called after construction and before any user input, because the
 * handlers call the presenter directly; unbind sets it back to null.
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
import meltavik.best.libfacestickercamera.resource.eyeline.CameraEyeLineColorsRes;
import meltavik.best.libfacestickercamera.resource.eyeline.CameraEyelineThumbsRes;

import com.miribex.libbeautycommon.listener.ControllerContract;
import com.miribex.libmakeup.adpter.ColorListAdapter;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.helper.ViewAnimUtil;

/**
 * Eyeline panel with style thumbnails, a color row and a strength seekbar. Choices persist in
 * static MakeupStatus.EyeLineStatus fields, so reopening restores them.
 */
public class CameraChangeEyeLineView extends FrameLayout implements CameraDownloadListAdapter2.OnDownloadThumbListItemClickListener, ColorListAdapter.ColorClickListener {

    /**
     * Unset while init runs; filled by bind, cleared by unbind.
     */
    private ControllerContract mChangeEyeLinePresenter;
    private CameraDownloadListAdapter2 mEyelineThumbListAdapter;
    private SeekBar mAdjustEyeLineRatio;
    private ColorListAdapter mEyeColorListAdapter;
    private RecyclerView mEyeLineColorList;
    /**
     * Remembers which control a repeat tap on the selected style shows: 1 for the seekbar, 0 for
     * the color strip. Not static, so every new panel starts at 0.
     */
    private int clickCurrentItemNum = 0;

    /**
     * Any presenter that is not a ControllerContract fails in this cast with ClassCastException.
     */
    public void bind(Object presenter) {
        bind((ControllerContract) presenter);
    }


    /**
     * Optional receiver for download progress taps from the style adapter.
     */
    private CameraDownloadListAdapter2.OnClickDownloadADProgressListener mListener;

    public void setOnClickDownloadADProgressListener(CameraDownloadListAdapter2.OnClickDownloadADProgressListener listener) {
        mListener = listener;
    }
    public CameraChangeEyeLineView(Context context) {
        super(context);
        init();
    }

    private void init() {
        MakeupStatus.EyeLineStatus.initBySkinLevel();
        LayoutInflater.from(getContext()).inflate(R.layout.camera_view_change_eyeline, this, true);
        mAdjustEyeLineRatio = (SeekBar) super.findViewById(R.id.seekbar_adjust_eyeline_ratio);
        TemplateMakeupCameraActivityBest.isInitProgressNotShow = true;
        // Setting progress before the listener exists keeps this restore from calling the
        // presenter, which is not bound yet.
        mAdjustEyeLineRatio.setProgress(MakeupStatus.EyeLineStatus.sCurEyelineProgress);
        mAdjustEyeLineRatio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A hidden seekbar leaves the saved strength and the presenter untouched.
                if (mAdjustEyeLineRatio.getVisibility() == VISIBLE) {
                    MakeupStatus.EyeLineStatus.sCurEyelineProgress = progress;
                    mChangeEyeLinePresenter.actionChangeProgress(true, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        CameraEyelineThumbsRes eyelineThumbsRes = new CameraEyelineThumbsRes(getContext());
        RecyclerView hlvEyeLine = (RecyclerView) super.findViewById(R.id.hlv_eyeline_style_bar);
        ((SimpleItemAnimator) hlvEyeLine.getItemAnimator()).setSupportsChangeAnimations(false);
        hlvEyeLine.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mEyelineThumbListAdapter = new CameraDownloadListAdapter2(getContext(), R.layout.camera_item_download_circle_thumb_list_edit, eyelineThumbsRes, eyelineThumbsRes);
        hlvEyeLine.setAdapter(mEyelineThumbListAdapter);
        mEyelineThumbListAdapter.setOnDownloadThumbListItemClickListener(this);

        CameraEyeLineColorsRes eyelineColorsRes = new CameraEyeLineColorsRes();
        mEyeLineColorList = (RecyclerView) super.findViewById(R.id.list_eyeline_color);
        ((SimpleItemAnimator) mEyeLineColorList.getItemAnimator()).setSupportsChangeAnimations(false);
        mEyeLineColorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mEyeColorListAdapter = new ColorListAdapter(getContext(), eyelineColorsRes);
        mEyeLineColorList.setAdapter(mEyeColorListAdapter);
        // Marks the saved color now, so the swatch is already right whenever the strip slides in.
        mEyeColorListAdapter.setSelectedPosition(MakeupStatus.EyeLineStatus.sCurSelectEyelineColorPos);
        mEyeColorListAdapter.setColorClickListener(this);
        mEyeLineColorList.smoothScrollToPosition(MakeupStatus.EyeLineStatus.sCurSelectEyelineColorPos);

        // A saved style of -1 means no eyeline and maps to thumbnail 0, with both the color strip
        // and seekbar hidden.
        if (MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos == -1) {
            mEyeLineColorList.setVisibility(INVISIBLE);
            mAdjustEyeLineRatio.setVisibility(INVISIBLE);
            mEyelineThumbListAdapter.setItemSelected(0);
            hlvEyeLine.smoothScrollToPosition(0);
        } else {
            mEyelineThumbListAdapter.setItemSelected(MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos);
            hlvEyeLine.smoothScrollToPosition(MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos);
        }

    }

    public void bind(ControllerContract presenter) {
        mChangeEyeLinePresenter = presenter;
    }

    public void unbind() {
        mChangeEyeLinePresenter = null;
    }

    @Override
    public void onColorItemClick(int colorPos) {
        MakeupStatus.EyeLineStatus.sCurSelectEyelineColorPos = colorPos;
        mEyeColorListAdapter.setSelectedPosition(colorPos);
        // -2 fills the style slot, just as style taps send -2 in the color slot.
        mChangeEyeLinePresenter.actionSelect(true, -2, colorPos);
    }

    @Override
    public void onDownloadThumbItemClick(int pos) {
        mEyelineThumbListAdapter.setItemSelected(pos);
        // Thumbnail 0 turns the eyeline off: -1 is stored and sent, the seekbar hides, and the
        // color strip animates out only when it is visible.
        if (pos == 0) {
            MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos = -1;
            mAdjustEyeLineRatio.setVisibility(INVISIBLE);
            mChangeEyeLinePresenter.actionSelect(true, -1, -2);
            if (mEyeLineColorList.getVisibility() == VISIBLE) {
                ViewAnimUtil.slideOut(mEyeLineColorList);
            }
        } else {
            // Repeat taps alternate controls. Example: tap style 4 after style 1, seekbar shows
            // and the toggle is 1; tap 4 again, seekbar hides, colors slide in, toggle 0; tap once
            // more and the seekbar returns.
            if (MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos == pos) {
                switch (clickCurrentItemNum) {
                    case 0:
                        mAdjustEyeLineRatio.setVisibility(VISIBLE);
                        ViewAnimUtil.slideOut(mEyeLineColorList);
                        clickCurrentItemNum = 1;
                        break;
                    case 1:
                        mAdjustEyeLineRatio.setVisibility(INVISIBLE);
                        ViewAnimUtil.slideIn(mEyeLineColorList);
                        clickCurrentItemNum = 0;
                        break;
                }
            } else {
                // Switching styles resets to the seekbar view and the toggle to 1.
                mAdjustEyeLineRatio.setVisibility(VISIBLE);
                ViewAnimUtil.slideOut(mEyeLineColorList);
                clickCurrentItemNum = 1;
            }

            // Stored and reported on every tap other than 0, including repeats, so the presenter
            // may get the same style again.
            MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos = pos;
            mChangeEyeLinePresenter.actionSelect(true, pos, -2);
        }
    }

    @Override
    public void onClickDownloadADProgress(int res, int position) {
        // Forwarded only when a listener has been set.
        if (mListener != null) {
            mListener.onClickDownloadADProgress(res, position);
        }
    }
}
