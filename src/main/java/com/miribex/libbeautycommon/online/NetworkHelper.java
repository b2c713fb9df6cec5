/*
 * Builds the request URL for online material lists and reports whether Wi-Fi or mobile data is up.
 * buildRequestUrl picks one of five base servers at random and can swap the base for a
 * system-property override. It then appends locale, country group and device fields as query
 * parameters joined with double ampersands.
 */
package com.miribex.libbeautycommon.online;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class NetworkHelper {
    public static boolean debugEnabled = false;
    private static Class primaryClass;
    private static Class secondaryClass;
    private static Class tertiaryClass;
    private static Class quaternaryClass;

    public static String buildRequestUrl(String appName, String funName) {
        String url1 = "http://s1.mediahost.example/material_src/public/material_all_func" + "?" + "app_name=" + appName + "&&" + "fun_name=" + funName + "&&" + "language=";
        String url2 = "http://s2.mediahost.example/material_src/public/material_all_func" + "?" + "app_name=" + appName + "&&" + "fun_name=" + funName + "&&" + "language=";
        String url3 = "http://s3.mediahost.example/material_src/public/material_all_func" + "?" + "app_name=" + appName + "&&" + "fun_name=" + funName + "&&" + "language=";
        String url4 = "http://s4.mediahost.example/material_src/public/material_all_func" + "?" + "app_name=" + appName + "&&" + "fun_name=" + funName + "&&" + "language=";
        String url5 = "http://s5.mediahost.example/material_src/public/material_all_func" + "?" + "app_name=" + appName + "&&" + "fun_name=" + funName + "&&" + "language=";
        List arrayList = new ArrayList();
        arrayList.add(url1);
        arrayList.add(url2);
        arrayList.add(url3);
        arrayList.add(url4);
        arrayList.add(url5);
        // nextInt(size) returns 0 to 4, which spreads requests evenly across the five servers.
        int nextInt = new Random().nextInt(arrayList.size());

        if (nextInt >= arrayList.size()) {
            nextInt = 0;
        }
        String url = (String) arrayList.get(nextInt);
        // the system property meltavik.material.url (as in FSSysConfig) points the request at another server
        String materialUrl = System.getProperty("meltavik.material.url");
        // Only the query string from '?' onward is kept, so the override supplies the scheme, host
        // and path.
        if (materialUrl != null) {
            url = materialUrl + url.substring(url.indexOf('?'));
        }
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry().toLowerCase();
        // These values complete the trailing "language=" parameter: 1 for zh with country cn, 2
        // for zh with tw, and 0 for every other locale, including zh with hk.
        if ("zh".equals(language)) {
            if ("cn".equals(country)) {
                url = url + "1";
            } else if ("tw".equals(country)) {
                url = url + "2";
            } else {
                url = url + "0";
            }
        } else {
            url = url + "0";
        }
        url = url + "&&" + "statue=" + "2";
        // Country groups: cn gives 1, the listed codes give 2 and all others give 0. For example,
        // a zh_TW locale yields language=2 and country_code=2.
        if (country.equals("cn")) {
            url = url + "&&" + "country_code=" + "1";
        } else if (country.equals("hk") || country.equals("mo") || country.equals("tw") || country.equals("th") || country.equals("my") || country.equals("sg") || country.equals("id") || country.equals("ph") || country.equals("jp") || country.equals("kp") || country.equals("in")) {
            url = url + "&&" + "country_code=" + "2";
        } else {
            url = url + "&&" + "country_code=" + "0";
        }
        url = url + "&&" + "country_name=" + country;
        url = url + "&&" + "language_name=" + language;
        url = url + "&&" + "version_name=" + "1";
        url = url + "&&" + "plat_type=" + "android";
        // Spaces are stripped from the model name because values are appended without URL
        // encoding.
        url = url + "&&" + "phone_model=" + Build.MODEL.replaceAll(" ", "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            url = url + "&&" + "phone_sdk_version=" + Build.VERSION.SDK_INT;
        }
        url = url + "&&" + "phone_sys_version=" + Build.VERSION.RELEASE;
        // Logs the finished URL at error level under a fixed tag on every call.
        Log.e("hhhhh", "Url=" + url);
        return url;
    }

    /**
     * True when either the Wi-Fi or the mobile network is connected or connecting. A null context
     * or a missing ConnectivityManager gives false, and other network types are not checked.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean connected = false;
        if (context == null) {
            return false;
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            } else {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo networkInfo2 = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // A non-short-circuit OR of the two states, in which a null NetworkInfo counts as
                // disconnected.
                if (!((networkInfo != null ? networkInfo.isConnectedOrConnecting() : false) | (networkInfo2 != null ? networkInfo2.isConnectedOrConnecting() : false))) {
                    return connected;
                }
                connected = true;
                return connected;
            }
        }
    }
}
