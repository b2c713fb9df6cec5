/*
 * Static helper that reports whether a runtime permission is currently granted to a given context.
 */
package meltavik.best.libfacestickercamera.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Permission util
 */

public class PermissionUtils {

  /**
   * Private constructor, because the class holds only static methods.
   */
  private PermissionUtils() {
  }

  /**
   * Permission checking
   */
  public static boolean permissionChecking(Context context, String permission) {
    // Any result other than PERMISSION_GRANTED yields false.
    int result = ContextCompat.checkSelfPermission(
        context, permission);
    return result == PackageManager.PERMISSION_GRANTED;
  }

}
