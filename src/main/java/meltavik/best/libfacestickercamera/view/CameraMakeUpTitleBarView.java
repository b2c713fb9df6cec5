/*
 * Gives AbsCameraBottomBarView the layout and the container id of the makeup bottom bar, and lets
 * callers mark one child item as selected.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import meltavik.best.libfacestickercamera.R;

public class CameraMakeUpTitleBarView extends AbsCameraBottomBarView {

    @Override
    protected int getBottomItemsContainerId() {
        return R.id.bottom_makeup_items_container;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_camera_makeup_bottom_bar;
    }

    public CameraMakeUpTitleBarView(@androidx.annotation.NonNull Context context) {
        super(context);
    }
    
    public CameraMakeUpTitleBarView(@androidx.annotation.NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * This only sets the given child as selected and does not clear others. An index out of range
     * makes getChildAt return null, so the call throws a NullPointerException.
     */
    public void setSelectedPos(int selectedPos) {
        ((ViewGroup)findViewById(getBottomItemsContainerId())).getChildAt(selectedPos).setSelected(true);
    }
}
