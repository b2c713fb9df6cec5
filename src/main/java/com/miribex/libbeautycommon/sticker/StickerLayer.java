package com.miribex.libbeautycommon.sticker;

import android.graphics.Canvas;

/**
 * One layer drawn over the picture, in picture pixels.
 */
public interface StickerLayer {

    /**
     * @param handleRadius radius of the delete and rotate handles in picture pixels; 0 or less
     *                     draws the layer alone, without frame or handles (used when saving).
     */
    void draw(Canvas canvas, float handleRadius);
}
