/*
 * Runs the photo editing screen. It loads the picture named by the "Image_uri" extra into the
 * shared static BitmapHolder.originalBitmap and sizes an EditorMainView to a chosen canvas aspect
 * ratio inside the free screen area. It also drives the scale and position panels, hands the
 * bitmap to the adjust, crop and filter activities, and saves the composed result before opening
 * ShareActivity. applyLayout builds a fresh fit-and-place matrix, while applyCanvas rescales an
 * existing one. Both read screenWidth, screenHeight, imageWidth and imageHeight, so those fields
 * must be set first. Opening a panel snapshots the mask matrix into savedMatrix; close restores it
 * and OK keeps the edited one.
 */
package com.miribex.prettycamera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import beauty.prettycam.photoeditor.adjust.AdjustActivity;
import beauty.prettycam.photoeditor.filters.FiterAdjustActivity;
import beauty.prettycam.photoeditor.ucrop.CutEditActivity;
import beauty.prettycam.photoeditor.view.EditorMainView;
import beauty.prettycam.photoeditor.view.ViewEditorBottom;
import beauty.prettycam.photoeditor.view.ViewEditorPosition;
import beauty.prettycam.photoeditor.view.ViewEditorScale;

import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.prettycamera.presenter.Utils.viewSaveAdNative;
import com.miribex.prettycamera.utils.ToastUtils;

import org.obvivex.lib.bitmap.BitmapLoader;
import org.obvivex.lib.bitmap.output.save.BitmapSaver;
import org.obvivex.lib.bitmap.output.save.SaveDIR;
import org.obvivex.lib.bitmap.output.save.SaveDoneListener;
import org.obvivex.lib.bitmap.transfer.BitmapTransfer;
import org.obvivex.lib.util.ScreenInfoUtil;

import photo.beautycamera.selfie.prettycamera.R;

/**
 * Serves as the click listener for the top back and save buttons and for the panel close and OK
 * buttons.
 */
public class PhotoEditorActivity extends AppCompatActivity implements View.OnClickListener {
    private Uri imageUri;

    /**
     * Size of the current source bitmap, used for aspect ratios and fit scales; reset after a crop
     * result.
     */
    private int imageWidth, imageHeight;
    /**
     * screenHeight is the usable height: full height minus 130 dp normally, 143 dp while the scale
     * panel is open and 168 dp while the position panel is open.
     */
    private int screenWidth, screenHeight;

    EditorMainView mainView;
    ViewEditorBottom bottomBar;
    ViewEditorScale scaleView;
    ViewEditorPosition positionView;

    /**
     * When non-null, saving shows its progress window and sharing waits for its finish callback;
     * otherwise a loading overlay is shown and sharing starts as soon as the save completes.
     */
    private viewSaveAdNative saveAd;
    /**
     * Filled by onSaveDone and checked by openShare before it starts ShareActivity.
     */
    private Uri savedImageUri;
    private String savedImageName;
    private int savedImageWidth;
    /**
     * Set to false before each save; both paths that call openShare require it to be false.
     */
    private boolean isSaveFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window feature must be requested before setContentView, and initViews must follow it
        // because it looks up views in this layout.
        setContentView(R.layout.activity_photoeditor);

        initViews();

        imageUri = getIntent().getParcelableExtra("Image_uri");
        if (imageUri == null) {
            ToastUtils.showToast("sorry, can't find your image!");
            finish();
            return;
        }

        //load the image to bitmap
        try {
            // Each thrown exception retries with a smaller size argument, first 1280 and then 960;
            // if all three fail, any leftover bitmap is recycled and cleared so the check below
            // finishes the activity.
            BitmapHolder.originalBitmap = BitmapLoader.loadFromUri(this, imageUri, 1920);
        } catch (Exception e1) {
            try {
                BitmapHolder.originalBitmap = BitmapLoader.loadFromUri(this, imageUri, 1280);
            } catch (Exception e2) {
                try {
                    BitmapHolder.originalBitmap = BitmapLoader.loadFromUri(this, imageUri, 960);
                } catch (Exception e3) {
                    if (BitmapHolder.originalBitmap!=null && !BitmapHolder.originalBitmap.isRecycled()){
                        BitmapHolder.originalBitmap.recycle();
                    }
                    BitmapHolder.originalBitmap=null;
                }
            }
        }
        if (BitmapHolder.originalBitmap == null || BitmapHolder.originalBitmap.isRecycled()) {
            ToastUtils.showToast("sorry, can't find your image!");
            finish();
            return;
        }
        // mainViewWidth starts as the image width; it is replaced by the measured view width
        // before each applyCanvas call.
        imageWidth = mainViewWidth = BitmapHolder.originalBitmap.getWidth();
        imageHeight = BitmapHolder.originalBitmap.getHeight();
        mainView.setSrcBitmap(BitmapHolder.originalBitmap);

        // Example: on a 1080x1920 px screen at density 3, 130 dp is 390 px, so screenHeight is
        // 1530.
        screenWidth = ScreenInfoUtil.screenWidth(this);
        screenHeight = ScreenInfoUtil.screenHeight(this) - ScreenInfoUtil.dip2px(this, 130);

        // The view's initial types become the committed state that the panel close button returns
        // to.
        canvasType = mainView.getCanvasType();
        positionType = mainView.getPositionType();
        applyLayout(canvasType, positionType);
    }

    /**
     * Back key presses are consumed here and finish the activity; onBackPressed is left empty, so
     * this is the only back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
                default:return super.onKeyDown(keyCode, keyEvent);
        }
    }

    @Override
    public void onBackPressed(){
    }

    void initViews() {
        findViewById(R.id.iv_top_back).setOnClickListener(this);
        findViewById(R.id.iv_top_save).setOnClickListener(this);

        mainView = (EditorMainView) findViewById(R.id.main_view);

        // The bottom bar id comes from a library R class, not the app's own.
        bottomBar = (ViewEditorBottom) findViewById(meltavik.best.libfacestickercamera.R.id.bottom_bar);
        bottomBar.setOnEditorBottomItemClick(new ViewEditorBottom.OnItemClickListener() {
            @Override
            public void onItemClick(String name) {
                // Names other than these five are ignored.
                switch (name) {
                    case "scale":
                        showScaleMenu();
                        break;
                    case "position":
                        showPositionMenu();
                        break;
                    case "adjust":
                        openAdjust();
                        break;
                    case "crop":
                        openCrop();
                        break;
                    case "filter":
                        openFilter();
                        break;
                }
            }
        });

        // The function panel stays hidden until the scale or position menu opens it.
        functionBottom = (LinearLayout) findViewById(R.id.function_bottom);
        functionBottom.setVisibility(View.GONE);

        functionContent = (FrameLayout) findViewById(R.id.function_content);

        functionCloseButton = (ImageView) findViewById(R.id.function_close);
        functionCloseButton.setOnClickListener(this);

        functionOkButton = (ImageView) findViewById(R.id.function_ok);
        functionOkButton.setOnClickListener(this);

        functionTitle = (TextView) findViewById(R.id.function_title);

        saveContainer =(FrameLayout)findViewById(R.id.save_container);
    }


    /**
     * True when the image spans the canvas width and any slack is vertical; the position menu uses
     * it to offer top/bottom instead of left/right.
     */
    boolean isWidthFit = false;

    /**
     * Committed canvas and position types, restored when a panel is closed without OK.
     */
    EditorMainView.CanvasType canvasType;
    EditorMainView.PositionType positionType;

    /**
     * View width before a re-layout; applyCanvas divides the new width by it.
     */
    int mainViewWidth = 0;

    /**
     * Sizes the view to the largest box of the canvas ratio that fits screenWidth by screenHeight
     * and centres it with margins. It then fits the image into that box and places it according to
     * the position type, building a new matrix from scratch rather than keeping any user drag.
     */
    void applyLayout(EditorMainView.CanvasType type, EditorMainView.PositionType position) {
        mainView.setCanvasType(type);
        mainView.setPositionType(position);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainView.getLayoutParams();

        // NONE and unknown canvas types fall back to the image's own ratio, so the box matches the
        // picture.
        float imageRatio = imageWidth * 1.0f / imageHeight;
        float screenRatio = screenWidth * 1.0f / screenHeight;
        float canvasRatio;
        switch (type) {
            case NONE:
                canvasRatio = imageWidth * 1.0f / imageHeight;
                break;
            case Canvas11:
                canvasRatio = 1;
                break;
            case Canvas34:
                canvasRatio = 3.0f / 4;
                break;
            case Canvas43:
                canvasRatio = 4.0f / 3;
                break;
            case Canvas45:
                canvasRatio = 4.0f / 5;
                break;
            case Canvas169:
                canvasRatio = 16.0f / 9;
                break;
            case Canvas916:
                canvasRatio = 9.0f / 16;
                break;
            case Canvas21:
                canvasRatio = 2;
                break;
            case Canvas12:
                canvasRatio = 1.0f / 2;
                break;
            default:
                canvasRatio = imageWidth * 1.0f / imageHeight;
                break;
        }


        int w, h;

        // A canvas wider than the screen area fills the width, otherwise the height. Example with
        // a 1080x1530 area (ratio 0.706): Canvas916 (0.5625) gives h=1530, w=(int)860.6=860 and
        // leftMargin=(int)(110+0.5)=110. Canvas169 (1.778) gives w=1080, h=607 and
        // topMargin=(int)(461.5+0.5)=462.
        if (canvasRatio > screenRatio) {
            w = screenWidth;
            h = (int) (w / canvasRatio);
            layoutParams.width = w;
            layoutParams.height = h;
            layoutParams.topMargin = (int) ((screenHeight - h) / 2.0f + 0.5f);
            // The bottom margin covers the reserved strip below the usable area minus the space
            // already taken by the top margin.
            layoutParams.bottomMargin = (ScreenInfoUtil.screenHeight(this) - screenHeight) - layoutParams.topMargin;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
        } else {
            h = screenHeight;
            w = (int) (h * canvasRatio);
            layoutParams.width = w;
            layoutParams.height = h;
            layoutParams.leftMargin = (int) ((screenWidth - w) / 2.0f + 0.5f);
            layoutParams.rightMargin = layoutParams.leftMargin;
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = ScreenInfoUtil.screenHeight(this) - screenHeight;
        }

        float scale;
        // An image relatively wider than the canvas is fitted by width. Example: a 4000x3000 image
        // in a 1080x1080 box gives scale 0.27, so it is drawn at 1080x810.
        if (imageRatio >= canvasRatio) {
            scale = w * 1.0f / imageWidth;
            isWidthFit = true;
        } else {
            scale = h * 1.0f / imageHeight;
            isWidthFit = false;
        }

        // For a free canvas the box already matches the image, so the orientation decides instead:
        // landscape or square counts as width-fit.
        if (type == EditorMainView.CanvasType.NONE) {
            if (imageRatio >= 1.0f) isWidthFit = true;
            else isWidthFit = false;
        }

        // NONE keeps tx=ty=0 because the scaled image already fills a box of its own ratio.
        int tx = 0, ty = 0;
        switch (position) {
            case NONE: {
                mainView.setLayoutParams(layoutParams);
                mainView.resetMaskMatrix();
                break;
            }
            case SQUARE: {
                mainView.setLayoutParams(layoutParams);
                mainView.resetMaskMatrix();
                // Centres the image. For the 1080x810 example, ty=(int)(135+0.5)=135 and tx=0.
                tx = (int) ((w - imageWidth * scale) / 2.0f + 0.5f);
                ty = (int) ((h - imageHeight * scale) / 2.0f + 0.5f);
                break;
            }
            case FULL: {
                // Takes the larger of the two fit scales so the image covers the whole box and the
                // overflow is centred. Example: 4000x3000 in 1080x1080 gives s=0.36, a 1440x1080
                // image, and tx=(int)(-180+0.5)=-179, since the cast truncates toward zero.
                scale = w * 1.0f / imageWidth;
                float s = h * 1.0f / imageHeight;
                if (s >= scale) scale = s;
                mainView.setLayoutParams(layoutParams);
                mainView.resetMaskMatrix();
                tx = (int) ((w - imageWidth * scale) / 2.0f + 0.5f);
                ty = (int) ((h - imageHeight * scale) / 2.0f + 0.5f);
                break;
            }
            case LEFT: {
                mainView.setLayoutParams(layoutParams);
                mainView.resetMaskMatrix();
                tx = 0;
                ty = (int) ((h - imageHeight * scale) / 2.0f + 0.5f);
                break;
            }
            case RIGHT: {
                mainView.setLayoutParams(layoutParams);
                mainView.resetMaskMatrix();
                // Aligns the right edge by shifting by the full slack, with no rounding term.
                tx = (int) (w - imageWidth * scale);
                ty = (int) ((h - imageHeight * scale) / 2.0f + 0.5f);
                break;
            }
            case TOP: {
                mainView.setLayoutParams(layoutParams);
                mainView.resetMaskMatrix();
                tx = (int) ((w - imageWidth * scale) / 2.0f + 0.5f);
                ty = 0;
                break;
            }
            case BOTTOM: {
                mainView.setLayoutParams(layoutParams);
                mainView.resetMaskMatrix();
                tx = (int) ((w - imageWidth * scale) / 2.0f + 0.5f);
                ty = (int) (h - imageHeight * scale);
                break;
            }
        }

        // Starts from the identity matrix, so multiplying indexes 0 and 4 sets the X and Y scale,
        // and indexes 2 and 5 hold the X and Y translation.
        Matrix drawMatrix = new Matrix();
        float[] values = new float[9];
        drawMatrix.getValues(values);
        values[0] *= scale;
        values[4] *= scale;
        values[2] = tx;
        values[5] = ty;
        drawMatrix.setValues(values);
        mainView.setMaskMatrix(drawMatrix);

        mainView.setAllowDrag(true);
    }

    /**
     * Working copy of the view's mask matrix, replaced with a new Matrix whenever a panel opens or
     * OK is pressed.
     */
    private Matrix maskMatrix = new Matrix();
    /**
     * Resizes the view for a canvas type using the same box rules as applyLayout, but keeps the
     * caller's matrix instead of refitting. Unless keepMatrix is set, the matrix's scale and
     * translation are multiplied by the ratio of the new width to currentCanvasWidth, so a dragged
     * image keeps its relative place when the box changes size. The position type is left as it
     * is.
     */
    void applyCanvas(EditorMainView.CanvasType type, Matrix matrix, int currentCanvasWidth,  boolean keepMatrix) {
        mainView.setCanvasType(type);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainView.getLayoutParams();

        float imageRatio = imageWidth * 1.0f / imageHeight;
        float screenRatio = screenWidth * 1.0f / screenHeight;
        float canvasRatio;
        switch (type) {
            case NONE:
                canvasRatio = imageWidth * 1.0f / imageHeight;
                break;
            case Canvas11:
                canvasRatio = 1;
                break;
            case Canvas34:
                canvasRatio = 3.0f / 4;
                break;
            case Canvas43:
                canvasRatio = 4.0f / 3;
                break;
            case Canvas45:
                canvasRatio = 4.0f / 5;
                break;
            case Canvas169:
                canvasRatio = 16.0f / 9;
                break;
            case Canvas916:
                canvasRatio = 9.0f / 16;
                break;
            case Canvas21:
                canvasRatio = 2;
                break;
            case Canvas12:
                canvasRatio = 1.0f / 2;
                break;
            default:
                canvasRatio = imageWidth * 1.0f / imageHeight;
                break;
        }

        int w, h;

        if (canvasRatio > screenRatio) {
            w = screenWidth;
            h = (int) (w / canvasRatio);
            layoutParams.width = w;
            layoutParams.height = h;
            layoutParams.topMargin = (int) ((screenHeight - h) / 2.0f + 0.5f);
            layoutParams.bottomMargin = (ScreenInfoUtil.screenHeight(this) - screenHeight) - layoutParams.topMargin;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
        } else {
            h = screenHeight;
            w = (int) (h * canvasRatio);
            layoutParams.width = w;
            layoutParams.height = h;
            layoutParams.leftMargin = (int) ((screenWidth - w) / 2.0f + 0.5f);
            layoutParams.rightMargin = layoutParams.leftMargin;
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = ScreenInfoUtil.screenHeight(this) - screenHeight;
        }

        // Recomputes isWidthFit with the same rules as applyLayout so the position menu sees the
        // current canvas.
        if (imageRatio >= canvasRatio) {
            isWidthFit = true;
        } else {
            isWidthFit = false;
        }

        if (type == EditorMainView.CanvasType.NONE) {
            if (imageRatio >= 1.0f) isWidthFit = true;
            else isWidthFit = false;
        }

        // ratio of the new canvas width to the previous one, used to rescale the mask matrix
        float scale = w * 1.0f / currentCanvasWidth;

        mainView.setLayoutParams(layoutParams);
        mainView.resetMaskMatrix();

        // The caller passes the matrix object itself and it is modified in place, which is why
        // callers hand in a copy of the view's matrix.
        if (!keepMatrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            values[0] *= scale;
            values[4] *= scale;
            values[2] *= scale;//scale
            values[5] *= scale;//scale
            matrix.setValues(values);
        }
        mainView.setMaskMatrix(matrix);
        mainView.setAllowDrag(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.iv_top_save:
                // With the ad window, saving starts first and the share screen is opened from the
                // window's finish callback using the fields onSaveDone stored.
                if (saveAd!=null){
                    Bitmap bitmap = mainView.getResultImg();
                    saveImage(bitmap);
                    saveAd.showSaveWindow(new viewSaveAdNative.SaveProgressListener() {
                        @Override
                        public void onProgressChanged(int progress) {
                        }

                        @Override
                        public void onSaveFinished() {
                            // The overlay is shown and then hidden again right away, because
                            // isSaveFinished was just set to false. If onSaveDone has not stored
                            // its results yet, openShare finds null fields and finishes the
                            // activity.
                            findViewById(R.id.iv_top_save).setEnabled(true);
                            saveContainer.setEnabled(false);
                            isSaveFinished=false;
                            findViewById(R.id.ly_saveBtloadingview).setVisibility(View.VISIBLE);
                            findViewById(meltavik.best.libfacestickercamera.R.id.saveBtLoadingview).setVisibility(View.VISIBLE);
                            if (!isSaveFinished){
                                saveContainer.setEnabled(true);
                                findViewById(R.id.ly_saveBtloadingview).setVisibility(View.GONE);
                                findViewById(meltavik.best.libfacestickercamera.R.id.saveBtLoadingview).setVisibility(View.GONE);
                                openShare(savedImageUri,savedImageName,savedImageWidth);
                            }
                        }
                    });
                }else{
                    // Without the ad window, a loading overlay blocks the save container and
                    // onSaveDone opens the share screen.
                    saveContainer.setEnabled(false);
                    isSaveFinished=false;
                    findViewById(R.id.ly_saveBtloadingview).setVisibility(View.VISIBLE);
                    findViewById(meltavik.best.libfacestickercamera.R.id.saveBtLoadingview).setVisibility(View.VISIBLE);
                    Bitmap bitmap = mainView.getResultImg();
                    saveImage(bitmap);
                }
                break;
            // Discards the panel's changes by restoring the committed types and the savedMatrix
            // snapshot. hideFunctionPanel runs first so screenHeight is back to its pre-panel
            // value, the box returns to its earlier size, and the snapshot is applied unscaled.
            case R.id.function_close:
                hideFunctionPanel();
                mainView.setCanvasType(canvasType);
                mainView.setPositionType(positionType);
                mainViewWidth = mainView.getWidth();
                applyCanvas(canvasType, savedMatrix, mainViewWidth, true);
                break;
            // Commits the view's current types and a copy of its matrix, then rescales that copy
            // from the panel-sized box to the restored full-size box. hideFunctionPanel must run
            // first for the same reason as on close.
            case R.id.function_ok:
                hideFunctionPanel();
                canvasType = mainView.getCanvasType();
                positionType = mainView.getPositionType();
                float[] values = new float[9];
                mainView.getMaskMatrix().getValues(values);
                maskMatrix = new Matrix();
                maskMatrix.setValues(values);
                mainViewWidth = mainView.getWidth();
                applyCanvas(canvasType, maskMatrix, mainViewWidth, false);
                break;
        }
    }

    /**
     * A null or recycled result closes the editor. Otherwise the image is saved as PNG to the app
     * directory, with the app name stripped of spaces as the name argument.
     */
    void saveImage(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            finish();
            return;
        }
        BitmapSaver.save(getApplicationContext(), bitmap, SaveDIR.APPDIR, getString(meltavik.best.libfacestickercamera.R.string.app_name).replace(" ", ""), Bitmap.CompressFormat.PNG, new SaveDoneListener() {
            @Override
            public void onSaveDone(String path, final Uri uri) {
                // With the ad window, progress is only pushed to 100 here; sharing is left to the
                // window's finish callback.
                if (saveAd!=null){
                    saveAd.setProgressReal(100);
                }
                savedImageUri=uri;
                savedImageName=path;
                savedImageWidth=bitmap.getWidth();
                if (saveAd == null && !isSaveFinished){
                    saveContainer.setEnabled(true);
                    findViewById(R.id.ly_saveBtloadingview).setVisibility(View.GONE);
                    findViewById(meltavik.best.libfacestickercamera.R.id.saveBtLoadingview).setVisibility(View.GONE);
                    openShare(uri,path,bitmap.getWidth());
                }
            }

            // Re-enables saving and hides the overlays so the user can retry.
            @Override
            public void onSaveFailed(Exception e) {
                e.printStackTrace();
                saveContainer.setEnabled(true);
                findViewById(R.id.ly_saveBtloadingview).setVisibility(View.GONE);
                findViewById(meltavik.best.libfacestickercamera.R.id.saveBtLoadingview).setVisibility(View.GONE);
                ToastUtils.showToast(getString(R.string.save_failed));
            }
        });
    }

    /**
     * The guard tests the fields stored by onSaveDone rather than the arguments; if any is
     * missing, the editor finishes instead. Only the uri is sent, under "savedImageUri", and both
     * the flag and overridePendingTransition(0,0) suppress the transition animation.
     */
    private void openShare(Uri uri,String path,int imageWidth) {
        if (savedImageUri!=null && savedImageName!=null && savedImageWidth>0){
            Intent intent = new Intent(PhotoEditorActivity.this, ShareActivity.class);
            intent.putExtra("savedImageUri",uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            overridePendingTransition(0,0);
        }else{
            finish();
        }
    }

    protected FrameLayout functionContent;
    protected ImageView functionCloseButton;
    protected TextView functionTitle;
    protected ImageView functionOkButton;
    protected LinearLayout functionBottom;
    FrameLayout saveContainer;

    /**
     * Snapshot of the mask matrix taken when a panel opens, reapplied unchanged if the panel is
     * closed.
     */
    private Matrix savedMatrix = new Matrix();
    /**
     * Returns at once if the panel is already open, since hideFunctionPanel nulls scaleView.
     * screenHeight is shrunk before applyCanvas so the current canvas is re-fitted into the
     * smaller area with its matrix rescaled.
     */
    protected void showScaleMenu() {
        if (scaleView != null) {
            return;
        }
        findViewById(R.id.iv_top_back).setVisibility(View.GONE);
        findViewById(R.id.iv_top_save).setVisibility(View.GONE);

        screenHeight = ScreenInfoUtil.screenHeight(this) - ScreenInfoUtil.dip2px(this, 143);
        scaleView = new ViewEditorScale(this);
        canvasType = mainView.getCanvasType();
        float[] values = new float[9];
        mainView.getMaskMatrix().getValues(values);
        maskMatrix = new Matrix();
        maskMatrix.setValues(values);
        // savedMatrix and maskMatrix receive separate copies because applyCanvas modifies
        // maskMatrix in place.
        savedMatrix.setValues(values);
        mainViewWidth = mainView.getWidth();
        applyCanvas(canvasType, maskMatrix, mainViewWidth, false);
        scaleView.setSelectType(canvasType);
        scaleView.setOnScaleItemClick(new ViewEditorScale.OnScaleItemClickListener() {
            @Override
            public void onCanvasTypeSelected(EditorMainView.CanvasType type) {
                scaleView.setSelectType(type);
                // Each choice re-lays out from scratch: a free canvas uses position NONE, and any
                // fixed ratio centres the image (SQUARE).
                if (type == EditorMainView.CanvasType.NONE) {
                    applyLayout(type, EditorMainView.PositionType.NONE);
                } else {
                    applyLayout(type, EditorMainView.PositionType.SQUARE);
                }
            }
        });

        functionBottom.setVisibility(View.VISIBLE);
        functionContent.addView(scaleView);
        functionTitle.setText(R.string.editor_bottom_scale);
    }

    /**
     * Returns at once if already open. It uses the isWidthFit left by the last layout to choose
     * between top/bottom and left/right labels, and shows a free canvas as position NONE.
     */
    protected void showPositionMenu() {
        if (positionView != null) {
            return;
        }
        findViewById(R.id.iv_top_back).setVisibility(View.GONE);
        findViewById(R.id.iv_top_save).setVisibility(View.GONE);

        screenHeight = ScreenInfoUtil.screenHeight(this) - ScreenInfoUtil.dip2px(this, 168);
        positionView = new ViewEditorPosition(this);
        if (isWidthFit) {
            positionView.setTopBottom();
        } else {
            positionView.setLeftRight();
        }
        canvasType = mainView.getCanvasType();
        positionType = mainView.getPositionType();
        if (canvasType == EditorMainView.CanvasType.NONE) {
            positionType = EditorMainView.PositionType.NONE;
        }
        float[] values = new float[9];
        mainView.getMaskMatrix().getValues(values);
        maskMatrix = new Matrix();
        maskMatrix.setValues(values);
        savedMatrix.setValues(values);
        mainViewWidth = mainView.getWidth();
        applyCanvas(canvasType, maskMatrix, mainViewWidth, false);
        positionView.setSelectedPosition(positionType);
        positionView.setOnEditorBottomItemClick(new ViewEditorPosition.OnPositionClickListener() {
            @Override
            public void onPositionSelected(EditorMainView.PositionType newPositionType) {
                // Chooses the canvas for a position: the view's current type, else the committed
                // type, else Canvas11. So picking a position on a free-ratio image switches it to
                // a square canvas, except for NONE, which restores the free canvas.
                EditorMainView.CanvasType newCanvasType = mainView.getCanvasType();
                if (newCanvasType == EditorMainView.CanvasType.NONE)
                    newCanvasType = canvasType;
                if (newCanvasType == EditorMainView.CanvasType.NONE)
                    newCanvasType = EditorMainView.CanvasType.Canvas11;
                switch (newPositionType) {
                    case NONE: {
                        applyLayout(EditorMainView.CanvasType.NONE, EditorMainView.PositionType.NONE);
                        positionView.setSelectedPosition(EditorMainView.PositionType.NONE);
                        break;
                    }
                    case SQUARE: {
                        applyLayout(newCanvasType, EditorMainView.PositionType.SQUARE);
                        positionView.setSelectedPosition(EditorMainView.PositionType.SQUARE);
                        break;
                    }
                    case FULL: {
                        applyLayout(newCanvasType, EditorMainView.PositionType.FULL);
                        positionView.setSelectedPosition(EditorMainView.PositionType.FULL);
                        break;
                    }
                    case LEFT: {
                        // isWidthFit here still holds the value from the previous layout. When the
                        // image spans the width, only vertical slack exists, so the left and right
                        // buttons map to TOP and BOTTOM.
                        if (isWidthFit)
                            applyLayout(newCanvasType, EditorMainView.PositionType.TOP);
                        else
                            applyLayout(newCanvasType, EditorMainView.PositionType.LEFT);
                        positionView.setSelectedPosition(EditorMainView.PositionType.LEFT);
                        break;
                    }
                    case RIGHT: {
                        if (isWidthFit)
                            applyLayout(newCanvasType, EditorMainView.PositionType.BOTTOM);
                        else
                            applyLayout(newCanvasType, EditorMainView.PositionType.RIGHT);
                        positionView.setSelectedPosition(EditorMainView.PositionType.RIGHT);
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        functionBottom.setVisibility(View.VISIBLE);
        functionContent.addView(positionView);
        functionTitle.setText(R.string.editor_bottom_position);
    }

    /**
     * The bitmap is handed over through the static BitmapTransfer.srcBitmap, and the result comes
     * back in BitmapTransfer.resultBitmap under request code 17.
     */
    protected void openAdjust() {
        BitmapTransfer.srcBitmap = BitmapHolder.originalBitmap;
        Intent intent = new Intent(this, AdjustActivity.class);
        intent.putExtra("OnSrcBitmapEdit", true);
        startActivityForResult(intent, 17);
    }

    /**
     * Writes the bitmap to a temp file, then starts the crop screen with its uri under
     * "Image_uri", read/write grants and request code 16. Save failures and exceptions are
     * ignored, so nothing opens.
     */
    protected void openCrop() {
        try {
            BitmapSaver.saveTempImage(this, BitmapHolder.originalBitmap, new SaveDoneListener() {
                @Override
                public void onSaveDone(String path, Uri uri) {
                    Intent intent = new Intent(PhotoEditorActivity.this, CutEditActivity.class);
                    intent.putExtra("Image_uri", uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(intent, 16);
                }

                @Override
                public void onSaveFailed(Exception e) {
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Same hand-off as openAdjust, returned under request code 18.
     */
    protected void openFilter() {
        BitmapTransfer.srcBitmap = BitmapHolder.originalBitmap;
        Intent intent = new Intent(this, FiterAdjustActivity.class);
        intent.putExtra("OnSrcBitmapEdit", true);
        startActivityForResult(intent, 18);
    }

    /**
     * Nulling the panel views lets showScaleMenu and showPositionMenu open again. Restoring the
     * 130 dp height must come before any applyCanvas call that re-fits to full size.
     */
    void hideFunctionPanel() {
        findViewById(R.id.iv_top_back).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_top_save).setVisibility(View.VISIBLE);
        functionBottom.setVisibility(View.GONE);
        functionContent.removeAllViews();
        if (scaleView != null) {
            scaleView = null;
        }
        if (positionView != null) {
            positionView = null;
        }
        screenHeight = ScreenInfoUtil.screenHeight(this) - ScreenInfoUtil.dip2px(this, 130);
    }

    /**
     * Request 16 is crop, 17 is adjust and 18 is filter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results leave the image untouched.
        if (resultCode == RESULT_OK) {
            Bitmap bmp = null;
            switch (requestCode) {
                case 16:
                    try {
                        // Decodes the file named by the "result_path" uri, updates the image size
                        // and re-lays out with the committed types. Any throwable is swallowed and
                        // the current image is kept.
                        Uri uri = data.getParcelableExtra("result_path");
                        bmp = BitmapFactory.decodeFile(uri.getPath());
                        if (bmp == null || bmp.isRecycled()) {
                            Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
                            break;
                        }

                        BitmapHolder.originalBitmap = bmp;
                        mainView.setSrcBitmap(BitmapHolder.originalBitmap);

                        imageWidth = BitmapHolder.originalBitmap.getWidth();
                        imageHeight = BitmapHolder.originalBitmap.getHeight();
                        applyLayout(canvasType, positionType);
                    } catch (Throwable t) {

                    }
                    break;
                case 17:
                    // Replaces the shared bitmap and recycles the old one unless the activity
                    // returned the same object. A null result returns early without calling super.
                    bmp = BitmapTransfer.resultBitmap;
                    if(bmp==null){
                        return;
                    }
                    if (BitmapHolder.originalBitmap!=null && !BitmapHolder.originalBitmap.isRecycled()){
                        if (BitmapHolder.originalBitmap != bmp) {
                            BitmapHolder.originalBitmap.recycle();
                            BitmapHolder.originalBitmap = null;
                        }
                    }
                    BitmapHolder.originalBitmap=bmp;
                    mainView.setSrcBitmap(BitmapHolder.originalBitmap);
                    break;
                case 18:
                    // Same replacement as the adjust result, for the filter screen.
                    bmp = BitmapTransfer.resultBitmap;
                    if(bmp==null){
                        return;
                    }
                    if (BitmapHolder.originalBitmap!=null && !BitmapHolder.originalBitmap.isRecycled()){
                        if (BitmapHolder.originalBitmap != bmp) {
                            BitmapHolder.originalBitmap.recycle();
                            BitmapHolder.originalBitmap = null;
                        }
                    }
                    BitmapHolder.originalBitmap=bmp;
                    mainView.setSrcBitmap(BitmapHolder.originalBitmap);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
