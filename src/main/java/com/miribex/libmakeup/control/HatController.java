/*
 * Manages one hat sticker layer, a HatTransform, in the shared StickerManager. It uses the same
 * adopt-or-create start, select, remove and delete-handler flow as the eyewear controller. Each
 * selection needs two things from HatMaterialProvider for the index: a bitmap, and a string that
 * fastjson parses into a HatParam for the layer. Progress sets the layer's alpha, and -1 as a
 * selection removes the hat.
 */
package com.miribex.libmakeup.control;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.miribex.libbeautycommon.listener.ControllerContract;
import com.miribex.libbeautycommon.sticker.Sticker;
import com.miribex.libbeautycommon.sticker.StickerLayer;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.view.BlushView;
import com.miribex.libmakeup.data.HatParam;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.material.HatMaterialProvider;
import com.miribex.libmakeup.transform.HatTransform;
import com.miribex.libmakeup.transform.StickerManager;

public class HatController implements ControllerContract {
    private Context context;
    private BlushView panel;
    private HatTransform hatLayer;
    private StickerManager layerManager;
    private HatMaterialProvider hatProvider;
    /**
     * True while hatLayer is registered with layerManager; removeHat clears it.
     */
    private boolean active = false;

    public HatController(Context context, BlushView panel) {
        this.context = context;
        this.panel = panel;
    }

    @Override
    public void start() {
        hatProvider = new HatMaterialProvider(context);
        layerManager = StickerManager.getInstance(context);
        StickerLayer layer = layerManager.getSticker(HatTransform.class);
        if (layer != null && layer instanceof HatTransform) {
            hatLayer = (HatTransform) layer;
            bindHatCallback();
            active = true;
            // The manager's sticker list is set to hold only the adopted hat layer.
            layerManager.setStickers(new Sticker[]{hatLayer});
        } else {
            ensureHatLayer();
        }
    }

    /**
     * Detaches only the handler; the hat layer stays in the manager.
     */
    @Override
    public void destroy() {
        if (hatLayer != null) {
            hatLayer.setTouchHandler((Sticker.AbsStickerTouchHandler) null);
        }
    }

    @Override
    public void actionSelect(boolean temporary, int... params) {
        // -1 removes the hat with keep=false; the panel redraws only when temporary.
        if (params[0] == -1) {
            removeHat(temporary, false);
            return;
        }
        ensureHatLayer();
        Bitmap bitmap = hatProvider.getBitmap(params[0]);
        // The string from getPath is handed straight to JSON.parseObject below, so it must hold
        // the JSON text of a HatParam.
        String param = hatProvider.getPath(params[0]);
        // All of bitmap, a live state and the parameter string must be present; otherwise the call
        // returns before the layer changes or is registered.
        if (bitmap == null || bitmap.isRecycled() || param == null) {
            return;
        }
        // Nothing has been set on the layer yet, so if parsing throws, the layer keeps its
        // previous hat.
        HatParam hatParam = JSON.parseObject(param, HatParam.class);
        // Parameters and bitmap are both set before the layer is registered and redrawn.
        hatLayer.setHatParam(hatParam);
        hatLayer.setBitmap(bitmap);
        if (!active) {
            active = true;
            layerManager.addSticker((StickerLayer) hatLayer);
            layerManager.setStickers(new Sticker[]{hatLayer});
        }
        if (temporary) {
            panel.addSticker(layerManager, false);
        }
    }

    /**
     * Clears active and removes every HatTransform from the manager. When temporary, the panel
     * gets null if the manager is empty, otherwise the manager, with keep passed through. The
     * layer is then released.
     */
    private void removeHat(boolean temporary, boolean keep) {
        active = false;
        layerManager.removeStickersOfType(HatTransform.class);
        if (temporary) {
            if (layerManager.isEmpty()) {
                panel.addSticker(null, keep);
            } else {
                panel.addSticker(layerManager, keep);
            }
        }
        releaseHatLayer();
    }

    private void ensureHatLayer() {
        if (hatLayer == null) {
            hatLayer = new HatTransform(context);
            bindHatCallback();
        }
    }


    /**
     * On a user delete, the saved hat selection becomes -1 and progress 100, then removal runs
     * with a redraw and keep=true.
     */
    private void bindHatCallback() {
        hatLayer.setTouchHandler(new Sticker.AbsStickerTouchHandler() {
            @Override
            public void onDelete(Sticker sticker) {
                MakeupStatus.HatStatus.sCurSelectHatPos = -1;
                MakeupStatus.HatStatus.sCurHatProgress = 100;
                removeHat(true, true);
            }
        });
    }

    private void releaseHatLayer() {
        if (hatLayer != null) {
            hatLayer.setTouchHandler((Sticker.AbsStickerTouchHandler) null);
            hatLayer = null;
        }
    }

    @Override
    public void actionChangeProgress(boolean temporary, int... params) {
        // Ignored before a layer exists; otherwise params[0] is mapped into the 0 to 255 alpha
        // range.
        if (hatLayer != null) {
            hatLayer.setAlpha((int) MathUtil.mapProgress(params[0], 0, 255));
            if (temporary) {
                panel.addSticker(layerManager, false);
            }
        }
    }
}
