package com.miribex.libbeautycommon.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A layer with a bitmap and an alpha, drawn through its StickerInfo.
 */
public abstract class BaseSticker implements StickerLayer {

    private final StickerInfo renderer = new StickerInfo();

    public StickerInfo getRenderer() {
        return renderer;
    }

    public void setBitmap(Bitmap bitmap) {
        renderer.setBitmap(bitmap);
    }

    /**
     * @param alpha 0 (invisible) to 255 (opaque)
     */
    public void setAlpha(int alpha) {
        renderer.setAlpha(alpha);
    }

    @Override
    public void draw(Canvas canvas, float handleRadius) {
        renderer.draw(canvas, handleRadius);
    }
}
