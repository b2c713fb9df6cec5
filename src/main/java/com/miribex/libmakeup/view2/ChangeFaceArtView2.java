/*
 * Builds a panel of eye-contact styles as a horizontal thumbnail list plus two vertical bars, one
 * for color and one for size, and mirrors every choice into the static fields of EyeContactStatus
 * so a panel built later opens in the same state. Construction inflates the layout, restores both
 * bars and the highlighted item from those fields, then wires the handlers. Bar moves and item
 * taps write the shared status first and then report to actionListener when it is non-null. Both
 * bars share one progress label that appears while a bar moves and is hidden when a drag ends.
 */
package com.miribex.libmakeup.view2;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libbeautycommon.action.ActionTarget;
import com.miribex.libbeautycommon.view.VerticalSeekBar;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.adpter.CircleThumbListAdapter;
import com.miribex.libmakeup.data.MakeupStatus.EyeContactStatus;
import com.miribex.libmakeup.resource.EyeContactResManager;

public class ChangeFaceArtView2 extends FrameLayout implements CircleThumbListAdapter.OnItemClickListener {
    private VerticalSeekBar sizeSeekBar;
    private VerticalSeekBar colorSeekBar;
    /**
     * Receives selections and bar changes; each call to it is guarded against null, so the panel
     * still updates the status when no receiver is present.
     */
    private ActionTarget actionListener;
    private CircleThumbListAdapter thumbAdapter;

    public ChangeFaceArtView2(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_eyecontact2, this, true);


        colorSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_contact_color_ratio);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        // The stored value is applied before the change listener is attached, so restoring it
        // reports nothing; with no style stored (-1) the bar starts hidden.
        colorSeekBar.setProgress(EyeContactStatus.sCurEyeContactColorProgress);
        if (EyeContactStatus.sCurSelectEyeContactPos == -1) {
            colorSeekBar.setVisibility(INVISIBLE);
        }
        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A progress change that arrives while this bar is hidden is ignored, so it
                // touches neither the status nor the effect.
                if (colorSeekBar.getVisibility() == VISIBLE) {
                    if (progressText.getVisibility() != VISIBLE) {
                        progressText.setVisibility(VISIBLE);
                    }

                    // The same label serves both bars, so it shows the value of whichever bar
                    // moved last.
                    progressText.setText(String.valueOf(progress));

                    // -2 leaves the size unchanged
                    EyeContactStatus.sCurEyeContactColorProgress = progress;
                    if (actionListener != null) {
                        actionListener.actionChangeProgress(true, progress, -2);
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // VerticalSeekBar reports the end of a drag through this second listener, so the label is
        // hidden here and not in the empty stop callback above.
        colorSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.SeekBarTrackingListener() {
            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                progressText.setVisibility(GONE);
            }
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {

            }
        });

        // Restored like the color bar: value first, listener after, and hidden while no style is
        // stored.
        sizeSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_contact_size_ratio);
        sizeSeekBar.setProgress(EyeContactStatus.sCurEyeContactSizeProgress);
        if (EyeContactStatus.sCurSelectEyeContactPos==-1){
            sizeSeekBar.setVisibility(INVISIBLE);
        }
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (sizeSeekBar.getVisibility()==VISIBLE) {
                    if (progressText.getVisibility() != VISIBLE) {
                        progressText.setVisibility(VISIBLE);
                    }

                    progressText.setText(String.valueOf(progress));

                    // -2 leaves the color unchanged
                    EyeContactStatus.sCurEyeContactSizeProgress = progress;
                    if (actionListener != null) {
                        actionListener.actionChangeProgress(true, -2, progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sizeSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.SeekBarTrackingListener() {
            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                progressText.setVisibility(GONE);
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {

            }
        });

        EyeContactResManager thumbData = new EyeContactResManager(getContext());
        RecyclerView rvList = (RecyclerView) findViewById(R.id.hlv_eyecontact_style_bar);
        ((SimpleItemAnimator) rvList.getItemAnimator()).setSupportsChangeAnimations(false);
        rvList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        thumbAdapter = new CircleThumbListAdapter(getContext(), thumbData);
        // A stored -1 (no style) maps to the "none" item 0.
        int selectedPos = Math.max(EyeContactStatus.sCurSelectEyeContactPos, 0);
        thumbAdapter.setSelectedPos(selectedPos);
        rvList.setAdapter(thumbAdapter);
        // Scrolls the restored selection into view; for the "none" case that is the list start.
        rvList.smoothScrollToPosition(selectedPos);
        thumbAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(int pos) {
        // The position is stored before anything else, so a panel built later restores it.
        // Position 0 is stored as -1.
        EyeContactStatus.sCurSelectEyeContactPos = pos == 0 ? -1 : pos;
        thumbAdapter.setSelectedPos(pos);

        // Item 0 hides both bars and reports -1; any other item shows them and is reported
        // unchanged, e.g. a tap on item 3 reports 3. The bars keep their last values because a
        // selection does not reset them.
        if (pos == 0) {
            colorSeekBar.setVisibility(INVISIBLE);
            sizeSeekBar.setVisibility(INVISIBLE);
            if (actionListener != null) {
                actionListener.actionSelect(true, -1);
            }
        } else {
            if (colorSeekBar.getVisibility() != VISIBLE) {
                colorSeekBar.setVisibility(VISIBLE);
            }
            if (sizeSeekBar.getVisibility() != VISIBLE) {
                sizeSeekBar.setVisibility(VISIBLE);
            }
            if (actionListener != null) {
                actionListener.actionSelect(true, pos);
            }
        }
    }
}
