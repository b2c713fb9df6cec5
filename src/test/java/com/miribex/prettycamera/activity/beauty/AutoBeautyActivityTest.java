/*
 * Checks that the darken switch on the auto beauty screen enables the black filter and disables
 * the white one. It also checks that the lighten switch then reads off, and that OK returns a
 * picture of the input size. The BeautyFilterManager singleton is reset before each test, since
 * its switches live in a static instance shared across tests.
 */
package com.miribex.prettycamera.activity.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import photo.beautycamera.selfie.prettycamera.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoBeautyActivityTest {

    @Before
    public void freshSettings() {
        BeautyFilterManager.getInstance().reset();
    }

    @Test
    public void darkenTurnsLightenOffAndOkHandsThePictureBack() throws Exception {
        BeautyTools.handOver(BeautyTools.picture(true));
        // The picture itself comes from MaskBitmaps through handOver; the test does not create a
        // file at this "src_uri" path.
        Intent intent = new Intent().putExtra("src_uri", Uri.parse("file:///sdcard/face.jpg"));
        AutoBeautyActivity activity = BeautyTools.open(AutoBeautyActivity.class, intent);

        activity.findViewById(R.id.ll_auto_darken).performClick();
        // Idling lets background filter work finish before the manager's flags and the switch
        // label are read.
        BeautyTools.idle();

        assertTrue(BeautyFilterManager.getInstance().isBlackEnabled());
        assertFalse(BeautyFilterManager.getInstance().isWhiteEnabled());
        assertEquals(activity.getString(R.string.switch_off),
                ((TextView) activity.findViewById(R.id.tv_bottom_lighten_switch)).getText().toString());
        BeautyTools.okReturnsPicture(activity);
    }
}
