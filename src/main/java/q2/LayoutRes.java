package q2;

import com.miribex.face.rate.R;

/**
 * The layouts of the rate dialog (LibRate2RateDialog), equal to the generated R's.
 */
public class LayoutRes {
    public static final int rateDialogLayout = R.layout.lib_rate2_rate_dialog;
}
