/*
 * Controls the lipstick effect. start reuses the LipstickFilter already in the shared
 * MakeupFilterGroup or creates one, then sets its ratio from the saved progress. A palette
 * selection adds the filter to the group once and sets its colour, a progress change sets only the
 * ratio, and -1 removes the filter. The display renders the chain starting at the lipstick filter,
 * built on the first display and then reused.
 */
package com.miribex.libmakeup.control;

import android.content.Context;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.filter.FilterChain;
import com.miribex.libbeautycommon.listener.ControllerContract;
import com.miribex.libbeautycommon.view.BlushView;
import com.miribex.libmakeup.brow.LipstickFilter;
import com.miribex.libmakeup.brow.MakeupEffects;
import com.miribex.libmakeup.brow.MakeupFilterGroup;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.material.ColorPalette;
import com.miribex.libmakeup.material.PaletteColors;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class LipstickAction implements ControllerContract {
    private Context context;
    private BlushView panel;
    private LipstickFilter lipstickFilter;
    private PaletteColors colorProvider;
    private MakeupFilterGroup filterManager;
    private FilterChain filterGroup;
    /**
     * Tracks membership in the manager so the filter is added only once.
     */
    private boolean applied = false;

    public LipstickAction(Context context, BlushView panel, BeautyData dataSource) {
        this.context = context;
        this.panel = panel;
    }

    public void start() {
        colorProvider = new ColorPalette();
        filterManager = MakeupFilterGroup.SingletonHolder.getInstance();
        GPUImageFilter filter = filterManager.getFilterByType(LipstickFilter.class);
        if (filter != null && filter instanceof LipstickFilter) {
            lipstickFilter = (LipstickFilter) filter;
            applied = true;
            panel.setEffectActive( true);
        } else {
            lipstickFilter = MakeupEffects.createLipstickEffect(context);
        }
        // The ratio uses the full 0 to 1 range.
        lipstickFilter.setRatio(MathUtil.mapProgress(MakeupStatus.LipStickStatus.sCurLipstickColorProgress, 0f, 1f));
    }

    @Override
    public void destroy() {

    }

    public void actionSelect(boolean readyToUpdate, int... args) {
        // -1 removes every LipstickFilter and renders the filters after it, or null when none
        // remain.
        if (args[0] == -1) {
            applied = false;
            panel.setEffectActive( false);
            filterManager.removeFilterByType(LipstickFilter.class);
            if (readyToUpdate) {
                FilterChain chain = filterManager.filtersAfter(lipstickFilter);
                if (chain.isEmpty()) {
                    panel.renderFilter( null);
                } else {
                    panel.renderFilter( chain);
                }
            }
            return;
        }
        float[] newColor = colorProvider.getGPUColor(args[0]);
        // An index without a colour is ignored, and the filter is not added.
        if (newColor == null) {
            return;
        }
        if (!applied) {
            applied = true;
            panel.setEffectActive( true);
            filterManager.addFilter(lipstickFilter);
        }
        lipstickFilter.setLipstickColor(newColor);
        if (readyToUpdate) {
            updateDisplay();
        }
    }

    public void actionChangeProgress(boolean readyToUpdated, int... args) {
        // Changes only the filter's ratio; it does not add the filter to the manager.
        lipstickFilter.setRatio(MathUtil.mapProgress(args[0], 0f, 1f));
        if (readyToUpdated) {
            updateDisplay();
        }
    }

    private void updateDisplay() {
        // The chain is built on the first display and reused by every later one.
        if (filterGroup == null) {
            filterGroup = filterManager.filtersFrom(lipstickFilter);
        }
        if (filterGroup.isEmpty()) {
            panel.renderFilter( lipstickFilter);
        } else {
            panel.renderFilter( filterGroup);
        }
    }
}
