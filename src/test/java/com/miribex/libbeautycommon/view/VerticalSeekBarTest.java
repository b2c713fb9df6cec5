/*
 * Lays out a VerticalSeekBar at 40x220 with 10 px top and bottom padding and max 100. It then
 * feeds a down, a move and an up, and checks the progress after each. Both listeners append to one
 * list, so the final list shows the order in which the two kinds of callback fired.
 */
package com.miribex.libbeautycommon.view;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VerticalSeekBarTest {

    /**
     * A drag maps its height to progress (bottom 0, top max, clamped) and is reported start,
     * progress, stop.
     */
    @Test
    public void dragMapsHeightToProgressAndNotifies() {
        VerticalSeekBar bar = new VerticalSeekBar(RuntimeEnvironment.getApplication());
        // The track is 220 - 10 - 10 = 200 px tall, from y 10 to y 210.
        bar.setPadding(0, 10, 0, 10);
        bar.setMax(100);
        // Measure and layout give the view its size; without them its height is zero.
        bar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(220, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 40, 220);
        final List<String> calls = new ArrayList<>();
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                calls.add("progress " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        bar.setOnSeekBarChangeListener2(new VerticalSeekBar.SeekBarTrackingListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
                calls.add("start");
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                calls.add("stop");
            }
        });

        // y 60 is 150 px above the track bottom at 210, so progress = 150 * 100 / 200 = 75.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 60, 0));
        assertEquals(75, bar.getProgress());
        // y 300 is below the track, so progress is clamped to 0.
        bar.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20, 300, 0));
        assertEquals(0, bar.getProgress());
        // y 0 is above the track, so progress is clamped to 100; the up event updates progress
        // before stop is reported.
        bar.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 20, 0, 0));
        assertEquals(100, bar.getProgress());

        // The SeekBar listener's tracking methods add nothing, so start and stop come only from
        // SeekBarTrackingListener.
        assertEquals("[start, progress 75, progress 0, progress 100, stop]", calls.toString());
    }
}
