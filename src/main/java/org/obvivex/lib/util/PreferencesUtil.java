package org.obvivex.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in named SharedPreferences files: the first argument after the context names
 * the file, the second the key.
 */
public class PreferencesUtil {

    /**
     * Returns the stored value, or null when the key was never saved.
     */
    public static String get(Context context, String name, String key) {
        return prefs(context, name).getString(key, null);
    }

    public static void save(Context context, String name, String key, String value) {
        SharedPreferences.Editor editor = prefs(context, name).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Same as save.
     */
    public static void put(Context context, String name, String key, String value) {
        save(context, name, key, value);
    }

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
