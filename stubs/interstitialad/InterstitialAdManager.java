/*
 * Stand-in for the app's interstitial ad manager around an ad network that is not served here: one
 * instance per placement name; it shows no ad, so there is no debug toast to show either.
 */
package interstitialad;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAdManager {
    private static final Map<String, InterstitialAdManager> instances = new HashMap<>();

    public static synchronized InterstitialAdManager getInstance(String placement) {
        InterstitialAdManager manager = instances.get(placement);
        if (manager == null) {
            manager = new InterstitialAdManager();
            instances.put(placement, manager);
        }
        return manager;
    }

    public void setDebugToast(boolean enabled) {
    }
}
