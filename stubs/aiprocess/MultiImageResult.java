// Stand-in for the AI image service's client, which is not served (README.md "Stand-ins").
package aiprocess;

import android.graphics.Bitmap;

/** Result type 3: several pictures. The stand-in's requests hand back single pictures. */
public class MultiImageResult extends ImageProcessResult {
    private final Bitmap[] bitmaps;

    public MultiImageResult(Bitmap... bitmaps) {
        this.bitmaps = bitmaps;
    }

    @Override
    public int getResultType() {
        return 3;
    }

    public Bitmap getBitmap(int index) {
        return bitmaps[index];
    }
}
