/*
 * Checks that the sticker trim view passes its zoom buttons on to the MakeupAdjuster given through
 * setStickerListener: zoom in calls increaseEffect and zoom out calls decreaseEffect. An anonymous
 * subclass overrides just these two methods to log labels. The log is then compared with the click
 * order.
 */
package com.miribex.libmakeup.view;

import static org.junit.Assert.assertEquals;

import com.miribex.libmakeup.MakeupResources;
import com.miribex.libmakeup.control.MakeupAdjuster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrimStickerViewTest {

    /**
     * Zoom in enlarges the sticker and zoom out shrinks it.
     */
    @Test
    public void zoomButtonsScaleTheStickerTheirWay() {
        TrimStickerView view = new TrimStickerView(RuntimeEnvironment.getApplication());
        final List<String> calls = new ArrayList<>();
        // The two overridden methods replace the adjuster's real effect changes, so each click
        // only appends a label.
        view.setStickerListener(new MakeupAdjuster(RuntimeEnvironment.getApplication(), null, null) {
            @Override
            public void increaseEffect() {
                calls.add("larger");
            }

            @Override
            public void decreaseEffect() {
                calls.add("smaller");
            }
        });

        view.findViewById(MakeupResources.Id.btn_zoom_in).performClick();
        view.findViewById(MakeupResources.Id.btn_zoom_out).performClick();

        // A button wired to the wrong method would put the labels in the other order, or log the
        // same label twice.
        assertEquals(Arrays.asList("larger", "smaller"), calls);
    }
}
