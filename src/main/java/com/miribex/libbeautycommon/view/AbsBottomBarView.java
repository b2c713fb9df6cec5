package com.miribex.libbeautycommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A bar of item buttons from the subclass's layout: each child of the items container is an
 * item. A click selects the item and reports it with its index, while clicks are enabled.
 */
public abstract class AbsBottomBarView extends FrameLayout implements View.OnClickListener {

    private ViewGroup itemsContainer;
    private View selectedItem;
    private boolean clickEnabled = true;
    private OnBottomBarListener listener;

    public AbsBottomBarView(Context context) {
        super(context);
        initView();
    }

    public AbsBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract int getBottomItemsContainerId();

    private void initView() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        itemsContainer = (ViewGroup) findViewById(getBottomItemsContainerId());
        for (int i = 0; i < itemsContainer.getChildCount(); i++) {
            itemsContainer.getChildAt(i).setOnClickListener(this);
        }
    }

    public void setOnBottomBarListener(OnBottomBarListener listener) {
        this.listener = listener;
    }

    public void setBottomBarClickEnabled(boolean enabled) {
        this.clickEnabled = enabled;
    }

    /**
     * Marks the item at index as selected, without reporting it.
     */
    public void setItemSelected(int index) {
        select(itemsContainer.getChildAt(index));
    }

    /**
     * Leaves no item selected.
     */
    public void clearSelectedItem() {
        select(null);
    }

    private void select(View item) {
        if (selectedItem != null) {
            selectedItem.setSelected(false);
        }
        selectedItem = item;
        if (item != null) {
            item.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (!clickEnabled) {
            return;
        }
        select(v);
        if (listener != null) {
            listener.onBottomBarClick(v, itemsContainer.indexOfChild(v));
        }
    }

    public interface OnBottomBarListener {
        void onBottomBarClick(View v, int index);
    }
}
