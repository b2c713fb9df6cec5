/*
 * Controls one GPU gloss-reduction filter inside the shared MakeupFilterGroup from a single
 * progress value. start adopts the group's existing GlossReductionEffect, or creates a detached
 * one. The first real progress value adds the filter to the group. Previews go to the panel
 * through applyToView, which renders either the filter alone or the chain built around it.
 */
package com.miribex.libmakeup.control;

import android.content.Context;

import com.miribex.libbeautycommon.listener.Lifecycle;
import com.miribex.libbeautycommon.callback.action.ProgressListener;
import com.miribex.libbeautycommon.filter.FilterChain;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.view.BlushView;
import com.miribex.libmakeup.brow.GlossReductionEffect;
import com.miribex.libmakeup.brow.MakeupEffects;
import com.miribex.libmakeup.brow.MakeupFilterGroup;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class SkinToneController implements ProgressListener, Lifecycle {
    /**
     * Chain from filtersFrom for layerFilter; null makes applyToView fetch it again.
     */
    private FilterChain filterState;
    private GlossReductionEffect layerFilter;
    private MakeupFilterGroup filterManager;
    private Context context;
    private BlushView panel;
    /**
     * True once layerFilter is in filterManager, either found there by start or added by the first
     * progress value.
     */
    private boolean filterAttached = false;

    public SkinToneController(Context context, BlushView panel) {
        this.context = context;
        this.panel = panel;
    }

    @Override
    public void start() {
        filterManager = MakeupFilterGroup.SingletonHolder.getInstance();
        GPUImageFilter filter = filterManager.getFilterByType(GlossReductionEffect.class);
        if (filter != null && filter instanceof GlossReductionEffect) {
            layerFilter = (GlossReductionEffect) filter;
            filterAttached = true;
        } else {
            layerFilter = MakeupEffects.createGlossReduction(context);
        }

    }

    /**
     * start must have run, because layerFilter is used without a null check.
     */
    @Override
    public void actionChangeProgress(boolean temporary, int... params) {
        // -1 sets intensity to 0 but leaves the filter in the group, so a later value needs no
        // re-add.
        if (params[0] == -1) {
            layerFilter.setIntensity(0);
            if (temporary) {
                applyToView();
            }
            return;
        }
        if (!filterAttached) {
            filterAttached = true;
            filterManager.addFilter(layerFilter);
            // A chain fetched earlier may have been built while the filter was outside the group.
            filterState = null;
        }
        // The progress is mapped by mapProgress into the intensity range 0 to 0.34.
        layerFilter.setIntensity(MathUtil.mapProgress(params[0], 0, 0.34f));
        if (temporary) {
            applyToView();
        }
    }

    private void applyToView() {
        // The filtersFrom result is cached until the filter is added, then looked up again.
        if (filterState == null) {
            filterState = filterManager.filtersFrom(layerFilter);
        }
        // A single-filter chain renders just layerFilter; otherwise the whole chain is sent to the
        // panel.
        if (filterState.isSingleFilter()) {
            panel.renderFilter(layerFilter);
        } else {
            panel.renderFilter(filterState);
        }
    }

    @Override
    public void destroy() {
    }
}
