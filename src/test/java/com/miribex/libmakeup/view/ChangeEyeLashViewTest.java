/*
 * Checks, under Robolectric, that the eyelash panel's bottom buttons reach the listener given
 * through setOnClickDownloadADProgressListener: cancel calls onCancel and ok calls onOk. The
 * listener logs each callback in a list, so one assertion checks both which callback each button
 * fires and the order of the clicks. tearDown resets MakeupStatus after every test.
 */
package com.miribex.libmakeup.view;

import static org.junit.Assert.assertEquals;

import com.miribex.libmakeup.MakeupResources;
import com.miribex.libmakeup.data.MakeupStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChangeEyeLashViewTest {

    @After
    public void tearDown() {
        // MakeupStatus is reset through a static call, so its state is shared across tests;
        // resetting it keeps later tests from seeing this one's state.
        MakeupStatus.resetMakeUpStatus();
    }

    /**
     * The panel's cancel button reports a cancel and its ok button a confirm to the host.
     */
    @Test
    public void cancelAndOkReachTheHostAsThemselves() {
        ChangeEyeLashView view = new ChangeEyeLashView(RuntimeEnvironment.getApplication());
        final List<String> calls = new ArrayList<>();
        view.setOnClickDownloadADProgressListener(new ChangeEyeLashView.EyeLashActionListener() {
            @Override
            public void onOk() {
                calls.add("ok");
            }

            @Override
            public void onItemSelected(int position) {
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });

        view.findViewById(MakeupResources.Id.iv_bottom_cancel).performClick();
        view.findViewById(MakeupResources.Id.iv_bottom_ok).performClick();

        // The expected order matches the click order, so a swapped mapping (cancel firing onOk)
        // fails here.
        assertEquals(Arrays.asList("cancel", "ok"), calls);
    }
}
