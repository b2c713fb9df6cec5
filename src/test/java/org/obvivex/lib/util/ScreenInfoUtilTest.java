package org.obvivex.lib.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ScreenInfoUtilTest {

    @Test
    public void convertsBetweenDpAndPixelsAtTheScreenDensityRounded() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(24, ScreenInfoUtil.dip2px(context, 12));
        assertEquals(3, ScreenInfoUtil.dip2px(context, 1.3f));
        assertEquals(13, ScreenInfoUtil.px2dip(context, 25));
    }
}
