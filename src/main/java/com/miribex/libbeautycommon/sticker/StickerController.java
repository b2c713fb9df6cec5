package com.miribex.libbeautycommon.sticker;

import android.graphics.Canvas;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The layers shown over the picture, drawn in the order they were added. Subclasses decide which
 * of them take touches.
 */
public abstract class StickerController implements StickerItem {

    private final List<StickerLayer> layers = new CopyOnWriteArrayList<>();

    /**
     * A layer already shown is not added twice.
     */
    public void addSticker(StickerLayer layer) {
        if (!layers.contains(layer)) {
            layers.add(layer);
        }
    }

    /**
     * The first layer of the given type, or null.
     */
    public StickerLayer getSticker(Class<? extends BaseSticker> type) {
        for (StickerLayer layer : layers) {
            if (type.isInstance(layer)) {
                return layer;
            }
        }
        return null;
    }

    /**
     * @return true if any layer was removed
     */
    public boolean removeStickersOfType(Class<? extends BaseSticker> type) {
        boolean removed = false;
        for (StickerLayer layer : layers) {
            if (type.isInstance(layer)) {
                layers.remove(layer);
                removed = true;
            }
        }
        return removed;
    }

    public boolean isEmpty() {
        return layers.isEmpty();
    }

    @Override
    public void draw(Canvas canvas, float handleRadius) {
        for (StickerLayer layer : layers) {
            layer.draw(canvas, handleRadius);
        }
    }
}
