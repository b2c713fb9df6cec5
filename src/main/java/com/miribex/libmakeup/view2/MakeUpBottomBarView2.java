/*
 * Bottom bar for the makeup screen: AbsBottomBarView inflates the layout named here and places its
 * items in the given container.
 */
package com.miribex.libmakeup.view2;

import android.content.Context;
import android.util.AttributeSet;

import com.miribex.libbeautycommon.view.AbsBottomBarView;
import com.miribex.libmakeup.R;

public class MakeUpBottomBarView2 extends AbsBottomBarView {
    public MakeUpBottomBarView2(Context context) {
        super(context);
    }

    public MakeUpBottomBarView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        // Must name a layout that contains the id returned by getBottomItemsContainerId.
        return R.layout.view_makeup_bottom_bar2;
    }

    @Override
    protected int getBottomItemsContainerId() {
        return R.id.bottom_makeup_items_container;
    }

}
