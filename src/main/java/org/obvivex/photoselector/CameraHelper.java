package org.obvivex.photoselector;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Where the camera writes the picture that MultiPhotoSelectorActivity asks for.
 */
public class CameraHelper {

    /** The file of the last createOutputUri; the activity reads it back when the camera returns. */
    public static String photoPath;

    /**
     * Picks a new file DCIM/Camera/IMG_&lt;time&gt;.jpg, keeps its path in photoPath and returns the
     * Uri the camera writes to: the file Uri before Android N, a new MediaStore row for the path
     * from N on (file Uris may not leave the app there).
     */
    public static Uri createOutputUri(Context context) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        photoPath = file.getAbsolutePath();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Images.Media.DATA, photoPath);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
