/*
 * Runs a Task in two halves: doInBackground on a shared pool thread, then onResult with its value,
 * posted to the main looper. For one task the second half always comes after the first.
 */
package com.miribex.prettycamera.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a task's work on a background thread and hands its result to the main thread.
 */
public class ThreadUtils {

    public interface Task<T> {
        T doInBackground();

        void onResult(T result);
    }

    /**
     * A cached pool starts threads as they are needed and reuses idle ones, so several tasks run
     * side by side without queueing behind each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static <T> void executeAsync(final Task<T> task) {
        // Bound to the main looper, so onResult runs on the main thread whichever thread called
        // executeAsync.
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // If this throws, nothing is posted and onResult is never called.
                final T result = task.doInBackground();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onResult(result);
                    }
                });
            }
        });
    }
}
