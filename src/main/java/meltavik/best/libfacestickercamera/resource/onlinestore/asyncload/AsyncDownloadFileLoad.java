/*
 * Copies an HTTP response body to a local file on the AsyncTask background thread and reports the
 * outcome to the listener on the main thread. params[0] is the url and params[1] is the target
 * path. A status other than 200, or an IOException, yields false, which onPostExecute turns into
 * onImageDownLoadFaile. The partial file is deleted only on IOException.
 */
package meltavik.best.libfacestickercamera.resource.onlinestore.asyncload;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file in the background: execute(url, filePath). The listener hears the percent
 * done, then true on success or onImageDownLoadFaile on any failure.
 */
public class AsyncDownloadFileLoad extends AsyncTask<String, Integer, Boolean> {

    /**
     * Callbacks on the main thread.
     */
    public interface AsyncDownloadFileListener {
        /** values[0] is the percent done, 0 to 100. */
        void onProgressUpdate(Integer... values);

        /** result is Boolean.TRUE once the file is complete. */
        void onPostExecute(Object result);

        void onImageDownLoadFaile();
    }

    /**
     * Called without a null check, so a listener must be given.
     */
    private final AsyncDownloadFileListener listener;

    public AsyncDownloadFileLoad(AsyncDownloadFileListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Made before the try so the catch can delete a partly written file.
        File file = new File(params[1]);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
            try {
                // Returns before the target file is opened, so nothing is written for an error
                // status.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                // -1 when the server sends no length; then no progress is published, but the copy
                // still runs.
                int total = connection.getContentLength();
                file.getParentFile().mkdirs();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            // done is a long so done * 100 cannot overflow int on large files; for
                            // example, 4096 of 8192 bytes gives 50.
                            publishProgress((int) (done * 100 / total));
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                return true;
            } finally {
                // Also runs after either return inside this block.
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Unboxes the result; the listener's onPostExecute only ever receives TRUE.
        if (result) {
            listener.onPostExecute(result);
        } else {
            listener.onImageDownLoadFaile();
        }
    }
}
