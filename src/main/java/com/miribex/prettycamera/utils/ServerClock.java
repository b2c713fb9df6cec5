/*
 * Keeps an estimate of server time. Once setServerTime records the offset between a server
 * timestamp and elapsedRealtime, now() is unaffected by later changes to the device clock. Before
 * the first sync, now() falls back to the device clock.
 */
package com.miribex.prettycamera.utils;

import android.os.SystemClock;

public class ServerClock {

    private static ServerClock instance;

    private boolean synced;
    private long offsetMillis;

    private ServerClock() {

    }

    public static ServerClock getInstance() {
        if (instance == null) {
            synchronized (ServerClock.class) {
                if (instance == null) {
                    instance = new ServerClock();
                }
            }
        }
        return instance;
    }

    public synchronized long now() {
        if (!synced) {
            return System.currentTimeMillis();
        } else {
            // Example: a server time of 1,000,000 set at elapsed 400 stores an offset of 999,600,
            // so at elapsed 1,400 this returns 1,001,000.
            return offsetMillis + SystemClock.elapsedRealtime();
        }
    }

    public synchronized long setServerTime(long serverTimeMillis) {
        ServerTimeStore.getInstance().saveServerTime(serverTimeMillis);
        offsetMillis = serverTimeMillis - SystemClock.elapsedRealtime();
        synced = true;
        return serverTimeMillis;
    }
}
