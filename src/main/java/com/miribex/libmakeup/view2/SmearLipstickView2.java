/*
 * Builds a lipstick picker panel: a horizontal list of round color thumbnails and a vertical
 * strength slider with a floating number label. The chosen position and the slider value live in
 * the static fields of MakeupStatus.LipStickStatus. The panel restores itself from those fields
 * when it is constructed and writes every change back to them. Picks and slider moves go to the
 * OnMakeupActionListener, which must be set through setActionListener before the user touches
 * either control.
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

import com.miribex.libbeautycommon.listener.OnMakeupActionListener;
import com.miribex.libbeautycommon.view.VerticalSeekBar;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.adpter.CircleThumbListAdapter;
import com.miribex.libmakeup.manager.LipstickColorManager;
import com.miribex.libmakeup.data.MakeupStatus;

public class SmearLipstickView2 extends FrameLayout implements CircleThumbListAdapter.OnItemClickListener{

    private OnSmearLipstickClickListener smearListener;
    public void setOnSmearLipstickClickListener(OnSmearLipstickClickListener listener) {
        this.smearListener = listener;
    }
    public interface  OnSmearLipstickClickListener {
    };

    int selectedColorPos = MakeupStatus.LipStickStatus.sCurSelectLipColorPos;
    int colorProgress = MakeupStatus.LipStickStatus.sCurLipstickColorProgress;
    private VerticalSeekBar lipstickSeekBar;
    private CircleThumbListAdapter colorAdapter;
    private OnMakeupActionListener actionListener;

    public SmearLipstickView2(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflating with attachToRoot true makes this FrameLayout the parent, so the findViewById
        // calls below search the inflated layout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_smear_lipstick2, this, true);
        lipstickSeekBar = (VerticalSeekBar) this.findViewById(R.id.seekbar_adjust_lipstick_ratio);
        TextView progressText = (TextView) this.findViewById(R.id.txt_seekbar_progress);
        lipstickSeekBar.setProgress(MakeupStatus.LipStickStatus.sCurLipstickColorProgress);
        lipstickSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressText.setVisibility(View.GONE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a visible slider shows the label, saves the progress and notifies the
                // listener, and the slider is visible only while a real color is picked.
                if (lipstickSeekBar.getVisibility() == View.VISIBLE) {
                    if (progressText.getVisibility() != View.VISIBLE) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.LipStickStatus.sCurLipstickColorProgress = progress;
                    actionListener.actionChangeProgress(true,progress);
                }
                // Writing the stored value back leaves a visible slider where it is, because the
                // value was just saved. A hidden slider snaps back to the saved progress, so moves
                // made while no color is picked never stick.
                lipstickSeekBar.setProgress(MakeupStatus.LipStickStatus.sCurLipstickColorProgress);
            }
        });

        // VerticalSeekBar has its own tracking callback, and its stop event also hides the label
        // when dragging ends.
        lipstickSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.SeekBarTrackingListener(){

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                progressText.setVisibility(View.GONE);
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
            }
        });


        LipstickColorManager colorSource = new LipstickColorManager(getContext());

        RecyclerView recyclerView = this.findViewById(R.id.list_lipstick_color);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        colorAdapter = new CircleThumbListAdapter(getContext(), colorSource);

        recyclerView.setAdapter(colorAdapter);
        colorAdapter.setOnItemClickListener(this);

        // A saved position of -1 means no lipstick: item 0 is highlighted and the slider is
        // hidden. Any other value is selected and scrolled to, so reopening the panel shows the
        // last pick.
        if (MakeupStatus.LipStickStatus.sCurSelectLipColorPos == -1) {
            lipstickSeekBar.setVisibility(View.INVISIBLE);
            colorAdapter.setSelectedPos(0);
            recyclerView.smoothScrollToPosition(0);
        } else {
            colorAdapter.setSelectedPos(MakeupStatus.LipStickStatus.sCurSelectLipColorPos);
            recyclerView.smoothScrollToPosition(MakeupStatus.LipStickStatus.sCurSelectLipColorPos);
        }
    }

    public void setActionListener(OnMakeupActionListener listener){
        this.actionListener = listener;
    }

    /**
     * List position 0 is stored and reported as -1, the value initViews treats as no lipstick. For
     * example, a tap on item 0 hides the slider and calls actionSelect(true, -1), while a tap on
     * item 3 stores 3, shows the slider and calls actionSelect(true, 3).
     */
    @Override
    public void onLipColorSelected(int pos) {
        colorAdapter.setSelectedPos(pos);
        if (pos == 0) {
            MakeupStatus.LipStickStatus.sCurSelectLipColorPos = -1;
            lipstickSeekBar.setVisibility(View.INVISIBLE);
            actionListener.actionSelect(true, -1);
        } else {
            MakeupStatus.LipStickStatus.sCurSelectLipColorPos = pos;
            if (lipstickSeekBar.getVisibility() != View.VISIBLE) {
                lipstickSeekBar.setVisibility(View.VISIBLE);
            }
            actionListener.actionSelect(true,pos);
        }

    }
}
