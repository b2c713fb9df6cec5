/*
 * Builds an eyelash panel from an inflated layout with a horizontal style strip, a horizontal
 * color strip and a strength seekbar, and turns taps and drags into calls on a ControllerContract
 * presenter. Each choice is written to static MakeupStatus.EyeLashStatus fields before the
 * presenter hears of it, and init reads those fields back, so a rebuilt panel shows the last
 * selection. The presenter arrives through bind after construction, and the handlers use it
 * without a null check, so binding must come before the user can touch the panel.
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
import meltavik.best.libfacestickercamera.resource.eyelash.CameraEyeLashColorsRes;
import meltavik.best.libfacestickercamera.resource.eyelash.CameraEyelashThumbsRes;

import com.miribex.libbeautycommon.listener.ControllerContract;
import com.miribex.libmakeup.adpter.ColorListAdapter;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.helper.ViewAnimUtil;

/**
 * Eyelash panel with style thumbnails, a color row and a strength seekbar. Choices live in static
 * MakeupStatus.EyeLashStatus fields, so a new instance restores them.
 */
public class CameraChangeEyeLashView extends FrameLayout implements CameraDownloadListAdapter2.OnDownloadThumbListItemClickListener, ColorListAdapter.ColorClickListener {

    /**
     * Null during construction and again after unbind.
     */
    private ControllerContract mChangeEyeLashPresenter;
    private CameraDownloadListAdapter2 mEyelashThumbListAdapter;
    private SeekBar mAdjustEyeLashRatio;
    private ColorListAdapter mEyeColorListAdapter;
    private RecyclerView mEyeLashColorList;
    /**
     * Toggle for repeat taps on the selected style: 1 means the seekbar is showing, 0 means the
     * color strip is. It is per instance and starts at 0, unlike the static selection.
     */
    private int clickCurrentItemNum = 0;

    /**
     * Casts the untyped presenter, so anything that is not a ControllerContract throws
     * ClassCastException here.
     */
    public void bind(Object presenter) {
        bind((ControllerContract) presenter);
    }


    private CameraDownloadListAdapter2.OnClickDownloadADProgressListener mListener;

    public void setOnClickDownloadADProgressListener(CameraDownloadListAdapter2.OnClickDownloadADProgressListener listener) {
        mListener = listener;

    }


    public CameraChangeEyeLashView(Context context) {
        super(context);
        init();
    }

    private void init() {
        MakeupStatus.EyeLashStatus.initBySkinLevel();
        LayoutInflater.from(getContext()).inflate(R.layout.camera_view_change_eyelash, this, true);
        mAdjustEyeLashRatio = (SeekBar) super.findViewById(R.id.seekbar_adjust_eyelash_ratio);
        TemplateMakeupCameraActivityBest.isInitProgressNotShow = true;
        // The saved progress is set before the listener below is attached, so this call never
        // reaches the still-null presenter.
        mAdjustEyeLashRatio.setProgress(MakeupStatus.EyeLashStatus.sCurEyelashProgress);
        mAdjustEyeLashRatio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moves on a hidden seekbar are dropped; otherwise the value is saved first and
                // then sent to the presenter.
                if (mAdjustEyeLashRatio.getVisibility() == VISIBLE) {
                    MakeupStatus.EyeLashStatus.sCurEyelashProgress = progress;
                    mChangeEyeLashPresenter.actionChangeProgress(true, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        CameraEyelashThumbsRes eyelashThumbsRes = new CameraEyelashThumbsRes(getContext());
        RecyclerView hlvEyeLash = (RecyclerView) super.findViewById(R.id.hlv_eyelash_style_bar);
        ((SimpleItemAnimator) hlvEyeLash.getItemAnimator()).setSupportsChangeAnimations(false);
        hlvEyeLash.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mEyelashThumbListAdapter = new CameraDownloadListAdapter2(getContext(), R.layout.camera_item_download_circle_thumb_list_edit, eyelashThumbsRes, eyelashThumbsRes);
        hlvEyeLash.setAdapter(mEyelashThumbListAdapter);
        mEyelashThumbListAdapter.setOnDownloadThumbListItemClickListener(this);

        CameraEyeLashColorsRes eyeLashColorsRes = new CameraEyeLashColorsRes();
        mEyeLashColorList = (RecyclerView) super.findViewById(R.id.list_eyelash_color);
        ((SimpleItemAnimator) mEyeLashColorList.getItemAnimator()).setSupportsChangeAnimations(false);
        mEyeLashColorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mEyeColorListAdapter = new ColorListAdapter(getContext(), eyeLashColorsRes);
        mEyeLashColorList.setAdapter(mEyeColorListAdapter);
        // The saved color is marked even if the strip is hidden below, so it is correct once a
        // style brings the strip back.
        mEyeColorListAdapter.setSelectedPosition(MakeupStatus.EyeLashStatus.sCurSelectEyelashColorPos);
        mEyeColorListAdapter.setColorClickListener(this);
        mEyeLashColorList.smoothScrollToPosition(MakeupStatus.EyeLashStatus.sCurSelectEyelashColorPos);

        // -1 is the stored "no eyelash" state, shown as thumbnail 0; color strip and seekbar are
        // both hidden because neither applies without a style.
        if (MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos == -1) {
            mEyeLashColorList.setVisibility(INVISIBLE);
            mAdjustEyeLashRatio.setVisibility(INVISIBLE);
            mEyelashThumbListAdapter.setItemSelected(0);
            hlvEyeLash.smoothScrollToPosition(0);
        } else {
            mEyelashThumbListAdapter.setItemSelected(MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos);
            hlvEyeLash.smoothScrollToPosition(MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos);
        }

    }

    public void bind(ControllerContract presenter) {
        mChangeEyeLashPresenter = presenter;
    }

    public void unbind() {
        mChangeEyeLashPresenter = null;
    }

    @Override
    public void onColorItemClick(int colorPos) {
        MakeupStatus.EyeLashStatus.sCurSelectEyelashColorPos = colorPos;
        mEyeColorListAdapter.setSelectedPosition(colorPos);
        // The style slot carries -2, mirroring the style handler, which puts -2 in the color slot.
        mChangeEyeLashPresenter.actionSelect(true, -2, colorPos);
    }

    @Override
    public void onDownloadThumbItemClick(int pos) {
        mEyelashThumbListAdapter.setItemSelected(pos);
        // Thumbnail 0 clears the style: -1 is saved and sent, the seekbar hides, and the color
        // strip slides out only if it was visible, so a hidden strip gets no exit animation.
        if (pos == 0) {
            MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos = -1;
            mAdjustEyeLashRatio.setVisibility(INVISIBLE);
            mChangeEyeLashPresenter.actionSelect(true, -1, -2);
            if (mEyeLashColorList.getVisibility() == VISIBLE) {
                ViewAnimUtil.slideOut(mEyeLashColorList);
            }
        } else {
            // A repeat tap flips between seekbar and colors. Example: moving from style 2 to 3
            // shows the seekbar and sets the toggle to 1; tapping 3 again hides it, slides colors
            // in and sets 0; a third tap brings the seekbar back.
            if (MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos == pos) {
                switch (clickCurrentItemNum) {
                    case 0:
                        mAdjustEyeLashRatio.setVisibility(VISIBLE);
                        ViewAnimUtil.slideOut(mEyeLashColorList);
                        clickCurrentItemNum = 1;
                        break;
                    case 1:
                        mAdjustEyeLashRatio.setVisibility(INVISIBLE);
                        ViewAnimUtil.slideIn(mEyeLashColorList);
                        clickCurrentItemNum = 0;
                        break;
                }
            } else {
                // A new style always leads with the seekbar and sets the toggle to 1, so the next
                // tap on it reveals the colors.
                mAdjustEyeLashRatio.setVisibility(VISIBLE);
                ViewAnimUtil.slideOut(mEyeLashColorList);
                clickCurrentItemNum = 1;
            }

            // The style is saved and reported even on a repeat tap, so the presenter can receive
            // the same style twice in a row.
            MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos = pos;
            mChangeEyeLashPresenter.actionSelect(true, pos, -2);
        }
    }

    @Override
    public void onClickDownloadADProgress(int res, int position) {
        // Only relays the adapter's callback; with no listener set it is ignored.
        if (mListener != null) {
            mListener.onClickDownloadADProgress(res, position);
        }
    }

}
