/*
 * Draws the image as usual and, when the flag is on, a stroke-only rectangle inset by half the
 * stroke width, so the whole frame stays inside the view.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can draw a coloured frame along its edges, used to mark the selected item.
 */
public class BorderImageView extends ImageView {
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowBorder;

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is two density-independent pixels wide, so on a screen of density 3 it is 6
        // px.
        mBorderPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2f);
        mBorderPaint.setColor(0xffffffff);
    }

    public void setBorderColor(int color) {
        // The new colour shows at the next draw, since nothing is invalidated here.
        mBorderPaint.setColor(color);
    }

    /**
     * Whether the frame is drawn; callers invalidate afterwards.
     */
    public void setShowBorder(boolean showBorder) {
        mShowBorder = showBorder;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowBorder) {
            // A stroke is centred on its path, so the inset keeps all of it inside the bounds: a 6
            // px stroke gives a rectangle from 3 to width minus 3.
            float half = mBorderPaint.getStrokeWidth() / 2f;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mBorderPaint);
        }
    }
}
