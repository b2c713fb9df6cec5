package org.obvivex.lib.bitmap.output.share;

import android.app.Activity;
import android.net.Uri;

/**
 * Shares a picture to QQ (com.tencent.mobileqq), or through the chooser when it is not installed.
 */
public class ShareToQQ {

    public static void share(Activity activity, Uri uri) {
        ShareMore.shareToApp(activity, ShareMore.imageIntent(activity, uri, "image/*"), "com.tencent.mobileqq", null);
    }
}
