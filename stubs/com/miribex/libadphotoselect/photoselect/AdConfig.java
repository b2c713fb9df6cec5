// Stand-in for the photo-ad SDK, which is not served: there is never an ad (README.md "Stand-ins").
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;

/**
 * Stand-in for the photo-ad SDK's remote display settings. The stand-in never has an ad and holds
 * no settings: both flags are null (unset).
 */
public class AdConfig {
    private static final AdConfig INSTANCE = new AdConfig();

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    /** "0" would hide the ad marker; unset here. */
    public String getAdIconFlag(Context context) {
        return null;
    }

    /** "0" would hide the install button; unset here. */
    public String getInstallButtonFlag(Context context) {
        return null;
    }
}
