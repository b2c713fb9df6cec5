/*
 * Shows short toasts through an application context stored by init, which must run before either
 * show method or appContext is null.
 */
package com.miribex.prettycamera.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void showToast(String str) {
        if (str != null) {
            Toast.makeText(appContext, str, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike showToast, there is no guard here; the resource id is resolved to a string first.
     */
    public static void showToastResource(int ID) {
        Toast.makeText(appContext, appContext.getString(ID), Toast.LENGTH_SHORT).show();
    }

}
