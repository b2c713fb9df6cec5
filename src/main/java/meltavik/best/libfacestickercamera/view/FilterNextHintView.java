/*
 * Builds a full-size dimmed overlay holding one line of white, centred text, and on a tap removes
 * itself from whatever ViewGroup holds it.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import meltavik.best.libfacestickercamera.R;

/**
 * First-launch hint over the preview telling that a sideways swipe changes the colour filter.
 * A tap anywhere on it removes it from its parent.
 */
public class FilterNextHintView extends FrameLayout {

    public FilterNextHintView(Context context) {
        super(context);
        // Fills its parent, so the dim layer and the tap target both cover the whole area beneath.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(getResources().getColor(R.color.camera_view_hint_dim));
        TextView text = new TextView(context);
        text.setText(R.string.camera_view_filter_next_hint);
        text.setTextColor(0xffffffff);
        // The float overload of setTextSize takes scaled pixels, so the text follows the user's
        // font-size setting.
        text.setTextSize(16f);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the hint is not attached, the parent is null and there is nothing to
                // remove.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(FilterNextHintView.this);
                }
            }
        });
    }
}
