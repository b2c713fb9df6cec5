package org.obvivex.lib.file;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds file names for saved pictures.
 */
public class FileNameUtil {

    /**
     * A name without extension: the last segment of the package name and the current time to the
     * millisecond, e.g. "prettycamera_20240131_235959_123".
     */
    public static String getFileName(String packageName) {
        String app = packageName.substring(packageName.lastIndexOf('.') + 1);
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return app + "_" + time;
    }
}
