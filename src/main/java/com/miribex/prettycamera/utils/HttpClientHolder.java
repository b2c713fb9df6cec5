package com.miribex.prettycamera.utils;

import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient of the app; callers derive their own settings from it with newBuilder(),
 * which shares its connection pool and threads.
 */
public class HttpClientHolder {

    private static final OkHttpClient client = new OkHttpClient();

    public static OkHttpClient getClient() {
        return client;
    }
}
