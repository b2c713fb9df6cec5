/*
 * Places a necklace sticker through an EyebrowTransform layer kept in the shared StickerManager.
 * start takes over a layer already in the manager or creates one that is not yet added. Selecting
 * a material sets its bitmap and adds it once, and progress sets its alpha. Selecting -1, or
 * deleting the sticker by touch, removes every layer of that type and drops the reference, so the
 * next selection builds a new layer. The panel is refreshed with the manager, or with null once it
 * is empty.
 */
package com.miribex.libmakeup.control;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.listener.ControllerContract;
import com.miribex.libbeautycommon.sticker.Sticker;
import com.miribex.libbeautycommon.sticker.StickerLayer;
import com.miribex.libbeautycommon.view.BlushView;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.material.BitmapProvider;
import com.miribex.libmakeup.material.NecklaceMaterialProvider;
import com.miribex.libmakeup.transform.EyebrowTransform;
import com.miribex.libmakeup.transform.StickerManager;

public class NecklaceAction implements ControllerContract {
    private Context context;
    private BlushView panel;
    private EyebrowTransform necklaceFilter;
    private BitmapProvider bitmapProvider;
    private StickerManager manager;
    /**
     * Tracks whether the layer has been added to the manager.
     */
    private boolean applied = false;

    public NecklaceAction(Context context, BlushView panel) {
        this.context = context;
        this.panel = panel;
    }

    public void start() {
        bitmapProvider = new NecklaceMaterialProvider(context);
        manager = StickerManager.getInstance(context);
        StickerLayer sti = manager.getSticker(EyebrowTransform.class);
        // A layer kept from an earlier session gets a new delete handler bound to this action.
        if (sti != null && sti instanceof EyebrowTransform) {
            necklaceFilter = (EyebrowTransform) sti;
            bindListener();
            applied = true;
            manager.setStickers(new Sticker[]{necklaceFilter});
        } else {
            // Creates the layer without adding it; it joins the manager only on a valid selection.
            ensureFilter();
        }
    }

    public void destroy() {
        if (necklaceFilter != null) {
            // Detaches the handler so a layer left in the manager no longer calls back into this
            // action.
            necklaceFilter.setTouchHandler((Sticker.AbsStickerTouchHandler) null);
        }
    }

    public void actionSelect(boolean readyToUpdate, int... args) {
        if (args[0] == -1) {
            stopFilter(readyToUpdate, false);
            return;
        }
        // Needed after a removal, because stopFilter clears the reference.
        ensureFilter();
        Bitmap bp = bitmapProvider.getBitmap(args[0]);
        // A missing or recycled bitmap leaves everything unchanged, and the layer is not added.
        if (bp == null || bp.isRecycled()) {
            return;
        }
        necklaceFilter.setBitmap( bp);
        if (!applied) {
            applied = true;
            manager.addSticker((StickerLayer) necklaceFilter);
            manager.setStickers(new Sticker[]{necklaceFilter});
        }
        if (readyToUpdate) {
            panel.addSticker( manager, false);
        }
    }

    /**
     * fromDelete is passed on to the panel; the selection path passes false and the touch-delete
     * path passes true.
     */
    private void stopFilter(boolean readyToUpdate, boolean fromDelete) {
        applied = false;
        manager.removeStickersOfType(EyebrowTransform.class);
        if (readyToUpdate) {
            if (manager.isEmpty()) {
                panel.addSticker( null, fromDelete);
            } else {
                panel.addSticker( manager, fromDelete);
            }
        }
        // After release, actionChangeProgress does nothing until the next selection creates a
        // layer.
        releaseFilter();
    }

    private void ensureFilter() {
        if (necklaceFilter == null) {
            necklaceFilter = new EyebrowTransform(context);
            bindListener();
        }
    }

    private void bindListener() {
        necklaceFilter.setTouchHandler(new Sticker.AbsStickerTouchHandler() {
            @Override
            public void onDelete(Sticker sticker) {
                // Resets the saved status to no selection and progress 100 before removing the
                // layer.
                MakeupStatus.NecklaceStatus.sCurSelectNecklacePos = -1;
                MakeupStatus.NecklaceStatus.sCurNecklaceProgress = 100;
                stopFilter(true, true);
            }
        });
    }

    private void releaseFilter() {
        if (necklaceFilter != null) {
            necklaceFilter.setTouchHandler((Sticker.AbsStickerTouchHandler) null);
            necklaceFilter = null;
        }
    }

    public void actionChangeProgress(boolean readyToUpdated, int... args) {
        if (necklaceFilter != null) {
            // The progress is mapped to an alpha between 0 and 255 and truncated to an int.
            float transparent = MathUtil.mapProgress(args[0], 0f, 255f);
            necklaceFilter.setAlpha( (int) transparent);
            if (readyToUpdated) {
                panel.addSticker( manager, false);
            }
        }
    }

}
