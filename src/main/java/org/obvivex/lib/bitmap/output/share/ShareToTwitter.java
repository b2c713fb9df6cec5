package org.obvivex.lib.bitmap.output.share;

import android.app.Activity;
import android.net.Uri;

/**
 * Shares a picture to Twitter (com.twitter.android), or through the chooser when it is not installed.
 */
public class ShareToTwitter {

    public static void share(Activity activity, Uri uri) {
        ShareMore.shareToApp(activity, ShareMore.imageIntent(activity, uri, "image/*"), "com.twitter.android", null);
    }
}
