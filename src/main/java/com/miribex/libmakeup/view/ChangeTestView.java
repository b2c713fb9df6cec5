/*
 * Shows a test seek bar whose value is kept in a static field, so it carries over between
 * instances. Progress changes and list item clicks go to the ControllerContract only when one is
 * set. Item 0 is sent as -1, other items as their position, with -2 in the second slot.
 */
package com.miribex.libmakeup.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.miribex.libbeautycommon.listener.ControllerContract;
import com.miribex.libmakeup.MakeupResources;

public class ChangeTestView
        extends FrameLayout
       implements AdapterView.OnItemClickListener
{
    static {
        // The static fields below have no initializers, so the values set here are not overwritten
        // when their declarations are reached.
        initDefaults();
    }

    private ControllerContract actionCallback;

    public ChangeTestView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext())
                .inflate(MakeupResources.Layout.view_change_test, this, true);
        SeekBar ratioSeekBar = (SeekBar) findViewById(MakeupResources.Id.seekbar_adjust_test_ratio);
        // Starts from the last stored value, which is 50 on first use.
        ratioSeekBar.setProgress(savedProgress);
        ratioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                savedProgress = progress;
                if (actionCallback != null) {
                    actionCallback.actionChangeProgress(true,progress);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (actionCallback == null) {
            return;
        }
        if (position == 0) { // 选了空
            actionCallback.actionSelect(true, -1, -2);
        } else {
            actionCallback.actionSelect(true, position, -2);
        }
    }

    private static int savedProgress, savedIndex;

    /**
     * Resets the shared values. It runs once at class load and can be called again to start over.
     */
    public static void initDefaults() {
        savedProgress = 50;
        savedIndex = 0;
    }
}
