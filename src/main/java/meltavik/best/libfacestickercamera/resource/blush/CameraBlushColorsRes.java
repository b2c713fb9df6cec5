/*
 * Holds a fixed blush palette of packed ARGB ints and serves it through PaletteColors, either by
 * index as the int or as four normalized floats for GPU use.
 */
package meltavik.best.libfacestickercamera.resource.blush;

import android.graphics.Color;

import com.miribex.libmakeup.material.PaletteColors;

public class CameraBlushColorsRes implements PaletteColors {


    private int[] mBlushColors;

    public CameraBlushColorsRes() {
        mBlushColors = new int[]{


                -93309,
                -1341055,
                -1010330,
                -228771,
                -38039,
                -1352620,

                -894603,
                -3711637,
                -5805962,
                -1851941,
                -2839870,
                -3309925,
                -361049,
                -1351523,
                -185713,
                -1621916,





        };

    }

    @Override
    public int getCount() {
        return mBlushColors.length;
    }

    @Override
    public int getColor(int index) {
        return mBlushColors[index];
    }

    @Override
    public float[] getGPUColor(int index) {
        // An out-of-range index, negative or too large, gives null instead of throwing.
        if (index < 0 || index >= mBlushColors.length) {
            return null;
        }

        int co = mBlushColors[index];
        // Channels go out in RGBA order, each divided by 255, so a channel of 51 becomes 0.2f.
        return new float[]{Color.red(co) / 255.0f, Color.green(co) / 255.0f,
                Color.blue(co) / 255.0f, Color.alpha(co) / 255.0f};
    }

}
