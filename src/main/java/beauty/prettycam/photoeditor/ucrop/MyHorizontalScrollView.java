/*
 * Extends HorizontalScrollView so that each scroll position change reaches one optional listener,
 * called after the base class has handled the change.
 */
package beauty.prettycam.photoeditor.ucrop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {

    public interface OnScrollListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }

    /**
     * While this is null, scroll changes are not forwarded.
     */
    private OnScrollListener scrollListener = null;

    public MyHorizontalScrollView(Context context) {
        this(context,null);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != scrollListener)
            scrollListener.onScrolled(l, t, oldl, oldt);
    }

    public void setOnScrollListener(OnScrollListener l) {
        // Replaces any earlier listener; passing null stops forwarding.
        scrollListener = l;
    }
}
