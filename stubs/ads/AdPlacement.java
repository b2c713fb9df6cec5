/*
 * Stand-in for the app's interstitial placement around an ad network that is not served here: it
 * shows no ad. Its callers pass no listener.
 */
package ads;

import android.app.Activity;
import android.content.Context;

public class AdPlacement {
    private static AdPlacement instance;

    public static synchronized AdPlacement getInstance(Context context) {
        if (instance == null) {
            instance = new AdPlacement();
        }
        return instance;
    }

    public void showInterstitial(Activity activity, Object listener) {
    }
}
