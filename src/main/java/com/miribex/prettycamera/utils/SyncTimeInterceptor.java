/*
 * An OkHttp interceptor that times each call's round trip. When that round trip is the fastest
 * seen so far, it takes the response's Date header as server time for ServerClock, since a shorter
 * round trip leaves less error in that timestamp. minRoundTrip is static, shared across all
 * instances and guarded by the class lock.
 */
package com.miribex.prettycamera.utils;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Date;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.HttpDate;

public class SyncTimeInterceptor implements Interceptor {

    public static long minRoundTrip = Long.MAX_VALUE;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        //往返时间测量
        long roundTripStartTime = System.nanoTime();
        Response response = chain.proceed(request);
        long roundTripEndTime = System.nanoTime();
        long roundTripTime = roundTripEndTime - roundTripStartTime;
        syncServerTime(roundTripTime, response.headers());
        return response;
    }

    /**
     * 根据http请求方法获取的响应头信息的Date属性同步服务器时间
     */
    private void syncServerTime(long roundTripTime, Headers headers) {
        if (headers == null) {
            return;
        }

        synchronized (SyncTimeInterceptor.class) {
            // Example: a first call taking 80 ms sets the time and minRoundTrip; a later 120 ms
            // call is ignored and a 40 ms call replaces it. A missing or unparseable Date leaves
            // minRoundTrip unchanged.
            if (roundTripTime >= minRoundTrip) {
                return;
            }

            String serverDate = headers.get("Date");
            if (!TextUtils.isEmpty(serverDate)) {
                Date date = HttpDate.parse(serverDate);
                if (date != null) {
                    ServerClock.getInstance().setServerTime(date.getTime());
                    minRoundTrip = roundTripTime;
                }
            }
        }
    }

}
