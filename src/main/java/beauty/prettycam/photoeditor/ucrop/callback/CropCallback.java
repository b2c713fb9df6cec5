package beauty.prettycam.photoeditor.ucrop.callback;

import android.net.Uri;

/**
 * Result of GestureCropImageView.cropAndSave.
 */
public interface CropCallback {

    /**
     * The crop was written to resultUri. offsetX/offsetY is the crop's top-left corner in the
     * loaded bitmap; imageWidth x imageHeight is the size of the saved image.
     */
    void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(Throwable t);
}
