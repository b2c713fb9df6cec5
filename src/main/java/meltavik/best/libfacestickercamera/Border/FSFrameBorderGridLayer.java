/*
 * A horizontal toolbar that lists the frame-border resources of an FSFrameBorderManager and
 * reports taps on them. setListAdapter copies every resource from the manager, in order, into an
 * array for a ScrollToolBarArrayAdapter, sizes the items and sets this layer as the list's click
 * handler. onItemClick then looks the tapped position up in the same manager, moves the adapter's
 * highlight and passes the resource to the registered listener. The index given to setPos reaches
 * the adapter only at the next setListAdapter call, and dispose needs the adapter that
 * setListAdapter creates.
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

public class FSFrameBorderGridLayer extends FrameLayout implements
        AdapterView.OnItemClickListener {

    public interface OnFrameBorderItemsClickedListener {
        public abstract void onFrameBorderItemClicked(WBRes borderRes);

        public abstract void onFrameBorderBarCancel();
    }

    private WBHorizontalListView itemList;

    private OnFrameBorderItemsClickedListener listener;
    private FSFrameBorderManager mManager;
    ScrollToolBarArrayAdapter scrollBarAdapter;

    public FSFrameBorderGridLayer(Context context) {
        super(context);
    }

    /**
     * Inflates the bar layout into this layer and looks up itemList, which both setListAdapter
     * overloads fill.
     */
    public FSFrameBorderGridLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater service = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        service.inflate(R.layout.bar_bmenu_layer, this, true);
        itemList = (WBHorizontalListView) findViewById(R.id.itemList);
    }


    public void setOnFrameBorderItemsClickedListener(OnFrameBorderItemsClickedListener l) {
        listener = l;
    }

    public FSFrameBorderGridLayer(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Releases the adapter that setListAdapter builds, so it has to follow a setListAdapter call.
     */
    public void dispose() {
        scrollBarAdapter.dispose();
    }

    /**
     * Index highlighted when an adapter is built; it is read only inside setListAdapter.
     */
    private int pos = 0;

    public void setListAdapter(FSFrameBorderManager mManager) {
        this.mManager = mManager;
        int size = mManager.getCount();
        WBRes[] items = new WBRes[size];
        for (int i = 0; i < size; i++) {
            items[i] = mManager.getRes(i);
        }
        int itemWidth = 60;
        int screenwidth = ScreenInfoUtil.px2dip(getContext(), ScreenInfoUtil.getScreenWidth(getContext()));
        if (screenwidth > 360) {
            itemWidth = (screenwidth - 60) / 5;
        }
        if (screenwidth > 420) {
            itemWidth = (screenwidth - 60) / 6;
        }
        if (screenwidth > 480) {
            itemWidth = (screenwidth - 60) / 7;
        }
        if (screenwidth > 540) {
            itemWidth = (screenwidth - 60) / 8;
        }
        if (screenwidth > 600) {
            itemWidth = (screenwidth - 60) / 9;
        }
        if (screenwidth > 660) {
            itemWidth = (screenwidth - 60) / 10;
        }
        if (screenwidth > 720) {
            itemWidth = (screenwidth - 60) / 11;
        }
        scrollBarAdapter = new ScrollToolBarArrayAdapter(getContext(), items);
        // This overload always sizes items at 60 by 60.
        scrollBarAdapter.setItemSize(60, 60);
        scrollBarAdapter.setSelectPosition(pos);
        itemList.setAdapter(scrollBarAdapter);
        itemList.setOnItemClickListener(this);

    }

    public void setListAdapter(FSFrameBorderManager mManager, int MaxColumnW, int MinColumnW, int Spacing) {
        this.mManager = mManager;
        int size = mManager.getCount();
        WBRes[] items = new WBRes[size];
        for (int i = 0; i < size; i++) {

            items[i] = mManager.getRes(i);
        }
        // Picks the largest column count n from 5 to 11 for which the screen width (after px2dip)
        // exceeds (n + 1) × MinColumnW, then divides the width minus one MinColumnW into n
        // columns. Each later if overwrites the earlier ones because its threshold is higher.
        // Example: with MinColumnW 50 and width 360, the 300 and 350 thresholds pass but 400 does
        // not, so columnWidth = (360 - 50) / 6 = 51. If no threshold passes, it stays MinColumnW.
        int screenwidth = ScreenInfoUtil.px2dip(getContext(), ScreenInfoUtil.getScreenWidth(getContext()));
        int columnWidth = MinColumnW;
        if (screenwidth > MinColumnW * 5 + MinColumnW) {
            columnWidth = (screenwidth - MinColumnW) / 5;
        }
        if (screenwidth > MinColumnW * 6 + MinColumnW) {
            columnWidth = (screenwidth - MinColumnW) / 6;
        }
        if (screenwidth > MinColumnW * 7 + MinColumnW) {
            columnWidth = (screenwidth - MinColumnW) / 7;
        }
        if (screenwidth > MinColumnW * 8 + MinColumnW) {
            columnWidth = (screenwidth - MinColumnW) / 8;
        }
        if (screenwidth > MinColumnW * 9 + MinColumnW) {
            columnWidth = (screenwidth - MinColumnW) / 9;
        }
        if (screenwidth > MinColumnW * 10 + MinColumnW) {
            columnWidth = (screenwidth - MinColumnW) / 10;
        }
        if (screenwidth > MinColumnW * 11 + MinColumnW) {
            columnWidth = (screenwidth - MinColumnW) / 11;
        }
        // Each square item is five narrower than its computed column, so 51 becomes 46 in the
        // example above.
        columnWidth = columnWidth - 5;
        scrollBarAdapter = new ScrollToolBarArrayAdapter(getContext(), items);
        scrollBarAdapter.setItemSize(columnWidth, columnWidth);
        scrollBarAdapter.setSelectPosition(pos);
        scrollBarAdapter.setScaleType(ImageView.ScaleType.FIT_CENTER);
        itemList.setAdapter(scrollBarAdapter);
        itemList.setOnItemClickListener(this);

    }

    /**
     * A position maps straight back to the manager because the items were copied from getRes in
     * index order. The adapter's highlight moves before the listener is told.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        FSFrameBorderRes res = mManager.getRes(position);
        scrollBarAdapter.setSelectPosition(position);
        listener.onFrameBorderItemClicked(res);
    }

    /**
     * Takes effect only at the next setListAdapter; it does not change the current adapter's
     * highlight.
     */
    public void setPos(int pos) {
        this.pos = pos;
    }
}
