package meltavik.best.libfacestickercamera.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import org.obvivex.lib.bitmap.BitmapUtil;

/**
 * Asset bitmaps of the camera library, decoded by BitmapUtil; the one-argument form reads the
 * assets of the application context set at start.
 */
public class BitmapDbUtil {
    private static Context sApplicationContext;

    private BitmapDbUtil() {
    }

    public static void setApplicationContext(Context context) {
        sApplicationContext = context;
    }

    /**
     * null when the asset is missing or cannot be decoded.
     */
    public static Bitmap getImageFromAssetsFile(Resources resources, String fileName) {
        return BitmapUtil.loadFromAssets(resources, fileName);
    }

    public static Bitmap getImageFromAssetsFile(String fileName) {
        return BitmapUtil.loadFromAssets(sApplicationContext.getResources(), fileName);
    }
}
