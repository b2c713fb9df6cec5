/*
 * Drives tooth whitening on the shared makeup filter group. start() reuses a MixFilter already in
 * the group or creates a new one. Each progress change sets that filter's mix coefficient, and
 * when the gesture finishes it renders either the chain taken from the group or the lone filter.
 * start() must run before any progress change, since it sets makeupEngine and teethFilter.
 */
package com.miribex.libmakeup.control;

import android.content.Context;

import com.miribex.libbeautycommon.callback.action.ProgressListener;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.filter.FilterChain;
import com.miribex.libbeautycommon.listener.Lifecycle;
import com.miribex.libbeautycommon.view.BlushView;
import com.miribex.libmakeup.brow.MakeupEffects;
import com.miribex.libmakeup.brow.MakeupFilterGroup;
import com.miribex.libmakeup.brow.MixFilter;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class TeethWhitenController implements ProgressListener, Lifecycle{

    private FilterChain filterGroup;

    private MakeupFilterGroup makeupEngine;

    private Context context;

    private BlushView view;

    private MixFilter teethFilter;

    /**
     * True once teethFilter is known to be in the group, so this controller adds it at most once.
     */
    private boolean applied = false;

    public TeethWhitenController(Context context, BlushView view){
        this.context = context;
        this.view = view;
    }

    @Override
    public void start() {
        makeupEngine = MakeupFilterGroup.SingletonHolder.getInstance();
        //reuse the whitening filter already in the group, if there is one
        GPUImageFilter curFilter = makeupEngine.getFilterByType(MixFilter.class);
        if(curFilter != null && curFilter instanceof MixFilter){
            teethFilter = (MixFilter) curFilter;
            applied = true;
        }else {
            teethFilter = MakeupEffects.createToothWhitening(context);
        }
    }

    @Override
    public void actionChangeProgress(boolean isFinish, int... args) {
        // -1 turns whitening off by zeroing the coefficient but leaves the filter in the group; a
        // call with no args throws ArrayIndexOutOfBoundsException.
        if(args[0] == -1){
            teethFilter.setMixCoef(0.0f);
            if(isFinish){
                applyFilter();
            }
            return;
        }else if(!applied){
            applied = true;
            makeupEngine.addFilter(teethFilter);
            // Dropping the cached chain makes the next applyFilter build it again, so it includes
            // the newly added filter.
            filterGroup = null;
        }
        //重新设置美白效果
        teethFilter.setMixCoef(MathUtil.mapProgress(args[0], 0.0f, 0.35f));
        if(isFinish){
            applyFilter();
        }
    }

    private void applyFilter() {
        // The chain is built from teethFilter again after the filter is added, and reused. When it
        // is empty, the single filter is set instead.
        if(filterGroup == null){
            filterGroup = makeupEngine.filtersFrom(teethFilter);
        }
        if(filterGroup.isEmpty()){
            view.renderFilter(teethFilter);
        }else {
            view.renderFilter(filterGroup);
        }
    }

    @Override
    public void destroy() {

    }
}
