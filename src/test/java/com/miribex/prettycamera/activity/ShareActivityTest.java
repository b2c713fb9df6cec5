/*
 * Tests the share screen in its two modes. Given a picture Uri under "savedImageUri", it previews
 * the picture, and its home button returns to MainActivity. Given "key_share_video" and a file
 * path, it sends the video to a target app with an ACTION_SEND intent. For the video test, a
 * package is installed in the shadow package manager so that the target app counts as present.
 */
package com.miribex.prettycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import photo.beautycamera.selfie.prettycamera.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theSavedPictureShowsAndHomeReturnsToTheHomeScreen() throws Exception {
        File photo = new File(app.getCacheDir(), "saved.png");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The share screen is started with the written file's Uri under "savedImageUri".
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra("savedImageUri", Uri.fromFile(photo))).setup().get();

        ImageView preview = share.findViewById(R.id.share_preview);
        // A width of 60 matches the written 60 x 40 file, so the preview shows the decoded picture
        // at its own width.
        assertEquals(60, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

        share.findViewById(R.id.tv_share_home).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The home intent carries "shared" true and FLAG_ACTIVITY_CLEAR_TOP, so an existing
        // MainActivity comes forward with the screens above it cleared.
        assertTrue(home.getBooleanExtra("shared", false));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(share.isFinishing());
    }

    @Test
    public void aVideoGoesToTheTargetAppItIsSharedTo() throws Exception {
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // Registering the package makes the target app appear installed to the share screen's
        // package lookups.
        shadowOf(app.getPackageManager()).installPackage(instagram);
        File video = new File(app.getCacheDir(), "clip.mp4");
        // An empty file is enough, since only its path and Uri travel in the intent.
        new FileOutputStream(video).close();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent(app, ShareActivity.class)
                .putExtra("key_share_video", true).putExtra("keyShareVideoPath", video.getPath())).setup().get();

        share.findViewById(R.id.ll_share_instagram).performClick();

        // The send is started for a result, so it is read from the for-result queue.
        ShadowActivity.IntentForResult sent = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
        assertEquals("com.instagram.android", sent.intent.getPackage());
        assertEquals(Uri.fromFile(video), sent.intent.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
