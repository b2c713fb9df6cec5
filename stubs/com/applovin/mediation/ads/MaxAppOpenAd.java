/* Stand-in for AppLovin MAX's app-open ad (not served here): an ad unit that never holds an ad. */
package com.applovin.mediation.ads;

import android.content.Context;

public class MaxAppOpenAd {
    public MaxAppOpenAd(String adUnitId, Context context) {
    }
}
