package org.obvivex.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a picture from a Uri, subsampled to a maximum size and turned upright by its EXIF
 * orientation.
 */
public class BitmapLoader {

    /**
     * Neither side of the result exceeds maxSize. Throws when the Uri cannot be read or decoded,
     * and also when memory runs out, so that callers can retry with a smaller size.
     */
    public static Bitmap loadFromUri(Context context, Uri uri, int maxSize) throws IOException {
        return load(context, uri, maxSize, maxSize);
    }

    /**
     * loadFromUri for callers that handle no exception: null when the Uri cannot be read or
     * decoded.
     */
    public static Bitmap loadBitmap(Context context, Uri uri, int maxSize) {
        try {
            return loadFromUri(context, uri, maxSize);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Width (after rotation) at most maxWidth, height at most maxHeight.
     */
    static Bitmap load(Context context, Uri uri, int maxWidth, int maxHeight) throws IOException {
        int degrees = readRotation(context, uri);
        if (degrees == 90 || degrees == 270) {
            int t = maxWidth;
            maxWidth = maxHeight;
            maxHeight = t;
        }
        BitmapFactory.Options options = BitmapUtil.getBitmapOptions(context, uri);
        // Power-of-two subsampling while a side is still too large: 4000x3000 at 1080 decodes with
        // a sample size of 4 (1000x750).
        int sample = 1;
        while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (OutOfMemoryError e) {
            throw new IOException("out of memory decoding " + uri);
        } finally {
            BitmapUtil.closeQuietly(in);
        }
        if (bitmap == null) {
            throw new IOException("cannot decode " + uri);
        }
        // A decoder that rounds the sample size down can leave a side above the limit.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale < 1f || degrees != 0) {
            Matrix matrix = new Matrix();
            if (scale < 1f) {
                matrix.postScale(scale, scale);
            }
            matrix.postRotate(degrees);
            Bitmap turned;
            try {
                turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } catch (OutOfMemoryError e) {
                bitmap.recycle();
                throw new IOException("out of memory turning " + uri);
            }
            if (turned != bitmap) {
                bitmap.recycle();
            }
            bitmap = turned;
        }
        return bitmap;
    }

    /**
     * Clockwise rotation in degrees that the EXIF orientation asks for; 0 without EXIF data.
     */
    static int readRotation(Context context, Uri uri) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return new ExifInterface(in).getRotationDegrees();
        } catch (IOException e) {
            return 0;
        } finally {
            BitmapUtil.closeQuietly(in);
        }
    }
}
