/*
 * Fetches remote configuration at most about once every 30 minutes and caches it. activateFetch
 * compares ServerClock's current time with the time stored under "newtoken_update_time" in the
 * "netconfig" preferences; if enough time has passed, or the stored value cannot be parsed, it
 * calls ConfigSync.fetchConfig. The asynchronous callback reports failures through
 * NetErrorHolder's LiveData and clears the cached TimestampHolder on status 400. On status 200 it
 * decodes the payload, converts it to a TimestampHolder with Gson, updates ServerClock, then saves
 * both the new update time and the holder. The throttle check and the saved stamp both come from
 * getLastUpdateTime, so they share ServerClock's time base.
 */
package com.miribex.prettycamera;

import android.util.Base64;

import com.miribex.prettycamera.app.PrettyCameraApplication;
import com.miribex.prettycamera.model.TimestampHolder;
import com.miribex.prettycamera.utils.ConfigSync;
import com.miribex.prettycamera.utils.Logger;
import com.miribex.prettycamera.utils.NetErrorHolder;
import com.miribex.prettycamera.utils.SharedPrefsUtil;
import com.miribex.prettycamera.utils.ServerClock;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetConfigFetcher {
    /**
     * Key under which the parsed TimestampHolder is saved inside the configSaveName preference
     * file; status 400 overwrites it with an empty holder.
     */
    public static String remoteBeanSaveName = "my_sg_remote_bean_save";
    public static String configSaveName = "my_config_save";

    public static void activateFetch() {
        Logger.log("devbug", "CoinSDK activatefetch 1");
        // Starts true so that a missing or unparsable stored timestamp falls through the catch and
        // still triggers a fetch.
        boolean b = true;
        String newtoken_time_tmp = SharedPrefsUtil.getString(PrettyCameraApplication.getAppContext(), "netconfig", "newtoken_update_time");
        long lastUpdateTime = getLastUpdateTime();
        try {
            // Threshold is 60*1000*30 = 1,800,000 ms; e.g. stored 1,000,000 and now 2,900,000
            // gives 1,900,000, so a fetch runs, while now 2,700,000 gives 1,700,000 and skips it.
            b = ((lastUpdateTime - Long.valueOf(newtoken_time_tmp)) > (60*1000*30));//半个小时
        } catch (NumberFormatException e) {
        }

        if (b) {
            ConfigSync.fetchConfig(PrettyCameraApplication.getAppContext(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.log("devbug", "CoinSDK onFailure 1");
                    // postValue rather than setValue, because the callback may run off the main
                    // thread; observers receive true as a network-error signal.
                    NetErrorHolder.getLiveData().postValue(true);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Logger.log("devbug", "CoinSDK onResponse 1");
                    if (!response.isSuccessful()) {
                        NetErrorHolder.getLiveData().postValue(true);
                        // Closing here releases the connection on this early return; the success
                        // path consumes the body with string() instead.
                        response.close();
                        return;
                    }

                    String string = response.body().string();
                    try {
                        Logger.log("devtesttest","CoinSDK activatefetch string:"+string);
                        JSONObject jsonObject = new JSONObject(string);

                        String data="";
                        // Only status 200 fills data; any other status leaves it empty, so the
                        // block below that parses and saves is skipped.
                        if (200 == jsonObject.getInt("status")) {
                            data = jsonObject.getString("data");
                            // Drops the first five characters of the field and Base64-decodes the
                            // rest; a field shorter than five characters throws and lands in the
                            // catch below.
                            data = new String(Base64.decode(data.substring(5, data.length()).getBytes(),Base64.DEFAULT));
                        }
                        if (400 == jsonObject.getInt("status")) {
                            TimestampHolder tmp = new TimestampHolder();
                            // Saving a fresh, empty holder replaces whatever was cached, so status
                            // 400 clears the stored configuration.
                            SharedPrefsUtil.saveObject(PrettyCameraApplication.getAppContext(), configSaveName, NetConfigFetcher.remoteBeanSaveName, tmp); //清空
                        }
                        if (!"".equals(data)) {

                            // Rebuilds the response with data as a parsed JSON array instead of an
                            // encoded string, giving the shape that Gson maps onto
                            // TimestampHolder.
                            JSONObject json_new = new JSONObject();
                            json_new.put("status", jsonObject.getInt("status"));
                            json_new.put("server_time", jsonObject.getInt("server_time"));
                            json_new.put("data", new JSONArray(data));

                            String bean = json_new.toString();
                            TimestampHolder timeHolder = new Gson().fromJson(bean, TimestampHolder.class);

                            // server_time is in seconds (read with getInt above); ServerClock takes ms.
                            ServerClock.getInstance().setServerTime(timeHolder.getTimestamp() * 1000);
                            // Stamped after the clock update above, so the next throttle check in
                            // activateFetch compares against server-based time.
                            SharedPrefsUtil.putString(PrettyCameraApplication.getAppContext(), "netconfig", "newtoken_update_time", String.valueOf(getLastUpdateTime()));
                            SharedPrefsUtil.saveObject(PrettyCameraApplication.getAppContext(), configSaveName, NetConfigFetcher.remoteBeanSaveName, timeHolder);
                            ServerClock.getInstance().setServerTime(timeHolder.getTimestamp() * 1000);
                        }
                    } catch (Exception e) {
                        // JSON, Base64 and substring failures all end here with only a log line;
                        // nothing is posted to NetErrorHolder in this case.
                        Logger.log("devbug", "CoinSDK Exception 1");
                    }

                }
            });
        }
    }


    /**
     * Supplies the current time from ServerClock; used both for the throttle check and for the
     * saved stamp.
     */
    public static long getLastUpdateTime() {
        return ServerClock.getInstance().now();
    }
}
