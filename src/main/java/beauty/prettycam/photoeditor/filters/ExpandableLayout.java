package beauty.prettycam.photoeditor.filters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One filter group of the strip: its first child is the header, its second the content (the
 * group's filter list), hidden while collapsed. A tap on the header opens or closes the group
 * and tells the listener; expand() and collapse() called from code tell it nothing.
 */
public class ExpandableLayout extends LinearLayout {

    /**
     * A header tap on a closed group calls onExpanded (before the content shows), then, once the
     * content is laid out, onScrollToGroup and onRefreshRequested; on an open group it calls
     * onCollapsed.
     */
    public interface ExpandableLayoutListener {
        void onExpanded();

        void onCollapsed();

        void onScrollToGroup();

        void onRefreshRequested();
    }

    private ExpandableLayoutListener listener;
    private boolean expanded = false;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(1).setVisibility(View.GONE);
        getChildAt(0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    collapse();
                    if (listener != null) {
                        listener.onCollapsed();
                    }
                    return;
                }
                if (listener != null) {
                    listener.onExpanded();
                }
                expand();
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onScrollToGroup();
                            listener.onRefreshRequested();
                        }
                    }
                });
            }
        });
    }

    public void expand() {
        getChildAt(1).setVisibility(View.VISIBLE);
        expanded = true;
    }

    public void collapse() {
        getChildAt(1).setVisibility(View.GONE);
        expanded = false;
    }

    public void setonExpandableLayoutListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }
}
