/*
 * Robolectric test that the loading screen shows its loading view, stays open, and finishes once
 * the main looper's clock has advanced by its splash delay.
 */
package com.miribex.prettycamera.adlevelpart.int_ad;

import com.miribex.prettycamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowLoadingAdActivityTest {

    @Test
    public void showsItsLoadingViewAndEnds() {
        ShowLoadingAdActivity activity = Robolectric.buildActivity(ShowLoadingAdActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.activity_show_scan_loading_root).isShown());
        assertFalse(activity.isFinishing());
        // Advancing the clock by exactly splashDelay runs the delayed work, after which the
        // activity is finishing.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ShowLoadingAdActivity.splashDelay));
        assertTrue(activity.isFinishing());
    }
}
