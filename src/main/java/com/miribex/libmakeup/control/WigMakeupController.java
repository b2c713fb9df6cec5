/*
 * Drives the wig sticker and its trim panel. A selection loads a wig from WigBitmapCache into one
 * long-lived ImageRenderer; the renderer's finish callback puts each result on the layer and
 * redraws the panel. A trim session runs from onShow to onHide, and onHide writes the renderer's
 * bitmap back to the cache under the selected index. Strokes on the trim view use a
 * WigAdjustFilter that is built once from face points, and each released stroke is filtered onto
 * the renderer's current bitmap. Progress carries up to three values, where -2 means leave
 * unchanged.
 */
package com.miribex.libmakeup.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.miribex.libbeautycommon.listener.ViewController;
import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.FacePointsIndexParam;
import com.miribex.libbeautycommon.data.FeatureToggles;
import com.miribex.libbeautycommon.data.ImageScale;
import com.miribex.libbeautycommon.render.FilterRenderer;
import com.miribex.libbeautycommon.render.gpu.ImageRenderer;
import com.miribex.libbeautycommon.sticker.Sticker;
import com.miribex.libbeautycommon.sticker.StickerInfo;
import com.miribex.libbeautycommon.sticker.StickerLayer;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.facebeauty.TextResourceReader2;
import com.miribex.libbeautycommon.view.BlushView;
import com.miribex.libmakeup.MakeupResources;
import com.miribex.libmakeup.brow.GPClor;
import com.miribex.libmakeup.brow.WigAdjustFilter;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.helper.WigBitmapCache;
import com.miribex.libmakeup.material.LipstickColorPalette;
import com.miribex.libmakeup.material.PaletteColors;
import com.miribex.libmakeup.transform.NoseTransform;
import com.miribex.libmakeup.transform.StickerManager;
import com.miribex.libmakeup.view.TrimSmearView;

import org.obvivex.lib.filter.OnPostFilteredListener;

/**
 * Controller for the wig sticker. It recolours the chosen wig bitmap through colorFilter in a
 * ImageRenderer, pushes each rendered frame into the NoseTransform layer, and keeps one smear
 * step that can be undone and redone.
 */
public class WigMakeupController implements ViewController {
    private Context context;
    private BlushView panel;
    private BeautyData dataCenter;
    /**
     * Index of the wig in the renderer, or -1 for none; onHide caches under it, and actionSelect
     * skips reloading when the same index comes again.
     */
    private int selectedIndex = -1;
    private boolean canRedo = false;
    private boolean canUndo = false;
    private TrimSmearView smearView;
    /**
     * Renderer bitmap after the latest stroke; redo puts it back.
     */
    private Bitmap smearedBitmap;
    /**
     * Renderer bitmap captured just before the latest stroke; undo puts it back.
     */
    private Bitmap preSmearBitmap;
    /**
     * Wig shown at the start of a trim session; onShow and cancel load it into the renderer, and
     * onHide replaces it with the renderer's bitmap.
     */
    private Bitmap wigBitmap;

    private NoseTransform wigLayer;
    private StickerManager layerManager;
    /**
     * True while wigLayer is registered with the manager and the panel's sticker mode is on.
     */
    private boolean wigApplied;
    private ImageRenderer renderer;
    private GPClor colorFilter;
    private PaletteColors colorProvider;

    private WigBitmapCache wigLoader;
    /**
     * Built on the first touch and kept afterwards, so its face points are the ones read at that
     * first touch.
     */
    private WigAdjustFilter smearFilter;

    public WigMakeupController(Context context, BlushView panel) {
        this.context = context;
        this.panel = panel;
        dataCenter = BeautyData.getInstance();
    }

    @Override
    public void reset() {
    }

    @Override
    public void onShow() {
        // A trim session starts from the stored wig, not from whatever the renderer last held.
        if (renderer != null) {
            renderer.setBitmap(wigBitmap);
            renderer.requestRender();
        }
        panel.startSmear(colorFilter, null);
    }

    @Override
    public void onHide() {
        // Whatever bitmap the renderer holds now, strokes included, becomes wigBitmap and the
        // cached wig for selectedIndex.
        if (renderer != null) {
            wigBitmap = renderer.getBitmap();
            wigLoader.cacheWig(selectedIndex, wigBitmap);
        }
        panel.stopSmear(colorFilter, null);
    }

    @Override
    public void cancel() {
        // Shows the wig as it was when the trim panel opened, so onHide caches that one again.
        if (renderer != null) {
            renderer.setBitmap(wigBitmap);
            renderer.requestRender();
        }
        panel.onTrimDiscarded(colorFilter, null);
    }

    @Override
    public void confirm() {
        // The smeared wig stays in the renderer; onHide caches it.
        panel.onTrimApplied(colorFilter, null);
    }

    @Override
    public void start() {
        // start must run before the other actions, because colorProvider, wigLoader and
        // colorFilter are created only here.
        colorProvider = new LipstickColorPalette();
        wigLoader = new WigBitmapCache(context);
        String wigColorVs = TextResourceReader2.readRawResource(context, MakeupResources.raw.change_wig_color);
        colorFilter = new GPClor(wigColorVs, context);
        // The stored colour progress of 0 to 100 becomes an intensity of 0 to 1; for example, 60
        // gives 0.6.
        colorFilter.setIntensity(MakeupStatus.WigStatus.sCurWigColorProgress / 100f);

        layerManager = StickerManager.getInstance(context);
        StickerLayer layer = layerManager.getSticker(NoseTransform.class);
        // An adopted layer restores the saved wig index and colour from MakeupStatus, builds the
        // renderer and turns sticker mode on; otherwise only an unregistered layer is created.
        if (layer != null && layer instanceof NoseTransform) {
            wigLayer = (NoseTransform) layer;
            bindWigCallback();
            colorFilter.setColor(colorProvider.getGPUColor(MakeupStatus.WigStatus.sCurSelectWigColorPos));
            wigBitmap = wigLoader.getWig(MakeupStatus.WigStatus.sCurSelectWigPos);
            selectedIndex = MakeupStatus.WigStatus.sCurSelectWigPos;
            initRenderer();
            wigApplied = true;
            panel.setStickerEnabled(true);
            layerManager.setStickers(new Sticker[]{wigLayer});
        } else {
            ensureWigLayer();
        }
    }

    @Override
    public void destroy() {
        if (renderer != null) {
            renderer.release();
        }
        if (wigLayer != null) {
            wigLayer.setTouchHandler((Sticker.AbsStickerTouchHandler) null);
        }
    }

    @Override
    public void actionSelect(boolean temporary, int... params) {
        // -1 removes the wig only while FeatureToggles.enabled is true; with the toggle off, -1
        // takes the branch below like any other value.
        if (params[0] == -1 && FeatureToggles.enabled) {
            selectedIndex = params[0];
            removeWig(temporary, false);

        } else {
            ensureWigLayer();
            // The same index, or -2, skips loading a bitmap, so only the colour in params[1] can
            // change.
            if (params[0] == selectedIndex || params[0] == -2) {
            } else {
                // A missing bitmap returns before selectedIndex, registration or the renderer
                // change.
                wigBitmap = wigLoader.getWig(params[0]);

                if (wigBitmap == null || wigBitmap.isRecycled()) {
                    return;
                }
                selectedIndex = params[0];
                if (!wigApplied) {
                    wigApplied = true;
                    panel.setStickerEnabled(true);
                    layerManager.addSticker((StickerLayer) wigLayer);
                    layerManager.setStickers(new Sticker[]{wigLayer});
                }
                // initRenderer builds the renderer only once; later selections reuse it and only
                // swap its bitmap.
                initRenderer();
                renderer.setBitmap(wigBitmap);
            }

            // params[1] is a palette index; -2 and -1 both keep the current colour, and a new
            // colour re-renders the bitmap the renderer already holds.
            if (params.length > 1 && params[1] != -2) {
                if (params[1] != -1) {
                    colorFilter.setColor(colorProvider.getGPUColor(params[1]));
                    if (renderer != null) {
                        renderer.requestRender();
                    }
                }
            }
        }

    }

    /**
     * Turns sticker mode off, removes every NoseTransform and releases the layer. The renderer and
     * its bitmap are kept for the next selection.
     */
    private void removeWig(boolean temporary, boolean keepTransform) {
        wigApplied = false;
        panel.setStickerEnabled(false);
        layerManager.removeStickersOfType(NoseTransform.class);
        if (temporary) {
            if (layerManager.isEmpty()) {
                panel.addSticker(null, keepTransform);
            } else {
                panel.addSticker(layerManager, keepTransform);
            }
        }
        releaseWigLayer();
    }

    @Override
    public void actionChangeProgress(boolean temporary, int... params) {
        // params[0] is the colour intensity as a percent, for example 40 gives 0.4, and it
        // re-renders only when temporary. params[1] is the layer alpha, mapped into 0 to 255.
        // params[2] is the smear intensity as a percent and is applied only once the smear filter
        // exists.
        if (params[0] != -2) {
            colorFilter.setIntensity(params[0] / 100f);
            if (temporary && renderer != null) {
                renderer.requestRender();
            }
        }
        if (params.length > 1) {
            if (params[1] != -2) {
                if (wigLayer != null) {
                    wigLayer.setAlpha((int) MathUtil.mapProgress(params[1], 0, 255));
                    if (temporary) {
                        panel.addSticker(layerManager, false);
                    }
                }
            }
        }
        if (params.length > 2) {
            if (params[2] != -2) {
                if (smearFilter != null) {
                    smearFilter.setIntensity(params[2] / 100f);
                }
            }
        }
    }

    @Override
    public void onTouchMove(MotionEvent event, float motionX, float motionY, float alpha) {
        if (smearFilter == null) {
            // The shader text and a JSON list of face point indexes come from raw resources; each
            // index is resolved to a current point from BeautyData.
            String wig = TextResourceReader2.readRawResource(context, MakeupResources.raw.adjust_wig);
            int[] pointIndex = JSON.parseObject(TextResourceReader2.readRawResource(context, MakeupResources.raw.adjust_wig_params), FacePointsIndexParam.class).getPointindexarray();

            smearFilter = new WigAdjustFilter(wig, pointIndex.length);
            for (int i = 0; i < pointIndex.length; i++) {
                smearFilter.setPoint(i, dataCenter.getPoint(pointIndex[i]));
            }
        }
        // Only press and release matter: the press sets the stroke start, the release sets its
        // end, both relative to the layer. Moves in between are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                smearFilter.setStartPoint(mapTouchPoint(motionX, motionY));
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                if (renderer == null) {
                    break;
                }
                smearFilter.setEndPoint(mapTouchPoint(motionX, motionY));
                // The pre-stroke bitmap is captured for undo. The callback swaps in the result,
                // enables undo, clears redo and refreshes the view's buttons, so attachView must
                // have set smearView before a stroke ends.
                preSmearBitmap = renderer.getBitmap();
                FilterRenderer.render(preSmearBitmap, smearFilter, new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap bitmap) {
                        renderer.setBitmap(bitmap);
                        renderer.requestRender();
                        smearedBitmap = bitmap;
                        canUndo = true;
                        canRedo = false;
                        smearView.updateUndoRedo();
                    }
                });
                break;
        }
    }

    @Override
    public void undo() {
        // Shows the bitmap from before the last stroke, and flips the flags so only redo is
        // offered.
        renderer.setBitmap(preSmearBitmap);
        renderer.requestRender();
        canUndo = false;
        canRedo = true;
    }

    @Override
    public void redo() {
        // Shows the last stroke's result again, and flips the flags back so only undo is offered.
        renderer.setBitmap(smearedBitmap);
        renderer.requestRender();
        canUndo = true;
        canRedo = false;
    }

    @Override
    public boolean canUndo() {
        return canUndo;
    }

    @Override
    public boolean canRedo() {
        return canRedo;
    }

    @Override
    public void attachView(View view) {
        // The view must be a TrimSmearView; any other type throws ClassCastException.
        smearView = (TrimSmearView) view;
    }

    private void ensureWigLayer() {
        if (wigLayer == null) {
            wigLayer = new NoseTransform(context);
            bindWigCallback();
        }
    }


    private void bindWigCallback() {
        wigLayer.setTouchHandler(new Sticker.AbsStickerTouchHandler() {
            @Override
            public void onDelete(Sticker sticker) {
                // A user delete clears the saved wig selection, the progress and selectedIndex,
                // then removes the wig with a redraw and keep=true.
                MakeupStatus.WigStatus.sCurSelectWigPos = -1;
                MakeupStatus.WigStatus.sCurWigProgress = 100;
                selectedIndex = -1;
                removeWig(true, true);
            }
        });
    }

    public void setReleased(boolean released) {
        this.released = released;
    }

    /**
     * When set, the next render finish releases the renderer after its bitmap has been delivered.
     */
    private boolean released = false;

    private void initRenderer() {
        if (renderer == null) {
            // Without a usable current bitmap, the wig at index 0 is used; if that is missing too,
            // no renderer is built, and the callers that check for null skip rendering.
            if (wigBitmap == null || wigBitmap.isRecycled()) {
                wigBitmap = wigLoader.getWig(0);
            }
            if (wigBitmap == null) {
                return;
            }
            // The renderer gets the source plus a mutable ARGB_8888 copy that Bitmap.copy
            // allocates.
            renderer = new ImageRenderer(wigBitmap, wigBitmap.copy(Bitmap.Config.ARGB_8888, true));
            renderer.setFilter(colorFilter);
            renderer.setRenderListener(new ImageRenderer.RenderListener() {
                @Override
                public void onRenderFinished(Bitmap bitmap) {
                    // Every finished render, whether from a selection, a colour change or a
                    // stroke, goes onto the layer and redraws the panel, as long as the layer
                    // still exists.
                    if (wigLayer != null && bitmap != null) {
                        wigLayer.setBitmap(bitmap);
                        panel.addSticker(layerManager, false);
                    }
                    if (released) {
                        if (renderer != null) {
                            renderer.release();
                        }
                    }
                }

                @Override
                public void onRenderStart() {

                }
            });
        }
    }


    private void releaseWigLayer() {
        if (wigLayer != null) {
            wigLayer.setTouchHandler((Sticker.AbsStickerTouchHandler) null);
            wigLayer = null;
        }
    }

    // 将触摸坐标转换为贴纸内的相对坐标
    private float[] mapTouchPoint(float x, float y) {
        // The point stays (0, 0) when the layer has no usable bitmap.
        float[] point = new float[2];
        StickerInfo layerInfo = wigLayer.getRenderer();
        Bitmap layerBitmap = layerInfo.getBitmap();
        if (layerBitmap == null || layerBitmap.isRecycled()) {
            return point;
        }
        // Touch coordinates are first scaled by ImageScale into image space.
        float[] touchPoint = new float[]{x * ImageScale.scaleX, y * ImageScale.scaleY};
        Matrix layerMatrix = layerInfo.getMatrix();
        Matrix viewMatrix = layerInfo.getViewMatrix();
        // The layer's full transform is an optional mirror, then the layer matrix, then the view
        // matrix.
        Matrix changeMatrix = new Matrix();
        if (layerInfo.isMirrored()) {
            // The mirror flips x about the bitmap centre; for a 300 by 200 bitmap the pivot is
            // (150, 100).
            changeMatrix.setScale(-1, 1, layerBitmap.getWidth() >> 1, layerBitmap.getHeight() >> 1);
        }
        changeMatrix.postConcat(layerMatrix);
        changeMatrix.postConcat(viewMatrix);

        // Mapping the origin and two corners gives the layer's on-screen rotation, width and
        // height.
        float[] src = new float[]{0, 0};
        float[] right = new float[]{layerBitmap.getWidth(), layerBitmap.getHeight()};
        float[] top = new float[]{layerBitmap.getWidth(), 0};
        changeMatrix.mapPoints(src, src);
        changeMatrix.mapPoints(right, right);
        changeMatrix.mapPoints(top, top);
        float angle = MathUtil.getAngle(top, new float[]{top[0], src[1]}, src);
        float w = MathUtil.distance(src, top);
        float h = MathUtil.distance(top, right);
        // Any angle outside -360 to 360, including NaN, skips the rotation; otherwise the touch is
        // rotated about the mapped origin to undo the layer's tilt.
        if (angle >= -360 && angle <= 360) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle, src[0], src[1]);
            matrix.mapPoints(touchPoint, touchPoint);
        }
        // The offset is divided by the mapped size. Example: with ImageScale at 1, no rotation, a
        // layer origin at (100, 50) and a size of 200 by 100, a touch at (150, 100) gives (0.25,
        // 0.5).
        point[0] = (touchPoint[0] - src[0]) / w;
        point[1] = (touchPoint[1] - src[1]) / h;
        return point;

    }
}
