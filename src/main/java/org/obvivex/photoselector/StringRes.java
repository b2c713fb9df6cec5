package org.obvivex.photoselector;

import com.miribex.libadphotoselect.R;

/**
 * The strings of MultiPhotoSelectorActivity, equal to the generated R's.
 */
public class StringRes {
    public static final int cameraError = R.string.ps_camera_error;
    public static final int sdCardUnavailable = R.string.ps_sdcard_unavailable;
    /** Takes the chosen count and the maximum. */
    public static final int countFormat = R.string.ps_count_format;
    /** Takes the maximum. */
    public static final int maxCountFormat = R.string.ps_max_count_format;
}
