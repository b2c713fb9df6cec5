/*
 * Controls the ratio of a nose-shadow filter in the shared makeup filter group from progress
 * events. start either reuses a filter of that type already in the group or builds one right away
 * through MakeupEffects, so start must run before any progress call. The first progress value
 * other than -1 adds the filter to the group. Each value sets the ratio, and a finished change
 * redraws the preview through updateView.
 */
package com.miribex.libmakeup.control;

import android.content.Context;

import com.miribex.libbeautycommon.callback.action.ProgressListener;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.filter.FilterChain;
import com.miribex.libbeautycommon.listener.Lifecycle;
import com.miribex.libbeautycommon.view.BlushView;
import com.miribex.libmakeup.brow.FaceRatioFilter;
import com.miribex.libmakeup.brow.MakeupEffects;
import com.miribex.libmakeup.brow.MakeupFilterGroup;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class EffectMakeupController implements ProgressListener, Lifecycle {

    /**
     * Set when the filter is already in the group, so actionChangeProgress adds it only once.
     */
    private boolean applied = false;
    private FaceRatioFilter effectFilter;
    private FilterChain filterState;
    private MakeupFilterGroup filterManager;
    private Context context;
    private BlushView controlView;

    public EffectMakeupController(Context context, BlushView controlView) {
        this.context = context;
        this.controlView = controlView;
    }

    @Override
    public void start() {
        filterManager = MakeupFilterGroup.SingletonHolder.getInstance();
        GPUImageFilter gpuImageFilter = filterManager.getFilterByType(FaceRatioFilter.class);
        if (null != gpuImageFilter && gpuImageFilter instanceof FaceRatioFilter) {
            effectFilter = (FaceRatioFilter) gpuImageFilter;
            applied = true;
        } else {
            effectFilter = MakeupEffects.createNoseShadow(context);
        }
    }

    @Override
    public void actionChangeProgress(boolean isFinish, int... params) {
        // -1 resets the strength to zero
        if (params[0] == -1) {
            // A reset leaves group membership as it is, so a filter not yet added stays out.
            effectFilter.setRatio(0f);
            if (isFinish) {
                updateView();
            }
            return;
        }
        if (!applied) {
            applied = true;
            filterManager.addFilter(effectFilter);
            filterState = null;
        }
        // The bounds 0 and 0.11 passed to mapProgress keep the ratio to a small fraction, unlike
        // the 0 and 1 used for the mix coefficients in the eyelid, eyeline and contour
        // controllers.
        effectFilter.setRatio(MathUtil.mapProgress(params[0], 0.0f, 0.11f));
        if (isFinish) {
            updateView();
        }
    }

    @Override
    public void destroy() {

    }

    private void updateView() {
        if (null == filterState) {
            // The chain is looked up again after the filter is added, and reused for every later refresh.
            filterState = filterManager.filtersFrom(effectFilter);
        }
        // An empty chain means only this filter is shown; otherwise the whole chain is rendered.
        if (filterState.isEmpty()) {
            controlView.renderFilter(effectFilter);
        } else {
            controlView.renderFilter(filterState);
        }
    }

}
