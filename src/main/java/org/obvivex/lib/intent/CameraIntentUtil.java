package org.obvivex.lib.intent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Reads the picture Uri from a camera or picker result whose data field is empty.
 */
public class CameraIntentUtil {

    /**
     * Looks in the extras, first under MediaStore.EXTRA_OUTPUT and Intent.EXTRA_STREAM, then under
     * any key holding a Uri. Returns null when the extras hold none.
     */
    public static Uri getUriFromIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return null;
        }
        Object value = extras.get(MediaStore.EXTRA_OUTPUT);
        if (value instanceof Uri) {
            return (Uri) value;
        }
        value = extras.get(Intent.EXTRA_STREAM);
        if (value instanceof Uri) {
            return (Uri) value;
        }
        for (String key : extras.keySet()) {
            value = extras.get(key);
            if (value instanceof Uri) {
                return (Uri) value;
            }
        }
        return null;
    }
}
