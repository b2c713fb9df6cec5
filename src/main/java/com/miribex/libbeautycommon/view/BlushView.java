package com.miribex.libbeautycommon.view;

import android.graphics.Bitmap;
import android.view.View;

import com.miribex.libbeautycommon.sticker.StickerItem;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * The editing screen as the makeup controllers see it: it renders the picture through a filter,
 * shows bitmaps and stickers, and is told when an effect or a trim edit changes.
 */
public interface BlushView {

    /**
     * Renders the current picture through the filter; null renders it unfiltered.
     */
    void renderFilter(GPUImageFilter filter);

    /**
     * Sets the picture that renderFilter starts from.
     */
    void setRenderBitmap(Bitmap bitmap);

    /**
     * Shows a bitmap as it is, without rendering.
     */
    void showBitmap(Bitmap bitmap);

    /**
     * Shows the stickers of item over the picture; null shows none.
     *
     * @param isRecover true when the stickers come back after an undo or delete, so the open
     *                  panel restores its own selection
     */
    void addSticker(StickerItem item, boolean isRecover);

    /**
     * Whether the open panel's effect is on the picture.
     */
    void setEffectActive(boolean active);

    /**
     * Whether the stickers take touches.
     */
    void setStickerEnabled(boolean enabled);

    /**
     * A brush edit of the filter begins (its trim panel opens).
     */
    void startSmear(GPUImageFilter filter, View view);

    /**
     * The brush edit of the filter ends (its trim panel closes).
     */
    void stopSmear(GPUImageFilter filter, View view);

    /**
     * A trim edit was kept.
     */
    void onTrimApplied(GPUImageFilter filter, View view);

    /**
     * A trim edit was thrown away.
     */
    void onTrimDiscarded(GPUImageFilter filter, View view);

    /**
     * A filter joined the picture's chain.
     */
    void onFilterAdded(GPUImageFilter filter, View view);

    /**
     * A filter left the picture's chain.
     */
    void onFilterRemoved(GPUImageFilter filter, View view);

    void setTrimButtonVisible(boolean visible);

    void showLoading();

    void hideLoading();
}
