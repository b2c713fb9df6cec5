/*
 * Holds 19 fixed packed colour ints, set in the constructor, and serves them by index, as
 * normalized RGB floats for the GPU, or by reverse lookup from a colour value.
 */
package com.miribex.libmakeup.material;

import android.graphics.Color;

public class LipstickColorPalette implements PaletteColors {

    private int[] colors = new int[19];

    public LipstickColorPalette() {
        colors[0] = -461400;
        colors[1] = -3432330;
        colors[2] = -6725314;
        colors[3] = -10204096;
        colors[4] = -8105704;
        colors[5] = -10342379;
        colors[6] = -9568255;
        colors[7] = -14153982;
        colors[8] = -15658477;
        colors[9] = -2316359;
        colors[10] = -5866871;
        colors[11] = -10263711;
        colors[12] = -3094558;
        colors[13] = -4210242;
        colors[14] = -8290116;
        colors[15] = -11448413;
        colors[16] = -12885163;
        colors[17] = -4495838;
        colors[18] = -7061649;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public int getColor(int index) {
        return colors[index];
    }

    @Override
    public float[] getGPUColor(int index) {
        // Unlike FixedColorPalette, alpha is always 1 whatever the stored alpha byte is; red,
        // green and blue are divided by 255, and out-of-range indices return null.
        if (0 <= index && index < colors.length) {
            int rgb = colors[index];
            float[] color = new float[]{
                    Color.red(rgb) / 255.f,
                    Color.green(rgb) / 255.f,
                    Color.blue(rgb) / 255.f,
                    1f};
            return color;
        }
        return null;
    }

    /**
     * Linear search for an exact int match, alpha byte included; returns the first matching index
     * or -1.
     */
    public int indexOfColor(int targetRGB) {

        for (int index = 0; index < colors.length; index++) {
            int color = colors[index];
            if (targetRGB == color) {
                return index;
            }
        }

        return -1;
    }
}
