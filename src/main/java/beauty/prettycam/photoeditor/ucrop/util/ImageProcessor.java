package beauty.prettycam.photoeditor.ucrop.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Bitmap helpers for the crop screen's buttons.
 */
public class ImageProcessor {

    /**
     * Colour of a selected crop-mode button, the same #EE1055 its label takes.
     */
    private static final int HIGHLIGHT_COLOR = 0xFFEE1055;

    private ImageProcessor() {
    }

    /**
     * A new bitmap of the icon's size in which every pixel keeps its alpha and takes the highlight
     * colour, so the icon's shape shows in #EE1055. The source bitmap is left as it is.
     */
    public static Bitmap highlightBitmap(Context context, Bitmap src) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        // Same density as the source, so a BitmapDrawable shows both at one size.
        result.setDensity(src.getDensity());
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(HIGHLIGHT_COLOR, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, paint);
        return result;
    }
}
