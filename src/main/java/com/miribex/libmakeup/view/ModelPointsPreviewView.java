/*
 * Draws an enlarged model face image with dots on chosen landmark points, keeping the touched
 * point at the view's centre. Callers set the point set, the touched index and the indices to
 * mark. onDraw draws nothing until both the point set and the index array are set. Each landmark
 * is treated as a fraction of the bitmap size, turned into bitmap pixels, and then mapped through
 * the same matrix as the image so each dot sits on its spot of the face.
 */
package com.miribex.libmakeup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.obvivex.lib.bitmap.BitmapUtil;
import com.miribex.libmakeup.data.ModelFacePoints;

import org.obvivex.lib.util.ScreenInfoUtil;

public class ModelPointsPreviewView extends View {

    private Bitmap faceBitmap;
    private Paint paint;
    private float bitmapWidth, bitmapHeight;
    private ModelFacePoints facePoints;
    private Matrix matrix;
    private float[] mappedPoint = new float[2];
    /**
     * These are indices into facePoints. The touched index gets a larger red dot, and the others
     * get smaller white dots.
     */
    private int[] trimPoints;
    private int touchPointPos;

    private int normalRadius, selectedRadius;
    private float scale;

    public ModelPointsPreviewView(Context context) {
        super(context);
        initResources();
    }

    public ModelPointsPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    private void initResources() {
        faceBitmap = BitmapUtil.loadFromAssets(getResources(), "makeup/model.png");
        bitmapWidth = faceBitmap.getWidth();
        bitmapHeight = faceBitmap.getHeight();
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
        matrix = new Matrix();
        normalRadius = ScreenInfoUtil.dip2px(getContext(), 4f);
        selectedRadius = ScreenInfoUtil.dip2px(getContext(), 4.5f);
        // Each bitmap pixel is drawn as one dip. scale is the pixel size of one dip from dip2px,
        // so a value of 3 draws the image three times larger.
        scale = 1f * ScreenInfoUtil.dip2px(getContext(), 1f);
    }

    public void setModelFacePoints(ModelFacePoints facePoints) {
        this.facePoints = facePoints;
    }

    public void setTouchPointPos(int touchPointPos) {
        this.touchPointPos = touchPointPos;
    }

    public void setTrimPointPos(int trimPointPos[]) {
        this.trimPoints = trimPointPos;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (facePoints == null || trimPoints == null) {
            return;
        }
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float[] touchPoint = facePoints.getPoint(touchPointPos);

        touchPoint[0] *= bitmapWidth;
        touchPoint[1] *= bitmapHeight;

        // setScale replaces the whole matrix, so the translation from the previous frame does not
        // pile up.
        matrix.setScale(scale, scale);
        float scaledX = touchPoint[0] * scale;
        float scaledY = touchPoint[1] * scale;

        // center the touched point in the view
        float dx, dy;
        // For example, a touched point at (0.5, 0.4) on a 400x500 bitmap is (200, 200), or (600,
        // 600) at scale 3. In a 1080x1200 view, dx = 540 - 600 = -60 and dy = 600 - 600 = 0, which
        // puts the point at the centre.
        dx = (int) (viewWidth / 2) - scaledX;
        dy = (int) (viewHeight / 2) - scaledY;
        matrix.postTranslate(dx, dy);

        canvas.drawBitmap(faceBitmap, matrix, null);

        float[] modelPoint;
        for (int pos : trimPoints) {
            modelPoint = facePoints.getPoint(pos);
            modelPoint[0] *= bitmapWidth;
            modelPoint[1] *= bitmapHeight;
            // This uses the same scale and translation as the bitmap, so each dot lands on its
            // landmark in the drawn image.
            matrix.mapPoints(mappedPoint, modelPoint);
            if (touchPointPos == pos) {
                paint.setColor(0xFFFF4569);
                canvas.drawCircle(mappedPoint[0], mappedPoint[1], selectedRadius, paint);
            } else {
                paint.setColor(0xFFFFFFFF);
                canvas.drawCircle(mappedPoint[0], mappedPoint[1], normalRadius, paint);
            }
        }
    }
}
