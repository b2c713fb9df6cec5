package q2;

import com.miribex.face.rate.R;

/**
 * The styles of the rate dialog (LibRate2RateDialog), equal to the generated R's.
 */
public class StyleRes {
    public static final int dialogStyle = R.style.LibRate2DialogStyle;
}
