package beauty.prettycam.photoeditor.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drawn over the image: dims everything outside the crop frame (or outside the circle inscribed
 * in it), draws the frame and its grid, and with freestyle on lets a corner of the frame be
 * dragged.
 */
public class OverlayView extends View {

    /**
     * Told the new frame when a freestyle drag ends.
     */
    interface CropRectListener {
        void onCropRectChanged(RectF cropRect);
    }

    private static final float TOUCH_THRESHOLD_DP = 30f;

    private final RectF cropRect = new RectF();
    private final Path dimPath = new Path();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchThreshold;

    private int dimmedColor = 0x8C000000;
    private boolean circleDimmedLayer = false;
    private boolean showCropFrame = true;
    private boolean showCropGrid = true;
    private int cropGridRowCount = 2;
    private int cropGridColumnCount = 2;
    private boolean freestyleCropEnabled = false;

    /**
     * Corner being dragged: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, -1 none.
     */
    private int draggedCorner = -1;
    private CropRectListener cropRectListener;

    public OverlayView(Context context) {
        super(context);
        touchThreshold = TOUCH_THRESHOLD_DP * context.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStrokeWidth(2);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(0x80FFFFFF);
        gridPaint.setStrokeWidth(1);
    }

    void setCropRectListener(CropRectListener listener) {
        cropRectListener = listener;
    }

    void setCropRect(RectF rect) {
        cropRect.set(rect);
        invalidate();
    }

    public void setDimmedColor(int dimmedColor) {
        this.dimmedColor = dimmedColor;
        invalidate();
    }

    public void setCircleDimmedLayer(boolean circleDimmedLayer) {
        this.circleDimmedLayer = circleDimmedLayer;
        invalidate();
    }

    public void setShowCropFrame(boolean showCropFrame) {
        this.showCropFrame = showCropFrame;
        invalidate();
    }

    public void setCropFrameColor(int color) {
        framePaint.setColor(color);
        invalidate();
    }

    public void setCropFrameStrokeWidth(int width) {
        framePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setShowCropGrid(boolean showCropGrid) {
        this.showCropGrid = showCropGrid;
        invalidate();
    }

    public void setCropGridRowCount(int rowCount) {
        cropGridRowCount = rowCount;
        invalidate();
    }

    public void setCropGridColumnCount(int columnCount) {
        cropGridColumnCount = columnCount;
        invalidate();
    }

    public void setCropGridColor(int color) {
        gridPaint.setColor(color);
        invalidate();
    }

    public void setCropGridStrokeWidth(int width) {
        gridPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setFreestyleCropEnabled(boolean freestyleCropEnabled) {
        this.freestyleCropEnabled = freestyleCropEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        dimPath.reset();
        if (circleDimmedLayer) {
            dimPath.addCircle(cropRect.centerX(), cropRect.centerY(),
                    Math.min(cropRect.width(), cropRect.height()) / 2f, Path.Direction.CW);
        } else {
            dimPath.addRect(cropRect, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(dimPath, Region.Op.DIFFERENCE);
        canvas.drawColor(dimmedColor);
        canvas.restore();

        if (showCropGrid) {
            for (int i = 1; i < cropGridRowCount; i++) {
                float y = cropRect.top + cropRect.height() * i / cropGridRowCount;
                canvas.drawLine(cropRect.left, y, cropRect.right, y, gridPaint);
            }
            for (int i = 1; i < cropGridColumnCount; i++) {
                float x = cropRect.left + cropRect.width() * i / cropGridColumnCount;
                canvas.drawLine(x, cropRect.top, x, cropRect.bottom, gridPaint);
            }
        }
        if (showCropFrame) {
            canvas.drawRect(cropRect, framePaint);
        }
    }

    /**
     * With freestyle on, a touch near a corner drags that corner (the frame keeps at least twice
     * the touch radius per side and stays inside the view); any other touch goes to the image
     * below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!freestyleCropEnabled) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggedCorner = nearestCorner(x, y);
                return draggedCorner != -1;
            case MotionEvent.ACTION_MOVE:
                if (draggedCorner == -1) {
                    return false;
                }
                moveCorner(Math.max(0, Math.min(getWidth(), x)), Math.max(0, Math.min(getHeight(), y)));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggedCorner == -1) {
                    return false;
                }
                draggedCorner = -1;
                if (cropRectListener != null) {
                    cropRectListener.onCropRectChanged(cropRect);
                }
                return true;
            default:
                return draggedCorner != -1;
        }
    }

    private int nearestCorner(float x, float y) {
        float[] corners = new float[]{
                cropRect.left, cropRect.top, cropRect.right, cropRect.top,
                cropRect.right, cropRect.bottom, cropRect.left, cropRect.bottom};
        int nearest = -1;
        float nearestDistance = touchThreshold;
        for (int i = 0; i < 4; i++) {
            float distance = (float) Math.hypot(x - corners[i * 2], y - corners[i * 2 + 1]);
            if (distance <= nearestDistance) {
                nearest = i;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    private void moveCorner(float x, float y) {
        float minSize = touchThreshold * 2;
        if (draggedCorner == 0 || draggedCorner == 3) {
            cropRect.left = Math.min(x, cropRect.right - minSize);
        } else {
            cropRect.right = Math.max(x, cropRect.left + minSize);
        }
        if (draggedCorner == 0 || draggedCorner == 1) {
            cropRect.top = Math.min(y, cropRect.bottom - minSize);
        } else {
            cropRect.bottom = Math.max(y, cropRect.top + minSize);
        }
    }
}
