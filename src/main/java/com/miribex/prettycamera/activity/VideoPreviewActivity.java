/*
 * Video preview screen built on the library's TemplateVideoPreviewActivity. It supplies
 * CameraActivity and MainActivity as the camera and home targets and keeps the live instance in a
 * static field. On save it asks the media scanner to index the video named by the "videopath"
 * extra, then opens ShareActivity with that path.
 */
package com.miribex.prettycamera.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import meltavik.best.libfacestickercamera.activity.TemplateVideoPreviewActivity;

import com.miribex.prettycamera.activity.camera.CameraActivity;

import java.io.File;

public class VideoPreviewActivity extends TemplateVideoPreviewActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null outside that span.
     */
    public static VideoPreviewActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public Class getCameraActivity() {
        return CameraActivity.class;
    }

    @Override
    public Class getHomeActivity() {
        return MainActivity.class;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    protected void onSaveClicked() {
        String videopathStr = getIntent().getStringExtra("videopath");
        if (videopathStr != null) {
            File videoFile = new File(videopathStr);
            // A missing file skips the scan broadcast, but ShareActivity still opens with the
            // path. A missing extra does nothing at all.
            if (videoFile.exists()) {
                Uri uri = Uri.fromFile(videoFile);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("key_share_video", true);
            intent.putExtra("keyShareVideoPath", videopathStr);
            startActivity(intent);

        }

    }
}
