/*
 * Shows a list of image media items in a vertical staggered grid and passes taps to an
 * OnPhotoSelectedListener. newInstance stores the column count and spacing in the arguments
 * bundle. onCreateView and setItems both read them back, apply defaults, derive the cell width and
 * create the PhotoGalleryAdapter if none exists yet, so whichever runs first builds the adapter
 * and the other reuses it. setItems needs the arguments and a context, which comes from setContext
 * or from the host activity in onCreateView. releaseAdapter and stopAdapter call pauseImages and
 * resumeImages on the adapter.
 */
package com.miribex.libadphotoselect.photoselect;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.miribex.libadphotoselect.R;
import com.miribex.libadphotoselect.view.PhotoItemView2;

import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.util.ScreenInfoUtil;

public class PhotoGridFragmentNew extends Fragment implements AdapterView.OnItemClickListener {
    private RecyclerView recyclerView;
    private PhotoGalleryAdapter adapter;
    private boolean adaptiveGrid = false;
    private List<ImageMediaItem> items;
    private OnPhotoSelectedListener listener;
    private Context context;
    private int columnCount = 0;
    private int spacingPix = 0;
    /**
     * Display mode given to the adapter when it is created; it is kept only in this field, not in
     * the arguments bundle.
     */
    private int adapterMode = 1;
    /**
     * Given to the adapter only when the adapter is created and has no ad view yet, so setAdView
     * must come before setItems or onCreateView to take effect.
     */
    ViewAdPhotoAd adView;

    /**
     * The third argument is stored under the spacing key. A zero for either key later falls back
     * to the defaults in setItems and onCreateView, because Bundle.getInt returns 0 for a missing
     * key.
     */
    public static PhotoGridFragmentNew newInstance(int columnCnt, int adapterMode, int width) {
        PhotoGridFragmentNew photoGridFragmentNew = new PhotoGridFragmentNew();
        Bundle args = new Bundle();
        args.putInt("gridColumnCnt", columnCnt);
        args.putInt("GridColumnSpacingPix", width);
        photoGridFragmentNew.setArguments(args);
        photoGridFragmentNew.setAdapterMode(adapterMode);
        return photoGridFragmentNew;
    }

    public void setAdaptiveGrid(boolean adaptiveGrid) {
        this.adaptiveGrid = adaptiveGrid;
    }

    public void setItemClickListener(OnPhotoSelectedListener listener) {
        this.listener = listener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAdView(ViewAdPhotoAd adView) {
        this.adView = adView;
    }

    /**
     * Pauses the current adapter's images before swapping in the new list. An adapter built here
     * gets the width computed below, while an existing adapter keeps the width it was built with.
     */
    public void setItems(List<ImageMediaItem> items, boolean refresh) {
        releaseAdapter();
        this.items = items;
        columnCount = getArguments().getInt("gridColumnCnt");
        if (columnCount == 0) columnCount = 4;
        spacingPix = getArguments().getInt("GridColumnSpacingPix");
        if (spacingPix == 0) spacingPix = 2;
        // Screen width minus one gap before, between and after the columns, split evenly: 1080 px,
        // 4 columns and 2 px spacing give (1080 - 2*5) / 4 = 267 after integer division.
        int widthPix = (ScreenInfoUtil.getScreenWidth(context) - spacingPix * (columnCount + 1)) / columnCount;
        int columnCnt, rowCnt;
        if (adaptiveGrid) {
            rowCnt = ScreenInfoUtil.getScreenHeight(context) / widthPix;
            columnCnt = columnCount;
        } else {
            columnCnt = ScreenInfoUtil.getScreenWidth(context) / 80;
            rowCnt = ScreenInfoUtil.getScreenHeight(context) / 80;
        }
        if (adapter == null) {
            adapter = new PhotoGalleryAdapter(context, widthPix, spacingPix);
            adapter.setDisplayMode(adapterMode);
            if (adapter.getAdView() == null && adView != null) {
                adapter.setAdView(adView);
            }
        }

        adapter.setPhotos(items);
        // A new click listener is set on each call. Both callbacks read the listener field at
        // click time, so a later setItemClickListener applies without calling setItems again.
        adapter.setClickListener(new PhotoGalleryAdapter.ItemClickListener() {
            @Override
            public void onViewClicked(View view) {
                if (listener != null) {
                    // The clicked view is cast to PhotoItemView2, and its own data item is
                    // reported together with the view.
                    PhotoItemView2 photoItemView = (PhotoItemView2) view;
                    ImageMediaItem item = photoItemView.getDataItem();
                    listener.onPhotoSelected(item, photoItemView);
                }

            }

            @Override
            public void onItemClicked(ImageMediaItem item) {
                // Item clicks report null as the view, and null items are dropped.
                if (item != null && listener != null) {
                    listener.onPhotoSelected(item, null);
                }
            }
        });
        // With refresh false the adapter holds the new list but is not told to redraw.
        if (refresh)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // onCreateView and setItems overwrite these values with defaults applied.
        try {
            columnCount = getArguments().getInt("gridColumnCnt");
            spacingPix = getArguments().getInt("GridColumnSpacingPix");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The adapter's images are paused before the framework tears the fragment down.
        releaseAdapter();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Falls back to the host activity, so setItems also works without setContext as long as
        // this has run first.
        if (context == null) context = getActivity();
        View view;
        if (adaptiveGrid) {
            view = inflater.inflate(R.layout.photo_grid, container, false);
        } else {
            view = inflater.inflate(R.layout.photo_grid, container, false);
        }
        columnCount = getArguments().getInt("gridColumnCnt");
        if (columnCount == 0) columnCount = 4;
        spacingPix = getArguments().getInt("GridColumnSpacingPix");
        if (spacingPix == 0) spacingPix = 2;

        int widthPix = (ScreenInfoUtil.getScreenWidth(context) - spacingPix * (columnCount + 1)) / columnCount;
        recyclerView = (RecyclerView) view.findViewById(R.id.ry);
        if (adapter == null) {
            adapter = new PhotoGalleryAdapter(context, widthPix, spacingPix);
            adapter.setDisplayMode(adapterMode);
            if (adapter.getAdView() == null && adView != null) {
                adapter.setAdView(adView);
            }
        }

        recyclerView.setAdapter(adapter);
        // The span count equals the column count used for the cell width, so the cells fill each
        // row.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Each call inflates a new RecyclerView, so the decoration is added once per view.
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacingPix));
        return view;
    }

    public void setAdapterMode(int adapterMode) {
        this.adapterMode = adapterMode;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void releaseAdapter() {
        if (adapter != null) {
            adapter.pauseImages();
        }
    }

    public void stopAdapter() {
        if (adapter != null) {
            adapter.resumeImages();
        }
    }

    public interface OnPhotoSelectedListener {
        void onPhotoSelected(ImageMediaItem item, View view);
    }

    /**
     * Each item gets space on both sides, so neighbouring columns are 2*space apart, matching the
     * 2*space below each item. With space 2 that is 4 px between columns and rows, and 2 px at the
     * outer edges and above the first row. As an inner class it reads the fragment's current
     * columnCount to find the first row.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space * 2;

            //Add top margin only for the first row to avoid double space between items
            if (parent.getChildLayoutPosition(view) < columnCount)
                outRect.top = space;
            else
                outRect.top = 0;
        }
    }
}
