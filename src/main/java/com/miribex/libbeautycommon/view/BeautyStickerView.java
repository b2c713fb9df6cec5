package com.miribex.libbeautycommon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.miribex.libbeautycommon.listener.ViewController;
import com.miribex.libbeautycommon.sticker.StickerItem;

/**
 * The editing picture with its landmarks and stickers. Touches go first to the stickers (in
 * picture pixels), then to a brush controller if one is set (one finger paints, as fractions of
 * the picture), then to the landmarks and the zoom.
 */
public class BeautyStickerView extends BeautyPointView {

    private final float handleRadius;
    private StickerItem stickerItem;
    private boolean canShowSticker = true;
    private boolean canTouchSticker = true;
    private boolean stickerGesture;
    private ViewController viewController;

    public BeautyStickerView(Context context) {
        this(context, null);
    }

    public BeautyStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
    }

    /**
     * Shows item's stickers over the picture, in place of the ones shown before; null shows none.
     */
    public void addSticker(StickerItem item) {
        this.stickerItem = item;
        invalidate();
    }

    public void setCanShowSticker(boolean canShow) {
        this.canShowSticker = canShow;
        invalidate();
    }

    public void setCanTouchSticker(boolean canTouch) {
        this.canTouchSticker = canTouch;
    }

    /**
     * One-finger touches paint through controller; the controller replaced is hidden and the new
     * one shown. Null ends painting.
     */
    public void setViewController(ViewController controller) {
        if (viewController != null) {
            viewController.onHide();
        }
        viewController = controller;
        if (controller != null) {
            controller.onShow();
        }
    }

    @Override
    public void resetListeners() {
        super.resetListeners();
        setViewController(null);
    }

    /**
     * The picture at its own size with the stickers drawn in, or null without a picture.
     */
    public Bitmap getResultBitmap() {
        Bitmap bitmap = getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (stickerItem != null && canShowSticker) {
            stickerItem.draw(new Canvas(result), 0);
        }
        return result;
    }

    @Override
    protected void onDrawOverImage(Canvas canvas) {
        if (stickerItem == null || !canShowSticker) {
            return;
        }
        Matrix matrix = getImageMatrix();
        getImageLocation().update(matrix);
        float scale = getImageLocation().getScaleX() / getBitmap().getWidth();
        canvas.save();
        canvas.concat(matrix);
        stickerItem.draw(canvas, scale > 0 ? handleRadius / scale : handleRadius);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getBitmap() == null) {
            return false;
        }
        getImageLocation().update(getImageMatrix());
        if (stickerItem != null && canShowSticker && canTouchSticker) {
            Matrix inverse = new Matrix();
            getImageMatrix().invert(inverse);
            MotionEvent imageEvent = MotionEvent.obtain(event);
            imageEvent.transform(inverse);
            boolean handled = stickerItem.onTouchEvent(imageEvent);
            imageEvent.recycle();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                stickerGesture = handled;
            }
            invalidate();
            if (stickerGesture) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected boolean onSingleTouch(MotionEvent event, float imageX, float imageY) {
        if (viewController == null) {
            return false;
        }
        ViewMapping mapping = getImageLocation();
        float zoom = mapping.getBaseScale() > 0 ? mapping.getScale() / mapping.getBaseScale() : 1f;
        viewController.onTouchMove(event, imageX, imageY, zoom);
        invalidate();
        return true;
    }
}
