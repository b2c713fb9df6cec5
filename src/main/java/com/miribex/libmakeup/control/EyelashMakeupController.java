/*
 * Controls the eyelash effect with a mask and a color from DarkColorPalette: start reuses an
 * EyelashFilter already in the shared MakeupFilterGroup or creates one, then restores the stored
 * color and blend. actionSelect adds or removes the filter and sets mask and color,
 * actionChangeProgress sets the blend, and refreshView renders the cached chain.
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
import com.miribex.libmakeup.brow.EyelashFilter;
import com.miribex.libmakeup.brow.MakeupEffects;
import com.miribex.libmakeup.brow.MakeupFilterGroup;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.material.DarkColorPalette;
import com.miribex.libmakeup.material.EyelashResSource;
import com.miribex.libmakeup.material.PaletteColors;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class EyelashMakeupController implements ControllerContract {
    private Context context;
    private BlushView view;
    private EyelashResSource maskProvider;
    private EyelashFilter eyelashFilter;
    private PaletteColors colorProvider;
    private MakeupFilterGroup manager;
    private FilterChain filterGroup;
    private boolean active = false;
    public EyelashMakeupController(Context ctx, BlushView v){
        this.context = ctx;
        this.view = v;
    }

    @Override
    public void start() {
        colorProvider = new DarkColorPalette();
        maskProvider = new EyelashResSource(context);
        manager = MakeupFilterGroup.SingletonHolder.getInstance();
        // A filter already in the group means the effect is on, so it is reused and marked active
        // instead of another being created.
        GPUImageFilter filter = manager.getFilterByType(EyelashFilter.class);
        if(filter != null && filter instanceof EyelashFilter) {
            eyelashFilter = (EyelashFilter)filter;
            active = true;
            view.setEffectActive(true);
        } else {
            eyelashFilter = MakeupEffects.createEyelash(context);
        }
        // Color and blend come from MakeupStatus; the blend span is 1 with no offset.
        eyelashFilter.setEyelashColor(colorProvider.getGPUColor(MakeupStatus.EyeLashStatus.sCurSelectEyelashColorPos));
        eyelashFilter.setMixCoef(MathUtil.mapProgress(MakeupStatus.EyeLashStatus.sCurEyelashProgress, 0, 1f-0f));

    }

    /**
     * ids[0] is a mask id, -1 removes the effect when FeatureToggles.enabled is set, and -2 keeps
     * the mask; optional ids[1] is a palette position, skipped only for -2. Either a valid mask or
     * a color turns the effect on.
     */
    @Override
    public void actionSelect(boolean refresh, final int... ids) {
        if (ids[0] == -1 && FeatureToggles.enabled) {
            manager.removeFilterByType(EyelashFilter.class);
            active = false;
            view.setEffectActive(false);
            if(refresh) {
                // After removal only the filters after the eyelash filter are rendered, or null
                // when there are none.
                FilterChain filterGroup = manager.filtersAfter(eyelashFilter);
                if(filterGroup.isEmpty()) {
                    view.renderFilter(null);
                } else {
                    view.renderFilter(filterGroup);
                }
            }
            return;
        } else if (ids[0] != -2) {

            if (!maskProvider.isSelected(ids[0]))
                return;

            if(!active) {
                manager.addFilter(eyelashFilter);
                active = true;
                view.setEffectActive(true);
            }

            // The bitmap is fetched by generateBitmap, not at this call; ids is final so the
            // generator can capture ids[0].
            eyelashFilter.setMaskGenerator(new MaskGenerator() {
                @Override
                public Bitmap generateBitmap() {
                    return maskProvider.getBitmap(ids[0]);
                }
            });

        }

        if(ids.length > 1 &&ids[1] != -2) {
            eyelashFilter.setEyelashColor(colorProvider.getGPUColor(ids[1]));
            if (!active) {
                active = true;
                view.setEffectActive(true);
                manager.addFilter(eyelashFilter);
            }
        }

        if (refresh)
            refreshView();
    }

    /**
     * Only ids[0] is read, as blend progress, and -2 gets no special handling here.
     */
    @Override
    public void actionChangeProgress(boolean refresh, int... ids) {
        eyelashFilter.setMixCoef(MathUtil.mapProgress(ids[0], 0, 1f-0f));

        if (refresh)
            refreshView();
    }

    /**
     * The chain is fetched once and reused; an empty chain renders only the eyelash filter.
     */
    private void refreshView() {
        if (filterGroup == null) {
            filterGroup = manager.filtersFrom(eyelashFilter);
        }
        if(filterGroup.isEmpty()) {
            view.renderFilter(eyelashFilter);
        } else {
            view.renderFilter(filterGroup);
        }
    }

    /**
     * destroy releases nothing; the filter stays in the shared group.
     */
    @Override
    public void destroy() {}

}
