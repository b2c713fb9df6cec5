package org.obvivex.instafilter.resource;

import android.graphics.Bitmap;

import org.obvivex.lib.filter.gpu.GPUFilterType;
import org.obvivex.lib.resource.WBImageRes;

/**
 * A filter entry of a filter bar: its icon and image files, the kind of GPU effect, and the
 * source bitmap its preview is made from.
 */
public class GPUFilterRes extends WBImageRes {

    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    private Bitmap src;

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public Bitmap getSRC() {
        return src;
    }

    public void setSRC(Bitmap src) {
        this.src = src;
    }
}
