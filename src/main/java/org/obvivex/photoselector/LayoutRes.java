package org.obvivex.photoselector;

import com.miribex.libadphotoselect.R;

/**
 * The layouts of MultiPhotoSelectorActivity, equal to the generated R's.
 */
public class LayoutRes {
    public static final int multiPhotoSelector = R.layout.activity_photoselector_multi;
}
