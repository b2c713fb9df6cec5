/*
 * Holds a fixed palette of 20 eyelash colors and returns each one either as a packed int or as
 * four floats between 0 and 1.
 */
package meltavik.best.libfacestickercamera.resource.eyelash;

import android.graphics.Color;

import com.miribex.libmakeup.material.PaletteColors;

public class CameraEyeLashColorsRes implements PaletteColors {

    /**
     * Packed ARGB ints as read by android.graphics.Color; their position in the array is the
     * palette index.
     */
    private int[] mEyeLashColors = {
            -16777216, -11718355, -13033694, -14277082,
            -3094558, -8290116, -11448413, -16704130,
            -4210242, -10263711, -10204096, -2316359,
            -5866871, -461400, -3432330, -6725314,
            -8105704, -10342379, -9568255, -14153982
    };


    public CameraEyeLashColorsRes() {

    }


    @Override
    public int getCount() {
        return mEyeLashColors.length;
    }

    @Override
    public int getColor(int i) {
        // No bounds check here, so an index outside 0 to 19 throws ArrayIndexOutOfBoundsException.
        return mEyeLashColors[i];
    }


    @Override
    public float[] getGPUColor(int index) {
        // An out-of-range index returns null instead of throwing. Each channel is divided by 255f,
        // so a channel of 255 gives 1.0 and 51 gives 0.2. The result is ordered r, g, b, alpha.
        if (index < 0 || index >= mEyeLashColors.length)
            return null;
        int color = mEyeLashColors[index];
        float r = (Color.red(color)) / 255f;
        float g = (Color.green(color)) / 255f;
        float b = (Color.blue(color)) / 255f;
        float alpha = Color.alpha(color) / 255f;
        return new float[]{r, g, b, alpha};
    }


}
