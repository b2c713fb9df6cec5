package com.miribex.prettycamera.activity.beauty;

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
        activity.onItemClick(2);
        BeautyTools.okReturnsPicture(activity);
    }
}
