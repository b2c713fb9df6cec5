/*
 * Checks that a tap on the horizontal list reports the position of the child under it. The adapter
 * makes 100 px wide views, and the list is measured and laid out at 250×80. Children therefore
 * start at x 0, 100 and 200. A down and up at x 150 fall inside the second child.
 */
package org.obvivex.lib.resource.widget;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class WBHorizontalListViewTest {

    /** Items of 100 px sit side by side, so a tap at x 150 is the second item. */
    @Test
    public void tapReportsTheItemUnderIt() {
        WBHorizontalListView list = new WBHorizontalListView(RuntimeEnvironment.getApplication());
        // Resource id 0 is passed because getView is overridden and never inflates a layout.
        list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0,
                new String[]{"a", "b", "c", "d"}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = new TextView(getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT));
                view.setText(getItem(position));
                return view;
            }
        });
        // A one-element array lets the anonymous listener write the position; -1 means no click
        // came.
        final int[] clicked = {-1};
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked[0] = position;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 250, 80);
        // Three children cover 250 px, and the third is only partly visible. No fourth is laid
        // out.
        assertEquals(3, list.getChildCount());

        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 40, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 150, 40, 0));
        // Moves the looper's clock 10 ms past the double-tap timeout, so that any delayed
        // single-tap handling has run before the check.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10));
        assertEquals(1, clicked[0]);
    }
}
