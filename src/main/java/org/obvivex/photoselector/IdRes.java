/*
 * Gives short names to the view ids of the multi-photo selector layout. They are read from R when
 * this class loads, so activity code writes IdRes.confirmButton rather than the R.id name.
 */
package org.obvivex.photoselector;

import com.miribex.libadphotoselect.R;

/**
 * The view ids of MultiPhotoSelectorActivity's layout, equal to the generated R's.
 */
public class IdRes {
    /**
     * Each name drops the ps_ prefix and turns the rest to camel case; for example, ps_count_text
     * becomes countText.
     */
    public static final int countText = R.id.ps_count_text;
    public static final int bigPhoto = R.id.ps_big_photo;
    public static final int albumSelect = R.id.ps_album_select;
    public static final int bottomPanel = R.id.ps_bottom_panel;
    public static final int listContainer = R.id.ps_list_container;
    public static final int folderList = R.id.ps_folder_list;
    public static final int leftTab = R.id.ps_left_tab;
    public static final int rightTab = R.id.ps_right_tab;
    public static final int confirmButton = R.id.ps_confirm_button;
    public static final int previewButton = R.id.ps_preview_button;
    public static final int cameraButton = R.id.ps_camera_button;
    public static final int folderName = R.id.ps_folder_name;
    public static final int folderArrow = R.id.ps_folder_arrow;
    public static final int closeButton = R.id.ps_close_button;
    public static final int chooseBar = R.id.ps_choose_bar;
    public static final int fragmentContainer = R.id.ps_fragment_container;
}
