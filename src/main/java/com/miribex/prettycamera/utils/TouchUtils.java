/*
 * Widens touch targets and filters repeated clicks. Each enlarge method replaces the container's
 * touch listener. Touches up to 50 px above or below the child's hit rect are redirected to the
 * seek bar or select a radio button. isValidClick keeps the last clicked view id and time in
 * static fields to reject quick repeats.
 */
package com.miribex.prettycamera.utils;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

public class TouchUtils {

    private static int lastViewId;
    private static long lastClickTime;

    /**
     * 放大滑块的有效范围
     *
     * @param group    Rect变量需要在group坐标系中处理,所以需要传入group
     * @param seekBar  对seekBar拦截Touch事件
     */
    public static void enlargeSeekBarTouch(final ViewGroup group, final SeekBar seekBar) {
        group.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect seekRect = new Rect();
                seekBar.getHitRect(seekRect);
                if (event.getY() >= (seekRect.top - 50) && event.getY() <= (seekRect.bottom + 50)) {
                    // Y is pinned to the bar's vertical center and x is moved into the bar's own
                    // coordinates and clamped, e.g. a left of 100, a width of 600 and a touch at x
                    // 750 give x 600, the far end.
                    float y = seekRect.top + seekRect.height() / 2;
                    float x = event.getX() - seekRect.left;
                    if (x < 0) {
                        x = 0;
                    } else if (x > seekRect.width()) {
                        x = seekRect.width();
                    }
                    MotionEvent newMotion = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
                    boolean res = seekBar.onTouchEvent(newMotion);
                    // The synthetic event is recycled after use; only the bar's own result is
                    // returned.
                    newMotion.recycle();
                    return res;
                }
                return false;
            }
        });
    }

    /**
     * 放大单选按钮的有效范围
     */
    public static void enlargeRadioTouch(final ViewGroup group, final RadioGroup radioGroup, final int touchW) {
        // Button hit rects are in radioGroup coordinates, so rbtnRect2 shifts them by groupRect's
        // left and top into group's coordinates.
        group.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect groupRect = new Rect();
                radioGroup.getHitRect(groupRect);
                if (event.getY() >= (groupRect.top - 50) && event.getY() <= (groupRect.bottom + 50)) {
                    int childCount = radioGroup.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View childView = radioGroup.getChildAt(i);
                        if (childView instanceof RadioButton) {
                            Rect rbtnRect = new Rect();
                            childView.getHitRect(rbtnRect);
                            Rect rbtnRect2 = new Rect(rbtnRect.left + groupRect.left, rbtnRect.top + groupRect.top, rbtnRect.right + groupRect.left, rbtnRect.bottom + groupRect.top);
                            // Only buttons narrower and shorter than touchW are widened: each side
                            // grows by half the shortfall, e.g. a 40x40 button with touchW 100
                            // gains 30 px per side, and the first match in child order is checked.
                            if (rbtnRect.width() < touchW && rbtnRect.height() < touchW) {
                                if (event.getX() >= (rbtnRect2.left - (touchW - rbtnRect2.width()) / 2)
                                        && event.getX() <= (rbtnRect2.right + (touchW - rbtnRect2.width()) / 2)
                                        && event.getY() >= (rbtnRect2.top - (touchW - rbtnRect2.height()) / 2)
                                        && event.getY() <= (rbtnRect2.bottom + (touchW - rbtnRect2.height()) / 2)) {
                                    ((RadioButton) childView).setChecked(true);
                                    return true;
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * A null view counts as valid without updating state. Every other call records the id and
     * time, so taps on the same id every 300 ms keep failing the 500 ms check; different ids
     * always pass.
     */
    public static boolean isValidClick(View view) {
        if (view == null) {
            return true;
        }
        long clickTimeStamp = System.currentTimeMillis();
        boolean result = !(view.getId() == lastViewId && clickTimeStamp - lastClickTime <= 500);
        lastViewId = view.getId();
        lastClickTime = clickTimeStamp;
        return result;
    }

}
