/*
 * Applies an eyelid mask and overlay colour through a filter in the shared makeup filter group,
 * driven by selection and progress events. start must run first: it creates the dark colour
 * palette and the eyelid mask source. It then reuses the group's eyelid filter, or builds a new
 * one with an overlay colour of {0, 0, 0, 1}, and sets the mix coefficient from the saved eyelid
 * progress in MakeupStatus. actionSelect removes the filter, swaps its mask or changes its colour,
 * adding it to the group the first time either of the last two changes. actionChangeProgress sets
 * the mix coefficient. Both redraw the preview through updateView when the change is finished.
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
import com.miribex.libmakeup.brow.EyeLidFilter;
import com.miribex.libmakeup.brow.MakeupEffects;
import com.miribex.libmakeup.brow.MakeupFilterGroup;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.material.DarkColorPalette;
import com.miribex.libmakeup.material.EyelidResSource;
import com.miribex.libmakeup.material.PaletteColors;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class EyelidMakeupController implements ControllerContract {

    private BlushView controlView;
    /**
     * Tracks membership in the shared group and is kept in step with the view's active flag, so
     * each add or remove updates both.
     */
    private boolean applied = false;
    private EyeLidFilter eyelidFilter;
    private PaletteColors colorProvider;
    private EyelidResSource maskProvider;
    private MakeupFilterGroup filterManager;
    private Context context;
    private FilterChain filterState;

    public EyelidMakeupController(Context context, BlushView controlView) {
        this.context = context;
        this.controlView = controlView;
    }

    @Override
    public void start() {
        colorProvider = new DarkColorPalette();
        maskProvider = new EyelidResSource(context);
        filterManager = MakeupFilterGroup.SingletonHolder.getInstance();
        GPUImageFilter gpuImageFilter = filterManager.getFilterByType(EyeLidFilter.class);
        if (null != gpuImageFilter && gpuImageFilter instanceof EyeLidFilter) {
            eyelidFilter = (EyeLidFilter) gpuImageFilter;
            applied = true;
            controlView.setEffectActive(true);
        } else {
            eyelidFilter = MakeupEffects.createEyelid(context);
            eyelidFilter.setOverlayColor(new float[]{0f, 0f, 0f, 1f});
        }
        eyelidFilter.setMixCoef(MathUtil.mapProgress(MakeupStatus.EyeLidStatus.sCurEyelidProgress, 0.0f, 1.0f));
    }

    @Override
    public void actionSelect(boolean isFinish, int... params) {
        // -1 removes the effect (when removal is enabled), -2 keeps the current mask
        if (params[0] == -1 && FeatureToggles.enabled) {
            filterManager.removeFilterByType(EyeLidFilter.class);
            applied = false;
            controlView.setEffectActive(false);
            if (isFinish) {
                // After removal the preview shows the filters the group places after this one, or
                // nothing when there are none.
                FilterChain rem = filterManager.filtersAfter(eyelidFilter);
                if (rem.isEmpty()) {
                    controlView.renderFilter(null);
                } else {
                    controlView.renderFilter(rem);
                }
            }
            return;
        }
        if (params[0] != -2) {
            // An index the mask source does not report as selected ends the call before the colour
            // step is reached.
            if (!maskProvider.isSelected(params[0])) {
                return;
            }
            if (!applied) {
                filterManager.addFilter(eyelidFilter);
                applied = true;
                controlView.setEffectActive(true);
            }
            // The generator reads params[0] only when the filter asks for the bitmap, so the mask
            // is loaded lazily from the index captured here.
            eyelidFilter.setMaskProvider(new MaskGenerator() {
                @Override
                public Bitmap generateBitmap() {
                    return maskProvider.getBitmap(params[0]);
                }
            });
        }
        // A colour index in params[1] is applied even when params[0] is -2, so a colour change on
        // its own can also add the filter to the group.
        if (params.length > 1 && params[1] != -2 && params[1] != -1) {
            if (!applied) {
                filterManager.addFilter(eyelidFilter);
                applied = true;
                controlView.setEffectActive(true);
            }
            eyelidFilter.setOverlayColor(colorProvider.getGPUColor(params[1]));
        }
        if (isFinish) {
            updateView();
        }
    }

    @Override
    public void actionChangeProgress(boolean isFinish, int... params) {
        eyelidFilter.setMixCoef(MathUtil.mapProgress(params[0], 0.0f, 1.0f));
        if (isFinish) {
            updateView();
        }
    }

    @Override
    public void destroy() {

    }

    private void updateView() {
        if (null == filterState) {
            filterState = filterManager.filtersFrom(eyelidFilter);
        }
        if (filterState.isEmpty()) {
            controlView.renderFilter(eyelidFilter);
        } else {
            controlView.renderFilter(filterState);
        }
    }

}
