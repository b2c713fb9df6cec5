package org.obvivex.lib.event;

import android.content.Context;
import android.util.Log;

import org.obvivex.lib.util.PreferencesUtil;

/**
 * Local event log. Events go to logcat and are kept in SharedPreferences, so code can later ask
 * whether one happened (PreferencesUtil.get with the same event and key). Nothing is sent
 * anywhere.
 */
public class EventLogger {

    private static final String TAG = "EventLogger";

    /**
     * Records value under key in the preferences file named after the event.
     */
    public static void logEvent(Context context, String event, String key, String value) {
        Log.i(TAG, event + ": " + key + " = " + value);
        PreferencesUtil.save(context, event, key, value);
    }

    /**
     * Records that a screen was shown, under the event "screen_view".
     */
    public static void logScreen(Context context, String screen) {
        logEvent(context, "screen_view", "screen_name", screen);
    }
}
