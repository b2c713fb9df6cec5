/*
 * Runs an earring look made of two sticker layers, a CheekTransform and a MouthTransform, which
 * live in the StickerManager shared with the other controllers. start builds the bitmap provider.
 * It then either adopts layers of those types that the manager already holds or creates new,
 * unregistered ones. actionSelect fills both layers from one chosen bitmap and its mirrored copy,
 * and actionChangeProgress sets the same alpha on both. Each side has its own active flag and
 * delete handler, so one side can be deleted while the other stays. Changes reach the screen only
 * through panel.addSticker.
 */
package com.miribex.libmakeup.control;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libbeautycommon.listener.ControllerContract;
import com.miribex.libbeautycommon.sticker.Sticker;
import com.miribex.libbeautycommon.sticker.StickerLayer;
import com.miribex.libbeautycommon.utils.BitmapUtils;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.view.BlushView;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.material.BitmapProvider;
import com.miribex.libmakeup.material.EarringMaterialProvider;
import com.miribex.libmakeup.transform.CheekTransform;
import com.miribex.libmakeup.transform.MouthTransform;
import com.miribex.libmakeup.transform.StickerManager;

public class EarringController implements ControllerContract {
    private Context context;
    private BlushView panel;
    private CheekTransform firstLayer;
    private MouthTransform secondLayer;
    private StickerManager layerManager;
    private BitmapProvider provider;
    /**
     * True while the CheekTransform layer has been added to layerManager since its last removal;
     * deactivateFirst clears it, and actionSelect and start set it.
     */
    private boolean firstActive = false;
    private boolean secondActive = false;

    public EarringController(Context context, BlushView panel) {
        this.context = context;
        this.panel = panel;
    }

    @Override
    public void start() {
        // start must run before any action method, because provider and layerManager are assigned
        // only here and actionSelect dereferences both.
        provider = new EarringMaterialProvider(context);
        layerManager = StickerManager.getInstance(context);
        // The manager is emptied first, so after start it holds at most the earring layers
        // re-added below.
        layerManager.clearStickers();
        StickerLayer first = layerManager.getSticker(CheekTransform.class);
        StickerLayer second = layerManager.getSticker(MouthTransform.class);
        // An existing CheekTransform is adopted, given this controller's delete handler, marked
        // active and re-added; otherwise a new layer is created that stays unregistered until
        // actionSelect.
        if (first != null && first instanceof CheekTransform) {
            firstLayer = (CheekTransform) first;
            bindFirstCallback();
            firstActive = true;
            layerManager.addSticker(firstLayer);
        } else {
            ensureFirstLayer();
        }
        if (second != null && second instanceof MouthTransform) {
            secondLayer = (MouthTransform) second;
            bindSecondCallback();
            secondActive = true;
            layerManager.addSticker(secondLayer);
        } else {
            ensureSecondLayer();
        }
    }

    /**
     * Only detaches the delete handlers; the layers stay in the shared manager, where a later
     * start can find them with getSticker.
     */
    @Override
    public void destroy() {
        if (firstLayer != null) {
            firstLayer.setTouchHandler((Sticker.AbsStickerTouchHandler) null);
        }
        if (secondLayer != null) {
            secondLayer.setTouchHandler((Sticker.AbsStickerTouchHandler) null);
        }
    }

    @Override
    public void actionSelect(boolean temporary, int... params) {
        // -1 in params[0] means no earring: both layers are removed and dropped, and when
        // temporary the panel gets the manager, or null if nothing is left in it.
        if (params[0] == -1) {
            deactivateFirst();
            deactivateSecond();
            if (temporary) {
                if (layerManager.isEmpty()) {
                    panel.addSticker(null, false);
                } else {
                    panel.addSticker(layerManager, false);
                }
            }
            return;
        }
        // Any other value is a provider index; layers dropped by an earlier removal are rebuilt
        // here, and inactive ones are registered.
        ensureFirstLayer();
        ensureSecondLayer();
        if (!firstActive) {
            firstActive = true;
            layerManager.addSticker((StickerLayer) firstLayer);
            layerManager.addSticker(firstLayer);
        }
        if (!secondActive) {
            secondActive = true;
            layerManager.addSticker((StickerLayer) secondLayer);
            layerManager.addSticker(secondLayer);
        }

        // With no usable bitmap for the index, the layers stay registered but keep their old
        // bitmaps, and the panel is not refreshed.
        Bitmap firstBitmap = provider.getBitmap(params[0]);
        if (firstBitmap == null || firstBitmap.isRecycled()) {
            return;
        }
        //镜像对称
        Bitmap secondBitmap = BitmapUtils.mirror(firstBitmap, false);
        // Both bitmaps are set before the refresh, so the redraw shows a matched pair.
        firstLayer.setBitmap(firstBitmap);
        secondLayer.setBitmap(secondBitmap);
        if (temporary) {
            panel.addSticker(layerManager, false);
        }
    }


    /**
     * Removes every CheekTransform from the manager only if this side was active, then always
     * releases the layer, so the next selection builds a new one.
     */
    private void deactivateFirst() {
        if (firstActive) {
            firstActive = false;
            layerManager.removeStickersOfType(CheekTransform.class);
        }
        releaseFirstLayer();
    }

    private void deactivateSecond() {
        if (secondActive) {
            secondActive = false;
            layerManager.removeStickersOfType(MouthTransform.class);
        }
        releaseSecondLayer();
    }

    @Override
    public void actionChangeProgress(boolean temporary, int... params) {
        boolean changed = false;
        if (firstLayer != null) {
            // params[0] is mapped by MathUtil.mapProgress into the 0 to 255 alpha range, and both
            // sides get the same value.
            firstLayer.setAlpha((int) MathUtil.mapProgress(params[0], 0, 255));
            changed = true;
        }

        if (secondLayer != null) {
            secondLayer.setAlpha((int) MathUtil.mapProgress(params[0], 0, 255));
            changed = true;
        }

        // The panel is refreshed only when at least one layer exists and the change is temporary.
        if (changed && temporary) {
            panel.addSticker(layerManager, false);
        }
    }

    /**
     * A new layer gets its delete handler at once but is not added to layerManager; actionSelect
     * does that.
     */
    private void ensureFirstLayer() {
        if (firstLayer == null) {
            firstLayer = new CheekTransform(context);
            bindFirstCallback();
        }
    }

    /**
     * The handler is detached before the reference is dropped, so the old layer no longer calls
     * back into this controller.
     */
    private void releaseFirstLayer() {
        if (firstLayer != null) {
            firstLayer.setTouchHandler((Sticker.AbsStickerTouchHandler) null);
            firstLayer = null;
        }
    }

    private void ensureSecondLayer() {
        if (secondLayer == null) {
            secondLayer = new MouthTransform(context);
            bindSecondCallback();
        }
    }


    private void releaseSecondLayer() {
        if (secondLayer != null) {
            secondLayer.setTouchHandler((Sticker.AbsStickerTouchHandler) null);
            secondLayer = null;
        }
    }

    /**
     * Deleting this side on screen deactivates only this side. When the other side is also
     * inactive, the saved earring selection resets to -1, progress resets to 100, and keep=true
     * goes to panel.addSticker.
     */
    private void bindFirstCallback() {
        firstLayer.setTouchHandler(new Sticker.AbsStickerTouchHandler() {
            @Override
            public void onDelete(Sticker sticker) {
                deactivateFirst();
                boolean keep = false;
                if (!firstActive && !secondActive) {
                    keep = true;
                    MakeupStatus.EarringStatus.sCurSelectEarringPos = -1;
                    MakeupStatus.EarringStatus.sCurEarringProgress = 100;
                }
                panel.addSticker(layerManager, keep);
            }
        });
    }

    /**
     * Works like the first side's handler, but it resets only the saved selection, not the
     * progress.
     */
    private void bindSecondCallback() {
        secondLayer.setTouchHandler(new Sticker.AbsStickerTouchHandler() {
            @Override
            public void onDelete(Sticker sticker) {
                deactivateSecond();
                boolean keep = false;
                if (!firstActive && !secondActive) {
                    keep = true;
                    MakeupStatus.EarringStatus.sCurSelectEarringPos = -1;
                }
                panel.addSticker(layerManager, keep);
            }
        });
    }
}
