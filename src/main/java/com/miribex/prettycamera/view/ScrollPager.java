/*
 * Stacks its children vertically and scrolls the stack with vertical drags, snapping to a page on
 * release through a Scroller. dispatchTouchEvent moves the scroll while dragging and starts the
 * snap on release. computeScroll advances the snap each frame and keeps backgroundPage, when
 * non-null, at half the offset from one view height. Returning to page 0, by drag or by the top
 * camera button, posts onPageIdle after 500 ms and a jump back to one view height after 1100 ms.
 * The context must be an Activity.
 */
package com.miribex.prettycamera.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Scroller;

import org.obvivex.lib.util.ScreenInfoUtil;

import photo.beautycamera.selfie.prettycamera.R;

/**
 * 滑屏的主界面
 *
 */
public class ScrollPager extends ViewGroup {

    /**
     * Drives the animated snap; its positions are read in computeScroll.
     */
    private Scroller scroller;

    private int deltaY;
    private int deltaX;
    private float lastY;
    private float lastX;
    private float downY;
    private float downX;
    private PageEventListener pageListener;
    private int initialPage = 1;
    private boolean opened;

    public void setOpen(boolean b) {
        this.opened = b;
    }

    public void setOnPageEventListener(PageEventListener pageListener) {
        this.pageListener = pageListener;
    }

    public ScrollPager(Context context) {
        this(context, null);
    }

    public ScrollPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private ViewGroup backgroundPage;
    /**
     * Holds the delayed idle and reset callbacks so that a new touch or button press can cancel
     * them.
     */
    private Handler handler = new Handler();
    private Runnable pageIdleRunnable = new Runnable() {

        @Override
        public void run() {
            if (pageListener != null) {
                pageListener.onPageIdle();
            }
        }
    };
    /**
     * Jumps the pager to one view height without animation and returns the background to 0.
     */
    private Runnable resetRunnable = new Runnable() {

        @Override
        public void run() {
            ScrollPager.this.scrollTo(0, ScrollPager.this.getHeight());
            if (backgroundPage != null) {
                backgroundPage.scrollTo(0, 0);
            }
        }
    };
    private final Context context;

    public ScrollPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        this.context = context;
        // The 1 ms post defers the initial jump to screen height until after construction has
        // finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ScrollPager.this.scrollTo(0, ScreenInfoUtil.getScreenHeight(ScrollPager.this.context));
            }
        }, 1);
        // The cast throws ClassCastException for a non-Activity context. The call fills
        // navBarHeight; for example, a real height of 2340 and a usable height of 2214 give 126.
        hasNavigationBar(((Activity) getContext()).getWindowManager());
    }

    private int pullLength = 0;
    private int navBarHeight = 0;
    public void setPullLength(int pulleng) {
        pullLength = pulleng;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean hasNavigationBar(WindowManager windowManager) {
        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        // getRealMetrics includes system decoration, while getMetrics below gives the usable area;
        // the difference is the bar size.
        d.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        navBarHeight = realHeight - displayHeight;
        return (realWidth - displayWidth) > 0 || navBarHeight > 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Raw screen coordinates are used for both the drag deltas and the release test.
        final float y = ev.getRawY();
        final float x = ev.getRawX();
        // The action is not masked, so secondary-pointer events fall through to normal dispatch.
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Touching during a snap stops it and cancels pending idle and reset callbacks, so
                // the page does not jump under the finger.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    handler.removeCallbacks(pageIdleRunnable);
                    handler.removeCallbacks(resetRunnable);
                }
                lastY = y;
                lastX = x;
                downY = y;
                downX = x;
                break;

            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives a positive delta. Example: lastY 800 and y 780 give
                // deltaY 20, which scrolls the content up.
                deltaY = (int) (lastY - y);
                deltaX = (int) (lastX - x);
                // A step that would reach child 1's height or 0 is dropped entirely rather than
                // shortened. Example: height 1920, scrollY 1910, delta 20 gives 1930, so deltaY
                // becomes 0. At least two children are required.
                if (getScrollY() + deltaY >= getChildAt(1).getHeight()
                        || getScrollY() + deltaY <= 0)
                    deltaY = 0;
                scrollBy(0, deltaY);
                if (backgroundPage != null) {
                    // The background moves half as far in the opposite direction; integer division
                    // turns a delta of 3 into -1.
                    backgroundPage.scrollBy(0, deltaY / -2);
                }
                lastY = y;
                lastX = x;

                break;
            case MotionEvent.ACTION_UP:
                // Moves to the next page once the scroll is past 70% of a page. Example: height
                // 2000 and scrollY 1500 give 2100/2000 = 1, while scrollY 1300 gives 0.
                int destPage = (getScrollY() + (int) (getHeight() * 0.3))
                        / getHeight();
                int length = getChildCount();
                if (destPage >= length)
                    destPage = length - 1;

                // A snap is animated only forward or to page 0. Example: page 1, scrollY 1500,
                // height 2000 gives +500, which is animated; a negative distance off page 0 leaves
                // the scroll where it is.
                int finalScrollY = destPage * getHeight() - getScrollY();
                if (finalScrollY > 0 || destPage == 0) {
                    scroller.startScroll(0, getScrollY(), 0, finalScrollY, 500);
                }
                if (destPage == 0) {
                    // The idle callback fires when the 500 ms snap ends; the reset follows 600 ms
                    // later.
                    handler.postDelayed(pageIdleRunnable, 500);
                    handler.postDelayed(resetRunnable, 1100);
                }
                // Invalidating triggers computeScroll, which drives the snap.
                invalidate();

                // Returning true withholds ACTION_UP from the children, so a vertical drag longer
                // than 100 raw pixels that began above raw y 1029 does not reach their click
                // handling.
                if (Math.abs((int) (downY - y)) > 100 && downY < 1029) {
                    return true;
                }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
        // Example: height 2000 and scrollY 1000 put the background at 500, so it trails the pager
        // at half speed.
        int offset = getHeight() - getScrollY();
        if (backgroundPage != null) {
            backgroundPage.scrollTo(0, offset / 2);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            // Each child is measured against the pager's own specs.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            int childHeight = child.getMeasuredHeight();
            // Each child is offset by its index times its own height, so equal-height children
            // form contiguous pages.
            int childTop = i * childHeight;
            child.layout(0, childTop, child.getMeasuredWidth(), childTop + childHeight);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View mainOptions = findViewById(R.id.ll_main_options);
        if (mainOptions.getMeasuredHeight() == 0) {
            int height = mainOptions.getLayoutParams().height;

        }
        // The camera button notifies the listener, cancels pending callbacks and any running snap,
        // then animates up by one view height and schedules the same idle and reset pair as a
        // release onto page 0.
        findViewById(R.id.iv_top_open_camera).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pageListener != null) {
                    pageListener.onCameraOpenRequested();
                }
                handler.removeCallbacks(pageIdleRunnable);
                handler.removeCallbacks(resetRunnable);
                scroller.abortAnimation();
                // Example: from scrollY 2000 with height 2000, this animates to 0 over 500 ms.
                scroller.startScroll(0, getScrollY(), 0, -getHeight(), 500);
                handler.postDelayed(pageIdleRunnable, 500);
                handler.postDelayed(resetRunnable, 1100);
                invalidate();
            }
        });
    }

    public interface PageEventListener {
        public void onPageIdle();

        public void onCameraOpenRequested();
    }
}
