/*
 * Runs one Android runtime-permission request for an Activity. setRequest stores the permission
 * array and request code, and every later path reads those fields, so it must be called first.
 * proceed only checks whether the permissions are held. cancel either shows a rationale dialog or
 * asks the system directly. The Activity must forward its result to onRequestPermissionsResult,
 * which calls the grant listener, shows a denied toast, or opens a dialog that leads to the app's
 * system settings page.
 */
package com.calsato.dispatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.calsato.dispatch.callback.PermissionCallback;
import com.calsato.dispatch.callback.PermissionUtils;

import java.lang.ref.WeakReference;

public class PermissionDispatcher {

    public interface PermissionGrantListener{
        void onGranted(int requestCode);
    }
    /**
     * Stays null until setListener is called; while it is null, a grant produces no callback.
     */
    PermissionGrantListener listener;

    public void setListener(PermissionGrantListener listener){
        this.listener = listener;
    }


    private final Activity activity;
    private String[] permissions;
    private int requestCode;

    public PermissionDispatcher(Activity activity) {
        this.activity = activity;
    }

    /**
     * Must run before proceed, cancel or onRequestPermissionsResult. The array reference is kept
     * as given, so later changes to it are seen here.
     */
    public void setRequest(String[] permissions, int requestCode){
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    /**
     * Returns false when no Activity or no permissions are set, and otherwise whatever
     * PermissionUtils.hasSelfPermissions reports; it never prompts the user.
     */
    public boolean proceed(){

        if(activity == null ||
                permissions == null){
            return false;
        }

        if(PermissionUtils.hasSelfPermissions(activity,permissions)){
            return true;
        }else{
            return false;
        }

    }

    /**
     * Activity.requestPermissions exists only from API 23, hence the lint suppression. In the
     * rationale branch, the request waits for the dialog's Allow button.
     */
    @SuppressLint("NewApi")
    public void cancel(){
        if(PermissionUtils.shouldShowRequestPermissionRationale(activity,  permissions)){
            showRationale(new PermissionRequestImpl(activity,permissions,requestCode));
        }else{
            activity.requestPermissions(permissions,requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults){

        // For a target below API 23, the held state is checked before grantResults, and missing
        // permissions go straight to the denied toast.
        if ((PermissionUtils.getTargetSdkVersion(activity)) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(activity,permissions)) {
            showDenied();
        } else {

            if (PermissionUtils.verifyPermissions(grantResults)) {
                onPermissionGranted();
            } else {
                // After a denial, no rationale being requested means the user chose not to be
                // asked again, so only the settings screen can grant it now.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(activity,permissions)) {
                    showNeverAskAgain();
                } else {
                    showDenied();
                }
            }

        }

    }



    void showRationale(PermissionCallback callback){
        showRationaleDialog(PermissionResources.StringResources.permission_rationale, callback);
    }

    void showDenied(){
        Toast.makeText(activity,PermissionResources.StringResources.permission_denied,Toast.LENGTH_SHORT).show();
    }

    public void showNeverAskAgain(){
        showSettingsDialog(activity,"");
    }

    //执行
    public void onPermissionGranted(){

        if(listener != null){
            listener.onGranted(requestCode);
        }

    }

    private void showRationaleDialog(int messageResId, final PermissionCallback callback) {
        // The dialog is not cancelable, so the user must answer with Allow, which calls
        // callback.proceed, or Deny, which calls callback.cancel.
        new AlertDialog.Builder(activity).setPositiveButton(PermissionResources.StringResources.button_allow, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                callback.proceed();
            }
        }).setNegativeButton(PermissionResources.StringResources.button_deny, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                callback.cancel();
            }
        }).setCancelable(false).setMessage(messageResId).show();
    }

    private void showSettingsDialog(final Activity activity, String message) {
        showDialog(activity, message, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                Log.d("PermissionsDispatcher", "getPackageName(): " + activity.getPackageName());

                // A package URI with this app's name makes the settings action open this app's
                // details page.
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        });
    }

    private void showDialog(final Activity activity, String message, DialogInterface.OnClickListener listener) {
        // The text comes from the never-ask-again string resource; Cancel has no listener and only
        // closes the dialog.
        new AlertDialog.Builder(activity).setMessage(activity.getString(PermissionResources.StringResources.permission__never_askagain)).setPositiveButton("OK",listener).setNegativeButton("Cancel",
                null)
                .create()
                .show();
    }


    /**
     * Holds the Activity weakly so a pending dialog callback does not keep it alive; proceed
     * returns early once the Activity has been collected.
     */
    private static final class PermissionRequestImpl implements PermissionCallback {

        private final WeakReference<Activity> activityRef;
        private String[] permissions;
        private int requestCode;

        private PermissionRequestImpl(Activity activity, String[] permissions, int requestCode) {
            this.activityRef = new WeakReference<>(activity);
            this.permissions = permissions;
            this.requestCode = requestCode;
        }

        @SuppressLint("NewApi")
        @Override
        public void proceed() {
            Activity activity = activityRef.get();
            if (activity == null) return;
            activity.requestPermissions(permissions, requestCode);
        }

        @Override
        public void cancel() {
        }
    }

}
