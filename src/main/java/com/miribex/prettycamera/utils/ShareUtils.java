/*
 * Shares a local file with other apps through ACTION_SEND intents. The named entry points each
 * pick a package constant from SharePackages, and two also name a fixed activity class inside it.
 * All of them go through shareToComponent, which checks the path, that the file exists and that
 * the package is installed, showing a toast if it is not. It then starts the share for a result
 * with request code 10001. shareVideo sends the same kind of intent without a target package.
 * Every intent carries a file-scheme Uri, the MIME type video/mp4 and the text from ShareText.
 */
package com.miribex.prettycamera.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import meltavik.best.libfacestickercamera.R;

import java.io.File;

import org.obvivex.lib.app.AppUtils;
import org.obvivex.lib.bitmap.output.share.ShareText;
import org.obvivex.lib.share.SharePackages;

public class ShareUtils {

    public static void shareToApp(final Activity activity, final String filePathName) {
        shareToAppPackage(activity, SharePackages.FIRST_APP, filePathName);
    }

    public static void shareToFacebook(final Activity activity, final String filePathName) {
        shareToAppPackage(activity, SharePackages.SECOND_APP, filePathName);
    }

    public static void shareToTwitter(final Activity activity, final String filePathName) {
        shareToAppPackage(activity, SharePackages.THIRD_APP, filePathName);
    }

    public static void shareToWeChatImage(final Activity activity, final String filePathName) {
        shareToComponent(activity, SharePackages.WECHAT, "com.tencent.mm.ui.tools.ShareImgUI", filePathName);
    }

    public static void shareToWeChatTimeline(final Activity activity, final String filePathName) {
        shareToComponent(activity, SharePackages.WECHAT, "com.tencent.mm.ui.tools.ShareToTimeLineUI", filePathName);
    }

    public static void shareToQQ(final Activity activity, final String filePathName) {
        shareToAppPackage(activity, SharePackages.FOURTH_APP, filePathName);
    }

    /**
     * A null path or missing file returns silently; with no package set, any app accepting
     * video/mp4 may receive the intent.
     */
    public static void shareVideo(final Activity activity, final String filePathName) {
        if(filePathName == null) {
            return;
        }
        File shareFile = new File(filePathName);
        if(!shareFile.exists()) {
            return;
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
        shareIntent.setType("video/mp4");
        shareIntent.putExtra(Intent.EXTRA_TITLE, "sharevideo");
        shareIntent.putExtra(Intent.EXTRA_TEXT, ShareText.getText(activity));
        activity.startActivity(shareIntent);
    }

    private static void shareToAppPackage(Activity activity, String packageName, String filePathName) {
        shareToComponent(activity, packageName, null, filePathName);
    }

    /**
     * A null or empty package returns at once, and the flag is true whenever execution continues,
     * so the later flag check always passes.
     */
    private static void shareToComponent(Activity activity, String packageName, String className, String filePathName) {
        boolean openAppMarketFlag = false;
        if (packageName != null && packageName.length() > 0) {
            openAppMarketFlag = true;
        } else {
            return;
        }
        if(filePathName == null) {
            return;
        }
        File shareFile = new File(filePathName);
        // A missing file returns without any message, while a missing package later shows a toast.
        if(!shareFile.exists()) {
            return;
        }

        if (openAppMarketFlag) {
            if(!AppUtils.isInstalled(activity, packageName)) {
                Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_installed), Toast.LENGTH_LONG).show();
                return;
            }
            try {
                Intent shareIntent = new Intent();
                // With no class name only setPackage narrows the target; with one, setComponent
                // picks that exact activity, which must exist in the package.
                if(className != null) {
                    ComponentName comp = new ComponentName(packageName, className);
                    shareIntent.setComponent(comp);
                }
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                shareIntent.setPackage(packageName);
                shareIntent.setType("video/mp4");
                shareIntent.putExtra(Intent.EXTRA_TITLE, "sharevideo");
                shareIntent.putExtra(Intent.EXTRA_TEXT, ShareText.getText(activity));

                // Any Throwable from building or starting the intent, such as no matching
                // activity, is printed and dropped; the result arrives under request code 10001.
                activity.startActivityForResult(shareIntent, 10001);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
