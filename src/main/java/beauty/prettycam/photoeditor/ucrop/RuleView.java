package beauty.prettycam.photoeditor.ucrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The rotation ruler: ticks for the values 0..18, laid in a horizontal scroll view so that the
 * value under the scroll view's centre is scrollX / tick spacing. Scrolling reports that value
 * to the ScaleListener.
 */
public class RuleView extends View {

    /**
     * Told the ruler's value (0..18, fractional while scrolling) when it changes.
     */
    public interface ScaleListener {
        void onScaleChanged(float scaleValue);
    }

    private static final int MAX_VALUE = 18;
    private static final float UNIT_DP = 20f;
    private static final float HEIGHT_DP = 40f;

    private final float unitWidth;
    private final float density;
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Half of the scroll view's width: blank space before the first and after the last tick, so
     * both ends can reach the centre.
     */
    private int halfViewport;
    private float scaleValue;
    private ScaleListener scaleListener;
    private MyHorizontalScrollView scrollView;

    public RuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        unitWidth = UNIT_DP * density;
        tickPaint.setColor(0xFF999999);
        tickPaint.setStrokeWidth(density);
    }

    public void setHorizontalScrollView(MyHorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setScaleListener(ScaleListener listener) {
        scaleListener = listener;
    }

    /**
     * Puts value under the centre without reporting it; the scroll waits for the next layout.
     */
    public void setDefaultScaleValue(int value) {
        scaleValue = value;
        final int x = Math.round(value * unitWidth);
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(x, 0);
            }
        });
    }

    /**
     * The scroll view's offsets, as MyHorizontalScrollView reports them.
     */
    public void setScrollerChanged(int l, int t, int oldl, int oldt) {
        float value = Math.max(0, Math.min(MAX_VALUE, l / unitWidth));
        if (value != scaleValue) {
            scaleValue = value;
            if (scaleListener != null) {
                scaleListener.onScaleChanged(value);
            }
        }
    }

    /**
     * In a horizontal scroll view the width spec is UNSPECIFIED but carries the viewport width;
     * without it the screen width stands in.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int viewport = MeasureSpec.getSize(widthMeasureSpec);
        if (viewport == 0) {
            viewport = getResources().getDisplayMetrics().widthPixels;
        }
        halfViewport = viewport / 2;
        int width = viewport + Math.round(MAX_VALUE * unitWidth);
        int height = resolveSize(Math.round(HEIGHT_DP * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * A tick per value (5°); every third one (15°, the centre included) is full height.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        for (int i = 0; i <= MAX_VALUE; i++) {
            float x = halfViewport + i * unitWidth;
            float tick = (i % 3 == 0) ? height : height / 2f;
            canvas.drawLine(x, height - tick, x, height, tickPaint);
        }
    }
}
