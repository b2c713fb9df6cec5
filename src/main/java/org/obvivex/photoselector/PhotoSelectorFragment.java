/*
 * Builds a GridView in code when its view is created, using the column count, spacing and host
 * activity set beforehand. An inner adapter backs it and reads the shared items list and
 * selectedKeys on each call. setItems, setSelectedItems and clear change that state and notify the
 * adapter. The grid's clicks, long presses and scrolls index the same items list and go to the
 * SelectionListener. Each cell stacks a PhotoItemView under an overlay that is shown only for
 * marked pictures. The fragment must come from newInstance, because cells read the decode size
 * from its arguments.
 */
package org.obvivex.photoselector;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.view.PhotoItemView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The picture grid of MultiPhotoSelectorActivity: square cells (the camera tile among them),
 * chosen pictures marked. A tap reports the item, a long press asks for the big view, and scrolling
 * reports how many rows lie above the first shown one.
 */
public class PhotoSelectorFragment extends Fragment {

    public interface SelectionListener {
        /** A cell was tapped; view is the cell. */
        void photoItemSelected(ImageMediaItem item, View view);

        /** The grid scrolled; disTop is the number of rows above the first shown row. */
        void onDistanceTop(int disTop);

        /** A picture (not the camera tile) was long-pressed. */
        void onBigPhotoView(ImageMediaItem item);
    }

    private static final String ARG_CELL_SIZE = "cellSize";

    private final GridAdapter adapter = new GridAdapter();
    /**
     * Keys built by keyOf: the file path, or the content Uri's text when there is no path.
     */
    private final Set<String> selectedKeys = new HashSet<String>();
    private List<ImageMediaItem> items;
    private SelectionListener listener;
    private Activity hostActivity;
    private GridView gridView;
    /**
     * Read when the grid is built and again on every scroll to turn positions into rows.
     */
    private int columnCount = 4;
    /**
     * Also the stroke width of each newly built selection mark, at least 1 px.
     */
    private int horizontalSpacing;
    private int verticalSpacing;

    /** cellSize: the largest side, in pixels, that the thumbnails are decoded at. */
    public static PhotoSelectorFragment newInstance(int cellSize) {
        PhotoSelectorFragment fragment = new PhotoSelectorFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CELL_SIZE, cellSize);
        fragment.setArguments(args);
        return fragment;
    }

    public void setSpacing(int horizontal, int vertical) {
        horizontalSpacing = horizontal;
        verticalSpacing = vertical;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    /** The activity whose context builds the grid. */
    public void setHostActivity(Activity activity) {
        hostActivity = activity;
    }

    /** Shows items; refresh redraws a grid already shown. */
    public void setItems(List<ImageMediaItem> items, boolean refresh) {
        // The list itself is kept, so the adapter and the click handlers read the caller's list at
        // each use.
        this.items = items;
        // Without refresh the adapter is not notified, so a grid already shown is not told of the
        // change.
        if (refresh) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Marks these pictures (matched by file path, else content Uri); null marks none. */
    public void setSelectedItems(List<ImageMediaItem> selected) {
        // Replaces all earlier marks rather than adding to them.
        selectedKeys.clear();
        if (selected != null) {
            for (ImageMediaItem item : selected) {
                selectedKeys.add(keyOf(item));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Empties the grid and its marks. */
    public void clear() {
        // getCount then returns 0, so the grid shows no cells.
        items = null;
        selectedKeys.clear();
        adapter.notifyDataSetChanged();
    }

    public void scrollToTop() {
        if (gridView != null) {
            gridView.setSelection(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the attached activity when setHostActivity was not called first.
        if (hostActivity == null) {
            hostActivity = getActivity();
        }
        gridView = new GridView(hostActivity);
        // Columns and spacing are applied only here; setColumnCount or setSpacing afterwards do
        // not change a grid already built.
        gridView.setNumColumns(columnCount);
        gridView.setHorizontalSpacing(horizontalSpacing);
        gridView.setVerticalSpacing(verticalSpacing);
        // Columns stretch to share the width left after spacing; each cell then takes that width
        // as its height.
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // position indexes items directly, so the camera tile is reported like any
                    // picture.
                    listener.photoItemSelected(items.get(position), view);
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ImageMediaItem item = items.get(position);
                if (item.isCameraItem() || listener == null) {
                    // False leaves the long press unhandled, for the camera tile or when no
                    // listener is set.
                    return false;
                }
                listener.onBigPhotoView(item);
                return true;
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (listener != null) {
                    // Integer division gives whole rows: with 4 columns and firstVisibleItem 9, 2
                    // rows lie above.
                    listener.onDistanceTop(firstVisibleItem / columnCount);
                }
            }
        });
        return gridView;
    }

    @Override
    public void onDestroyView() {
        // With no view, scrollToTop does nothing.
        gridView = null;
        super.onDestroyView();
    }

    private static String keyOf(ImageMediaItem item) {
        // String.valueOf turns a null content Uri into the text null, so items with neither path
        // nor Uri share one key.
        return item.getPath() != null ? item.getPath() : String.valueOf(item.getContentUri());
    }

    /**
     * Reads the outer items, selectedKeys, spacing and arguments on each call, so it follows the
     * fragment's current state.
     */
    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A reused cell was built below: child 0 is the PhotoItemView, child 1 the mark.
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(parent.getContext());
                cell.addView(new PhotoItemView(parent.getContext()), new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                // The mark is a tinted fill with a coloured border, drawn over the whole cell.
                GradientDrawable mark = new GradientDrawable();
                mark.setColor(Color.parseColor("#66000000"));
                mark.setStroke(Math.max(1, horizontalSpacing), Color.parseColor("#FF4081"));
                View markView = new View(parent.getContext());
                markView.setBackground(mark);
                cell.addView(markView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            // The cell's picture is then decoded at the size from newInstance's arguments; 30
            // sizes the shared thumbnail cache.
            ImageMediaItem item = items.get(position);
            ((PhotoItemView) cell.getChildAt(0)).setDataItem(item, getArguments().getInt(ARG_CELL_SIZE), 30);
            // The camera tile is never marked, whatever the selection holds.
            boolean selected = !item.isCameraItem() && selectedKeys.contains(keyOf(item));
            // Reused cells get their mark set both ways, so an old mark never carries over.
            cell.getChildAt(1).setVisibility(selected ? View.VISIBLE : View.GONE);
            return cell;
        }
    }
}
