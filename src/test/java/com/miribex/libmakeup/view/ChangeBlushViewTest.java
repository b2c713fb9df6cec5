/*
 * Inflates ChangeBlushView under Robolectric and lays it out 1080 wide so its lists create child
 * views. It then clicks a style thumbnail and then a colour swatch. The test checks
 * MakeupStatus.BlushStatus and the actionSelect calls that a recording ControllerContract
 * receives. tearDown resets MakeupStatus because the view writes its selections there.
 */
package com.miribex.libmakeup.view;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miribex.libbeautycommon.listener.ControllerContract;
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
public class ChangeBlushViewTest {

    @After
    public void tearDown() {
        MakeupStatus.resetMakeUpStatus();
    }

    /**
     * The panel lists the shipped blush styles; a tapped style and then a tapped colour reach the
     * controller and the stored status.
     */
    @Test
    public void tappedStyleAndColourReachTheController() {
        ChangeBlushView view = new ChangeBlushView(RuntimeEnvironment.getApplication());
        // Each call is recorded as text, so order and arguments are compared in one assertion.
        final List<String> calls = new ArrayList<>();
        view.setActionListener(new ControllerContract() {
            @Override
            public void actionChangeProgress(boolean isStart, int... params) {
                calls.add("progress " + Arrays.toString(params));
            }

            @Override
            public void actionSelect(boolean isSelected, int... params) {
                calls.add("select " + Arrays.toString(params));
            }

            @Override
            public void start() {
            }

            @Override
            public void destroy() {
            }
        });
        // Width exactly 1080 and height at most 1920; layout then uses the measured height, and
        // without it the lists have no children and getChildAt returns null.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());

        RecyclerView styles = (RecyclerView) view.findViewById(MakeupResources.Id.hlv_blush_style_bar);
        RecyclerView colors = (RecyclerView) view.findViewById(MakeupResources.Id.list_blush_color);
        assertEquals(4, styles.getAdapter().getItemCount());

        // The third style cell; the click goes to its thumbnail view, not to the cell itself.
        styles.getChildAt(2).findViewById(MakeupResources.Id.iv_thumb_list_item).performClick();
        assertEquals(2, MakeupStatus.BlushStatus.sCurSelectBlushPos);
        assertEquals(View.VISIBLE, colors.getVisibility());

        colors.getChildAt(1).findViewById(MakeupResources.Id.view_color_list_item).performClick();
        assertEquals(1, MakeupStatus.BlushStatus.sCurSelectBlushColorPos);
        // -2 fills the slot a tap does not set: the style tap sends [2, -2] and the colour tap
        // [-2, 1].
        assertEquals(Arrays.asList("select [2, -2]", "select [-2, 1]"), calls);
    }
}
