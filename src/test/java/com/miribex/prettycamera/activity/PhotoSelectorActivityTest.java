/*
 * Drives the photo selector against a fake MediaStore provider and checks where a picked photo
 * goes. The provider is registered under the MediaStore authority and holds one photo. The
 * "jumpfrom" extra chooses the next screen, and "isShowTransition" false hands the photo back as a
 * result. A provider with no rows makes the selector show a toast. The pick and pickFromGallery
 * helpers are public so other tests can reach the screens the selector opens.
 */
package com.miribex.prettycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.miribex.libadphotoselect.R;
import com.miribex.libadphotoselect.photoselect.SinglePhotoSelectorActivityNewTest;
import com.miribex.prettycamera.activity.makeup.MakeUpActivity;
import com.miribex.prettycamera.sticker.StickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectorActivityTest {

    /** The content Uri of the one gallery photo. */
    public static final Uri PHOTO = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7);

    /** A gallery without photos. */
    public static class EmptyMediaProvider extends SinglePhotoSelectorActivityNewTest.FakeMediaProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A MatrixCursor with the requested columns and no rows answers every query with a
            // valid but empty result.
            return new MatrixCursor(projection);
        }
    }

    private static PhotoSelectorActivity open(Intent launch) {
        // The provider is registered before the activity is built, and the looper is drained after
        // setup, so by the time open returns the grid already holds the photo that pick taps.
        Robolectric.setupContentProvider(SinglePhotoSelectorActivityNewTest.FakeMediaProvider.class, MediaStore.AUTHORITY);
        PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return selector;
    }

    /** Opens the selector with one gallery photo, as its caller starts it, and taps that photo in the grid. */
    public static PhotoSelectorActivity pick(Intent launch) {
        PhotoSelectorActivity selector = open(launch);
        // This R is the photo-select library's, where the grid and gallery button ids live.
        RecyclerView grid = selector.findViewById(R.id.ry);
        // Child 0 exists only because the fake provider supplies a photo and the looper drain laid
        // the grid out; with an empty gallery this would be null.
        grid.getChildAt(0).performClick();
        return selector;
    }

    /** Opens the selector the same way and picks the photo through its gallery button (request 1). */
    public static PhotoSelectorActivity pickFromGallery(Intent launch) {
        PhotoSelectorActivity selector = open(launch);
        selector.findViewById(R.id.single_selector_gallery).performClick();
        // The gallery request is read from the for-result queue, and receiveResult answers that
        // same intent with RESULT_OK and PHOTO as data, as a system picker would.
        Intent gallery = shadowOf(selector).getNextStartedActivityForResult().intent;
        shadowOf(selector).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(PHOTO));
        return selector;
    }

    private static Intent launch(String mode) {
        // Builds a launch intent for the selector, with the mode to test in the "jumpfrom" extra.
        return new Intent(RuntimeEnvironment.getApplication(), PhotoSelectorActivity.class).putExtra("jumpfrom", mode);
    }

    @Test
    public void aPickedPhotoGoesToTheScreenOfItsMode() {
        // The two arrays pair by index: "choosepic" goes to MakeUpActivity, "sticker" to
        // StickerActivity and "editor" to PhotoEditorActivity.
        String[] modes = {"choosepic", "sticker", "editor"};
        Class<?>[] screens = {MakeUpActivity.class, StickerActivity.class, PhotoEditorActivity.class};
        for (int i = 0; i < modes.length; i++) {
            // Each round builds a new selector, and open registers the provider again, so no
            // started intent carries over between modes.
            PhotoSelectorActivity selector = pick(launch(modes[i]));
            Intent next = shadowOf(selector).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // The next screen receives the same "jumpfrom" value and a non-null "Image_uri", and
            // the selector finishes itself.
            assertEquals(modes[i], next.getStringExtra("jumpfrom"));
            assertNotNull(next.getParcelableExtra("Image_uri"));
            assertTrue(selector.isFinishing());
        }
    }

    @Test
    public void theGuidePagesPickWithoutJumpfromGoesToMakeup() {
        // This intent has no "jumpfrom" extra, only "makeup", so the selector falls back to the
        // makeup screen.
        Intent guide = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectorActivity.class).putExtra("makeup", "beauty");
        PhotoSelectorActivity selector = pick(guide);
        assertEquals(MakeUpActivity.class.getName(), shadowOf(selector).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheTransitionThePhotoIsHandedBackToTheCaller() {
        // With "isShowTransition" false the selector starts nothing and instead sets RESULT_OK,
        // with the photo Uri under "camera_result".
        PhotoSelectorActivity selector = pick(launch("choosepic").putExtra("isShowTransition", false));

        assertNull(shadowOf(selector).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        Uri photo = shadowOf(selector).getResultIntent().getParcelableExtra("camera_result");
        assertNotNull(photo);
    }

    @Test
    public void anEmptyGallerySaysNoPicture() throws InterruptedException {
        // The empty provider is registered here directly, because open would install the one-photo
        // provider instead.
        Robolectric.setupContentProvider(EmptyMediaProvider.class, MediaStore.AUTHORITY);
        Robolectric.buildActivity(PhotoSelectorActivity.class, launch("choosepic")).setup();
        // the selector scans every folder on a worker thread once the first ones are empty
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            // Polls up to 500 times at 10 ms; the latest toast text stays null until the worker
            // reports back through the main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("No picture!", ShadowToast.getTextOfLatestToast());
    }
}
