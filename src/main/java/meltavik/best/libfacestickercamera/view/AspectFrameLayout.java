/*
 * FrameLayout that, once given a positive target aspect ratio (width over height), forces its
 * measured height so the content area matches that ratio while keeping the offered width. Until
 * setAspectRatio is called the ratio is -1 and FrameLayout measures normally.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectFrameLayout extends FrameLayout {

    //自动适应视频宽高比
    private double mTargetAspect = -1.0;              // initially use default window size

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Zero is accepted but turns the adjustment off, since onMeasure acts only on ratios above
     * zero; layout is requested only when the value changes.
     */
    public void setAspectRatio(double aspectRatio) {
        if (aspectRatio < 0) {
            throw new IllegalArgumentException("ratio < 0");
        }
        if (mTargetAspect != aspectRatio) {
            mTargetAspect = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mTargetAspect > 0) {
            int initialWidth = MeasureSpec.getSize(widthMeasureSpec);
            int initialHeight = MeasureSpec.getSize(heightMeasureSpec);

            // The ratio applies to the area inside the padding, which is added back before the
            // EXACTLY specs are built.
            final int horizontalPadding = getPaddingLeft() + getPaddingRight();
            final int verticalPadding = getPaddingTop() + getPaddingBottom();
            initialWidth -= horizontalPadding;
            initialHeight -= verticalPadding;

            final double viewAspectRatio = (double) initialWidth / initialHeight;
            final double aspectDifference = mTargetAspect / viewAspectRatio - 1;
            // Example: 1080x1920 content with target 0.75 gives a view ratio of 0.5625 and a
            // difference of 0.333, so height becomes 1080/0.75 = 1440; differences under 1% keep
            // the offered height.
            if (Math.abs(aspectDifference) < 0.01) {
                //no changes
            } else {
                //width/height = A/aspect
                initialHeight = (int) (initialWidth / mTargetAspect);
            }

            initialWidth += horizontalPadding;
            initialHeight += verticalPadding;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(initialWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(initialHeight, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
