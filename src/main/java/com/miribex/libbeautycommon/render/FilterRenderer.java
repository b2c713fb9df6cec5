package com.miribex.libbeautycommon.render;

import android.graphics.Bitmap;

import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.AsyncGPUFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Renders a bitmap through a filter off screen, one job after another on the filter thread, and
 * hands the new bitmap to the listener on the main thread. The source bitmap is kept.
 */
public class FilterRenderer {

    private FilterRenderer() {
    }

    /**
     * A null filter draws the bitmap unchanged.
     */
    public static void render(Bitmap bitmap, GPUImageFilter filter, OnPostFilteredListener listener) {
        if (filter == null) {
            filter = new GPUImageFilter();
        }
        AsyncGPUFilter.executeAsyncFilter(bitmap, filter, listener);
    }
}
