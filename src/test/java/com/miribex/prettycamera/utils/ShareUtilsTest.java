/*
 * Checks that sharing a video to Facebook when that app is not installed in the Robolectric
 * environment shows the warning_no_installed toast and starts no activity. The video file exists
 * but is empty, so only the installed-app check decides the result.
 */
package com.miribex.prettycamera.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import meltavik.best.libfacestickercamera.R;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    @Test
    public void aVideoForAnAppThatIsNotInstalledGivesTheNotInstalledMessage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File video = new File(activity.getCacheDir(), "clip.mp4");
        // An empty file is enough, since no data from the video is read before the installed-app
        // check.
        new FileOutputStream(video).close();

        ShareUtils.shareToFacebook(activity, video.getPath());

        // The toast text must be the library's warning_no_installed string, and no share intent
        // may have been started.
        assertEquals(activity.getString(R.string.warning_no_installed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
