/*
 * Checks that the photo editor saves a picture to the gallery and then starts the share screen.
 * The test writes a blue 60 x 40 PNG into the cache directory and starts the editor with that file
 * Uri in "Image_uri". It drains the main looper so the picture loads, then clicks save and polls
 * for the started share intent. Finally it checks that the Uri handed to Share is a MediaStore
 * images Uri.
 */
package com.miribex.prettycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import photo.beautycamera.selfie.prettycamera.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorActivityTest {

    @Test
    public void savingPutsThePictureInTheGalleryAndOpensShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class,
                new Intent(app, PhotoEditorActivity.class).putExtra("Image_uri", Uri.fromFile(photo))).setup().get();
        // Setup alone does not run posted work on the paused main looper, so draining it lets the
        // editor finish loading before save is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        editor.findViewById(R.id.iv_top_save).performClick();
        Intent share = null;
        // the picture is written on a background thread
        for (int i = 0; i < 500 && share == null; i++) {
            // Up to 500 rounds of 10 ms, about five seconds, each draining the main looper so
            // results posted back from the worker reach the activity.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            share = shadowOf(editor).getNextStartedActivity();
        }

        // If the loop ran out, share is still null and this line fails on getComponent rather than
        // on the assertion.
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Uri saved = share.getParcelableExtra("savedImageUri");
        // A prefix match against the external images content Uri shows the picture was inserted
        // through MediaStore, not only written as a file.
        assertTrue(saved.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }
}
