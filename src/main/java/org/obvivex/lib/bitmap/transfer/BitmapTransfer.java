package org.obvivex.lib.bitmap.transfer;

import android.graphics.Bitmap;

/**
 * Hands a bitmap to an editing screen and its result back, where an Intent cannot carry it.
 */
public class BitmapTransfer {
    /** The picture given to the editing screen; that screen clears it after reading. */
    public static Bitmap srcBitmap;
    /** The edited picture the screen returns. */
    public static Bitmap resultBitmap;
}
