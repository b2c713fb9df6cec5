package org.obvivex.lib.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import org.obvivex.lib.service.ImageMediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The strip of chosen pictures under a multi-photo selector. Tapping a thumbnail takes it out
 * again; confirm hands the chosen pictures to the listener.
 */
public class PhotoChooseBarView extends HorizontalScrollView {

    public interface OnChooseClickListener {
        /** On confirm: the chosen pictures' Uris, in the order chosen. */
        void onUrisPicked(List<Uri> uris);

        /** On confirm, after onUrisPicked: the Uris and the items they come from. */
        void onPhotosPicked(List<Uri> uris, List<ImageMediaItem> items);

        /** The user took item out of the bar. */
        void onChooseItemChanged(ImageMediaItem item);
    }

    private final LinearLayout container;
    private final List<ImageMediaItem> items = new ArrayList<ImageMediaItem>();
    private OnChooseClickListener listener;

    public PhotoChooseBarView(Context context) {
        this(context, null);
    }

    public PhotoChooseBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnChooseClickListener(OnChooseClickListener listener) {
        this.listener = listener;
    }

    public void addItem(final ImageMediaItem item) {
        items.add(item);
        int size = (int) (60 * getResources().getDisplayMetrics().density);
        PhotoItemView view = new PhotoItemView(getContext());
        view.setDataItem(item, size, 30);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = items.indexOf(item);
                items.remove(index);
                container.removeViewAt(index);
                if (listener != null) {
                    listener.onChooseItemChanged(item);
                }
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.rightMargin = size / 10;
        container.addView(view, params);
        fullScroll(FOCUS_RIGHT);
    }

    public void clearItems() {
        items.clear();
        container.removeAllViews();
    }

    public int getItemCount() {
        return items.size();
    }

    /** The chosen items, as a copy. */
    public List<ImageMediaItem> getMediaItem() {
        return new ArrayList<ImageMediaItem>(items);
    }

    /**
     * Reports the chosen pictures: each item's content Uri, or its file Uri when it has none.
     */
    public void confirm() {
        if (listener == null) {
            return;
        }
        List<Uri> uris = new ArrayList<Uri>();
        for (ImageMediaItem item : items) {
            uris.add(item.getContentUri() != null ? item.getContentUri() : Uri.fromFile(new File(item.getPath())));
        }
        listener.onUrisPicked(uris);
        listener.onPhotosPicked(uris, getMediaItem());
    }

    public void dispose() {
        clearItems();
        listener = null;
    }
}
