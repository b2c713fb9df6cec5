/*
 * Each public method wraps its work in a Job and hands it to run, which runs the Job on a new
 * thread. run then posts onSaveDone with the path and Uri, or onSaveFailed with the exception, to
 * the main looper. write creates missing folders and encodes at quality 100. For gallery folders,
 * below API 29 the file is written first and then registered by insertImage, while from API 29
 * insertAndWrite creates the MediaStore row first and streams the picture into it. The bitmap is
 * read on the worker thread after the call returns, so it must stay unrecycled until a callback
 * arrives.
 */
package org.obvivex.lib.bitmap.output.save;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes bitmaps to files on a worker thread and reports the file and its Uri on the main thread.
 */
public class BitmapSaver {

    /**
     * Saves into saveDir/folder as folder_&lt;millis&gt;.png or .jpg. Gallery folders are registered
     * in MediaStore and reported with their content Uri (from Android 10 MediaStore places the file,
     * and APPDIR then means Pictures/folder); APPPICTURES is reported with a FileProvider Uri.
     */
    public static void save(final Context context, final Bitmap bitmap, final SaveDIR saveDir, final String folder,
                            final Bitmap.CompressFormat format, final SaveDoneListener listener) {
        run(listener, new Job() {
            @Override
            public Result call() throws IOException {
                // The millisecond timestamp separates saves, so folder "Collage" with PNG gives
                // Collage_ followed by the millis and .png.
                String name = folder + "_" + System.currentTimeMillis() + extension(format);
                // App-specific storage gets no MediaStore row; the FileProvider Uri is what lets
                // other apps be granted access to the file.
                if (saveDir == SaveDIR.APPPICTURES) {
                    File file = write(bitmap, new File(new File(directory(context, saveDir), folder), name), format);
                    return new Result(file.getAbsolutePath(), providerUri(context, file));
                }
                // In this branch directory() is not used, and every SaveDIR except DCIM ends up
                // under Pictures.
                if (Build.VERSION.SDK_INT >= 29) {
                    return insertAndWrite(context, bitmap, saveDir, folder, name, format);
                }
                // Below API 29 the folder comes from directory(), so APPDIR falls to the default
                // case, the external storage root.
                File file = write(bitmap, new File(new File(directory(context, saveDir), folder), name), format);
                return new Result(file.getAbsolutePath(), insertImage(context, file, format));
            }
        });
    }

    /**
     * Saves into the app's gallery folder (APPDIR) named album, for callers that take only the Uri.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String album, Bitmap.CompressFormat format,
                                  final OnBitmapSaveListener listener) {
        save(context, bitmap, SaveDIR.APPDIR, album, format, new SaveDoneListener() {
            @Override
            public void onSaveDone(String path, Uri uri) {
                // Only the Uri goes on; the path is dropped.
                listener.onSaveDone(uri);
            }

            @Override
            public void onSaveFailed(Exception e) {
                listener.onSavingException(e);
            }
        });
    }

    /**
     * Saves into the directory dirPath under fileName as given; the Uri is the file's own.
     */
    public static void save(final Context context, final Bitmap bitmap, final String dirPath, final String fileName,
                            final Bitmap.CompressFormat format, final SaveDoneListener listener) {
        run(listener, new Job() {
            @Override
            public Result call() throws IOException {
                File file = write(bitmap, new File(dirPath, fileName), format);
                return new Result(file.getAbsolutePath(), Uri.fromFile(file));
            }
        });
    }

    /**
     * Saves a lossless copy into the cache folder, for handing to another screen by a FileProvider
     * Uri.
     */
    public static void saveTempImage(final Context context, final Bitmap bitmap, final SaveDoneListener listener) {
        run(listener, new Job() {
            @Override
            public Result call() throws IOException {
                // The FileProvider's configured paths must cover cache/temp, or getUriForFile
                // throws and the caller gets onSaveFailed.
                File file = new File(new File(context.getCacheDir(), "temp"), "temp_" + System.currentTimeMillis() + ".png");
                write(bitmap, file, Bitmap.CompressFormat.PNG);
                return new Result(file.getAbsolutePath(), providerUri(context, file));
            }
        });
    }

    private static File directory(Context context, SaveDIR saveDir) {
        switch (saveDir) {
            case DCIM:
                return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            case PICTURES:
                return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            case APPPICTURES:
                return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            default:
                // APPDIR and any SaveDIR not listed above land here.
                return Environment.getExternalStorageDirectory();
        }
    }

    private static String extension(Bitmap.CompressFormat format) {
        return format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
    }

    private static File write(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws IOException {
        File dir = file.getParentFile();
        // The exists check comes first because mkdirs returns false for a folder that is already
        // there.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            // PNG ignores the quality value. When compress reports failure, the exception turns
            // into onSaveFailed instead of a report of an unusable file.
            if (!bitmap.compress(format, 100, out)) {
                throw new IOException("cannot encode " + file);
            }
        } finally {
            // Closing in finally releases the file even when compress throws.
            out.close();
        }
        return file;
    }

    private static String mimeType(Bitmap.CompressFormat format) {
        return format == Bitmap.CompressFormat.PNG ? "image/png" : "image/jpeg";
    }

    /**
     * Before Android 10: registers the written file in MediaStore so that the gallery lists it.
     */
    private static Uri insertImage(Context context, File file, Bitmap.CompressFormat format) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType(format));
        // MediaStore keeps DATE_ADDED in seconds, hence the division by 1000.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        // A null Uri becomes an exception, so the listener never receives a success with no Uri.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("MediaStore refused " + file);
        }
        return uri;
    }

    /**
     * From Android 10: creates the MediaStore entry under DCIM/folder or Pictures/folder, writes the
     * picture through it and reads back the file path MediaStore gave it.
     */
    private static Result insertAndWrite(Context context, Bitmap bitmap, SaveDIR saveDir, String folder, String name,
                                         Bitmap.CompressFormat format) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        // Only DCIM stays DCIM; PICTURES, APPDIR and the rest go under Pictures.
        String top = saveDir == SaveDIR.DCIM ? Environment.DIRECTORY_DCIM : Environment.DIRECTORY_PICTURES;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType(format));
        // For example Pictures/Collage, which MediaStore creates when it is missing.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, top + "/" + folder);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("MediaStore refused " + name);
        }
        OutputStream out = resolver.openOutputStream(uri);
        if (out == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            if (!bitmap.compress(format, 100, out)) {
                throw new IOException("cannot encode " + name);
            }
        } finally {
            out.close();
        }
        // The path stays null when the query returns no cursor or no row, and the Uri is still
        // reported.
        String path = null;
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return new Result(path, uri);
    }

    private static Uri providerUri(Context context, File file) {
        // The authority must match a provider declared for the package plus .fileprovider, or
        // getUriForFile throws IllegalArgumentException, which run reports through onSaveFailed.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * A unit of saving work that run calls on its worker thread; it either returns a Result or
     * throws.
     */
    private interface Job {
        Result call() throws IOException;
    }

    /**
     * Carries the path and Uri from the worker thread to the main-thread callback; the path may be
     * null on the API 29 route.
     */
    private static class Result {
        final String path;
        final Uri uri;

        Result(String path, Uri uri) {
            this.path = path;
            this.uri = uri;
        }
    }

    /**
     * The Handler is bound to the main looper and not to the caller's, so callbacks land on the
     * main thread whatever thread calls save.
     */
    private static void run(final SaveDoneListener listener, final Job job) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Everything the Job throws as an Exception, unchecked ones included, is
                    // caught below and reaches onSaveFailed.
                    final Result result = job.call();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSaveDone(result.path, result.uri);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSaveFailed(e);
                        }
                    });
                }
            }
        }).start();
    }
}
