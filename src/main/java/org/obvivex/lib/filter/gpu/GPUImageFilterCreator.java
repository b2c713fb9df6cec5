package org.obvivex.lib.filter.gpu;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import org.obvivex.lib.filter.gpu.normal.GPUImageToneCurveFilter;

/**
 * Builds filters from their asset files.
 */
public class GPUImageFilterCreator {

    private GPUImageFilterCreator() {
    }

    /**
     * A tone-curve filter from the .acv file at assetPath. A missing asset is logged and gives
     * a filter that leaves the image as it is.
     */
    public static GPUImageToneCurveFilter createACVCurveFilter(Context context, String assetPath) {
        GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
        try {
            filter.setFromAcvCurveFileInputStream(context.getAssets().open(assetPath));
        } catch (IOException e) {
            Log.e("GPUImageFilterCreator", "missing curve asset " + assetPath, e);
        }
        return filter;
    }
}
