package org.obvivex.lib.cache;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes bitmaps as JPEG files into a hidden folder on external storage, for handing to other
 * apps.
 */
public class BitmapCache {

    /**
     * Saves the bitmap under the given file name and returns the file's absolute path, or null
     * when the folder cannot be made or the write fails. A file of the same name is overwritten.
     */
    public static String save(String fileName, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), ".bitmapcache");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
