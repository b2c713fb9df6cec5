/*
 * Draws a circular download indicator: a white ring outline plus a translucent white pie wedge
 * that grows clockwise from the top as progress rises. Once progress passes 99 it draws nothing.
 * Callers push values through updateProgress, which redraws.
 */
package meltavik.best.libfacestickercamera.resource.onlinestore.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.obvivex.lib.util.ScreenInfoUtil;

public class DownloadView extends View {
    private int progress = 0;
    private Paint paint = new Paint();
    private int padding;
    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        padding = ScreenInfoUtil.dip2px(getContext(), 10f);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At 100 or more nothing is drawn, so a finished download leaves the view blank.
        if (progress > 99) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setAlpha(255);
        paint.setStrokeWidth(ScreenInfoUtil.dip2px(getContext(), 2f));
        // The bounds run from 5dp to 70dp on both axes, a circle 65dp across, and do not follow
        // the view's own size.
        RectF rect = new RectF(ScreenInfoUtil.dip2px(getContext(), 5f), ScreenInfoUtil.dip2px(getContext(), 5f), ScreenInfoUtil.dip2px(getContext(), 70f), ScreenInfoUtil.dip2px(getContext(), 70f));
        canvas.drawOval(rect, paint);
        // Integer math turns a percent into sweep degrees. For example, progress 25 gives
        // 25*360/100 = 90, a quarter wedge.
        int g = progress * 360 / 100;
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(150);
        canvas.drawArc(rect, -90, g, true, paint);
    }

    /**
     * Only resets the field. Without an invalidate call, the change appears at the next redraw.
     */
    public void iniProgress(){
        progress = 0;
    }

    public void updateProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
