/*
 * Serves a fixed table of hair colours as packed ARGB ints by position, either raw or as a red,
 * green, blue, alpha float array for GPU use. The float form takes its RGB from the table but
 * fixes the fourth value. getCount bounds the valid positions.
 */
package com.miribex.libmakeup.material;

import android.graphics.Color;

public class HairColorPalette  implements PaletteColors {
    /**
     * Entries are packed ARGB ints in signed decimal, so values with the top alpha bit set show as
     * negative.
     */
    private int[] colors = new int[]{
            -3294265, -4809569, -9150630, -7507636, -7900589, -8165027, -7770535, -7840452, -10721948,
            -11584459, -10198980, -3888288, -3361430, -4474771, -5661851, -4871555, -3688041, -4488885, -6533056,
            -8441566, -10931934, -11130856, -5997937, -7903097, -10526065, -11839634, -13481325, -11912073, -8372127,
            -2263917, -2123847, -6213069, -3242182, -6973860, -11509695, -11376325, -7497043, -5323102, -5462127,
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
        // Out-of-range positions yield null instead of an exception.
        if (position < 0 || position >= colors.length)
            return null;
        // Each channel is scaled by 1/255; for example, a red byte of 255 gives 1.0f and 0 gives
        // 0.0f.
        int color = colors[position];
        // hair colors are always fully opaque
        return new float[]{Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f, 1.0f};
    }

}
