/*
 * Runs HairStyleActivity under Robolectric with native graphics, started by open with an optional
 * Image_uri extra and an optional hair_mode extra. With a preset mode, the test waits for
 * save_button, checks the shown image and, after save, waits for a ResultFragment in
 * fragment_container. Without a photo, the activity must show the image error toast with code 4.
 * Without a mode, a tap in hair_style_list starts processing; ShadowPendingImageProcessor records
 * the type and the cancel from the still-processing dialog. setUp calls
 * ShadowPendingImageProcessor.clear() before every test so that nothing recorded earlier carries
 * over.
 */
package com.miribex.prettycamera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import photo.beautycamera.selfie.prettycamera.R;
import result.ResultFragment;

import static com.miribex.prettycamera.activity.beauty.BeautyActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HairStyleActivityTest {

    @Before
    public void setUp() {
        ShadowPendingImageProcessor.clear();
    }

    private static Uri photo() throws Exception {
        // A solid blue 30 by 20 bitmap, so any pixel of a result scaled from it is expected to
        // stay blue.
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static HairStyleActivity open(Uri photo, String hairMode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HairStyleActivity.class);
        // Each extra is put only when non-null, so a test can start the activity without a photo
        // or without a preset style.
        if (photo != null) {
            intent.putExtra("Image_uri", photo);
        }
        if (hairMode != null) {
            intent.putExtra("hair_mode", hairMode);
        }
        ActivityController<HairStyleActivity> controller = Robolectric.buildActivity(HairStyleActivity.class, intent);
        return controller.setup().get();
    }

    @Test
    public void pickedStyleIsProcessedShownAndSavedToTheResultPage() throws Exception {
        HairStyleActivity activity = open(photo(), "FrenchBob");
        View save = activity.findViewById(R.id.save_button);
        // Processing completes asynchronously; save_button becoming visible marks the result as
        // shown.
        waitUntil(() -> save.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, activity.findViewById(R.id.processing_layout).getVisibility());
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable)
                ((ImageView) activity.findViewById(R.id.hair_image)).getDrawable()).getBitmap();
        // The displayed bitmap is 3000 pixels wide, 100 times the 30-pixel input, and pixel (1500,
        // 1000) must still be blue.
        assertEquals(3000, shown.getWidth());
        assertEquals(Color.BLUE, shown.getPixel(1500, 1000));

        save.performClick();
        // The ResultFragment is added after the save completes; its image_uri argument must be a
        // media store content URI.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(page instanceof ResultFragment);
        assertTrue(page.requireArguments().getString("image_uri").startsWith("content://media/"));
    }

    @Test
    public void aMissingPhotoIsRefusedWithTheImageErrorAndNoProcessing() throws Exception {
        HairStyleActivity activity = open(null, "Bob");

        // A missing photo must show the image error message followed by the code 4.
        assertEquals("Image error, 4", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.processing_layout).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.save_button).getVisibility());
    }

    @Test
    @Config(shadows = ShadowPendingImageProcessor.class, instrumentedPackages = "aiprocess")
    public void aTappedStyleSendsItsTypeAndBackWhileProcessingAsksBeforeStopping() throws Exception {
        HairStyleActivity activity = open(photo(), null);
        RecyclerView list = activity.findViewById(R.id.hair_style_list);
        // The tap on adapter position 2 must send imgedit_SmoothStraightHair to the processor.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        assertEquals("imgedit_SmoothStraightHair", ShadowPendingImageProcessor.lastType);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.processing_layout).getVisibility());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        BottomSheetDialog dialog = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // Stopping must cancel the processor, close the dialog and hide processing_layout while
        // the activity stays open.
        dialog.findViewById(R.id.still_processing_stop).performClick();
        assertTrue(ShadowPendingImageProcessor.cancelled);
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.processing_layout).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
