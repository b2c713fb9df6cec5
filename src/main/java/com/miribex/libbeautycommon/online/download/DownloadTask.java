package com.miribex.libbeautycommon.online.download;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches one file into target on a background thread, reporting progress in percent.
 */
public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

    /**
     * onProgressUpdate and onPostExecute come on the main thread, onPostExecute with a Boolean
     * that is true when the file was saved. onImageDownLoadFaile comes on the background thread
     * when the fetch fails, before onPostExecute(false).
     */
    public interface DownloadListener {

        void onProgressUpdate(Integer... values);

        void onPostExecute(Object result);

        void onImageDownLoadFaile();
    }

    private final String url;
    private final File target;
    private final DownloadListener listener;

    public DownloadTask(String url, File target, DownloadListener listener) {
        this.url = url;
        this.target = target;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            target.getParentFile().mkdirs();
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            try {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                long total = body.contentLength();
                InputStream in = body.byteStream();
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int lastPercent = -1;
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        done += count;
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            publishProgress(percent);
                        }
                    }
                } finally {
                    out.close();
                }
            } finally {
                response.close();
            }
            return true;
        } catch (Exception e) {
            // IOException, or IllegalArgumentException / NullPointerException for a bad address
            e.printStackTrace();
            listener.onImageDownLoadFaile();
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        listener.onPostExecute(result);
    }
}
