/*
 * Stand-in for the app's splash ad wrapper around an ad network that is not served here: it loads
 * no ad. Its caller passes no listener.
 */
package ads;

import android.app.Activity;
import android.content.Context;

public class PrettyAdManager {
    public static PrettyAdManager getInstance(Context context) {
        return new PrettyAdManager();
    }

    public void loadAd(Activity activity, Object listener) {
    }
}
