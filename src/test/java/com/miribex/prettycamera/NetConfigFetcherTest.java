/*
 * Exercises NetConfigFetcher against a local ConfigServer, started from a JSON data file at the
 * URL held in the prettycamera.config.url system property. Each test starts the server with serve
 * and triggers activateFetch. It then watches the SharedPrefs entry where the fetcher stores the
 * config, because the fetch finishes on background threads; stopServer shuts the server down after
 * each test. The tests cover a fetched config being stored and setting ServerClock, the half-hour
 * limit on refetching kept in the netconfig preferences, and a missing config overwriting the
 * stored one.
 */
package com.miribex.prettycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.miribex.prettycamera.utils.ServerClock;
import com.miribex.prettycamera.utils.SharedPrefsUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Objects;

import configserver.ConfigServer;

/**
 * The remote config through the config server's stand-in (stubs/configserver), which the
 * pom's prettycamera.config.url points ConfigSync at.
 */
@RunWith(RobolectricTestRunner.class)
public class NetConfigFetcherTest {

    /**
     * Assigned by serve; every test must call serve, since stopServer stops the server without a
     * check.
     */
    private ConfigServer server;

    private void serve(String dataFile) throws Exception {
        server = ConfigServer.start(System.getProperty("prettycamera.config.url"), new File(dataFile));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private final Context app = RuntimeEnvironment.getApplication();

    private String storedConfig() {
        return SharedPrefsUtil.getString(app, NetConfigFetcher.configSaveName, NetConfigFetcher.remoteBeanSaveName);
    }

    /** The request and its answer run on background threads: waits for a stored config other than before. */
    private String awaitStoredConfigOtherThan(String before) throws InterruptedException {
        // Polls every 20 ms for at most 500 rounds, about 10 seconds, then returns whatever is
        // stored; a timeout therefore shows up as a failed assertion on the old value rather than
        // as an exception.
        for (int i = 0; i < 500 && Objects.equals(before, storedConfig()); i++) {
            Thread.sleep(20);
        }
        return storedConfig();
    }

    /**
     * Stores the last-update time as a string in the netconfig preferences, minutesAgo minutes
     * before getLastUpdateTime(); for 29 minutes that is 29 * 60 * 1000 = 1,740,000 ms earlier.
     */
    private void setLastUpdate(long minutesAgo) {
        SharedPrefsUtil.putString(app, "netconfig", "newtoken_update_time",
                String.valueOf(NetConfigFetcher.getLastUpdateTime() - minutesAgo * 60 * 1000));
    }

    @Test
    public void theFetchedConfigIsStoredAndTheServerClockTakesItsTime() throws Exception {
        serve("stubs/configserver/config.json");
        NetConfigFetcher.activateFetch();

        // Waiting for anything other than null returns the first stored config; server_time is in
        // seconds, so now() in milliseconds must equal it times 1000, e.g. 1700 gives 1,700,000.
        long serverTime = new JSONObject(awaitStoredConfigOtherThan(null)).getLong("server_time");
        assertTrue(serverTime > 0);
        assertEquals(serverTime * 1000, ServerClock.getInstance().now());
    }

    @Test
    public void theConfigIsFetchedAgainOnlyAfterHalfAnHour() throws Exception {
        serve("stubs/configserver/config.json");
        // 29 minutes is inside the 30-minute window, so this activation must not fetch, and the
        // store is still empty one second later.
        setLastUpdate(29);
        NetConfigFetcher.activateFetch();
        // a fetch of the local stand-in is stored well within this wait
        Thread.sleep(1000);
        assertNull(storedConfig());

        // 31 minutes is past the window, so this activation fetches and stores a config.
        setLastUpdate(31);
        NetConfigFetcher.activateFetch();
        assertNotNull(awaitStoredConfigOtherThan(null));
    }

    @Test
    public void aServerWithoutConfigClearsTheStoredOne() throws Exception {
        serve("stubs/configserver/missing.json");
        // A preset config with server_time 1 gives the wait a known earlier value, so it can
        // detect the replacement.
        String stored = "{\"server_time\":1}";
        SharedPrefsUtil.putString(app, NetConfigFetcher.configSaveName, NetConfigFetcher.remoteBeanSaveName, stored);
        NetConfigFetcher.activateFetch();

        // server_time 0 in the new stored value shows that the missing config replaced the earlier
        // entry instead of leaving it in place.
        assertEquals(0, new JSONObject(awaitStoredConfigOtherThan(stored)).getLong("server_time"));
    }
}
