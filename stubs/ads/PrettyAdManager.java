/*
 * Stand-in for the app's splash ad wrapper around an ad network that is not served here: it loads
 * no ad. Its caller passes no listener.
 */
package ads;

import android.app.Activity;
import android.content.Context;

public class PrettyAdManager {
    private static PrettyAdManager instance;

    public static synchronized PrettyAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrettyAdManager();
        }
        return instance;
    }

    public void loadAd(Activity activity, Object listener) {
    }
}
