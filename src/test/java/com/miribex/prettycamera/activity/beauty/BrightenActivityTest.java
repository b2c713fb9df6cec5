/*
 * Tests the eye-brighten tool after BeautyTools has set the picture and run detection. OK returns
 * RESULT_OK with a picture of the input size in MaskBitmaps.outlineBitmap. Cancel finishes with
 * RESULT_CANCELED and no picture. Because handOver clears outlineBitmap first, finding it still
 * null shows that cancel wrote nothing.
 */
package com.miribex.prettycamera.activity.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrightenActivityTest {

    @Test
    public void brightensTheEyesAndOkHandsThePictureBack() throws Exception {
        BeautyTools.handOver(BeautyTools.picture(true));
        BrightenActivity activity = BeautyTools.open(BrightenActivity.class);
        BeautyTools.okReturnsPicture(activity);
    }

    @Test
    public void cancelReturnsNothing() throws Exception {
        BeautyTools.handOver(BeautyTools.picture(true));
        BrightenActivity activity = BeautyTools.open(BrightenActivity.class);
        // Cancel uses the face sticker camera library's id, the same library whose OK id
        // BeautyTools clicks.
        activity.findViewById(meltavik.best.libfacestickercamera.R.id.iv_bottom_cancel).performClick();
        BeautyTools.idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(com.miribex.libbeautycommon.data.MaskBitmaps.outlineBitmap);
    }
}
