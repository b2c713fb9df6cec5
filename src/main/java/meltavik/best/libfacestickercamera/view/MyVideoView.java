/*
 * When the parent fixes both dimensions, as with match_parent or exact sizes, the video view takes
 * exactly those bounds; in every other case VideoView measures itself.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

public class MyVideoView extends VideoView {
    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int measuredWidthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int measuredHeightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // Skipping super here makes the view fill the given size instead of being fitted to the
        // video's aspect ratio by VideoView.
        if (measuredWidthMode == View.MeasureSpec.EXACTLY && measuredHeightMode == View.MeasureSpec.EXACTLY) {
            setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
