package org.obvivex.lib.bitmap.output.share;

import android.app.Activity;

/**
 * The text sent along with a shared picture or video.
 */
public class ShareText {

    /**
     * The app's name and its store page, e.g. "Pretty Camera https://play.google.com/store/apps/details?id=…".
     */
    public static String getText(Activity activity) {
        CharSequence label = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        return label + " https://play.google.com/store/apps/details?id=" + activity.getPackageName();
    }
}
