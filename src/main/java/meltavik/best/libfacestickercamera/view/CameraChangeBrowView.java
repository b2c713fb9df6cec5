/*
 * Builds a brow panel with a style thumb list backed by a download adapter, a fixed color list and
 * a strength seek bar, and forwards each change to the bound ControllerContract. Each selection
 * goes into a static MakeupStatus.BrowStatus field first and then to the presenter. init()
 * restores these fields on every new instance, so reopening the panel shows the last brow. Thumb
 * index 0 is the "no brow" entry and is stored as -1. Download progress reported to this view is
 * passed on to the listener set with setOnClickDownloadADProgressListener, and a presenter has to
 * be bound before any control is used.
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
import meltavik.best.libfacestickercamera.resource.brow.CameraVallaThumbsRes;

import com.miribex.libbeautycommon.listener.ControllerContract;
import com.miribex.libmakeup.adpter.ColorListAdapter;
import com.miribex.libmakeup.data.WBMaterialResStorage;
import com.miribex.libmakeup.helper.ViewAnimUtil;
import com.miribex.libmakeup.material.FixedColorPalette;

/**
 * Panel for choosing a brow style, its color and its strength. It keeps its choices in the static
 * fields of MakeupStatus.BrowStatus and re-applies them in init(). It also passes download
 * progress from the thumb adapter to an outside listener.
 */
public class CameraChangeBrowView extends FrameLayout implements CameraDownloadListAdapter2.OnDownloadThumbListItemClickListener, ColorListAdapter.ColorClickListener {
    /**
     * Target of all style, color and strength changes. It is null until bind() runs and null again
     * after unbind().
     */
    private ControllerContract mChangeBrowPresenter;

    private CameraDownloadListAdapter2 mBrowThumbListAdapter;
    private ColorListAdapter mBrowListAdapter;
    private SeekBar mAdjustBrowRatio;
    private RecyclerView mBrowColorList;
    /**
     * Optional. Progress callbacks are dropped while it is null.
     */
    private CameraDownloadListAdapter2.OnClickDownloadADProgressListener mListener;

    public void bind(Object object) {
        bind((ControllerContract) object);
    }

    /**
     * Can be set at any time, because onClickDownloadADProgress reads the field when each call
     * arrives.
     */
    public void setOnClickDownloadADProgressListener(CameraDownloadListAdapter2.OnClickDownloadADProgressListener l) {
        mListener = l;
    }

    /**
     * init() runs here, so all restoring happens before bind() provides a presenter.
     */
    public CameraChangeBrowView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot set to true, the layout's children go directly under this view for the
        // lookups below.
        inflater.inflate(R.layout.camera_view_change_brow, this, true);
        mAdjustBrowRatio = (SeekBar) findViewById(R.id.seekbar_adjust_brow_ratio);
        TemplateMakeupCameraActivityBest.isInitProgressNotShow = true;
        // Restored before the listener is attached, so this call is not forwarded to the
        // presenter.
        mAdjustBrowRatio.setProgress(MakeupStatus.BrowStatus.sCurBrowColorProgress);
        mAdjustBrowRatio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Progress is stored and sent only while the bar is shown, so a hidden bar leaves
                // the saved strength untouched.
                if (mAdjustBrowRatio.getVisibility() == View.VISIBLE) {
                    MakeupStatus.BrowStatus.sCurBrowColorProgress = i;
                    mChangeBrowPresenter.actionChangeProgress(true, i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        CameraVallaThumbsRes browResource = new CameraVallaThumbsRes(getContext());
        RecyclerView browThumbListView = (RecyclerView) findViewById(R.id.hlv_brow_style_bar);
        ((SimpleItemAnimator) browThumbListView.getItemAnimator()).setSupportsChangeAnimations(false);
        browThumbListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets the item layout, the thumb resource and the brow material list from the
        // shared WBMaterialResStorage instance. Item taps come back through
        // onDownloadThumbItemClick.
        mBrowThumbListAdapter = new CameraDownloadListAdapter2(getContext(), R.layout.camera_item_download_circle_thumb_list_edit, browResource, WBMaterialResStorage.getSingletonInstance().getVallaMaterialResList());
        browThumbListView.setAdapter(mBrowThumbListAdapter);
        mBrowThumbListAdapter.setOnDownloadThumbListItemClickListener(this);


        FixedColorPalette browColorPalette = new FixedColorPalette();
        mBrowColorList = (RecyclerView) findViewById(R.id.list_brow_color);
        ((SimpleItemAnimator) mBrowColorList.getItemAnimator()).setSupportsChangeAnimations(false);
        mBrowColorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mBrowListAdapter = new ColorListAdapter(getContext(), browColorPalette);
        mBrowColorList.setAdapter(mBrowListAdapter);
        // The color selection and scroll position are restored even if the list is then hidden
        // below.
        mBrowListAdapter.setSelectedPosition(MakeupStatus.BrowStatus.sCurSelectBrowColorPos);
        mBrowListAdapter.setColorClickListener(this);
        mBrowColorList.smoothScrollToPosition(MakeupStatus.BrowStatus.sCurSelectBrowColorPos);
        // A stored -1 hides both secondary controls and highlights thumb 0. Any other value is
        // used directly as the adapter position.
        if (MakeupStatus.BrowStatus.sCurSelectBrowPos == -1) {
            mBrowColorList.setVisibility(View.INVISIBLE);
            mAdjustBrowRatio.setVisibility(View.INVISIBLE);
            mBrowThumbListAdapter.setItemSelected(0);
            browThumbListView.smoothScrollToPosition(0);
        } else {
            mBrowThumbListAdapter.setItemSelected(MakeupStatus.BrowStatus.sCurSelectBrowPos);
            browThumbListView.smoothScrollToPosition(MakeupStatus.BrowStatus.sCurSelectBrowPos);
        }
    }

    public void bind(ControllerContract presenter) {
        mChangeBrowPresenter = presenter;
    }

    public void unbind() {
        mChangeBrowPresenter = null;
    }

    @Override
    public void onColorItemClick(int position) {
        MakeupStatus.BrowStatus.sCurSelectBrowColorPos = position;
        mBrowListAdapter.setSelectedPosition(position);
        // -2 fills the style slot, mirroring style taps, which pass -2 for the color.
        mChangeBrowPresenter.actionSelect(true, -2, position);
    }


    /**
     * Per-instance toggle state. A new panel starts at 0, so the first repeat tap on the restored
     * brow brings up the seek bar.
     */
    private int clickCurrentItemNum = 0;//记录当前状态，0是点击颜色列表时出来的，1是点击强度时出来的

    @Override
    public void onDownloadThumbItemClick(int categoryIndex) {
        mBrowThumbListAdapter.setItemSelected(categoryIndex);
        if (categoryIndex == 0) {
            // Thumb 0 clears the brow, and -1 is stored so init() selects thumb 0 again.
            MakeupStatus.BrowStatus.sCurSelectBrowPos = -1;
            mAdjustBrowRatio.setVisibility(View.INVISIBLE);
            mChangeBrowPresenter.actionSelect(true, -1, -2);
            // The list slides out only if it is currently shown.
            if (mBrowColorList.getVisibility() == View.VISIBLE) {
                ViewAnimUtil.slideOut(mBrowColorList);
            }
        } else {
            // Tapping the brow that is already selected alternates between the seek bar and the
            // color list. Tapping a different brow always shows the seek bar and sets the toggle
            // to 1, so the next repeat tap brings back the colors.
            if (MakeupStatus.BrowStatus.sCurSelectBrowPos == categoryIndex) {
                switch (clickCurrentItemNum) {
                    case 0:
                        mAdjustBrowRatio.setVisibility(View.VISIBLE);
                        ViewAnimUtil.slideOut(mBrowColorList);
                        clickCurrentItemNum = 1;
                        break;
                    case 1:
                        mAdjustBrowRatio.setVisibility(View.INVISIBLE);
                        ViewAnimUtil.slideIn(mBrowColorList);
                        clickCurrentItemNum = 0;
                        break;
                }
            } else {
                mAdjustBrowRatio.setVisibility(View.VISIBLE);
                ViewAnimUtil.slideOut(mBrowColorList);
                clickCurrentItemNum = 1;
            }

            // Assigned after the equality test, which has to see the previous brow.
            MakeupStatus.BrowStatus.sCurSelectBrowPos = categoryIndex;
            mChangeBrowPresenter.actionSelect(true, categoryIndex, -2);
        }
    }


    @Override
    public void onClickDownloadADProgress(int downProgress, int totalProgress) {
        // Forwards the downloaded and total amounts unchanged when a listener is set.
        if (mListener != null) {
            mListener.onClickDownloadADProgress(downProgress, totalProgress);
        }
    }
}
