/*
 * Controls face contouring with a StereoFaceFilter, reusing the one already in the shared
 * MakeupFilterGroup or creating one. A selection whose material has both contour and highlight
 * maps adds the filter once and installs mask generators that load those maps on demand. Progress
 * drives the shadow and highlight ratios from one value with different ceilings, 0.7 and 1. The
 * display renders the chain from this filter onward, built on the first display and then reused.
 */
package com.miribex.libmakeup.control;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.filter.FilterChain;
import com.miribex.libbeautycommon.listener.ControllerContract;
import com.miribex.libbeautycommon.mask.MaskGenerator;
import com.miribex.libbeautycommon.view.BlushView;
import com.miribex.libmakeup.brow.MakeupEffects;
import com.miribex.libmakeup.brow.MakeupFilterGroup;
import com.miribex.libmakeup.brow.StereoFaceFilter;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.material.ContourMaterialProvider;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class StereoFaceAction implements ControllerContract {
    private Context context;
    private BlushView panel;
    private StereoFaceFilter stereoFilter;
    private MakeupFilterGroup filterManager;
    private FilterChain filterGroup;
    private ContourMaterialProvider stereoFaceProvider;
    /**
     * Tracks membership in the manager so the filter is added only once.
     */
    private boolean applied = false;

    public StereoFaceAction(Context context, BlushView panel) {
        this.context = context;
        this.panel = panel;
    }

    public void start() {
        stereoFaceProvider = new ContourMaterialProvider(context);
        filterManager = MakeupFilterGroup.SingletonHolder.getInstance();
        GPUImageFilter filter = filterManager.getFilterByType(StereoFaceFilter.class);
        if (filter != null && filter instanceof StereoFaceFilter) {
            stereoFilter = (StereoFaceFilter) filter;
            applied = true;
            panel.setEffectActive( true);
        } else {
            stereoFilter = MakeupEffects.createSkinSmooth(context);
        }
        // One saved progress feeds both ratios; the shadow is capped at 0.7 and the highlight at
        // 1.
        stereoFilter.setShadowRatio(MathUtil.mapProgress(MakeupStatus.StereoFaceStatus.sCurStereoFaceProgress, 0f, 0.7f));
        stereoFilter.setHighLightRatio(MathUtil.mapProgress(MakeupStatus.StereoFaceStatus.sCurStereoFaceProgress, 0f, 1f));
    }

    @Override
    public void destroy() {

    }

    /**
     * args is final because the mask generators below capture it.
     */
    public void actionSelect(boolean readyToUpdate, final int... args) {
        // -1 removes every StereoFaceFilter and renders the filters after it, or null when none
        // remain.
        if (args[0] == -1) {
            applied = false;
            panel.setEffectActive( false);
            filterManager.removeFilterByType(StereoFaceFilter.class);
            if (readyToUpdate) {
                FilterChain chain = filterManager.filtersAfter(stereoFilter);
                if (chain.isEmpty()) {
                    panel.renderFilter( null);
                } else {
                    panel.renderFilter( chain);
                }
            }
            return;
        }
        // Materials without both maps are ignored, and the filter is not added.
        if (!stereoFaceProvider.hasContourAndHighlight(args[0])) {
            return;
        }
        if (!applied) {
            applied = true;
            panel.setEffectActive( true);
            filterManager.addFilter(stereoFilter);
        }
        // The generators read args[0] only when the filter asks for a bitmap, so no map is loaded
        // at this point.
        stereoFilter.setContourMask(new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                return stereoFaceProvider.getBitmap(args[0]);
            }
        });
        stereoFilter.setHighlightMask(new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                return stereoFaceProvider.getHighlightBitmap(args[0]);
            }
        });
        if (readyToUpdate) {
            updateDisplay();
        }
    }

    public void actionChangeProgress(boolean readyToUpdated, int... args) {
        // For example, progress 100 at full scale gives a shadow ratio of 0.7 and a highlight
        // ratio of 1.
        stereoFilter.setShadowRatio(MathUtil.mapProgress(args[0], 0f, 0.7f));
        stereoFilter.setHighLightRatio(MathUtil.mapProgress(args[0], 0f, 1f));
        if (readyToUpdated) {
            updateDisplay();
        }
    }

    private void updateDisplay() {
        // The chain is built on the first display and reused by every later one.
        if (filterGroup == null) {
            filterGroup = filterManager.filtersFrom(stereoFilter);
        }
        if (filterGroup.isEmpty()) {
            panel.renderFilter( stereoFilter);
        } else {
            panel.renderFilter( filterGroup);
        }
    }

}
