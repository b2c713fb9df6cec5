package com.miribex.prettycamera.activity.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.miribex.libbeautycommon.data.MaskBitmaps;
import com.miribex.prettycamera.utils.FaceDataHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Hands a picture to a tool screen the way the beauty hub does: the picture in
 * MaskBitmaps.maskBitmap, its face found by FaceDataHolder, the screen started with a plain
 * intent; the result comes back in MaskBitmaps.outlineBitmap.
 */
final class BeautyTools {

    static final int WIDTH = 90;
    static final int HEIGHT = 120;

    private BeautyTools() {
    }

    /** A picture with variation (the Face++ stand-in finds a face in it), or a blank one. */
    static Bitmap picture(boolean withFace) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 160, 140));
        if (withFace) {
            for (int y = 0; y < HEIGHT; y += 3) {
                for (int x = 0; x < WIDTH; x += 5) {
                    bitmap.setPixel(x, y, Color.rgb(120 + x, 90 + y / 2, 80));
                }
            }
        }
        return bitmap;
    }

    /** What the hub does before it opens a tool. */
    static void handOver(Bitmap picture) throws Exception {
        FaceDataHolder.release();
        MaskBitmaps.maskBitmap = picture;
        MaskBitmaps.outlineBitmap = null;
        final boolean[] done = {false};
        FaceDataHolder holder = FaceDataHolder.getInstance();
        holder.setListener(new FaceDataHolder.FaceDetectListener() {
            public void onAllFinish() { done[0] = true; }
            public void onStartFindFace() { }
            public void onNoFace() { done[0] = true; }
            public void onError(Exception e) { done[0] = true; }
            public void onDestroy() { }
        });
        holder.detect(RuntimeEnvironment.getApplication(), picture);
        BeautyActivityTest.waitUntil(() -> done[0]);
    }

    static <T extends Activity> T open(Class<T> tool) throws Exception {
        return open(tool, new Intent());
    }

    static <T extends Activity> T open(Class<T> tool, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(tool, intent).setup().get();
        idle();
        return activity;
    }

    /** Lets the worker threads (Rx io, the GPU filter thread) finish and their results land. */
    static void idle() throws Exception {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Clicks OK and checks what the hub reads back: RESULT_OK and a picture of the same size. */
    static void okReturnsPicture(final Activity activity) throws Exception {
        activity.findViewById(meltavik.best.libfacestickercamera.R.id.iv_bottom_ok).performClick();
        BeautyActivityTest.waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(MaskBitmaps.outlineBitmap);
        assertEquals(WIDTH, MaskBitmaps.outlineBitmap.getWidth());
        assertEquals(HEIGHT, MaskBitmaps.outlineBitmap.getHeight());
    }
}
