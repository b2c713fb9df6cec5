/*
 * Tests image scanning against a fake MediaStore provider, which is registered before each test
 * under MediaStore's authority. The fake returns five rows with ids 5 down to 1, newest first,
 * whatever the selection or order; one row has no path. The tests check four things: grouping by
 * parent directory, folders ordered by their newest image, the last path segment as the folder
 * name, and content uris built from ids. They also check that a folder scan keeps only the images
 * directly in that folder.
 */
package org.obvivex.lib.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ScanConfigTest {

    /** MediaStore stand-in: images newest first, ignoring the selection as a fake may. */
    public static class FakeMediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns come from the caller's projection, and add(name, value) fills only the
            // named columns found there.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Ids fall from 5 to 1, so this order is newest first. b.jpg sits in a subfolder of
            // Camera, and id 1 has no path.
            Object[][] rows = {
                    {5L, "/sdcard/DCIM/Camera/e.jpg"},
                    {4L, "/sdcard/Pictures/Shots/d.png"},
                    {3L, "/sdcard/DCIM/Camera/c.jpg"},
                    {2L, "/sdcard/DCIM/Camera/old/b.jpg"},
                    {1L, null},
            };
            for (Object[] row : rows) {
                cursor.newRow().add(MediaStore.Images.Media._ID, row[0]).add(MediaStore.Images.Media.DATA, row[1]);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Registers the fake so that content queries made from the application context reach it.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
    }

    @Test
    public void groupsImagesByDirectoryInOrderOfTheirNewestImage() {
        ScanResult result = new ScanConfig().scanAll(RuntimeEnvironment.getApplication());

        List<List<ImageMediaItem>> folders = result.getFolderItems();
        // Camera's newest image is 5, Shots' is 4 and old's is 2, which sets this order. The row
        // with no path forms no folder.
        assertEquals(3, folders.size());
        assertEquals("Camera", result.getFolderName(0));
        assertEquals("Shots", result.getFolderName(1));
        assertEquals("old", result.getFolderName(2));
        assertEquals(2, folders.get(0).size());
        assertEquals("/sdcard/DCIM/Camera/e.jpg", folders.get(0).get(0).getPath());
        assertEquals(3L, folders.get(0).get(1).getId());
        // The uri is the external images uri with the id appended, here "3".
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "3"),
                folders.get(0).get(1).getContentUri());
    }

    @Test
    public void folderScanKeepsOnlyImagesDirectlyInThatFolder() {
        // Camera directly holds e.jpg and c.jpg; old/b.jpg is one level deeper and is left out.
        ScanResult result = new ScanConfig().scanFolder(RuntimeEnvironment.getApplication(), "/sdcard/DCIM/Camera");

        assertEquals(1, result.getFolderItems().size());
        assertEquals(2, result.getFolderItems().get(0).size());
        // A folder with no matching image gives an empty list of folders, not one empty folder.
        assertEquals(0, new ScanConfig().scanFolder(RuntimeEnvironment.getApplication(), "/sdcard/Movies")
                .getFolderItems().size());
    }
}
