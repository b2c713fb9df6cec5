package org.obvivex.lib.resource;

import android.graphics.Bitmap;

/**
 * Receives a resource's icon once it has loaded; the bitmap is null when there is none.
 */
public interface IconLoadCallback {

    void postIcon(Bitmap bitmap);
}
