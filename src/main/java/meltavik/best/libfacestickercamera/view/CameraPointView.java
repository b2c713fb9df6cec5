/*
 * Draws a small red dot for every face landmark point currently held by the FaceManager singleton.
 * Screen size is read once at construction and used to turn point coordinates into pixels, so the
 * dots line up only when the view spans the screen. Callers trigger a redraw through refreshPoint
 * whenever new face data arrives, and each onDraw fetches the faces afresh.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.face.FaceInfo;
import com.miribex.libbeautycommon.face.FaceManager;

/**
 * 画人脸 特征点的
 */

public class CameraPointView extends View {
    private static final String TAG = "RectOnCamera";
    private Paint mPaint;
    private int mScreenWidth, mScreenHeight;

    public CameraPointView(Context context) {
        this(context, null);
    }

    public CameraPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getScreenMetrix(context);
        initView(context);
    }

    private void getScreenMetrix(Context context) {
        WindowManager WM = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        WM.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
        mScreenHeight = outMetrics.heightPixels;
    }

    private void initView(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(Color.RED);

        FaceInfo[] faces = FaceManager.getInstance().getFaces();

        if (faces != null) {
            for (int i = 0; i < faces.length; i++) {
                FaceInfo faceInfo = faces[i];
                BeautyData dataInfo = faceInfo.faceData;
                // The landmarks array holds x and y pairs, so half its length is the number of
                // points.
                for (int j = 0; j < dataInfo.getLandmarks().length / 2; j++) {
                    // Coordinates are multiplied by screen size, so they are fractions of it. For
                    // example, a point at 0.5, 0.25 on a 1080 by 1920 screen lands at 540, 480,
                    // drawn with radius 2.
                    canvas.drawCircle(dataInfo.getPoint(j)[0] * mScreenWidth,
                                      dataInfo.getPoint(j)[1] * mScreenHeight, 2, mPaint);
                }

            }
        }
    }


    /**
     * Wipes the given canvas to transparent with a CLEAR transfer mode, then invalidates, so the
     * next onDraw repaints from the current faces.
     */
    public void clear(Canvas canvas) {
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        invalidate();
    }

    public void refreshPoint() {
        this.invalidate();
    }
}
