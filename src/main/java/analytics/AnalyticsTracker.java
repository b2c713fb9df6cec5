package analytics;

import com.miribex.prettycamera.app.PrettyCameraApplication;

import org.json.JSONObject;
import org.obvivex.lib.event.EventLogger;

import java.util.Iterator;

/**
 * Events with named parameters, kept in the app's local event log: one entry per parameter.
 */
public class AnalyticsTracker {

    public static void track(String event, JSONObject params) {
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            EventLogger.logEvent(PrettyCameraApplication.getAppContext(), event, key, params.opt(key).toString());
        }
    }
}
