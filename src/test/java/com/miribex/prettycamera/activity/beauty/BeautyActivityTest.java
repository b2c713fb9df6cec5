/*
 * Tests the beauty hub, which loads a photo from "Image_uri", runs face detection and opens tool
 * screens. The hub puts its current picture in MaskBitmaps.maskBitmap before starting a tool. When
 * a tool returns RESULT_OK, the hub takes the result from outlineBitmap. photo, waitUntil and
 * waitForStarted are public so BeautyTools and other tests reuse them. tearDown clears the face
 * holder, both MaskBitmaps fields and the static instance so state does not carry into the next
 * test.
 */
package com.miribex.prettycamera.activity.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.miribex.libbeautycommon.data.MaskBitmaps;
import com.miribex.libbeautycommon.view.BeautyStickerView;
import com.miribex.prettycamera.activity.ShareActivity;
import com.miribex.prettycamera.activity.makeup.MakeUpActivity;
import com.miribex.prettycamera.utils.FaceDataHolder;
import com.miribex.prettycamera.utils.ImagePathResolver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import photo.beautycamera.selfie.prettycamera.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyActivityTest {

    @After
    public void tearDown() {
        FaceDataHolder.release();
        MaskBitmaps.maskBitmap = null;
        MaskBitmaps.outlineBitmap = null;
        BeautyActivity.instance = null;
    }

    /**
     * The face is found, a tool opens on the picture and its result replaces it, and saving puts
     * that result, at the photo's own size, into the gallery and opens Share on it.
     */
    @Test
    public void findsTheFaceTakesAToolsResultAndSavesItToShare() throws Exception {
        BeautyActivity hub = open(photo(true));
        final View save = hub.findViewById(R.id.iv_top_save);
        // The save button becomes enabled once detection found a face; the no-face test checks it
        // stays disabled.
        waitUntil(save::isEnabled);

        hub.findViewById(R.id.rb_slim).performClick();
        // The slim launch is read from two queues: the for-result queue gives request code 4, and
        // the plain started queue gives the class.
        ShadowActivity.IntentForResult tool = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(SlimFaceActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertEquals(4, tool.requestCode);
        // Before starting the tool, the hub placed the picture it shows in maskBitmap.
        Bitmap shown = MaskBitmaps.maskBitmap;
        assertNotNull(shown);

        // The tool hands its result back in MaskBitmaps.outlineBitmap: here the picture with a red
        // top half.
        Bitmap result = shown.copy(Bitmap.Config.ARGB_8888, true);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(result).drawRect(0, 0, result.getWidth(), result.getHeight() / 2f, red);
        // outlineBitmap is set before receiveResult, because the hub reads it while handling the
        // result.
        MaskBitmaps.outlineBitmap = result;
        shadowOf(hub).receiveResult(tool.intent, Activity.RESULT_OK, null);
        // assertSame shows the hub displays that exact result object, with no copy.
        assertSame(result, ((BeautyStickerView) hub.findViewById(R.id.ivt_main)).getBitmap());

        save.performClick();
        Intent share = waitForStarted(hub);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Uri savedUri = share.getParcelableExtra("savedImageUri");
        Bitmap saved = BitmapFactory.decodeFile(ImagePathResolver.getRealPath(savedUri, hub.getContentResolver()));
        // The saved size is compared with the 200 x 300 photo within one pixel, allowing rounding
        // where the shown picture is brought back to the photo's size.
        assertEquals(200, saved.getWidth(), 1);
        assertEquals(300, saved.getHeight(), 1);
        // Pixel (100, 20) lies in the top half painted red and (100, 280) in the untouched grey
        // bottom half, which also shows the result was not flipped.
        assertEquals(Color.RED, saved.getPixel(100, 20));
        assertEquals(Color.GRAY, saved.getPixel(100, 280));
    }

    /** Without a face only smoothing opens; the other tools stay shut. */
    @Test
    public void withoutAFaceOnlySmoothingOpens() throws Exception {
        BeautyActivity hub = open(photo(false));
        final View noFace = hub.findViewById(R.id.iv_no_face);
        // The no-face image turning visible is the signal that detection ended without a face.
        waitUntil(() -> noFace.getVisibility() == View.VISIBLE);
        assertFalse(hub.findViewById(R.id.iv_top_save).isEnabled());

        hub.findViewById(R.id.rb_acne).performClick();
        // With no face, the acne tab starts nothing.
        assertNull(shadowOf(hub).getNextStartedActivity());

        hub.findViewById(R.id.rb_smooth).performClick();
        assertEquals(SmoothActivity.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    /** The makeup tab hands the picture to the makeup editor and closes the hub. */
    @Test
    public void makeupTabHandsThePictureToTheMakeupEditor() throws Exception {
        BeautyActivity hub = open(photo(true));
        waitUntil(hub.findViewById(R.id.iv_top_save)::isEnabled);

        hub.findViewById(R.id.fl_makeup_tab_container).performClick();

        Intent makeup = shadowOf(hub).getNextStartedActivity();
        assertEquals(MakeUpActivity.class.getName(), makeup.getComponent().getClassName());
        assertEquals("beauty", makeup.getStringExtra("jumpfrom"));
        // The makeup editor receives the hub's current picture as the very object in maskBitmap.
        assertSame(((BeautyStickerView) hub.findViewById(R.id.ivt_main)).getBitmap(), MaskBitmaps.maskBitmap);
        assertTrue(hub.isFinishing());
    }

    private static BeautyActivity open(Uri uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyActivity.class);
        intent.putExtra("Image_uri", uri);
        return Robolectric.buildActivity(BeautyActivity.class, intent).setup().get();
    }

    /** A 200 x 300 grey photo; the Face++ stand-in finds a face only where the picture varies. */
    public static Uri photo(boolean face) throws IOException {
        // Both photos are 200 x 300 grey; the face one differs only by one white pixel at (10,
        // 290). Separate file names keep the two from overwriting each other.
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        if (face) {
            bitmap.setPixel(10, 290, Color.WHITE);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), face ? "face.png" : "plain.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each drain, so one already true returns at once;
        // otherwise up to 1000 rounds of drain plus 10 ms sleep, about ten seconds, end in an
        // AssertionError.
        for (int i = 0; i < 1000; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    public static Intent waitForStarted(Activity activity) throws InterruptedException {
        // The one-slot array lets the lambda keep the intent it takes, since
        // getNextStartedActivity removes it from the queue and a second call would not see it.
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
