/*
 * Applies an eyeshadow mask through a filter in the shared makeup filter group, driven by
 * selection and progress events. start must run first: it creates the eyeshadow mask source,
 * reuses the group's eyeshadow filter or builds one through MakeupEffects, and sets the mix
 * coefficient from the saved eyeshadow progress in MakeupStatus. actionSelect either removes the
 * filter, or sets a new mask and makes sure the filter is in the group. actionChangeProgress
 * changes the mix coefficient. A finished change redraws the preview through updateView.
 */
package com.miribex.libmakeup.control;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libbeautycommon.data.FeatureToggles;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.filter.FilterChain;
import com.miribex.libbeautycommon.listener.ControllerContract;
import com.miribex.libbeautycommon.mask.MaskGenerator;
import com.miribex.libbeautycommon.view.BlushView;
import com.miribex.libmakeup.brow.EyeShadowFilter;
import com.miribex.libmakeup.brow.MakeupEffects;
import com.miribex.libmakeup.brow.MakeupFilterGroup;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.material.EyeshadowResSource;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class EyeshadowMakeupController implements ControllerContract {

    private BlushView controlView;
    /**
     * Kept in step with the view's active flag. start sets it for a reused filter, and
     * actionSelect sets it when it adds the filter.
     */
    private boolean applied = false;
    private EyeShadowFilter eyeshadowFilter;
    private EyeshadowResSource maskProvider;
    private MakeupFilterGroup filterManager;
    private Context context;
    private FilterChain filterState;

    public EyeshadowMakeupController(Context context, BlushView controlView) {
        this.context = context;
        this.controlView = controlView;
    }

    @Override
    public void start() {
        maskProvider = new EyeshadowResSource(context);
        filterManager = MakeupFilterGroup.SingletonHolder.getInstance();
        GPUImageFilter gpuImageFilter = filterManager.getFilterByType(EyeShadowFilter.class);
        if (null != gpuImageFilter && gpuImageFilter instanceof EyeShadowFilter) {
            eyeshadowFilter = (EyeShadowFilter) gpuImageFilter;
            applied = true;
            controlView.setEffectActive(true);
        } else {
            eyeshadowFilter = MakeupEffects.createEyebrowEffect(context);
        }
        eyeshadowFilter.setMixCoef(MathUtil.mapProgress(MakeupStatus.EyeShadowStatus.sCurEyeshadowProgress, 0.0f, 1.0f));
    }

    @Override
    public void actionSelect(boolean isFinish, int... params) {
        // -1 removes the effect (when removal is enabled), -2 keeps the current mask
        if (params[0] == -1 && FeatureToggles.enabled) {
            applied = false;
            controlView.setEffectActive(false);
            filterManager.removeFilterByType(EyeShadowFilter.class);
            if (isFinish) {
                // The remaining chain is looked up after removal; when it is empty, null is
                // rendered to clear the preview.
                FilterChain rem = filterManager.filtersAfter(eyeshadowFilter);
                if (rem.isEmpty()) {
                    controlView.renderFilter(null);
                } else {
                    controlView.renderFilter(rem);
                }
            }
            return;
        }
        if (params[0] != -2) {
            // An index the mask source does not report as selected ends the call without adding
            // the filter.
            if (!maskProvider.isSelected(params[0])) {
                return;
            }
            // The bitmap is produced lazily: the generator reads the captured params[0] only when
            // the filter requests the mask.
            eyeshadowFilter.setMaskGenerator(new MaskGenerator() {
                @Override
                public Bitmap generateBitmap() {
                    return maskProvider.getBitmap(params[0]);
                }
            });
        }
        // Unlike the eyelid and eyeline controllers, any value other than an unselected index or a
        // removal reaches this step, so -2 alone is enough to put the filter back in the group.
        if (!applied) {
            applied = true;
            controlView.setEffectActive(true);
            filterManager.addFilter(eyeshadowFilter);
        }
        if (isFinish) {
            updateView();
        }
    }

    @Override
    public void actionChangeProgress(boolean isFinish, int... params) {
        if (eyeshadowFilter != null) {
            eyeshadowFilter.setMixCoef(MathUtil.mapProgress(params[0], 0.0f, 1.0f));
            if (isFinish) {
                updateView();
            }
        }
    }

    @Override
    public void destroy() {

    }

    private void updateView() {
        if (null == filterState) {
            filterState = filterManager.filtersFrom(eyeshadowFilter);
        }
        if (filterState.isEmpty()) {
            controlView.renderFilter(eyeshadowFilter);
        } else {
            controlView.renderFilter(filterState);
        }
    }

}
