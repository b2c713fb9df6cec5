/*
 * Loads a list of ResourceItem entries for a named resource, first from a cached file and then,
 * through downloadResource, from the server, and reports each outcome to one listener on the main
 * thread. The cached file's first line and the server's response body both go through
 * ResourceStore.parseResources, the cache with its last argument true and the server reply with
 * false. Because downloadResource reads the cache first, a listener can get onOnlineResLoaded from
 * the cache and then a second onOnlineResLoaded or an onOnlineResLoadFailed from the network.
 */
package com.miribex.libbeautycommon.online;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.miribex.libbeautycommon.online.bean.ResourceItem;
import com.miribex.libbeautycommon.online.resource.ResourceStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class OnlineResourceLoader {
    private Context context;
    private OnlineResourceListener listener;
    /**
     * Replaced on every parse. The previous list is cleared first, so a listener holding it sees
     * it emptied.
     */
    private List<ResourceItem> items;
    private String resourceName;

    public OnlineResourceLoader(Context context, OnlineResourceListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Reads the cache only; no network request is made.
     */
    public void loadResource(String name) {
        this.resourceName = name;
        loadFromCache();
    }

    public void fetchResource(String appName, String funName, String name) {
        downloadResource(appName, funName, name);
    }

    /**
     * The resource name is set before the cache read because loadFromCache builds the file path
     * from it. With no network the listener is told of failure at once, after any cached result.
     * Otherwise a background thread makes a blocking GET with 300000 ms connect and read timeouts
     * and reads the whole body as a string. It posts that string to the main looper, where an
     * empty body reports failure and anything else is parsed.
     */
    public void downloadResource(final String appName, final String funName, String name) {
        this.resourceName = name;
        loadFromCache();
        if (!NetworkHelper.isNetworkAvailable(this.context)) {
            if (this.listener != null) {
                this.listener.onOnlineResLoadFailed();
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ResponseBody body = new OkHttpClient.Builder().connectTimeout(300000L, TimeUnit.MILLISECONDS)
                                .readTimeout(300000L, TimeUnit.MILLISECONDS)
                                .build()
                                .newCall(new Request.Builder()
                                        .url(NetworkHelper.buildRequestUrl(appName, funName))
                                        .build())
                                .execute()
                                .body();
                        if (body != null) {
                            final String response = body.string();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (response == null || response.length() <= 0) {
                                        if (listener != null) {
                                            listener.onOnlineResLoadFailed();
                                            return;
                                        }
                                        return;
                                    }
                                    parseOnlineResponse(response);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any exception in the request or body read is printed and reported as a
                        // failure on the main thread.
                        e.printStackTrace();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onOnlineResLoadFailed();
                                }
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * The store folder is <package>.onlinestore, under external storage or the app's files
     * directory as ResourceStore.useExternalStorage chooses, and the file is named after
     * resourceName. Only the first line is read. A missing file does nothing, and read errors are
     * printed and swallowed.
     */
    private void loadFromCache() {
        String absolutePath;
        boolean useExternal = ResourceStore.useExternalStorage();
        String packageName = this.context.getApplicationContext().getPackageName();
        if (useExternal) {
            absolutePath = Environment.getExternalStorageDirectory().getPath() + "/" + packageName + ".onlinestore";
        } else {
            absolutePath = this.context.getFilesDir().getAbsolutePath() + "/" + packageName + ".onlinestore";
        }
        String path = absolutePath + "/" + this.resourceName;
        if (new File(path).exists()) {
            try {
                FileReader fileReader = new FileReader(path);
                BufferedReader bufferedReader = new BufferedReader(fileReader);
                String readLine = bufferedReader.readLine();
                bufferedReader.close();
                parseCachedResources(readLine);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseCachedResources(String content) {
        // Empty or absent cache content leaves the current items and calls no listener. Otherwise
        // the listener gets the new list even when parsing produced nothing.
        if (content != null && content.length() > 0) {
            List list = ResourceStore.parseResources(this.context, content, this.resourceName, true);
            if (this.items != null) {
                this.items.clear();
                this.items = null;
            }
            this.items = new ArrayList();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    ((List) this.items).add(list.get(i));
                }
            }
            if (this.items != null && this.listener != null) {
                this.listener.onOnlineResLoaded(this.items);
            }
        }
    }

    private void parseOnlineResponse(String content) {
        List list = null;
        if (content != null && content.length() > 0) {
            list = ResourceStore.parseResources(this.context, content, this.resourceName, false);
        }
        if (this.items != null) {
            this.items.clear();
            this.items = null;
        }
        this.items = new ArrayList();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ((List) this.items).add(list.get(i));
            }
        }
        // Unlike the cache path, an empty parse result counts as a failure: a long Toast is shown,
        // which works because this runs on the main looper, and then the listener is told.
        if (!this.items.isEmpty()) {
            if (this.listener != null) {
                this.listener.onOnlineResLoaded(this.items);
            }
            return;
        }
        Toast.makeText(this.context, "data wrong,please try again later", Toast.LENGTH_LONG).show();
        if (this.listener != null) {
            this.listener.onOnlineResLoadFailed();
        }
    }


    public interface OnlineResourceListener {
        void onOnlineResLoaded(List<ResourceItem> items);
        void onOnlineResLoadFailed();
    }
}
