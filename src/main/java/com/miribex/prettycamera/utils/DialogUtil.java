package com.miribex.prettycamera.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import photo.beautycamera.selfie.prettycamera.R;

/**
 * The dialogs that the editor and camera screens share. The dialogs carry their own AppCompat
 * theme, so any activity may show them.
 */
public class DialogUtil {

    private static final int THEME = android.support.v7.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert;

    /**
     * Asks whether to leave and drop the unsaved picture. OK calls confirm, Cancel calls cancel;
     * neither dismisses the dialog by itself. With cancelable the back key closes it too.
     */
    public static AlertDialog showConfirmDialog(Context context, View.OnClickListener confirm,
                                                View.OnClickListener cancel, boolean cancelable) {
        AlertDialog dialog = new AlertDialog.Builder(context, THEME)
                .setMessage(R.string.app_helper_exit_message)
                .setPositiveButton(R.string.app_helper_ok, null)
                .setNegativeButton(R.string.app_helper_cancel, null)
                .setCancelable(cancelable)
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(confirm);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(cancel);
        return dialog;
    }

    public static AlertDialog showConfirmExitDialog(Context context, View.OnClickListener confirm,
                                                    View.OnClickListener cancel, boolean cancelable) {
        return showConfirmDialog(context, confirm, cancel, cancelable);
    }

    public static AlertDialog showExitConfirmDialog(Context context, View.OnClickListener confirm,
                                                    View.OnClickListener cancel, boolean cancelable) {
        return showConfirmDialog(context, confirm, cancel, cancelable);
    }

    /**
     * Shows a tool's help picture with its text; OK closes it.
     */
    public static AlertDialog showHelpDialog(Context context, int drawableId, int textId) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_app_helper_help, null);
        ((ImageView) view.findViewById(R.id.app_helper_help_image)).setImageResource(drawableId);
        ((TextView) view.findViewById(R.id.app_helper_help_text)).setText(textId);
        return new AlertDialog.Builder(context, THEME)
                .setView(view)
                .setPositiveButton(R.string.app_helper_ok, null)
                .show();
    }

    /**
     * Closes the dialog if it shows; null is allowed.
     */
    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void dismissDialog(Dialog dialog) {
        dismiss(dialog);
    }
}
