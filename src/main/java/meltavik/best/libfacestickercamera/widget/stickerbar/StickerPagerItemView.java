/*
 * Shows one page of stickers as a five-column grid, using an adapter supplied by its owner;
 * dispose detaches it again.
 */
package meltavik.best.libfacestickercamera.widget.stickerbar;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.adapter.StickerGalleryAdapter;

public class StickerPagerItemView extends FrameLayout {
    private Context mContext;
    private RecyclerView mRecyclerView;
    private StickerGalleryAdapter mAdapter;
    private int pos;
    private int bar_height;

    public StickerPagerItemView(Context context,int pos, int bar_height, StickerGalleryAdapter mAdapter)
    {
        super(context);
        // Must be stored before initView runs, because initView attaches mAdapter to the list.
        this.mAdapter = mAdapter;
        initView(context);
    }

    public StickerPagerItemView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        // The XML constructors leave mAdapter null, so the grid starts with no adapter.
        initView(context);
    }

    public StickerPagerItemView(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        initView(context);
    }



    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attach set to true adds the layout as this frame's child, so findViewById
        // below can find the list.
        layoutInflater.inflate(R.layout.view_sticker_pager_item, this, true);
        mContext = context;

        mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 5);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);


    }
    public void dispose() {
        if (this.mRecyclerView != null) {
            // Clearing the adapter first lets the list release its views, and the nulled field
            // makes repeat calls do nothing.
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
    }

}
