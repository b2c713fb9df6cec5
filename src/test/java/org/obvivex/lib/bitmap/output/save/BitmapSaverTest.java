/*
 * Saves a red bitmap through BitmapSaver and checks the file, its decoded pixels and the
 * MediaStore Uri reported to the listener. The save completes asynchronously: the listener's
 * callbacks fill the fields, and awaitResult polls them while idling the main looper.
 */
package org.obvivex.lib.bitmap.output.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapSaverTest {

    /**
     * Written by the listener callbacks and read by awaitResult; null means no result has arrived
     * yet.
     */
    private String savedPath;
    private Uri savedUri;
    private Exception failure;

    private final SaveDoneListener listener = new SaveDoneListener() {
        @Override
        public void onSaveDone(String path, Uri uri) {
            savedPath = path;
            savedUri = uri;
        }

        @Override
        public void onSaveFailed(Exception e) {
            failure = e;
        }
    };

    private void awaitResult() throws InterruptedException {
        // Polls at most 500 times at 10 ms, about 5 seconds, and stops as soon as a path or a
        // failure arrives. If neither comes, the assertions below fail, and new File(null) throws
        // NullPointerException.
        for (int i = 0; i < 500 && savedPath == null && failure == null; i++) {
            Thread.sleep(10);
            // Runs whatever has been posted to the main looper, so a callback delivered on the
            // main thread reaches the listener during the wait.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void savesADecodablePngThroughMediaStoreAndReportsItsPathAndUri() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);

        BitmapSaver.save(context, bitmap, SaveDIR.APPDIR, "PrettyCamera", Bitmap.CompressFormat.PNG, listener);
        awaitResult();

        assertNull(failure);
        File file = new File(savedPath);
        // With APPDIR and the name "PrettyCamera", the file lands in a PrettyCamera folder
        // directly under Pictures.
        assertEquals("PrettyCamera", file.getParentFile().getName());
        assertEquals("Pictures", file.getParentFile().getParentFile().getName());
        assertTrue(file.getName().endsWith(".png"));
        // The file is decoded again to prove it is a valid image of the right size, not just that
        // a file exists.
        Bitmap read = BitmapFactory.decodeFile(savedPath);
        assertEquals(40, read.getWidth());
        assertEquals(30, read.getHeight());
        // PNG is lossless, so the pixel can be compared exactly with Color.RED.
        assertEquals(Color.RED, read.getPixel(5, 5));
        // The reported Uri must lie under the external images collection, showing the save went
        // through MediaStore.
        assertTrue(savedUri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }
}
