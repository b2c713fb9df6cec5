/*
 * Builds a lip outline from landmarks 84 to 95 in the shared BeautyData instance. It checks that
 * LipMask.generateBitmap on a 600x600 bitmap paints the lip area red and the image corners black.
 * BeautyData.getInstance is shared across tests, so tearDown resets it.
 */
package com.miribex.libbeautycommon.mask;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.miribex.libbeautycommon.data.BeautyData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LipMaskTest {

    @After
    public void tearDown() {
        BeautyData.resetInstance();
    }

    @Test
    public void maskCoversTheLipsAndNotTheCorners() {
        // Outer lip 84-90 along y 0.4 (corners at x 0.3 and 0.7), lower edge 91-95 along y 0.6.
        float[] landmarks = new float[212];
        for (int i = 0; i <= 6; i++) {
            // x steps by 0.4/6, so 84 sits at 0.3, 87 at 0.5 and 90 at 0.7.
            landmarks[(84 + i) * 2] = 0.3f + i * 0.4f / 6;
            landmarks[(84 + i) * 2 + 1] = 0.4f;
        }
        for (int i = 0; i <= 4; i++) {
            // Runs right to left: 91 at x 0.6 down to 95 at x 0.4.
            landmarks[(91 + i) * 2] = 0.6f - i * 0.2f / 4;
            landmarks[(91 + i) * 2 + 1] = 0.6f;
        }
        BeautyData.getInstance().setLandmarks(landmarks);

        Bitmap mask = new LipMask(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)).generateBitmap();

        // Pixel (300, 300) is (0.5, 0.5) of the 600-pixel bitmap, between the upper line at y 0.4
        // and the lower edge at y 0.6.
        assertEquals(Color.RED, mask.getPixel(300, 300));
        assertEquals(Color.BLACK, mask.getPixel(0, 0));
        assertEquals(Color.BLACK, mask.getPixel(599, 599));
    }
}
