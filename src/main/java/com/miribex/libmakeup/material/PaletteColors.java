/*
 * Common contract for indexed colour tables read as ints or as GPU float arrays.
 */
package com.miribex.libmakeup.material;

public interface PaletteColors {
    int getCount();

    int getColor(int index);

    float[] getGPUColor(int index);
}
