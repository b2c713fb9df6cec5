package com.miribex.prettycamera.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceDataHolderTest {

    /** Records the listener calls in order. */
    private final StringBuilder calls = new StringBuilder();

    @After
    public void tearDown() {
        FaceDataHolder.release();
    }

    private FaceDataHolder detect(Bitmap bitmap) throws InterruptedException {
        FaceDataHolder holder = FaceDataHolder.getInstance();
        holder.setListener(new FaceDataHolder.FaceDetectListener() {
            public void onAllFinish() { calls.append("finish "); }
            public void onStartFindFace() { calls.append("start "); }
            public void onNoFace() { calls.append("noface "); }
            public void onError(Exception e) { calls.append("error "); }
            public void onDestroy() { calls.append("destroy "); }
        });
        holder.detect(RuntimeEnvironment.getApplication(), bitmap);
        // The detection runs on a worker thread and reports on the main looper.
        for (int i = 0; i < 500 && calls.toString().split(" ").length < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return holder;
    }

    @Test
    public void pictureWithFaceFillsThePoints() throws InterruptedException {
        // 200 x 100: the Face++ stand-in puts its face in the centred 60 px square (70..130, 20..80).
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        bitmap.setPixel(10, 10, Color.WHITE);

        FaceDataHolder holder = detect(bitmap);

        assertEquals("start finish ", calls.toString());
        assertEquals(212, holder.landmarks.length);
        // point 16 (chin), layout (0.5, 1): pixel (100, 80) of 200 x 100
        assertArrayEquals(new float[]{0.5f, 0.8f}, holder.facePoints.getPoint(16), 1e-4f);
        assertArrayEquals(holder.landmarks, holder.pointCoords, 0f);
    }

    @Test
    public void blankPictureHasNoFace() throws InterruptedException {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);

        FaceDataHolder holder = detect(bitmap);

        assertEquals("start noface ", calls.toString());
        assertNull(holder.landmarks);
    }
}
