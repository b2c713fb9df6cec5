/*
 * Stand-in for the app's native ad manager around an ad network that is not served here: one
 * instance per placement name; it loads and shows no ad, so there is no debug toast to show either.
 */
package nativead;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class NativeAdManager {
    private static final Map<String, NativeAdManager> instances = new HashMap<>();

    public static synchronized NativeAdManager getInstance(Context context, String placement) {
        NativeAdManager manager = instances.get(placement);
        if (manager == null) {
            manager = new NativeAdManager();
            instances.put(placement, manager);
        }
        return manager;
    }

    public void setDebugToast(boolean enabled) {
    }
}
