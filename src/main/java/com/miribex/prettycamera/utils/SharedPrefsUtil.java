package com.miribex.prettycamera.utils;

import android.content.Context;

import com.google.gson.Gson;

import org.obvivex.lib.util.PreferencesUtil;

/**
 * Values kept in named SharedPreferences files (the file first, then the key); objects are kept as
 * their JSON.
 */
public class SharedPrefsUtil {

    /**
     * Returns the stored value, or null when the key was never saved.
     */
    public static String getString(Context context, String name, String key) {
        return PreferencesUtil.get(context, name, key);
    }

    public static void putString(Context context, String name, String key, String value) {
        PreferencesUtil.save(context, name, key, value);
    }

    public static void saveObject(Context context, String name, String key, Object value) {
        putString(context, name, key, new Gson().toJson(value));
    }
}
