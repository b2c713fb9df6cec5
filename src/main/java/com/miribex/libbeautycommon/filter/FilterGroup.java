/*
 * Manages an ordered list of GPUDrawFilter children inside a DrawFilterGroup, with class-based
 * lookup, removal, copying and BeautyData fan-out. It can also swap one child in place.
 * changeOneFilter queues the swap to run at the next draw, while changeOneFilter2 performs it at
 * once on the calling thread. Both install the new filter and initialize and size it before
 * destroying the filter it replaced.
 */
package com.miribex.libbeautycommon.filter;

import com.miribex.libbeautycommon.data.BeautyData;

import java.util.ArrayList;
import java.util.List;

public class FilterGroup extends DrawFilterGroup implements FilterUpdatable {
    private final List<GPUDrawFilter> mFilters;

    public FilterGroup(List<GPUDrawFilter> filters) {
        super(filters);
        setUseImageOnDraw(false);
        mFilters = filters;
    }

    /**
     * isInstance lets subclasses match; null entries never match.
     */
    public boolean containType(Class<? extends GPUDrawFilter> filterClass) {
        if (filterClass == null) {
            return false;
        }
        for (GPUDrawFilter gpuFilter : mFilters) {
            if (filterClass.isInstance(gpuFilter)) {
                return true;
            }
        }
        return false;
    }

    public int getIndexOfFilter(Class<? extends GPUDrawFilter> filterClass) {
        if (filterClass == null) {
            return -1;
        }
        for (int i = 0; i < mFilters.size(); i++) {
            if (filterClass.isInstance(mFilters.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An out-of-range index appends through addFilter. An in-range index replaces the slot with no
     * init or destroy, unlike changeOneFilter.
     */
    public void setFilter(GPUDrawFilter filter, int index) {
        if (index < 0 || index >= mFilters.size()) {
            addFilter(filter, -1);
        } else {
            mFilters.set(index, filter);
        }
    }

    public GPUDrawFilter getFilterByType(Class<? extends GPUDrawFilter> filterClass) {
        if (filterClass == null) {
            return null;
        }
        for (GPUDrawFilter gpuFilter : mFilters) {
            if (filterClass.isInstance(gpuFilter)) {
                return gpuFilter;
            }
        }
        return null;
    }

    public GPUDrawFilter removeFilterByType(Class<? extends GPUDrawFilter> filterClass) {
        return removeFilterByType(filterClass, true);
    }

    /**
     * Only the first matching child is removed. destroy chooses between removeFilter and
     * removeFilterWithoutDestroy.
     */
    private GPUDrawFilter removeFilterByType(Class<? extends GPUDrawFilter> filterClass, boolean destroy) {
        if (filterClass == null) {
            return null;
        }
        for (GPUDrawFilter gpuFilter : mFilters) {
            if (filterClass.isInstance(gpuFilter)) {
                if (destroy) {
                    removeFilter(gpuFilter);
                } else {
                    removeFilterWithoutDestroy(gpuFilter);
                }
                return gpuFilter;
            }
        }
        return null;
    }

    public int size() {
        if (mFilters == null) {
            return 0;
        }
        return mFilters.size();
    }

    /**
     * Returns a new list, so adding to it or removing from it leaves the group unchanged.
     */
    public List<GPUDrawFilter> getFiltersExclNull() {
        List<GPUDrawFilter> filters = new ArrayList<GPUDrawFilter>();
        for (GPUDrawFilter filter : mFilters) {
            if (filter != null) {
                filters.add(filter);
            }
        }
        return filters;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public GPUDrawFilter copyFilter() {
        FilterGroup group = new FilterGroup(new ArrayList<GPUDrawFilter>());
        // Null entries are forwarded as null rather than skipped, so the copy lines up slot for
        // slot with the source.
        for (GPUDrawFilter filter : mFilters) {
            if (filter != null) {
                group.addFilter(filter.copyFilter());
            } else {
                group.addFilter(null);
            }
        }
        return group;
    }


    @Override
    public void update(final BeautyData beautyData, final int index) {
        for (GPUDrawFilter filter : mFilters) {
            if (filter instanceof FilterUpdatable) {
                ((FilterUpdatable) filter).update(beautyData, index);
            }
        }
    }

    @Override
    public void changeOneFilter(final GPUDrawFilter filter, final Class<? extends GPUDrawFilter> filterClass) {
        // Deferred through runOnDraw so the GL work in init and destroy runs at the start of the
        // next draw, where the context is current.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                final List<GPUDrawFilter> filters = mFilters;
                int size = filters.size();
                for (int i = 0; i < size; i++) {
                    if (filterClass.isInstance(filters.get(i))) {
                        GPUDrawFilter oldFilter = filters.get(i);
                        // The slot is replaced first, and then init, output size and display size
                        // are applied. When onDisplayChanged is GPUDrawFilter's, it also sets the
                        // output size to the display size. If no child matches, nothing changes
                        // and the new filter is never initialized.
                        mFilters.set(i, filter);
                        filter.init();
                        filter.onOutputSizeChanged(mOutputWidth, mOutputHeight);
                        filter.onDisplayChanged(mDisplayWidth, mDisplayHeight);
                        // Destroy is skipped when old and new are the same object, so a filter
                        // re-installed into its own slot stays usable.
                        if (oldFilter != null && oldFilter != filter) {
                            oldFilter.destroy();
                        }
                        return;
                    }
                }
            }
        });
    }

    /**
     * Performs the same swap as changeOneFilter but immediately, so the caller must already be on
     * the thread where the GL context is current.
     */
    public void changeOneFilter2(GPUDrawFilter filter, Class<? extends GPUDrawFilter> filterClass) {
        final List<GPUDrawFilter> filters = mFilters;
        int size = filters.size();
        for (int i = 0; i < size; i++) {
            if (filterClass.isInstance(filters.get(i))) {
                GPUDrawFilter oldFilter = filters.get(i);
                mFilters.set(i, filter);
                filter.init();
                filter.onOutputSizeChanged(mOutputWidth, mOutputHeight);
                filter.onDisplayChanged(mDisplayWidth, mDisplayHeight);
                if (oldFilter != null && oldFilter != filter) {
                    oldFilter.destroy();
                }
                return;
            }
        }
    }
}
