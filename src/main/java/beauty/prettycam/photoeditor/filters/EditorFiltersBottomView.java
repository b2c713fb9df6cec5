/*
 * A horizontal bottom bar for picking photo filters. It inflates a layout with a "none" button and
 * ten expandable filter groups, each with an asset icon and a name. When a group expands, every
 * group is collapsed and the view scrolls back to make up for the list that was open. The group's
 * filters are then loaded into its own horizontal list, and the listener is told the group
 * changed. collapseAndScroll must run before loadGroup, because it reads lastGroup and filterCount
 * from the previous group before loadGroup overwrites them. Picking a filter or "none" is reported
 * through SquareUiFilterToolBarViewListener, and the matching selection state is set.
 */
package beauty.prettycam.photoeditor.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;

import beauty.prettycam.photoeditor.filters.ExpandableLayout.ExpandableLayoutListener;
import beauty.prettycam.photoeditor.resources.R;

public class EditorFiltersBottomView extends FrameLayout {
    /**
     * Kept so scroll and width conversions through ScreenInfoUtil.dip2px can run after
     * construction.
     */
    private Context context;
    private ImageView noneView;
    private ExpandableLayout filterGroupLayout0;
    private ExpandableLayout filterGroupLayout1;
    private ExpandableLayout filterGroupLayout2;
    private ExpandableLayout filterGroupLayout3;
    private ExpandableLayout filterGroupLayout4;
    private ExpandableLayout filterGroupLayout5;
    private ExpandableLayout filterGroupLayout6;
    private ExpandableLayout filterGroupLayout7;
    private ExpandableLayout filterGroupLayout8;
    private ExpandableLayout filterGroupLayout9;
    private int currentIndex = 0;
    /**
     * List view ids in group order; loadGroup indexes this array by group number, so its order
     * must match the ten groups 0 to 9.
     */
    private int[] filterListIds = new int[]{
            R.id.hrzlvFilter0, R.id.hrzlvFilter1, R.id.hrzlvFilter2, R.id.hrzlvFilter3, R.id.hrzlvFilter4,
            R.id.hrzlvFilter5, R.id.hrzlvFilter6, R.id.hrzlvFilter7, R.id.hrzlvFilter8, R.id.hrzlvFilter9
    };
    private ExpandableLayout[] filterGroupLayouts = new ExpandableLayout[]{
            filterGroupLayout0, filterGroupLayout1, filterGroupLayout2, filterGroupLayout3, filterGroupLayout4,
            filterGroupLayout5, filterGroupLayout6, filterGroupLayout7, filterGroupLayout8, filterGroupLayout9
    };
    /**
     * Group layout ids in the same 0 to 9 order as filterListIds.
     */
    private int[] filterGroupIds = new int[]{
            R.id.filtergroup0, R.id.filtergroup1, R.id.filtergroup2, R.id.filtergroup3, R.id.filtergroup4,
            R.id.filtergroup5, R.id.filtergroup6, R.id.filtergroup7, R.id.filtergroup8, R.id.filtergroup9
    };
    /**
     * The list of whichever group was loaded last; loadGroup reassigns it each time a group
     * expands.
     */
    private WBHorizontalListView filterListView;
    /**
     * Filter resources of the loaded group; the item click handler looks up the clicked resource
     * here by position.
     */
    private EditorFilterResources groupAdapter;
    /**
     * Adapter of the loaded group's list. It stays null until the first loadGroup, and the old one
     * is disposed before it is replaced.
     */
    private FilterListAdapter filterAdapter;
    private HorizontalScrollView scrollView;
    /**
     * Number of filters in the open list, or 0 once a group collapses; collapseAndScroll
     * multiplies it by itemWidthDp to undo the open list's width.
     */
    private int filterCount = 0;
    /**
     * Index of the group expanded most recently; collapseAndScroll compares it with the new index
     * to decide whether to scroll back.
     */
    private int lastGroup = 0;
    /**
     * Width of one filter item, in the units passed to ScreenInfoUtil.dip2px. It sizes each strip
     * in loadGroup and the scroll-back in collapseAndScroll.
     */
    private int itemWidthDp = 58;
    /**
     * Header label for each group, by index; bindGroups writes entries 0 to 9 into txt_name to
     * txt_name9.
     */
    private String[] groupNames = new String[]{"经典", "漂亮", "可爱", "甜美", "时尚", "性感", "秀丽", "摩登", "清新", "冷酷"};
    private ImageView classicIcon;
    private ImageView beautyIcon;
    private ImageView cuteIcon;
    private ImageView sweetIcon;
    private ImageView fashionIcon;
    private ImageView sexyIcon;
    private ImageView prettyIcon;
    private ImageView modernIcon;
    private ImageView freshIcon;
    private ImageView coolIcon;
    /**
     * Group whose list is loaded; scrollToCurrentGroup multiplies it by the header step.
     */
    private int groupIndex = 0;
    /**
     * Last x offset passed to smoothScrollTo.
     */
    private int scrollTarget;
    boolean enabled = true;
    /**
     * Receives group, filter and "none" events; each notify site checks it for null, so the bar
     * works without it but reports nothing.
     */
    private SquareUiFilterToolBarViewListener listener;

    /**
     * Replaces any earlier listener. Selection highlighting in the click handlers also waits until
     * one is set.
     */
    public void setOnSquareUiFilterToolBarViewListener(SquareUiFilterToolBarViewListener listener) {
        this.listener = listener;
    }

    /**
     * Each constructor stores the context and then runs the same initViews setup.
     */
    public EditorFiltersBottomView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    public EditorFiltersBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    public EditorFiltersBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    /**
     * Inflates the bar's layout into this view, then binds the "none" button and the ten groups.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.square_ui_filter_view, this, true);
        noneView = (ImageView) findViewById(R.id.filter_none);
        // The bar starts with "none" shown as the selected choice.
        noneView.setSelected(true);
        noneView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The "none" highlight is restored only when a listener exists, the same way item
                // selection is marked in loadGroup.
                if (listener != null) {
                    listener.onNoneSelected();
                    noneView.setSelected(true);
                }
            }
        });
        bindGroups();
    }

    /**
     * Loads ten header bitmaps from assets and sets the headers in index order. It then attaches a
     * listener to each ExpandableLayout that ties its expand and collapse events to this bar's
     * state.
     */
    private void bindGroups() {
        Bitmap beautyIconBitmap = BitmapUtil.loadFromAssets(getResources(), "editor_filters/beauty/group.png");
        Bitmap cuteIconBitmap = BitmapUtil.loadFromAssets(getResources(), "editor_filters/cute/group.png");
        Bitmap sweetIconBitmap = BitmapUtil.loadFromAssets(getResources(), "editor_filters/sweet/group.png");
        Bitmap fashionIconBitmap = BitmapUtil.loadFromAssets(getResources(), "editor_filters/fathion/group.png");
        Bitmap sexyIconBitmap = BitmapUtil.loadFromAssets(getResources(), "editor_filters/sexy/group.png");
        Bitmap prettyIconBitmap = BitmapUtil.loadFromAssets(getResources(), "editor_filters/pretty/group.png");
        Bitmap modernIconBitmap = BitmapUtil.loadFromAssets(getResources(), "editor_filters/modern/group.png");
        Bitmap freshIconBitmap = BitmapUtil.loadFromAssets(getResources(), "editor_filters/fresh/group.png");
        Bitmap coolIconBitmap = BitmapUtil.loadFromAssets(getResources(), "editor_filters/coool/group.png");
        Bitmap classicIconBitmap = BitmapUtil.loadFromAssets(getResources(), "editor_filters/classic/group.png");
        // Header views are paired by suffix: img_FilterGroup_icon with txt_name for group 0, up to
        // icon9 and txt_name9 for group 9.
        classicIcon = (ImageView) findViewById(R.id.img_FilterGroup_icon);
        classicIcon.setImageBitmap(classicIconBitmap);
        ((TextView) findViewById(R.id.txt_name)).setText(groupNames[0]);
        beautyIcon = (ImageView) findViewById(R.id.img_FilterGroup_icon1);
        beautyIcon.setImageBitmap(beautyIconBitmap);
        ((TextView) findViewById(R.id.txt_name1)).setText(groupNames[1]);
        cuteIcon = (ImageView) findViewById(R.id.img_FilterGroup_icon2);
        cuteIcon.setImageBitmap(cuteIconBitmap);
        ((TextView) findViewById(R.id.txt_name2)).setText(groupNames[2]);
        sweetIcon = (ImageView) findViewById(R.id.img_FilterGroup_icon3);
        sweetIcon.setImageBitmap(sweetIconBitmap);
        ((TextView) findViewById(R.id.txt_name3)).setText(groupNames[3]);
        fashionIcon = (ImageView) findViewById(R.id.img_FilterGroup_icon4);
        fashionIcon.setImageBitmap(fashionIconBitmap);
        ((TextView) findViewById(R.id.txt_name4)).setText(groupNames[4]);
        sexyIcon = (ImageView) findViewById(R.id.img_FilterGroup_icon5);
        sexyIcon.setImageBitmap(sexyIconBitmap);
        ((TextView) findViewById(R.id.txt_name5)).setText(groupNames[5]);
        prettyIcon = (ImageView) findViewById(R.id.img_FilterGroup_icon6);
        prettyIcon.setImageBitmap(prettyIconBitmap);
        ((TextView) findViewById(R.id.txt_name6)).setText(groupNames[6]);
        modernIcon = (ImageView) findViewById(R.id.img_FilterGroup_icon7);
        modernIcon.setImageBitmap(modernIconBitmap);
        ((TextView) findViewById(R.id.txt_name7)).setText(groupNames[7]);
        freshIcon = (ImageView) findViewById(R.id.img_FilterGroup_icon8);
        freshIcon.setImageBitmap(freshIconBitmap);
        ((TextView) findViewById(R.id.txt_name8)).setText(groupNames[8]);
        coolIcon = (ImageView) findViewById(R.id.img_FilterGroup_icon9);
        coolIcon.setImageBitmap(coolIconBitmap);
        ((TextView) findViewById(R.id.txt_name9)).setText(groupNames[9]);

        filterGroupLayout0 = (ExpandableLayout) findViewById(R.id.filtergroup0);
        // Group 0's callbacks. The other nine groups use the same pattern with their own index.
        filterGroupLayout0.setonExpandableLayoutListener(new ExpandableLayoutListener() {
            @Override
            public void onExpanded() {
                // Collapse and scroll come first because they read lastGroup and the old
                // filterCount. loadGroup then sets filterCount for the new group, and lastGroup is
                // updated last.
                collapseAndScroll(0);
                loadGroup(0);
                lastGroup = 0;
                if (listener != null)
                    listener.onGroupChanged();
            }

            @Override
            public void onCollapsed() {
                // Zeroing the count means a later expand does not scroll back for a list that is
                // no longer open.
                filterCount = 0;
                if (listener != null)
                    listener.onGroupChanged();
            }

            @Override
            public void onScrollToGroup() {
                // Scroll and refresh requests from a group are forwarded to the bar-level
                // handlers, which act on the loaded group.
                scrollToCurrentGroup();
            }

            @Override
            public void onRefreshRequested() {
                refreshFilterList();
            }
        });
        // Group 1, wired like group 0.
        filterGroupLayout1 = (ExpandableLayout) findViewById(R.id.filtergroup1);
        filterGroupLayout1.setonExpandableLayoutListener(new ExpandableLayoutListener() {
            @Override
            public void onExpanded() {
                collapseAndScroll(1);
                loadGroup(1);
                lastGroup = 1;
                if (listener != null)
                    listener.onGroupChanged();
            }

            @Override
            public void onCollapsed() {
                filterCount = 0;
                if (listener != null)
                    listener.onGroupChanged();
            }

            @Override
            public void onScrollToGroup() {
                scrollToCurrentGroup();
            }

            @Override
            public void onRefreshRequested() {
                refreshFilterList();
            }
        });
        // Group 2, wired like group 0.
        filterGroupLayout2 = (ExpandableLayout) findViewById(R.id.filtergroup2);
        filterGroupLayout2.setonExpandableLayoutListener(new ExpandableLayoutListener() {
            @Override
            public void onExpanded() {
                collapseAndScroll(2);
                loadGroup(2);
                lastGroup = 2;
                if (listener != null)
                    listener.onGroupChanged();
            }

            @Override
            public void onCollapsed() {
                filterCount = 0;
                if (listener != null)
                    listener.onGroupChanged();
            }

            @Override
            public void onScrollToGroup() {
                scrollToCurrentGroup();
            }

            @Override
            public void onRefreshRequested() {
                refreshFilterList();
            }
        });

        // Group 3, wired like group 0.
        filterGroupLayout3 = (ExpandableLayout) findViewById(R.id.filtergroup3);
        filterGroupLayout3.setonExpandableLayoutListener(new ExpandableLayoutListener() {
            @Override
            public void onExpanded() {
                collapseAndScroll(3);
                loadGroup(3);
                lastGroup = 3;
                if (listener != null)
                    listener.onGroupChanged();
            }

            @Override
            public void onCollapsed() {
                filterCount = 0;
                if (listener != null)
                    listener.onGroupChanged();
            }

            @Override
            public void onScrollToGroup() {
                scrollToCurrentGroup();
            }

            @Override
            public void onRefreshRequested() {
                refreshFilterList();
            }
        });
        // Group 4, wired like group 0.
        filterGroupLayout4 = (ExpandableLayout) findViewById(R.id.filtergroup4);
        filterGroupLayout4.setonExpandableLayoutListener(new ExpandableLayoutListener() {
            @Override
            public void onExpanded() {
                collapseAndScroll(4);
                loadGroup(4);
                lastGroup = 4;
                if (listener != null)
                    listener.onGroupChanged();
            }

            @Override
            public void onCollapsed() {
                filterCount = 0;
                if (listener != null)
                    listener.onGroupChanged();
            }

            @Override
            public void onScrollToGroup() {
                scrollToCurrentGroup();
            }

            @Override
            public void onRefreshRequested() {
                refreshFilterList();
            }
        });
        // Group 5, wired like group 0.
        filterGroupLayout5 = (ExpandableLayout) findViewById(R.id.filtergroup5);
        filterGroupLayout5.setonExpandableLayoutListener(new ExpandableLayoutListener() {
            @Override
            public void onExpanded() {
                collapseAndScroll(5);
                loadGroup(5);
                lastGroup = 5;
                if (listener != null)
                    listener.onGroupChanged();
            }

            @Override
            public void onCollapsed() {
                filterCount = 0;
                if (listener != null)
                    listener.onGroupChanged();
            }

            @Override
            public void onScrollToGroup() {
                scrollToCurrentGroup();
            }

            @Override
            public void onRefreshRequested() {
                refreshFilterList();
            }
        });

        // Group 6, wired like group 0.
        filterGroupLayout6 = (ExpandableLayout) findViewById(R.id.filtergroup6);
        filterGroupLayout6.setonExpandableLayoutListener(new ExpandableLayoutListener() {
            @Override
            public void onExpanded() {
                collapseAndScroll(6);
                loadGroup(6);
                lastGroup = 6;
                if (listener != null)
                    listener.onGroupChanged();
            }

            @Override
            public void onCollapsed() {
                filterCount = 0;
                if (listener != null)
                    listener.onGroupChanged();
            }

            @Override
            public void onScrollToGroup() {
                scrollToCurrentGroup();
            }

            @Override
            public void onRefreshRequested() {
                refreshFilterList();
            }
        });
        // Group 7, wired like group 0.
        filterGroupLayout7 = (ExpandableLayout) findViewById(R.id.filtergroup7);
        filterGroupLayout7.setonExpandableLayoutListener(new ExpandableLayoutListener() {
            @Override
            public void onExpanded() {
                collapseAndScroll(7);
                loadGroup(7);
                lastGroup = 7;
                if (listener != null)
                    listener.onGroupChanged();
            }

            @Override
            public void onCollapsed() {
                filterCount = 0;
                if (listener != null)
                    listener.onGroupChanged();
            }

            @Override
            public void onScrollToGroup() {
                scrollToCurrentGroup();
            }

            @Override
            public void onRefreshRequested() {
                refreshFilterList();
            }
        });

        // Group 8, wired like group 0.
        filterGroupLayout8 = (ExpandableLayout) findViewById(R.id.filtergroup8);
        filterGroupLayout8.setonExpandableLayoutListener(new ExpandableLayoutListener() {
            @Override
            public void onExpanded() {
                collapseAndScroll(8);
                loadGroup(8);
                lastGroup = 8;
                if (listener != null)
                    listener.onGroupChanged();
            }

            @Override
            public void onCollapsed() {
                filterCount = 0;
                if (listener != null)
                    listener.onGroupChanged();
            }

            @Override
            public void onScrollToGroup() {
                scrollToCurrentGroup();
            }

            @Override
            public void onRefreshRequested() {
                refreshFilterList();
            }
        });

        // Group 9, wired like group 0.
        filterGroupLayout9 = (ExpandableLayout) findViewById(R.id.filtergroup9);
        filterGroupLayout9.setonExpandableLayoutListener(new ExpandableLayoutListener() {
            @Override
            public void onExpanded() {
                collapseAndScroll(9);
                loadGroup(9);
                lastGroup = 9;
                if (listener != null)
                    listener.onGroupChanged();
            }

            @Override
            public void onCollapsed() {
                filterCount = 0;
                if (listener != null)
                    listener.onGroupChanged();
            }

            @Override
            public void onScrollToGroup() {
                scrollToCurrentGroup();
            }

            @Override
            public void onRefreshRequested() {
                refreshFilterList();
            }
        });

        // The scroll container holding all headers and lists; both scroll methods move it.
        scrollView = (HorizontalScrollView) findViewById(R.id.hrzScrollView);
    }

    /**
     * Scrolls so the header of the open group sits at the left edge. Each header step is the value
     * ScreenInfoUtil.dip2px returns for 67; group 3 scrolls to three times that value.
     */
    protected void scrollToCurrentGroup() {
        scrollTarget = groupIndex * org.obvivex.lib.util.ScreenInfoUtil.dip2px(context, 67.0F);
        // Only the x offset matters in a horizontal scroll view, so y is 0. The move is animated
        // instead of a jump.
        scrollView.smoothScrollTo(scrollTarget, 0);
    }

    /**
     * Assumes a group has been loaded, since filterAdapter is only assigned in loadGroup. It flags
     * the adapter to refresh, then has the list rebind.
     */
    protected void refreshFilterList() {
        filterAdapter.setNeedRefresh(true);
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * Collapses all ten groups, then makes up for the width the old open list added to the
     * content.
     */
    protected void collapseAndScroll(int index) {
        filterGroupLayout0.collapse();
        filterGroupLayout1.collapse();
        filterGroupLayout2.collapse();
        filterGroupLayout3.collapse();
        filterGroupLayout4.collapse();
        filterGroupLayout5.collapse();
        filterGroupLayout6.collapse();
        filterGroupLayout7.collapse();
        filterGroupLayout8.collapse();
        filterGroupLayout9.collapse();

        // Scroll back by the width of the filter list that was open before
        if (index > lastGroup) {
            scrollView.scrollBy(org.obvivex.lib.util.ScreenInfoUtil.dip2px(context, -itemWidthDp * filterCount), 0);
        }
    }

    /**
     * Sets up one group's list. It records the group, sizes its list to fit every item, and builds
     * the thumbnail array from the group's resources. It then swaps in a new adapter and wires
     * item clicks to the listener.
     */
    private void loadGroup(final int group) {
        groupIndex = group;
        filterListView = (WBHorizontalListView) findViewById(filterListIds[group]);
        groupAdapter = new EditorFilterResources(getContext(), group);
        // The count comes from the resource set and drives both the list width and the array size.
        // A group with 0 filters gets a zero-width list and an empty adapter.
        filterCount = groupAdapter.getCount();
        int width = org.obvivex.lib.util.ScreenInfoUtil.dip2px(context, itemWidthDp);
        // Width is per-item pixels times count. For example, 12 filters make the list 12 times
        // dip2px(58) wide, so the whole group lays out in the outer scroll view.
        filterListView.getLayoutParams().width = width * filterCount;
        FilterItem[] assetsThumbs = new FilterItem[filterCount];
        for (int i = 0; i < filterCount; i++) {
            if (i < filterCount) {
                assetsThumbs[i] = (FilterItem) groupAdapter.getRes(i);
            }
        }
        // The previous group's adapter is disposed before its reference is dropped; this is
        // skipped on the first load, when none exists.
        if (filterAdapter != null) {
            filterAdapter.dispose();
        }
        filterAdapter = new FilterListAdapter(context, assetsThumbs);
        filterListView.setAdapter(filterAdapter);
        // The click handler keeps the group number final, so each list reports its own group even
        // after another group is loaded.
        filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is recorded before the listener check, so it updates even when no
                // listener is set.
                selectedIndex = position;
                // The resource is cast to GPUFilterRes, so the group's resources are expected to
                // be of that type.
                org.obvivex.instafilter.resource.GPUFilterRes res = (org.obvivex.instafilter.resource.GPUFilterRes) groupAdapter.getRes(position);
                if (listener != null) {
                    // The listener is notified first. The "none" highlight then moves off and the
                    // adapter marks the clicked position.
                    listener.onFilterSelected(res, position, group);
                    noneView.setSelected(false);
                    filterAdapter.setSelectedPosition(position);
                }
            }
        });
    }

    /**
     * Position of the last filter clicked in the loaded group's list, counted within that group.
     */
    protected int selectedIndex;

    /**
     * Callbacks for the bar. onGroupChanged fires on every expand and every collapse.
     * onFilterSelected passes the resource, its position in the group and the group index.
     * onNoneSelected fires when the "none" button is tapped.
     */
    public static interface SquareUiFilterToolBarViewListener {
        void onGroupChanged();

        void onFilterSelected(WBRes res, int index, int group);

        void onNoneSelected();
    }
}
