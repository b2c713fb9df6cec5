/*
 * Stand-in for the app's splash ad wrapper around an ad network that is not served here: it loads
 * no ad, and each load ends on the listener's "no ad" callback.
 */
package ads;

import android.app.Activity;
import android.content.Context;

public class PrettyAdManager {
    private static PrettyAdManager instance;

    public interface AdListener {
        void onNoAd();
    }

    public static synchronized PrettyAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrettyAdManager();
        }
        return instance;
    }

    public void loadAd(Activity activity, AdListener listener) {
        if (listener != null) {
            listener.onNoAd();
        }
    }
}
