package org.obvivex.lib.service;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The MediaStore query of the photo selectors, grouping images by the directory of their file.
 */
public class ScanConfig {

    private static final String[] PROJECTION = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
    private static final String ORDER = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

    /**
     * The images directly inside dirPath (not its subfolders), as a result of one folder or of none
     * when it holds no image. Null when MediaStore could not be queried.
     */
    public ScanResult scanFolder(Context context, String dirPath) {
        return scan(context, MediaStore.Images.Media.DATA + " LIKE ?", new String[]{dirPath + "/%"},
                new File(dirPath).getAbsolutePath());
    }

    /**
     * Every image, by folder. Null when MediaStore could not be queried or holds no image.
     */
    ScanResult scanAll(Context context) {
        ScanResult result = scan(context, null, null, null);
        return result == null || result.getFolderItems().isEmpty() ? null : result;
    }

    private ScanResult scan(Context context, String selection, String[] args, String onlyDir) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, selection, args, ORDER);
        if (cursor == null) {
            return null;
        }
        Map<String, List<ImageMediaItem>> folders = new LinkedHashMap<String, List<ImageMediaItem>>();
        try {
            int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                if (path == null) {
                    continue;
                }
                String dir = new File(path).getParent();
                if (dir == null || (onlyDir != null && !onlyDir.equals(dir))) {
                    continue;
                }
                long id = cursor.getLong(idColumn);
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                List<ImageMediaItem> items = folders.get(dir);
                if (items == null) {
                    items = new ArrayList<ImageMediaItem>();
                    folders.put(dir, items);
                }
                items.add(new ImageMediaItem(id, path, uri));
            }
        } finally {
            cursor.close();
        }
        List<List<ImageMediaItem>> folderItems = new ArrayList<List<ImageMediaItem>>();
        List<String> folderNames = new ArrayList<String>();
        for (Map.Entry<String, List<ImageMediaItem>> entry : folders.entrySet()) {
            folderItems.add(entry.getValue());
            folderNames.add(new File(entry.getKey()).getName());
        }
        return new ScanResult(folderItems, folderNames);
    }
}
