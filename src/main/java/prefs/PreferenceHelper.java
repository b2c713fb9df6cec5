package prefs;

import android.content.Context;

import org.obvivex.lib.util.PreferencesUtil;

/**
 * The app's own string settings, kept in one preferences file through PreferencesUtil.
 */
public class PreferenceHelper {
    private static final String FILE = "app_settings";

    public static String getString(Context context, String key, String defaultValue) {
        String value = PreferencesUtil.get(context, FILE, key);
        return value == null ? defaultValue : value;
    }

    public static void putString(Context context, String key, String value) {
        PreferencesUtil.save(context, FILE, key, value);
    }
}
