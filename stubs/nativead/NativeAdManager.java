/*
 * Stand-in for the app's native ad manager around an ad network that is not served here: it loads
 * and shows no ad, so there is no debug toast to show either.
 */
package nativead;

import android.content.Context;

public class NativeAdManager {
    public static NativeAdManager getInstance(Context context, String placement) {
        return new NativeAdManager();
    }

    public void setDebugToast(boolean enabled) {
    }
}
