/*
 * A Path that also stores the color and width it was drawn with, so MaskPainter can replay each
 * segment with its own settings. The defaults, 30 and red, match MaskPainter's starting values.
 */
package com.miribex.libbeautycommon.mask;

import android.graphics.Color;
import android.graphics.Path;

public class StrokePath extends Path {
    private float strokeWidth = 30;
    private int color = Color.RED;

    public int getColor() {
        return this.color;
    }

    public void setColor(int c) {
        this.color = c;
    }

    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    public void setStrokeWidth(float w) {
        this.strokeWidth = w;
    }
}
