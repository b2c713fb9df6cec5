package com.miribex.prettycamera.activity.beauty;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhiteTeethActivityTest {

    @Test
    public void whitensTheTeethAndOkHandsThePictureBack() throws Exception {
        BeautyTools.handOver(BeautyTools.picture(true));
        BeautyTools.okReturnsPicture(BeautyTools.open(WhiteTeethActivity.class));
    }
}
