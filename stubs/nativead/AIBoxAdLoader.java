/*
 * Stand-in for the app's native ad preloader around an ad network that is not served here: it loads
 * no ad. Its caller passes no listener.
 */
package nativead;

import android.content.Context;

public class AIBoxAdLoader {
    public static AIBoxAdLoader getInstance(Context context, String placement) {
        return new AIBoxAdLoader();
    }

    public void loadAd(Context context, Object listener) {
    }
}
