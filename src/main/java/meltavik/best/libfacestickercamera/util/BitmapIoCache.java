package meltavik.best.libfacestickercamera.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import meltavik.best.libfacestickercamera.render.cam.ParamsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps handed between screens through files named by key in the app's cache folder. The folder
 * is taken from ParamsManager.context at the first put, while the camera screen lives.
 */
public class BitmapIoCache {
    private static final String FOLDER = "bitmap_io_cache";

    private static File sCacheDir;

    private BitmapIoCache() {
    }

    public static void putJPG(String key, Bitmap bitmap) throws IOException {
        put(key, bitmap, Bitmap.CompressFormat.JPEG, 100);
    }

    /**
     * Returns key, or null when the bitmap could not be written.
     */
    public static String putPNG(String key, Bitmap bitmap) {
        try {
            put(key, bitmap, Bitmap.CompressFormat.PNG, 100);
            return key;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The bitmap put under key, or null when there is none.
     */
    public static Bitmap getBitmap(String key) {
        if (sCacheDir == null) {
            return null;
        }
        File file = new File(sCacheDir, key);
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getPath());
    }

    private static void put(String key, Bitmap bitmap, Bitmap.CompressFormat format, int quality)
            throws IOException {
        if (sCacheDir == null) {
            sCacheDir = new File(ParamsManager.context.getApplicationContext().getCacheDir(), FOLDER);
        }
        if (!sCacheDir.exists() && !sCacheDir.mkdirs()) {
            throw new IOException("cannot create " + sCacheDir);
        }
        FileOutputStream out = new FileOutputStream(new File(sCacheDir, key));
        try {
            bitmap.compress(format, quality, out);
        } finally {
            out.close();
        }
    }
}
