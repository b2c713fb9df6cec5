/*
 * Controls the foundation makeup and the smear panel that paints where it applies. start reuses
 * the FoundationFilter already in the shared MakeupFilterGroup or creates one, sets its ratio from
 * the saved progress, and builds a MaskPainter over a copy of the filter's mask. Colour selection
 * and progress add the filter to the group once, tracked by applied, then push a new colour or
 * ratio; updateDisplay renders the chain from this filter onward. Painted strokes return through
 * the painter's callback into the filter, and cancel restores the mask saved by the last
 * prepareMask. start must run before the other calls.
 */
package com.miribex.libmakeup.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.filter.FilterChain;
import com.miribex.libbeautycommon.listener.AbstractTouchController;
import com.miribex.libbeautycommon.mask.MaskPainter;
import com.miribex.libbeautycommon.mask.MaskView;
import com.miribex.libbeautycommon.view.BlushView;
import com.miribex.libmakeup.brow.FoundationFilter;
import com.miribex.libmakeup.brow.MakeupEffects;
import com.miribex.libmakeup.brow.MakeupFilterGroup;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.material.LightColorPalette;
import com.miribex.libmakeup.material.PaletteColors;
import com.miribex.libmakeup.view.TrimSmearView;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class FoundationAction extends AbstractTouchController {
    private Context context;
    private BlushView panel;
    private MaskView maskSource;
    private FoundationFilter foundationFilter;
    private PaletteColors colorProvider;
    private MakeupFilterGroup filterManager;
    private FilterChain filterGroup;
    /**
     * Mirrors whether foundationFilter is in the manager, so the filter is never added twice.
     */
    private boolean applied = false;
    /**
     * Mask the filter held when prepareMask last ran; cancel and onShow put it back.
     */
    private Bitmap sourceBitmap;

    public FoundationAction(Context context, BlushView panel) {
        this.context = context;
        this.panel = panel;
    }

    @Override
    public void onShow() {
        // Restores the saved mask before drawing, so the panel opens from the last kept state.
        foundationFilter.setBitmap( sourceBitmap);
        updateDisplay();
        // A new painter replaces the previous one and starts from the filter's current mask.
        prepareMask();
        panel.startSmear( foundationFilter, null);
    }

    @Override
    public void onHide() {
        // Re-reading the mask here makes sourceBitmap the latest painted or restored mask for the
        // next cancel.
        prepareMask();
        panel.stopSmear( foundationFilter, null);
    }

    @Override
    public void cancel() {
        // Puts back the mask the filter held when the trim panel opened; onHide rebuilds the painter.
        foundationFilter.setBitmap(sourceBitmap);
        updateDisplay();
        panel.onTrimDiscarded(foundationFilter, null);
    }

    @Override
    public void confirm() {
        // Each stroke already reached the filter, so the painted mask is kept as it is.
        panel.onTrimApplied(foundationFilter, null);
    }

    /**
     * args[0] is -1 to remove the foundation or a palette index to pick a colour. For example {-1}
     * removes every FoundationFilter and renders the filters after it, or null when none remain.
     */
    public void actionSelect(boolean readyToUpdated, int... args) {
        if (args[0] == -1) {
            filterManager.removeFilterByType(FoundationFilter.class);
            applied = false;
            panel.setEffectActive( false);
            if (readyToUpdated) {
                FilterChain chain = filterManager.filtersAfter(foundationFilter);
                if (chain.isEmpty()) {
                    panel.renderFilter( null);
                } else {
                    panel.renderFilter( chain);
                }
            }
            return;
        }
        float[] newColor = colorProvider.getGPUColor(args[0]);
        // An index with no colour changes nothing, and the filter is not added.
        if (newColor == null) {
            return;
        }
        if (!applied) {
            filterManager.addFilter(foundationFilter);
            applied = true;
            panel.setEffectActive( true);
        }
        foundationFilter.setFoundationColor(newColor);
        if (readyToUpdated) {
            updateDisplay();
        }
    }

    public void start() {
        colorProvider = new LightColorPalette();
        filterManager = MakeupFilterGroup.SingletonHolder.getInstance();
        // Reusing the stored filter keeps its colour and mask when the panel reopens.
        GPUImageFilter filter = filterManager.getFilterByType(FoundationFilter.class);
        if (filter != null && filter instanceof FoundationFilter) {
            foundationFilter = (FoundationFilter) filter;
            applied = true;
            panel.setEffectActive( true);
        } else {
            foundationFilter = MakeupEffects.createFoundationSmear(context);
        }
        // The foundation ratio tops out at 0.15, far below the other effects.
        foundationFilter.setRatio(MathUtil.mapProgress(MakeupStatus.FoundationStatus.sCurFoundationProgress, 0f, 0.15f));
        prepareMask();
    }

    @Override
    public void actionChangeProgress(boolean readyToUpdated, int... args) {
        // A progress change alone also adds the filter, but unlike actionSelect it does not call
        // setEffectActive.
        if (!applied) {
            filterManager.addFilter(foundationFilter);
            applied = true;
        }
        // -2 means keep the ratio. For example {-2, x, 150} only sets the scale to 1.5, and
        // args[1] is never read.
        if (args[0] != -2) {
            foundationFilter.setRatio(MathUtil.mapProgress(args[0], 0f, 0.15f));
            if (readyToUpdated) {
                updateDisplay();
            }
        }
        if (args.length > 2 && args[2] != -2) {
            setScale(args[2] / 100f);
        }
    }

    @Override
    protected MaskView getTarget() {
        return maskSource;
    }

    private void prepareMask() {
        sourceBitmap = foundationFilter.getBitmap();
        // A mutable ARGB_4444 copy is painted on, leaving the filter's bitmap untouched so cancel
        // can restore it.
        Bitmap bitmap = sourceBitmap.copy(android.graphics.Bitmap.Config.ARGB_4444, true);
        maskSource = new MaskPainter(context, bitmap);
        maskSource.setCallback(new MaskView.BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                foundationFilter.setBitmap( bitmap);
                updateDisplay();
                trimView.updateUndoRedo();
            }
        });
    }

    @Override
    public boolean canUndo() {
        return maskSource.canUndo();
    }

    @Override
    public boolean canRedo() {
        return maskSource.canRedo();
    }

    /**
     * Set by attachView; the cast requires the attached view to be a TrimSmearView.
     */
    private TrimSmearView trimView;
    @Override
    public void attachView( View view) {
        trimView = (TrimSmearView) view;
    }


    private void updateDisplay() {
        // The chain is rebuilt from the filter manager on every display.
        filterGroup = filterManager.filtersFrom(foundationFilter);
        // With no filters after it, the foundation filter is rendered alone.
        if (filterGroup.isEmpty()) {
            panel.renderFilter( foundationFilter);
        } else {
            panel.renderFilter( filterGroup);
        }
    }

    @Override
    public void destroy() {

    }
}
