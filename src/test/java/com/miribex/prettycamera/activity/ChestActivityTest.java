/*
 * Drives ChestActivity under Robolectric with native graphics. Each test opens it with a PNG
 * written to the cache dir and passed as the Image_uri extra. After a click on X2 or l0, the tests
 * use waitUntil, imported from BeautyActivityTest, until Q is visible, because the result arrives
 * asynchronously. They then check saving leading to ShareActivity, the visibility of h and Q, the
 * toast for an unreadable file, and the back-key dialogs. One test installs
 * ShadowPendingImageProcessor for the aiprocess package and reads its lastType and cancelled
 * fields. setUp calls its clear() before every test so that values recorded by earlier tests do
 * not carry over.
 */
package com.miribex.prettycamera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import photo.beautycamera.selfie.prettycamera.R;

import static com.miribex.prettycamera.activity.beauty.BeautyActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChestActivityTest {

    @Before
    public void setUp() {
        ShadowPendingImageProcessor.clear();
    }

    private static ChestActivity open(Uri photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChestActivity.class);
        intent.putExtra("Image_uri", photo);
        return Robolectric.buildActivity(ChestActivity.class, intent).setup().get();
    }

    private static Uri photo() throws Exception {
        // A solid green 40 by 60 bitmap saved as PNG at quality 100 gives a decodable file; the
        // name is fixed, so each call overwrites body.png.
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "body.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static void back(ChestActivity activity) {
        // Back is delivered straight to onKeyDown, so the activity's own key handling decides
        // between showing a dialog and finishing.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void aStyleIsProcessedThenSavedAndShared() throws Exception {
        ChestActivity activity = open(photo());
        activity.findViewById(R.id.X2).performClick();
        View save = activity.findViewById(R.id.Q);
        waitUntil(() -> save.getVisibility() == View.VISIBLE);

        save.performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The saved image must be referenced by a media store content URI, not by the cache file
        // it came from.
        assertTrue(share.getParcelableExtra("savedImageUri").toString().startsWith("content://media/"));
    }

    @Test
    public void theLoadingLayerGoesWhenTheResultShows() throws Exception {
        ChestActivity activity = open(photo());
        activity.findViewById(R.id.X2).performClick();
        // h is visible right after the click and must no longer be visible once Q is.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.h).getVisibility());
        waitUntil(() -> activity.findViewById(R.id.Q).getVisibility() == View.VISIBLE);

        assertFalse(activity.findViewById(R.id.h).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anUnreadablePhotoIsRefusedWithTheImageErrorAndNoLoading() throws Exception {
        // The path does not exist, so reading the photo fails.
        ChestActivity activity = open(Uri.fromFile(new File("/nonexistent/body.png")));
        activity.findViewById(R.id.l0).performClick();

        assertEquals("Image error", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.h).getVisibility());
        // Q must stay INVISIBLE here, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.Q).getVisibility());
    }

    @Test
    public void backWithAnUnsavedResultOffersToSaveOrLeave() throws Exception {
        ChestActivity activity = open(photo());
        activity.findViewById(R.id.X2).performClick();
        waitUntil(() -> activity.findViewById(R.id.Q).getVisibility() == View.VISIBLE);

        // With a result shown but not saved, back must show a BottomSheetDialog and leave the
        // activity running.
        back(activity);
        BottomSheetDialog dialog = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // After a click on r0 in the dialog, the activity must be finishing.
        dialog.findViewById(R.id.r0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = ShadowPendingImageProcessor.class, instrumentedPackages = "aiprocess")
    public void backWhileProcessingAsksBeforeStopping() throws Exception {
        ChestActivity activity = open(photo());
        activity.findViewById(R.id.l0).performClick();
        // The type sent for this screen is enlargebreast.
        assertEquals("enlargebreast", ShadowPendingImageProcessor.lastType);

        back(activity);
        BottomSheetDialog dialog = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // After p0, the processor must be cancelled while the activity stays open; the second
        // back, with nothing left pending, must finish it.
        dialog.findViewById(R.id.p0).performClick();
        assertTrue(ShadowPendingImageProcessor.cancelled);
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }
}
