/*
 * Point-adjustment panel laid over a BeautyPointView, which shows an image with draggable face
 * landmarks. The region buttons zoom the point view onto the face, either eye or the mouth: each
 * scales from the horizontal spread between two landmarks and centers on a chosen point. Cancel
 * and confirm call the MakeupPresenter and then zoom back to the scale and translation captured in
 * initViews. While a control point is touched, the panel renders a magnified crop of
 * BitmapHolder.originalBitmap and a model-points preview. The undo/redo state follows
 * onBackEnableChanged, and point changes reach the presenter as intensity updates.
 */
package com.miribex.libmakeup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.h.geometry.CoordTransform;
import com.miribex.libbeautycommon.view.BeautyPointView;
import com.miribex.libbeautycommon.view.SgImageView;
import com.miribex.libmakeup.MakeupResources;
import com.miribex.libmakeup.control.MakeupPresenter;
import com.miribex.libmakeup.data.ModelFacePoints;

/**
 * 调整点UI界面
 */

public class TrimPointView extends FrameLayout implements View.OnClickListener,
        BeautyPointView.OnPointTouchListener, BeautyPointView.OnBackEnableListener, BeautyPointView.OnTrimPointListener {

    /**
     * Shared with the caller. This panel registers itself on it for undo/redo state and drives its
     * zoom, undo and redo.
     */
    private BeautyPointView pointView;
    private View redoView;
    private View undoView;
    private View modelPreviewContainer;
    private ModelPointsPreviewView modelPreview;
    /**
     * Created on the first zoom preview and reused for every later one, together with
     * previewBitmap and previewMatrix.
     */
    private Canvas canvas;
    private Bitmap previewBitmap;
    private Matrix previewMatrix;
    private View zoomPreviewContainer;
    private ImageView zoomPreview;
    /**
     * Handed to modelPreview each time a control point is pressed.
     */
    private ModelFacePoints modelFacePoints;
    private View faceTrimButton;
    private View leftEyeTrimButton;
    private View rightEyeTrimButton;
    private View mouthTrimButton;


    /**
     * Receives the mouth toggle, cancel, confirm and point-change calls. It is used without a null
     * check, so setTrimListener must be called before the user interacts.
     */
    private MakeupPresenter trimListener;

    public TrimPointView(Context context, BeautyPointView pointView,
                         TrimLocation trimLocation, ModelFacePoints modelFacePoints) {
        super(context);
        this.pointView = pointView;
        this.modelFacePoints = modelFacePoints;

        initViews(trimLocation);
    }

    public void setTrimListener(MakeupPresenter trimListener) {
        this.trimListener = trimListener;
    }

    private void initViews(final TrimLocation trimLocation) {
        LayoutInflater.from(getContext()).inflate(MakeupResources.Layout.view_trim_point, this, true);

        // Cleared again in onDetachedFromWindow.
        pointView.setOnBackEnableListener(this);


        //开嘴闭嘴按钮
        final View switchOpenMouthBtn = findViewById(MakeupResources.Id.switch_open_mouth);
        final TextView openCloseMouthTxt = (TextView) findViewById(MakeupResources.Id.txt_open_close_mouth);

        // The toggle's starting state and label come from BeautyData.isFaceValid().
        // pointView.setOpenMouth is not called here, only when the toggle is pressed.
        boolean isOpenMouth = BeautyData.getInstance().isFaceValid();

        if (isOpenMouth) {
            openCloseMouthTxt.setText(getResources().getText(MakeupResources.StringRes.makeup_trim_point_bottom_mouth_open));
        } else {
            openCloseMouthTxt.setText(getResources().getText(MakeupResources.StringRes.makeup_trim_point_bottom_mouth_close));
        }

        switchOpenMouthBtn.setSelected(isOpenMouth);

        switchOpenMouthBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the toggle, then sends the same new state to the point view, the label and
                // the presenter.
                v.setSelected(!v.isSelected());
                pointView.setOpenMouth(v.isSelected());
                if (v.isSelected()) {
                    openCloseMouthTxt.setText(getResources().getText(MakeupResources.StringRes.makeup_trim_point_bottom_mouth_open));
                } else {
                    openCloseMouthTxt.setText(getResources().getText(MakeupResources.StringRes.makeup_trim_point_bottom_mouth_close));
                }

                trimListener.setFaceEnabled(v.isSelected());
            }
        });

        faceTrimButton = findViewById(MakeupResources.Id.btn_trim_face);
        faceTrimButton.setOnClickListener(this);
        leftEyeTrimButton = findViewById(MakeupResources.Id.btn_trim_lefteye);
        leftEyeTrimButton.setOnClickListener(this);
        rightEyeTrimButton = findViewById(MakeupResources.Id.btn_trim_righteye);
        rightEyeTrimButton.setOnClickListener(this);
        mouthTrimButton = findViewById(MakeupResources.Id.btn_trim_mouth);
        mouthTrimButton.setOnClickListener(this);

        // set initial trim location
        if (trimLocation == TrimLocation.FACE) {
            // EYE starts on the left eye button. HAIR matches no branch, so no button is
            // highlighted and no zoom follows.
            faceTrimButton.setSelected(true);
        } else if (trimLocation == TrimLocation.EYE) {
            leftEyeTrimButton.setSelected(true);
        } else if (trimLocation == TrimLocation.MOUTH) {
            mouthTrimButton.setSelected(true);
        }

        findViewById(MakeupResources.Id.btn_undo).setOnClickListener(this);
        findViewById(MakeupResources.Id.btn_redo).setOnClickListener(this);
        undoView = findViewById(MakeupResources.Id.view_undo);
        redoView = findViewById(MakeupResources.Id.view_redo);
        // Both start disabled until the point view reports otherwise through onBackEnableChanged.
        undoView.setEnabled(false);
        redoView.setEnabled(false);

        findViewById(MakeupResources.Id.btn_cancel).setOnClickListener(this);
        findViewById(MakeupResources.Id.btn_confirm).setOnClickListener(this);

        zoomPreview = (ImageView) findViewById(MakeupResources.Id.iv_zoom_preview);
        zoomPreviewContainer = findViewById(MakeupResources.Id.zoom_preview_container);

        modelPreview = (ModelPointsPreviewView) findViewById(MakeupResources.Id.iv_model_preview);
        modelPreviewContainer = findViewById(MakeupResources.Id.model_preview_container);

        // Mapping objects read by the focus methods and restoreZoom. The current matrix is pushed
        // into imageLocation before any of its values are read.
        faceData = BeautyData.getInstance();
        pointMap = pointView.getPointMap();
        imageLocation = pointView.getImageLocation();
        imageMatrix = pointView.getImageMatrix();
        imageLocation.update(imageMatrix);

        // remember the initial translation and scale so the zoom can be restored later
        mappedPoint = new float[2];
        // The mappedPoint field keeps a two-element copy of the starting translation, so later
        // zooms do not change it; restoreZoom aims back at it.
        System.arraycopy(imageLocation.getTranslate(), 0, mappedPoint, 0, 2);

        // Starting scale; restoreZoom divides it by the live scale.
        originalScale = imageLocation.getScale();

        // Deferred with post because the focus methods scale from pointView's width and center on
        // its width and height, which are zero before layout.
        post(new Runnable() {
            @Override
            public void run() {
                if (trimLocation == TrimLocation.FACE) {
                    focusFaceTrim();
                } else if (trimLocation == TrimLocation.EYE) {
                    focusEyeTrim();
                } else if (trimLocation == TrimLocation.MOUTH) {
                    focusMouthTrim();
                }
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters from the shared point view, so it stops updating this panel's undo and redo
        // views after detach.
        pointView.setOnBackEnableListener(null);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == MakeupResources.Id.btn_undo) {
            pointView.undo();
        } else if (i == MakeupResources.Id.btn_redo) {
            pointView.redo();
        } else if (i == MakeupResources.Id.btn_cancel) {
            // Cancel calls applyFilter and confirm calls showOriginal; both then restore the
            // starting zoom.
            trimListener.applyFilter();
            cancelTrim();
        } else if (i == MakeupResources.Id.btn_confirm) {
            trimListener.showOriginal();
            confirmTrim();
        } else if (i == MakeupResources.Id.btn_trim_face) {
            // The region buttons act as a single choice: all four are cleared, then the pressed
            // one is selected and its focus method runs.
            resetTrimButtons();
            v.setSelected(true);
            focusFaceTrim();
        } else if (i == MakeupResources.Id.btn_trim_lefteye) {
            resetTrimButtons();
            v.setSelected(true);
            focusEyeTrim();
        } else if (i == MakeupResources.Id.btn_trim_righteye) {
            resetTrimButtons();
            v.setSelected(true);
            focusRightEyeTrim();
        } else if (i == MakeupResources.Id.btn_trim_mouth) {
            resetTrimButtons();
            v.setSelected(true);
            focusMouthTrim();
        }
    }

    private void resetTrimButtons() {
        faceTrimButton.setSelected(false);
        leftEyeTrimButton.setSelected(false);
        rightEyeTrimButton.setSelected(false);
        mouthTrimButton.setSelected(false);
    }

    @Override
    public void onPointTouch(MotionEvent event, float imageX, float imageY, float imageScale) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //如果调整控制点有效，显示放大预览与完整预览
                if (pointView.getTouchPointPos() != -1) {
                    // A touch position of -1 means no control point was hit, and nothing is shown.
                    // The crop is rendered at the zoom preview's width, and modelPreview receives
                    // the touched and trimmed point positions before it is redrawn.
                    Bitmap previewBitmap = renderZoomPreview(BitmapHolder.originalBitmap, imageX, imageY, imageScale,
                            zoomPreview.getWidth());
                    zoomPreview.setImageBitmap(previewBitmap);
                    if (zoomPreviewContainer.getVisibility() != VISIBLE) {
                        zoomPreviewContainer.setVisibility(VISIBLE);
                    }

                    modelPreview.setModelFacePoints(modelFacePoints);
                    modelPreview.setTouchPointPos(pointView.getTouchPointPos());
                    modelPreview.setTrimPointPos(pointView.getTrimPointPos());
                    modelPreview.invalidate();
                    if (modelPreviewContainer.getVisibility() != VISIBLE) {
                        modelPreviewContainer.setVisibility(VISIBLE);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //调整控制点有效，调整放大预览图位置
                if (pointView.getTouchPointPos() != -1) {
                    // Only the crop is re-rendered on move; the model preview keeps the positions
                    // set on ACTION_DOWN.
                    Bitmap previewBitmap = renderZoomPreview(BitmapHolder.originalBitmap, imageX, imageY, imageScale,
                            zoomPreview.getWidth());
                    zoomPreview.setImageBitmap(previewBitmap);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //手指抬起或取消，隐藏预览区
                zoomPreviewContainer.setVisibility(GONE);
                modelPreviewContainer.setVisibility(GONE);
                break;
        }
    }


    /**
     * Draws originalBitmap scaled by imageScale so that the normalized point (srcPointX,
     * srcPointY) lands at the center of a square previewSize bitmap, and returns the same reused
     * bitmap each time. Example: x 0.5, an image width of 1000 and scale 2 give offsetX 1000; with
     * previewSize 300 the center is 150, so the image shifts by -850.
     */
    private Bitmap renderZoomPreview(Bitmap originalBitmap, float srcPointX,
                                     float srcPointY, float imageScale, int previewSize) {

        // Allocated only on first use, so the size comes from the first call. This needs the zoom
        // preview to be laid out, because Bitmap.createBitmap rejects a zero width.
        if (canvas == null) {
            previewBitmap = Bitmap.createBitmap(previewSize, previewSize, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(previewBitmap);
            previewMatrix = new Matrix();
        }

        // Opaque white background for the parts of the square the image does not cover; it is
        // redrawn each call because the bitmap is reused.
        canvas.drawColor(0xFFFFFFFF);

        // The scale is applied first and the translation second, in scaled pixels, which is why
        // both offsets are multiplied by imageScale.
        previewMatrix.setScale(imageScale, imageScale);
        float offsetX = srcPointX * originalBitmap.getWidth() * imageScale;
        float offsetY = srcPointY * originalBitmap.getHeight() * imageScale;
        float centerCoord = previewSize / 2f;
        previewMatrix.postTranslate(centerCoord - offsetX, centerCoord - offsetY);

        canvas.drawBitmap(originalBitmap, previewMatrix, null);

        return previewBitmap;
    }

    @Override
    public void onBackEnableChanged(boolean undoEnable, boolean redoEnable) {
        // undoView and redoView are the visible indicators; the click listeners are on btn_undo
        // and btn_redo.
        undoView.setEnabled(undoEnable);
        redoView.setEnabled(redoEnable);
    }

    @Override
    public void onTrimPointChanged(int face) {
        // The int reported by the point view is passed unchanged to applyIntensity.
        trimListener.applyIntensity(face);
    }


    /**
     * Set in initViews from BeautyData and the shared point view; every focus method and
     * restoreZoom reads them.
     */
    private BeautyData faceData;
    private CoordTransform pointMap;
    private SgImageView.ViewMapping imageLocation;
    private Matrix imageMatrix;
    private float[] mappedPoint;
    private float originalScale;

    /**
     * Fits the horizontal gap between landmarks 0 and 32, in view pixels, to 85% of the point view
     * width, capped at 0.94 of the remaining zoom, then centers on landmark 45. Example: a width
     * of 1080 and a gap of 400 view pixels give 1080 × 0.85 / 400 ≈ 2.3.
     */
    private void focusFaceTrim() {
        imageLocation.update(imageMatrix);
        float viewScale = imageLocation.getScale();

        float[] originPoint0 = faceData.getPoint(0);
        float[] originPoint32 = faceData.getPoint(32);
        // Only x coordinates are used, and multiplying by the current view scale converts the gap
        // to view pixels.
        float distance = Math.abs((originPoint0[0] - originPoint32[0]) * viewScale);
        float targetScale = pointView.getWidth() * 0.85f / distance;
        float maxScale = getMaxScale() * 0.94f;
        if (targetScale > maxScale) {
            targetScale = maxScale;
        }

        float[] originPoint45 = faceData.getPoint(45);
        // A local array, separate from the mappedPoint field, so the saved starting translation is
        // left untouched.
        float[] mappedPoint = new float[2];
        pointMap.mapFromView(originPoint45, mappedPoint, imageLocation);

        float[] pointViewCenter = new float[2];
        pointViewCenter[0] = pointView.getWidth() * 0.5f;
        pointViewCenter[1] = pointView.getHeight() * 0.5f;
        // calculateScaleOffset receives the mapped landmark, the view center and the factor, and
        // its result goes straight to zoomImage as the translation.
        float[] offset = pointView.calculateScaleOffset(mappedPoint, pointViewCenter, targetScale);
        pointView.zoomImage(targetScale, targetScale, offset[0], offset[1]);
    }

    /**
     * Same steps as focusFaceTrim, using landmarks 52 and 55 for the span, 66% of the width, a
     * 0.95 cap factor and landmark 74 as the center. Used for EYE and for the left eye button.
     */
    private void focusEyeTrim() {
        imageLocation.update(imageMatrix);
        float viewScale = imageLocation.getScale();

        float[] originPoint0 = faceData.getPoint(52);
        float[] originPoint32 = faceData.getPoint(55);
        float distance = Math.abs((originPoint0[0] - originPoint32[0]) * viewScale);
        float targetScale = pointView.getWidth() * 0.66f / distance;
        float maxScale = getMaxScale() * 0.95f;
        if (targetScale > maxScale) {
            targetScale = maxScale;
        }

        float[] originPoint = faceData.getPoint(74);
        float[] mappedPoint = new float[2];
        pointMap.mapFromView(originPoint, mappedPoint, imageLocation);

        float[] pointViewCenter = new float[2];
        pointViewCenter[0] = pointView.getWidth() * 0.5f;
        pointViewCenter[1] = pointView.getHeight() * 0.5f;
        float[] offset = pointView.calculateScaleOffset(mappedPoint, pointViewCenter, targetScale);
        pointView.zoomImage(targetScale, targetScale, offset[0], offset[1]);
    }

    /**
     * Right eye variant: landmarks 58 and 61, 64% of the width, a 0.96 cap factor, centered on
     * landmark 77.
     */
    private void focusRightEyeTrim() {
        imageLocation.update(imageMatrix);
        float viewScale = imageLocation.getScale();

        float[] originPoint0 = faceData.getPoint(58);
        float[] originPoint32 = faceData.getPoint(61);
        float distance = Math.abs((originPoint0[0] - originPoint32[0]) * viewScale);
        float targetScale = pointView.getWidth() * 0.64f / distance;
        float maxScale = getMaxScale() * 0.96f;
        if (targetScale > maxScale) {
            targetScale = maxScale;
        }

        float[] originPoint = faceData.getPoint(77);
        float[] mappedPoint = new float[2];
        pointMap.mapFromView(originPoint, mappedPoint, imageLocation);

        float[] pointViewCenter = new float[2];
        pointViewCenter[0] = pointView.getWidth() * 0.5f;
        pointViewCenter[1] = pointView.getHeight() * 0.5f;
        float[] offset = pointView.calculateScaleOffset(mappedPoint, pointViewCenter, targetScale);
        pointView.zoomImage(targetScale, targetScale, offset[0], offset[1]);
    }

    /**
     * Mouth variant: the span between landmarks 84 and 90 is fitted to 80% of the width with a
     * 0.97 cap, centered on their midpoint rather than on a single landmark.
     */
    private void focusMouthTrim() {
        imageLocation.update(imageMatrix);
        float viewScale = imageLocation.getScale();

        float[] originPoint41 = faceData.getPoint(84);
        float[] originPoint47 = faceData.getPoint(90);
        float distance = Math.abs((originPoint41[0] - originPoint47[0]) * viewScale);
        float targetScale = pointView.getWidth() * 0.8f / distance;
        float maxScale = getMaxScale() * 0.97f;
        if (targetScale > maxScale) {
            targetScale = maxScale;
        }

        float[] originPoint = new float[2];
        // Example: landmarks at (100, 200) and (140, 210) give a center of (120, 205).
        originPoint[0] = (originPoint41[0] + originPoint47[0]) * 0.5f;
        originPoint[1] = (originPoint41[1] + originPoint47[1]) * 0.5f;
        float[] mappedPoint = new float[2];
        pointMap.mapFromView(originPoint, mappedPoint, imageLocation);

        float[] pointViewCenter = new float[2];
        pointViewCenter[0] = pointView.getWidth() * 0.5f;
        pointViewCenter[1] = pointView.getHeight() * 0.5f;
        float[] offset = pointView.calculateScaleOffset(mappedPoint, pointViewCenter, targetScale);
        pointView.zoomImage(targetScale, targetScale, offset[0], offset[1]);

    }

    private void cancelTrim() {
        restoreZoom();
    }

    private void confirmTrim() {
        restoreZoom();
    }

    /**
     * Computes the factor that takes the live scale back to originalScale (an original of 1.0 and
     * a current 2.5 give 0.4). It also computes an offset from the current translation to the
     * saved one, then applies both through zoomImage.
     */
    private void restoreZoom() {
        imageLocation.update(imageMatrix);
        float[] location = imageLocation.getTranslate();
        float scale = imageLocation.getScale();

        float targetScale = originalScale / scale;
        float[] offset = pointView.calculateScaleOffset(location, mappedPoint, targetScale);
        pointView.zoomImage(targetScale, targetScale, offset[0], offset[1]);

    }

    private float getMaxScale() {
        // Remaining zoom allowed from the current state: the base scale times the point view's
        // maximum, divided by the current scale. Example: base 1, max 4 and current 2 give 2. It
        // is a factor relative to the current scale, the same form restoreZoom passes to
        // zoomImage.
        return imageLocation.getBaseScale() * pointView.getMaxScale() / imageLocation.getScale();
    }


    /**
     * HAIR has no button or focus method in this panel.
     */
    public enum TrimLocation {
        FACE,
        EYE,
        MOUTH,
        HAIR
    }
}
