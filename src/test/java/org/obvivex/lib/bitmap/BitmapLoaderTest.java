/*
 * Checks BitmapLoader.loadFromUri's size limit on PNGs written to the app cache, and its
 * IOException for a file that holds no image. writePng() makes a blank bitmap of the given size
 * and returns a file Uri to it.
 */
package org.obvivex.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapLoaderTest {

    private Uri writePng(int width, int height) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // Every call reuses the same file name, so each test overwrites the previous picture.
        File file = new File(context.getCacheDir(), "src.png");
        FileOutputStream out = new FileOutputStream(file);
        // A blank bitmap is enough, since only the dimensions are checked; PNG ignores the quality
        // value.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    @Test
    public void subsamplesSoThatNoSideExceedsTheMaximum() throws IOException {
        Bitmap bitmap = BitmapLoader.loadFromUri(RuntimeEnvironment.getApplication(), writePng(800, 600), 300);

        // 800x600 at a limit of 300 comes back as 200x150, a quarter of each side; half, 400x300,
        // would still exceed 300 in width.
        assertEquals(200, bitmap.getWidth());
        assertEquals(150, bitmap.getHeight());
    }

    @Test
    public void keepsAPictureWithinTheMaximumAtFullSize() throws IOException {
        // A side exactly equal to the limit is kept at full size.
        Bitmap bitmap = BitmapLoader.loadFromUri(RuntimeEnvironment.getApplication(), writePng(300, 120), 300);

        assertEquals(300, bitmap.getWidth());
        assertEquals(120, bitmap.getHeight());
    }

    @Test(expected = IOException.class)
    public void throwsWhenTheUriHoldsNoImage() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "notes.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("not an image".getBytes());
        out.close();
        // The file's bytes do not decode as an image, and the test expects an IOException, not a
        // null bitmap.
        BitmapLoader.loadFromUri(context, Uri.fromFile(file), 300);
    }
}
