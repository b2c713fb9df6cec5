package org.obvivex.photoselector;

import com.miribex.libadphotoselect.R;

/**
 * The animations of MultiPhotoSelectorActivity, equal to the generated R's.
 */
public class AnimRes {
    public static final int listIn = R.anim.ps_list_in;
    public static final int listOut = R.anim.ps_list_out;
}
