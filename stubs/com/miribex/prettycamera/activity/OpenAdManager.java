/*
 * Stand-in for the app's app-open ad manager around AppLovin MAX, which is not served here: it
 * keeps the ad unit that it is given, but an ad is never available, so nothing is shown and no
 * hidden listener is ever called.
 */
package com.miribex.prettycamera.activity;

import android.content.Context;

import com.applovin.mediation.ads.MaxAppOpenAd;

public class OpenAdManager {
    private static OpenAdManager instance;
    private MaxAppOpenAd appOpenAd;

    public interface OnAdHiddenListener {
        void onAdHidden();
    }

    public static synchronized OpenAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new OpenAdManager();
        }
        return instance;
    }

    public static String getAdUnitId() {
        return "app_open";
    }

    public MaxAppOpenAd getAppOpenAd() {
        return appOpenAd;
    }

    public void setAppOpenAd(MaxAppOpenAd appOpenAd) {
        this.appOpenAd = appOpenAd;
    }

    public void setOnAdHiddenListener(OnAdHiddenListener listener) {
    }

    public boolean isAdAvailable(boolean forceLoad) {
        return false;
    }

    public void showAd(boolean forceShow) {
    }
}
