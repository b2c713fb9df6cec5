package org.obvivex.lib.service;

import android.content.Context;

/**
 * The shared folder scan of a selector screen: init, getInstance, setCallback, start, and release
 * once the result is handled.
 */
public class MediaScanner {
    private static MediaScanner instance;

    private final ScanTask task;

    private MediaScanner(Context context, ScanConfig config) {
        task = new ScanTask(context, config);
    }

    /** Replaces any earlier scanner. */
    public static synchronized void init(Context context, ScanConfig config) {
        instance = new MediaScanner(context, config);
    }

    /** Null before init and after release. */
    public static synchronized MediaScanner getInstance() {
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    public void setCallback(ScanCallback callback) {
        task.setCallback(callback);
    }

    public void start() {
        task.start();
    }
}
