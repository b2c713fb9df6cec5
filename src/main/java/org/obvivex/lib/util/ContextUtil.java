package org.obvivex.lib.util;

import android.content.Context;

/**
 * Context helpers.
 */
public class ContextUtil {

    /**
     * The application context of the given one, which outlives activities and dialogs.
     */
    public static Context from(Context context) {
        return context.getApplicationContext();
    }
}
