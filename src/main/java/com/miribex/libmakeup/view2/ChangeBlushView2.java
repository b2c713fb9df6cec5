/*
 * Lets the user pick a blush style, a blush color and an intensity, keeps the choice in the static
 * MakeupStatus.BlushStatus fields and reports each change to a MakeupActionListener. The
 * constructor restores the saved style, color and progress into two horizontal lists and a
 * vertical seek bar. Style position 0 stands for no blush and is stored as -1, which hides the
 * seek bar and the color list; any other style shows them. setActionListener must be called before
 * the user touches the view, because the seek bar, style and color handlers all call that listener
 * directly.
 */
package com.miribex.libmakeup.view2;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libbeautycommon.listener.MakeupActionListener;
import com.miribex.libbeautycommon.view.VerticalSeekBar;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.adpter.ColorListAdapter;
import com.miribex.libmakeup.adpter.RectangleThumbListAdapter;
import com.miribex.libmakeup.resource.BlushStyleManager;
import com.miribex.libmakeup.resource.MakeupColorManager;
import com.miribex.libmakeup.data.MakeupStatus;

public class ChangeBlushView2 extends FrameLayout implements ColorListAdapter.OnColorItemClickListener, RectangleThumbListAdapter.OnItemClickListener {
    private RecyclerView colorList;
    private ColorListAdapter colorAdapter;
    private RectangleThumbListAdapter blushAdapter;
    private MakeupActionListener actionListener;
    private VerticalSeekBar seekBar;
    private View touchMask;
    int blushProgress;
    int selectedBlushPos;
    int selectedColorPos;
    private OnChangeBlushClickListener changeListener;

    public void setOnChangeBlushClickListener(OnChangeBlushClickListener l) {
        changeListener = l;
    }

    public ChangeBlushView2(Context context) {
        super(context);
        blushProgress = MakeupStatus.BlushStatus.sCurBlushProgress;
        selectedBlushPos = MakeupStatus.BlushStatus.sCurSelectBlushPos;
        selectedColorPos = MakeupStatus.BlushStatus.sCurSelectBlushColorPos;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_blush2, this, true);

        seekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_blush_ratio);
        // Set before the change listener is attached, so restoring the saved value does not reach
        // actionListener.
        seekBar.setProgress(MakeupStatus.BlushStatus.sCurBlushProgress);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes while the seek bar is hidden are not applied; otherwise every step
                // updates the label, saves the value and sends it to actionListener at once, not
                // only on release.
                if (ChangeBlushView2.this.seekBar.getVisibility() == View.VISIBLE) {
                    if (progressText.getVisibility() != View.VISIBLE) {
                        progressText.setVisibility(View.VISIBLE);
                    }

                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.BlushStatus.sCurBlushProgress = progress;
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
        // VerticalSeekBar reports the end of a drag through this second listener, and the value
        // label is hidden then.
        seekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.SeekBarTrackingListener() {
            @Override
            public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
                progressText.setVisibility(GONE);
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {
            }
        });

        BlushStyleManager data = new BlushStyleManager(this.getContext());
        RecyclerView blushList = (RecyclerView) findViewById(R.id.hlv_blush_style_bar);
        ((SimpleItemAnimator) blushList.getItemAnimator()).setSupportsChangeAnimations(false);
        blushList.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));
        this.blushAdapter = new RectangleThumbListAdapter(this.getContext(), data);
        blushList.setAdapter(blushAdapter);
        this.blushAdapter.setOnItemClickListener(this);
        touchMask = findViewById(R.id.touch_mask_view);

        //美妆颜色
        MakeupColorManager colorData = new MakeupColorManager();
        colorList = (RecyclerView) findViewById(R.id.list_blush_color);
        colorList.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new ColorListAdapter(this.getContext(), colorData);
        colorList.setAdapter(colorAdapter);
        // The saved color is selected even when no style is chosen; the color list is simply kept
        // invisible below in that case.
        colorAdapter.setSelectedPos(MakeupStatus.BlushStatus.sCurSelectBlushColorPos);
        colorList.smoothScrollToPosition(MakeupStatus.BlushStatus.sCurSelectBlushColorPos);
        this.colorAdapter.setOnColorItemClickListener(this);

        // -1 is the stored form of the no-blush item at position 0, so that item is highlighted
        // and both controls are hidden.
        if (MakeupStatus.BlushStatus.sCurSelectBlushPos == -1) {
            seekBar.setVisibility(INVISIBLE);
            colorList.setVisibility(INVISIBLE);
            blushAdapter.setSelectedPos(0);
            blushList.smoothScrollToPosition(0);
        } else {
            blushAdapter.setSelectedPos(MakeupStatus.BlushStatus.sCurSelectBlushPos);
            blushList.smoothScrollToPosition(MakeupStatus.BlushStatus.sCurSelectBlushPos);
        }
    }

    public void setActionListener(MakeupActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onItemClick(int position) {
        blushAdapter.setSelectedPos(position);
        // In actionSelect the second argument carries the style and the third the color; -2 fills
        // the slot this click does not choose, and -1 means no blush.
        if (position == 0) {
            MakeupStatus.BlushStatus.sCurSelectBlushPos = -1;
            seekBar.setVisibility(INVISIBLE);
            actionListener.actionSelect(true, -1, -2);
            if (colorList.getVisibility() == VISIBLE) {
                // The color list slides out, together with touchMask, through SlideAnimUtil only
                // if it is currently shown.
                com.miribex.libmakeup.anim.SlideAnimUtil.hide(colorList, touchMask);
            }
        } else {
            MakeupStatus.BlushStatus.sCurSelectBlushPos = position;
            if (seekBar.getVisibility() != View.VISIBLE) {
                seekBar.setVisibility(View.VISIBLE);
            }
            if (colorList.getVisibility() != View.VISIBLE) {
                com.miribex.libmakeup.anim.SlideAnimUtil.show(colorList, touchMask);
            }
            actionListener.actionSelect(true, position, -2);
        }
    }

    @Override
    public void onColorItemClick(int position) {
        // Picking a color also shows the seek bar and sends -2 in the style slot; the stored style
        // is left as it is.
        MakeupStatus.BlushStatus.sCurSelectBlushColorPos = position;
        colorAdapter.setSelectedPos(position);
        if (seekBar.getVisibility() != View.VISIBLE) {
            seekBar.setVisibility(View.VISIBLE);
        }
        actionListener.actionSelect(true, -2, position);
    }

    public interface OnChangeBlushClickListener {
    }
}
