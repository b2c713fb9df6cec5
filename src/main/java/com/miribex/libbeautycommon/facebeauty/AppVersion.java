package com.miribex.libbeautycommon.facebeauty;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's own version.
 */
public class AppVersion {

    private AppVersion() {
    }

    /**
     * The versionName of the installed app, or null when the package manager does not know it.
     */
    public static String getCurrentVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
