package org.obvivex.lib.bitmap.output.save;

import android.net.Uri;

/**
 * Result of BitmapSaver.saveBitmap, delivered on the main thread.
 */
public interface OnBitmapSaveListener {
    void onSaveDone(Uri uri);

    void onSavingException(Exception e);
}
