/*
 * Drives the makeup preview. start() shows the mask bitmap, builds a FilterChain from the non-null
 * filters of the shared MakeupFilterGroup, and copies the current landmarks and refined points
 * from the shared BeautyData. applyFilter(), applyIntensity() and setFaceEnabled() then do one of
 * two things: they show the source bitmap directly when the chosen chain is empty, or they queue a
 * FilterUpdateTask that updates the chain and hands it to the view. start() must come before these
 * calls. destroy() shuts the worker down, and the executor then rejects new tasks.
 */
package com.miribex.libmakeup.control;

import android.graphics.Bitmap;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.filter.FilterChain;
import com.miribex.libbeautycommon.listener.Lifecycle;
import com.miribex.libbeautycommon.view.BlushView;
import com.miribex.libmakeup.brow.MakeupFilterGroup;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * 美妆特效预览过程处理流程
 */
public class MakeupPresenter implements Lifecycle {

    /**
     * A single worker runs update tasks one at a time in the order they were queued, so an earlier
     * render never finishes after a later one.
     */
    private ExecutorService executor;

    /* view about */
    private BlushView view;
    private Bitmap bitmap;

    /* MVP model (Modal-Data) */
    private BeautyData params;

    private MakeupFilterGroup filterManager; //filter manager ref
    private FilterChain filterGroup;
    /**
     * Copies taken in start(), so applyFilter() can put the original points back after
     * adjustments.
     */
    private float[] savedParams;
    private float[] savedExtraParams;

    private Class<? extends GPUImageFilter> filterClass; //selected Filter

    public MakeupPresenter(BlushView view, Bitmap bitmap, Class<? extends GPUImageFilter> filterClass) {
        this.view = view;
        this.bitmap = bitmap;
        this.filterClass = filterClass;
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void start() {
        view.setRenderBitmap(BitmapHolder.maskBitmap);

        filterManager = MakeupFilterGroup.SingletonHolder.getInstance();

        //filter Group
        filterGroup = new FilterChain(new ArrayList<GPUImageFilter>());

        // Null entries are skipped, so the chain holds only real filters.
        for (GPUImageFilter filter: filterManager.getFilters()) { //pre filter behaviors
            if (filter != null) {
                filterGroup.addFilter(filter);
            }
        }

        //data modal
        params = BeautyData.getInstance();

        float[] landmarks = params.getLandmarks();
        float[] refinedPoints = params.getRefinedPoints();

        //compatible with resetting
        savedParams = new float[landmarks.length];
        savedExtraParams = new float[refinedPoints.length];

        System.arraycopy(landmarks, 0, savedParams, 0, landmarks.length);
        System.arraycopy(refinedPoints, 0, savedExtraParams, 0, refinedPoints.length);
    }

    @Override
    public void destroy() {
        executor.shutdown();
    }

    /**
     * Apply selected Filter
     */
    public void applyFilter() {
        params.setLandmarks(savedParams);
        params.setRefinedPoints(savedExtraParams);

        //defaults to MakeupFilterGroup
        FilterChain slectedFilterGroup;

        // A null filterClass selects the whole chain; otherwise the group built for that class is
        // used.
        if (filterClass == null) {
            slectedFilterGroup = filterGroup;

        } else {
            slectedFilterGroup = filterManager.filtersFrom(filterClass);
        }

        // An empty chain shows the untouched bitmap and queues no work.
        if (slectedFilterGroup.isEmpty()) {
            view.showBitmap(bitmap);

        } else {
            view.setRenderBitmap(bitmap);
            executor.execute(new FilterUpdateTask(slectedFilterGroup, -1));
        }

        view.onTrimDiscarded(null, null);
    }

    /**
     * recover main image when not in action
     */
    public void showOriginal() {
        view.setRenderBitmap(bitmap);
        view.onTrimApplied(null, null);
    }

    /**
     * mask switch
     * @param able
     */
    public void setFaceEnabled(boolean able) {

        params.setFaceValid(able);
        // Re-renders the full chain so the new face state shows.
        runFilter(-1); //auto judge
    }

    /**
     * Re-runs the filter group; -1 also restores the saved landmarks first
     * @param selection
     */
    public void applyIntensity(int selection) {

        // Only landmarks are restored here; refined points keep their current values, unlike in
        // applyFilter().
        if (selection == -1) {
            params.setLandmarks(savedParams);
        }
        runFilter(selection);
    }

    /**
     * Run filter group
     * @param selection
     */
    private void runFilter(int selection) {

        // Always uses the full chain built in start(), whatever filterClass is.
        if (filterGroup.isEmpty()) {
            view.showBitmap(bitmap);

        } else {
            executor.execute(new FilterUpdateTask(filterGroup, selection));
        }
    }

    /**
     * Update job
     */
    private class FilterUpdateTask implements Runnable {

        private FilterChain group;
        private int selection;

        private FilterUpdateTask(FilterChain group, int selection) {
            this.group = group;
            this.selection = selection;
        }

        @Override
        public void run() {
            // Reads params when the task runs on the worker thread, not when it was queued, so it
            // uses the latest BeautyData state.
            group.update(params, selection);
            view.renderFilter(group);
        }
    }
}
