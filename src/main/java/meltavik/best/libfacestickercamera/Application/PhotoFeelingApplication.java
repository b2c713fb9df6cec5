/*
 * An Application subclass that, at process start, sorts the device into low, middle or large
 * static flags by the per-app memory class from ActivityManager. It also keeps the application
 * Context in a static field for getContext. Because the flags and the context are static, other
 * code can read them without a reference to this object, but only after onCreate has run; before
 * that getContext returns null.
 */
package meltavik.best.libfacestickercamera.Application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;

public class PhotoFeelingApplication extends Application {
    int memoryVolume;
    public static boolean isMiddleMemoryDevice;
    public static boolean isLowMemoryDevice;
    public static boolean islargeMemoryDevice;

    private int memClass;
    static Context context;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        memoryVolume = activityManager.getMemoryClass();
        // getMemoryClass is in megabytes, and 32 or less counts as low. For example, a memory
        // class of 48 is neither low nor large, so only the middle flag below is set.
        isLowMemoryDevice = activityManager.getMemoryClass() <= 32;

        // 内存
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        memClass = activityManager.getMemoryClass();

        // 内存为33-63M的为中档, 64M及以上的为高档
        if (activityManager.getMemoryClass() > 32
                && activityManager.getMemoryClass() < 64)
            isMiddleMemoryDevice = true;
        islargeMemoryDevice = activityManager.getMemoryClass() >= 64;
    }

    /**
     * Reads the whole json.txt asset in 4096-byte chunks and decodes it with the platform default
     * charset. On an IOException it logs and returns whatever was read before the failure, which
     * may be an empty string.
     */
    private String getConfigJSON(Context context) {

        ByteArrayOutputStream response = new ByteArrayOutputStream();
        BufferedInputStream input = null;
        try {
            input = new BufferedInputStream(context.getAssets().open(
                    "json.txt"));

            byte[] data = new byte[4096];
            int count;
            while ((count = input.read(data)) > 0) {
                response.write(data, 0, count);
            }
        } catch (IOException e) {
            Log.e("", "IOException :" + e.getMessage());
        } finally {
            closeQuietly(input);
        }
        return response.toString();
    }

    private void closeQuietly(Closeable target) {
        if (target == null)
            return;
        try {
            target.close();
        } catch (IOException e) {
        }
    }

    public int getMemClass() {
        return memClass;
    }

    /**
     * 应用程序上下文
     */
    public static Context getContext() {
        return context;
    }

}
