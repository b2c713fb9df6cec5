/*
 * Queues filter jobs on one shared background thread and posts each filtered bitmap back to the
 * main looper, so listeners get results in the order the jobs were submitted.
 */
package org.obvivex.lib.filter.gpu;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Runs AsyncGpuFliterUtil on one background thread, one job after another, and hands each result
 * to its listener on the main thread.
 */
public class AsyncGPUFilter {

    /**
     * A single thread for every job, so two jobs never overlap; each job makes and releases its
     * own EGL context on this thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private AsyncGPUFilter() {
    }

    public static void executeAsyncFilter(final Bitmap bitmap, final GPUImageFilter filter,
                                          final OnPostFilteredListener listener) {
        // Bound to the main looper rather than the caller's, so this can be called from any
        // thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // recycle is false, so the caller's bitmap stays usable after the job.
                final Bitmap result = AsyncGpuFliterUtil.filter(bitmap, filter, false);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.postFiltered(result);
                    }
                });
            }
        });
    }
}
