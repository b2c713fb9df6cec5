/*
 * Holds a fixed palette of 26 eyeliner colors and returns each one as a packed ARGB int or as
 * normalized float components.
 */
package meltavik.best.libfacestickercamera.resource.eyeline;

import android.graphics.Color;

import com.miribex.libmakeup.material.PaletteColors;

public class CameraEyeLineColorsRes implements PaletteColors {

    /**
     * Packed ARGB ints as read by android.graphics.Color; the array position is the palette index,
     * 0 to 25.
     */
    private int[] mEyeLineColors = {
            -16777216, -14277082, -12967901, -11652562,
            -11639587, -14918761, -10401600, -16704130,
            -16119990, -6212740, -11986858, -491220,
            -1159604, -4117758, -8712681, -2967040,
            -10377430, -16483327, -4282258, -6060981,
            -4755919, -8896745, -6381635, -6316129,
            -11711155, -14139819
    };


    public CameraEyeLineColorsRes() {

    }


    @Override
    public int getCount() {
        return mEyeLineColors.length;
    }

    @Override
    public int getColor(int i) {
        // Unchecked access, so an index outside 0 to 25 throws ArrayIndexOutOfBoundsException.
        return mEyeLineColors[i];
    }


    @Override
    public float[] getGPUColor(int index) {
        // An out-of-range index gives null rather than throwing. Each channel is divided by 255f,
        // so a channel of 255 gives 1.0 and 102 gives 0.4; the array order is r, g, b, alpha.
        if (index < 0 || index >= mEyeLineColors.length)
            return null;
        int color = mEyeLineColors[index];
        float r = (Color.red(color)) / 255f;
        float g = (Color.green(color)) / 255f;
        float b = (Color.blue(color)) / 255f;
        float alpha = Color.alpha(color) / 255f;
        return new float[]{r, g, b, alpha};
    }


}
