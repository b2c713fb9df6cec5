package org.obvivex.lib.filter;

import android.graphics.Bitmap;

/**
 * Receives the bitmap a filter pass produced.
 */
public interface OnPostFilteredListener {

    void postFiltered(Bitmap bitmap);
}
