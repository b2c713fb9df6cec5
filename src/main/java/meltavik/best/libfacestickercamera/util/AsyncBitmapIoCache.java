/*
 * Writes a bitmap to BitmapIoCache as a PNG under a key on an AsyncTask background thread, then
 * passes the string that putPNG returns to an optional listener on the main thread.
 * executeAsyncTask builds a new task, sets the data and listener, then starts it. setData must
 * come before execute because doInBackground reads the fields.
 */
package meltavik.best.libfacestickercamera.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * 异步缓存图片
 */

public class AsyncBitmapIoCache extends AsyncTask<String, Void, String> {

    private Bitmap bmp;
    private String key;

    private OnCacheListener listener;

    public static void executeAsyncTask(Bitmap bitmap, String key, OnCacheListener listener) {
        AsyncBitmapIoCache async = new AsyncBitmapIoCache();
        async.setData(bitmap, key);
        async.setOnCacheListener(listener);
        async.execute();
    }

    public void setData(Bitmap bmp, String key) {
        this.bmp = bmp;
        this.key = key;
    }

    public void setOnCacheListener(OnCacheListener l) {
        this.listener = l;
    }

    @Override
    protected String doInBackground(String... params) {
        return BitmapIoCache.putPNG(key, bmp);
    }

    @Override
    protected void onPostExecute(String key) {
        if (listener != null) {
            listener.onPutCache(key);
        }
    }

    public interface OnCacheListener {

        void onPutCache(String result);
    }
}
