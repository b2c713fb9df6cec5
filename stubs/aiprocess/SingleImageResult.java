// Stand-in for the AI image service's client, which is not served (README.md "Stand-ins").
package aiprocess;

import android.graphics.Bitmap;

/** Result type 1: one picture. */
public class SingleImageResult extends ImageProcessResult {
    private final Bitmap bitmap;

    public SingleImageResult(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int getResultType() {
        return 1;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
