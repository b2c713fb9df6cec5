package common;

import android.app.Activity;

import org.obvivex.lib.util.ScreenInfoUtil;

/**
 * The size screens load a photo at for processing.
 */
public class ImageSizeHelper {

    /** The longer side of the display in pixels: a photo larger than the screen shows no more. */
    public static int getMaxImageSize(Activity activity) {
        return Math.max(ScreenInfoUtil.getScreenWidth(activity), ScreenInfoUtil.getScreenHeight(activity));
    }
}
