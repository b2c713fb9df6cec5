/*
 * Shows a two-button rating dialog and forwards each button tap to the RateDialogListener given to
 * showDialog. init runs from onCreate, so the views, click wiring and window width exist only once
 * show() has created the dialog.
 */
package com.miribex.face.rate.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import org.obvivex.lib.util.ScreenInfoUtil;

import q2.IdRes;
import q2.LayoutRes;
import q2.StyleRes;

public class LibRate2RateDialog extends AlertDialog implements View.OnClickListener {
    private Context mContext;
    /**
     * Set by showDialog and read on every tap; while null, taps on either button do nothing.
     */
    private RateDialogListener mOnBtnClickListener;
    private Button mNegativeBtn;
    private Button mPositiveBtn;

    public LibRate2RateDialog(Context context) {
        super(context, StyleRes.dialogStyle);
        mContext = context;
    }

    /**
     * Runs once per dialog creation from onCreate; both buttons share this dialog as their click
     * listener.
     */
    private void init() {
        View dialogView = View.inflate(mContext, LayoutRes.rateDialogLayout, null);
        mNegativeBtn = (Button) dialogView.findViewById(IdRes.negativeBtn);
        mPositiveBtn = (Button) dialogView.findViewById(IdRes.positiveBtn);
        mNegativeBtn.setOnClickListener(this);
        mPositiveBtn.setOnClickListener(this);

        setContentView(dialogView);
        setCanceledOnTouchOutside(true);

        try {
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Makes the dialog the screen width minus 100 dp, converted to pixels. Any failure
            // here is only printed, so the dialog still shows at its default width.
            layoutParams.width = ScreenInfoUtil.getScreenWidth(mContext) - ScreenInfoUtil.dip2px(mContext, 100);

            window.setAttributes(layoutParams);
            window.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialogView.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.negativeBtn) {
            if (mOnBtnClickListener != null) mOnBtnClickListener.onNegativeClick();
        } else if (id == IdRes.positiveBtn) {
            if (mOnBtnClickListener != null) mOnBtnClickListener.onPositiveClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Stores the listener before showing, and a later call replaces it; the listener is read at
     * tap time, not at show time.
     */
    public void showDialog(RateDialogListener listener) {
        mOnBtnClickListener = listener;
        show();
    }

    public interface RateDialogListener {
        void onNegativeClick();

        void onPositiveClick();
    }
}
