/*
 * Saves bitmaps through MediaStore, either to public DCIM or Pictures folders or to the app's
 * external pictures directory. The public save entry points check the context, bitmap, mounted
 * storage and free space. On failure they show a toast and pass an exception to the caller's
 * listener, otherwise they hand the work to the SingleSaver or SaveManager instance. Each wrapping
 * listener calls the matching release() in both outcomes before forwarding the result.
 * getSaveToSDUri inserts an image row: on API 29 and above for public folders it sets a relative
 * path, and otherwise a full file path built by getSaveToSDPath. getFilePathFromContentUri maps a
 * content Uri back to its DATA path.
 */
package meltavik.best.libfacestickercamera.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import meltavik.best.libfacestickercamera.R;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.obvivex.lib.bitmap.output.save.SaveDIR;

import vg.SaveListener;
import vg.SaveManager;
import vg.SingleSaver;
import yg.StorageUtils;

public class MakeUpCamearSaveToSD {

    /**
     * Reads the DATA column of the first row only, and returns null when the resolver gives no
     * cursor.
     */
    public static String getFilePathFromContentUri(Context context, Uri contentUri) {
        String filePath;
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};

        Cursor cursor = context.getContentResolver().query(contentUri, filePathColumn, null, null, null);
        if (cursor == null) return null;

        // Retrieve filePath from first row without a loop checking since we only care the first row
        try {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            filePath = cursor.getString(columnIndex);
        } finally {
            // The cursor is closed in finally, so it is released even when reading the column
            // throws.
            cursor.close();
        }
        return filePath;
    }

    /**
     * Resolves an absolute directory for saveDIR. APPPICTURES uses the app-specific pictures
     * directory and ignores folderName. DCIM uses public DCIM plus "/camera", and PICTURES uses
     * public Pictures plus folderName.
     */
    private static String getSaveToSDPath(Context context, SaveDIR saveDIR, String folderName) {
        String relativePath = "";

        switch (saveDIR) {
            case APPPICTURES:
                File rPicpath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                relativePath = rPicpath.getAbsolutePath();
                break;
            case DCIM:
                File rDcmpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                relativePath = rDcmpath.getAbsolutePath() + "/camera";
                break;
            case PICTURES:
                File rMypath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                relativePath = rMypath.getAbsolutePath() + "/" + folderName;
                break;
        }

        // An empty result means no case matched; it is returned before any File is built from it.
        if (relativePath.equals("")) return "";


        File path = new File(relativePath);
        // A missing directory is created and its path kept as is. An existing DCIM path is
        // replaced by its parent (DCIM itself) for the manufacturer or brand checked below, or
        // when "camera" exists but is not a directory.
        if (!path.exists()) {
            path.mkdirs();
        } else if (saveDIR == SaveDIR.DCIM) {
            //适配mx的机型
            if (Build.MANUFACTURER.equalsIgnoreCase("meizu") || Build.BRAND.equalsIgnoreCase("meizu")) {
                relativePath = path.getParent();
            } else {
                if (!path.isDirectory()) {
                    relativePath = path.getParent();
                }
            }
        }


        return relativePath;
    }

    /**
     * Scoped-storage insert that sets no file path. RELATIVE_PATH is added only for DCIM and
     * PICTURES on API 29 and above, and the inserted row's Uri, as returned by insert, is passed
     * back.
     */
    private static Uri getSaveToSDPublicUri(Context context, String fullFileName, SaveDIR saveDIR, String folderName, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fullFileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // MediaStore date columns are in seconds since the epoch, so the milliseconds are divided
        // by 1000.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);

        if (Build.VERSION.SDK_INT >= 29) {
            switch (saveDIR) {
                case DCIM:
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/camera");
                    break;
                case PICTURES:
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + folderName);
                    break;
            }
        }
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Maps the format to a MIME type, with any format other than PNG or JPEG treated as WebP. It
     * then chooses the scoped or legacy insert.
     */
    public static Uri getSaveToSDUri(Context context, String fileName, SaveDIR saveDIR, String folderName, Bitmap.CompressFormat format) {
        String mimeType = "";
        switch (format) {
            case PNG:
                mimeType = "image/png";
                break;
            case JPEG:
                mimeType = "image/jpeg";
                break;
            case WEBP:
                mimeType = "image/webp";
                break;
            default:
                mimeType = "image/webp";
                break;
        }
        // On API 29 and above, public folders use RELATIVE_PATH; APPPICTURES, and every folder on
        // older APIs, take the legacy full-path route.
        if (Build.VERSION.SDK_INT >= 29 && saveDIR != SaveDIR.APPPICTURES) {
            return getSaveToSDPublicUri(context, fileName, saveDIR, folderName, mimeType);
        } else {
            String path = getSaveToSDPath(context, saveDIR, folderName);
            // The switch always assigns a MIME type, so this always runs and forces the extension
            // to match the format.
            if(!TextUtils.isEmpty(mimeType)){
                String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                // Replaces the text after the last dot: "photo.jpg" with PNG becomes "photo.png",
                // and "photo" becomes "photo.png".
                if(fileName.contains(".")){
                    String name = fileName.substring(0,fileName.lastIndexOf("."));
                    fileName = name+"."+ext;
                }else{
                    fileName = fileName+"."+ext;
                }
            }
            String fullPath = "";
            // Adds a separator only when the directory path lacks a trailing one, so no double
            // slash appears.
            if (path.endsWith(File.separator)) {
                fullPath = path + fileName;
            } else {
                fullPath = path + File.separator + fileName;
            }


            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.DATA, fullPath);
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * Shortcut that saves to DCIM as JPEG.
     */
    public static void saveImage(Context context, Bitmap image, String folderName, final SaveListener listener) {
        saveImage(context, image, SaveDIR.DCIM, folderName, Bitmap.CompressFormat.JPEG, listener);
    }

    /**
     * Shortcut that passes closeChecking as false.
     */
    public static void saveImages(Context context, Map<String, Bitmap> images, SaveDIR saveDir, String folderName, Bitmap.CompressFormat format,
                                  SaveManager.SaveMoreListener listener) {
        saveImages(context, images, saveDir, folderName, format, listener, false);
    }


    /**
     * Builds the name as folderName + "_" + timestamp + extension. The timestamp joins year, month
     * (Calendar's zero-based month plus one), day, hour, minute, second and millisecond with no
     * padding or separators.
     */
    public static void saveImage(Context context, Bitmap image, SaveDIR saveDIR, String folderName, Bitmap.CompressFormat format, final SaveListener listener) {
        if (context == null) {
            if (listener != null) listener.onSavingException(new Exception("context is null"));
            return;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        int millis = cal.get(Calendar.MILLISECOND);
        String timestamp = Integer.toString(year) + Integer.toString(month) + Integer.toString(day)
                + Integer.toString(hour) + Integer.toString(minute) + Integer.toString(second)
                + Integer.toString(millis);
        String ext = ".jpg";
        // A null format keeps ".jpg", but the null format itself is still passed on to the saver.
        if (format != null) {
            switch (format) {
                case PNG:
                    ext = ".png";
                    break;
                case JPEG:
                    ext = ".jpg";
                    break;
                case WEBP:
                    ext = ".webp";
                    break;
                default:
                    ext = ".jpg";
            }
        }
        saveImage(context, folderName + "_" + timestamp + ext, image, saveDIR, folderName, format, listener);
    }

    public static void saveImages(Context context, Map<String, Bitmap> images, SaveDIR saveDir, final String folderName, Bitmap.CompressFormat format,
                                  final SaveManager.SaveMoreListener listener, boolean closeChecking) {
        if (context == null) {
            if (listener != null) listener.onSavingMoreException(new Exception("context is null"));
            return;
        }
        String state = Environment.getExternalStorageState();
        // External storage must be mounted; otherwise the no-SD toast shows and "sd is null" is
        // reported.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, context.getResources().getString(R.string.warning_no_sd), Toast.LENGTH_LONG).show();
            if (listener != null) listener.onSavingMoreException(new Exception("sd is null"));
            return;
        }

        long avaMemory = StorageUtils.getAvailableSize(context);
        // Integer division: a size of 10239 gives 9 and is rejected as full, while 10240 gives 10
        // and passes.
        if (avaMemory / 1024 < 10) {
            Toast.makeText(context, context.getResources().getString(R.string.warning_no_sdmemory), Toast.LENGTH_LONG).show();
            if (listener != null) listener.onSavingMoreException(new Exception("sd is full"));
            return;
        }
        // prepare and setListener are called before start, so the saver has its inputs and
        // callback before work begins. release() runs on both success and failure before the
        // caller's listener hears the result.
        SaveManager saveManager = SaveManager.getInstance();
        saveManager.prepare(context, images, saveDir, folderName, format, closeChecking);
        saveManager.setListener(new SaveManager.SaveMoreListener() {

            @Override
            public void onSaveMoreDone(List<Uri> uris) {
                SaveManager.release();
                if (listener != null) listener.onSaveMoreDone(uris);
            }

            @Override
            public void onSavingMoreException(Exception e) {
                SaveManager.release();
                if (listener != null)
                    listener.onSavingMoreException(e);
            }
        });
        saveManager.start();
    }


    /**
     * Performs the single-image checks in order: context, then a null or recycled bitmap, then
     * mounted storage, then free space. Each failure returns after reporting to the listener.
     */
    private static void saveImage(Context context, String fullFileName, Bitmap image, SaveDIR saveDIR, String folderName, Bitmap.CompressFormat format, final SaveListener listener) {
        if (context == null) {
            if (listener != null) listener.onSavingException(new Exception("context is null"));
            return;
        }
        if (image == null || image.isRecycled()) {
            Toast.makeText(context, context.getResources().getString(R.string.warning_no_image), Toast.LENGTH_LONG).show();
            if (listener != null) listener.onSavingException(new Exception("bitmap is null"));
            return;
        }
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, context.getResources().getString(R.string.warning_no_sd), Toast.LENGTH_LONG).show();
            if (listener != null) listener.onSavingException(new Exception("sd is null"));
            return;
        }

        long avaMemory = StorageUtils.getAvailableSize(context);
        if (avaMemory / 1024 < 10) {
            Toast.makeText(context, context.getResources().getString(R.string.warning_no_sdmemory), Toast.LENGTH_LONG).show();
            if (listener != null) listener.onSavingException(new Exception("sd is full"));
            return;
        }

        // As with SaveManager, the listener is set before start, and release() runs in both
        // callbacks before the caller is notified.
        SingleSaver saver = SingleSaver.getInstance();
        saver.prepare(context, image, fullFileName, saveDIR, folderName, format);
        saver.setListener(new SaveListener() {
            @Override
            public void onSaveDone(Uri uri) {
                SingleSaver.release();
                if (listener != null) listener.onSaveDone(uri);
            }

            @Override
            public void onSavingException(Exception e) {
                SingleSaver.release();
                if (listener != null) listener.onSavingException(e);
            }
        });
        saver.start();
    }
}
