package org.obvivex.lib.bitmap.output.share;

import android.app.Activity;
import android.net.Uri;

/**
 * Shares a picture or video to Instagram (com.instagram.android), or through the chooser when it
 * is not installed.
 */
public class ShareToInstagram {

    /**
     * isImage: uri is a picture, otherwise a video.
     */
    public static void share(Activity activity, Uri uri, boolean isImage) {
        ShareMore.shareToApp(activity, ShareMore.imageIntent(activity, uri, isImage ? "image/*" : "video/*"),
                "com.instagram.android", null);
    }
}
