package org.obvivex.lib.bitmap.output.share;

import android.app.Activity;
import android.net.Uri;

/**
 * Shares a picture to Facebook (com.facebook.katana), or through the chooser when it is not installed.
 */
public class ShareToFacebook {

    public static void share(Activity activity, Uri uri) {
        ShareMore.shareToApp(activity, ShareMore.imageIntent(activity, uri, "image/*"), "com.facebook.katana", null);
    }
}
