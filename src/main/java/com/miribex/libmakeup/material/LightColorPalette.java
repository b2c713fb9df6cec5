/*
 * Serves a fixed table of light colours as packed ARGB ints by position, either raw or as red,
 * green, blue, alpha floats scaled to 0..1 for GPU use.
 */
package com.miribex.libmakeup.material;

import android.graphics.Color;

public class LightColorPalette implements PaletteColors {
    /**
     * Packed ARGB ints in signed decimal; values with the top alpha bit set show as negative.
     */
    private int[] colors = new int[]{
            -1, -3082, -274484, -21082, -1144447, -9550, -796735, -2114138, -1919598, -2514548, -1659532,
            -3369637, -6791885, -8169654, -10535896, -12838650,
    };

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public int getColor(int position) {
        // Unchecked index, so positions outside 0..getCount()-1 throw
        // ArrayIndexOutOfBoundsException.
        return colors[position];
    }

    @Override
    public float[] getGPUColor(int position) {
        // Positions that fail this check yield null rather than an exception.
        if (position <= 0 || position >= colors.length)
            return null;
        int color = colors[position];
        // Each channel is divided by 255; for example, 255 maps to 1.0f.
        return new float[]{Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f, Color.alpha(color) / 255.0f};
    }

}
