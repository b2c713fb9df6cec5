/*
 * Builds the list of preset tone-curve filters for one filter group and serves it through the
 * resource-manager interface. The constructor picks a group from an integer code. For each preset
 * it calls createFilterItem, which loads the group's shared icon from assets and pairs it with an
 * ACV curve filter. Callers then read the list by position through getCount and getRes. The list
 * is filled only in the constructor and nothing in this class changes it afterwards.
 */
package beauty.prettycam.photoeditor.filters;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.filter.gpu.GPUFilterType;
import org.obvivex.lib.filter.gpu.GPUImageFilterCreator;
import org.obvivex.lib.resource.WBRes;

/**
 * Each instance holds the presets of a single group, so showing another group needs a new
 * instance.
 */
public class EditorFilterResources implements org.obvivex.lib.resource.manager.ResManager {
	/**
	 * Holds the presets in display order; getRes returns them by this index.
	 */
	private List<org.obvivex.instafilter.resource.GPUFilterRes> items = new ArrayList<org.obvivex.instafilter.resource.GPUFilterRes>();
	private Context context;

	/**
	 * Codes map to groups as 0 Classic, 1 Beauty, 2 Cute, 3 Sweet, 4 Fathion, 5 Sexy, 6 Pretty, 7
	 * Modern, 8 fresh, 9 Cool. Any other value matches no block and leaves the list empty, so
	 * getCount returns 0. The tests compare against distinct constants, so at most one block runs.
	 * The context is stored first because createFilterItem reads it for every preset.
	 */
	public EditorFilterResources(Context context, int filterType) {
		this.context = context;
		// Modern
		if (filterType == 7) {
			items.clear();
			items.add(createFilterItem("M1", "editor_filters/modern/item.png",
					"editor_filters/modern/m1.acv"));
			items.add(createFilterItem("M2", "editor_filters/modern/item.png",
					"editor_filters/modern/m2.acv"));
			items.add(createFilterItem("M3", "editor_filters/modern/item.png",
					"editor_filters/modern/m3.acv"));
			items.add(createFilterItem("M4", "editor_filters/modern/item.png",
					"editor_filters/modern/m4.acv"));
			items.add(createFilterItem("M5", "editor_filters/modern/item.png",
					"editor_filters/modern/m5.acv"));
			items.add(createFilterItem("M6", "editor_filters/modern/item.png",
					"editor_filters/modern/m6.acv"));

		}
		// Cute
		if (filterType == 2) {
			items.clear();

			// Cute has seven presets, C1 to C7. Preset names are unique only within a group,
			// because Cool and Classic also use C1 onward.
			items.add(createFilterItem("C1", "editor_filters/cute/item.png",
					"editor_filters/cute/mc1.acv"));
			items.add(createFilterItem("C2", "editor_filters/cute/item.png",
					"editor_filters/cute/mc2.acv"));
			items.add(createFilterItem("C3", "editor_filters/cute/item.png",
					"editor_filters/cute/mc3.acv"));
			items.add(createFilterItem("C4", "editor_filters/cute/item.png",
					"editor_filters/cute/mc4.acv"));
			items.add(createFilterItem("C5", "editor_filters/cute/item.png",
					"editor_filters/cute/mc5.acv"));
			items.add(createFilterItem("C6", "editor_filters/cute/item.png",
					"editor_filters/cute/mc6.acv"));
			items.add(createFilterItem("C7", "editor_filters/cute/item.png",
					"editor_filters/cute/mc7.acv"));

		}
		// Pretty
		if (filterType == 6) {
			items.clear();

			items.add(createFilterItem("P1", "editor_filters/pretty/item.png",
					"editor_filters/pretty/dl1.acv"));
			items.add(createFilterItem("P2", "editor_filters/pretty/item.png",
					"editor_filters/pretty/dl2.acv"));
			items.add(createFilterItem("P3", "editor_filters/pretty/item.png",
					"editor_filters/pretty/dl3.acv"));
			items.add(createFilterItem("P4", "editor_filters/pretty/item.png",
					"editor_filters/pretty/dl4.acv"));
			items.add(createFilterItem("P5", "editor_filters/pretty/item.png",
					"editor_filters/pretty/dl5.acv"));
			items.add(createFilterItem("P6", "editor_filters/pretty/item.png",
					"editor_filters/pretty/dl6.acv"));

		}
		// Sexy
		if (filterType == 5) {
			items.clear();

			items.add(createFilterItem("S1", "editor_filters/sexy/item.png",
					"editor_filters/sexy/h1.acv"));
			items.add(createFilterItem("S2", "editor_filters/sexy/item.png",
					"editor_filters/sexy/h2.acv"));
			items.add(createFilterItem("S3", "editor_filters/sexy/item.png",
					"editor_filters/sexy/h3.acv"));
			items.add(createFilterItem("S4", "editor_filters/sexy/item.png",
					"editor_filters/sexy/h4.acv"));
			items.add(createFilterItem("S5", "editor_filters/sexy/item.png",
					"editor_filters/sexy/h5.acv"));
			items.add(createFilterItem("S6", "editor_filters/sexy/item.png",
					"editor_filters/sexy/h6.acv"));

		}
		// Cool
		if (filterType == 9) {
			items.clear();

			// The folder is spelled coool here. Asset paths are matched exactly, so this spelling
			// has to stay in step with the packaged folder for both the icon and curve loads.
			items.add(createFilterItem("C1", "editor_filters/coool/item.png",
					"editor_filters/coool/su1.acv"));
			items.add(createFilterItem("C2", "editor_filters/coool/item.png",
					"editor_filters/coool/su2.acv"));
			items.add(createFilterItem("C3", "editor_filters/coool/item.png",
					"editor_filters/coool/su3.acv"));
			items.add(createFilterItem("C4", "editor_filters/coool/item.png",
					"editor_filters/coool/su4.acv"));
			items.add(createFilterItem("C5", "editor_filters/coool/item.png",
					"editor_filters/coool/su5.acv"));
		}

		// Fathion
		if (filterType == 4) {
			items.clear();

			items.add(createFilterItem("F1", "editor_filters/fathion/item.png",
					"editor_filters/fathion/fa1.acv"));
			items.add(createFilterItem("F2", "editor_filters/fathion/item.png",
					"editor_filters/fathion/fa2.acv"));
			items.add(createFilterItem("F3", "editor_filters/fathion/item.png",
					"editor_filters/fathion/fa3.acv"));
			items.add(createFilterItem("F4", "editor_filters/fathion/item.png",
					"editor_filters/fathion/fa4.acv"));
			items.add(createFilterItem("F5", "editor_filters/fathion/item.png",
					"editor_filters/fathion/fa5.acv"));
			items.add(createFilterItem("F6", "editor_filters/fathion/item.png",
					"editor_filters/fathion/fa6.acv"));

		}
		// Classic
		if (filterType == 0) {
			items.clear();

			items.add(createFilterItem("C1", "editor_filters/classic/item.png",
					"editor_filters/classic/w1.acv"));
			items.add(createFilterItem("C2", "editor_filters/classic/item.png",
					"editor_filters/classic/w2.acv"));
			items.add(createFilterItem("C3", "editor_filters/classic/item.png",
					"editor_filters/classic/w3.acv"));
			items.add(createFilterItem("C4", "editor_filters/classic/item.png",
					"editor_filters/classic/w4.acv"));
			items.add(createFilterItem("C5", "editor_filters/classic/item.png",
					"editor_filters/classic/w5.acv"));
			items.add(createFilterItem("C6", "editor_filters/classic/item.png",
					"editor_filters/classic/w6.acv"));

		}
		// Beauty
		if (filterType == 1) {
			items.clear();
			items.add(createFilterItem("B1", "editor_filters/beauty/item.png",
					"editor_filters/beauty/b1.acv"));
			items.add(createFilterItem("B2", "editor_filters/beauty/item.png",
					"editor_filters/beauty/b2.acv"));
			items.add(createFilterItem("B3", "editor_filters/beauty/item.png",
					"editor_filters/beauty/b3.acv"));
			items.add(createFilterItem("B4", "editor_filters/beauty/item.png",
					"editor_filters/beauty/b4.acv"));
			items.add(createFilterItem("B5", "editor_filters/beauty/item.png",
					"editor_filters/beauty/b5.acv"));
			items.add(createFilterItem("B6", "editor_filters/beauty/item.png",
					"editor_filters/beauty/b6.acv"));
			items.add(createFilterItem("B7", "editor_filters/beauty/item.png",
					"editor_filters/beauty/b7.acv"));

		}

		// Sweet
		if (filterType == 3) {
			items.clear();
			// Sweet and fresh both use curve files named f1.acv onward, but from different
			// folders, so the paths stay distinct.
			items.add(createFilterItem("S1", "editor_filters/sweet/item.png",
					"editor_filters/sweet/f1.acv"));
			items.add(createFilterItem("S2", "editor_filters/sweet/item.png",
					"editor_filters/sweet/f2.acv"));
			items.add(createFilterItem("S3", "editor_filters/sweet/item.png",
					"editor_filters/sweet/f3.acv"));
			items.add(createFilterItem("S4", "editor_filters/sweet/item.png",
					"editor_filters/sweet/f4.acv"));
			items.add(createFilterItem("S5", "editor_filters/sweet/item.png",
					"editor_filters/sweet/f5.acv"));
			items.add(createFilterItem("S6", "editor_filters/sweet/item.png",
					"editor_filters/sweet/f6.acv"));
			items.add(createFilterItem("S7", "editor_filters/sweet/item.png",
					"editor_filters/sweet/f7.acv"));
		}

		// fresh
		if (filterType == 8) {
			items.clear();
			items.add(createFilterItem("F1", "editor_filters/fresh/item.png",
					"editor_filters/fresh/f1.acv"));
			items.add(createFilterItem("F2", "editor_filters/fresh/item.png",
					"editor_filters/fresh/f2.acv"));
			items.add(createFilterItem("F3", "editor_filters/fresh/item.png",
					"editor_filters/fresh/f3.acv"));
			items.add(createFilterItem("F4", "editor_filters/fresh/item.png",
					"editor_filters/fresh/f4.acv"));
			items.add(createFilterItem("F5", "editor_filters/fresh/item.png",
					"editor_filters/fresh/f5.acv"));

		}

	}

	/**
	 * Builds one preset. name is also used as the label text, iconName is the asset path that is
	 * loaded as the thumbnail and also recorded as the icon file name, and acvName is the asset
	 * path of the curve file. loadFromAssets runs once per preset even though every preset in a
	 * group passes the same item.png path.
	 */
	protected FilterItem createFilterItem(String name, String iconName,
			String acvName) {
		Bitmap bitmap = BitmapUtil.loadFromAssets(context.getResources(),
				iconName);
		FilterItem item = new FilterItem();
		item.setContext(context);
		item.setName(name);
		// The GPU filter type stays NOFILTER. The visible effect comes from the curve filter set
		// below, which FiterAdjustActivity reads through getFilter.
		item.setFilterType(GPUFilterType.NOFILTER);
		item.setIconFileName(iconName);
		item.setIconType(WBRes.LocationType.FILTERED);
		item.setImageType(WBRes.LocationType.ASSERT);
		item.setShowText(name);
		item.setIsShowText(true);
		// The thumbnail is loaded and attached while the constructor runs, not when the item is
		// first displayed.
		item.setSRC(bitmap);
		item.setFilter(GPUImageFilterCreator.createACVCurveFilter(context,
				acvName));
		return item;
	}

	@Override
	public int getCount() {
		// Equals the preset count of the chosen group: 5 for Cool or fresh, 7 for Cute, Beauty or
		// Sweet, 6 for the others, or 0 for an unknown code.
		return items.size();
	}

	@Override
	public WBRes getRes(int index) {
		// index must lie in 0 to getCount()-1; outside that range ArrayList.get throws
		// IndexOutOfBoundsException.
		return items.get(index);
	}

}
