package org.obvivex.photoselector;

import com.miribex.libadphotoselect.R;

/**
 * The drawables of MultiPhotoSelectorActivity, equal to the generated R's.
 */
public class DrawableRes {
    public static final int arrowClosed = R.drawable.ps_arrow_closed;
    public static final int arrowOpen = R.drawable.ps_arrow_open;
}
