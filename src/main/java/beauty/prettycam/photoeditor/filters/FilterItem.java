package beauty.prettycam.photoeditor.filters;

import android.graphics.Bitmap;

import org.obvivex.instafilter.GPUFilterHelper;
import org.obvivex.instafilter.resource.GPUFilterRes;
import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.resource.IconLoadCallback;

/**
 * One filter of the editor's filter strip: its icon, label and the GPU filter it applies.
 */
public class FilterItem extends GPUFilterRes {

    private GPUImageFilter filter;

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * A FILTERED icon is the source bitmap (setSRC) run through this item's filter; other icons
     * load as any resource's do.
     */
    @Override
    public void getAsyncIconBitmap(final IconLoadCallback callback) {
        if (getIconType() != LocationType.FILTERED) {
            super.getAsyncIconBitmap(callback);
            return;
        }
        GPUFilterHelper.filterAsync(getSRC(), filter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                callback.postIcon(bitmap);
            }
        });
    }
}
