/*
 * Robolectric test that hands the beauty tools a picture with a face, opens the face-slimming
 * screen on it, and checks that OK returns the picture.
 */
package com.miribex.prettycamera.activity.beauty;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlimFaceActivityTest {

    @Test
    public void slimsTheFaceAndOkHandsThePictureBack() throws Exception {
        BeautyTools.handOver(BeautyTools.picture(true));
        BeautyTools.okReturnsPicture(BeautyTools.open(SlimFaceActivity.class));
    }
}
