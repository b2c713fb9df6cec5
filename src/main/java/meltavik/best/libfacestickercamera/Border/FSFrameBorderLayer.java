/*
 * A horizontally scrolling picker of frame border thumbnails. setListAdapter copies every resource
 * from an FSFrameBorderManager into an array, wraps that array in a ScrollToolBarArrayAdapter and
 * registers this view as the list's click handler. onItemClick then reads the resource back from
 * the same manager by position, moves the highlight and hands the resource to the registered
 * listener. The index given to setPos is read only while an adapter is being built, so it must be
 * set before setListAdapter. dispose releases the adapter that setListAdapter created.
 */
package meltavik.best.libfacestickercamera.Border;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderRes;
import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.resource.adapter.ScrollToolBarArrayAdapter;

import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;

public class FSFrameBorderLayer extends FrameLayout implements AdapterView.OnItemClickListener {
    /**
     * Created by setListAdapter and null until then, so dispose and onItemClick depend on an
     * adapter having been set first.
     */
    ScrollToolBarArrayAdapter scrollBarAdapter;
    private WBHorizontalListView itemList;
    private FSFrameBorderManager mManager = null;
    private OnFrameBorderItemsClickedListener listener = null;
    /**
     * Index highlighted when the adapter is built; it stays 0 unless setPos is called.
     */
    private int pos;

    public void setOnFrameBorderItemsClickedListener(OnFrameBorderItemsClickedListener l) {
        listener = l;
    }

    public interface OnFrameBorderItemsClickedListener {
        void onFrameBorderItemClicked(WBRes res);

        void onFrameBorderBarCancel();
    }

    /**
     * Call only after setListAdapter, because the adapter disposed here is created there.
     */
    public void dispose() {
        scrollBarAdapter.dispose();
    }

    public FSFrameBorderLayer(Context context) {
        super(context);
    }

    public FSFrameBorderLayer(Context context, AttributeSet attrs) {
        // Only this constructor inflates the bar layout and finds itemList. The view should be
        // created through it, as when inflated from XML, before setListAdapter is used.
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.bar_bmenu_layer, this, true);
        itemList = (WBHorizontalListView) findViewById(R.id.itemList);

    }

    public FSFrameBorderLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListAdapter(FSFrameBorderManager manger) {
        mManager = manger;
        int count = mManager.getCount();
        WBRes[] data = new WBRes[count];
        for (int i = 0; i < count; i++) {
            WBRes res = mManager.getRes(i);
            data[i] = res;
        }
        int itemWidth = 60;

        // The screen width is converted from pixels to dp so it can be compared with the dp-scale
        // item sizes.
        int width = ScreenInfoUtil.px2dip(getContext(), ScreenInfoUtil.getScreenWidth(getContext()));
        int surplusWidth = 60;
        int adapterItemSize = 60;
        if (width > (60 + adapterItemSize * 5)) {
            surplusWidth = width - 60;
            itemWidth = surplusWidth / 5;
        }
        if (width > (60 + adapterItemSize * 6)) {
            surplusWidth = width - 60;
            itemWidth = surplusWidth / 6;
        }
        if (width > (60 + adapterItemSize * 7)) {
            surplusWidth = width - 60;
            itemWidth = surplusWidth / 7;
        }
        if (width > (60 + adapterItemSize * 8)) {
            surplusWidth = width - 60;
            itemWidth = surplusWidth / 8;
        }
        if (width > (60 + adapterItemSize * 9)) {
            surplusWidth = width - 60;
            itemWidth = surplusWidth / 9;
        }
        if (width > (60 + adapterItemSize * 10)) {
            surplusWidth = width - 60;
            itemWidth = surplusWidth / 10;
        }
        if (width > (60 + adapterItemSize * 11)) {
            surplusWidth = width - 60;
            itemWidth = surplusWidth / 11;
        }
        scrollBarAdapter = new ScrollToolBarArrayAdapter(getContext(), data);
        // This overload always uses 60 by 60 items, whatever the screen width.
        scrollBarAdapter.setItemSize(adapterItemSize, adapterItemSize);
        // Highlights the index stored by setPos. A later setPos call has no effect until an
        // adapter is built again.
        scrollBarAdapter.setSelectPosition(pos);
        itemList.setAdapter(scrollBarAdapter);
        itemList.setOnItemClickListener(this);
    }

    public void setListAdapter(FSFrameBorderManager manger, int size, int itemSpacing, int marginBorder) {
        mManager = manger;
        int count = mManager.getCount();
        WBRes[] data = new WBRes[count];
        for (int i = 0; i < count; i++) {
            WBRes res = mManager.getRes(i);
            data[i] = res;
        }
        int itemWidth = itemSpacing;
        int width = ScreenInfoUtil.px2dip(getContext(), ScreenInfoUtil.getScreenWidth(getContext()));
        int surplusWidth;
        // Item size grows with the screen width, fitting up to 11 items
        if (width > (itemSpacing + itemSpacing * 5)) {
            surplusWidth = width - itemSpacing;
            itemWidth = surplusWidth / 5;
        }
        if (width > (itemSpacing + itemSpacing * 6)) {
            surplusWidth = width - itemSpacing;
            itemWidth = surplusWidth / 6;
        }
        if (width > (itemSpacing + itemSpacing * 7)) {
            surplusWidth = width - itemSpacing;
            itemWidth = surplusWidth / 7;
        }
        if (width > (itemSpacing + itemSpacing * 8)) {
            surplusWidth = width - itemSpacing;
            itemWidth = surplusWidth / 8;
        }
        if (width > (itemSpacing + itemSpacing * 9)) {
            surplusWidth = width - itemSpacing;
            itemWidth = surplusWidth / 9;
        }
        if (width > (itemSpacing + itemSpacing * 10)) {
            surplusWidth = width - itemSpacing;
            itemWidth = surplusWidth / 10;
        }
        if (width > (itemSpacing + itemSpacing * 11)) {
            surplusWidth = width - itemSpacing;
            itemWidth = surplusWidth / 11;
        }
        // Each threshold check overrides the one before it. itemWidth ends as (width -
        // itemSpacing) / n for the largest n from 5 to 11 with width > itemSpacing * (n + 1). For
        // example, itemSpacing 50 and width 400 pass n = 5 and n = 6 but not n = 7, giving 350 / 6
        // = 58 and a thumbnail size of 53. On screens too narrow for n = 5 the size is itemSpacing
        // - 5.
        int adapterItemSize = (itemWidth - 5);
        scrollBarAdapter = new ScrollToolBarArrayAdapter(getContext(), data);
        scrollBarAdapter.setItemSize(adapterItemSize, adapterItemSize);
        scrollBarAdapter.setSelectPosition(pos);
        // Unlike the other overload, this one scales each thumbnail to fit inside its square cell.
        scrollBarAdapter.setScaleType(ImageView.ScaleType.FIT_CENTER);
        itemList.setAdapter(scrollBarAdapter);
        itemList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Positions line up because the adapter array was copied from this manager in the same
        // order.
        FSFrameBorderRes res = mManager.getRes(position);
        scrollBarAdapter.setSelectPosition(position);
        listener.onFrameBorderItemClicked(res);
    }

    public void setPos(int i) {
        pos = i;
    }
}
