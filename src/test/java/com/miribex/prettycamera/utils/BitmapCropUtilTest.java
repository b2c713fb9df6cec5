/*
 * Checks that BitmapCropUtil.cropAround maps a screen touch and a square side in screen pixels
 * onto the picture and returns that square. The picture is twice the size shown, so every screen
 * length doubles. Each pixel encodes its own coordinates, so the crop's top-left pixel tells where
 * the square starts. The second case checks that a square running past the edges is shifted back
 * inside.
 */
package com.miribex.prettycamera.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapCropUtilTest {

    /** 400 x 200 picture whose pixel (x, y) holds x + 1000 * y, shown at 200 x 100 (half size). */
    private static Bitmap picture() {
        int[] pixels = new int[400 * 200];
        for (int i = 0; i < pixels.length; i++) {
            // Full alpha keeps every pixel opaque. For i = 80100, x = 80100 % 400 = 100 and y =
            // 80100 / 400 = 200 would give 200100; the largest value, 399 + 1000 × 199 = 199399,
            // fits in 24 bits.
            pixels[i] = 0xff000000 | ((i % 400) + 1000 * (i / 400));
        }
        return Bitmap.createBitmap(pixels, 400, 200, Bitmap.Config.ARGB_8888);
    }

    private static int x(Bitmap crop) {
        // Masking drops the alpha byte, leaving x + 1000y; the remainder gives x and the quotient
        // gives y.
        return (crop.getPixel(0, 0) & 0xffffff) % 1000;
    }

    private static int y(Bitmap crop) {
        return (crop.getPixel(0, 0) & 0xffffff) / 1000;
    }

    @Test
    public void previewIsTheSquareAroundTheTouchInPicturePixels() {
        // touch (50, 40) on screen is (100, 80) in the picture; 40 screen px are 80 picture px
        Bitmap crop = BitmapCropUtil.cropAround(picture(), new Point(50, 40), 40, 200, 100);

        assertEquals(80, crop.getWidth());
        assertEquals(80, crop.getHeight());
        assertEquals(60, x(crop));
        assertEquals(40, y(crop));
    }

    @Test
    public void squareStaysInsideThePictureAtItsBorder() {
        // (195, 2) is (390, 4) in the picture. The side is 80, so the square would start at 350
        // and end at 430, which is past the 400 px width; it is shifted to start at 320. The top
        // would be 4 − 40 = −36 and is clamped to 0.
        Bitmap crop = BitmapCropUtil.cropAround(picture(), new Point(195, 2), 40, 200, 100);

        assertEquals(80, crop.getWidth());
        assertEquals(80, crop.getHeight());
        assertEquals(320, x(crop));
        assertEquals(0, y(crop));
    }
}
