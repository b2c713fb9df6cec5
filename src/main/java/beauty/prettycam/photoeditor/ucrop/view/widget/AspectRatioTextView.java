/*
 * Shows an aspect ratio as text and marks the selected one with a dot. The text is the ratio's
 * title, or "X:Y" when the title is empty. The ratio comes from XML attributes when the view is
 * built, or from setAspectRatio later; either path stores X and Y, works out their quotient and
 * refreshes the text. applyActiveColor sets both the dot paint color and a text color list that
 * uses the active color only while the view is selected.
 */
package beauty.prettycam.photoeditor.ucrop.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import beauty.prettycam.photoeditor.res.R;
import beauty.prettycam.photoeditor.ucrop.model.AspectRatio;

import java.util.Locale;

public class AspectRatioTextView extends TextView {

    /**
     * Reused on every selected draw to receive the canvas clip bounds, so onDraw allocates no
     * Rect.
     */
    private final Rect mCurrentTextRect = new Rect();
    private int mDotSize;
    private Paint mDotPaint;

    private String mRatioTitle;
    private float mRatioX, mRatioY;
    /**
     * X divided by Y, or 0 when either side is 0; for example, 16 and 9 give about 1.78.
     */
    private float mAspectRatio;

    public AspectRatioTextView(Context context) {
        this(context, null);
    }

    public AspectRatioTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // readAttributes recycles this TypedArray once it has read every value it needs.
        readAttributes(context.obtainStyledAttributes(attrs, R.styleable.ucrop_AspectRatioTextView));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AspectRatioTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context.obtainStyledAttributes(attrs, R.styleable.ucrop_AspectRatioTextView));
    }

    public void setActiveColor(int color) {
        applyActiveColor(color);
        // Redraws so that the dot, whose color is set on the paint directly, appears in the new
        // color.
        invalidate();
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        mRatioTitle = aspectRatio.getAspectRatioTitle();
        mRatioX = aspectRatio.getAspectRatioX();
        mRatioY = aspectRatio.getAspectRatioY();

        // Guards the division: a zero Y would give infinity or NaN, so any zero side yields a
        // ratio of 0.
        if (mRatioX != 0 && mRatioY != 0) {
            mAspectRatio = mRatioX / mRatioY;
        } else {
            mAspectRatio = 0;
        }

        updateText();
    }

    /**
     * Override onDraw method to draw the dot at the bottom of the selected view.
     *
     * @param canvas - for drawing
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The dot exists only in the selected state; unselected views draw only the text.
        if (isSelected()) {
            canvas.getClipBounds(mCurrentTextRect);
            // x is half the clip width and y is one dot size above the clip bottom. The radius
            // uses integer division, so a dot size of 5 px gives a radius of 2.
            canvas.drawCircle((mCurrentTextRect.right - mCurrentTextRect.left) / 2f,
                    mCurrentTextRect.bottom - mDotSize,
                    mDotSize / 2, mDotPaint);
        }
    }

    private void readAttributes(TypedArray a) {
        setGravity(Gravity.CENTER_HORIZONTAL);
        mRatioTitle = a.getString(R.styleable.ucrop_AspectRatioTextView_ucrop_artv_ratio_title);
        mRatioX = a.getFloat(R.styleable.ucrop_AspectRatioTextView_ucrop_artv_ratio_x, 0);
        mRatioY = a.getFloat(R.styleable.ucrop_AspectRatioTextView_ucrop_artv_ratio_y, 0);

        if (mRatioX != 0 && mRatioY != 0) {
            mAspectRatio = mRatioX / mRatioY;
        } else {
            mAspectRatio = 0;
        }

        // The dot size is read in whole pixels from a dimension resource.
        mDotSize = getContext().getResources().getDimensionPixelSize(R.dimen.ucrop_size_dot_scale_text_view);
        mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDotPaint.setStyle(Paint.Style.FILL);

        // The paint must already exist before applyActiveColor runs, or the dot would keep the
        // paint's default color.
        updateText();

        applyActiveColor(getResources().getColor(R.color.ucrop_color_widget_active));

        // The array is recycled last, after every attribute read.
        a.recycle();
    }

    private void applyActiveColor(int color) {
        // This skips the dot color if the paint has not been created yet; the text colors are
        // still applied.
        if (mDotPaint != null) {
            mDotPaint.setColor(color);
        }

        // The selected spec comes first because the list uses the first spec that matches. The
        // spec holding 0 matches any state, so it is the fallback.
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{0}
        };
        final int[] colors = new int[]{
                color,
                ContextCompat.getColor(getContext(), R.color.ucrop_color_widget)
        };
        final ColorStateList textColorStateList = new ColorStateList(states, colors);
        setTextColor(textColorStateList);
    }

    private void updateText() {
        // A non-empty title wins. Otherwise X and Y are cut to integers, so 16 and 9 give "16:9"
        // while 1.5 and 1 give "1:1". Locale.US keeps the digits ASCII.
        if (!TextUtils.isEmpty(mRatioTitle)) {
            setText(mRatioTitle);
        } else {
            setText(String.format(Locale.US, "%d:%d", (int) mRatioX, (int) mRatioY));
        }
    }

}
