package listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Tells a single click from a repeated one: a click within 500 ms of the last single click goes to
 * onFastClick, any other to onSingleClick.
 */
public abstract class SingleClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 500;

    private boolean clicked;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (clicked && now - lastClickTime < MIN_INTERVAL) {
            onFastClick();
            return;
        }
        clicked = true;
        lastClickTime = now;
        onSingleClick();
    }

    protected abstract void onSingleClick();

    protected abstract void onFastClick();
}
