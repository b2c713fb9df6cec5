package res;

import com.miribex.libadphotoselect.R;

/**
 * The layouts of the photo grid cell (PhotoItemView2), equal to the generated R's.
 */
public class Layouts {
    public static final int photoItem = R.layout.photo_item;
}
