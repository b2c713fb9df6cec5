package analytics;

import com.miribex.prettycamera.app.PrettyCameraApplication;

import org.obvivex.lib.event.EventLogger;

import java.util.Locale;

/**
 * Events of the purchase screens and of the functions that the screens open, kept in the app's
 * local event log. The screens call the same kinds of event under several names.
 */
public class BillingEventTracker {

    public enum Source { CHEST, HAIR_STYLE, MAKEUP }

    public enum PathCategory { DEFAULT }

    public enum FunctionPath { HAIR_STYLE }

    public static void logEvent(String event) {
        logEvent(event, event);
    }

    public static void logEvent(String event, String value) {
        EventLogger.logEvent(PrettyCameraApplication.getAppContext(), event, "value", value);
    }

    /**
     * One step of a purchase page, e.g. page "appopen_purchase_newuser", action "close".
     */
    public static void billingPointEvent(String page, String action) {
        EventLogger.logEvent(PrettyCameraApplication.getAppContext(), page, "action", action);
    }

    public static void track(String page, String action) {
        billingPointEvent(page, action);
    }

    public static void trackEvent(String page, String action) {
        billingPointEvent(page, action);
    }

    /**
     * How a purchase on a page ended, with the plan and the reason of a failure.
     */
    public static void billingResultPointEvent(boolean success, String page, String plan, String message) {
        EventLogger.logEvent(PrettyCameraApplication.getAppContext(), page,
                success ? "purchase_success" : "purchase_failed", plan + " " + message);
    }

    public static void trackResult(boolean success, String page, String plan, String message) {
        billingResultPointEvent(success, page, plan, message);
    }

    public static void logFunction(Source source, String action) {
        functionEvent(source.name(), action);
    }

    public static void functionPathPointEvent(PathCategory category, String action) {
        functionEvent(category.name(), action);
    }

    public static void logFunctionPath(FunctionPath path, String action) {
        functionEvent(path.name(), action);
    }

    private static void functionEvent(String function, String action) {
        EventLogger.logEvent(PrettyCameraApplication.getAppContext(),
                "function_" + function.toLowerCase(Locale.US), "action", action);
    }
}
