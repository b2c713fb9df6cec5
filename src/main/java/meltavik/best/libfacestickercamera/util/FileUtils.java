package meltavik.best.libfacestickercamera.util;

import java.io.File;

/**
 * File helpers of the recording classes.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes the file at path; a null path or a missing file is left alone.
     */
    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
