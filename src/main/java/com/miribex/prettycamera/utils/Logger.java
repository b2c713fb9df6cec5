/*
 * Sends the app's log lines to android.util.Log at the debug, verbose, info, warn or error level.
 * log and d forward to debug, and e forwards to error, so every method ends up at one shared check
 * of the static enabled flag before anything is written.
 */
package com.miribex.prettycamera.utils;

import android.util.Log;

/**
 * The app's log calls, over android.util.Log. Nothing is written while enabled is false.
 */
public class Logger {

    /**
     * Public and static, so any code can switch logging off for the whole app; it is read on each
     * call, so a change takes effect with the next log call.
     */
    public static boolean enabled = true;

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
