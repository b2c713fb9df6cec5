/*
 * Robolectric test that opens the foundation screen on a picture with a face, taps the third
 * colour in its list, and checks that OK returns the picture.
 */
package com.miribex.prettycamera.activity.beauty;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miribex.libmakeup.MakeupResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearFoundationActivityTest {

    /** Nothing routes to this screen; it is started by its intent with the hub's picture. */
    @Test
    public void pickedFoundationAndOkHandThePictureBack() throws Exception {
        BeautyTools.handOver(BeautyTools.picture(true));
        SearFoundationActivity activity = BeautyTools.open(SearFoundationActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(meltavik.best.libfacestickercamera.R.id.list_lipstick_color);
        // The list is measured and laid out at 2000 by 300 so that its view holders are bound.
        // Without that, findViewHolderForAdapterPosition returns null for position 2.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 300);
        list.findViewHolderForAdapterPosition(2).itemView
                .findViewById(MakeupResources.Id.iv_thumb_list_item).performClick();
        BeautyTools.okReturnsPicture(activity);
    }
}
