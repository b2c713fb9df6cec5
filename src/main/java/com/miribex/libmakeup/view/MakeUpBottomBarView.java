/*
 * Makeup-specific bottom bar that only tells its AbsBottomBarView base which layout to use and
 * which view in that layout holds the bar's items; both constructors pass straight through to the
 * base.
 */
package com.miribex.libmakeup.view;

import android.content.Context;
import android.util.AttributeSet;

import com.miribex.libbeautycommon.view.AbsBottomBarView;
import com.miribex.libmakeup.MakeupResources;

public class MakeUpBottomBarView extends AbsBottomBarView {

    public MakeUpBottomBarView(Context context) {
        super(context);
    }

    public MakeUpBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return MakeupResources.Layout.view_makeup_bottom_bar;
    }

    @Override
    protected int getBottomItemsContainerId() {
        return MakeupResources.Id.bottom_makeup_items_container;
    }

}
