/*
 * Controls the eye contact effect: start finds an EyeContactFilter in the shared MakeupFilterGroup
 * or creates one, then applies the stored blend progress. actionSelect sets the mask, adds or
 * removes the filter in the group and renders, and actionChangeProgress sets blend and scale.
 * Creation here is synchronous, so the filter exists as soon as start returns.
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
import com.miribex.libmakeup.brow.EyeContactFilter;
import com.miribex.libmakeup.brow.MakeupEffects;
import com.miribex.libmakeup.brow.MakeupFilterGroup;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.material.EyecontactResSource;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class EyeContactMakeupController implements ControllerContract {

    private Context context;
    private BlushView view;
    private EyecontactResSource maskProvider;
    private EyeContactFilter eyeContactFilter;
    private MakeupFilterGroup manager;
    private FilterChain filterGroup;
    private boolean active = false;

    public EyeContactMakeupController(Context ctx, BlushView v){
        this.context = ctx;
        this.view = v;
    }

    @Override
    public void start() {
        maskProvider = new EyecontactResSource(context);

        manager = MakeupFilterGroup.SingletonHolder.getInstance();

        // A filter already in the group is reused and marked active; a newly created one stays out
        // of the group until actionSelect adds it.
        GPUImageFilter filter = manager.getFilterByType(EyeContactFilter.class);
        if(filter != null && filter instanceof EyeContactFilter) {
            eyeContactFilter = (EyeContactFilter)filter;
            active = true;
            view.setEffectActive(true);
        } else {
            eyeContactFilter = MakeupEffects.createContour(context);
        }
        // Blend goes through mapProgress with span 0.7 and no offset.
        eyeContactFilter.setMixCoef(MathUtil.mapProgress(MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress, 0, 0.7f-0f));
    }

    /**
     * ids[0] is a mask id, -1 removes the effect when FeatureToggles.enabled is set, and -2 keeps
     * the current mask; no second id is read. Every path that does not return, -2 included, adds
     * the filter when it is inactive.
     */
    @Override
    public void actionSelect(boolean refresh, final int... ids) {
        if (ids[0] == -1 && FeatureToggles.enabled) {
            active = false;
            view.setEffectActive(false);
            manager.removeFilterByType(EyeContactFilter.class);
            if(refresh) {
                FilterChain filterGroup = manager.filtersAfter(eyeContactFilter);
                if(filterGroup.isEmpty()) {
                    view.renderFilter(null);
                } else {
                    view.renderFilter(filterGroup);
                }
            }
            return;
        } else if (ids[0] != -2) {

            // Ids that isSelected rejects return before the filter is added.
            if (!maskProvider.isSelected(ids[0]))
                return;
            eyeContactFilter.setRightMask(new MaskGenerator() {
                @Override
                public Bitmap generateBitmap() {
                    return maskProvider.getBitmap(ids[0]);
                }
            });

        }

        if(!active) {
            active = true;
            view.setEffectActive(true);
            manager.addFilter(eyeContactFilter);
        }

        if (refresh)
            refreshView();
    }

    /**
     * ids[0] sets blend with span 0.7, and optional ids[1] sets scale through mapProgress with
     * 0.15 and 0.31; -2 skips either.
     */
    @Override
    public void actionChangeProgress(boolean refresh, int... ids) {

        if (ids[0] != -2)
            eyeContactFilter.setMixCoef(MathUtil.mapProgress(ids[0], 0, 0.7f-0f));

        if(ids.length > 1) {
            if (ids[1] != -2)
                eyeContactFilter.setScale(MathUtil.mapProgress(ids[1], 0.15f, 0.31f));
        }

        if (refresh)
            refreshView();
    }

    /**
     * The chain is fetched once and cached; an empty chain renders only this filter.
     */
    private void refreshView() {
        if (filterGroup == null) {
            filterGroup = manager.filtersFrom(eyeContactFilter);
        }
        if(filterGroup.isEmpty()) {
            view.renderFilter(eyeContactFilter);
        } else {
            view.renderFilter(filterGroup);
        }
    }

    @Override
    public void destroy() {}

}
