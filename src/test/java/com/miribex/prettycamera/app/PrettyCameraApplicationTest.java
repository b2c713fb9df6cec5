/*
 * Checks that onCreate puts the device into exactly one memory tier based on the ActivityManager's
 * memory class: 32 MB gives low, 48 middle and 64 large. Each case changes the memory class in the
 * shadow and runs onCreate again on the same Application instance, so the static flags are
 * re-derived in place.
 */
package com.miribex.prettycamera.app;

import android.app.ActivityManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static meltavik.best.libfacestickercamera.Application.PhotoFeelingApplication.isLowMemoryDevice;
import static meltavik.best.libfacestickercamera.Application.PhotoFeelingApplication.isMiddleMemoryDevice;
import static meltavik.best.libfacestickercamera.Application.PhotoFeelingApplication.islargeMemoryDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrettyCameraApplicationTest {

    @Test
    public void startSortsTheDeviceIntoItsMemoryTier() {
        PrettyCameraApplication app = (PrettyCameraApplication) RuntimeEnvironment.getApplication();
        // The static instance must be the Application that Robolectric created for the test.
        assertSame(app, PrettyCameraApplication.getInstance());
        assertTier(app, 32, "low");
        assertTier(app, 48, "middle");
        assertTier(app, 64, "large");
    }

    private static void assertTier(PrettyCameraApplication app, int megabytes, String tier) {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryClass(megabytes);
        // Only the middle flag is cleared before onCreate, so this check relies on onCreate
        // setting or clearing the other two flags itself.
        isMiddleMemoryDevice = false;
        app.onCreate();
        // Every set flag is joined, so two flags at once, for example "low middle", fail the
        // equality instead of passing.
        String found = (isLowMemoryDevice ? "low " : "") + (isMiddleMemoryDevice ? "middle " : "")
                + (islargeMemoryDevice ? "large " : "");
        assertEquals(tier, found.trim());
    }
}
