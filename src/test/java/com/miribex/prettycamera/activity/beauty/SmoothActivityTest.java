/*
 * Robolectric test that opens the smoothing screen on a picture without a face and sets its
 * slider. It reads the smoothing filter's private level through reflection, then checks that OK
 * returns the picture.
 */
package com.miribex.prettycamera.activity.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.SeekBar;

import com.miribex.effects.filter.SmoothFilter;
import com.miribex.prettycamera.utils.FaceDataHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import photo.beautycamera.selfie.prettycamera.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmoothActivityTest {

    /** Smoothing is the one tool the hub opens on a picture without a face. */
    @Test
    public void smoothsAPictureWithoutAFaceAtTheSliderLevel() throws Exception {
        BeautyTools.handOver(BeautyTools.picture(false));
        // Confirms that the handed-over picture has no face data before the screen opens, so the
        // faceless case is the one being exercised.
        assertNull(FaceDataHolder.getInstance().landmarks);
        SmoothActivity activity = BeautyTools.open(SmoothActivity.class);

        SeekBar slider = activity.findViewById(R.id.smooth_manual_progress);
        // As on the nose screen, the level is read only after the stop-tracking call and a drained
        // looper; progress 60 should give 0.6.
        slider.setProgress(60);
        ((SeekBar.OnSeekBarChangeListener) activity).onStopTrackingTouch(slider);
        BeautyTools.idle();
        Field filter = SmoothActivity.class.getDeclaredField("smoothFilter");
        filter.setAccessible(true);
        Field level = SmoothFilter.class.getDeclaredField("mSmoothLevel");
        level.setAccessible(true);
        assertEquals(0.6f, level.getFloat(filter.get(activity)), 1e-6f);

        BeautyTools.okReturnsPicture(activity);
    }
}
