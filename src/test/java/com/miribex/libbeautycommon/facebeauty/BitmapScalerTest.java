package com.miribex.libbeautycommon.facebeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapScalerTest {

    @Test
    public void scalesTheLongerSideToTheSizeKeepingAspect() {
        Bitmap wide = BitmapScaler.scale(Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888), 600);
        assertEquals(600, wide.getWidth());
        assertEquals(400, wide.getHeight());
        assertTrue(wide.isMutable());

        Bitmap tall = BitmapScaler.scale(Bitmap.createBitmap(150, 300, Bitmap.Config.ARGB_8888), 600);
        assertEquals(300, tall.getWidth());
        assertEquals(600, tall.getHeight());
    }
}
