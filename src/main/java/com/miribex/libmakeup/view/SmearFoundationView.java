/*
 * Bottom panel for picking a foundation shade from a horizontal list and setting its strength on a
 * vertical seek bar. The current choice lives in MakeupStatus.FoundationStatus static fields,
 * which are read when the list and bar are built and written on each click or drag. Each change is
 * reported to the ViewController set through setActionController. Values captured at construction
 * let cancel roll back what changed while the panel was open, while confirm only notifies the
 * ClickBarListener. List position 0 means no foundation and is stored as -1 with the bar hidden.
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
import com.miribex.libmakeup.adpter.FoundationListAdapter;
import com.miribex.libmakeup.material.LightColorPalette;
import com.miribex.libmakeup.data.MakeupStatus;

public class SmearFoundationView extends FrameLayout implements FoundationListAdapter.OnFoundationClickListener {
    public ClickBarListener clickBarListener;
    /**
     * Holds the selection as it was when the panel was created. It is never updated, and cancel
     * restores it.
     */
    int selectedPos = MakeupStatus.FoundationStatus.sCurSelectFoundationPos;
    /**
     * Holds the strength as it was at creation. The seek-bar callback's parameter of the same name
     * shadows it, so drags leave it unchanged.
     */
    int progress = MakeupStatus.FoundationStatus.sCurFoundationProgress;
    private ViewController actionHandler;
    private FoundationListAdapter foundationAdapter;
    private VerticalSeekBar seekBar;
    private TextView title;
    private View cancelButton, okButton;

    public interface ClickBarListener {
        void onCancel();

        void onConfirm();
    }

    public void setOnClickBarViewListener(ClickBarListener listener) {
        this.clickBarListener = listener;
    }

    public SmearFoundationView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(this.getContext()).inflate(MakeupResources.Layout.view_smear_foundation, this, true);
        title = (TextView) findViewById(MakeupResources.Id.title);
        title.setText(MakeupResources.StringRes.makeup_bottom_foundation);
        cancelButton = findViewById(MakeupResources.Id.iv_bottom_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is restored first. If it was originally -1, item 0 is clicked,
                // which hides the bar, so the strength check below is skipped.
                if (selectedPos != MakeupStatus.FoundationStatus.sCurSelectFoundationPos) {
                    // -1 is mapped to list item 0, which onItemClick stores back as -1.
                    onItemClick(selectedPos == -1 ? 0 : selectedPos);
                }
                // For example, opened at 60 and dragged to 80 with the same selection, the static
                // field is set back to 60 and 60 is reported. The bar's thumb itself is not moved
                // back.
                if (progress != MakeupStatus.FoundationStatus.sCurFoundationProgress && seekBar.getVisibility() == VISIBLE) {
                    MakeupStatus.FoundationStatus.sCurFoundationProgress = progress;
                    actionHandler.actionChangeProgress(true, progress);
                }
                if (clickBarListener != null) {
                    clickBarListener.onCancel();
                }

            }
        });

        okButton = findViewById(MakeupResources.Id.iv_bottom_ok);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickBarListener != null) {
                    clickBarListener.onConfirm();
                }
            }
        });

        seekBar = (VerticalSeekBar) findViewById(MakeupResources.Id.seekbar_adjust_foundation_ratio);
        // This is set before the listener is attached and while actionHandler is still null, so
        // this first value is not reported.
        this.seekBar.setProgress(MakeupStatus.FoundationStatus.sCurFoundationProgress);
        final TextView progressText = (TextView) findViewById(MakeupResources.Id.txt_seekbar_progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made while the bar is hidden are neither shown nor stored.
                if (SmearFoundationView.this.seekBar.getVisibility() == VISIBLE) {
                    if (progressText.getVisibility() != View.VISIBLE) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.FoundationStatus.sCurFoundationProgress = progress;
                    actionHandler.actionChangeProgress(true, progress);
                }
            }
        });

        seekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.SeekBarTrackingListener() {
            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                progressText.setVisibility(View.GONE);
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {

            }
        });

        LightColorPalette foundationSrcLib = new LightColorPalette();
        RecyclerView listView = (RecyclerView) findViewById(MakeupResources.Id.list_theme);
        ((SimpleItemAnimator) listView.getItemAnimator()).setSupportsChangeAnimations(false);
        listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        foundationAdapter = new FoundationListAdapter(getContext(), foundationSrcLib);
        listView.setAdapter(foundationAdapter);
        foundationAdapter.setListener(this);

        // A stored -1 selects item 0 and hides the bar. Any other value selects that item and
        // scrolls to it.
        if (MakeupStatus.FoundationStatus.sCurSelectFoundationPos == -1) {
            this.seekBar.setVisibility(INVISIBLE);
            foundationAdapter.setSelectedPosition(0);
            listView.smoothScrollToPosition(0);
        } else {
            foundationAdapter.setSelectedPosition(MakeupStatus.FoundationStatus.sCurSelectFoundationPos);
            listView.smoothScrollToPosition(MakeupStatus.FoundationStatus.sCurSelectFoundationPos);
        }
    }

    public void setActionController(ViewController actionController) {
        this.actionHandler = actionController;
    }

    @Override
    public void onItemClick(int pos) {
        foundationAdapter.setSelectedPosition(pos);
        if (pos == 0) {
            MakeupStatus.FoundationStatus.sCurSelectFoundationPos = -1;
            this.seekBar.setVisibility(INVISIBLE);
            actionHandler.actionSelect(true, -1);
        } else {
            MakeupStatus.FoundationStatus.sCurSelectFoundationPos = pos;
            if (this.seekBar.getVisibility() != VISIBLE) {
                this.seekBar.setVisibility(VISIBLE);
            }
            actionHandler.actionSelect(true, pos);
        }
    }
}
