package org.obvivex.lib.util;

/**
 * Holds the package name the app registered at start.
 */
public class PackageNameUtil {

    private static String packageName;

    public static void setPackageName(String name) {
        packageName = name;
    }
}
