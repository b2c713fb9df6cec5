package com.miribex.prettycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.miribex.prettycamera.utils.ServerClock;
import com.miribex.prettycamera.utils.SharedPrefsUtil;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import configserver.ConfigServer;

/**
 * The remote config through the config server's stand-in (stubs/configserver), which the
 * pom's prettycamera.config.url points ConfigSync at.
 */
@RunWith(RobolectricTestRunner.class)
public class NetConfigFetcherTest {

    private static ConfigServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ConfigServer.start(System.getProperty("prettycamera.config.url"), new File("stubs/configserver/config.json"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private final Context app = RuntimeEnvironment.getApplication();

    private String storedConfig() {
        return SharedPrefsUtil.getString(app, NetConfigFetcher.configSaveName, NetConfigFetcher.remoteBeanSaveName);
    }

    /** The request and its answer run on background threads. */
    private String awaitStoredConfig() throws InterruptedException {
        for (int i = 0; i < 500 && storedConfig() == null; i++) {
            Thread.sleep(20);
        }
        return storedConfig();
    }

    private void setLastUpdate(long minutesAgo) {
        SharedPrefsUtil.putString(app, "netconfig", "newtoken_update_time",
                String.valueOf(NetConfigFetcher.getLastUpdateTime() - minutesAgo * 60 * 1000));
    }

    @Test
    public void theFetchedConfigIsStoredAndTheServerClockTakesItsTime() throws Exception {
        NetConfigFetcher.activateFetch();

        long serverTime = new JSONObject(awaitStoredConfig()).getLong("server_time");
        assertTrue(serverTime > 0);
        assertEquals(serverTime * 1000, ServerClock.getInstance().now());
        assertEquals(String.valueOf(serverTime * 1000), SharedPrefsUtil.getString(app, "netconfig", "server_time"));
    }

    @Test
    public void theConfigIsFetchedAgainOnlyAfterHalfAnHour() throws Exception {
        int before = server.requestCount();
        setLastUpdate(29);
        NetConfigFetcher.activateFetch();

        setLastUpdate(31);
        NetConfigFetcher.activateFetch();
        awaitStoredConfig();
        assertEquals(before + 1, server.requestCount());
    }
}
