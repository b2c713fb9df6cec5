/*
 * Posts the app's package name, version and a fixed status "2" as a form to a config endpoint
 * without blocking the caller. fetchConfig builds the JSON with buildRequestJson on a background
 * task and hands it to sendData. sendData derives a client from HttpClientHolder's client with
 * 10-second timeouts and a SyncTimeInterceptor, so each response also updates ServerClock.
 * Outcomes reach the caller through its OkHttp Callback. A failure or a non-2xx status also posts
 * a "network not good" string to NetErrorHolder's event.
 */
package com.miribex.prettycamera.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.miribex.libbeautycommon.facebeauty.AppVersion;
import com.miribex.prettycamera.app.PrettyCameraApplication;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import photo.beautycamera.selfie.prettycamera.R;

public class ConfigSync {

    private volatile static ConfigSync instance;
    /**
     * System property that points the config server at another address, e.g.
     * -Dprettycamera.config.url=http://127.0.0.1:18731/API_ConfigData/public.
     */
    private static final String CONFIG_URL_PROPERTY = "prettycamera.config.url";
    /**
     * Read once at class load, and every endpoint string below is built from it then, so setting
     * the system property later changes nothing.
     */
    private static String baseUrl = System.getProperty(CONFIG_URL_PROPERTY, "https://config.example/API_ConfigData/public");
    private static String dataUrl = baseUrl + "/cn/PrettyCamera/getData";
    private static String addGoldUrl = baseUrl + "/index/gold/addGold";
    private static String availableGoldUrl = baseUrl + "/index/gold/getAvailableGoldInfo";
    private static String putConvertUrl = baseUrl + "/index/convert/putList";
    private static String convertListUrl = baseUrl + "/index/convert/getList";
    private static String tokenUrl = baseUrl + "/index/getToken";
    private static String adShowUrl = baseUrl + "/index/event/adShowInfo";
    private static String addEventUrl = baseUrl + "/index/event/addInfo";
    private static String addSleepUrl = baseUrl + "/index/sleep/addSleepActivity";
    private static String sleepStatusUrl = baseUrl + "/index/sleep/getSleepStatus";
    private static String challengesUrl = baseUrl + "/index/step/getChallenges";
    private static String addStepUrl = baseUrl + "/index/step/addStepActivity";
    private static String syncStepUrl = baseUrl + "/index/step/syncStepNumber";
    private static String checkinStatusUrl = baseUrl + "/index/gold/getCheckinStatus";

    /**
     * Returns at once; the empty onResult means completion is reported only through callback.
     */
    public static void fetchConfig(final Context context, final Callback callback) {

        ThreadUtils.executeAsync(new ThreadUtils.Task<Object>() {

            @Override
            public Object doInBackground() {

                JSONObject data = ConfigSync.buildRequestJson(context);
                sendData(context, data, callback, dataUrl);

                return null;
            }

            @Override
            public void onResult(Object result) {

            }
        });
    }

    /**
     * 执行一个http请求，异步的过程，可通过callback回调获取信息；
     */
    protected static void sendData(final Context context, JSONObject json, final Callback callback, final String url) {
        // Any exception while building the request, such as a JSONException from getString on a
        // missing key, is swallowed, and callback is then never invoked.
        try {
            // newBuilder keeps the shared client's connection pool and dispatcher and only adds
            // these timeouts and the interceptor for this call.
            OkHttpClient client = HttpClientHolder.getClient().newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor(new SyncTimeInterceptor())
                    .build();

            String jsonCookieStr = json.toString();
            String srcCookieEncode = Base64.encodeToString(jsonCookieStr.getBytes(), Base64.DEFAULT);
            // When the Base64 text is shorter than 15 characters the method returns without
            // sending and without calling callback.
            if (TextUtils.isEmpty(srcCookieEncode) || srcCookieEncode.length() < 15) {
                return;
            }

            String cookieEncode = srcCookieEncode.substring(0, 13) + randomString(1) + srcCookieEncode.substring(13);
            cookieEncode = Base64.encodeToString((randomString(13) + cookieEncode).getBytes(), Base64.DEFAULT);

            // The request sends only these three fields, read back from the JSON as strings.
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("package", json.getString("package"));
            builder.add("version", json.getString("version"));
            builder.add("statue", json.getString("statue"));

            FormBody formBody = builder.build();

            Request request = new Request.Builder().url(url).
                    post(formBody).build();
            // OkHttp runs these callbacks on its own background thread, not the main thread, so
            // callback must not touch views directly.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // With a null callback, failures are silent: nothing is logged and no error
                    // message is posted.
                    if (callback != null) {
                        // The log shows only the last 20 characters of the URL, and the response
                        // logs show the last 10.
                        Logger.debug("abcdefg", "url=====" + url.substring(url.length()-20) + "====onFailure");
                        NetErrorHolder.getNetErrorEvent().postValue(PrettyCameraApplication.getInstance().getResources().getString(R.string.coinsys_net_not_good));
                        callback.onFailure(call, e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (callback != null) {
                        Logger.debug("abcdefg", "url=====" + url.substring(url.length()-10) + "====onResponse");
                        Logger.debug("abcdefg", "url=====" + url.substring(url.length()-10) + "====response=" + response.message());
                        // The error message is posted when isSuccessful() is false, but the response is still
                        // passed on to `callback`.
                        if(!response.isSuccessful()) {
                            NetErrorHolder.getNetErrorEvent().postValue(PrettyCameraApplication.getInstance().getResources().getString(R.string.coinsys_net_not_good));
                        }
                        callback.onResponse(call, response);
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * If a put throws, the partly filled object is still returned, and sendData then fails on
     * getString and sends nothing.
     */
    protected static JSONObject buildRequestJson(Context context) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("package", context.getPackageName());
            json.put("version", AppVersion.getCurrentVersion(context));
            json.put("statue", "2");
        } catch (Exception ignored) {
        }
        return json;
    }

    /**
     * Each character is drawn from 62 letters and digits with a fresh Random; a length of 0 gives
     * "".
     */
    protected static String randomString(int length) { // length表示生成字符串的长度
        char[] randomString = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            sb.append(randomString[random.nextInt(randomString.length)]);
        }
        return sb.toString();
    }
}
