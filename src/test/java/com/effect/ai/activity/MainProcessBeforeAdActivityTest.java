/*
 * Robolectric tests of MainProcessBeforeAdActivity with native graphics. Each builds the activity
 * from an intent carrying a photo Uri under the extra uri and an AIEffectBeanMaterial under
 * ai_material. The tests check a finished run that shows the fitted photo and enables saving, and
 * an unreadable photo refused with an error before any progress. They also check a back press
 * during processing, which asks first and then cancels and finishes. The third test swaps in
 * ShadowPendingImageProcessor for the image processor.
 */
package com.effect.ai.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.effect.ai.R;
import com.effect.ai.beans.AIEffectBeanMaterial;
import com.miribex.prettycamera.activity.ShadowPendingImageProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static com.miribex.prettycamera.activity.beauty.BeautyActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainProcessBeforeAdActivityTest {

    /**
     * Writes an all-red PNG of the given size to the cache directory; every call reuses the same
     * file name.
     */
    private static Uri photo(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Only the request area varies; name, group and AI type stay fixed for every test.
     */
    private static MainProcessBeforeAdActivity open(Uri uri, int requestArea) {
        AIEffectBeanMaterial material = new AIEffectBeanMaterial();
        material.setName("Cartoon");
        material.setGroup_name("art");
        material.setAi_type("cartoon");
        material.setAi_request_area(requestArea);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainProcessBeforeAdActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("ai_material", material);
        return Robolectric.buildActivity(MainProcessBeforeAdActivity.class, intent).setup().get();
    }

    @Test
    public void thePhotoFittedToTheRequestAreaIsProcessedAndShownForSaving() throws Exception {
        // 200 x 100 is 20000 pixels; the expected 100 x 50 is exactly 5000 pixels with the 2:1
        // ratio kept, each side scaled by 0.5 = sqrt(5000 / 20000).
        MainProcessBeforeAdActivity activity = open(photo(200, 100), 5000);
        View save = activity.findViewById(R.id.ai_process_save);
        // Waits until save is enabled, the sign that processing is done.
        waitUntil(save::isEnabled);

        assertEquals(View.GONE, activity.findViewById(R.id.ai_process_progress).getVisibility());
        assertEquals("100%", ((TextView) activity.findViewById(R.id.ai_process_percent)).getText().toString());
        Bitmap result = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ai_process_image)).getDrawable()).getBitmap();
        assertEquals(100, result.getWidth());
        assertEquals(50, result.getHeight());
        // The middle pixel of the 100 x 50 result is still red.
        assertEquals(Color.RED, result.getPixel(50, 25));
    }

    @Test
    public void anUnreadablePhotoIsRefusedAtOnceWithTheImageError() throws Exception {
        // The file does not exist, so the error is expected at once, with progress hidden and save
        // left disabled.
        MainProcessBeforeAdActivity activity = open(Uri.fromFile(new File("/nonexistent/photo.png")), 0);
        TextView error = activity.findViewById(R.id.ai_process_error);

        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("The photo could not be processed (4). Choose another photo.", error.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ai_process_progress).getVisibility());
        assertFalse(activity.findViewById(R.id.ai_process_save).isEnabled());
    }

    @Test
    @Config(shadows = ShadowPendingImageProcessor.class, instrumentedPackages = "aiprocess")
    public void backWhileProcessingAsksAndStopCancelsAndLeaves() throws Exception {
        // The shadow keeps static state such as cancelled, so it is cleared before this test.
        ShadowPendingImageProcessor.clear();
        MainProcessBeforeAdActivity activity = open(photo(20, 10), 0);
        // Back does not leave at once; it shows a confirmation dialog first.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The positive button stops processing, which cancels the job and finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowPendingImageProcessor.cancelled);
        assertTrue(activity.isFinishing());
    }
}
