/*
 * Keeps an ordered list of GPUImageFilter entries that may contain null placeholders, with lookup
 * by class, removal by type, deep copy and fan-out of BeautyData updates. addFilter drops null
 * unless allowNullFilters is set. setFilter with an in-range index writes the slot directly and
 * bypasses that check. Class lookups use isInstance, so subclasses match and null slots never do.
 */
package com.miribex.libbeautycommon.filter;

import com.miribex.libbeautycommon.data.BeautyData;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilterGroup;

public class FilterChain extends GPUImageFilterGroup implements FilterUpdatable {
    private final List<GPUImageFilter> filters;
    /**
     * False: addFilter drops null. A chain with fixed slots (MakeupFilterGroup) keeps them.
     */
    private boolean allowNullFilters;

    public FilterChain(List<GPUImageFilter> filters) {
        super(filters);
        setUseImageOnDraw(true);
        this.filters = filters;
    }

    public void setAllowNullFilters(boolean allowNullFilters) {
        this.allowNullFilters = allowNullFilters;
    }

    @Override
    public void addFilter(GPUImageFilter filter, int index) {
        // Null is rejected here unless allowed; a non-null filter always goes on to the group.
        if (filter == null && !allowNullFilters) {
            return;
        }
        super.addFilter(filter, index);
    }

    /**
     * True when the chain holds exactly one filter, not counting null slots: drawing that filter
     * alone gives the same picture.
     */
    public boolean isSingleFilter() {
        int count = 0;
        for (GPUImageFilter filter : filters) {
            if (filter != null) {
                count++;
            }
        }
        // For [null, A, null] the count is 1 and this returns true; an empty list or [A, B]
        // returns false.
        return count == 1;
    }

    public int indexOfFilter(Class<? extends GPUImageFilter> filterClass) {
        if (filterClass == null) {
            return -1;
        }
        for (int i = 0; i < filters.size(); i++) {
            if (filterClass.isInstance(filters.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An index outside 0..size-1, for example 5 in a list of 3, appends through addFilter, so a
     * null can be dropped there. An in-range index overwrites the slot without initializing the
     * new filter or destroying the old one.
     */
    public void setFilter(GPUImageFilter filter, int index) {
        if (index < 0 || index >= filters.size()) {
            addFilter(filter, -1);
        } else {
            filters.set(index, filter);
        }
    }

    public GPUImageFilter getFilterByType(Class<? extends GPUImageFilter> filterClass) {
        if (filterClass == null) {
            return null;
        }
        for (GPUImageFilter gpuFilter : filters) {
            if (filterClass.isInstance(gpuFilter)) {
                return gpuFilter;
            }
        }
        return null;
    }

    public GPUImageFilter removeFilterByType(Class<? extends GPUImageFilter> filterClass) {
        return removeFilterByTypeImpl(filterClass, true);
    }

    /**
     * Removes only the first match. With call true the filter is removed and destroyed through
     * removeFilter; with false it goes through removeFilterWithoutDestroy. Returns the removed
     * filter, or null when nothing matches.
     */
    private GPUImageFilter removeFilterByTypeImpl(Class<? extends GPUImageFilter> filterClass, boolean call) {
        if (filterClass == null) {
            return null;
        }
        for (GPUImageFilter gpuFilter : filters) {
            if (filterClass.isInstance(gpuFilter)) {
                if (call) {
                    removeFilter(gpuFilter);
                } else {
                    removeFilterWithoutDestroy(gpuFilter);
                }
                return gpuFilter;
            }
        }
        return null;
    }

    /**
     * Null slots are counted too, unlike in isSingleFilter.
     */
    public int size() {
        if (filters == null) {
            return 0;
        }
        return filters.size();
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public GPUImageFilter copyFilter() {
        // The copy allows nulls, so each placeholder survives and every child keeps its position.
        FilterChain group = new FilterChain(new ArrayList<GPUImageFilter>());
        group.setAllowNullFilters(true);
        for (GPUImageFilter filter : filters) {
            if (filter != null) {
                group.addFilter(filter.copyFilter());
            } else {
                // The cast selects the GPUImageFilter overload for a null argument.
                group.addFilter((GPUImageFilter) null);
            }
        }
        return group;
    }

    @Override
    public void update(final BeautyData beautyData, final int index) {
        // Children that do not implement FilterUpdatable are skipped, and so are null slots.
        for (GPUImageFilter filter : filters) {
            if (filter instanceof FilterUpdatable) {
                ((FilterUpdatable) filter).update(beautyData, index);
            }
        }
    }
}
