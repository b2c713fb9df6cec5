package com.miribex.libmakeup.data;

/**
 * Colour of a downloaded wig's thumbnail (RGB int), read from the text file of its material.
 */
public class WigThumbColorParam {
    private int wigThumbColor;

    public int getWigThumbColor() {
        return wigThumbColor;
    }

    public void setWigThumbColor(int wigThumbColor) {
        this.wigThumbColor = wigThumbColor;
    }
}
