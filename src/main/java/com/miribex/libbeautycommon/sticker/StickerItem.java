package com.miribex.libbeautycommon.sticker;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * What a sticker view shows over its picture: a set of layers that draws itself and takes the
 * touches, both in picture pixels.
 */
public interface StickerItem {

    void draw(Canvas canvas, float handleRadius);

    /**
     * @return true while the touch is used by a sticker
     */
    boolean onTouchEvent(MotionEvent event);
}
