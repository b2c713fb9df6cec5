/*
 * Drives the strength of an under-eye filter held in the shared makeup filter group from progress
 * events, and redraws the preview when a change finishes. start must run first. It either reuses a
 * filter of that type already in the group or asks MakeupEffects for a new one, which arrives
 * later through a callback. actionChangeProgress adds the filter to the group on the first real
 * progress value and sets its mix coefficient. When the change finishes, it calls updateView,
 * which caches the filter chain and hands either the chain or the lone filter to the view.
 */
package com.miribex.libmakeup.control;

import android.content.Context;

import com.miribex.libbeautycommon.callback.action.ProgressListener;
import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.filter.FilterChain;
import com.miribex.libbeautycommon.listener.Lifecycle;
import com.miribex.libbeautycommon.view.BlushView;
import com.miribex.libmakeup.brow.MakeupEffects;
import com.miribex.libmakeup.brow.MakeupFilterGroup;
import com.miribex.libmakeup.brow.UnderEyeFilter;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class ContourMakeupController implements ProgressListener, Lifecycle {

    private BlushView controlView;
    /**
     * True once the filter is part of the shared group, whether start found it there or
     * actionChangeProgress added it. This keeps the filter from being added twice.
     */
    private boolean applied = false;
    private UnderEyeFilter contourFilter;
    private MakeupFilterGroup filterManager;
    private Context context;
    /**
     * Cached chain used for rendering; null means updateView must fetch it again.
     */
    private FilterChain filterState;
    private BeautyData dataStore;

    public ContourMakeupController(Context context, BlushView controlView) {
        this.context = context;
        this.controlView = controlView;
        dataStore = BeautyData.getInstance();
    }

    @Override
    public void start() {
        filterManager = MakeupFilterGroup.SingletonHolder.getInstance();
        GPUImageFilter gpuImageFilter = filterManager.getFilterByType(UnderEyeFilter.class);
        if (null != gpuImageFilter && gpuImageFilter instanceof UnderEyeFilter) {
            contourFilter = (UnderEyeFilter) gpuImageFilter;
            applied = true;
        } else {
            // the filter is delivered through a callback
            MakeupEffects.createWipeBlackEffect(context, new MakeupEffects.FilterCallback<UnderEyeFilter>() {
                @Override
                public void onFiltered(UnderEyeFilter filter) {
                    contourFilter = filter;
                }
            });
        }
    }

    @Override
    public void actionChangeProgress(boolean isFinish, int... params) {
        // Progress that arrives before the callback has delivered a new filter is dropped.
        if (contourFilter == null) {
            return;
        }
        // -1 resets the strength to zero
        if (params[0] == -1) {
            // Zeroing does not add the filter to the group, so a reset before any other progress
            // leaves the group unchanged.
            contourFilter.setMixCoef(0.0f);
            if (isFinish) {
                updateView();
            }
            return;
        }
        if (!applied) {
            applied = true;
            filterManager.addFilter(contourFilter);
            filterState = null;
        }
        // The progress value is passed through mapProgress with bounds 0 and 1 before it becomes
        // the mix coefficient.
        contourFilter.setMixCoef(MathUtil.mapProgress(params[0], 0.0f, 1.0f));
        if (isFinish) {
            updateView();
        }
    }

    @Override
    public void destroy() {

    }

    private void updateView() {
        // The chain is looked up again after the filter is added, and reused for every later refresh.
        if (filterState == null) {
            filterState = filterManager.filtersFrom(contourFilter);
        }
        if (filterState.isEmpty()) {
            controlView.renderFilter(contourFilter);
        } else {
            controlView.renderFilter(filterState);
        }
    }

}
