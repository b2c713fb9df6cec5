/*
 * Drives the blush effect in a shared MakeupFilterGroup singleton from a BlushView's selection and
 * slider events. start() must run first: it creates the palette and material provider, and either
 * adopts a BlushEffect already in the group or builds a detached one. It then restores intensity
 * and colour from the static values in MakeupStatus.BlushStatus. actionSelect changes the mask or
 * colour, adding the effect to the group on first use or removing it. actionChangeProgress sets
 * the intensity, and when an action is finished both hand a filter chain to the view to render.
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
import com.miribex.libmakeup.brow.BlushEffect;
import com.miribex.libmakeup.brow.MakeupEffects;
import com.miribex.libmakeup.brow.MakeupFilterGroup;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.material.BlushMaterialProvider;
import com.miribex.libmakeup.material.LipColorPalette;
import com.miribex.libmakeup.material.PaletteColors;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class BlushController implements ControllerContract {

    private BlushView view;
    private Context context;
    private PaletteColors colorSource;
    private MakeupFilterGroup filterManager;
    private BlushMaterialProvider assetLoader;
    private BlushEffect blushFilter;
    private FilterChain activeFilter;
    /**
     * True while blushFilter is in the filter group; it keeps the filter from being added twice.
     */
    private boolean applied = false;

    public BlushController(Context context, BlushView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void start() {
        colorSource = new LipColorPalette();
        assetLoader = new BlushMaterialProvider(context);

        // The group is shared, so a blush added in an earlier session is found here.
        filterManager = MakeupFilterGroup.SingletonHolder.getInstance();

        GPUImageFilter filter = filterManager.getFilterByType(BlushEffect.class);
        if (filter != null && (filter instanceof BlushEffect)) {
            blushFilter = (BlushEffect) filter;

            // A reused filter is already in the group, so it is only flagged, not added again.
            applied = true;
            view.setEffectActive(true);
        } else {
            // A new filter stays out of the group until the first valid actionSelect.
            blushFilter = MakeupEffects.createBlush(context);
        }

        blushFilter.setIntensity(MathUtil.mapProgress(MakeupStatus.BlushStatus.sCurBlushProgress, 0.0f, 1.0f));
        blushFilter.setColor(colorSource.getGPUColor(MakeupStatus.BlushStatus.sCurSelectBlushColorPos));
    }

    @Override
    public void actionSelect(boolean isFinish, int... value) {
        // -1 removes the blush, -2 keeps the current material
        if (value[0] == -1 && FeatureToggles.enabled) {
            // Removal needs FeatureToggles.enabled; when it is off, a -1 falls through to the
            // index check below.
            filterManager.removeFilterByType(BlushEffect.class);
            applied = false;

            view.setEffectActive(false);

            if (isFinish) {
                // With the blush gone, the view renders the filters after it, or null when none
                // follow.
                FilterChain afterFilters = filterManager.filtersAfter(blushFilter);
                if (afterFilters.isEmpty()) {
                    view.renderFilter(null);
                } else {
                    view.renderFilter(afterFilters);
                }
            }
            return;
        } else if (value[0] == -2) {
            // nothing to do
        } else if (assetLoader.isValidIndex(value[0])) {
            // The mask bitmap is loaded later through the generator rather than here, reading
            // value[0] from the captured varargs array.
            blushFilter.setMask(new MaskGenerator() {
                @Override
                public Bitmap generateBitmap() {
                    return assetLoader.getBitmap(value[0]);
                }
            });
        } else {
            // An index the provider rejects leaves the effect untouched, including its colour and
            // its place in the group.
            return;
        }

        // A second value is a palette position for the colour; -1 and -2 both keep the current
        // colour.
        if (value.length > 1 && value[1] != -2 && value[1] != -1) {
            blushFilter.setColor(colorSource.getGPUColor(value[1]));
        }

        if (!applied) {
            applied = true;
            filterManager.addFilter(blushFilter);
            view.setEffectActive(true);
        }

        if (isFinish) {
            refreshView();
        }
    }

    @Override
    public void actionChangeProgress(boolean isFinish, int... value) {
        blushFilter.setIntensity(MathUtil.mapProgress(value[0], 0.0f, 1.0f));

        if (isFinish) {
            refreshView();
        }
    }

    private void refreshView() {
        // The chain from blushFilter onward is computed on the first refresh and reused on later
        // ones.
        if (activeFilter == null) {
            activeFilter = filterManager.filtersFrom(blushFilter);
        }

        // When that chain is empty, the blush filter is rendered on its own.
        if (activeFilter.isEmpty()) {
            view.renderFilter(blushFilter);
        } else {
            view.renderFilter(activeFilter);
        }
    }

    @Override
    public void destroy() {

    }
}
