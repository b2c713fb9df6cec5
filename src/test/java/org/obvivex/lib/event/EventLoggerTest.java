package org.obvivex.lib.event;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.util.PreferencesUtil;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {

    /** MainActivity opens the camera the first time only while this event is unrecorded. */
    @Test
    public void loggedEventCanBeReadBackUnderItsNameAndKey() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(PreferencesUtil.get(context, "is_come_camera", "is_come_camera"));
        EventLogger.logEvent(context, "is_come_camera", "is_come_camera", "is_come_camera");
        assertEquals("is_come_camera", PreferencesUtil.get(context, "is_come_camera", "is_come_camera"));
    }
}
