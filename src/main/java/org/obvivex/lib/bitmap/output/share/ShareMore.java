package org.obvivex.lib.bitmap.output.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares a picture through the system chooser.
 */
public class ShareMore {

    public static void share(Activity activity, Uri uri) {
        activity.startActivity(Intent.createChooser(imageIntent(activity, uri, "image/*"), null));
    }

    /**
     * ACTION_SEND of uri with the share text, readable by the receiver.
     */
    static Intent imageIntent(Activity activity, Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, ShareText.getText(activity));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Sends to the app packageName (its activity className when not null); when that app is not
     * installed the chooser opens instead.
     */
    static void shareToApp(Activity activity, Intent intent, String packageName, String className) {
        if (className != null) {
            intent.setComponent(new ComponentName(packageName, className));
        } else {
            intent.setPackage(packageName);
        }
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            intent.setComponent(null);
            intent.setPackage(null);
            activity.startActivity(Intent.createChooser(intent, null));
        }
    }
}
