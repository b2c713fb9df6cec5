package res;

import com.miribex.libadphotoselect.R;

/**
 * The view ids of the photo grid cell (PhotoItemView2), equal to the generated R's.
 */
public class Ids {
    public static final int thumbnail = R.id.thumbnail;
    public static final int checkBox = R.id.checkBox;
    public static final int selectView = R.id.selectView;
}
