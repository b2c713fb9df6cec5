/*
 * Robolectric test of the size GestureCropImageView saves a crop at. A PNG of known size is
 * written to the cache directory and loaded into a view laid out at 1000 x 1000. The crop is then
 * run through cropAndSave. The size reported to the CropCallback, and the size decoded from the
 * JPEG output, are compared with the expected values.
 */
package beauty.prettycam.photoeditor.ucrop.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import beauty.prettycam.photoeditor.ucrop.callback.CropCallback;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestureCropImageViewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final File output = new File(context.getCacheDir(), "out.jpg");

    /**
     * Measure and layout give the view its 1000 x 1000 frame before the image is set; 4096 lies
     * above both image sides used here.
     */
    private GestureCropImageView loadImage(int width, int height) throws Exception {
        File input = new File(context.getCacheDir(), "in.png");
        FileOutputStream out = new FileOutputStream(input);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        GestureCropImageView view = new GestureCropImageView(context);
        view.setMaxBitmapSize(4096);
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 1000);
        view.setImageUri(context, Uri.fromFile(input), Uri.fromFile(output));
        return view;
    }

    @Test
    public void cropIsSavedAtTheImagesResolutionCappedToTheMaximumSize() throws Exception {
        GestureCropImageView view = loadImage(400, 300);
        // A square frame over a 400 x 300 image covers 300 x 300 of its pixels.
        view.setTargetAspectRatio(1f);
        assertEquals(300, crop(view)[0]);
        assertEquals(300, crop(view)[1]);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Decoding bounds only reads the saved JPEG's width and height without its pixels.
        BitmapFactory.decodeFile(output.getPath(), options);
        assertEquals(300, options.outWidth);
        assertEquals(300, options.outHeight);

        // With the maximum width set to 120, the 300 x 300 crop comes out at 120 x 120, so the
        // square ratio is kept.
        view.setMaxResultImageSizeX(120);
        assertEquals(120, crop(view)[0]);
        assertEquals(120, crop(view)[1]);
    }

    /**
     * The array is read as soon as cropAndSave returns, so the test relies on the callback having
     * run by then; a failure becomes an AssertionError.
     */
    private static int[] crop(GestureCropImageView view) {
        final int[] size = new int[2];
        view.cropAndSave(Bitmap.CompressFormat.JPEG, 90, new CropCallback() {
            @Override
            public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                size[0] = imageWidth;
                size[1] = imageHeight;
            }

            @Override
            public void onCropFailure(Throwable t) {
                throw new AssertionError(t);
            }
        });
        return size;
    }
}
