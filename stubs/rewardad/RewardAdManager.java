/*
 * Stand-in for the app's rewarded ad manager around an ad network that is not served here: it shows
 * no ad, so there is no debug toast to show either.
 */
package rewardad;

public class RewardAdManager {
    public static RewardAdManager getInstance(String placement) {
        return new RewardAdManager();
    }

    public void enableDebugToast() {
    }
}
