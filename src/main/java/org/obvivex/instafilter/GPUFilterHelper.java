package org.obvivex.instafilter;

import android.graphics.Bitmap;

import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.AsyncGPUFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Filters a full-size bitmap in the background for the editor screens.
 */
public class GPUFilterHelper {

    private GPUFilterHelper() {
    }

    /**
     * The result reaches listener on the main thread.
     */
    public static void filterAsync(Bitmap bitmap, GPUImageFilter filter, OnPostFilteredListener listener) {
        AsyncGPUFilter.executeAsyncFilter(bitmap, filter, listener);
    }
}
