/*
 * Turns a packed color int, or its text form in a given radix, into red, green, blue and alpha
 * floats scaled to 0..1.
 */
package com.miribex.libmakeup.helper;

import android.graphics.Color;

/**
 * <br> ClassName: ColorConverter
 * <br> Description: 转换颜色的工具类
 */
public class ColorConverter {

    /**
     * 归一化成四维浮点色
     */
    public static float[] toNormalizedRgba(int color) {
        float[] ret = {0f, 0f, 0f, 0f};
        // Alpha is forced to 255, so ret[3] is always 1 whatever alpha the input had.
        int colorA = color | 0xFF000000;
        ret[0] = (float) Color.red(colorA) / 255f; // r
        ret[1] = (float) Color.green(colorA) / 255f; // g
        ret[2] = (float) Color.blue(colorA) / 255f; // b
        ret[3] = (float) Color.alpha(colorA) / 255f; // a
        return ret;
    }

    /**
     * 归一化成四维浮点色
     */
    public static float[] toNormalizedRgba(String color, int radix) {
        // Text that does not parse into an int in the given radix throws NumberFormatException.
        return ColorConverter.toNormalizedRgba(Integer.parseInt(color, radix));
    }

}
