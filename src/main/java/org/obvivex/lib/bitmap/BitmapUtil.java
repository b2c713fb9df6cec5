package org.obvivex.lib.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bitmaps from resources, assets and files.
 */
public class BitmapUtil {

    public static Bitmap decodeResource(Resources res, int id) {
        return BitmapFactory.decodeResource(res, id);
    }

    /**
     * Returns null when the asset is missing or cannot be decoded.
     */
    public static Bitmap loadFromAssets(Resources res, String fileName) {
        return loadFromAssets(res, fileName, null);
    }

    /**
     * Same, decoding with the given options (for example an inSampleSize).
     */
    public static Bitmap loadFromAssets(Resources res, String fileName, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = res.getAssets().open(fileName);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Returns null when the file is missing or cannot be decoded.
     */
    public static Bitmap loadBitmapFromFile(Context context, String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Reads only the image bounds: outWidth, outHeight and outMimeType of the returned options.
     */
    public static BitmapFactory.Options getBitmapOptions(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            closeQuietly(in);
        }
        return options;
    }

    static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
