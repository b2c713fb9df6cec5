/*
 * Serves a fixed table of mid-tone colours as packed ARGB ints by position, either raw or as red,
 * green, blue, alpha floats scaled to 0..1 for GPU use. getCount bounds the positions that both
 * lookups accept.
 */
package com.miribex.libmakeup.material;

import android.graphics.Color;

public class MidColorPalette implements PaletteColors {
    /**
     * Packed ARGB ints in signed decimal; any value with the top alpha bit set shows as negative.
     */
    private int[] colors = new int[]{
            -16777216, -14277082, -12967901, -11652562, -11639587, -14918761, -10401600, -16704130,
            -16119990, -6212740, -11986858, -491220, -1159604, -4117758, -8712681, -2967040, -10377430, -16483327,
            -4282258, -6060981, -4755919, -8896745, -6381635, -6316129, -11711155, -14139819,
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
        // Out-of-range positions return null, so callers must check for null.
        if (position < 0 || position >= colors.length)
            return null;
        int color = colors[position];
        // Each 0..255 channel is divided by 255; for example, 255 gives 1.0f and 51 gives 0.2f, in
        // red, green, blue, alpha order.
        return new float[]{Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f, Color.alpha(color) / 255.0f};
    }

}
