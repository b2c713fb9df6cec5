/*
 * Stand-in for the app's rewarded ad manager around an ad network that is not served here: one
 * instance per placement name; it shows no ad, so there is no debug toast to show either.
 */
package rewardad;

import java.util.HashMap;
import java.util.Map;

public class RewardAdManager {
    private static final Map<String, RewardAdManager> instances = new HashMap<>();

    public static synchronized RewardAdManager getInstance(String placement) {
        RewardAdManager manager = instances.get(placement);
        if (manager == null) {
            manager = new RewardAdManager();
            instances.put(placement, manager);
        }
        return manager;
    }

    public void enableDebugToast() {
    }
}
