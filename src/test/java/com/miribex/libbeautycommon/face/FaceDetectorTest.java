/*
 * Runs FaceDetector.detectFaces on small generated bitmaps with native graphics. A gray frame with
 * one white pixel must yield exactly one face whose 106 landmarks, normalised by bitmap size, map
 * back inside its pixel bounds. An all-black frame must yield null.
 */
package com.miribex.libbeautycommon.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

    /**
     * Builds a new detector for every call and passes the application context.
     */
    private static FaceInfo[] detect(Bitmap bitmap) {
        return new FaceDetector().detectFaces(RuntimeEnvironment.getApplication(), bitmap);
    }

    @Test
    public void landmarksAreDividedByWidthAndHeight() {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        bitmap.setPixel(10, 10, Color.WHITE);

        FaceInfo[] faces = detect(bitmap);

        assertEquals(1, faces.length);
        float[] landmarks = faces[0].faceData.getLandmarks();
        assertEquals(212, landmarks.length);
        // scaled back by width and height, each of the 106 points lies in the face's pixel bounds
        android.graphics.Rect b = faces[0].bounds;
        for (int j = 0; j < 106; j++) {
            // Multiplying by 200 and 100 undoes the normalisation, e.g. a landmark at (0.1, 0.5)
            // maps to pixel (20, 50).
            float x = landmarks[j * 2] * 200, y = landmarks[j * 2 + 1] * 100;
            // A 0.01 pixel margin on every edge admits points lying exactly on the bounds.
            assertTrue(x > b.left - 0.01f && x < b.right + 0.01f && y > b.top - 0.01f && y < b.bottom + 0.01f);
        }
    }

    @Test
    public void emptyPictureHasNoFace() {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);

        // No face is reported as null, not as an empty array.
        assertNull(detect(bitmap));
    }
}
