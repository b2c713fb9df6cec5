package org.obvivex.lib.service;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * One picture of the photo selectors: a MediaStore image (id, file path, content Uri), a picture
 * just taken with the camera, or the camera tile that the grids put first.
 */
public class ImageMediaItem {
    private long id;
    private String filePath;
    private Uri contentUri;
    private boolean cameraItem;
    private boolean fromCamera;

    public ImageMediaItem() {
    }

    ImageMediaItem(long id, String filePath, Uri contentUri) {
        this.id = id;
        this.filePath = filePath;
        this.contentUri = contentUri;
    }

    /** The MediaStore _ID; 0 for items not from MediaStore. */
    public long getId() {
        return id;
    }

    public String getPath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Uri getContentUri() {
        return contentUri;
    }

    public void setContentUri(Uri contentUri) {
        this.contentUri = contentUri;
    }

    /** True for the tile that opens the camera instead of showing a picture. */
    public boolean isCameraItem() {
        return cameraItem;
    }

    public void setCameraItem(boolean cameraItem) {
        this.cameraItem = cameraItem;
    }

    /** Marks a picture just taken with the camera rather than picked from MediaStore. */
    public void setFromCamera(boolean fromCamera) {
        this.fromCamera = fromCamera;
    }

    /**
     * The file path MediaStore holds for the image id, or null when it has none.
     */
    public String queryPath(ContentResolver resolver, long id) {
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media._ID + "=?",
                new String[]{String.valueOf(id)}, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
