/*
 * Tests MainListHomeActivity: the P3 list with two items and a five-tile section at position 1,
 * the activities started after p1, I1 and Y4, and the permission request made before the camera
 * opens. It also tests the flows through PhotoSelectorActivity to HairStyleActivity and
 * ChestActivity. open builds the activity and idles the main looper so that list items exist
 * before they are looked up by position. pickBothWays reuses PhotoSelectorActivityTest to pick a
 * photo in the selector's grid and from the system gallery, so each flow is checked both ways.
 */
package com.miribex.prettycamera.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miribex.libadphotoselect.photoselect.SinglePhotoSelectorActivityNewTest;
import com.miribex.prettycamera.activity.camera.CameraActivity;
import com.miribex.prettycamera.billing.BillingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import photo.beautycamera.selfie.prettycamera.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainListHomeActivityTest {

    private static MainListHomeActivity open() {
        MainListHomeActivity activity = Robolectric.buildActivity(MainListHomeActivity.class).setup().get();
        // Idling runs the work posted during setup, so findViewByPosition can return laid-out
        // rows.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static String next(MainListHomeActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheHeaderAndTheHairSection() {
        MainListHomeActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.P3);
        // Two items: the header at position 0 and the hair section at position 1.
        assertEquals(2, list.getAdapter().getItemCount());
        View section = list.getLayoutManager().findViewByPosition(1);
        assertEquals("🔥 AI Stylist: Daily Trend Updates",
                ((TextView) section.findViewById(R.id.item_title)).getText().toString());
        RecyclerView tiles = section.findViewById(R.id.item_recycler);
        assertEquals(5, tiles.getAdapter().getItemCount());
    }

    @Test
    public void topButtonsOpenThePurchaseSettingsAndClassicHome() {
        MainListHomeActivity activity = open();
        activity.findViewById(R.id.p1).performClick();
        assertEquals(BillingActivity.class.getName(), next(activity));
        activity.findViewById(R.id.I1).performClick();
        assertEquals(AboutActivity.class.getName(), next(activity));
        activity.findViewById(R.id.Y4).performClick();
        assertEquals(MainActivity.class.getName(), next(activity));
    }

    @Test
    public void aFunctionAsksForItsPermissionsAndOpensOnceGranted() {
        MainListHomeActivity activity = open();
        activity.findViewById(R.id.D0).performClick();
        // the camera waits for the answer: what starts now is the system's permission request
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // The requested permissions must be images, camera and audio in this order;
        // assertArrayEquals also compares order.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO}, asked);
        // The permissions are granted in the shadow application, then the result is delivered with
        // 0, which is PackageManager.PERMISSION_GRANTED, for all three; only then does
        // CameraActivity start.
        shadowOf(activity.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                asked, new int[]{0, 0, 0});
        assertEquals(CameraActivity.class.getName(), next(activity));
    }

    /** The screens that the photo selector opens after a pick in its grid and one from the system gallery. */
    private static Intent[] pickBothWays(Intent selector) {
        return new Intent[]{shadowOf(PhotoSelectorActivityTest.pick(selector)).getNextStartedActivity(),
                shadowOf(PhotoSelectorActivityTest.pickFromGallery(selector)).getNextStartedActivity()};
    }

    @Test
    public void aHairTileOpensTheHairStyleScreenWithItsStyleThroughTheSelector() {
        MainListHomeActivity activity = open();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        RecyclerView list = activity.findViewById(R.id.P3);
        RecyclerView tiles = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.item_recycler);
        // Tile 0 of the hair section must carry the SilkyLong style through the selector.
        tiles.getLayoutManager().findViewByPosition(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoSelectorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("hairStyle", intent.getStringExtra("jumpfrom"));
        // Both the grid pick and the gallery pick must reach HairStyleActivity with the same style
        // and photo path.
        for (Intent hair : pickBothWays(intent)) {
            assertEquals(HairStyleActivity.class.getName(), hair.getComponent().getClassName());
            assertEquals("SilkyLong", hair.getStringExtra("hair_mode"));
            // the hair screen reads the photo's file
            assertEquals(SinglePhotoSelectorActivityNewTest.photo().getPath(),
                    ((Uri) hair.getParcelableExtra("Image_uri")).getPath());
        }

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        activity.findViewById(R.id.H0).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        // After H0, the started intent must carry jumpfrom editor.
        assertEquals("editor", intent.getStringExtra("jumpfrom"));
    }

    @Test
    public void theBodyButtonOpensTheChestScreenThroughTheSelector() {
        MainListHomeActivity activity = open();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // After E0, the started intent must carry jumpfrom chest.
        activity.findViewById(R.id.E0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("chest", intent.getStringExtra("jumpfrom"));
        for (Intent chest : pickBothWays(intent)) {
            assertEquals(ChestActivity.class.getName(), chest.getComponent().getClassName());
            // This flow must pass PhotoSelectorActivityTest.PHOTO itself, while the hair flow
            // compares only the file path.
            assertEquals(PhotoSelectorActivityTest.PHOTO, chest.getParcelableExtra("Image_uri"));
        }
    }
}
