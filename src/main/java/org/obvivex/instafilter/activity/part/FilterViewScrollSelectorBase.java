package org.obvivex.instafilter.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.ResManager;
import org.obvivex.lib.resource.widget.WBHorizontalListView;

/**
 * A bar that lists the resources of a ResManager in a horizontal scroll view and reports the one
 * tapped. Subclasses inflate their layout and set scrollView before calling setDataAdapter.
 */
public class FilterViewScrollSelectorBase extends FrameLayout implements AdapterView.OnItemClickListener {

    /**
     * Told which resource was tapped: the resource, a label, the number of resources and the
     * tapped position.
     */
    public interface OnResourceChangedListener {
        void onResourceChanged(WBRes res, String label, int count, int position);
    }

    protected WBHorizontalListView scrollView;
    protected OnResourceChangedListener mResListener;
    private ResManager mManager;

    public FilterViewScrollSelectorBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows each resource's icon in scrollView and listens for taps.
     */
    public void setDataAdapter(final ResManager manager) {
        mManager = manager;
        scrollView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return manager.getCount();
            }

            @Override
            public Object getItem(int position) {
                return manager.getRes(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView icon = convertView instanceof ImageView
                        ? (ImageView) convertView : new ImageView(parent.getContext());
                WBRes res = manager.getRes(position);
                icon.setImageBitmap(res.getIconBitmap());
                return icon;
            }
        });
        scrollView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mResListener != null) {
            WBRes res = mManager.getRes(position);
            mResListener.onResourceChanged(res, res.getName(), mManager.getCount(), position);
        }
    }
}
