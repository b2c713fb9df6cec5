package common;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The size screens load a photo at for processing.
 */
public class ImageSizeHelper {

    /** The longer side of the display in pixels: a photo larger than the screen shows no more. */
    public static int getMaxImageSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
