package org.obvivex.lib.sysphotoselector;

import android.net.Uri;

import com.miribex.libadphotoselect.photoselect.SinglePhotoSelectorActivityNew;

/**
 * Single photo selector under the older callback names: the folder list, grid, camera and gallery
 * of SinglePhotoSelectorActivityNew, reported through onCameraTakePicture*, onSelectPicture* and
 * pictureSelected.
 */
public abstract class SinglePhotoSelectorActivity extends SinglePhotoSelectorActivityNew {

    /** The camera shot capture.jpg; uri is its file Uri. */
    public abstract void onCameraTakePictureFinish(Uri uri);

    public abstract void onCameraTakePictureException(String info);

    /** The system picker returned uri. */
    public abstract void onSelectPictureFinish(Uri uri);

    public abstract void onSelectPictureException(String info);

    /** A grid photo was tapped; uri is its file Uri. */
    public abstract void pictureSelected(Uri uri);

    /** Called each time the folder list is opened. */
    public void OnSelectDictoryClicked() {
    }

    /**
     * True: the folder arrow toggles between its open and closed icons while the list shows;
     * false: the folder button is hidden while the list shows.
     */
    public void setDirListHideIconVisible(boolean visible) {
        dirIconHidden = visible;
    }

    @Override
    public void onCaptured(Uri path) {
        onCameraTakePictureFinish(path);
    }

    @Override
    public void onCaptureFailed(String error) {
        onCameraTakePictureException(error);
    }

    @Override
    public void onPicked(Uri path) {
        onSelectPictureFinish(path);
    }

    @Override
    public void onPickFailed(String error) {
        onSelectPictureException(error);
    }

    @Override
    public void onPhotoChosen(Uri uri) {
        pictureSelected(uri);
    }

    @Override
    public void onDirListChanged() {
        OnSelectDictoryClicked();
    }
}
