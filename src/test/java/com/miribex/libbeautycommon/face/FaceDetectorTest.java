package com.miribex.libbeautycommon.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceDetectorTest {

    private static FaceInfo[] detect(Bitmap bitmap) {
        return new FaceDetector().detectFaces(RuntimeEnvironment.getApplication(), bitmap);
    }

    @Test
    public void landmarksAreDividedByWidthAndHeight() {
        // 200 x 100: the stand-in puts its face in the centred 60 px square (70..130, 20..80).
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        bitmap.setPixel(10, 10, Color.WHITE);

        FaceInfo[] faces = detect(bitmap);

        assertEquals(1, faces.length);
        float[] landmarks = faces[0].faceData.getLandmarks();
        assertEquals(212, landmarks.length);
        // point 0, layout (0, 0.3): pixel (70, 38)
        assertEquals(0.35f, landmarks[0], 1e-4f);
        assertEquals(0.38f, landmarks[1], 1e-4f);
        // point 16 (chin), layout (0.5, 1): pixel (100, 80)
        assertEquals(0.5f, landmarks[32], 1e-4f);
        assertEquals(0.8f, landmarks[33], 1e-4f);
        assertEquals(70, faces[0].bounds.left);
    }

    @Test
    public void emptyPictureHasNoFace() {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);

        assertNull(detect(bitmap));
    }
}
