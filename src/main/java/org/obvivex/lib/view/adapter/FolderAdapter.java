/*
 * Feeds folders, each a list of items, to a ListView whose rows are built in code as a 64dp square
 * thumbnail beside a text view. Names come from ScanResult by position, so the folders passed to
 * setData must follow the result's folder order. getView counts a folder's non-camera items and
 * asks ThumbnailLoader for the first one's thumbnail. A cached bitmap is set directly. A later
 * decode is routed by tag through the list given to setListView, because the row it was asked for
 * may have been reused.
 */
package org.obvivex.lib.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.service.ScanResult;
import org.obvivex.lib.service.ThumbnailLoader;

import java.util.List;

/**
 * The folder list of the photo selectors: each row shows the folder's newest picture, its name and
 * its picture count. getItem gives the folder's list of items.
 */
public class FolderAdapter extends BaseAdapter {
    private final Context context;
    private ListView listView;
    private ScanResult result;
    private List<List<ImageMediaItem>> folders;

    public FolderAdapter(Context context) {
        this.context = context;
    }

    /** The list showing this adapter, whose rows get their thumbnails when they are decoded. */
    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setData(ScanResult result, List<List<ImageMediaItem>> folders) {
        this.result = result;
        this.folders = folders;
        notifyDataSetChanged();
    }

    public String getFolderName(int position) {
        return result.getFolderName(position);
    }

    @Override
    public int getCount() {
        // Empty before setData and after dispose.
        return folders == null ? 0 : folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 64dp in pixels; at density 2.0 that is 128 px, giving a 160 px row and 32 px of text
        // padding.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        // A reused row was built by this method: child 0 is the thumbnail, child 1 the text.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size + size / 4));
            ImageView thumb = new ImageView(context);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(thumb, new LinearLayout.LayoutParams(size, size));
            TextView text = new TextView(context);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setPadding(size / 4, 0, 0, 0);
            row.addView(text);
        }
        final ImageView thumb = (ImageView) row.getChildAt(0);
        TextView text = (TextView) row.getChildAt(1);

        // The selectors may have put the camera tile first; it is neither counted nor shown.
        List<ImageMediaItem> items = folders.get(position);
        // first is the earliest non-camera item in list order; a folder holding only the camera
        // tile shows 0 and no thumbnail.
        ImageMediaItem first = null;
        int count = 0;
        for (ImageMediaItem item : items) {
            if (!item.isCameraItem()) {
                if (first == null) {
                    first = item;
                }
                count++;
            }
        }
        text.setText(getFolderName(position) + " (" + count + ")");
        // Cleared before loading so a reused row neither shows the old folder's picture nor
        // matches its tag.
        thumb.setImageBitmap(null);
        thumb.setTag(null);
        if (first != null) {
            final Object tag = first;
            thumb.setTag(tag);
            // 30 sets the size of the shared thumbnail cache.
            Bitmap bitmap = ThumbnailLoader.getInstance().load(context, first, size, 30, new ThumbnailLoader.Callback() {
                @Override
                public void onThumbnailLoaded(Bitmap bitmap, String key) {
                    // The row may show another folder by now.
                    View view = listView != null ? listView.findViewWithTag(tag) : null;
                    // No view is found when the list was disposed or no row carries this item as
                    // its tag any more.
                    if (view instanceof ImageView) {
                        ((ImageView) view).setImageBitmap(bitmap);
                    }
                }
            });
            if (bitmap != null) {
                thumb.setImageBitmap(bitmap);
            }
        }
        return row;
    }

    /** Drops the data and the list. */
    public void dispose() {
        // Pending thumbnail callbacks then find no list and set nothing.
        folders = null;
        result = null;
        listView = null;
        notifyDataSetChanged();
    }
}
