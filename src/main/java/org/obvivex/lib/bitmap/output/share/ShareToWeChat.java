package org.obvivex.lib.bitmap.output.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares a picture to a WeChat chat or the WeChat timeline, or through the chooser when WeChat is
 * not installed.
 */
public class ShareToWeChat {

    private static final String PACKAGE = "com.tencent.mm";

    /** text replaces the share text when not empty. */
    public static void shareToChat(Activity activity, Uri uri, String text) {
        ShareMore.shareToApp(activity, intent(activity, uri, text), PACKAGE, "com.tencent.mm.ui.tools.ShareImgUI");
    }

    public static void shareToTimeline(Activity activity, Uri uri, String text) {
        ShareMore.shareToApp(activity, intent(activity, uri, text), PACKAGE, "com.tencent.mm.ui.tools.ShareToTimeLineUI");
    }

    private static Intent intent(Activity activity, Uri uri, String text) {
        Intent intent = ShareMore.imageIntent(activity, uri, "image/*");
        if (text != null && text.length() > 0) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        return intent;
    }
}
