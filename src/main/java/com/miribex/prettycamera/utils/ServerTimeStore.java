package com.miribex.prettycamera.utils;

import com.miribex.prettycamera.app.PrettyCameraApplication;

/**
 * Keeps the last server time that ServerClock took, in milliseconds, in the "netconfig" preferences.
 */
public class ServerTimeStore {

    private static final ServerTimeStore instance = new ServerTimeStore();

    public static ServerTimeStore getInstance() {
        return instance;
    }

    public void saveServerTime(long serverTimeMillis) {
        SharedPrefsUtil.putString(PrettyCameraApplication.getAppContext(), "netconfig", "server_time", String.valueOf(serverTimeMillis));
    }
}
