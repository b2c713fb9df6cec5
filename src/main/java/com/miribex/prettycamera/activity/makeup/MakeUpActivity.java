/*
 * Loads a photo into the shared static BitmapHolder fields, either from the bitmap the beauty
 * screen left in MaskBitmaps or by decoding the "Image_uri" extra, then detects faces in the
 * background. Once a face is found, a retouch process runs, and FairAction starts only after both
 * of its bitmaps have arrived. Each bottom-bar button opens one editing panel: a view plus a
 * controller, an optional pre-render of the earlier filters into the renderer, and a replay of the
 * stored selection on the first open. The trim button swaps the bottom area for a point or smear
 * adjustment view until the trim callbacks reset it. Saving writes the edited bitmap as a PNG and
 * opens the share screen, and every exit route resets the shared static holders.
 */
package com.miribex.prettycamera.activity.makeup;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import meltavik.best.libfacestickercamera.R;

import com.miribex.libbeautycommon.callback.BitmapListener;
import com.miribex.libbeautycommon.callback.action.ProgressListener;
import com.miribex.libbeautycommon.callback.action.SelectListener;
import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.data.FeatureToggles;
import com.miribex.libbeautycommon.data.MaskBitmaps;
import com.miribex.libbeautycommon.face.FaceDetector;
import com.miribex.libbeautycommon.face.FaceInfo;
import com.miribex.libbeautycommon.facebeauty.FaceRetouchProcessor;
import com.miribex.libbeautycommon.filter.FilterChain;
import com.miribex.libbeautycommon.listener.Lifecycle;
import com.miribex.libbeautycommon.listener.ViewController;
import com.miribex.libbeautycommon.render.FilterRenderer;
import com.miribex.libbeautycommon.render.gpu.ImageRenderer;
import com.miribex.libbeautycommon.sticker.StickerItem;
import com.miribex.libbeautycommon.view.AbsBottomBarView;
import com.miribex.libbeautycommon.view.BeautyPointView;
import com.miribex.libbeautycommon.view.BeautyStickerView;
import com.miribex.libbeautycommon.view.BlushView;
import com.miribex.libmakeup.brow.BlushEffect;
import com.miribex.libmakeup.brow.BrowFilter;
import com.miribex.libmakeup.brow.EyeContactFilter;
import com.miribex.libmakeup.brow.EyeLidFilter;
import com.miribex.libmakeup.brow.EyeShadowFilter;
import com.miribex.libmakeup.brow.EyelashFilter;
import com.miribex.libmakeup.brow.EyelineMakeupFilter;
import com.miribex.libmakeup.brow.FaceRatioFilter;
import com.miribex.libmakeup.brow.FoundationFilter;
import com.miribex.libmakeup.brow.GlossReductionEffect;
import com.miribex.libmakeup.brow.HairColorEffect;
import com.miribex.libmakeup.brow.LipstickFilter;
import com.miribex.libmakeup.brow.MakeupFilterGroup;
import com.miribex.libmakeup.brow.MixFilter;
import com.miribex.libmakeup.brow.StereoFaceFilter;
import com.miribex.libmakeup.brow.UnderEyeFilter;
import com.miribex.libmakeup.control.BlushController;
import com.miribex.libmakeup.control.BrowMakeupController;
import com.miribex.libmakeup.control.EarringController;
import com.miribex.libmakeup.control.EffectMakeupController;
import com.miribex.libmakeup.control.EyeContactMakeupController;
import com.miribex.libmakeup.control.EyelashMakeupController;
import com.miribex.libmakeup.control.EyelidMakeupController;
import com.miribex.libmakeup.control.EyelineMakeupController;
import com.miribex.libmakeup.control.EyeshadowMakeupController;
import com.miribex.libmakeup.control.EyewearController;
import com.miribex.libmakeup.control.FairAction;
import com.miribex.libmakeup.control.FoundationAction;
import com.miribex.libmakeup.control.HatController;
import com.miribex.libmakeup.control.LipstickAction;
import com.miribex.libmakeup.control.MakeupPresenter;
import com.miribex.libmakeup.control.NecklaceAction;
import com.miribex.libmakeup.control.SkinToneController;
import com.miribex.libmakeup.control.SmearMakeupController;
import com.miribex.libmakeup.control.StereoFaceAction;
import com.miribex.libmakeup.control.TeethWhitenController;
import com.miribex.libmakeup.control.ThemeMakeupController;
import com.miribex.libmakeup.control.ContourMakeupController;
import com.miribex.libmakeup.control.WigMakeupController;
import com.miribex.libmakeup.material.EarringThumbProvider;
import com.miribex.libmakeup.material.EyewearThumbSource;
import com.miribex.libmakeup.material.HatThumbProvider;
import com.miribex.libmakeup.material.NecklaceThumbProvider;
import com.miribex.libmakeup.data.BrowOriData;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.data.ModelFacePoints;
import com.miribex.libmakeup.helper.LaunchHintHelper;
import com.miribex.libmakeup.helper.ModelColorLoader;
import com.miribex.libmakeup.helper.SkinColorAnalyzer;
import com.miribex.libmakeup.helper.WigBitmapCache;
import com.miribex.libmakeup.transform.StickerManager;
import com.miribex.libmakeup.view.ChangeBlushView;
import com.miribex.libmakeup.view.ChangeBrowView;
import com.miribex.libmakeup.view.ChangeEyeContactView;
import com.miribex.libmakeup.view.ChangeEyeLashView;
import com.miribex.libmakeup.view.ChangeEyeLidView;
import com.miribex.libmakeup.view.ChangeEyeLineView;
import com.miribex.libmakeup.view.ChangeEyeShadowView;
import com.miribex.libmakeup.view.ChangeHairColorView;
import com.miribex.libmakeup.view.ChangeProgressView;
import com.miribex.libmakeup.view.ChangeThemeView;
import com.miribex.libmakeup.view.ChangeWigView;
import com.miribex.libmakeup.view.MakeUpBottomBarView;
import com.miribex.libmakeup.view.MessageHintView;
import com.miribex.libmakeup.view.SelectStickerView;
import com.miribex.libmakeup.view.SmearFoundationView;
import com.miribex.libmakeup.view.SmearLipstickView;
import com.miribex.libmakeup.view.StereoFaceView;
import com.miribex.libmakeup.view.TrimPointView;
import com.miribex.libmakeup.view.TrimSmearView;
import com.miribex.prettycamera.activity.MainActivity;
import com.miribex.prettycamera.activity.ShareActivity;
import com.miribex.prettycamera.activity.beauty.BeautyActivity;
import com.miribex.prettycamera.presenter.Utils.viewSaveAdNative;
import com.miribex.prettycamera.utils.DialogUtil;
import com.miribex.prettycamera.utils.ToastUtils;
import com.miribex.prettycamera.view.LoadingView;

import java.io.File;

import org.obvivex.lib.bitmap.BitmapLoader;
import org.obvivex.lib.bitmap.output.save.BitmapSaver;
import org.obvivex.lib.bitmap.output.save.SaveDoneListener;
import org.obvivex.lib.bitmap.output.save.SaveDIR;
import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class MakeUpActivity extends AppCompatActivity implements View.OnClickListener, ImageRenderer.RenderListener,
        AbsBottomBarView.OnBottomBarListener, BlushView {
    /**
     * Set to true when the loading dialog is posted after detection starts, and cleared by
     * hideLoading only when that dialog is actually dismissed.
     */
    public static boolean isImageLoaded = false;
    /**
     * Assigned in setupEditor only after a usable bitmap exists, and cleared again by
     * openBeautyScreen and releaseResources, so it is non-null only while this screen owns the
     * shared editing state.
     */
    public static MakeUpActivity currentInstance = null;

    /**
     * Created at the end of setupEditor. When it is present, saveImage saves through its window
     * and the share screen is opened from that window's finish callback rather than from the save
     * callback.
     */
    private viewSaveAdNative saveAdView;

    private AlertDialog exitDialog;
    private Dialog saveDialog;
    /**
     * savedUri, savedPath and savedWidth are filled together by onSaveDone, and shareSavedImage
     * does nothing until all three are set with a width above zero.
     */
    private Uri savedUri;
    private String savedPath;
    private int savedWidth = 0;

    private BeautyStickerView beautyView;
    private ImageRenderer imageRenderer;
    private MakeUpBottomBarView bottomBar;

    private View btnTrim;
    private View topBtnContainer;

    private FrameLayout hintFrame;
    private ViewGroup hintContainer;

    /**
     * Reset to false when each save starts and set to true in onSaveDone.
     */
    private boolean isSaved = false;
    /**
     * Read only by the no-face dialog's confirm button, where, together with isNoFaceConfirmed, it
     * chooses between the two routes back to the main screen.
     */
    private boolean canSkipNoFace = false;
    private Uri imageUri;

    private Dialog loadingDialog;
    private ImageView noFaceIcon;
    private View makeupTabContainer;
    private ImageView beautyTabIcon, makeupTabIcon;
    private TextView beautyTabText, makeupTabText;
    private View beautyTabContainer;
    private ViewGroup makeupViewContainer, trimViewContainer;
    private View bottomBarContainer;
    /**
     * The BeautyData singleton, holding the landmarks of the first detected face. The fair, brow
     * and lipstick controllers receive it, so those steps depend on detection having succeeded.
     */
    private BeautyData faceData;
    /**
     * Filled asynchronously by ModelColorLoader and handed to TrimPointView. It can still be null
     * if the loader has not reported by the time a trim point view opens.
     */
    private ModelFacePoints facePoints;
    private boolean isNoFaceConfirmed;
    /**
     * Checked before the share screen opens. Both save paths and the save window's finish callback
     * set it to false.
     */
    private boolean saveAdPending = false;
    /**
     * Expected values are "beauty", "choosepic" and "camera". Any other value takes the final
     * branch of onCreate, which clears the photo.
     */
    String jumpFrom;

    //save original filter params
    int deGlossProgress;
    /**
     * Each panel copies its live MakeupStatus value into one of these fields when it opens. Cancel
     * compares the copy with the live static and, only if they differ, writes the copy back and
     * reapplies it through the panel's controller.
     */
    int noseShadowProgress;
    int removePouchProgress;
    int whiteToothProgress;

    /**
     * The sticker panels keep a selected position and a progress separately, and on cancel each
     * half is restored on its own.
     */
    int eyewearPosition;
    int eyewearProgress;
    int hatPosition;
    int hatProgress;
    int necklacePosition;
    int necklaceProgress;
    int earringPosition;
    int earringProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature is requested before setContentView, as Android requires, and the
        // fullscreen flags hide the status bar for the editor.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Drops wig bitmaps cached by an earlier editing session before this one begins.
        WigBitmapCache.clearCache();
        this.setContentView(R.layout.activity_make_up);

        if (getIntent() == null) {
            finish();
        }
        jumpFrom = getIntent().getStringExtra("jumpfrom");
        // The beauty screen hands its result over through MaskBitmaps, so nothing is decoded here.
        // A missing mask falls back to the outline bitmap, and whichever one is present becomes
        // the original photo.
        if (jumpFrom.equals("beauty")) {
            if (MaskBitmaps.maskBitmap == null)
                MaskBitmaps.maskBitmap = MaskBitmaps.outlineBitmap;
            BitmapHolder.originalBitmap = MaskBitmaps.maskBitmap;
            setupEditor();
        } else if (jumpFrom.equals("choosepic")) {
            // The photo picker route requires a Uri extra; without one the user gets a toast and
            // the activity finishes before any view is bound.
            imageUri = getIntent().getParcelableExtra("Image_uri");
            if (imageUri == null) {
                hideLoading();
                ToastUtils.showToast("sorry, can't find your image!");
                finish();
                return;
            }

            // Decoding is first tried with a size argument of 1080 and, on any exception, retried
            // with 720. If both attempts throw, the holder is recycled and set to null, so
            // setupEditor then shows the no-face dialog instead of the editor.
            try {
                BitmapHolder.originalBitmap = BitmapLoader.loadFromUri(MakeUpActivity.this, imageUri, 1080);
            } catch (Exception e) {
                try {
                    BitmapHolder.originalBitmap = BitmapLoader.loadFromUri(MakeUpActivity.this, imageUri, 720);
                } catch (Exception e1) {
                    if (BitmapHolder.originalBitmap != null && !BitmapHolder.originalBitmap.isRecycled())
                        BitmapHolder.originalBitmap.recycle();
                    BitmapHolder.originalBitmap = null;
                }
            }
            setupEditor();
        } else if (jumpFrom.equals("camera")) {
            // The camera route loads its Uri exactly as the photo-picker route does, including the
            // 1080-then-720 retry and the null fallback.
            imageUri = getIntent().getParcelableExtra("Image_uri");
            if (imageUri == null) {
                hideLoading();
                ToastUtils.showToast("sorry, can't find your image!");
                finish();
                return;
            }
            try {
                BitmapHolder.originalBitmap = BitmapLoader.loadFromUri(MakeUpActivity.this, imageUri, 1080);
            } catch (Exception e) {
                try {
                    BitmapHolder.originalBitmap = BitmapLoader.loadFromUri(MakeUpActivity.this, imageUri, 720);
                } catch (Exception e1) {
                    if (BitmapHolder.originalBitmap != null && !BitmapHolder.originalBitmap.isRecycled())
                        BitmapHolder.originalBitmap.recycle();
                    BitmapHolder.originalBitmap = null;
                }
            }
            setupEditor();
        } else {
            // For an unknown origin the holder is emptied on purpose, so setupEditor always ends
            // in the no-face dialog.
            if (BitmapHolder.originalBitmap != null && !BitmapHolder.originalBitmap.isRecycled())
                BitmapHolder.originalBitmap.recycle();
            BitmapHolder.originalBitmap = null;
            setupEditor();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to onBackPressed here and the event is consumed, so the default
        // back handling is not run twice for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setupEditor() {
        // A null or recycled original stops setup before any view is bound or detection starts;
        // the no-face dialog is then the only route out.
        if (BitmapHolder.originalBitmap == null || BitmapHolder.originalBitmap.isRecycled()) {
            showNoFaceDialog();
            return;
        }
        currentInstance = this;
        // The mask initially refers to the same bitmap object as the original, and the cached
        // width and height size the renderer's output bitmap in bindViews.
        BitmapHolder.maskBitmap = BitmapHolder.originalBitmap;
        BitmapHolder.width = BitmapHolder.originalBitmap.getWidth();
        BitmapHolder.height = BitmapHolder.originalBitmap.getHeight();
        // Views must be bound before detection starts, because the detection callback touches
        // noFaceIcon, beautyTabContainer and bottomBar.
        bindViews();
        detectFaces();
        initSaveAd();
    }

    private void detectFaces() {
        FaceDetector faceDetector = new FaceDetector();
        Context context = getApplicationContext();
        faceDetector.detectFacesAsync(context, BitmapHolder.originalBitmap, new FaceDetector.DetectCallback() {
            @Override
            public void onResult(FaceInfo[] faceInfos) {
                // With no face, the beauty tab loses its click listener and the no-face icon is
                // shown. The bottom bar keeps the disabled state that bindViews gave it, so no
                // panel can be opened.
                if (faceInfos == null || faceInfos.length <= 0) {
                    showNoFaceDialog();
                    noFaceIcon.setVisibility(View.VISIBLE);
                    beautyTabContainer.setOnClickListener(null);
                    hideLoading();
                    return;
                }
                faceData = BeautyData.getInstance();
                // Only the landmarks of the first face in the array are used, even when several
                // faces are detected.
                faceData.setLandmarks(faceInfos[0].faceData.getLandmarks());

                // Sampling runs independently of the retouch below, and facePoints stays null
                // until this listener fires.
                new ModelColorLoader(getApplicationContext()).start(new ModelColorLoader.OnColorListener() {
                    @Override
                    public void onColorSampled(float[] colorPtr) {
                        facePoints = new ModelFacePoints();
                        facePoints.setPoints(colorPtr);
                    }
                });

                // The retouch reports three bitmaps. The processed face feeds the hair color
                // panel, and the other two are stored separately. Whichever of onBitmapSaved and
                // onBitmapLoaded arrives second finds both holders non-null and starts
                // runBeautyTask, so the arrival order does not matter.
                FaceRetouchProcessor.create(getApplicationContext(),
                        BitmapHolder.originalBitmap,
                        faceData,
                        new BitmapListener() {
                            @Override
                            public void onBitmapProcessed(Bitmap bitmap) {
                                BitmapHolder.faceBitmap = bitmap;
                            }

                            @Override
                            public void onBitmapSaved(Bitmap bitmap) {
                                BitmapHolder.backgroundBitmap = bitmap;
                                if (BitmapHolder.resultBitmap != null && BitmapHolder.backgroundBitmap != null)
                                    runBeautyTask();
                            }

                            @Override
                            public void onBitmapLoaded(Bitmap bitmap) {
                                // A null loaded bitmap is treated like a missing face: the loading
                                // dialog closes and the no-face dialog appears.
                                if (bitmap == null) {
                                    hideLoading();
                                    showNoFaceDialog();
                                } else {
                                    BitmapHolder.resultBitmap = bitmap;
                                    if (BitmapHolder.resultBitmap != null && BitmapHolder.backgroundBitmap != null)
                                        runBeautyTask();
                                }
                            }
                        }).process();

                // Panels become clickable as soon as a face is found, before the retouch callbacks
                // arrive; only the hair color panel checks that the retouch output exists.
                bottomBar.setBottomBarClickEnabled(true);
                // Estimate the skin tone level once from the original photo
                if (MakeupStatus.SkinColorLevel == -1) {
                    // A value of -1 means the level has not yet been computed. It is derived from
                    // the colors sampled between the four landmark points passed, then classified
                    // by brightness and kept in MakeupStatus for later panels.
                    if (BitmapHolder.originalBitmap != null && !BitmapHolder.originalBitmap.isRecycled()) {
                        int[] skinRGB = SkinColorAnalyzer.sampleColorBetweenPoints(BitmapHolder.originalBitmap,
                                faceData.getPoint(6), faceData.getPoint(80),
                                faceData.getPoint(26), faceData.getPoint(81));
                        MakeupStatus.SkinColorLevel = SkinColorAnalyzer.classifyBrightness(skinRGB);
                    }
                }
            }
        });
        // The loading dialog is posted rather than shown directly, so it appears on a later pass
        // of the main looper, after the current call chain such as onCreate has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                isImageLoaded = true;
                showLoading();
            }
        });
    }

    private void runBeautyTask() {
        // This activity serves as both the context and the view callback of the fair step, so its
        // results come back through renderFilter, showBitmap and the other overrides below.
        new FairAction(this, this, faceData).start();
    }

    private void bindViews() {
        beautyTabContainer = findViewById(R.id.fl_beauty_tab_container);
        beautyTabContainer.setOnClickListener(this);
        makeupTabContainer = findViewById(R.id.fl_makeup_tab_container);
        makeupTabContainer.setOnClickListener(this);
        beautyTabText = (TextView) findViewById(R.id.tv_beauty_tab);
        makeupTabText = (TextView) findViewById(R.id.tv_makeup_tab);
        beautyTabIcon = (ImageView) findViewById(R.id.beauty_tab_icon);
        makeupTabIcon = (ImageView) findViewById(R.id.makeup_tab_icon);
        noFaceIcon = (ImageView) findViewById(R.id.iv_no_face);
        noFaceIcon.setVisibility(View.GONE);
        hintFrame = (FrameLayout) findViewById(R.id.hint_container);
        beautyView = (BeautyStickerView) findViewById(R.id.beauty_view_group);
        beautyView.setAllowSinglePointerMove(true);
        // Until the first render finishes, the view shows the untouched original.
        beautyView.setBitmap(BitmapHolder.originalBitmap);

        // The renderer reads from the original and draws into this blank bitmap of the same size.
        // Its progress is reported through onRenderStart and onRenderFinished.
        Bitmap resultBitmap = Bitmap.createBitmap(BitmapHolder.width, BitmapHolder.height, Bitmap.Config.ARGB_8888);
        imageRenderer = new ImageRenderer(BitmapHolder.originalBitmap, resultBitmap);
        imageRenderer.setRenderListener(this);

        topBtnContainer = findViewById(R.id.top_btn_container);
        makeupViewContainer = (ViewGroup) findViewById(R.id.bottom_makeup_view_container);
        trimViewContainer = (ViewGroup) findViewById(R.id.bottom_trim_view_container);
        btnTrim = findViewById(R.id.btn_trim);
        ImageView onSeeOriBtn = (ImageView) findViewById(R.id.btn_contrast);
        // Holding the compare button shows the original without stickers, and releasing it or
        // having the gesture cancelled puts back whatever was displayed before. Returning true
        // consumes ACTION_DOWN, which is what lets the matching ACTION_UP reach this listener.
        onSeeOriBtn.setOnTouchListener(new View.OnTouchListener() {
            private Bitmap saveBitmap;

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        saveBitmap = beautyView.getBitmap();
                        beautyView.setBitmap(BitmapHolder.originalBitmap);
                        beautyView.setCanShowSticker(false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        beautyView.setBitmap(saveBitmap);
                        beautyView.setCanShowSticker(true);
                        break;
                }
                return true;
            }
        });

        bottomBarContainer = findViewById(R.id.makeup_bottombar_container);
        bottomBar = (MakeUpBottomBarView) findViewById(R.id.makeup_bottombar);
        bottomBar.setOnBottomBarListener(this);
        // The bar stays disabled until detection has found a face.
        bottomBar.setBottomBarClickEnabled(false);
        // hintContainer and hintFrame are looked up from the same layout id, so the hints and the
        // save window share one container.
        hintContainer = (ViewGroup) findViewById(R.id.hint_container);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_makeup_tab_container:
                // The makeup tab is the current screen, so it is only restyled; only the beauty
                // tab leaves for another activity.
                beautyTabText.setTextColor(0xff333333);
                makeupTabText.setTextColor(0xffee1055);
                beautyTabIcon.setImageResource(R.drawable.beautify_a);
                makeupTabIcon.setImageResource(R.drawable.makeup_b);
                break;
            case R.id.fl_beauty_tab_container:
                makeupTabText.setTextColor(0xff333333);
                beautyTabText.setTextColor(0xffee1055);
                beautyTabIcon.setImageResource(R.drawable.beautify_b);
                makeupTabIcon.setImageResource(R.drawable.makeup_a);
                openBeautyScreen();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_save:
                // The button is disabled so a second tap cannot start another save. onResume
                // re-enables it when the user returns from the share screen.
                findViewById(R.id.btn_save).setEnabled(false);
                saveImage();
                break;
        }
    }

    private void openBeautyScreen() {
        Intent intent = new Intent(MakeUpActivity.this, BeautyActivity.class);
        intent.putExtra("jumpfrom", "makeup");
        // The edited result is handed over through the static MaskBitmaps before the shared
        // holders are recycled. It falls back to a copy of the holder's mask when the view has no
        // result yet.
        MaskBitmaps.maskBitmap = beautyView.getResultBitmap();
        if (beautyView.getResultBitmap() == null && BitmapHolder.maskBitmap != null)
            MaskBitmaps.maskBitmap = BitmapHolder.maskBitmap.copy(Bitmap.Config.ARGB_8888, false);

        // After the handoff, every shared holder is reset and the renderer released. Unlike
        // releaseResources, MakeupStatus is left alone, so panel selections survive the trip to
        // the beauty screen.
        currentInstance = null;
        MakeupFilterGroup.SingletonHolder.reset();
        BeautyData.resetInstance();
        StickerManager.reset();
        BitmapHolder.recycleAll();
        BrowOriData.clearDataAll();
        if (imageRenderer != null)
            imageRenderer.release();
        // If there is no bitmap to hand over, the activity just finishes instead of opening an
        // empty beauty screen.
        if (MaskBitmaps.maskBitmap == null)
            finish();
        else {
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
    }

    private void saveImage() {
        if (saveAdView != null) {
            // With the save window present, the file write and the window run side by side. The
            // share screen opens from onSaveFinished through shareSavedImage, which waits until
            // onSaveDone has filled the saved fields.
            saveBitmap(beautyView.getResultBitmap());
            saveAdView.showSaveWindow(new viewSaveAdNative.SaveProgressListener() {
                @Override
                public void onProgressChanged(int progress) {
                }

                @Override
                public void onSaveFinished() {
                    findViewById(R.id.btn_save).setEnabled(true);
                    isSaved = false;
                    findViewById(R.id.hint_container).setEnabled(false);
                    saveAdPending = false;
                    findViewById(photo.beautycamera.selfie.prettycamera.R.id.ly_saveBtloadingview).setVisibility(View.VISIBLE);
                    findViewById(R.id.saveBtLoadingview).setVisibility(View.VISIBLE);
                    if (saveAdPending == false) {
                        hideSaveLoading();
                        shareSavedImage();
                    }
                }
            });
        } else {
            // Without the save window, the loading views are shown first, and onSaveDone opens the
            // share screen directly once the file is written.
            isSaved = false;
            findViewById(R.id.hint_container).setEnabled(false);
            saveAdPending = false;
            findViewById(photo.beautycamera.selfie.prettycamera.R.id.ly_saveBtloadingview).setVisibility(View.VISIBLE);
            findViewById(R.id.saveBtLoadingview).setVisibility(View.VISIBLE);
            saveBitmap(beautyView.getResultBitmap());
        }
    }


    private void shareSavedImage() {
        // If the save window finishes before the file write, nothing is known yet to share, so
        // this returns and leaves the loading views as they are.
        if (savedUri == null || savedPath == null || savedWidth <= 0)
            return;
        openShareScreen(savedUri, savedPath, savedWidth);
        findViewById(R.id.hint_container).setEnabled(true);
        findViewById(photo.beautycamera.selfie.prettycamera.R.id.ly_saveBtloadingview).setVisibility(View.GONE);
        findViewById(R.id.saveBtLoadingview).setVisibility(View.GONE);
    }

    private void saveBitmap(final Bitmap bitmap) {
        // A null result bitmap means there is nothing to write, and the activity finishes instead
        // of saving.
        if (bitmap == null) {
            finish();
            return;
        }
        isSaved = false;
        // The PNG goes into the app directory under the app name with its spaces removed; for
        // example, "My App" becomes "MyApp".
        BitmapSaver.save(getApplicationContext(), bitmap,
                SaveDIR.APPDIR,
                getString(R.string.app_name).replace(" ", ""),
                Bitmap.CompressFormat.PNG, new SaveDoneListener() {
                    @Override
                    public void onSaveDone(String path, Uri uri) {
                        isSaved = true;
                        if (saveAdView != null) {
                            saveAdView.setProgressReal(100);
                        }
                        savedUri = uri;
                        savedPath = path;
                        // The bitmap's width is stored so that shareSavedImage can confirm the
                        // save finished with a real image.
                        savedWidth = bitmap.getWidth();
                        // Only the path without the save window opens the share screen here; with
                        // the window, onSaveFinished does it.
                        if (saveAdView == null && saveAdPending == false) {
                            hideSaveLoading();
                            openShareScreen(uri, path, bitmap.getWidth());
                        }
                    }

                    @Override
                    public void onSaveFailed(Exception e) {
                        // A failure only hides the loading views and shows a toast. The save
                        // button stays disabled until onResume runs.
                        e.printStackTrace();
                        ToastUtils.showToast(getString(photo.beautycamera.selfie.prettycamera.R.string.save_failed));
                        hideSaveLoading();
                    }
                });
    }

    private void hideSaveLoading() {
        findViewById(R.id.hint_container).setEnabled(true);
        findViewById(photo.beautycamera.selfie.prettycamera.R.id.ly_saveBtloadingview).setVisibility(View.GONE);
        findViewById(R.id.saveBtLoadingview).setVisibility(View.GONE);
    }

    private void openShareScreen(Uri imageUri, String filePath, int imageWidth) {
        Intent intent = new Intent(MakeUpActivity.this, ShareActivity.class);
        // Of the three arguments, only the Uri is put into the intent, under "savedImageUri".
        intent.putExtra("savedImageUri", imageUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(0, 0);

        if (saveDialog != null) {
            saveDialog.dismiss();
        }
        saveDialog = null;
    }

    @Override
    public void onBottomBarClick(View v, int index) {
        // The bar is disabled while a panel is being prepared. showBottomPanel re-enables it, and
        // the hair color branch re-enables it directly when the panel cannot open.
        bottomBar.setBottomBarClickEnabled(false);
        setTrimButtonVisible(false);
        // Stickers from the previous panel are cleared and any active sticker is deselected before
        // the new panel opens.
        StickerManager.getInstance(this).clearStickers();
        refreshBeautyView();
        beautyView.setCanTouchSticker(false);

        int vId = v.getId();
        boolean firstOpen = false;
        //判断该按钮是否是第一次打开面板
        if (v.getTag(vId) == null) {
            // The tag is keyed by the button's own id, so each button reports firstOpen only on
            // its first tap in this activity. For example, the first tap on the lipstick button
            // replays the stored selection, and later taps do not.
            v.setTag(vId, false);
            firstOpen = true;
        }
        if (vId == photo.beautycamera.selfie.prettycamera.R.id.btn_change_theme) {
            showThemePanel(firstOpen);

        } else if (vId == R.id.btn_smear_foundation) {
            showFoundationPanel(firstOpen);

        } else if (vId == R.id.btn_hair_color) { // 头发染色
            // Hair coloring needs the processed face bitmap from the retouch callback; if it has
            // not arrived, the tap only re-enables the bar.
            if (BitmapHolder.faceBitmap != null)
                showHairColorPanel(firstOpen);
            else
                bottomBar.setBottomBarClickEnabled(true);

        } else if (vId == R.id.btn_stereo_face) { // 立体脸
            showStereoFacePanel(firstOpen);

        } else if (vId == photo.beautycamera.selfie.prettycamera.R.id.btn_smear_lipstick) {
            showLipstickPanel(firstOpen);

        } else if (vId == photo.beautycamera.selfie.prettycamera.R.id.btn_eyelash) {
            showEyeLashPanel(firstOpen);

        } else if (vId == photo.beautycamera.selfie.prettycamera.R.id.btn_eyeline) {
            showEyeLinePanel(firstOpen);

        } else if (vId == photo.beautycamera.selfie.prettycamera.R.id.btn_eyelid) {
            showEyeLidPanel(firstOpen);
        } else if (vId == photo.beautycamera.selfie.prettycamera.R.id.btn_blush) {
            showBlushPanel(firstOpen);
        } else if (vId == R.id.btn_noseshadow) {
            showNoseShadowPanel(firstOpen);

        } else if (vId == photo.beautycamera.selfie.prettycamera.R.id.btn_eyeshadow) {

            showEyeShadowPanel(firstOpen);
        } else if (vId == R.id.btn_change_wig) {

            showWigPanel(firstOpen);

        } else if (vId == photo.beautycamera.selfie.prettycamera.R.id.btn_brow) {
            showBrowPanel(firstOpen);
        } else if (vId == photo.beautycamera.selfie.prettycamera.R.id.btn_eyecontact) {
            showEyeContactPanel(firstOpen);
        } else if (vId == R.id.btn_whitetooth) {

            showWhiteToothPanel(firstOpen);
        } else if (vId == R.id.btn_removepouch) {

            showRemovePouchPanel(firstOpen);
        } else if (vId == R.id.btn_degloss) {

            showDeGlossPanel(firstOpen);
        } else if (vId == R.id.btn_eyewear) {

            showEyewearPanel(firstOpen);
        } else if (vId == R.id.btn_hat) {

            showHatPanel(firstOpen);
        } else if (vId == R.id.btn_necklace) {

            showNecklacePanel(firstOpen);
        } else if (vId == R.id.btn_earring) {

            showEarringPanel(firstOpen);
        }
    }

    private void showDeGlossPanel(boolean firstOpen) {
        MakeupStatus.DeGlossStatus status = new MakeupStatus.DeGlossStatus();

        // The degloss panel snapshots the live progress, uses SkinToneController as the bar's
        // callback, and opens only after the filters before GlossReductionEffect have been
        // rendered.
        deGlossProgress = MakeupStatus.DeGlossStatus.sCurDeGlossProgress;
        ChangeProgressView changeProgressView = new ChangeProgressView(this, status);
        changeProgressView.setBarTitle(getString(R.string.makeup_bottom_degloss));

        final SkinToneController controller = new SkinToneController(this, this);
        changeProgressView.setCallback(controller);

        runFilterAndShowPanel(GlossReductionEffect.class, controller, changeProgressView, status, firstOpen);

        changeProgressView.setOnChangeProgressClickListener(new ChangeProgressView.ProgressActionListener() {
            @Override
            public void onOk() {
                hideBottomPanel();
            }

            @Override
            public void onCancel() {
                // Cancel reverts only when the value changed. For example, a panel opened at 30
                // and dragged to 70 writes 30 back and calls actionChangeProgress(true, 30); at 30
                // it only closes.
                if (deGlossProgress != MakeupStatus.DeGlossStatus.sCurDeGlossProgress) {
                    MakeupStatus.DeGlossStatus.sCurDeGlossProgress = deGlossProgress;
                    controller.actionChangeProgress(true, deGlossProgress);
                }
                hideBottomPanel();
            }
        });
    }

    private void showBrowPanel(boolean isFirstOpen) {
        ChangeBrowView v = new ChangeBrowView(MakeUpActivity.this);
        v.setOnClickDownloadADProgressListener(new ChangeBrowView.BrowChangeListener() {

            @Override
            public void onDownloadRequest(int pos) {
            }

            @Override
            public void onConfirm() {
                hideBottomPanel();
            }

            @Override
            public void onCancel() {
                hideBottomPanel();
            }
        });
        // The brow controller receives the detected landmarks, so this panel relies on faceData
        // having been set by detectFaces.
        BrowMakeupController controller = new BrowMakeupController(MakeUpActivity.this, this, faceData);
        v.setActionListener(controller);

        runFilterAndShowPanel(BrowFilter.class, controller, v, new MakeupStatus.BrowStatus(), isFirstOpen);
        // The trim button now opens eye point adjustment for BrowFilter, replacing the listener
        // left by any earlier panel.
        bindTrimPoint(TrimPointView.TrimLocation.EYE, BrowFilter.class);
    }

    private void showFoundationPanel(boolean firstOpen) {
        SmearFoundationView smearFoundationView = new SmearFoundationView(this);
        // Foundation is trimmed by smearing on the face rather than by moving points, so the same
        // controller serves both the panel and the trim view.
        FoundationAction controller = new FoundationAction(this, this);

        smearFoundationView.setActionController(controller);
        runFilterAndShowPanel(FoundationFilter.class, controller, smearFoundationView, new MakeupStatus.FoundationStatus(), firstOpen);
        bindTrimSmear(controller, TrimPointView.TrimLocation.FACE);
        smearFoundationView.setOnClickBarViewListener(new SmearFoundationView.ClickBarListener() {

            @Override
            public void onConfirm() {
                hideBottomPanel();
            }

            @Override
            public void onCancel() {
                hideBottomPanel();
            }
        });
    }

    private void showThemePanel(boolean isFirstOpen) {
        ChangeThemeView changeThemeView = new ChangeThemeView(MakeUpActivity.this);
        changeThemeView.setOnClickDownloadADProgressListener(new ChangeThemeView.ThemeActionListener() {

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onCancel() {
                hideBottomPanel();
            }

            @Override
            public void onOk() {
                hideBottomPanel();
            }
        });
        ThemeMakeupController controller = new ThemeMakeupController(this, this);
        changeThemeView.setController(controller);
        // Unlike the filter panels, the theme panel skips applyFilter: the render input is reset
        // to the unfiltered mask and the panel opens at once, without the loading dialog.
        setRenderBitmap(BitmapHolder.maskBitmap);
        showPanel(controller, changeThemeView, new MakeupStatus.ThemeStatus(),
                isFirstOpen);
    }

    private void showNoseShadowPanel(boolean isFirstOpen) {
        MakeupStatus.NoseShadowStatus status = new MakeupStatus.NoseShadowStatus();

        // The nose shadow panel follows the same snapshot-and-cancel pattern as degloss, using
        // EffectMakeupController and the FaceRatioFilter position in the filter chain.
        noseShadowProgress = MakeupStatus.NoseShadowStatus.sCurNoseShadowProgress;
        ChangeProgressView changeProgressView = new ChangeProgressView(this, status);
        changeProgressView.setBarTitle(getString(R.string.makeup_bottom_eye_shadow));

        final EffectMakeupController controller = new EffectMakeupController(this, this);
        changeProgressView.setCallback(controller);

        runFilterAndShowPanel(FaceRatioFilter.class, controller, changeProgressView, status, isFirstOpen);

        changeProgressView.setOnChangeProgressClickListener(new ChangeProgressView.ProgressActionListener() {
            @Override
            public void onOk() {
                hideBottomPanel();
            }

            @Override
            public void onCancel() {
                if (noseShadowProgress != MakeupStatus.NoseShadowStatus.sCurNoseShadowProgress) {
                    MakeupStatus.NoseShadowStatus.sCurNoseShadowProgress = noseShadowProgress;
                    controller.actionChangeProgress(true, noseShadowProgress);
                }
                hideBottomPanel();
            }
        });
    }

    private void showBlushPanel(boolean isFirstOpen) {
        ChangeBlushView changeBlushView = new ChangeBlushView(MakeUpActivity.this);
        // The activity is passed twice, as the context and as the view callback, as with most
        // controllers here.
        BlushController controller = new BlushController(MakeUpActivity.this, MakeUpActivity.this);
        changeBlushView.setActionListener(controller);

        runFilterAndShowPanel(BlushEffect.class, controller, changeBlushView, new MakeupStatus.BlushStatus(), isFirstOpen);

        // Blush is trimmed with face points against BlushEffect.
        bindTrimPoint(TrimPointView.TrimLocation.FACE, BlushEffect.class);

        changeBlushView.setOnChangeBlushClickListener(new ChangeBlushView.ChangeBlushListener() {

            @Override
            public void onConfirm() {
                hideBottomPanel();
            }

            @Override
            public void onCancel() {
                hideBottomPanel();
            }
        });
    }

    private void showEyeShadowPanel(boolean isFirstOpen) {
        ChangeEyeShadowView eyeShdwView = new ChangeEyeShadowView(this);
        eyeShdwView.setOnClickDownloadADProgressListener(new ChangeEyeShadowView.EyeShadowActionListener() {

            @Override
            public void onStyleSelected(int entityID) {

            }

            @Override
            public void onCancel() {
                hideBottomPanel();
            }

            @Override
            public void onOk() {
                hideBottomPanel();
            }
        });

        // The eye shadow controller handles the style selection; the listener above only closes
        // the panel.
        EyeshadowMakeupController eyeshdowController = new EyeshadowMakeupController(MakeUpActivity.this, this);
        eyeShdwView.setActionCallback(eyeshdowController);

        runFilterAndShowPanel(EyeShadowFilter.class, eyeshdowController, eyeShdwView, new MakeupStatus.EyeShadowStatus(), isFirstOpen);

        bindTrimPoint(TrimPointView.TrimLocation.EYE, EyeShadowFilter.class);
    }

    private void showRemovePouchPanel(boolean isFirstOpen) {
        MakeupStatus.RemovePouchStatus status = new MakeupStatus.RemovePouchStatus();

        // The under-eye panel uses ContourMakeupController with the UnderEyeFilter position, and
        // on cancel restores its snapshot in the same way as degloss.
        removePouchProgress = MakeupStatus.RemovePouchStatus.sCurRemovePouchProgress;
        ChangeProgressView changeProgressView = new ChangeProgressView(this, status);
        changeProgressView.setBarTitle(getString(R.string.makeup_bottom_removepouch));

        final ContourMakeupController controller = new ContourMakeupController(this, this);

        changeProgressView.setCallback(controller);

        runFilterAndShowPanel(UnderEyeFilter.class, controller, changeProgressView, status, isFirstOpen);

        changeProgressView.setOnChangeProgressClickListener(new ChangeProgressView.ProgressActionListener() {
            @Override
            public void onOk() {
                hideBottomPanel();
            }

            @Override
            public void onCancel() {
                if (removePouchProgress != MakeupStatus.RemovePouchStatus.sCurRemovePouchProgress) {
                    MakeupStatus.RemovePouchStatus.sCurRemovePouchProgress = removePouchProgress;
                    controller.actionChangeProgress(true, removePouchProgress);
                }
                hideBottomPanel();
            }
        });
    }

    private void showWhiteToothPanel(boolean isFirstOpen) {
        MakeupStatus.WhiteToothStatus status = new MakeupStatus.WhiteToothStatus();

        // The tooth whitening panel renders the filters before MixFilter and restores its snapshot
        // on cancel in the same way as degloss.
        whiteToothProgress = MakeupStatus.WhiteToothStatus.sCurWhiteToothProgress;
        ChangeProgressView changeProgressView = new ChangeProgressView(this, status);
        changeProgressView.setBarTitle(getString(R.string.makeup_bottom_whitetooth));

        final TeethWhitenController controller = new TeethWhitenController(this, this);
        changeProgressView.setCallback(controller);

        runFilterAndShowPanel(MixFilter.class, controller, changeProgressView, status, isFirstOpen);

        changeProgressView.setOnChangeProgressClickListener(new ChangeProgressView.ProgressActionListener() {
            @Override
            public void onOk() {
                hideBottomPanel();
            }

            @Override
            public void onCancel() {
                if (whiteToothProgress != MakeupStatus.WhiteToothStatus.sCurWhiteToothProgress) {
                    MakeupStatus.WhiteToothStatus.sCurWhiteToothProgress = whiteToothProgress;
                    controller.actionChangeProgress(true, whiteToothProgress);
                }
                hideBottomPanel();
            }
        });
    }


    private void showEyeContactPanel(boolean isFirstOpen) {
        ChangeEyeContactView eyeContactView = new ChangeEyeContactView(MakeUpActivity.this);
        eyeContactView.setOnClickDownloadADProgressListener(new ChangeEyeContactView.EyeContactChangeListener() {

            @Override
            public void onDownloadRequest(int pos) {
            }

            @Override
            public void onConfirm() {
                hideBottomPanel();
            }

            @Override
            public void onCancel() {
                hideBottomPanel();
            }
        });
        // Contact lens color is trimmed with eye points against EyeContactFilter, bound below once
        // the panel is requested.
        EyeContactMakeupController controller = new EyeContactMakeupController(MakeUpActivity.this, MakeUpActivity.this);
        eyeContactView.setActionListener(controller);

        runFilterAndShowPanel(EyeContactFilter.class, controller, eyeContactView, new MakeupStatus.EyeContactStatus(), isFirstOpen);

        bindTrimPoint(TrimPointView.TrimLocation.EYE, EyeContactFilter.class);
    }

    private void showEyeLidPanel(boolean isFirstOpen) {
        ChangeEyeLidView changeEyeLidView = new ChangeEyeLidView(MakeUpActivity.this);
        changeEyeLidView.setOnClickDownloadADProgressListener(new ChangeEyeLidView.EyeLidActionListener() {

            @Override
            public void onItemSelected(int leftEntityId) {
            }

            @Override
            public void onCancel() {
                hideBottomPanel();
            }

            @Override
            public void onOk() {
                hideBottomPanel();
            }
        });
        // The eyelid, eyeline and eyelash panels share one shape: a view whose listener only
        // closes it, a controller as its callback, a pre-render up to the panel's filter, and eye
        // point trimming for that filter.
        EyelidMakeupController controller = new EyelidMakeupController(MakeUpActivity.this, this);
        changeEyeLidView.setCallback(controller);

        runFilterAndShowPanel(EyeLidFilter.class, controller, changeEyeLidView, new MakeupStatus.EyeLidStatus(), isFirstOpen);

        bindTrimPoint(TrimPointView.TrimLocation.EYE, EyeLidFilter.class);
    }

    private void showEyeLinePanel(boolean isFirstOpen) {
        ChangeEyeLineView eyeLineView = new ChangeEyeLineView(MakeUpActivity.this);
        eyeLineView.setOnClickDownloadADProgressListener(new ChangeEyeLineView.EyeLineActionListener() {

            @Override
            public void onItemSelected(int id) {
            }

            @Override
            public void onCancel() {
                hideBottomPanel();
            }

            @Override
            public void onOk() {
                hideBottomPanel();
            }
        });
        EyelineMakeupController controller = new EyelineMakeupController(MakeUpActivity.this, this);
        eyeLineView.setCallback(controller);

        runFilterAndShowPanel(EyelineMakeupFilter.class, controller, eyeLineView, new MakeupStatus.EyeLineStatus(), isFirstOpen);

        bindTrimPoint(TrimPointView.TrimLocation.EYE, EyelineMakeupFilter.class);
    }

    private void showEyeLashPanel(boolean isFirstOpen) {
        ChangeEyeLashView eyeLashView = new ChangeEyeLashView(MakeUpActivity.this);
        eyeLashView.setOnClickDownloadADProgressListener(new ChangeEyeLashView.EyeLashActionListener() {

            @Override
            public void onItemSelected(int position) {
            }

            @Override
            public void onOk() {
                hideBottomPanel();
            }

            @Override
            public void onCancel() {
                hideBottomPanel();
            }

        });
        EyelashMakeupController controller = new EyelashMakeupController(MakeUpActivity.this, this);
        eyeLashView.setCallback(controller);

        runFilterAndShowPanel(EyelashFilter.class, controller, eyeLashView, new MakeupStatus.EyeLashStatus(), isFirstOpen);

        bindTrimPoint(TrimPointView.TrimLocation.EYE, EyelashFilter.class);

    }

    private void showWigPanel(boolean isFirstOpen) {
        ChangeWigView changeWigView = new ChangeWigView(MakeUpActivity.this);
        changeWigView.setOnClickDownloadADProgressListener(new ChangeWigView.WigActionListener() {

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onCancel() {
                hideBottomPanel();
            }

            @Override
            public void onOk() {
                hideBottomPanel();
            }
        });
        changeWigView.setOnFirstShowHintListener(new ChangeWigView.FirstShowHintListener() {
            @Override
            public void onShow() {
                // The wig hint is drawn into the shared hint container the first time the wig view
                // reports it is shown.
                LaunchHintHelper.showWigHint(MakeUpActivity.this, hintContainer);
            }
        });
        WigMakeupController controller = new WigMakeupController(MakeUpActivity.this, MakeUpActivity.this);
        changeWigView.setController(controller);

        // Wigs go straight to showPanel without pre-rendering a filter chain, and are trimmed by
        // smearing on the hair.
        showPanel(controller, changeWigView, new MakeupStatus.WigStatus(), isFirstOpen);

        bindTrimSmear(controller, TrimPointView.TrimLocation.HAIR);

        // This is called after showPanel, so stickers can be dragged while the wig panel is open,
        // overriding the false set in onBottomBarClick.
        beautyView.setCanTouchSticker(true);
    }

    private void showHairColorPanel(boolean isFirstOpen) {
        ChangeHairColorView hairColorView = new ChangeHairColorView(this);
        hairColorView.setOnFirstShowHintListener(new SelectStickerView.FirstShowHintListener() {
            @Override
            public void onFirstShow() {
                // showHint draws only message 1, so this first-show call adds nothing to the hint
                // container.
                showHint(0);
            }
        });
        SmearMakeupController controller = new SmearMakeupController(MakeUpActivity.this, this);
        hairColorView.setActionCallback(controller);

        // This panel can only be reached once BitmapHolder.faceBitmap exists, as checked in
        // onBottomBarClick.
        runFilterAndShowPanel(HairColorEffect.class, controller, hairColorView, new MakeupStatus.HairColorStatus(), isFirstOpen);

        bindTrimSmear(controller, TrimPointView.TrimLocation.HAIR);

        hairColorView.setOnHairColorBarClickListener(new ChangeHairColorView.HairColorActionListener() {

            @Override
            public void onOk() {
                hideBottomPanel();
            }

            @Override
            public void onCancel() {
                hideBottomPanel();
            }
        });
    }

    private void showStereoFacePanel(boolean isFirstOpen) {
        StereoFaceView stereoFacev = new StereoFaceView(MakeUpActivity.this);
        stereoFacev.setOnClickDownloadADProgressListener(new StereoFaceView.OnStereoFaceActionListener() {

            @Override
            public void onStereoFaceSelected(int position) {

            }

            @Override
            public void onConfirm() {
                hideBottomPanel();

            }

            @Override
            public void onCancel() {
                hideBottomPanel();
            }
        });
        StereoFaceAction controller = new StereoFaceAction(MakeUpActivity.this, this);
        stereoFacev.setActionListener(controller);

        // Stereo face is trimmed with face points against StereoFaceFilter.
        runFilterAndShowPanel(StereoFaceFilter.class, controller, stereoFacev, new MakeupStatus.StereoFaceStatus(), isFirstOpen);

        bindTrimPoint(TrimPointView.TrimLocation.FACE, StereoFaceFilter.class);
    }

    private void showLipstickPanel(boolean isFirstOpen) {
        SmearLipstickView lipstickView = new SmearLipstickView(this);
        // Lipstick placement uses the detected landmarks, and its trimming moves mouth points.
        LipstickAction controller = new LipstickAction(MakeUpActivity.this, this, faceData);
        lipstickView.setActionListener(controller);

        runFilterAndShowPanel(LipstickFilter.class, controller, lipstickView, new MakeupStatus.LipStickStatus(), isFirstOpen);

        bindTrimPoint(TrimPointView.TrimLocation.MOUTH, LipstickFilter.class);

        lipstickView.setOnSmearLipstickClickListener(new SmearLipstickView.OnSmearLipstickClickListener() {
            @Override
            public void onCancel() {
                hideBottomPanel();
            }

            @Override
            public void onConfirm() {
                hideBottomPanel();
            }
        });
    }

    private void showEyewearPanel(boolean isFirstOpen) {
        MakeupStatus.EyewearStatus status = new MakeupStatus.EyewearStatus();

        // Sticker panels snapshot both the selected item and its progress, and they open through
        // showPanel directly, with no filter pre-render, because stickers are drawn on the view
        // rather than by the renderer.
        eyewearPosition = MakeupStatus.EyewearStatus.sCurSelectEyewearPos;
        eyewearProgress = MakeupStatus.EyewearStatus.sCurEyewearProgress;

        EyewearThumbSource stickerView = new EyewearThumbSource(this);
        // The thumbnail source and the status are each passed twice, filling two roles of the
        // select view's constructor.
        SelectStickerView selectStickerView = new SelectStickerView(this, stickerView, stickerView, status, status);
        selectStickerView.setBarTitle(getString(R.string.makeup_bottom_eyewear));

        final EyewearController controller = new EyewearController(this, this);
        selectStickerView.setActionController(controller);

        showPanel(controller, selectStickerView, status, isFirstOpen);

        // This is called after showPanel, so it overrides the false set in onBottomBarClick; the
        // eyewear sticker can then be moved while the panel is open.
        beautyView.setCanTouchSticker(true);

        selectStickerView.setOnFirstShowHintListener(new SelectStickerView.FirstShowHintListener() {
            @Override
            public void onFirstShow() {
                LaunchHintHelper.showEyewearHint(MakeUpActivity.this, hintContainer);
            }
        });

        selectStickerView.setOnClickDownloadADProgressListener(new SelectStickerView.DownloadProgressListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onConfirm() {
                hideBottomPanel();
            }

            @Override
            public void onCancel() {
                // Position and progress are restored separately. For example, opening on item 2 at
                // progress 50 and leaving on item 4 at 50 restores only the selection, via
                // actionSelect(true, 2).
                if (eyewearPosition != MakeupStatus.EyewearStatus.sCurSelectEyewearPos) {
                    MakeupStatus.EyewearStatus.sCurSelectEyewearPos = eyewearPosition;
                    controller.actionSelect(true, eyewearPosition);
                }
                if (eyewearProgress != MakeupStatus.EyewearStatus.sCurEyewearProgress) {
                    MakeupStatus.EyewearStatus.sCurEyewearProgress = eyewearProgress;
                    controller.actionChangeProgress(true, eyewearProgress);
                }
                hideBottomPanel();
            }
        });
    }

    private void showHatPanel(boolean isFirstOpen) {
        MakeupStatus.HatStatus status = new MakeupStatus.HatStatus();

        // Hats use the same position and progress snapshot as eyewear, with their own statics and
        // controller.
        hatPosition = MakeupStatus.HatStatus.sCurSelectHatPos;
        hatProgress = MakeupStatus.HatStatus.sCurHatProgress;

        HatThumbProvider stickerView = new HatThumbProvider(this);
        SelectStickerView selectStickerView = new SelectStickerView(this, stickerView, stickerView, status, status);
        selectStickerView.setBarTitle(getString(R.string.makeup_bottom_hat));

        final HatController controller = new HatController(this, this);
        selectStickerView.setActionController(controller);

        showPanel(controller, selectStickerView, status, isFirstOpen);

        beautyView.setCanTouchSticker(true);

        selectStickerView.setOnFirstShowHintListener(new SelectStickerView.FirstShowHintListener() {
            @Override
            public void onFirstShow() {
                LaunchHintHelper.showHatHint(MakeUpActivity.this, hintContainer);
            }
        });

        selectStickerView.setOnClickDownloadADProgressListener(new SelectStickerView.DownloadProgressListener() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onConfirm() {
                hideBottomPanel();
            }

            @Override
            public void onCancel() {
                if (hatPosition != MakeupStatus.HatStatus.sCurSelectHatPos) {
                    MakeupStatus.HatStatus.sCurSelectHatPos = hatPosition;
                    controller.actionSelect(true, hatPosition);
                }
                if (hatProgress != MakeupStatus.HatStatus.sCurHatProgress) {
                    MakeupStatus.HatStatus.sCurHatProgress = hatProgress;
                    controller.actionChangeProgress(true, hatProgress);
                }
                hideBottomPanel();
            }
        });
    }

    private void showNecklacePanel(boolean isFirstOpen) {
        MakeupStatus.NecklaceStatus status = new MakeupStatus.NecklaceStatus();

        // Necklaces follow the eyewear pattern: snapshot on open, direct showPanel, sticker
        // dragging on, and a two-part restore on cancel.
        necklacePosition = MakeupStatus.NecklaceStatus.sCurSelectNecklacePos;
        necklaceProgress = MakeupStatus.NecklaceStatus.sCurNecklaceProgress;

        NecklaceThumbProvider stickerView = new NecklaceThumbProvider(this);
        SelectStickerView selectStickerView = new SelectStickerView(this, stickerView, stickerView, status, status);
        selectStickerView.setBarTitle(getString(R.string.makeup_bottom_necklace));

        final NecklaceAction controller = new NecklaceAction(this, this);
        selectStickerView.setActionController(controller);

        showPanel(controller, selectStickerView, status, isFirstOpen);

        beautyView.setCanTouchSticker(true);

        selectStickerView.setOnFirstShowHintListener(new SelectStickerView.FirstShowHintListener() {
            @Override
            public void onFirstShow() {
                LaunchHintHelper.showNecklaceHint(MakeUpActivity.this, hintContainer);
            }
        });

        selectStickerView.setOnClickDownloadADProgressListener(new SelectStickerView.DownloadProgressListener() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onConfirm() {
                hideBottomPanel();
            }

            @Override
            public void onCancel() {
                if (necklacePosition != MakeupStatus.NecklaceStatus.sCurSelectNecklacePos) {
                    MakeupStatus.NecklaceStatus.sCurSelectNecklacePos = necklacePosition;
                    controller.actionSelect(true, necklacePosition);
                }
                if (necklaceProgress != MakeupStatus.NecklaceStatus.sCurNecklaceProgress) {
                    MakeupStatus.NecklaceStatus.sCurNecklaceProgress = necklaceProgress;
                    controller.actionChangeProgress(true, necklaceProgress);
                }
                hideBottomPanel();
            }
        });
    }

    private void showEarringPanel(boolean isFirstOpen) {
        MakeupStatus.EarringStatus status = new MakeupStatus.EarringStatus();

        // Earrings follow the eyewear pattern, using the EarringStatus statics for the snapshot
        // and the restore.
        earringPosition = MakeupStatus.EarringStatus.sCurSelectEarringPos;
        earringProgress = MakeupStatus.EarringStatus.sCurEarringProgress;

        EarringThumbProvider stickerView = new EarringThumbProvider(this);
        SelectStickerView selectStickerView = new SelectStickerView(this, stickerView, stickerView, status, status);
        selectStickerView.setBarTitle(getString(R.string.makeup_bottom_earring));

        final EarringController controller = new EarringController(this, this);
        selectStickerView.setActionController(controller);

        showPanel(controller, selectStickerView, status, isFirstOpen);

        beautyView.setCanTouchSticker(true);

        selectStickerView.setOnFirstShowHintListener(new SelectStickerView.FirstShowHintListener() {
            @Override
            public void onFirstShow() {
                LaunchHintHelper.showEarringHint(MakeUpActivity.this, hintContainer);
            }
        });

        selectStickerView.setOnClickDownloadADProgressListener(new SelectStickerView.DownloadProgressListener() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onConfirm() {
                hideBottomPanel();
            }

            @Override
            public void onCancel() {
                if (earringPosition != MakeupStatus.EarringStatus.sCurSelectEarringPos) {
                    MakeupStatus.EarringStatus.sCurSelectEarringPos = earringPosition;
                    controller.actionSelect(true, earringPosition);
                }
                if (earringProgress != MakeupStatus.EarringStatus.sCurEarringProgress) {
                    MakeupStatus.EarringStatus.sCurEarringProgress = earringProgress;
                    controller.actionChangeProgress(true, earringProgress);
                }
                hideBottomPanel();
            }
        });
    }

    private void bindTrimSmear(final ViewController controller, final TrimPointView.TrimLocation location) {
        // Each panel rebinds the single trim button, so the trim mode always matches the panel
        // opened most recently.
        btnTrim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showTrimSmear(controller, location);
            }
        });
    }

    private void bindTrimPoint(final TrimPointView.TrimLocation location, final Class<? extends GPUImageFilter> filterClass) {
        // The hint is added before the point view opens, so it fades in over the point adjustment.
        btnTrim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showHint(1);
                showTrimPoint(location, filterClass);
            }
        });
    }

    private void showTrimSmear(ViewController controller, TrimPointView.TrimLocation location) {
        TrimSmearView trimSmearView = new TrimSmearView(this, beautyView, location);

        // Wig trimming hides the eraser and removes the point-touch listener; every other smear
        // trim routes touches on the image into the smear view.
        if (controller instanceof WigMakeupController) {
            trimSmearView.setEraserVisible(false);
            beautyView.setOnPointTouchListener((BeautyPointView.OnPointTouchListener) null);
        } else {
            beautyView.setOnPointTouchListener(trimSmearView);
        }

        // The trim view takes the place of the bottom bar and panel, and the top buttons and trim
        // button are hidden until resetAfterFilter restores them.
        showTrimContainer(trimSmearView);
        setTrimButtonVisible(false);
        setTopBarVisible(false);
        trimSmearView.setPresenter(controller);
        beautyView.setViewController(controller);
        beautyView.setCanTouchSticker(false);
        refreshBeautyView();
    }

    private void showTrimPoint(TrimPointView.TrimLocation location, Class<? extends GPUImageFilter> filterClass) {
        // facePoints comes from the asynchronous color loader and may still be null if trimming
        // starts before it reports.
        final TrimPointView trimPointView = new TrimPointView(this, beautyView, location, facePoints);

        showTrimContainer(trimPointView);
        setTopBarVisible(false);
        setTrimButtonVisible(false);
        setStickerVisible(true);
        // The same view receives both trim-point and point-touch events from the image view.
        beautyView.setOnTrimPointListener((BeautyPointView.OnTrimPointListener) trimPointView);
        beautyView.setOnPointTouchListener((BeautyPointView.OnPointTouchListener) trimPointView);
        beautyView.setAllowSinglePointerMove(true);
        beautyView.setCanTouchSticker(false);
        refreshBeautyView();

        // The presenter works on the renderer's current bitmap, which applyFilter set to the
        // result of the filters before filterClass. It is started only after the point view is
        // wired to it as the trim listener.
        MakeupPresenter presenter = new MakeupPresenter(this, imageRenderer.getBitmap(), filterClass);

        trimPointView.setTrimListener(presenter);

        presenter.start();
    }

    /**
     * Lets applyFilter defer opening a panel until the asynchronous render has finished.
     */
    private interface OnFinishedCallback {
        void onFinished();
    }

    private void runFilterAndShowPanel(Class<? extends GPUImageFilter> filterClass,
                                       final Lifecycle controller,
                                         final View panel, final MakeupStatus.Status status,
                                         final boolean isFirstOpen) {
        // The panel appears only after the filters before filterClass have been rendered into the
        // renderer's input, so its controller starts from that intermediate image.
        applyFilter(filterClass, new OnFinishedCallback() {
            @Override
            public void onFinished() {
                showPanel(controller, panel, status, isFirstOpen);
            }
        });
    }

    private void showPanel(Lifecycle controller, View panel,
                              MakeupStatus.Status status,
                              boolean isFirstOpen) {
        // The controller is started before the panel is attached, and the stored selection is
        // replayed only after both steps.
        controller.start();
        showBottomPanel(panel);
        applySelectedStatus(controller, status, isFirstOpen);
    }

    private void applySelectedStatus(Lifecycle controller, MakeupStatus.Status status, boolean isFirstOpen) {
        // The stored state is replayed only on a button's first open in this activity. At index 0,
        // -1 means nothing is stored. Selection is checked before progress, so a controller that
        // is a SelectListener holding a SelectedPosStatus never has its progress replayed here.
        // For example, a stored position of {3} calls actionSelect(true, {3}).
        if (isFirstOpen) {
            if (controller instanceof SelectListener && status instanceof MakeupStatus.SelectedPosStatus) {
                int[] sCurPos = ((MakeupStatus.SelectedPosStatus) status).getSelectedPos();
                if (sCurPos[0] != -1)
                    ((SelectListener) controller).actionSelect(true, sCurPos);
            } else if (controller instanceof ProgressListener && status instanceof MakeupStatus.ProgressStatus) {
                int[] sCurProgress = ((MakeupStatus.ProgressStatus) status).getProgress();
                if (sCurProgress[0] != -1)
                    ((ProgressListener) controller).actionChangeProgress(true, sCurProgress);
            }
        }
    }

    private void showHint(int whichHintMessage) {
        // Only message 1 produces a view: a full-size hint added to the hint container that fades
        // in over 1000 ms. Other values return without change, and the view is not removed here.
        if (whichHintMessage == 1) {
            MessageHintView messHintView = new MessageHintView(this);
            messHintView.setWhichHintMessage(whichHintMessage);
            ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            hintContainer.addView(messHintView, layoutParam);
            ObjectAnimator animator = ObjectAnimator.ofFloat(messHintView, "alpha", 0.0f, 1.0f);
            animator.setDuration(1000);
            animator.start();
        }
    }

    private void refreshBeautyView() {
        // The view is redrawn only when deselecting actually changed the active sticker.
        if (StickerManager.getInstance(this).deselectActive())
            beautyView.invalidate();
    }

    private void showBottomPanel(View panel) {
        // Only one panel is shown at a time, and Back and Save are hidden while it is open, so
        // leaving or saving has to wait for Confirm or Cancel.
        makeupViewContainer.removeAllViews();
        if (panel != null)
            makeupViewContainer.addView(panel);
        bottomBar.setBottomBarClickEnabled(true);

        findViewById(R.id.btn_back).setVisibility(View.GONE);
        findViewById(R.id.btn_save).setVisibility(View.GONE);
    }

    private void hideBottomPanel() {
        makeupViewContainer.removeAllViews();
        // Closing also clears the bar's selection and all stickers, so a sticker placed in a panel
        // does not stay on the view after it closes.
        bottomBar.clearSelectedItem();
        bottomBar.setBottomBarClickEnabled(true);

        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_save).setVisibility(View.VISIBLE);
        refreshBeautyView();
        StickerManager.getInstance(this.getApplicationContext()).clearStickers();
    }

    private void showTrimContainer(View view) {
        // Passing null restores the bottom bar and panel area and empties the trim container. A
        // view instead hides both areas as INVISIBLE, keeping their layout space, and shows the
        // trim view.
        bottomBarContainer.setVisibility(View.VISIBLE);
        makeupViewContainer.setVisibility(View.VISIBLE);
        trimViewContainer.removeAllViews();

        if (view != null) {
            bottomBarContainer.setVisibility(View.INVISIBLE);
            makeupViewContainer.setVisibility(View.INVISIBLE);
            trimViewContainer.addView(view);
        }
    }

    private void setTopBarVisible(boolean bVisible) {
        topBtnContainer.setVisibility(bVisible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setStickerVisible(boolean bVisible) {
        beautyView.setPointVisible(bVisible);
    }

    private void applyFilter(Class<? extends GPUImageFilter> filterClass, final OnFinishedCallback callback) {
        // The loading dialog covers the asynchronous render, and both branches hide it before
        // calling back.
        showLoading();
        // When the chain for this filter class is empty, the plain mask becomes the render input.
        // Otherwise a copy of the chain's filter is applied to the mask, and that output becomes
        // the input, so the panel's own effect is drawn over everything before it.
        FilterChain chain = MakeupFilterGroup.SingletonHolder.getInstance().filtersBefore(filterClass);
        if (!chain.isEmpty()) {
            GPUImageFilter filter = chain.copyFilter();
            FilterRenderer.render(BitmapHolder.maskBitmap, filter, new OnPostFilteredListener() {
                @Override
                public void postFiltered(Bitmap bmp) {
                    setRenderBitmap(bmp);
                    hideLoading();

                    if (callback != null)
                        callback.onFinished();
                }
            });
        } else {
            setRenderBitmap(BitmapHolder.maskBitmap);
            hideLoading();
            if (callback != null)
                callback.onFinished();
        }
    }

    @Override
    public void addSticker(StickerItem item, boolean isRecover) {
        beautyView.addSticker(item);
        // On recovery, only the first child of the panel container is checked, and it restores its
        // own state if it is a sticker or wig panel.
        if (isRecover) {
            View child = makeupViewContainer.getChildAt(0);
            if (child instanceof SelectStickerView) {
                ((SelectStickerView) child).restoreState();
            } else if (child instanceof ChangeWigView) {
                ((ChangeWigView) child).restoreState();
            }
        }
    }

    @Override
    public void renderFilter(GPUImageFilter filter) {
        // Null is replaced with a base GPUImageFilter so that the renderer always has a filter.
        if (filter == null)
            filter = new GPUImageFilter();

        // The filter is swapped only when a different object arrives; either way a render is
        // requested, and its result reaches the view through onRenderFinished.
        if (imageRenderer.getFilter() != filter) {
            imageRenderer.setFilter(filter);
            imageRenderer.requestRender();
        } else
            imageRenderer.requestRender();
    }

    @Override
    public void setRenderBitmap(Bitmap bmp) {
        // This changes the renderer's input only; the displayed bitmap changes when
        // onRenderFinished or showBitmap runs.
        imageRenderer.setBitmap(bmp);
    }

    @Override
    public void showBitmap(Bitmap bmp) {
        beautyView.setBitmap(bmp);
    }

    @Override
    public void onTrimApplied(GPUImageFilter filter, View view) {
        // Applying and discarding a trim leave the screen in the same state; the trim view's
        // controller handles what happens to the edit itself.
        resetAfterFilter();
    }

    @Override
    public void onTrimDiscarded(GPUImageFilter filter, View view) {
        resetAfterFilter();
    }

    private void resetAfterFilter() {
        // Points, listeners and the zoom matrix are cleared so that the image view goes back to
        // sticker mode.
        beautyView.resetPoints();
        beautyView.resetListeners();
        beautyView.resetMatrix();
        beautyView.setCanTouchSticker(true);

        showTrimContainer(null);
        setTrimButtonVisible(true);
        setTopBarVisible(true);
        setStickerVisible(false);
    }

    @Override
    public void showLoading() {
        // One dialog is reused until hideLoading dismisses it. It cannot be cancelled by the user
        // and is never shown while the activity is finishing.
        if (this.loadingDialog == null) {
            this.loadingDialog = new Dialog(this, R.style.CustomDialog);
            this.loadingDialog.setContentView(new LoadingView(this));
            this.loadingDialog.setCancelable(false);
        }

        if (!this.loadingDialog.isShowing() && !this.isFinishing())
            this.loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // isDestroyed exists only from API 17; on older versions only isFinishing is checked.
        boolean isFinish = Build.VERSION.SDK_INT >= 17 ? this.isDestroyed() : false;
        if (this.loadingDialog != null && this.loadingDialog.isShowing() && !this.isFinishing() && !isFinish) {
            this.loadingDialog.dismiss();
            // Setting the field to null after dismissal makes the next showLoading build a fresh
            // dialog.
            this.loadingDialog = null;
            this.isImageLoaded = false;
        }
    }

    @Override
    protected void onDestroy() {
        // hideLoading skips dismissal while the activity is finishing, so the explicit dismiss
        // that follows covers that case.
        hideLoading();
        if (this.loadingDialog != null && this.loadingDialog.isShowing())
            this.loadingDialog.dismiss();
        this.loadingDialog = null;
        super.onDestroy();
    }

    @Override
    public void setTrimButtonVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the button's space, and visibility is set only when it
        // actually changes.
        int newVis = visible ? View.VISIBLE : View.INVISIBLE;
        int curVis = btnTrim.getVisibility();
        if (newVis != curVis)
            btnTrim.setVisibility(newVis);
    }

    /**
     * The trim button is offered only while the open panel's effect is on the picture.
     */
    @Override
    public void setEffectActive(boolean active) {
        setTrimButtonVisible(active);
    }

    @Override
    public void setStickerEnabled(boolean enabled) {
        // Sticker dragging and the trim button are switched on and off together.
        beautyView.setCanTouchSticker(enabled);
        setTrimButtonVisible(enabled);
    }

    /**
     * Back and Save stay hidden while a brush edit runs.
     */
    @Override
    public void startSmear(GPUImageFilter filter, View view) {
        setTopBarVisible(false);
    }

    @Override
    public void stopSmear(GPUImageFilter filter, View view) {
        // Restores Back and Save once the brush edit ends.
        setTopBarVisible(true);
    }

    @Override
    public void onFilterAdded(GPUImageFilter filter, View view) {
        // An added filter makes the trim button available, and a removed one hides it again
        // through setEffectActive.
        setEffectActive(true);
    }

    @Override
    public void onFilterRemoved(GPUImageFilter filter, View view) {
        setEffectActive(false);
    }

    public void releaseResources() {
        // This clears every shared holder and the renderer, and also resets MakeupStatus, so the
        // next editing session starts with no stored selections.
        currentInstance = null;
        MakeupFilterGroup.SingletonHolder.reset();
        BeautyData.resetInstance();
        StickerManager.reset();
        BitmapHolder.recycleAll();
        MakeupStatus.resetMakeUpStatus();
        BrowOriData.clearDataAll();
        if (imageRenderer != null)
            imageRenderer.release();
    }

    private void initSaveAd() {
        // The save window draws into the same hint container used for launch hints.
        saveAdView = new viewSaveAdNative(this, hintFrame);

        saveAdView.setOnSaveAdNativeItemListener(new viewSaveAdNative.SaveAdItemListener() {
            @Override
            public void onDeleteClicked() {

            }
        });

    }

    private void showNoFaceDialog() {
        // Nothing is shown while the activity is finishing, for example when this is called after
        // finish() from a late callback.
        if (!this.isFinishing()) {
            final Dialog dialog = new Dialog(this, photo.beautycamera.selfie.prettycamera.R.style.CustomHintDialog);
            dialog.setContentView(photo.beautycamera.selfie.prettycamera.R.layout.dialog_no_face);
            dialog.setCancelable(false);
            dialog.show();
            dialog.findViewById(photo.beautycamera.selfie.prettycamera.R.id.btn_no_face_confirm).setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    dialog.dismiss();
                    // Both routes clear the back stack to the main screen and release the shared
                    // state; they differ only in the "shared" extra.
                    if (canSkipNoFace && !isNoFaceConfirmed) {
                        goToMainScreen();
                    } else {
                        goToMainScreenShared();
                    }
                }
            });
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    dialog.dismiss();
                    // Cancel closes the activity only when there is no photo at all. With a loaded
                    // photo but no face, the editor stays open with its bottom bar disabled.
                    if (BitmapHolder.originalBitmap == null || BitmapHolder.originalBitmap.isRecycled())
                        finish();
                }
            });
        }
    }

    public void deleteRecursively(File file) {
        // Deletion is depth-first: a directory's children are removed before the directory itself,
        // so a non-empty directory can be deleted.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++)
                    deleteRecursively(files[i]);
            }
            file.delete();
        }

    }

    private void showExitDialog() {
        // The extra keyed "flie" is deleted only once the user confirms exiting.
        final String excessFile = getIntent().getStringExtra("flie");

        // Confirming deletes the extra's path if present, releases all shared state and finishes.
        // Cancelling only closes the dialog.
        exitDialog = DialogUtil.showConfirmExitDialog(this, new View.OnClickListener() {
            public void onClick(View v) {
                if (excessFile != null)
                    deleteRecursively(new File(excessFile));
                releaseResources();
                exitDialog.dismiss();
                finish();
            }
        }, new View.OnClickListener() {
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        }, true);
    }

    private void goToMainScreen() {
        // The main screen is started with CLEAR_TOP, and the shared holders are released after
        // this activity is marked as finishing.
        Intent intent = new Intent(MakeUpActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        releaseResources();
    }

    private void goToMainScreenShared() {
        Intent intent = new Intent(MakeUpActivity.this, MainActivity.class);
        // The "shared" extra is the only difference from goToMainScreen.
        intent.putExtra("shared", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        releaseResources();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it always asks for confirmation first.
        showExitDialog();
    }

    @Override
    public void onRenderStart() {
        // The shared feature flag is turned off for the length of each render and turned back on
        // in onRenderFinished.
        FeatureToggles.enabled = false;
    }

    @Override
    public void onRenderFinished(Bitmap bmp) {
        FeatureToggles.enabled = true;
        // The rendered result becomes the displayed image, and the loading dialog left over from
        // applyFilter or detection is closed.
        beautyView.setBitmap(bmp);
        hideLoading();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables Save after a save or a return from the share screen, since the save paths do
        // not re-enable it themselves.
        findViewById(R.id.btn_save).setEnabled(true);
    }
}
