package meltavik.best.libfacestickercamera.tools;

import java.io.File;

/**
 * Size of a file, or of everything under a folder, in a chosen unit.
 */
public class FileSizeUtil {
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    private FileSizeUtil() {
    }

    /**
     * Size of filePath in sizeType units (SIZETYPE_B, _KB, _MB or _GB); 0 when it does not exist.
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        return toUnit(sizeOf(new File(filePath)), sizeType);
    }

    private static long sizeOf(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static double toUnit(long bytes, int sizeType) {
        switch (sizeType) {
            case SIZETYPE_KB:
                return bytes / 1024.0;
            case SIZETYPE_MB:
                return bytes / (1024.0 * 1024.0);
            case SIZETYPE_GB:
                return bytes / (1024.0 * 1024.0 * 1024.0);
            case SIZETYPE_B:
            default:
                return bytes;
        }
    }
}
