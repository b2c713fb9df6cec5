// Stand-in for the photo-ad SDK, which is not served: there is never an ad (README.md "Stand-ins").
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the photo-ad SDK's server access. It never has an ad, downloads nothing and sends
 * no report.
 */
public class AdAvailabilityChecker {
    private static final AdAvailabilityChecker INSTANCE = new AdAvailabilityChecker();

    public static AdAvailabilityChecker getInstance() {
        return INSTANCE;
    }

    /** Always false: there is never an ad. */
    public static boolean isAvailable(Context context) {
        return false;
    }

    /** Downloads nothing and reports the failure at once. */
    public void downloadImage(Context context, String url, String adId, AdLoadCallback callback) {
        callback.onFailure();
    }

    /** No report is ever sent, so it holds nothing. */
    public Map<String, String> buildReportParams(String packageName, String adId, int request, int show,
                                                 int click, String slot) {
        return new HashMap<String, String>();
    }

    /** No server: null. */
    public String getReportUrl() {
        return null;
    }

    /** Sends nothing. */
    public static void report(String url, Map<String, String> params) {
    }
}
