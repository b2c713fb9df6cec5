/*
 * Keeps one process-wide makeup chain in which every registered filter type owns a fixed slot, so
 * filters render in registry order whatever order they are added in. The list starts as one null
 * slot per registered class. addFilter drops a filter into its class's slot, and removal nulls the
 * slot rather than shrinking the list. The filtersFrom, filtersAfter, filtersBefore and allFilters
 * helpers copy the non-null filters of a slot range into a new FilterChain.
 */
package com.miribex.libmakeup.brow;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

import com.miribex.libbeautycommon.filter.FilterChain;

public class MakeupFilterGroup extends FilterChain {
	/**
	 * The same list object handed to the superclass, kept for direct slot access and used as the
	 * lock during removal.
	 */
	private final List<GPUImageFilter> filters2;
	private FilterRegistry registry;

	private static class FilterRegistry {
		private ArrayList<Class<? extends GPUImageFilter>> classes = new ArrayList<Class<? extends GPUImageFilter>>();

		/**
		 * Position in this list is the slot index and so the render order: BrowFilter is slot 0
		 * and StereoFaceFilter slot 14.
		 */
		private void registerClasses() {
			classes.clear();
			classes.add(BrowFilter.class);
			classes.add(MixFilter.class);
			classes.add(UnderEyeFilter.class);
			classes.add(GlossReductionEffect.class);
			classes.add(EyeContactFilter.class);
			classes.add(FoundationFilter.class);
			classes.add(EyeShadowFilter.class);
			classes.add(EyelashFilter.class);
			classes.add(EyelineMakeupFilter.class);
			classes.add(EyeLidFilter.class);
			classes.add(BlushEffect.class);
			classes.add(HairColorEffect.class);
			classes.add(LipstickFilter.class);
			classes.add(FaceRatioFilter.class);
			classes.add(StereoFaceFilter.class);
		}

		private int indexOfFilter(GPUImageFilter paramGPUImageFilter) {
			return indexOfClass(paramGPUImageFilter.getClass());
		}

		/**
		 * Compares exact class names, so a subclass of a registered filter gets -1.
		 */
		private int indexOfClass(Class<? extends GPUImageFilter> paramClass) {
			for (int i = 0; i < classes.size(); i++) {
				if (classes.get(i).getName().equals(paramClass.getName())) {
					return i;
				}
			}
			return -1;
		}
	}

	public static class SingletonHolder {
		/**
		 * Created lazily on the first getInstance; reset drops it so the next call builds a fresh
		 * group with empty slots.
		 */
		private static MakeupFilterGroup instance;

		public static MakeupFilterGroup getInstance() {
			if (instance == null) {
				instance = new MakeupFilterGroup(new ArrayList<GPUImageFilter>());
			}
			return instance;
		}

		public static void reset() {
			instance = null;
		}
	}

	private MakeupFilterGroup(List<GPUImageFilter> list) {
		super(list);
		filters2 = list;
		registry = new FilterRegistry();
		registry.registerClasses();
		// Required because the chain holds null placeholders.
		setAllowNullFilters(true);
		reserveSlots(list, registry.classes.size());
	}

	// one empty slot per registered filter type, so filters keep a fixed order
	private void reserveSlots(List<GPUImageFilter> paramList,
			int paramInt) {
		for (int i = 0; i < paramInt; i++) {
			paramList.add(null);
		}
	}

	@Override
	public GPUImageFilter removeFilterByType(
			Class<? extends GPUImageFilter> paramClass) {
		return removeFilterByTypeImpl(paramClass, true);
	}

	private GPUImageFilter removeFilterByTypeImpl(
			Class<? extends GPUImageFilter> paramClass, boolean paramBoolean) {
		if (paramClass == null) {
			return null;
		}
		if (filters2 != null) {
			synchronized (filters2) {
				for (int i = 0; i < filters2.size(); i++) {
					GPUImageFilter curFilter = filters2.get(i);
					// isInstance also matches subclasses, and only the first match is cleared.
					// Setting null instead of removing keeps every other filter's slot index
					// valid. The filter is returned in both cases but destroyed only when
					// paramBoolean is true.
					if (paramClass.isInstance(curFilter)) {
						filters2.set(i, null);
						if (paramBoolean) {
							curFilter.destroy();
						}
						return curFilter;
					}
				}
			}
		}
		return null;
	}

	@Override
	public void addFilter(GPUImageFilter filter) {
		if (filter != null) {
			// The slot comes from the registry, so a second filter of the same type targets the
			// same slot.
			int indexOfFilter = registry.indexOfFilter(filter);
			setFilter(filter, indexOfFilter);
		}
	}

	public FilterChain filtersFrom(GPUImageFilter curFilter) {
		return filtersFrom(curFilter.getClass());
	}

	/**
	 * Includes the slot of paramClass: EyeShadowFilter is slot 6, so slots 6–14 are scanned. An
	 * unregistered class yields an empty chain.
	 */
	public FilterChain filtersFrom(
			Class<? extends GPUImageFilter> paramClass) {
		int index = registry.indexOfClass(paramClass);
		FilterChain filterGroup = new FilterChain(new ArrayList());
		if (index == -1) {
			return filterGroup;
		}
		for (int i = index; i < filters2.size(); i++) {
			GPUImageFilter curFilter = filters2.get(i);
			if (curFilter != null) {
				filterGroup.addFilter(curFilter);
			}
		}
		return filterGroup;
	}

	public FilterChain filtersAfter(GPUImageFilter filter) {
		return filtersAfter(filter.getClass());
	}

	public FilterChain filtersAfter(
			Class<? extends GPUImageFilter> paramClass) {
		int i = registry.indexOfClass(paramClass);
		FilterChain filterGroup = new FilterChain(
				new ArrayList());
		if (i == -1) {
			return filterGroup;
		}
		// Starts one slot past paramClass, e.g. slots 7–14 for EyeShadowFilter.
		for (int j = i + 1; j < filters2.size(); j++) {
			GPUImageFilter localGPUImageFilter = filters2.get(j);
			if (localGPUImageFilter != null) {
				filterGroup.addFilter(localGPUImageFilter);
			}
		}
		return filterGroup;
	}

	public FilterChain filtersBefore(Class<? extends GPUImageFilter> paramClass) {
		FilterChain filter = new FilterChain(new ArrayList());
		int index = registry.indexOfClass(paramClass);
		// For an unregistered class index is -1, the loop never runs and the chain comes back
		// empty.
		for (int i = 0; i < index; i++) {
			GPUImageFilter localGPUImageFilter = filters2.get(i);
			if (localGPUImageFilter != null) {
				filter.addFilter(localGPUImageFilter);
			}
		}
		return filter;
	}

	public FilterChain allFilters() {
		FilterChain filterChain = new FilterChain(
				new ArrayList());
		for (int i = 0; i < filters2.size(); i++) {
			GPUImageFilter localGPUImageFilter = filters2.get(i);
			if (localGPUImageFilter != null) {
				filterChain.addFilter(localGPUImageFilter);
			}
		}
		return filterChain;
	}
}
