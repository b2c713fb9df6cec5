package org.obvivex.instafilter;

import android.graphics.Bitmap;

import org.obvivex.lib.filter.gpu.AsyncGpuFliterUtil;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Filters a bitmap on the calling thread.
 */
public class BitmapFilterUtil {

    private BitmapFilterUtil() {
    }

    /**
     * A new bitmap of the same size; the source is kept.
     */
    public static Bitmap applyFilter(Bitmap bitmap, GPUImageFilter filter) {
        return AsyncGpuFliterUtil.filter(bitmap, filter);
    }
}
