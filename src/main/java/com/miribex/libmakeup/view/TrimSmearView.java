/*
 * A brush-editing panel laid over an SgImageView: it inflates its layout, sends button actions to
 * a ViewController presenter and shows a magnified preview of the image while a point is dragged.
 * On creation it saves the image's center and scale, then zooms toward the face or hair landmarks
 * taken from BeautyData. Cancel and confirm zoom back to that saved scale and center before
 * telling the presenter. imageLocation is shared by every zoom method and is refreshed from
 * imageMatrix before each use. setPresenter must run before any button click or updateUndoRedo,
 * since both call the presenter.
 */
package com.miribex.libmakeup.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.h.geometry.CoordTransform;
import com.miribex.libbeautycommon.listener.ViewController;
import com.miribex.libbeautycommon.view.BeautyPointView;
import com.miribex.libbeautycommon.view.SgImageView;
import com.miribex.libmakeup.MakeupResources;
import com.miribex.libmakeup.control.WigMakeupController;

import org.obvivex.lib.util.ScreenInfoUtil;

public class TrimSmearView extends FrameLayout implements View.OnClickListener, BeautyPointView.OnPointTouchListener {
    private BeautyData dataManager;
    private View zoomPreviewContainer;
    private ImageView zoomPreviewImage;
    private View zoomIndicator;

    private ViewController presenter;
    private ViewGroup trimPaintContainer;
    private View eraserButton;
    private View undoView, redoView;

    private Canvas previewCanvas;
    private Bitmap previewBitmap;
    private Matrix previewMatrix;

    private SgImageView imageView;
    private CoordTransform pointHelper;
    private SgImageView.ViewMapping imageLocation;
    private Matrix imageMatrix;
    private float[] pivotPoint;
    private float originalScale;

    /**
     * The location chooses which landmark-based zoom runs once construction has finished.
     */
    public TrimSmearView(Context context, SgImageView imageView, final TrimPointView.TrimLocation location) {
        super(context);

        this.imageView = imageView;

        initView(location);
    }

    private void initView(final TrimPointView.TrimLocation location) {
        LayoutInflater.from(getContext()).inflate(MakeupResources.Layout.view_trim, this, true);
        eraserButton = findViewById(MakeupResources.Id.btn_eraser);
        eraserButton.setOnClickListener(this);
        findViewById(MakeupResources.Id.btn_undo).setOnClickListener(this);
        findViewById(MakeupResources.Id.btn_redo).setOnClickListener(this);
        undoView = findViewById(MakeupResources.Id.view_undo);
        redoView = findViewById(MakeupResources.Id.view_redo);
        findViewById(MakeupResources.Id.btn_cancel).setOnClickListener(this);
        findViewById(MakeupResources.Id.btn_confirm).setOnClickListener(this);

        trimPaintContainer = (ViewGroup) findViewById(MakeupResources.Id.trim_paint_container);
        findViewById(MakeupResources.Id.btn_trim_paint1).setOnClickListener(this);
        findViewById(MakeupResources.Id.btn_trim_paint2).setOnClickListener(this);
        View view = findViewById(MakeupResources.Id.btn_trim_paint3);
        setTrimPaintSelected(view);
        view.setOnClickListener(this);
        findViewById(MakeupResources.Id.btn_trim_paint4).setOnClickListener(this);
        findViewById(MakeupResources.Id.btn_trim_paint5).setOnClickListener(this);

        zoomPreviewImage = (ImageView) findViewById(MakeupResources.Id.iv_zoom_preview);
        zoomPreviewContainer = findViewById(MakeupResources.Id.zoom_preview_container);
        zoomIndicator = findViewById(MakeupResources.Id.indicator_zoom_preview);

        findViewById(MakeupResources.Id.btn_help).setOnClickListener(this);

        undoView.setEnabled(false);
        redoView.setEnabled(false);

        //save the initial state so the zoom can be reset later
        dataManager = BeautyData.getInstance();
        pointHelper = new CoordTransform();
        imageLocation = imageView.getImageLocation();
        imageMatrix = imageView.getImageMatrix();
        // The mapping is refreshed from the current matrix so the center and scale read below
        // match the image as it is now.
        imageLocation.update(imageMatrix);
        pivotPoint = new float[2];
        // The center is copied into a separate array so that resetZoom has the center as it was
        // here, not whatever getCenter holds later.
        System.arraycopy(imageLocation.getCenter(), 0, pivotPoint, 0, 2);
        originalScale = imageLocation.getScale();

        // The zoom is deferred through this view's message queue so it runs after construction
        // finishes. Locations other than FACE or HAIR leave the zoom unchanged.
        post(new Runnable() {
            @Override
            public void run() {
                if (location == TrimPointView.TrimLocation.FACE)
                    adjustZoomForFace();
                else if (location == TrimPointView.TrimLocation.HAIR)
                    adjustZoomForHair();
            }
        });
    }

    /**
     * The presenter is not null-checked anywhere, so clicks made before this call would fail.
     */
    public void setPresenter(ViewController presenter) {
        this.presenter = presenter;
        this.presenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The eraser flips its own selected state and calls presenter.reset() in both directions.
        if (id == MakeupResources.Id.btn_eraser) {
            if (v.isSelected()) {
                v.setSelected(false);
            } else {
                v.setSelected(true);
            }
            presenter.reset();
        } else if (id == MakeupResources.Id.btn_undo) {
            // Undo only acts while its view is enabled, and afterwards both buttons are re-enabled
            // from canUndo and canRedo.
            if (undoView.isEnabled()) {
                presenter.undo();
                updateUndoRedo();
            }
        } else if (id == MakeupResources.Id.btn_redo) {
            if (redoView.isEnabled()) {
                presenter.redo();
                updateUndoRedo();
            }
        } else if (id == MakeupResources.Id.btn_cancel) {
            // The zoom is restored before the presenter finishes, so the image returns to the
            // scale and center captured in initView.
            resetZoom();
            presenter.cancel();
        } else if (id == MakeupResources.Id.btn_confirm) {
            resetZoom();
            presenter.confirm();
        } else if (id == MakeupResources.Id.btn_trim_paint1) {
            // Each of the five brush buttons pairs an indicator diameter in dp with the value
            // passed as the last argument. For example, paint3 uses 13 dp and 100 and is the one
            // selected in initView.
            setIndicatorSize(ScreenInfoUtil.dip2px(getContext(), 7));
            setTrimPaintSelected(v);
            presenter.actionChangeProgress(true, -2, -2, 60);
        } else if (id == MakeupResources.Id.btn_trim_paint2) {
            setIndicatorSize(ScreenInfoUtil.dip2px(getContext(), 10));
            setTrimPaintSelected(v);
            presenter.actionChangeProgress(true, -2, -2, 80);
        } else if (id == MakeupResources.Id.btn_trim_paint3) {
            setIndicatorSize(ScreenInfoUtil.dip2px(getContext(), 13));
            setTrimPaintSelected(v);
            presenter.actionChangeProgress(true, -2, -2, 100);
        } else if (id == MakeupResources.Id.btn_trim_paint4) {
            setIndicatorSize(ScreenInfoUtil.dip2px(getContext(), 17));
            setTrimPaintSelected(v);
            presenter.actionChangeProgress(true, -2, -2, 140);
        } else if (id == MakeupResources.Id.btn_trim_paint5) {
            setIndicatorSize(ScreenInfoUtil.dip2px(getContext(), 19));
            setTrimPaintSelected(v);
            presenter.actionChangeProgress(true, -2, -2, 160);
        } else if (id == MakeupResources.Id.btn_help) {
            showGestureHelp();
        }
    }

    private void showGestureHelp() {
        GestureHelpView gestureHelpView = new GestureHelpView(getContext());
        // A WigMakeupController presenter gets the drag help animation, and any other presenter
        // gets the smear hint.
        if (presenter instanceof WigMakeupController) {
            gestureHelpView.showGif(MakeupResources.Drawable.wig_drag_help, getResources().getString(MakeupResources.StringRes.makeup_help_drag_hint));
        } else {
            gestureHelpView.showGif(MakeupResources.Drawable.foundation_smear_hint, getResources().getString(MakeupResources.StringRes.makeup_help_smear_hint));
        }
        // The help overlay covers this whole view.
        addView(gestureHelpView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fadeIn(gestureHelpView);
    }

    private void fadeIn(View v) {
        // The alpha goes from 0 to 1 over 1000 ms, so the overlay starts out invisible.
        ObjectAnimator o = ObjectAnimator.ofFloat(v, "alpha", 0.0f, 1.0f);
        o.setDuration(1000);
        o.start();
    }

    private void setTrimPaintSelected(View current) {
        // This works like radio buttons: it clears every child of the brush container, then
        // selects the tapped view.
        for (int i = 0; i < trimPaintContainer.getChildCount(); i++) {
            View child = trimPaintContainer.getChildAt(i);
            child.setSelected(false);
        }
        current.setSelected(true);
    }

    public void setEraserVisible(boolean visible) {
        eraserButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The zoom indicator is resized to the chosen brush diameter so it shows the brush footprint
     * inside the preview.
     */
    private void setIndicatorSize(int size) {
        ViewGroup.LayoutParams params = zoomIndicator.getLayoutParams();
        params.width = size;
        params.height = size;
        zoomIndicator.setLayoutParams(params);
    }

    @Override
    public void onPointTouch(MotionEvent event, float x, float y, float zoomRatio) {
        // ACTION_DOWN is ignored, so the preview first appears on the first move. Each move
        // redraws it, and lifting or cancelling the touch hides it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // x and y are used as fractions of the bitmap's width and height, because
                // createZoomPreview multiplies them by the source size.
                Bitmap zoomPreview = createZoomPreview(imageView.getBitmap(), x, y, zoomRatio, zoomPreviewImage.getWidth());
                zoomPreviewImage.setImageBitmap(zoomPreview);
                if (zoomPreviewContainer.getVisibility() != View.VISIBLE)
                    zoomPreviewContainer.setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                zoomPreviewContainer.setVisibility(View.GONE);
                break;
        }
    }

    public void updateUndoRedo() {
        undoView.setEnabled(presenter.canUndo());
        redoView.setEnabled(presenter.canRedo());
    }

    private Bitmap createZoomPreview(Bitmap source, float x, float y, float zoomRatio, int size) {
        // The square bitmap, canvas and matrix are created on the first call and reused
        // afterwards, so the same bitmap object is returned and overwritten on every move. A size
        // of 0, when the preview image is not yet laid out, falls back to 100 dp.
        if (previewCanvas == null) {
            if (size == 0) {
                size = ScreenInfoUtil.dip2px(getContext(), 100);
            }
            previewBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            previewCanvas = new Canvas(previewBitmap);
            previewMatrix = new Matrix();
        }
        // Filling with white first keeps the previous frame from showing where the shifted source
        // does not cover the preview.
        previewCanvas.drawColor(0xffffffff);
        previewMatrix.setScale(zoomRatio, zoomRatio);
        // The point is placed at the preview's center. For example, with source width 1000, x 0.4,
        // zoom 2 and size 200: realX is 800 and transX is 100 − 800 = −700, so the point lands at
        // pixel 100.
        float realX = source.getWidth() * x * zoomRatio;
        float realY = source.getHeight() * y * zoomRatio;
        float transX = size / 2f - realX;
        float transY = size / 2f - realY;
        previewMatrix.postTranslate(transX, transY);
        previewCanvas.drawBitmap(source, previewMatrix, null);
        return previewBitmap;
    }

    private void adjustZoomForFace() {
        //compute the initial scale value
        imageLocation.update(imageMatrix);
        float initialScale = imageLocation.getScale();
        // faceLen is the on-screen horizontal span between landmarks 0 and 32, because the
        // bitmap-space distance is multiplied by the current scale.
        float faceLen = Math.abs(initialScale * (dataManager.getPoint(0)[0] - dataManager.getPoint(32)[0]));
        // The scale makes that span fill 85% of the view width. For example, width 1080 and
        // faceLen 400 give 2.295. If the span is zero, the division gives Infinity, which the cap
        // below replaces.
        float suitableScale = imageView.getWidth() * 0.85f / faceLen;
        // The cap keeps a 6% margin below the further zoom the view still allows. For example, if
        // getMaxScale returns 2.0, the cap is 1.88.
        float maxScale = getMaxScale() * 0.94f;
        if (suitableScale > maxScale) suitableScale = maxScale;

        //compute the final offset value with fixed anchor point
        float[] newPivotPoint = dataManager.getPoint(45);
        float[] mappedPoint = new float[2];
        // Landmark 45 is converted through the current mapping into a separate array. The offset
        // computed from it and the view center is then passed to zoomImage together with the
        // scale.
        pointHelper.mapFromView(newPivotPoint, mappedPoint, imageLocation);

        float[] newOrigin = new float[]{imageView.getWidth() * 0.5f, imageView.getHeight() * 0.5f};
        float[] offset = imageView.calculateScaleOffset(mappedPoint, newOrigin, suitableScale);

        imageView.zoomImage(suitableScale, suitableScale, offset[0], offset[1]);
    }

    private void adjustZoomForHair() {
        //compute the initial scale value
        imageLocation.update(imageMatrix);
        float initialScale = imageLocation.getScale();
        float faceLen = Math.abs(initialScale * (dataManager.getPoint(0)[0] - dataManager.getPoint(32)[0]));
        // At 70% of the width, the hair zoom is looser than the face zoom, so more of the
        // surrounding area stays visible.
        float suitableScale = imageView.getWidth() * 0.7f / faceLen;
        float maxScale = getMaxScale() * 0.94f;
        if (suitableScale > maxScale) suitableScale = maxScale;

        //compute the final offset value with fixed anchor point
        float[] newPivotPoint = MathUtil.midpoint(dataManager.getPoint(37), dataManager.getPoint(38));
        // The midpoint array is converted in place, so both the first offset pass and the second
        // use the converted point.
        pointHelper.mapFromView(newPivotPoint, newPivotPoint, imageLocation);
        float[] newOrigin = new float[]{imageView.getWidth() * 0.5f, imageView.getHeight() * 0.5f};
        float[] offset = imageView.calculateScaleOffset(newPivotPoint, newOrigin, suitableScale);
        // The trial scaling is applied to a copy, so imageMatrix is not touched while the edge
        // correction is measured.
        Matrix matrix = new Matrix(imageMatrix);
        matrix.postScale(suitableScale, suitableScale, offset[0], offset[1]);
        imageLocation.update(matrix);
        // The edge correction for the trial result moves the target origin, and the offset is then
        // recomputed so the zoom ends within the correction that calculateEdgeCorrection returns.
        float[] extraTrans = imageView.calculateEdgeCorrection(imageLocation);
        newOrigin[0] += extraTrans[0];
        newOrigin[1] += extraTrans[1];
        offset = imageView.calculateScaleOffset(newPivotPoint, newOrigin, suitableScale);

        // The trial update left imageLocation describing the hypothetical matrix, so it is set
        // back to the real matrix before zooming.
        imageLocation.update(imageMatrix);
        imageView.zoomImage(suitableScale, suitableScale, offset[0], offset[1]);
    }

    private float getMaxScale() {
        float maxScale = imageView.getMaxScale();
        // This returns the factor still allowed relative to the current scale. For example, base
        // scale 1, max 4 and current scale 2 give 1 × 4 / 2 = 2.
        return (imageLocation.getBaseScale() * maxScale / imageLocation.getScale());
    }

    private void resetZoom() {
        //compute the final offset value with fixed anchor point
        imageLocation.update(imageMatrix);
        float[] newPivotPoint = imageLocation.getCenter();
        float currentScale = imageLocation.getScale();
        // zoomImage takes a relative factor. For example, original scale 1.0 and current scale 2.5
        // give 0.4, which returns the image to its saved size while moving the current center back
        // to the saved pivot.
        float targetScale = originalScale / currentScale;
        float[] offset = imageView.calculateScaleOffset(newPivotPoint, pivotPoint, targetScale);
        imageView.zoomImage(targetScale, targetScale, offset[0], offset[1]);
    }
}
