package meltavik.best.libfacestickercamera.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File paths behind content and file uris.
 */
public class UriUtils {

    private UriUtils() {
    }

    /**
     * The file path of a file:// uri, or the media store's DATA column of a content:// uri; null
     * when the provider has no such column or row.
     */
    public static String getPhotoPathFromContentUri(Context context, Uri uri) {
        return getPhotoPathFromContentUri(context.getContentResolver(), uri);
    }

    public static String getPhotoPathFromContentUri(ContentResolver resolver, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = resolver.query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column >= 0 && cursor.moveToFirst()) {
                return cursor.getString(column);
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
