/*
 * Drives the single photo selector activity end to end under Robolectric. A content provider
 * registered for the MediaStore authority returns one image row, the activity is built, and its
 * main looper is drained so the grid is filled. A click on the first grid cell must then deliver
 * that image's file Uri to onPhotoChosen. photo() supplies both the path in the provider row and
 * the expected Uri, so the two change together.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.miribex.libadphotoselect.R;
import com.miribex.libadphotoselect.view.PhotoItemView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SinglePhotoSelectorActivityNewTest {

    /**
     * The test never creates this file; only its absolute path is handed out by the provider and
     * compared at the end.
     */
    public static File photo() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/pick.jpg");
    }

    /** MediaStore stand-in holding one image in DCIM/Camera, the folder the selector opens first. */
    public static class FakeMediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, arguments and sort order are ignored, so every query gets the same single
            // row; RowBuilder.add by column name fills only columns present in the projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Row id 7 with the DATA column set to the photo's absolute path.
            cursor.newRow().add(MediaStore.Images.Media._ID, 7L)
                    .add(MediaStore.Images.Media.DATA, photo().getAbsolutePath());
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not served: insert returns null, and delete and update report zero rows.
         */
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

    /**
     * Concrete subclass that records the Uri given to onPhotoChosen; the capture and pick
     * callbacks do nothing because this test only taps the grid.
     */
    public static class PickActivity extends SinglePhotoSelectorActivityNew {
        Uri chosen;

        @Override
        public void onPhotoChosen(Uri uri) {
            chosen = uri;
        }

        @Override
        public void onCaptureFailed(String error) {
        }

        @Override
        public void onCaptured(Uri path) {
        }

        @Override
        public void onPicked(Uri path) {
        }

        @Override
        public void onPickFailed(String error) {
        }
    }

    @Test
    public void tappingAGridPhotoHandsItsFileUriOn() {
        // The provider is registered before the activity is built, so any query the activity makes
        // while starting reaches it.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        PickActivity activity = Robolectric.buildActivity(PickActivity.class).setup().get();
        // Runs any work posted to the main looper before the grid is read; without this the grid
        // may have no children yet.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.ry);
        // getChildAt(0) is the first laid-out cell, cast to PhotoItemView2.
        PhotoItemView2 cell = (PhotoItemView2) grid.getChildAt(0);
        cell.performClick();

        // The expected value is a file-scheme Uri built from the same path the provider returned.
        assertEquals(Uri.fromFile(photo()), activity.chosen);
    }
}
