package com.effect.ai.utis;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.miribex.prettycamera.app.PrettyCameraApplication;

/**
 * Analytics events of the AI screens, sent through Firebase Analytics: the event name with one
 * parameter, key = value.
 */
public class FlurryEventUtils {

    public static void sendFlurryEvent(String event, String key, String value) {
        Bundle params = new Bundle();
        params.putString(key, value);
        FirebaseAnalytics.getInstance(PrettyCameraApplication.getAppContext()).logEvent(event, params);
    }
}
