/*
 * Stand-in for the app's native ad preloader around an ad network that is not served here: one
 * instance per placement name; it loads no ad. Its caller passes no listener.
 */
package nativead;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AIBoxAdLoader {
    private static final Map<String, AIBoxAdLoader> instances = new HashMap<>();

    public static synchronized AIBoxAdLoader getInstance(Context context, String placement) {
        AIBoxAdLoader loader = instances.get(placement);
        if (loader == null) {
            loader = new AIBoxAdLoader();
            instances.put(placement, loader);
        }
        return loader;
    }

    public void loadAd(Context context, Object listener) {
    }
}
