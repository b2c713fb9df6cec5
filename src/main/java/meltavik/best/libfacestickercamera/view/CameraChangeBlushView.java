/*
 * Builds a blush panel from a horizontal style thumb list, a horizontal color list and a strength
 * seek bar, and turns taps and drags on them into calls on the bound ControllerContract. Each
 * choice is written to a static MakeupStatus.BlushStatus field before the presenter is told, and
 * init() reads those fields back, so a newly built panel shows the last choice. Thumb index 0 is
 * the "no blush" entry and is stored as -1. bind() has to supply a presenter before the user
 * touches a control, because the listeners call it without a check.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.activity.TemplateMakeupCameraActivityBest;
import meltavik.best.libfacestickercamera.adapter.CameraRectangleThumbListAdapter;
import com.miribex.libmakeup.data.MakeupStatus;
import meltavik.best.libfacestickercamera.resource.blush.CameraBlushThumbsRes;

import com.miribex.libbeautycommon.listener.ControllerContract;
import com.miribex.libmakeup.adpter.ColorListAdapter;
import com.miribex.libmakeup.helper.ViewAnimUtil;
import com.miribex.libmakeup.material.LipColorPalette;

/**
 * Panel for choosing a blush style, its color and its strength. The chosen values live in the
 * static fields of MakeupStatus.BlushStatus, so a new instance reads them back in init().
 */
public class CameraChangeBlushView extends FrameLayout implements CameraRectangleThumbListAdapter.OnRectangleThumbListItemClickListener, ColorListAdapter.ColorClickListener {
    /**
     * Receives every style, color and strength change. It is set by bind() and cleared by
     * unbind().
     */
    private ControllerContract mChangeBlushPresenter;

    private CameraRectangleThumbListAdapter mBlushThumbListAdapter;
    private ColorListAdapter mBlushColorListAdapter;
    /**
     * Strength control. Its value is forwarded only while it is visible.
     */
    private SeekBar mAdjustBlushRatio;
    /**
     * Kept as a field because style taps slide it in and out after init().
     */
    private RecyclerView mBlushColorList;

    /**
     * Untyped entry point that casts to ControllerContract, so any other object throws
     * ClassCastException.
     */
    public void bind(Object object) {
        bind((ControllerContract) object);
    }

    /**
     * This is the only constructor, and it builds and restores the whole panel at once, so the
     * presenter stays null until bind() runs.
     */
    public CameraChangeBlushView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot set to true, the layout's children sit directly under this
        // FrameLayout, which is what the findViewById calls below search.
        inflater.inflate(R.layout.camera_view_change_blush, this, true);
        mAdjustBlushRatio = (SeekBar) findViewById(R.id.seekbar_adjust_blush_ratio);
        // Sets a flag on the camera activity class before the saved progress is put back into the
        // seek bar.
        TemplateMakeupCameraActivityBest.isInitProgressNotShow = true;
        // The saved strength is restored before the listener exists, so this first setProgress
        // does not reach the presenter.
        mAdjustBlushRatio.setProgress(MakeupStatus.BlushStatus.sCurBlushProgress);
        mAdjustBlushRatio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Log.i("lucablush", "onProgressChanged  progress:" + i);
                // A change made while the bar is hidden is neither stored nor sent.
                if (mAdjustBlushRatio.getVisibility() == View.VISIBLE) {
                    // Stored before the presenter is notified, so a panel rebuilt later restores
                    // this value in init().
                    MakeupStatus.BlushStatus.sCurBlushProgress = i;
                    mChangeBlushPresenter.actionChangeProgress(true, i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Blush thumb list
        CameraBlushThumbsRes blushResource = new CameraBlushThumbsRes(getContext());
        RecyclerView blushThumbListView = (RecyclerView) findViewById(R.id.hlv_blush_style_bar);
        ((SimpleItemAnimator) blushThumbListView.getItemAnimator()).setSupportsChangeAnimations(false);
        blushThumbListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter takes its thumbs from the blush resource, and taps come back through
        // onRectangleThumbListItemClick.
        mBlushThumbListAdapter = new CameraRectangleThumbListAdapter(getContext(), blushResource);
        blushThumbListView.setAdapter(mBlushThumbListAdapter);
        mBlushThumbListAdapter.setOnRectangleThumbListItemClickListener(this);

        // Blush color list
        LipColorPalette blushColorPalette = new LipColorPalette();// 实际用唇彩的做腮红
        mBlushColorList = (RecyclerView) findViewById(R.id.list_blush_color);
        ((SimpleItemAnimator) mBlushColorList.getItemAnimator()).setSupportsChangeAnimations(false);
        mBlushColorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mBlushColorListAdapter = new ColorListAdapter(getContext(), blushColorPalette);
        mBlushColorList.setAdapter(mBlushColorListAdapter);
        // Restores the saved color selection and scrolls to it, even when the list is then hidden
        // below.
        mBlushColorListAdapter.setSelectedPosition(MakeupStatus.BlushStatus.sCurSelectBlushColorPos);
        mBlushColorList.smoothScrollToPosition(MakeupStatus.BlushStatus.sCurSelectBlushColorPos);
        mBlushColorListAdapter.setColorClickListener(this);

        // A stored -1 means no blush, so both secondary controls start hidden and thumb 0 is
        // highlighted. Any other value is used directly as the adapter position, because taps
        // store categoryIndex unchanged.
        if (MakeupStatus.BlushStatus.sCurSelectBlushPos == -1) {
            mAdjustBlushRatio.setVisibility(View.INVISIBLE);
            mBlushColorList.setVisibility(View.INVISIBLE);
            mBlushThumbListAdapter.setItemSelected(0);
            blushThumbListView.smoothScrollToPosition(0);
        } else {
            mBlushThumbListAdapter.setItemSelected(MakeupStatus.BlushStatus.sCurSelectBlushPos);
            blushThumbListView.smoothScrollToPosition(MakeupStatus.BlushStatus.sCurSelectBlushPos);
        }
    }

    public void bind(ControllerContract presenter) {
        mChangeBlushPresenter = presenter;
    }

    public void unbind() {
        mChangeBlushPresenter = null;
    }

    /**
     * This is an instance field, unlike the stored selection, so each new panel starts at 0. The
     * first repeat tap on the restored style therefore shows the seek bar.
     */
    private int clickCurrentItemNum = 0;//记录当前状态，0是点击颜色列表时出来的，1是点击强度时出来的

    @Override
    public void onRectangleThumbListItemClick(int categoryIndex) {
        mBlushThumbListAdapter.setItemSelected(categoryIndex);
        if (categoryIndex == 0) {
            // Position 0 is stored as -1, which init() maps back to thumb 0. The presenter gets -1
            // as the style and -2 in the color slot, the reverse of onColorItemClick.
            MakeupStatus.BlushStatus.sCurSelectBlushPos = -1;
            mAdjustBlushRatio.setVisibility(View.INVISIBLE);
            mChangeBlushPresenter.actionSelect(true, -1, -2);
            // The slide-out runs only when the list is currently visible.
            if (mBlushColorList.getVisibility() == View.VISIBLE) {
                ViewAnimUtil.slideOut(mBlushColorList);
            }
        } else {
            // A repeat tap on the selected style flips between the seek bar and the color list.
            // Example: tapping style 3 while style 1 is selected shows the bar and sets the toggle
            // to 1. Tapping 3 again hides the bar, slides the colors in and sets 0, and a third
            // tap returns to the bar.
            if (MakeupStatus.BlushStatus.sCurSelectBlushPos == categoryIndex) {
                switch (clickCurrentItemNum) {
                    case 0:
                        mAdjustBlushRatio.setVisibility(View.VISIBLE);
                        ViewAnimUtil.slideOut(mBlushColorList);
                        clickCurrentItemNum = 1;
                        break;
                    case 1:
                        mAdjustBlushRatio.setVisibility(View.INVISIBLE);
                        ViewAnimUtil.slideIn(mBlushColorList);
                        clickCurrentItemNum = 0;
                        break;
                }
            } else {
                mAdjustBlushRatio.setVisibility(View.VISIBLE);
                ViewAnimUtil.slideOut(mBlushColorList);
                clickCurrentItemNum = 1;
            }

            // Assigned after the comparison above, which needs the previous value.
            MakeupStatus.BlushStatus.sCurSelectBlushPos = categoryIndex;
            mChangeBlushPresenter.actionSelect(true, categoryIndex, -2);
        }

    }

    @Override
    public void onColorItemClick(int position) {
        // The presenter gets -2 in the style slot and the tapped position as the color.
        MakeupStatus.BlushStatus.sCurSelectBlushColorPos = position;
        mBlushColorListAdapter.setSelectedPosition(position);
        mChangeBlushPresenter.actionSelect(true, -2, position);
    }


}
