package org.obvivex.lib.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import org.obvivex.lib.bitmap.BitmapLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes the grid thumbnails of the photo selectors on two worker threads and keeps the latest
 * ones in memory. Loading can be paused while a grid scrolls, and stopped with its screen.
 */
public class ThumbnailLoader {

    public interface Callback {
        /** On the main thread; key identifies the picture and size. */
        void onThumbnailLoaded(Bitmap bitmap, String key);
    }

    private static ThumbnailLoader instance;

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(30);
    private final List<Runnable> waiting = new ArrayList<Runnable>();
    private ExecutorService executor;
    private boolean paused;

    public static synchronized ThumbnailLoader getInstance() {
        if (instance == null) {
            instance = new ThumbnailLoader();
        }
        return instance;
    }

    /** Starts the worker threads (load also starts them when needed). */
    public static void start() {
        getInstance().executor();
    }

    /** Drops queued loads, stops the workers and empties the memory cache. */
    public static void stop() {
        getInstance().shutdown();
    }

    /**
     * Returns the cached thumbnail at once, or null and decodes it (no side above size) for the
     * callback. The cache keeps the last maxCached thumbnails.
     */
    public synchronized Bitmap load(final Context context, ImageMediaItem item, int size, int maxCached,
                                    final Callback callback) {
        final Uri uri = item.getPath() != null ? Uri.fromFile(new File(item.getPath())) : item.getContentUri();
        final String key = uri + "#" + size;
        Bitmap cached = cache.get(key);
        if (cached != null && !cached.isRecycled()) {
            return cached;
        }
        cache.resize(maxCached);
        final int maxSize = size;
        final Handler main = new Handler(Looper.getMainLooper());
        Runnable job = new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try {
                    bitmap = BitmapLoader.loadFromUri(context, uri, maxSize);
                } catch (Exception e) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        cache.put(key, bitmap);
                        callback.onThumbnailLoaded(bitmap, key);
                    }
                });
            }
        };
        if (paused) {
            waiting.add(job);
        } else {
            executor().execute(job);
        }
        return null;
    }

    /** Holds new loads back until resume. */
    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        for (Runnable job : waiting) {
            executor().execute(job);
        }
        waiting.clear();
    }

    private synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(2);
        }
        return executor;
    }

    private synchronized void shutdown() {
        waiting.clear();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        cache.evictAll();
    }
}
