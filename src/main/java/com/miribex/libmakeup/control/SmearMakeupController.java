/*
 * Lets the user tint a masked area with a hair-colour filter from the shared makeup filter group
 * and paint that mask by touch. start must run first. It reuses the group's filter or builds one
 * with a blend factor of 0.8 and an intensity of 0.25, then builds a brush editor over a copy of
 * the current mask and keeps that mask as the reset point. The editor's callback feeds each
 * painted bitmap back into the filter, refreshes the preview and updates the attached view's undo
 * and redo state. confirm and cancel both rebuild the editor, and cancel first restores the bitmap
 * captured when editing began. Selection events change the colour or remove the filter, and
 * progress events change intensity, blend factor or scale.
 */
package com.miribex.libmakeup.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.data.FeatureToggles;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.filter.FilterChain;
import com.miribex.libbeautycommon.listener.AbstractTouchController;
import com.miribex.libbeautycommon.mask.BrushEditor;
import com.miribex.libbeautycommon.mask.MaskView;
import com.miribex.libbeautycommon.view.BlushView;
import com.miribex.libmakeup.brow.HairColorEffect;
import com.miribex.libmakeup.brow.MakeupEffects;
import com.miribex.libmakeup.brow.MakeupFilterGroup;
import com.miribex.libmakeup.material.HairColorPalette;
import com.miribex.libmakeup.material.PaletteColors;
import com.miribex.libmakeup.view.TrimSmearView;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class SmearMakeupController extends AbstractTouchController {

    private BlushView controlView;
    private boolean applied = false;
    private FilterChain filterState;
    private Context context;
    private PaletteColors colorProvider;
    private HairColorEffect smearFilter;
    private MakeupFilterGroup filterManager;
    private BrushEditor maskHelper;
    /**
     * originalBitmap is the mask captured by the latest prepareMask and is what cancel restores.
     * backupBitmap is the mask captured once in start and is what resetBitmap restores.
     */
    private Bitmap originalBitmap, backupBitmap;
    private TrimSmearView smearView;

    public SmearMakeupController(Context context, BlushView controlView) {
        this.context = context;
        this.controlView = controlView;
    }

    public void resetBitmap() {
        // Skipped when no mask was captured at start or when that bitmap has been recycled.
        if (backupBitmap != null && !backupBitmap.isRecycled()) {
            smearFilter.setBitmap(backupBitmap);
            refreshFilter();
        }
    }

    @Override
    public void cancel() {
        // restore the mask captured when editing began
        smearFilter.setBitmap(originalBitmap);
        refreshFilter();
        // Rebuilding after the restore makes the editor paint on the restored mask and recaptures
        // it as the new cancel point.
        prepareMask();
        controlView.onTrimDiscarded(smearFilter, null);
    }

    @Override
    public void confirm() {
        // Rebuilding from the confirmed bitmap makes it the point a later cancel returns to.
        prepareMask();
        controlView.onTrimApplied(smearFilter, null);
    }

    @Override
    public void onShow() {
        controlView.startSmear(smearFilter, null);
    }

    @Override
    public void onHide() {
        controlView.stopSmear(smearFilter, null);
    }

    @Override
    public void start() {
        filterManager = MakeupFilterGroup.SingletonHolder.getInstance();
        GPUImageFilter gpuImageFilter = filterManager.getFilterByType(HairColorEffect.class);
        colorProvider = new HairColorPalette();
        if (null != gpuImageFilter && gpuImageFilter instanceof HairColorEffect) {
            smearFilter = (HairColorEffect) gpuImageFilter;
            applied = true;
            controlView.setEffectActive(true);
        } else {
            smearFilter = MakeupEffects.createHairColor(context);
            smearFilter.setBlendFactor(0.8f);
            smearFilter.setIntensity(0.25f);
        }
        prepareMask();
        backupBitmap = smearFilter.getBitmap();
    }

    @Override
    public void actionSelect(boolean isFinish, int... params) {
        // A value of -2 means no change, so the method returns before any other step.
        if (params[0] == -2) {
            return;
        }
        // -1 removes the effect when removal is enabled
        if (params[0] == -1) {
            // With removal disabled, -1 is ignored rather than treated as a colour index.
            if (FeatureToggles.enabled) {
                applied = false;
                controlView.setEffectActive(false);
                filterManager.removeFilterByType(HairColorEffect.class);
                if (isFinish) {
                    FilterChain rem = filterManager.filtersAfter(smearFilter);
                    if (rem.isEmpty()) {
                        controlView.renderFilter(null);
                    } else {
                        controlView.renderFilter(rem);
                    }
                }
            }
            return;
        }
        float[] colors = colorProvider.getGPUColor(params[0]);
        // A palette index with no colour leaves both the filter and the group as they are.
        if (colors == null) {
            return;
        }
        if (!applied) {
            applied = true;
            controlView.setEffectActive(true);
            filterManager.addFilter(smearFilter);
        }
        smearFilter.setColor(colors);
        if (isFinish) {
            refreshFilter();
        }
    }

    @Override
    public void actionChangeProgress(boolean isFinish, int... params) {
        // a third value is a scale in percent and takes precedence
        if (params.length > 2 && params[2] != -2) {
            setScale(params[2] / 100f);
        } else {
            // A value of -2 in params[0] or params[1] leaves intensity or blend factor unchanged,
            // so one slider can move without the other.
            if (params[0] != -2) {
                smearFilter.setIntensity(MathUtil.mapProgress(params[0], 0.0f, 1.0f));
            }
            if (params.length > 1 && params[1] != -2) {
                smearFilter.setBlendFactor(MathUtil.mapProgress(params[1], 0.0f, 1.0f));
            }
            if (isFinish) {
                refreshFilter();
            }
        }
    }

    @Override
    protected MaskView getTarget() {
        // Returns whichever editor prepareMask built last, so the target changes after confirm and
        // cancel.
        return maskHelper;
    }

    private void prepareMask() {
        originalBitmap = smearFilter.getBitmap();
        if (originalBitmap == null) {
            // When the filter has no mask yet, the editor starts from the shared face bitmap.
            originalBitmap = BitmapHolder.faceBitmap;
        }
        // The editor paints on a mutable ARGB_8888 copy, so originalBitmap stays as captured for
        // cancel().
        Bitmap copyBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        maskHelper = new BrushEditor(context, copyBitmap);
        maskHelper.setCallback(new MaskView.BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap result) {
                // smearView is used here, so attachView must have been called before the editor
                // produces a bitmap.
                smearFilter.setBitmap(result);
                refreshFilter();
                smearView.updateUndoRedo();
            }
        });
    }

    @Override
    public boolean canUndo() {
        return maskHelper.canUndo();
    }

    @Override
    public boolean canRedo() {
        return maskHelper.canRedo();
    }

    @Override
    public void attachView(View view) {
        this.smearView = (TrimSmearView) view;
    }

    @Override
    public void destroy() {

    }

    private void refreshFilter() {
        if (null == filterState) {
            // The chain is fetched once; an empty chain renders the hair-colour filter alone.
            filterState = filterManager.filtersFrom(smearFilter);
        }
        if (filterState.isEmpty()) {
            controlView.renderFilter(smearFilter);
        } else {
            controlView.renderFilter(filterState);
        }
    }

}
