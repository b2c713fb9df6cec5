package org.obvivex.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Loads a picture from a Uri on a worker thread, upright and no wider than a given width.
 */
public class BitmapCropper {

    /**
     * The listener gets the bitmap, or null when it could not be read, on the main thread.
     */
    public static void cropBitmap(final Context context, final Uri uri, final int width, final CropListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                try {
                    bitmap = BitmapLoader.load(context, uri, width, Integer.MAX_VALUE);
                } catch (IOException e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapCropFinish(result);
                    }
                });
            }
        }).start();
    }
}
