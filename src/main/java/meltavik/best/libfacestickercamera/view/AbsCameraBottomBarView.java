/*
 * Base for a horizontally scrolling bar of single-selection items. A subclass supplies the layout
 * and the id of the item container, and each of the container's children is tagged with its index
 * at construction. A click reports that index to the listener and moves the selected state to the
 * clicked child. Code can also select an item or scroll it to the center.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.Locale;

import org.obvivex.lib.util.ScreenInfoUtil;

public abstract class AbsCameraBottomBarView extends FrameLayout implements View.OnClickListener {
    private ViewGroup mBottomBarItemsContainer;
    private HorizontalScrollView mScrollView;

    protected abstract int getLayoutId();

    protected abstract int getBottomItemsContainerId();

    private OnBottomBarListener mListener;

    private View mCurSelectedView;

    public AbsCameraBottomBarView(Context context) {
        super(context);
        init();
    }

    public AbsCameraBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Called from the constructors, so getLayoutId and getBottomItemsContainerId run before
     * subclass fields are initialized and must not rely on them. The container's parent must be a
     * HorizontalScrollView.
     */
    private void init() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(getLayoutId(), this, true);
        mBottomBarItemsContainer = findViewById(getBottomItemsContainerId());
        mScrollView = (HorizontalScrollView) mBottomBarItemsContainer.getParent();
        // In a Chinese-language locale each item gets screen width / 5.5 with no side margins,
        // e.g. 1080 px gives 196 px each, and items must then carry LinearLayout.LayoutParams.
        if ("zh".equals(Locale.getDefault().getLanguage())) {
            float width = ScreenInfoUtil.getScreenWidth(getContext()) / 5.5f;

            for (int i = 0; i < mBottomBarItemsContainer.getChildCount(); i++) {
                View child = mBottomBarItemsContainer.getChildAt(i);
                LinearLayout.LayoutParams paramsChild = (LinearLayout.LayoutParams) child.getLayoutParams();
                paramsChild.leftMargin = 0;
                paramsChild.rightMargin = 0;
                child.getLayoutParams().width = (int) width;
                child.setTag(i);
                child.setOnClickListener(this);
            }
        } else {

            for (int i = 0; i < mBottomBarItemsContainer.getChildCount(); i++) {
                View child = mBottomBarItemsContainer.getChildAt(i);
                child.setTag(i);
                child.setOnClickListener(this);
            }
        }

    }

    private boolean clickEnabled = true;

    @Override
    public void onClick(View v) {
        if (!clickEnabled) {
            return;
        }
        // Clicking the already selected item does nothing; otherwise the listener hears of the
        // click before the selected states change.
        if (mCurSelectedView == v) {
            return;
        }
        mCurSelectedView = v;
        if (mListener != null) {
            mListener.onBottomItemClicked(v, (int) v.getTag());
        }

        resetToUnselected();
        v.setSelected(true);
    }


    private void resetToUnselected() {
        for (int i = 0; i < mBottomBarItemsContainer.getChildCount(); i++) {
            mBottomBarItemsContainer.getChildAt(i).setSelected(false);
        }
    }

    public int getPositionOfItem(View view) {
        for (int i = 0; i < mBottomBarItemsContainer.getChildCount(); i++) {
            View child = mBottomBarItemsContainer.getChildAt(i);
            if (child == view) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Does not notify the listener, and it records the item as current, so a later click on it is
     * ignored; position must be a valid child index.
     */
    public void setItemSelected(int position) {
        View targetView = mBottomBarItemsContainer.getChildAt(position);
        resetToUnselected();
        targetView.setSelected(true);
        mCurSelectedView = targetView;
    }

    /**
     * Centers the item in the scroll view, e.g. an item spanning 900 to 1100 px in a 1000 px wide
     * view scrolls to x = 500.
     */
    public void smoothScrollToPosition(int position) {
        View targetView = mBottomBarItemsContainer.getChildAt(position);
        float center = (targetView.getLeft() + targetView.getRight()) * 0.5f;
        int pos = (int) (center - 0.5 * mScrollView.getWidth());
        mScrollView.smoothScrollTo(pos, 0);
    }

    public void setOnBottomBarListener(OnBottomBarListener listener) {
        mListener = listener;
    }

    public interface OnBottomBarListener {
        void onBottomItemClicked(View itemView, int position);
    }

    public void setBottomBarClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

}
