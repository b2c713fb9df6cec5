/*
 * Checks that FilterRenderer.render still delivers a bitmap to its OnPostFilteredListener when the
 * filter is null. Delivery may come later than the call, so the helper polls while idling the main
 * looper.
 */
package com.miribex.libbeautycommon.render;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterRendererTest {

    private Bitmap renderAndWait(Bitmap source, GPUImageFilter filter) throws InterruptedException {
        // AtomicReference makes a value set on whichever thread runs the listener visible to the
        // polling test thread.
        final AtomicReference<Bitmap> result = new AtomicReference<Bitmap>();
        FilterRenderer.render(source, filter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                result.set(bitmap);
            }
        });
        // Up to 500 rounds of 10 ms, about 5 seconds; on timeout this returns null, which the
        // assertNotNull reports.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            // Robolectric runs queued main-looper tasks only when idled, so a result posted to the
            // main thread arrives only through this call.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void withoutFilterTheBitmapStillReachesTheListener() throws Exception {
        assertNotNull(renderAndWait(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), null));
    }
}
