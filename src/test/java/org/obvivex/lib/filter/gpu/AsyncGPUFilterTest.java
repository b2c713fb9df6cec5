/*
 * Checks that the asynchronous filter path takes a 30×20 bitmap through a group of a contrast
 * filter and then a tone curve filter. It must hand the listener a bitmap of the same size, on the
 * main looper's thread. The listener stores what it sees in atomic references, and the test reads
 * them after polling the main looper.
 */
package org.obvivex.lib.filter.gpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.adjust.GPUImageContrastFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilterGroup;
import org.obvivex.lib.filter.gpu.normal.GPUImageToneCurveFilter;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AsyncGPUFilterTest {

    @Test
    public void offscreenRunHandsABitmapOfTheSourceSizeToTheListenerOnTheMainThread() throws Exception {
        Bitmap source = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        GPUImageFilter filter = new GPUImageFilterGroup(Arrays.<GPUImageFilter>asList(
                new GPUImageContrastFilter(1.5f), new GPUImageToneCurveFilter()));
        final AtomicReference<Bitmap> result = new AtomicReference<Bitmap>();
        final AtomicReference<Thread> thread = new AtomicReference<Thread>();

        AsyncGPUFilter.executeAsyncFilter(source, filter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                result.set(bitmap);
                thread.set(Thread.currentThread());
            }
        });
        // Polls for up to 500 rounds of 10 ms, about 5 s in all. Each round idles the main looper
        // so that a callback posted there runs, and the loop stops at the first result.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(result.get());
        // The callback has to run on the main looper's thread, not on a worker.
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
        assertEquals(30, result.get().getWidth());
        assertEquals(20, result.get().getHeight());
    }
}
