/*
 * Runs config.scanAll on a new background thread for each start call and posts the result to the
 * main looper. The callback held at that moment receives it. The callback is read on delivery, not
 * at start, so setting or clearing it while the scan runs decides who gets the result.
 */
package org.obvivex.lib.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Scans every MediaStore image folder on a worker thread and reports to its callback on the main
 * thread.
 */
public class ScanTask {
    private final Context context;
    private final ScanConfig config;
    private ScanCallback callback;

    public ScanTask(Context context, ScanConfig config) {
        this.context = context;
        this.config = config;
    }

    public void setCallback(ScanCallback callback) {
        this.callback = callback;
    }

    public void start() {
        // Bound to the main looper, whatever thread calls start.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ScanResult result = config.scanAll(context);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onScanFinished(result);
                        }
                    }
                });
            }
        }).start();
    }
}
