package org.obvivex.sysutillib.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

/**
 * androidx twin of org.obvivex.lib.activity.FragmentActivityTemplate: a FragmentActivity with a
 * modal progress dialog that the screens show while they load.
 */
public class FragmentActivityTemplate extends FragmentActivity {

    private Dialog processDialog;

    /**
     * Shows the spinner; a second call while it shows does nothing.
     */
    public void showProcessDialog() {
        if (isFinishing()) {
            return;
        }
        if (processDialog == null) {
            processDialog = new Dialog(this);
            processDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            processDialog.setContentView(new ProgressBar(this));
            processDialog.setCancelable(false);
            processDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (!processDialog.isShowing()) {
            processDialog.show();
        }
    }

    public void dismissProcessDialog() {
        if (processDialog != null && processDialog.isShowing()) {
            processDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissProcessDialog();
        processDialog = null;
        super.onDestroy();
    }
}
