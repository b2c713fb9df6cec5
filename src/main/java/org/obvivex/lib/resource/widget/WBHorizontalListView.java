/*
 * Lays the adapter's views out in a single row and scrolls them by a virtual x offset. Touches go
 * to a GestureDetector: drags move nextX directly, and flings run a Scroller. Each onLayout pass
 * clamps nextX to [0, maxX]. It then shifts the attached children by dx = currentX - nextX,
 * detaches views that moved fully off either edge into removedViews, and asks the adapter for
 * views to fill the gaps. leftViewIndex, rightViewIndex and displayOffset track which adapter
 * items are attached and where the first one starts, so they must change together.
 */
package org.obvivex.lib.resource.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A list that lays its adapter's views out left to right in one row, scrolls and flings
 * sideways, and reports taps through the OnItemClickListener. Only the views that show are
 * attached; views scrolled out are handed back to the adapter as convert views.
 */
public class WBHorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /** Adapter index of the view just left of the first attached one. */
    private int leftViewIndex = -1;
    /** Adapter index of the view just right of the last attached one. */
    private int rightViewIndex = 0;
    /**
     * currentX is the scroll offset the children are laid out at. nextX is the offset the next
     * layout moves them to.
     */
    private int currentX;
    private int nextX;
    /**
     * maxX stays unbounded until fillListRight adds the adapter's last item and computes it.
     */
    private int maxX = Integer.MAX_VALUE;
    /** Left edge of the first attached view. */
    private int displayOffset = 0;
    /**
     * When set, the next onLayout rebuilds all children from item 0 but keeps the scroll offset.
     */
    private boolean dataChanged = false;
    /**
     * These are detached views, offered back to the adapter as convert views in FIFO order.
     */
    private final Queue<View> removedViews = new LinkedList<View>();
    private Scroller scroller;
    private GestureDetector gesture;

    /**
     * A change keeps the scroll position through dataChanged. An invalidation calls reset, so the
     * list starts over at the first item.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
            invalidate();
            requestLayout();
        }
    };

    /**
     * This is posted after each layout while a fling runs, so the Scroller advances one step per
     * layout pass.
     */
    private final Runnable relayout = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public WBHorizontalListView(Context context) {
        super(context);
        init(context);
    }

    public WBHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WBHorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching down stops a running fling where it is.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x. Dragging left gives a positive
                // value, which raises nextX and moves the content left.
                nextX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a rightward fling (positive velocity) must lower
                // nextX. The fling is bounded to [0, maxX], so it cannot pass either end of the
                // content.
                scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // Child 0 holds adapter item leftViewIndex + 1, so child i is that item
                        // plus i.
                        int position = leftViewIndex + 1 + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * This only clears state and children. setAdapter and the observer request the new layout.
     */
    private void reset() {
        leftViewIndex = -1;
        rightViewIndex = 0;
        displayOffset = 0;
        currentX = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
        scroller.forceFinished(true);
        removeAllViewsInLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Shows the given adapter from its first item; null empties the list.
     */
    @Override
    public void setAdapter(ListAdapter newAdapter) {
        // The old observer is unregistered first, so the old adapter's changes no longer trigger
        // relayouts here.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Views of the old adapter must not reach the new one as convert views.
        removedViews.clear();
        reset();
        requestLayout();
    }

    /**
     * The list keeps no selection.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // After reset, currentX is 0 and nextX is oldX, so dx = -oldX. The list refills from item
        // 0 and shifts left by the old offset, as if scrolled there from the start.
        if (dataChanged) {
            int oldX = currentX;
            reset();
            nextX = oldX;
            dataChanged = false;
        }
        // This is true while a fling is running, and its position takes over from nextX.
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        if (nextX <= 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }
        if (nextX >= maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }
        // For example, currentX 100 and nextX 130 give dx = -30, so each child moves 30 px left.
        int dx = currentX - nextX;
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        currentX = nextX;
        // This keeps relayouting until the Scroller finishes; hitting a clamp above forces it to
        // finish.
        if (!scroller.isFinished()) {
            post(relayout);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children see the event first. The gesture detector still gets every event, so drags that
        // start on a child scroll the list.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= gesture.onTouchEvent(ev);
        return handled;
    }

    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        // A view whose right edge would be at or left of 0 after the shift is dropped.
        // displayOffset grows by its width, so it stays the left edge of the new first child.
        while (child != null && child.getRight() + dx <= 0) {
            displayOffset += child.getMeasuredWidth();
            removedViews.offer(child);
            removeViewInLayout(child);
            leftViewIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        // A view whose left edge would be at or past the right border is dropped, and
        // rightViewIndex moves back to it.
        while (child != null && child.getLeft() + dx >= getWidth()) {
            removedViews.offer(child);
            removeViewInLayout(child);
            rightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void fillList(int dx) {
        // With no children both edges start at 0, so items are filled rightward from the left
        // border.
        int edge = 0;
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            edge = child.getRight();
        }
        fillListRight(edge, dx);
        edge = 0;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getLeft();
        }
        fillListLeft(edge, dx);
    }

    private void fillListRight(int rightEdge, int dx) {
        // This stops once the shifted edge reaches the width or the adapter has no more items.
        while (rightEdge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
            View child = adapter.getView(rightViewIndex, removedViews.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            if (rightViewIndex == adapter.getCount() - 1) {
                // For example, currentX 0, a last item ending at 900 and a width of 600 give maxX
                // = 300. Content narrower than the view gives 0, so it cannot scroll.
                maxX = Math.max(0, currentX + rightEdge - getWidth());
            }
            rightViewIndex++;
        }
    }

    private void fillListLeft(int leftEdge, int dx) {
        // This adds earlier items in front of child 0 while a gap remains at the left and items
        // are left. displayOffset moves left by each width.
        while (leftEdge + dx > 0 && leftViewIndex >= 0) {
            View child = adapter.getView(leftViewIndex, removedViews.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            leftViewIndex--;
            displayOffset -= child.getMeasuredWidth();
        }
    }

    private void positionItems(int dx) {
        if (getChildCount() > 0) {
            // The shift is applied here, once per layout, after removal and filling have corrected
            // displayOffset for views added or dropped on the left.
            displayOffset += dx;
            int left = displayOffset;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int width = child.getMeasuredWidth();
                child.layout(left, 0, left + width, child.getMeasuredHeight());
                left += width;
            }
        }
    }

    /**
     * Views without params get full height and wrapped width. Passing true to addViewInLayout adds
     * them without requesting another layout during this one.
     */
    private void addAndMeasureChild(View child, int index) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, index, params, true);
        measureChild(child);
    }

    /**
     * A set width or height is kept; otherwise the child wraps its width and fills the height.
     */
    private void measureChild(View child) {
        LayoutParams params = child.getLayoutParams();
        // Only a positive width counts as set, which excludes WRAP_CONTENT, MATCH_PARENT and 0. An
        // unset width is capped at the list's own width.
        int widthSpec = params != null && params.width > 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
        int heightSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
        child.measure(widthSpec, heightSpec);
    }
}
