/*
 * Serves a fixed table of packed ARGB colour ints by position, either as the raw int or as a red,
 * green, blue, alpha float array scaled to 0..1 for GPU use. getCount bounds the positions that
 * both lookups accept.
 */
package com.miribex.libmakeup.material;

import android.graphics.Color;

public class DarkColorPalette implements PaletteColors {
    /**
     * Entries are packed ARGB ints written in signed decimal, so any value with the top alpha bit
     * set shows as negative.
     */
    private int[] colors = new int[]{
            -16777216, -11718355, -13033694, -14277082, -3094558, -8290116, -11448413, -16704130, -4210242,
            -10263711, -10204096, -2316359, -5866871, -461400, -3432330, -6725314, -8105704, -10342379, -9568255,
            -14153982,
    };

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public int getColor(int position) {
        // There is no bounds check, so a position outside 0..getCount()-1 throws
        // ArrayIndexOutOfBoundsException.
        return colors[position];
    }

    @Override
    public float[] getGPUColor(int position) {
        // Out-of-range positions return null instead of throwing, so callers must check for null.
        if (position < 0 || position >= colors.length)
            return null;
        int color = colors[position];
        // Each 0..255 channel is divided by 255; for example, 255 becomes 1.0f and 51 becomes
        // 0.2f.
        return new float[]{Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f, Color.alpha(color) / 255.0f};
    }
}
