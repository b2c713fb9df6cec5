/*
 * Checks that the video preview screen, started with a file path under "videopath", opens the
 * share screen in video mode when its share layout is clicked. The path is passed on unchanged. An
 * empty file is created so the path exists, and the test reads only the started intent.
 */
package com.miribex.prettycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import meltavik.best.libfacestickercamera.R;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {

    @Test
    public void savingTheRecordedVideoOpensShareWithIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getCacheDir(), "record.mp4");
        new FileOutputStream(video).close();
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class,
                new Intent(app, VideoPreviewActivity.class).putExtra("videopath", video.getPath())).setup().get();

        // This R is the face sticker camera library's, where the preview layout and its share id
        // live.
        preview.findViewById(R.id.ly_share).performClick();

        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // These extra keys are the ones ShareActivityTest feeds the share screen, so the two tests
        // cover both ends of this hand-off.
        assertTrue(share.getBooleanExtra("key_share_video", false));
        assertEquals(video.getPath(), share.getStringExtra("keyShareVideoPath"));
    }
}
