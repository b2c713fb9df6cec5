/*
 * Holds a fixed table of packed ARGB colour ints and serves each one either as an int or, for GPU
 * use, as four floats.
 */
package com.miribex.libmakeup.material;

import android.graphics.Color;

public class FixedColorPalette implements PaletteColors {

    private int[] colors = new int[]{
            -16777216, -14674934, -10407384, -9884656, -12969962, -13558508, -12644850, -13225433, -14416895,
            -14674934, -13030356, -13428472, -9092586, -6729949, -11792363, -13683656, -8057835, -10611662,
            -16118970, -4769175, -15971811, -13495216, -9037994, -15126720, -15971770, -13743604, -11910388};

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
        // Each channel from 0 to 255 is scaled to 0.0 to 1.0 in red, green, blue, alpha order, so
        // 255 becomes 1.0; an index outside the table returns null, while getColor would throw.
        if (0 <= index && index < colors.length) {
            int rgb = colors[index];
            float[] color = new float[]{
                    Color.red(rgb) / 255.f,
                    Color.green(rgb) / 255.f,
                    Color.blue(rgb) / 255.f,
                    Color.alpha(rgb) / 255.f};
            return color;
        }
        return null;
    }
}
