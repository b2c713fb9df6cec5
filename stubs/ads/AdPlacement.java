/*
 * Stand-in for the app's interstitial placement around an ad network that is not served here: it
 * shows no ad, and each request ends on the listener's "no ad" callback.
 */
package ads;

import android.app.Activity;
import android.content.Context;

public class AdPlacement {
    private static AdPlacement instance;

    public interface AdListener {
        void onNoAd();
    }

    public static synchronized AdPlacement getInstance(Context context) {
        if (instance == null) {
            instance = new AdPlacement();
        }
        return instance;
    }

    public void showInterstitial(Activity activity, AdListener listener) {
        if (listener != null) {
            listener.onNoAd();
        }
    }
}
