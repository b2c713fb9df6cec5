/*
 * Stand-in for the app's interstitial placement around an ad network that is not served here: it
 * shows no ad. Its callers pass no listener.
 */
package ads;

import android.app.Activity;
import android.content.Context;

public class AdPlacement {
    public static AdPlacement getInstance(Context context) {
        return new AdPlacement();
    }

    public void showInterstitial(Activity activity, Object listener) {
    }
}
