/*
 * Robolectric test that opens the nose screen on a picture with a face and moves its slider. It
 * reads the nose filter's private ratio through reflection, then checks that OK returns the
 * picture.
 */
package com.miribex.prettycamera.activity.beauty;

import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;

import com.miribex.libmakeup.brow.FaceRatioFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import meltavik.best.libfacestickercamera.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoseLifeActivityTest {

    /** Nothing routes to this screen; it is started by its intent with the hub's picture. */
    @Test
    public void sliderSetsTheShadowRatioAndOkHandsThePictureBack() throws Exception {
        BeautyTools.handOver(BeautyTools.picture(true));
        NoseLifeActivity activity = BeautyTools.open(NoseLifeActivity.class);

        SeekBar slider = activity.findViewById(R.id.seekbar);
        // The slider goes to 50, then the activity gets the stop-tracking call that a finished
        // drag would send. The ratio is read only after the queued work has run, and it should be
        // 0.05.
        slider.setProgress(50);
        ((SeekBar.OnSeekBarChangeListener) activity).onStopTrackingTouch(slider);
        BeautyTools.idle();
        Field filter = NoseLifeActivity.class.getDeclaredField("noseFilter");
        filter.setAccessible(true);
        // Both fields are private, so each needs setAccessible before its value can be read.
        Field ratio = FaceRatioFilter.class.getDeclaredField("ratio");
        ratio.setAccessible(true);
        assertEquals(0.05f, ratio.getFloat(filter.get(activity)), 1e-6f);

        BeautyTools.okReturnsPicture(activity);
    }
}
