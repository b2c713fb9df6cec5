/*
 * Bottom panel for choosing a wig from a thumbnail list, then its color from a color row, each
 * with its own vertical strength bar. Every pick and strength change is mirrored into the static
 * MakeupStatus.WigStatus fields and sent to the ViewController. Wig strength goes through the
 * three-argument actionChangeProgress with -2 first, color strength through the two-argument form,
 * and color picks through actionSelect with -2 first. restoreState rebuilds the widgets from the
 * shared fields at construction, and four snapshot fields let cancel replay the original wig,
 * color and strengths. The controller is destroyed when the view leaves the window.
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

import com.miribex.libbeautycommon.listener.ViewController;
import com.miribex.libbeautycommon.view.VerticalSeekBar;
import com.miribex.libmakeup.MakeupResources;
import com.miribex.libmakeup.adpter.ColorListAdapter;
import com.miribex.libmakeup.adpter.DownloadListAdapter;
import com.miribex.libmakeup.control.WigMakeupController;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.helper.ViewAnimUtil;
import com.miribex.libmakeup.material.LipstickColorPalette;
import com.miribex.libmakeup.material.WigMaterialProvider;

public class ChangeWigView extends FrameLayout implements ColorListAdapter.ColorClickListener, DownloadListAdapter.DownloadListener {

    private TextView titleView;
    private View okButton, cancelButton;

    private ViewController controller;
    private VerticalSeekBar wigSeekBar, colorSeekBar;
    /**
     * As in the theme panel, false means the next callback from that bar is swallowed; these flags
     * are cleared only around programmatic setProgress calls.
     */
    private boolean ignoreWigProgressChange = true;
    private boolean ignoreColorProgressChange = true;

    private WigMaterialProvider wigThumbProvider;
    private DownloadListAdapter wigAdapter;


    private ColorListAdapter colorAdapter;

    /**
     * Snapshot of the shared wig state taken at construction; the cancel button uses it to undo
     * changes made while the panel was open.
     */
    int colorPos = MakeupStatus.WigStatus.sCurSelectWigColorPos;
    int wigPos = MakeupStatus.WigStatus.sCurSelectWigPos;
    int colorProgress = MakeupStatus.WigStatus.sCurWigColorProgress;
    int wigProgress = MakeupStatus.WigStatus.sCurWigProgress;

    private View touchMaskView;
    private RecyclerView colorList, wigList;

    public interface FirstShowHintListener {
        public void onShow();
    }

    public interface WigActionListener {
        public void onCancel();

        public void onProgress(int progress);

        public void onOk();
    }

    public ChangeWigView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Also receives the download progress forwarded by onProgress, which calls it without a null
     * check.
     */
    public WigActionListener listener;

    public void setOnClickDownloadADProgressListener(WigActionListener listener) {
        this.listener = listener;
    }

    /**
     * Notified each time onItemClick picks a wig other than the clearing thumbnail, including the
     * replay that cancel performs.
     */
    private FirstShowHintListener firstShowHintListener;

    public void setOnFirstShowHintListener(FirstShowHintListener listener) {
        this.firstShowHintListener = listener;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(MakeupResources.Layout.view_change_wig, this, true);
        titleView = (TextView) findViewById(MakeupResources.Id.title);
        titleView.setText(MakeupResources.StringRes.makeup_bottom_wig);

        cancelButton = findViewById(MakeupResources.Id.iv_bottom_cancel);
        // This handler casts the controller to WigMakeupController, so setController must have
        // been given one. The controller is marked released before any state is restored.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((WigMakeupController) controller).setReleased(true);
                if (wigPos != MakeupStatus.WigStatus.sCurSelectWigPos) {
                    onItemClick(wigPos == -1 ? 0 : wigPos);
                }
                if (wigProgress != MakeupStatus.WigStatus.sCurWigProgress) {
                    // Strength is restored only while its bar is showing, that is, while a wig is
                    // selected. With no wig selected, the saved value is dropped.
                    if (wigSeekBar.getVisibility() == View.VISIBLE) {
                        MakeupStatus.WigStatus.sCurWigProgress = wigProgress;
                        controller.actionChangeProgress(true, -2, wigProgress);
                    }
                }
                if (ChangeWigView.this.colorPos != MakeupStatus.WigStatus.sCurSelectWigColorPos) {
                    // The color is restored through the same -2 selection call that
                    // onColorItemClick uses, and this is skipped while the color row is hidden.
                    if (colorList.getVisibility() == View.VISIBLE) {
                        MakeupStatus.WigStatus.sCurSelectWigColorPos = ChangeWigView.this.colorPos;
                        controller.actionSelect(true, -2, colorPos);
                    }
                }
                if (colorProgress != MakeupStatus.WigStatus.sCurWigColorProgress) {
                    if (colorSeekBar.getVisibility() == View.VISIBLE) {
                        MakeupStatus.WigStatus.sCurWigColorProgress = colorProgress;
                        controller.actionChangeProgress(true, colorProgress);
                    }
                }
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        okButton = findViewById(MakeupResources.Id.iv_bottom_ok);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
        // Both listeners are attached before restoreState runs. The visibility checks and ignore
        // flags are what keep those initial setProgress calls away from the still-null controller.
        colorSeekBar = (VerticalSeekBar) findViewById(MakeupResources.Id.seekbar_adjust_wig_color_ratio);
        wigSeekBar = (VerticalSeekBar) findViewById(MakeupResources.Id.seekbar_adjust_wig_ratio);
        final TextView progressText = (TextView) findViewById(MakeupResources.Id.txt_seekbar_progress);

        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // 第一次进入，隐藏布局时也会调用，需要忽略
                if (colorSeekBar.getVisibility() == View.VISIBLE) {
                    if (!ignoreColorProgressChange) {
                        ignoreColorProgressChange = true;
                        return;
                    }
                    if ((progressText.getVisibility() != View.VISIBLE)) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    progressText.setText(String.valueOf(i));
                    MakeupStatus.WigStatus.sCurWigColorProgress = i;
                    controller.actionChangeProgress(true, i);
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
            public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
                progressText.setVisibility(View.GONE);

            }
        });
        wigSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Same guards as the color bar, but the wig bar reports through the three-argument
                // call with -2 first.
                if (wigSeekBar.getVisibility() == View.VISIBLE) {
                    if (!ignoreWigProgressChange) {
                        ignoreWigProgressChange = true;
                        return;
                    }
                    if ((progressText.getVisibility() != View.VISIBLE)) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    progressText.setText(String.valueOf(i));
                    MakeupStatus.WigStatus.sCurWigProgress = i;
                    controller.actionChangeProgress(true, -2, i);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        wigSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.SeekBarTrackingListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
                progressText.setVisibility(View.GONE);

            }
        });
        wigList = (RecyclerView) findViewById(MakeupResources.Id.list_wig_thumb);
        //去掉recyclerview闪烁问题
        ((SimpleItemAnimator) wigList.getItemAnimator()).setSupportsChangeAnimations(false);
        wigList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        wigThumbProvider = new WigMaterialProvider(getContext());
        wigAdapter = new DownloadListAdapter(getContext(),
                MakeupResources.Layout.item_download_rectangle_thumb_list,
                wigThumbProvider, wigThumbProvider);
        wigList.setAdapter(wigAdapter);
        wigAdapter.setDownloadListener(this);

        touchMaskView = findViewById(MakeupResources.Id.touch_mask_view);
        LipstickColorPalette colorPalette = new LipstickColorPalette();
        colorList = (RecyclerView) findViewById(MakeupResources.Id.list_wig_color);
        //去掉recyclerview闪烁问题
        ((SimpleItemAnimator) colorList.getItemAnimator()).setSupportsChangeAnimations(false);
        colorList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        colorAdapter = new ColorListAdapter(getContext(), colorPalette);
        colorList.setAdapter(colorAdapter);
        colorAdapter.setColorClickListener(this);

        // Runs inside the constructor, before setController can be called, so nothing here may
        // reach the controller.
        restoreState();
    }

    @Override
    public void onItemClick(int position) {
        wigAdapter.setSelectedPosition(position);

        // Position 0 clears the wig: the status becomes -1, strength 100 is applied silently, both
        // bars are hidden and the color row slides out if it was showing.
        if (position == 0) {
            MakeupStatus.WigStatus.sCurSelectWigPos = -1;
            MakeupStatus.WigStatus.sCurWigProgress = 100;
            ignoreWigProgressChange = false;
            wigSeekBar.setProgress(MakeupStatus.WigStatus.sCurWigProgress);
            ignoreWigProgressChange = true;
            controller.actionSelect(true, -1);
            colorSeekBar.setVisibility(View.INVISIBLE);
            wigSeekBar.setVisibility(View.INVISIBLE);
            if (colorList.getVisibility() == View.VISIBLE) {
                ViewAnimUtil.slideOutBlock(colorList, touchMaskView);
            }
        } else {
            MakeupStatus.WigStatus.sCurSelectWigPos = position;
            if (colorSeekBar.getVisibility() != View.VISIBLE) {
                colorSeekBar.setVisibility(View.VISIBLE);
            }
            if (wigSeekBar.getVisibility() != View.VISIBLE) {
                wigSeekBar.setVisibility(View.VISIBLE);
            }
            if (colorList.getVisibility() != View.VISIBLE) {
                ViewAnimUtil.slideInScroll(colorList, touchMaskView);
            }
            // The provider gives the wig's default color index, and a negative value such as -1
            // falls back to color 0. That color is sent together with the wig in one actionSelect
            // call.
            int colorIndex = wigThumbProvider.getWigColor(position);
            if (colorIndex < 0) {
                colorIndex = 0;
            }
            MakeupStatus.WigStatus.sCurSelectWigColorPos = colorIndex;
            colorAdapter.setSelectedPosition(colorIndex);
            colorList.smoothScrollToPosition(colorIndex);
            controller.actionSelect(true, position, colorIndex);

            if (firstShowHintListener != null) {
                firstShowHintListener.onShow();
            }
        }
    }

    public void setController(ViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onColorItemClick(int colorPosition) {
        MakeupStatus.WigStatus.sCurSelectWigColorPos = colorPosition;
        colorAdapter.setSelectedPosition(colorPosition);
        // Picking a color shows only the color strength bar; the wig bar's visibility is left
        // unchanged.
        if (colorSeekBar.getVisibility() != View.VISIBLE) {
            colorSeekBar.setVisibility(View.VISIBLE);
        }
        controller.actionSelect(true, -2, colorPosition);
    }

    public void restoreState() {
        // Both flags are cleared so that any callback the two setProgress calls trigger on a
        // visible bar is swallowed. They are set true again afterwards because an invisible bar
        // returns before touching its flag, and a bar already at the target value fires nothing.
        ignoreWigProgressChange = false;
        ignoreColorProgressChange = false;
        colorSeekBar.setProgress(MakeupStatus.WigStatus.sCurWigColorProgress);
        wigSeekBar.setProgress(MakeupStatus.WigStatus.sCurWigProgress);
        ignoreWigProgressChange = true;
        ignoreColorProgressChange = true;
        // With no wig stored, the color row and both bars are hidden and the clearing thumbnail is
        // highlighted. Otherwise visibility is left as inflated, and only the selections and
        // scroll positions are restored.
        if (MakeupStatus.WigStatus.sCurSelectWigPos == -1) {
            colorList.setVisibility(View.INVISIBLE);
            colorSeekBar.setVisibility(View.INVISIBLE);
            wigSeekBar.setVisibility(View.INVISIBLE);
            wigAdapter.setSelectedPosition(0);
            wigList.smoothScrollToPosition(0);
        } else {
            wigAdapter.setSelectedPosition(MakeupStatus.WigStatus.sCurSelectWigPos);
            wigList.smoothScrollToPosition(MakeupStatus.WigStatus.sCurSelectWigPos);
            colorAdapter.setSelectedPosition(MakeupStatus.WigStatus.sCurSelectWigColorPos);
            colorList.smoothScrollToPosition(MakeupStatus.WigStatus.sCurSelectWigColorPos);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Requires setController to have been called before the view is detached.
        controller.destroy();
    }

    @Override
    public void onProgress(int progress) {
        listener.onProgress(progress);
    }

}
