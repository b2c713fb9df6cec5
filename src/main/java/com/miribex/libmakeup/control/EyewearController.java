/*
 * Manages one eyewear sticker layer, a FaceTiltTransform, in the shared StickerManager. start
 * either adopts an existing layer of that type and sets the manager's stickers to just that layer,
 * or creates a new layer that is not yet registered. actionSelect loads a bitmap by index, sets it
 * on the layer and registers the layer; -1 removes it. The layer's delete handler resets the saved
 * eyewear selection, then runs the same removal path with a redraw.
 */
package com.miribex.libmakeup.control;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libbeautycommon.listener.ControllerContract;
import com.miribex.libbeautycommon.sticker.Sticker;
import com.miribex.libbeautycommon.sticker.StickerLayer;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.view.BlushView;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.material.BitmapProvider;
import com.miribex.libmakeup.material.EyewearResSource;
import com.miribex.libmakeup.transform.FaceTiltTransform;
import com.miribex.libmakeup.transform.StickerManager;

public class EyewearController implements ControllerContract {
    private Context context;
    private BlushView panel;
    private FaceTiltTransform eyewearLayer;
    private StickerManager layerManager;
    private BitmapProvider eyewearProvider;
    /**
     * True while the layer is registered with layerManager; removeEyewear clears it, and
     * actionSelect sets it when registering again.
     */
    private boolean active = false;

    public EyewearController(Context context, BlushView panel) {
        this.context = context;
        this.panel = panel;
    }

    @Override
    public void start() {
        // Must run before the action methods, which use eyewearProvider and layerManager without
        // null checks.
        eyewearProvider = new EyewearResSource(context);
        layerManager = StickerManager.getInstance(context);
        StickerLayer layer = layerManager.getSticker(FaceTiltTransform.class);
        if (layer != null && layer instanceof FaceTiltTransform) {
            eyewearLayer = (FaceTiltTransform) layer;
            bindEyewearCallback();
            active = true;
            // The manager's sticker list is set to hold only this layer.
            layerManager.setStickers(new Sticker[]{eyewearLayer});
        } else {
            ensureEyewearLayer();
        }
    }

    /**
     * Detaches only the handler; the layer remains in the manager for a later start to find.
     */
    @Override
    public void destroy() {
        if (eyewearLayer != null) {
            eyewearLayer.setTouchHandler((Sticker.AbsStickerTouchHandler) null);
        }
    }

    @Override
    public void actionSelect(boolean temporary, int... params) {
        // -1 removes the eyewear with keep=false; the panel redraws only when temporary.
        if (params[0] == -1) {
            removeEyewear(temporary, false);
            return;
        }
        ensureEyewearLayer();
        // A missing or recycled bitmap ends the call before any registration or redraw, so the
        // previous on-screen state stays.
        Bitmap bitmap = eyewearProvider.getBitmap(params[0]);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The bitmap is set before the layer is registered, so the layer joins the manager with
        // content.
        eyewearLayer.setBitmap(bitmap);
        if (!active) {
            active = true;
            layerManager.addSticker((StickerLayer) eyewearLayer);
            layerManager.setStickers(new Sticker[]{eyewearLayer});
        }
        if (temporary) {
            panel.addSticker(layerManager, false);
        }
    }

    /**
     * Always clears active and removes every FaceTiltTransform, even if none was registered. When
     * temporary, the panel gets null if the manager is now empty, otherwise the manager, with keep
     * passed through. The layer is released last, so the next selection builds a new one.
     */
    private void removeEyewear(boolean temporary, boolean keep) {
        active = false;
        layerManager.removeStickersOfType(FaceTiltTransform.class);
        if (temporary) {
            if (layerManager.isEmpty()) {
                panel.addSticker(null, keep);
            } else {
                panel.addSticker(layerManager, keep);
            }
        }
        releaseEyewearLayer();
    }

    private void ensureEyewearLayer() {
        if (eyewearLayer == null) {
            eyewearLayer = new FaceTiltTransform(context);
            bindEyewearCallback();
        }
    }


    /**
     * On a user delete, the saved selection becomes -1 and progress 100 before removal;
     * temporary=true makes the removal always redraw, with keep=true.
     */
    private void bindEyewearCallback() {
        eyewearLayer.setTouchHandler(new Sticker.AbsStickerTouchHandler() {
            @Override
            public void onDelete(Sticker sticker) {
                MakeupStatus.EyewearStatus.sCurSelectEyewearPos = -1;
                MakeupStatus.EyewearStatus.sCurEyewearProgress = 100;
                removeEyewear(true, true);
            }
        });
    }

    private void releaseEyewearLayer() {
        if (eyewearLayer != null) {
            eyewearLayer.setTouchHandler((Sticker.AbsStickerTouchHandler) null);
            eyewearLayer = null;
        }
    }

    @Override
    public void actionChangeProgress(boolean temporary, int... params) {
        // Does nothing before a layer exists; otherwise params[0] is mapped into the 0 to 255
        // alpha range.
        if (eyewearLayer != null) {
            eyewearLayer.setAlpha((int) MathUtil.mapProgress(params[0], 0, 255));
            if (temporary) {
                panel.addSticker(layerManager, false);
            }
        }
    }
}
