package org.obvivex.lib.bitmap.output.save;

import android.net.Uri;

/**
 * Result of a BitmapSaver call, delivered on the main thread.
 */
public interface SaveDoneListener {
    /** path is the written file, uri the Uri to open or share it with. */
    void onSaveDone(String path, Uri uri);

    void onSaveFailed(Exception e);
}
