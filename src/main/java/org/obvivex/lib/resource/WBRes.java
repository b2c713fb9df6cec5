package org.obvivex.lib.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the app's resources (filters, frames, stickers …): a name, the text shown for it and the
 * context it loads its files through.
 */
public class WBRes {

    /**
     * Where a resource's files live: ASSERT in the app's assets, ONLINE in a downloaded file on
     * storage, FILTERED made by running a filter over an asset.
     */
    public enum LocationType {
        ASSERT, ONLINE, FILTERED
    }

    private static final ExecutorService ICON_LOADER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected Context context;
    private String name;
    private String showText;

    public void setContext(Context context) {
        this.context = context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    /**
     * The resource's icon; a plain WBRes has none and returns null.
     */
    public Bitmap getIconBitmap() {
        return null;
    }

    /**
     * Loads the icon on a background thread and hands it to the callback on the main thread.
     */
    public void getAsyncIconBitmap(final IconLoadCallback callback) {
        ICON_LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap icon = getIconBitmap();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.postIcon(icon);
                    }
                });
            }
        });
    }
}
