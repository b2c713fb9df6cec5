/*
 * Stand-in for the app's interstitial ad manager around an ad network that is not served here: it
 * shows no ad, so there is no debug toast to show either.
 */
package interstitialad;

public class InterstitialAdManager {
    public static InterstitialAdManager getInstance(String placement) {
        return new InterstitialAdManager();
    }

    public void setDebugToast(boolean enabled) {
    }
}
