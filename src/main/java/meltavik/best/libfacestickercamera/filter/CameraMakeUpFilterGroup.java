/*
 * Keeps the camera filter chain as a fixed row of slots, one per class in SortFilterUtil's order
 * list, so a filter's place in the draw order comes from its type rather than from when it was
 * added. addFilterByOrder finds the slot, and setFilter swaps out and destroys any filter already
 * there; the new filter is then registered for face updates. Removal nulls the slot again and
 * unregisters the filter. getChainFilterGroup turns the filled slots into a plain FilterGroup. One
 * shared instance comes from MakeUpFilterGroupSingletonCreator, and mFilters is also the lock that
 * removal and bulk teardown hold.
 */
package meltavik.best.libfacestickercamera.filter;

import android.util.Log;

import meltavik.best.libfacestickercamera.filter.normal.GPUImageStickerFilterNew;
import meltavik.best.libfacestickercamera.render.cam.RenderManager;

import com.miribex.libbeautycommon.face.FaceManager;
import com.miribex.libbeautycommon.filter.GPUDrawFilter;
import com.miribex.libbeautycommon.filter.FilterGroup;
import com.miribex.libbeautycommon.filter.PostStickerFilter;
import com.miribex.libbeautycommon.filter.PreMakeupFilter;
import com.miribex.libbeautycommon.filter.PreStarStickerFilter;
import com.miribex.libbeautycommon.filter.BaseFilter;
import com.miribex.libbeautycommon.filter.PreStickerFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the camera's beauty and makeup filters in fixed slots, one slot per filter type,
 * in the order given by SortFilterUtil.
 */
public class CameraMakeUpFilterGroup extends FilterGroup {

    /**
     * Maps a filter's class to its slot index; the length of its order list fixes how many slots
     * mFilters gets.
     */
    private SortFilterUtil mSortFilterUtil;
    /**
     * The same list is passed to the superclass, so slots written here are what FilterGroup holds.
     */
    private final List<GPUDrawFilter> mFilters;


    private CameraMakeUpFilterGroup(List<GPUDrawFilter> filters) {
        super(filters);
        setUseImageOnDraw(true);
        mFilters = filters;
        mSortFilterUtil = new SortFilterUtil();
        // The order list must be filled before the slots are made: its 16 entries give 16 null
        // slots, so setFilter takes its in-range branch for every listed type.
        mSortFilterUtil.initOrderFilters();
        initNullFilters(mFilters, mSortFilterUtil.orderFilters.size());
    }

    private void initNullFilters(List<GPUDrawFilter> mFilters, int count) {
        for (int i = 0; i < count; i++) {
            mFilters.add(null);
        }
    }

    @Override
    public GPUDrawFilter removeFilterByType(Class<? extends GPUDrawFilter> cls) {
        return removeFilterByType(cls, true);
    }

    private GPUDrawFilter removeFilterByType(Class<? extends GPUDrawFilter> cls, boolean destroy) {
        if (cls == null) {
            return null;
        }
        if (mFilters != null) {
            synchronized (mFilters) {
                for (int i = 0; i < mFilters.size(); i++) {
                    GPUDrawFilter gpuImageFilter = mFilters.get(i);
                    // Only the first matching slot is cleared; isInstance also matches subclasses
                    // and is false for null, so empty slots never match.
                    if (cls.isInstance(gpuImageFilter)) {
                        // Remove added receivers
                        if (gpuImageFilter instanceof FaceManager.FaceListener) {
                            FaceManager.getInstance().removeListener((FaceManager.FaceListener) gpuImageFilter);
                        }

                        // The slot is set to null, not removed, so later slots keep their indices
                        // and their place in the order.
                        mFilters.set(i, null);
                        if (destroy) {
                            RenderManager.getInstance().destoryFilterRunOnDraw(gpuImageFilter);
                        }
                        return gpuImageFilter;
                    }
                }
            }
        }
        return null;
    }

    public void addFilterByOrder(GPUDrawFilter newFilter) {
        if (newFilter != null) {
            // The slot is the first listed class the filter is an instance of, e.g. a
            // CameraChangeLipFilter lands in slot 9; a type matching nothing gives -1 and the call
            // does nothing.
            int order = mSortFilterUtil.getOrderNumFilter(newFilter);
            if (order >= 0) {
                setFilter(newFilter, order);
                // Registration comes after setFilter: if this same instance already sat in the
                // slot, setFilter has just unregistered it, and this call registers it again.
                if (newFilter instanceof FaceManager.FaceListener) {
                    FaceManager.getInstance().addListener((FaceManager.FaceListener) newFilter);
                }
            }

        }

    }

    @Override
    public void setFilter(GPUDrawFilter gpuImageFilter, int index) {
        if (index >= 0 && index < mFilters.size()) {
            GPUDrawFilter oldFilter = mFilters.get(index);
            if (oldFilter != null && oldFilter instanceof FaceManager.FaceListener) {
                FaceManager.getInstance().removeListener((FaceManager.FaceListener) oldFilter);
            }
            mFilters.set(index, gpuImageFilter);
            // Destroys the old filter only when a different object replaces it, so putting the
            // same instance back keeps it alive.
            if (oldFilter != null && oldFilter != gpuImageFilter) {
                oldFilter.destroy();
            }
        } else {
            addFilter(gpuImageFilter, -1);
        }
    }


    /**
     * Builds a new group from the non-null filters, in slot order.
     */

    public FilterGroup getChainFilterGroup() {
        FilterGroup filterGroup = new FilterGroup(new ArrayList<GPUDrawFilter>());
        // Null slots are skipped, so the returned group has only active filters, still in slot
        // order.
        for (int i = 0; i < mFilters.size(); i++) {
            GPUDrawFilter filter = mFilters.get(i);
            if (filter != null) {
                Log.e("lucafilter", "getChainFilterGroup addFilter");
                filterGroup.addFilter(filter);
            }
        }
        return filterGroup;
    }


    public void destroyOnlyMakeupFilterGroup() {
        // Clears only makeup types; the sticker and the pre, base and post slots stay filled.
        removeFilterByType(CameraNarrowBrowFilter.class);
        removeFilterByType(CameraChangeBrowFilter.class);
        removeFilterByType(CameraChangeLipFilter.class);
        removeFilterByType(CameraGPUImageEyeShadowFilter.class);
        removeFilterByType(CameraGPUImageEyeLineFilter.class);
        removeFilterByType(CameraGPUImageEyeLashFilter.class);
        removeFilterByType(CameraGPUImageEyeContactFilter.class);
        removeFilterByType(CameraGPUImageBlushFilter.class);

        removeFilterByType(CameraGPUImageEyeLashFilter.class);
    }

    public void destroyFilterGroup() {
        removeFilterByType(GPUImageStickerFilterNew.class);
        removeFilterByType(CameraNarrowBrowFilter.class);
        removeFilterByType(CameraChangeBrowFilter.class);
        removeFilterByType(CameraChangeLipFilter.class);
        removeFilterByType(CameraGPUImageEyeShadowFilter.class);
        removeFilterByType(CameraGPUImageEyeLineFilter.class);
        removeFilterByType(CameraGPUImageEyeLashFilter.class);
        removeFilterByType(CameraGPUImageEyeContactFilter.class);
        removeFilterByType(CameraGPUImageBlushFilter.class);

        removeFilterByType(CameraGPUImageEyeLashFilter.class);
    }

    public void destroyMakeupFilterGroup() {
        // Holds the list lock while every filter is released, so removals cannot run in between.
        synchronized (mFilters) {
            for (int i = 0; i < mFilters.size(); i++) {
                GPUDrawFilter filter = mFilters.get(i);
                if (filter == null) {
                    continue;
                }
                if (filter instanceof FaceManager.FaceListener) {
                    FaceManager.getInstance().removeListener((FaceManager.FaceListener) filter);
                }
                RenderManager.getInstance().destoryFilterRunOnDraw(filter);
            }
            // The list ends empty, not refilled with nulls, so later setFilter calls take the
            // addFilter branch until destroyInstance and getInstance build a new group.
            mFilters.clear();
        }
    }


    private static class SortFilterUtil {

        private ArrayList<Class<? extends GPUDrawFilter>> orderFilters = new ArrayList<>();

        private void initOrderFilters() {
            // Clearing first keeps a repeated call from listing each class twice.
            orderFilters.clear();
            orderFilters.add(PreMakeupFilter.class);
            orderFilters.add(CameraNarrowBrowFilter.class);
            orderFilters.add(CameraChangeBrowFilter.class);
            orderFilters.add(CameraGPUImageEyeFilter.class);
            orderFilters.add(CameraGPUImageBlushFilter.class);
            orderFilters.add(CameraGPUImageEyeContactFilter.class);
            orderFilters.add(CameraGPUImageEyeShadowFilter.class);
            orderFilters.add(CameraGPUImageEyeLashFilter.class);
            orderFilters.add(CameraGPUImageEyeLineFilter.class);
            orderFilters.add(CameraChangeLipFilter.class);
            orderFilters.add(PreStickerFilter.class);
            orderFilters.add(GPUImageStickerFilterNew.class);
            orderFilters.add(BaseFilter.class);
            orderFilters.add(PostStickerFilter.class);
            orderFilters.add(PreStarStickerFilter.class);
            orderFilters.add(GPUImageStickerStarFilter.class);
        }

        private int getOrderNumFilter(GPUDrawFilter newFilter) {
            for (int i = 0; i < orderFilters.size(); i++) {
                // The first match wins, so the list order decides the slot of any filter that fits
                // several entries.
                if (orderFilters.get(i).isInstance(newFilter)) {
                    return i;
                }
            }
            return -1;
        }

        private int getOrderNumFilter(Class<? extends GPUDrawFilter> cls) {
            for (int i = 0; i < orderFilters.size(); i++) {
                if (orderFilters.get(i).isInstance(cls)) {
                    return i;
                }
            }
            return -1;
        }
    }


    public static class MakeUpFilterGroupSingletonCreator {
        private static CameraMakeUpFilterGroup instance;

        public static CameraMakeUpFilterGroup getInstance() {
            // Created lazily on the first call, with no lock.
            if (instance == null) {
                instance = new CameraMakeUpFilterGroup(new ArrayList<GPUDrawFilter>());
            }
            return instance;
        }

        public static void destroyInstance() {
            // Only drops the reference; the filters are released only by the destroy methods.
            instance = null;
        }
    }

}
