package q2;

import com.miribex.face.rate.R;

/**
 * The view ids of the rate dialog (LibRate2RateDialog), equal to the generated R's.
 */
public class IdRes {
    public static final int negativeBtn = R.id.rate2_negative_btn;
    public static final int positiveBtn = R.id.rate2_positive_btn;
}
