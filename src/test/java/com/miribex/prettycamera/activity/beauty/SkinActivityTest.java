/*
 * Robolectric test that opens the skin screen and drives its slider first in lighten mode, then in
 * darken mode. It reads the filter's private values through reflection and ends by checking that
 * OK returns the picture.
 */
package com.miribex.prettycamera.activity.beauty;

import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;

import com.miribex.prettycamera.filter.LightenDarkenFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import photo.beautycamera.selfie.prettycamera.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinActivityTest {

    @Test
    public void sliderSetsLightenThenDarkenAndOkHandsThePictureBack() throws Exception {
        BeautyTools.handOver(BeautyTools.picture(true));
        SkinActivity activity = BeautyTools.open(SkinActivity.class);
        SeekBar slider = activity.findViewById(R.id.skin_manual_progress);

        // The value is checked right after setProgress, with no stop-tracking call, so the lighten
        // value follows progress changes: 50 gives 0.75.
        slider.setProgress(50);
        assertEquals(0.75f, value(activity, "lightenValue"), 1e-6f);

        // The test switches to darken and drains the looper before the slider moves again;
        // progress 40 then gives a darken value of 1.4.
        activity.findViewById(R.id.rb_skin_darken).performClick();
        BeautyTools.idle();
        slider.setProgress(40);
        assertEquals(1.4f, value(activity, "darkenValue"), 1e-6f);

        BeautyTools.okReturnsPicture(activity);
    }

    /**
     * Reads a named private float from the activity's filter object. Both the activity's filter
     * field and the filter's value field are opened with setAccessible.
     */
    private static float value(SkinActivity activity, String name) throws Exception {
        Field filter = SkinActivity.class.getDeclaredField("filter");
        filter.setAccessible(true);
        Field value = LightenDarkenFilter.class.getDeclaredField(name);
        value.setAccessible(true);
        return value.getFloat(filter.get(activity));
    }
}
