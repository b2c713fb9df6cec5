/*
 * Runs the photo makeup editor. It loads a picked or captured image into the static
 * EditorImageHolder and detects a face. From that face it builds the mask, landmark and auxiliary
 * bitmaps, then lets the user apply one effect at a time from the bottom bar. Each panel method
 * restores the landmarks if needed, builds a panel view and an effect, and may first run a GPU
 * filter on the working bitmap through runFilter. The FilterRenderer and the effects report back
 * through the overridden callbacks, which update the preview, the loading dialog and the trim
 * controls. Saving composes the preview, writes a PNG and opens ShareActivity, and
 * releaseResources clears the shared static state on exit.
 */
package com.miribex.prettycamera.activity.makeup;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import meltavik.best.libfacestickercamera.R;

import com.miribex.libbeautycommon.callback.BitmapResultListener;
import com.miribex.libbeautycommon.callback.action.ProgressEffect;
import com.miribex.libbeautycommon.callback.action.SelectableEffect;
import com.miribex.libbeautycommon.data.EditorImageHolder;
import com.miribex.libbeautycommon.data.FacePoints;
import com.miribex.libbeautycommon.data.ProcessingState;
import com.miribex.libbeautycommon.face.FaceDetector;
import com.miribex.libbeautycommon.detector.FaceInfoManager;
import com.miribex.libbeautycommon.detector.FaceInfoParcelHelper;
import com.miribex.libbeautycommon.detector.SgFaceInfo;
import com.miribex.libbeautycommon.effect.EffectBase;
import com.miribex.libbeautycommon.effect.TrimTarget;
import com.miribex.libbeautycommon.sticker.StickerItem;
import com.miribex.libbeautycommon.filter.FilterWrapper;
import com.miribex.libbeautycommon.utils.BitmapUtils;
import com.miribex.libbeautycommon.utils.ImageFaceProcessor;
import com.miribex.libbeautycommon.gif.GifView;
import com.miribex.libbeautycommon.render.FilterUtils;
import com.miribex.libbeautycommon.render.engine.FilterRenderer;
import com.miribex.libbeautycommon.view.AbsBottomBarView;
import com.miribex.libbeautycommon.view.BeautyStickerView;
import com.miribex.libbeautycommon.view.BlushView;
import com.miribex.libmakeup.filter.BlushFilter;
import com.miribex.libmakeup.filter.BrowFilter;
import com.miribex.libmakeup.filter.DeGlossFilter;
import com.miribex.libmakeup.filter.EyeContactFilter;
import com.miribex.libmakeup.filter.EyeLidFilter;
import com.miribex.libmakeup.filter.EyeLineFilter;
import com.miribex.libmakeup.filter.EyeShadowFilter;
import com.miribex.libmakeup.filter.EyelashFilter;
import com.miribex.libmakeup.filter.FoundationFilter;
import com.miribex.libmakeup.filter.HairColorFilter;
import com.miribex.libmakeup.filter.LipstickFilter;
import com.miribex.libmakeup.filter.NoseShadowFilter;
import com.miribex.libmakeup.filter.RemovePouchFilter;
import com.miribex.libmakeup.filter.StereoFaceFilter;
import com.miribex.libmakeup.filter.WhiteToothFilter;
import com.miribex.libmakeup.filter.registry.FilterRegistry;
import com.miribex.libmakeup.effect.AcneEffect;
import com.miribex.libmakeup.effect.BlushEffect;
import com.miribex.libmakeup.effect.BrightenEffect;
import com.miribex.libmakeup.effect.BrowEffect;
import com.miribex.libmakeup.effect.ConcealerEffect;
import com.miribex.libmakeup.effect.DeGlossEffect;
import com.miribex.libmakeup.effect.EarringEffect;
import com.miribex.libmakeup.effect.EnlargeEffect;
import com.miribex.libmakeup.effect.EyeContactEffect;
import com.miribex.libmakeup.effect.EyeLidEffect;
import com.miribex.libmakeup.effect.EyeLineEffect;
import com.miribex.libmakeup.effect.EyeShadowEffect;
import com.miribex.libmakeup.effect.EyelashEffect;
import com.miribex.libmakeup.effect.EyewearEffect;
import com.miribex.libmakeup.effect.FairEffect;
import com.miribex.libmakeup.effect.FoundationEffect;
import com.miribex.libmakeup.effect.HairColorEffect;
import com.miribex.libmakeup.effect.HatEffect;
import com.miribex.libmakeup.effect.LipstickEffect;
import com.miribex.libmakeup.effect.ManualBeautyEffect;
import com.miribex.libmakeup.effect.NecklaceEffect;
import com.miribex.libmakeup.effect.NoseShadowEffect;
import com.miribex.libmakeup.effect.RemovePouchEffect;
import com.miribex.libmakeup.effect.SkinEffect;
import com.miribex.libmakeup.effect.SlimFaceEffect;
import com.miribex.libmakeup.effect.SlimNoseEffect;
import com.miribex.libmakeup.effect.SmoothEffect;
import com.miribex.libmakeup.effect.StereoFaceEffect;
import com.miribex.libmakeup.effect.ThemeEffect;
import com.miribex.libmakeup.effect.TrimEffect;
import com.miribex.libmakeup.effect.WhiteToothEffect;
import com.miribex.libmakeup.effect.WigEffect;
import com.miribex.libmakeup.sticker.EarringSticker;
import com.miribex.libmakeup.sticker.EyewearSticker;
import com.miribex.libmakeup.sticker.HatSticker;
import com.miribex.libmakeup.sticker.NecklaceSticker;
import com.miribex.libmakeup.history.MakeupHistory;
import com.miribex.libmakeup.data.BrowOriData;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.data.MakeupStatus.*;
import com.miribex.libmakeup.data.ModelFacePoints;
import com.miribex.libmakeup.data.WBMaterialResStorage;
import com.miribex.libmakeup.helper.HintHelper;
import com.miribex.libmakeup.helper.MakeupInit;
import com.miribex.libmakeup.helper.ModelPointsLoader;
import com.miribex.libmakeup.helper.SkinColorAnalyzer;
import com.miribex.libmakeup.view.ChangeWigView;
import com.miribex.libmakeup.view.MessageHintView;
import com.miribex.libmakeup.view.SelectStickerView;
import com.miribex.libmakeup.view.TrimPointView;
import com.miribex.libmakeup.view.TrimSmearView;
import com.miribex.libmakeup.view2.ChangeBeautyView;
import com.miribex.libmakeup.view2.ChangeBlushView2;
import com.miribex.libmakeup.view2.ChangeBrowView2;
import com.miribex.libmakeup.view2.ChangeEyeContactView2;
import com.miribex.libmakeup.view2.ChangeEyeLashView2;
import com.miribex.libmakeup.view2.ChangeEyeLidView2;
import com.miribex.libmakeup.view2.ChangeEyeLineView2;
import com.miribex.libmakeup.view2.ChangeEyeShadowView2;
import com.miribex.libmakeup.view2.ChangeHairColorView2;
import com.miribex.libmakeup.view2.ChangeProgressView2;
import com.miribex.libmakeup.view2.ChangeThemeView2;
import com.miribex.libmakeup.view2.ChangeWigView2;
import com.miribex.libmakeup.view2.MakeUpBottomBarView2;
import com.miribex.libmakeup.view2.OneKeyFairView2;
import com.miribex.libmakeup.view2.SelectStickerView2;
import com.miribex.libmakeup.view2.SmearFoundationView2;
import com.miribex.libmakeup.view2.SmearLipstickView2;
import com.miribex.libmakeup.view2.StereoFaceView2;
import com.miribex.prettycamera.activity.MainActivity;
import com.miribex.prettycamera.activity.ShareActivity;
import com.miribex.prettycamera.ad.AdManager;
import com.miribex.prettycamera.app.AppConfig;
import com.miribex.prettycamera.app.PrettyCameraApplication;
import com.miribex.prettycamera.presenter.AdPresenter;
import com.miribex.prettycamera.presenter.Utils.viewSaveAdNative;
import com.miribex.prettycamera.utils.DialogHelper;
import com.miribex.prettycamera.utils.EventTracker;
import com.miribex.prettycamera.utils.PrefsHelper;
import com.miribex.prettycamera.utils.ScreenHelper;
import com.miribex.prettycamera.utils.ToastHelper;
import com.miribex.prettycamera.view.LoadingView;

import java.io.File;

import org.obvivex.lib.bitmap.BitmapLoader;
import org.obvivex.lib.bitmap.output.save.BitmapSaver;
import org.obvivex.lib.bitmap.output.save.SaveDIR;
import org.obvivex.lib.bitmap.output.save.SaveDoneListener;
import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.lib.util.PreferencesUtil;

/**
 * Each effect is built with this activity as its first two constructor arguments. The overridden
 * callbacks further down (onFilterChanged, onSourceChanged, onPreviewChanged, showLoading,
 * hideLoading, setTrimButtonVisible and the others) are this activity's side of the implemented
 * interfaces. An effect can reach the preview, the loader and the trim controls through them.
 */
public class MakeUp2Activity extends AppCompatActivity implements OnClickListener, FilterRenderer.RenderListener, AbsBottomBarView.OnBottomBarListener, BlushView {

    /**
     * Set in initEditor only when a usable original bitmap exists. onDestroy releases the shared
     * static state only while this field still points at the instance being destroyed.
     * releaseResources nulls it, so a later onDestroy after an exit path has already released
     * skips a second release.
     */
    public static MakeUp2Activity instance = null;
    /**
     * Cleared when saveBitmap starts writing and set again in onSaveDone once the file exists.
     */
    private boolean saving = false;
    /**
     * Read together with adLoaded by the no-face dialog's confirm button to choose between the two
     * main-screen routes.
     */
    private boolean returnToMain = false;
    /**
     * Source taken from the "jumpfrom" extra. "choosepic" and "camera" both load the image from
     * the "Image_uri" extra, and any other value drops the held original bitmap.
     */
    String jumpFrom;
    /**
     * Copies of static status values. Each is captured when the matching progress or sticker panel
     * opens, for example eyewearPos and eyewearProgress in showEyewear.
     */
    int deGlossProgress, noseShadowProgress, removePouchProgress, whiteToothProgress, eyewearPos, eyewearProgress, hatPos, hatProgress, necklacePos, necklaceProgress, earringPos, earringProgress;
    /**
     * Static flag set true just before the posted showLoading call in detectFaces, and set false
     * only when hideLoading actually dismisses a dialog.
     */
    public static boolean loadingShown;
    /**
     * Filled asynchronously by ModelPointsLoader during face detection. It stays null until that
     * loader's callback runs, and trimPoint hands whatever it holds to TrimPointView.
     */
    private ModelFacePoints modelFacePoints;
    /**
     * Landmarks of the primary detected face. Most panel methods rebuild it from the parcel saved
     * by FaceInfoParcelHelper when it is null, when it is empty, or in several methods when it
     * does not hold exactly 212 values.
     */
    private FacePoints faceInfo;
    /**
     * Preview surface that shows the rendered bitmap, draws stickers and receives touch and point
     * events in trim modes.
     */
    private BeautyStickerView beautyView;
    /**
     * GPU renderer from the original bitmap into an equally sized output bitmap; its listener is
     * this activity.
     */
    private FilterRenderer renderer;
    private MakeUpBottomBarView2 bottomBar;
    private Uri sourceUri;
    private View topBtnContainer;
    private View makeupBottomBarContainer;
    /**
     * Holds the current effect panel; setBottomView keeps at most one child in it.
     */
    private ViewGroup makeupViewContainer;
    /**
     * Overlay for the manual beauty panel, added and removed by showBeautyManual.
     */
    private ViewGroup beautyViewContainer;
    /**
     * Holds the point or smear trim editor while trim mode is active.
     */
    private ViewGroup trimViewContainer;
    private ImageView noFaceImage;
    /**
     * Trim button whose single click listener is replaced by bindTrimPoint or bindTrimSmear each
     * time a panel opens.
     */
    private View trimButton;
    /**
     * Created lazily by showLoading and set back to null by hideLoading, so each show after a hide
     * builds a fresh dialog.
     */
    private Dialog loadingDialog;

    /**
     * runFilter calls this after the filtered (or unfiltered) bitmap has become the renderer
     * source and loading is hidden. startEffect uses it so an effect starts only after its filter
     * pass has finished.
     */
    private interface FilterCallback {
        void onComplete();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, so the no-title
        // request and the fullscreen flags come before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        MakeupInit.init();
        setContentView(R.layout.activity_make_up2);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        jumpFrom = getIntent().getStringExtra("jumpfrom");
        // The event name carries the launch source, for example "show_camera".
        EventTracker.track("page", "show_" + jumpFrom);


        // The picked image is decoded and scaled with fitToLimit to a screen-based maximum size.
        // If decoding fails, the static originalBitmap keeps its previous value. Only when that
        // value is null does the method show the no-face dialog and return, which skips initEditor
        // and the ad setup below.
        if (jumpFrom.equals("choosepic")) {
            sourceUri = (Uri) getIntent().getParcelableExtra("Image_uri");
            if (sourceUri == null) {
                hideLoading();
                ToastHelper.show("sorry, can't find your image!");
                finish();
                return;
            } else {
                Bitmap loaded = BitmapUtils.loadBitmap(this, sourceUri);
                if (loaded != null && !loaded.isRecycled()) {
                    int maxSize = ScreenHelper.getMaxSize(this);
                    EditorImageHolder.originalBitmap = BitmapUtils.fitToLimit(loaded, maxSize);
                }
                if (EditorImageHolder.originalBitmap == null) {
                    showNoFaceDialog();
                    return;
                }
            }
            imageReady = true;
        } else if (jumpFrom.equals("camera")) {
            sourceUri = (Uri) getIntent().getParcelableExtra("Image_uri");
            if (sourceUri == null) {
                hideLoading();
                ToastHelper.show("sorry, can't find your image!");
                finish();
                return;
            } else {
                Bitmap loaded = BitmapUtils.loadBitmap(this, sourceUri);
                if (loaded != null && !loaded.isRecycled()) {
                    int maxSize = ScreenHelper.getMaxSize(this);
                    EditorImageHolder.originalBitmap = BitmapUtils.fitToLimit(loaded, maxSize);
                }
                if (EditorImageHolder.originalBitmap == null) {
                    showNoFaceDialog();
                    return;
                }
            }

            imageReady = true;
        } else {
            if (EditorImageHolder.originalBitmap != null && !EditorImageHolder.originalBitmap.isRecycled()) {
                EditorImageHolder.originalBitmap.recycle();
            }
            EditorImageHolder.originalBitmap = null;
        }
        // Reached on all three source paths once a bitmap is held or cleared.
        initEditor();

        // The same preference is read again by showExitDialog. Here it triggers an immediate ad
        // only for users who are not marked pro.
        backAdShow = PrefsHelper.getBoolean("back_adshow");
        if (backAdShow) {
            if (!PrettyCameraApplication.isProUser) {
                AdManager.getInstance(this).show();
            }
        }
        // Loads the shared material resource storage once the editor is built.
        WBMaterialResStorage winnerMaterialResStorage = WBMaterialResStorage.getSingletonInstance();
        winnerMaterialResStorage.fillStorage(this);
    }

    /**
     * Precondition: the static original bitmap must be present and not recycled, otherwise only
     * the no-face dialog appears. workingBitmap is assigned the same object as the original, not a
     * copy. The stored width and height size the renderer's output bitmap in initViews.
     */
    public void initEditor() {
        if (EditorImageHolder.originalBitmap != null && !EditorImageHolder.originalBitmap.isRecycled()) {
            instance = this;
            EditorImageHolder.workingBitmap = EditorImageHolder.originalBitmap;
            EditorImageHolder.imageWidth = EditorImageHolder.originalBitmap.getWidth();
            EditorImageHolder.imageHeight = EditorImageHolder.originalBitmap.getHeight();

            // Views must exist before detectFaces, because its callbacks touch noFaceImage,
            // bottomBar and the loading dialog.
            initViews();

            detectFaces();
            // A config value of "0" turns the save ad off; any other value, including a missing
            // one turned into a non-"0" string, loads it.
            if (!AppConfig.getInstance().getSaveAdConfig(this).equals("0")) {
                initSaveAd();

            }
            // The same "0" rule controls the animated top button.
            if (!AppConfig.getInstance().getTopGifConfig(this).equals("0")) {
                setupTopGifButton();
            }

        } else {
            showNoFaceDialog();
        }
    }

    /**
     * 处理顶部GIF按钮逻辑（红点计数、广告跳转等）
     */
    private void setupTopGifButton() {
        // 1. 管理“小红点”逻辑
        String strCont = PreferencesUtil.get(this, "config_info", "right_top_red_point");
        // Worked cases for the stored counter. With "2" stored, iCont becomes 3, which is saved;
        // there is no reset and no red dot. With "4" stored, iCont becomes 5, 5 % 5 is 0, so "1"
        // is stored and the red dot shows. With nothing stored, or with a value that fails to
        // parse, iCont stays 0, which also resets and shows the dot.
        int iCont = 0;
        if (strCont != null) {
            try {
                iCont = Integer.parseInt(strCont) + 1;
                // 保存更新后的值
                PreferencesUtil.put(this, "config_info", "right_top_red_point", String.valueOf(iCont));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 每计数5次重置红点
        if (iCont % 5 == 0) {
            PreferencesUtil.put(this, "config_info", "right_top_red_point", "1");
            strCont = "";
        }

        // 控制小红点显示
        if (strCont == null || strCont.length() < 1) {
            findViewById(R.id.img_redpoint).setVisibility(View.VISIBLE);
        }
        final GifView gifBtn = (GifView) findViewById(R.id.btn_top_mob);
        // The animation is drawn in a 30 dp square, converted to pixels for this screen.
        gifBtn.setShowDimension(ScreenInfoUtil.dip2px(this, 30.0F), ScreenInfoUtil.dip2px(this, 30.0F));
        gifBtn.setGifImage(photo.beautycamera.selfie.prettycamera.R.drawable.gif_main_ui);

        gifBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading overlay is shown only when an ad is ready. In total it stays up for
                // about 1.7 seconds: 1000 ms before the ad is shown plus 700 ms after.
                if (AdPresenter.getInstance() != null && AdPresenter.getInstance().isReady()) {
                    final View adLoadingView = findViewById(R.id.ad_loading_view);
                    adLoadingView.setVisibility(View.VISIBLE);
                    // 延迟展示广告
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AdPresenter.getInstance().show();
                            // 广告显示后延迟隐藏加载动画
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    adLoadingView.setVisibility(View.GONE);
                                }
                            }, 700);
                        }
                    }, 1000); // 1000ms后展示广告
                }
                // 点击后隐藏小红点并重置计数
                findViewById(R.id.img_redpoint).setVisibility(View.GONE);
                // Runs whether or not an ad was ready, so any tap starts a new five-visit cycle.
                PreferencesUtil.put(MakeUp2Activity.this, "config_info", "right_top_red_point", "1");

            }
        });
    }

    /**
     * 启动异步任务，检测人脸并加载相关数据
     */
    private void detectFaces() {
        // Detection runs on the original bitmap. All further setup (landmarks, mask processing,
        // enabling the bottom bar, skin tone) happens inside this callback, and only when a face
        // is found.
        new FaceDetector().detect(getApplicationContext(), EditorImageHolder.originalBitmap, new FaceDetector.DetectionCallback() {
            @Override
            public void onFaceDetected(SgFaceInfo[] faces) {
                // With no faces, the placeholder image and the no-face dialog appear, and the
                // bottom bar stays disabled as initViews left it.
                if (faces == null || faces.length <= 0) {

                    showNoFaceDialog();
                    noFaceImage.setVisibility(View.VISIBLE);
                    hideLoading();

                } else {
                    // The primary face is also stored as a parcel. Every later panel method can
                    // rebuild faceInfo from that copy.
                    FaceInfoManager.getInstance().setFaces(faces);
                    SgFaceInfo primaryFace = FaceInfoManager.getInstance().getPrimaryFace();
                    if (primaryFace != null) {
                        FaceInfoParcelHelper.storeFaceInfo(MakeUp2Activity.this, primaryFace);
                        faceInfo = primaryFace.landmarks;
                    }
                    // If primaryFace was null, faceInfo keeps whatever it held before, so this
                    // check also covers a missing primary face.
                    if (faceInfo == null || faceInfo.getPoints() == null || faceInfo.getPoints().length == 0) {
                        showNoFaceDialog();
                        noFaceImage.setVisibility(View.VISIBLE);
                        hideLoading();

                        return;
                    }

                    // Loads the reference model points used later by TrimPointView, independently
                    // of the mask processing below.
                    ModelPointsLoader pointsLoader = new ModelPointsLoader(getApplicationContext());
                    pointsLoader.load(new ModelPointsLoader.OnLoadListener() {
                        @Override
                        public void onPointsLoaded(float[] points) {
                            modelFacePoints = new ModelFacePoints();
                            modelFacePoints.setPoints(points);
                        }
                    });

                    // The processor reports three bitmaps in an order this code does not assume.
                    // Mask and landmark are both required, so each of their callbacks checks for
                    // both; whichever arrives last starts the beauty pass.
                    ImageFaceProcessor processor = ImageFaceProcessor.process(getApplicationContext(), EditorImageHolder.originalBitmap, faceInfo, new BitmapResultListener() {
                        @Override
                        public void onMaskReady(Bitmap bmp) {
                            // A null mask counts as a failed face and ends in the no-face dialog.
                            if (bmp == null) {
                                hideLoading();
                                showNoFaceDialog();
                                return;
                            }
                            EditorImageHolder.maskBitmap = bmp;

                            if (EditorImageHolder.maskBitmap != null
                                    && EditorImageHolder.landmarkBitmap != null) {
                                startFairProcess();
                            }
                        }

                        @Override
                        public void onAuxReady(Bitmap bmp) {
                            // This bitmap gates the hair color panel: onBottomItemSelected ignores
                            // that button while it is null.
                            EditorImageHolder.auxBitmap = bmp;
                        }

                        @Override
                        public void onLandmarkReady(Bitmap bmp) {
                            EditorImageHolder.landmarkBitmap = bmp;

                            if (EditorImageHolder.maskBitmap != null
                                    && EditorImageHolder.landmarkBitmap != null) {
                                startFairProcess();
                            }
                        }
                    });
                    processor.start();

                    // The bottom bar is enabled as soon as processing has been started, not when
                    // its results arrive.
                    bottomBar.setBottomBarClickEnabled(true);

                    // A level of -1 means no skin tone has been measured yet. Because the level is
                    // static, repeated detections keep the first value until MakeupStatus is
                    // reset.
                    if (MakeupStatus.SkinColorLevel == -1) {
                        if (EditorImageHolder.originalBitmap != null && !EditorImageHolder.originalBitmap.isRecycled()) {
                            // The sample uses four fixed landmark indices of the primary face.
                            int[] skinColor = SkinColorAnalyzer.sampleSkinColor(
                                    EditorImageHolder.originalBitmap,
                                    faceInfo.getPoint(6), faceInfo.getPoint(80),
                                    faceInfo.getPoint(26), faceInfo.getPoint(81)
                            );
                            MakeupStatus.SkinColorLevel = SkinColorAnalyzer.analyzeSkinColor(skinColor);
                        }
                    }
                }
            }
        });

        // The handler is created on the main thread, so showLoading is queued to run after
        // onCreate's current work returns rather than inside it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadingShown = true;
                showLoading();
            }
        });
    }

    /**
     * Set true on both image-loading paths in onCreate; it also starts as true.
     */
    boolean imageReady = true;

    private void initViews() {
        noFaceImage = (ImageView) findViewById(R.id.iv_no_face);
        noFaceImage.setVisibility(View.GONE);
        hintFrame = (FrameLayout) findViewById(R.id.hint_container);
        beautyView = (BeautyStickerView) findViewById(R.id.beauty_view_group);
        beautyView.setAllowSinglePointerMove(true);
        // The preview first shows the untouched original.
        beautyView.setBitmap(EditorImageHolder.originalBitmap);
        // Render target with the same size as the image. At 4 bytes per ARGB_8888 pixel, a 1080 x
        // 1440 image needs 6,220,800 bytes here on top of the original.
        final Bitmap temp = Bitmap.createBitmap(EditorImageHolder.imageWidth, EditorImageHolder.imageHeight, Bitmap.Config.ARGB_8888);
        renderer = new FilterRenderer(EditorImageHolder.originalBitmap, temp);
        renderer.setRenderListener(this);

        topBtnContainer = findViewById(R.id.top_btn_container);
        makeupViewContainer = (ViewGroup) findViewById(R.id.bottom_makeup_view_container);
        beautyViewContainer = (ViewGroup) findViewById(R.id.bottom_beauty_view_container);
        trimViewContainer = (ViewGroup) findViewById(R.id.bottom_trim_view_container);
        trimButton = findViewById(R.id.btn_trim);


        // Holding this button shows the original without stickers. Releasing or cancelling puts
        // back the preview that was on screen at press time.
        final ImageView img = (ImageView) findViewById(R.id.btn_contrast);
        img.setOnTouchListener(new View.OnTouchListener() {
            // Keeps the current preview between the down event and the up or cancel event.
            private Bitmap bitmap;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        EventTracker.track("page", "contrast_click");

                        bitmap = beautyView.getBitmap();
                        beautyView.setBitmap(EditorImageHolder.originalBitmap);
                        beautyView.setCanShowSticker(false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        beautyView.setBitmap(bitmap);

                        beautyView.setCanShowSticker(true);
                        break;
                }
                // Returning true is needed so Android keeps delivering the up and cancel events of
                // this gesture to the listener.
                return true;
            }
        });
        makeupBottomBarContainer = findViewById(R.id.makeup_bottombar_container);
        bottomBar = (MakeUpBottomBarView2) findViewById(R.id.makeup_bottombar);
        bottomBar.setOnBottomBarListener(this);
        // The first item is marked, but taps stay disabled until face detection succeeds and
        // enables the bar.
        bottomBar.setItemSelected(0);
        bottomBar.setBottomBarClickEnabled(false);
        // hintFrame and hintContainer refer to the same view; hintFrame hosts the save ad, and
        // hintContainer hosts hint overlays.
        hintContainer = (ViewGroup) findViewById(R.id.hint_container);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                showExitDialog();
                EventTracker.track("page", "back");
                break;
            case R.id.btn_save:
                // Disabling the button blocks repeated taps while saving. It is enabled again when
                // the save ad closes, when saving fails, or in onResume.
                findViewById(R.id.btn_save).setEnabled(false);
                EventTracker.track("page", "save");
                saveImage();
                break;
        }
    }

    /**
     * These three fields are filled by onSaveDone; shareSavedImage proceeds only when all of them
     * are set and the width is positive.
     */
    private String savedImagePath;
    private Uri savedImageUri;
    private int savedImageWidth = 0;

    private void saveImage() {
        // With a loaded save ad, the file is written and the ad shown together, and opening the
        // share screen waits for the ad-close callback. Without one, the loading views appear and
        // onSaveDone opens the share screen itself.
        if (saveAdView != null && saveAdView.isLoaded()) {
            Bitmap bitmap = beautyView.composeBitmap();
            saveBitmap(bitmap);
            saveAdView.showAd(new viewSaveAdNative.SaveAdCallback() {
                @Override
                public void onAdClosed() {
                    findViewById(R.id.btn_save).setEnabled(true);
                    saving = false;
                    findViewById(R.id.hint_container).setEnabled(false);
                    saveInProgress = false;
                    findViewById(photo.beautycamera.selfie.prettycamera.R.id.ly_saveBtloadingview).setVisibility(View.VISIBLE);
                    findViewById(R.id.saveBtLoadingview).setVisibility(View.VISIBLE);
                    // Because saveInProgress was cleared just before this check, the ad-close path
                    // always calls hideSaveLoading and then shareSavedImage. That call still does
                    // nothing until onSaveDone has stored the result.
                    if (!saveInProgress) {
                        hideSaveLoading();
                        shareSavedImage();
                    }
                }

                @Override
                public void onAdProgress(int progress) {
                }
            });
        } else {
            // No ad: the hint container is disabled and both loading views are shown before
            // composing, so the UI is blocked while the PNG is written.
            saving = false;
            findViewById(R.id.hint_container).setEnabled(false);
            saveInProgress = false;
            findViewById(photo.beautycamera.selfie.prettycamera.R.id.ly_saveBtloadingview).setVisibility(View.VISIBLE);
            findViewById(R.id.saveBtLoadingview).setVisibility(View.VISIBLE);
            Bitmap bitmap = beautyView.composeBitmap();
            saveBitmap(bitmap);
        }
    }

    private void shareSavedImage() {
        if (savedImageUri != null && savedImagePath != null && savedImageWidth > 0) {
            openShare(savedImageUri, savedImagePath, savedImageWidth);
            findViewById(R.id.hint_container).setEnabled(true);
            findViewById(photo.beautycamera.selfie.prettycamera.R.id.ly_saveBtloadingview).setVisibility(View.GONE);
            findViewById(R.id.saveBtLoadingview).setVisibility(View.GONE);
        }
    }

    /**
     * A null composed bitmap closes the editor instead of saving.
     */
    private void saveBitmap(final Bitmap bitmap) {
        if (bitmap == null) {
            finish();
            return;
        }
        saving = false;

        // Saved as lossless PNG into the app directory. The folder name is the app name with
        // spaces removed, so "My App" becomes "MyApp".
        BitmapSaver.save(getApplicationContext(), bitmap, SaveDIR.APPDIR, getString(R.string.app_name).replace(" ", ""), Bitmap.CompressFormat.PNG, new SaveDoneListener() {
            @Override
            public void onSaveDone(String file, Uri uri) {
                saving = true;
                // Fills the save ad's progress to 100 once the file is written.
                if (saveAdView != null)
                    saveAdView.setProgressReal(100);
                savedImageUri = uri;
                savedImagePath = file;
                savedImageWidth = bitmap.getWidth();

                // The share screen opens from here only when no save ad is loaded; otherwise the
                // ad-close callback opens it.
                if ((saveAdView == null || !saveAdView.isLoaded()) && !saveInProgress) {
                    hideSaveLoading();
                    openShare(uri, file, bitmap.getWidth());
                }
            }

            @Override
            public void onSaveFailed(Exception e) {
                e.printStackTrace();
                ToastHelper.show(getString(photo.beautycamera.selfie.prettycamera.R.string.save_failed));
                hideSaveLoading();
                findViewById(R.id.btn_save).setEnabled(true);

            }
        });
    }

    /**
     * Undoes the blocking set up by saveImage: it enables the hint container and hides both
     * loading views.
     */
    private void hideSaveLoading() {
        findViewById(R.id.hint_container).setEnabled(true);
        findViewById(photo.beautycamera.selfie.prettycamera.R.id.ly_saveBtloadingview).setVisibility(View.GONE);
        findViewById(R.id.saveBtLoadingview).setVisibility(View.GONE);
    }

    /**
     * Only the uri is put into the ShareActivity intent. Both the intent flag and
     * overridePendingTransition(0, 0) suppress the transition animation.
     */
    private void openShare(Uri uri, String filePath, int width) {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("savedImageUri", uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(0, 0);
        if (shareDialog != null)
            shareDialog.dismiss();
        shareDialog = null;
    }

    @Override
    public void onBottomItemSelected(View v, int idx) {
        // The bar stays disabled until the new panel is installed by setBottomView. The only other
        // route back is the hair color branch when the auxiliary bitmap is missing.
        bottomBar.setBottomBarClickEnabled(false);
        setTrimButtonVisible(false);
        // Pending history is cleared first, and the preview is redrawn only if history still
        // reports pending work afterwards.
        MakeupHistory.getInstance(this).clearPending();
        invalidateIfNeeded();

        beautyView.setCanTouchSticker(false);
        // A null view returns here, after the resets above have already run.
        if (v == null) {
            return;
        }

        // 使用 setTag 记录该按钮是否已点击过
        boolean canLoad = false;
        int actionId = v.getId();
        Object tag = v.getTag(actionId);
        if (tag == null) {
            v.setTag(actionId, Boolean.FALSE);
            canLoad = true;
        }

        if (actionId == photo.beautycamera.selfie.prettycamera.R.id.btn_change_theme) {
            EventTracker.track("bottom", "theme");
            showTheme(canLoad);
        } else if (actionId == R.id.btn_beauty) {
            EventTracker.track("bottom", "beauty");
            showBeauty(canLoad);
        } else if (actionId == R.id.btn_smear_foundation) {
            EventTracker.track("bottom", "foundation");
            showFoundation(canLoad);
        } else if (actionId == R.id.btn_hair_color) {
            EventTracker.track("bottom", "hair_color");
            // Hair color needs the auxiliary bitmap from face processing. Until it exists, the tap
            // only re-enables the bar and no panel appears.
            if (EditorImageHolder.auxBitmap != null) {
                showHairColor(canLoad);
            } else {
                bottomBar.setBottomBarClickEnabled(true);
            }
        } else if (actionId == R.id.btn_stereo_face) {
            EventTracker.track("bottom", "stereo_face");
            showStereoFace(canLoad);
        } else if (actionId == photo.beautycamera.selfie.prettycamera.R.id.btn_smear_lipstick) {
            EventTracker.track("bottom", "lipstick");
            showLipstick(canLoad);
        } else if (actionId == photo.beautycamera.selfie.prettycamera.R.id.btn_eyelash) {
            EventTracker.track("bottom", "eyelash");
            showEyelash(canLoad);
        } else if (actionId == photo.beautycamera.selfie.prettycamera.R.id.btn_eyeline) {
            EventTracker.track("bottom", "eyeline");
            showEyeLine(canLoad);
        } else if (actionId == photo.beautycamera.selfie.prettycamera.R.id.btn_eyelid) {
            EventTracker.track("bottom", "eyelid");
            showEyeLid(canLoad);
        } else if (actionId == photo.beautycamera.selfie.prettycamera.R.id.btn_blush) {
            EventTracker.track("bottom", "blush");
            showBlush(canLoad);
        } else if (actionId == R.id.btn_noseshadow) {
            EventTracker.track("bottom", "noseshadow");
            showNoseShadow(canLoad);
        } else if (actionId == photo.beautycamera.selfie.prettycamera.R.id.btn_eyeshadow) {
            EventTracker.track("bottom", "eyeshadow");
            showEyeShadow(canLoad);
        } else if (actionId == R.id.btn_change_wig) {
            EventTracker.track("bottom", "change_wig");
            showWig(canLoad);
        } else if (actionId == photo.beautycamera.selfie.prettycamera.R.id.btn_brow) {
            EventTracker.track("bottom", "brow");
            showBrow(canLoad);
        } else if (actionId == photo.beautycamera.selfie.prettycamera.R.id.btn_eyecontact) {
            EventTracker.track("bottom", "eyecontact");
            showEyeContact(canLoad);
        } else if (actionId == R.id.btn_whitetooth) {
            EventTracker.track("bottom", "whitetooth");
            showWhiteTooth(canLoad);
        } else if (actionId == R.id.btn_removepouch) {
            EventTracker.track("bottom", "removepouch");
            showRemovePouch(canLoad);
        } else if (actionId == R.id.btn_degloss) {
            EventTracker.track("bottom", "degloss");
            showDeGloss(canLoad);
        } else if (actionId == R.id.btn_eyewear) {
            EventTracker.track("bottom", "eyewear");
            showEyewear(canLoad);
        } else if (actionId == R.id.btn_hat) {
            EventTracker.track("bottom", "hat");
            showHat(canLoad);
        } else if (actionId == R.id.btn_necklace) {
            EventTracker.track("bottom", "necklace");
            showNecklace(canLoad);
        } else if (actionId == R.id.btn_earring) {
            EventTracker.track("bottom", "earring");
            showEarring(canLoad);
        }
    }

    private void showDeGloss(final boolean canLoad) {
        // This panel rebuilds the landmarks only when they are missing or empty, and it does not
        // check the restored result for null.
        if (faceInfo == null || faceInfo.getPoints().length == 0) {
            SgFaceInfo restoredFace = SgFaceInfo.CREATOR.createFromParcel(FaceInfoParcelHelper.loadFaceParcel(this));
            FaceInfoManager.getInstance().setFace(restoredFace);
            faceInfo = restoredFace.landmarks;
        }
        final DeGlossStatus deGlossStatus = new DeGlossStatus();
        // Captures the static progress at the moment the panel opens.
        deGlossProgress = DeGlossStatus.sCurDeGlossProgress;
        final ChangeProgressView2 view = new ChangeProgressView2(this, deGlossStatus);
        view.setBarTitle(getString(R.string.makeup_bottom_degloss));

        // Reloads the original from sourceUri if it has been lost. It tries the full screen-based
        // size first, then a 0.5 factor. If both fail, it leaves the original null.
        if (EditorImageHolder.originalBitmap == null || EditorImageHolder.originalBitmap.isRecycled()) {
            if (sourceUri == null) {
                ToastHelper.show("sorry, can't find your image, please restart the app");
                finish();
                return;
            } else {
                try {
                    int maxSize = ScreenHelper.getMaxSize(this);
                    EditorImageHolder.originalBitmap = BitmapLoader.loadFromUri(this, sourceUri, maxSize);
                } catch (Exception e) {
                    try {
                        int maxSize = ScreenHelper.getMaxSize(this, 0.5f);
                        EditorImageHolder.originalBitmap = BitmapLoader.loadFromUri(this, sourceUri, maxSize);
                    } catch (Exception e1) {
                        if (EditorImageHolder.originalBitmap != null && !EditorImageHolder.originalBitmap.isRecycled()) {
                            EditorImageHolder.originalBitmap.recycle();
                        }
                        EditorImageHolder.originalBitmap = null;
                    }
                }

            }

        }

        // startEffect first runs DeGlossFilter on the working bitmap and only then starts this
        // effect and installs the panel.
        final DeGlossEffect effect = new DeGlossEffect(this, this, faceInfo);
        view.setActionListener(effect);
        startEffect(DeGlossFilter.class, effect, view, deGlossStatus, canLoad);
        view.setOnChangeProgressClickListener(new ChangeProgressView2.OnChangeProgressClickListener() {
        });
    }

    private void showBrow(final boolean canLoad) {
        final ChangeBrowView2 view = new ChangeBrowView2(this);
        view.setOnClickDownloadADProgressListener(new ChangeBrowView2.OnDownloadADProgressListener() {
            @Override
            public void onProgress(int progress) {
            }
        });
        // If the restored landmarks are still null, the editor shows a message and closes instead
        // of building the effect.
        if (faceInfo == null || faceInfo.getPoints().length == 0) {
            SgFaceInfo restoredFace = SgFaceInfo.CREATOR.createFromParcel(FaceInfoParcelHelper.loadFaceParcel(this));
            FaceInfoManager.getInstance().setFace(restoredFace);
            faceInfo = restoredFace.landmarks;
            if (faceInfo == null) {
                ToastHelper.show("sorry, can't find your image!");
                finish();
                return;
            }
        }

        final BrowEffect browEffect = new BrowEffect(this, this, faceInfo);
        view.setController(browEffect);
        startEffect(BrowFilter.class, browEffect, view, new BrowStatus(), canLoad);
        // The trim button for brows opens point trimming around the eyes, re-running BrowFilter
        // through TrimEffect.
        TrimPointView.TrimLocation loc = TrimPointView.TrimLocation.EYE;
        bindTrimPoint(loc, BrowFilter.class);
    }

    // 先应用一键美颜，再选中主题按钮
    private void startFairProcess() {
        // Called from the processor callbacks once both mask and landmark bitmaps exist. It
        // applies the one-tap beauty effect and then selects the theme button in code.
        if (faceInfo == null || faceInfo.getPoints().length == 0) {
            SgFaceInfo restoredFace = SgFaceInfo.CREATOR.createFromParcel(FaceInfoParcelHelper.loadFaceParcel(this));
            FaceInfoManager.getInstance().setFace(restoredFace);
            faceInfo = restoredFace.landmarks;
            if (faceInfo == null) {
                ToastHelper.show("sorry, can't find your image!");
                finish();
                return;
            }
        }
        final FairEffect effect = new FairEffect(this, this, faceInfo);
        effect.start();
        View btn = findViewById(photo.beautycamera.selfie.prettycamera.R.id.btn_change_theme);
        // Routes through the normal selection path. On its first call the theme tag is still
        // unset, so showTheme gets canLoad true.
        onBottomItemSelected(btn, 0);
    }

    private void showBeauty(boolean canLoad) {
        // Beauty needs no filter pass: the effect starts at once and the panel replaces the
        // current one.
        final OneKeyFairView2 view = new OneKeyFairView2(this, new FairStatus());
        final FairEffect effect = new FairEffect(this, this, faceInfo);
        view.setActionListener(effect);
        effect.start();
        setBottomView(view);
        // The manual button opens the detailed beauty overlay on top of this panel.
        View munual = view.findViewById(R.id.munual);
        munual.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("beauty", "show");
                showBeautyManual();
            }
        });
    }

    private void showBeautyManual() {
        // Snapshots of every static beauty value taken on entry. onCancel writes them back, so
        // cancelling undoes every slider moved while the overlay was open.
        final int smoothProgress = SmoothStatus.sCurSmoothProgress;
        final int skinType = SkinStatus.sCurBeautyType;
        final int skinProgress = SkinStatus.sCurSkinProgress;
        final int acneProgress = RemoveAcneStatus.sCurRemoveAcneProgress;

        final int slimFaceProgress = SlimFaceStatus.sCurSlimFaceProgress;
        final int slimNoseProgress = SlimNoseStatus.sCurSlimNoseProgress;
        final int enlargeProgress = EnlargeStatus.sCurEnlagerProgress;
        final int lightEyeProgress = LightEyeStatus.sCurLightEyeProgress;
        final int blackEyeProgress = BlackEyeStatus.sCurBlackEyeProgress;

        final ChangeBeautyView view = new ChangeBeautyView(this);
        beautyViewContainer.addView(view);
        view.setOnManualBeautyClick(new ChangeBeautyView.OnManualBeautyClickListener() {
            @Override
            public void onSelect(int id) {
                // Each item builds a fresh effect on the current landmarks and makes it the
                // overlay's callback. Any other id detaches the callback.
                if (id == R.id.rb_smooth) {
                    EventTracker.track("beauty_item", "smooth");
                    SmoothEffect effect = new SmoothEffect(MakeUp2Activity.this, MakeUp2Activity.this, faceInfo);
                    view.setCallback(effect);
                    effect.start();
                } else if (id == R.id.rb_slim) {
                    EventTracker.track("beauty_item", "slim");
                    SlimFaceEffect effect = new SlimFaceEffect(MakeUp2Activity.this, MakeUp2Activity.this, faceInfo);
                    view.setCallback(effect);
                    effect.start();
                } else if (id == R.id.rb_enlarge) {
                    EventTracker.track("beauty_item", "enlarge");
                    EnlargeEffect effect = new EnlargeEffect(MakeUp2Activity.this, MakeUp2Activity.this, faceInfo);
                    view.setCallback(effect);
                    effect.start();
                } else if (id == R.id.rb_brighten) {
                    EventTracker.track("beauty_item", "brighten");
                    BrightenEffect effect = new BrightenEffect(MakeUp2Activity.this, MakeUp2Activity.this, faceInfo);
                    view.setCallback(effect);
                    effect.start();
                } else if (id == R.id.rb_concealer) {
                    EventTracker.track("beauty_item", "concealer");
                    ConcealerEffect effect = new ConcealerEffect(MakeUp2Activity.this, MakeUp2Activity.this, faceInfo);
                    view.setCallback(effect);
                    effect.start();
                } else if (id == R.id.rb_slim_nose) {
                    EventTracker.track("beauty_item", "slim_nose");
                    SlimNoseEffect effect = new SlimNoseEffect(MakeUp2Activity.this, MakeUp2Activity.this, faceInfo);
                    view.setCallback(effect);
                    effect.start();
                } else if (id == R.id.rb_acne) {
                    EventTracker.track("beauty_item", "scne");
                    AcneEffect effect = new AcneEffect(MakeUp2Activity.this, MakeUp2Activity.this, faceInfo);
                    view.setCallback(effect);
                    effect.start();
                } else if (id == R.id.rb_skin) {
                    EventTracker.track("beauty_item", "skin");
                    SkinEffect effect = new SkinEffect(MakeUp2Activity.this, MakeUp2Activity.this, faceInfo);
                    view.setCallback(effect);
                    effect.start();
                } else {
                    view.clearCallback();
                }
            }

            @Override
            public void onCancel() {
                // After restoring the snapshots, a ManualBeautyEffect run applies the restored
                // values to the preview.
                beautyViewContainer.removeAllViews();
                view.clearCallback();
                SmoothStatus.sCurSmoothProgress = smoothProgress;
                SkinStatus.sCurBeautyType = skinType;
                SkinStatus.sCurSkinProgress = skinProgress;
                RemoveAcneStatus.sCurRemoveAcneProgress = acneProgress;

                SlimFaceStatus.sCurSlimFaceProgress = slimFaceProgress;
                SlimNoseStatus.sCurSlimNoseProgress = slimNoseProgress;
                EnlargeStatus.sCurEnlagerProgress = enlargeProgress;
                LightEyeStatus.sCurLightEyeProgress = lightEyeProgress;
                BlackEyeStatus.sCurBlackEyeProgress = blackEyeProgress;

                ManualBeautyEffect effect = new ManualBeautyEffect(MakeUp2Activity.this, MakeUp2Activity.this, faceInfo);
                effect.start();
                EventTracker.track("beauty", "cancel");
            }

            @Override
            public void onOk() {
                EventTracker.track("beauty", "ok");
                beautyViewContainer.removeAllViews();
                view.clearCallback();
            }
        });
    }

    private void showTheme(boolean canLoad) {
        final ChangeThemeView2 view = new ChangeThemeView2(this);
        view.setOnClickDownloadADProgressListener(new ChangeThemeView2.OnDownloadItemListener() {
            @Override
            public void onItemSelected(int pos) {
            }
        });
        if (faceInfo == null || faceInfo.getPoints().length == 0) {
            SgFaceInfo restoredFace = SgFaceInfo.CREATOR.createFromParcel(FaceInfoParcelHelper.loadFaceParcel(this));
            FaceInfoManager.getInstance().setFace(restoredFace);
            faceInfo = restoredFace.landmarks;
            if (faceInfo == null) {
                ToastHelper.show("sorry, can't find your image!");
                finish();
                return;
            }
        }
        ThemeEffect effect = new ThemeEffect(this, this, faceInfo);
        view.setActionListener(effect);

        // Theme has no filter class. The renderer source is reset to the working bitmap directly,
        // and the effect starts without a filter pass.
        onSourceChanged(EditorImageHolder.workingBitmap);
        startAdjustable(effect, view, new ThemeStatus(), canLoad);
        // With a null filter class, point trimming for themes gives TrimEffect no filter to
        // re-run.
        bindTrimPoint(TrimPointView.TrimLocation.FACE, null);
    }

    private void showNoseShadow(boolean canLoad) {
        final NoseShadowStatus noseShadowStatus = new NoseShadowStatus();
        // Captures the static nose-shadow progress when the panel opens.
        noseShadowProgress = NoseShadowStatus.sCurNoseShadowProgress;
        final ChangeProgressView2 view = new ChangeProgressView2(this, noseShadowStatus);
        view.setBarTitle(getString(R.string.makeup_bottom_nose_shadow));
        if (faceInfo == null || faceInfo.getPoints().length == 0) {
            SgFaceInfo restoredFace = SgFaceInfo.CREATOR.createFromParcel(FaceInfoParcelHelper.loadFaceParcel(this));
            FaceInfoManager.getInstance().setFace(restoredFace);
            faceInfo = restoredFace.landmarks;
        }
        final NoseShadowEffect effect = new NoseShadowEffect(this, this, faceInfo);
        view.setActionListener(effect);
        // NoseShadowFilter runs first; the effect and panel are installed from runFilter's
        // callback.
        startEffect(NoseShadowFilter.class, effect, view, noseShadowStatus, canLoad);
        view.setOnChangeProgressClickListener(new ChangeProgressView2.OnChangeProgressClickListener() {
        });
    }

    private void showBlush(boolean canLoad) {
        final ChangeBlushView2 view = new ChangeBlushView2(this);
        // Blush rebuilds landmarks only when missing or empty, and it uses point trimming on the
        // face area.
        if (faceInfo == null || faceInfo.getPoints().length == 0) {
            SgFaceInfo restoredFace = SgFaceInfo.CREATOR.createFromParcel(FaceInfoParcelHelper.loadFaceParcel(this));
            FaceInfoManager.getInstance().setFace(restoredFace);
            faceInfo = restoredFace.landmarks;
        }

        final BlushEffect blushEffect = new BlushEffect(this, this, faceInfo);
        view.setActionListener(blushEffect);
        startEffect(BlushFilter.class, blushEffect, view, new BlushStatus(), canLoad);
        TrimPointView.TrimLocation loc = TrimPointView.TrimLocation.FACE;
        bindTrimPoint(loc, BlushFilter.class);

        view.setOnChangeBlushClickListener(new ChangeBlushView2.OnChangeBlushClickListener() {
        });
    }

    private void showEyeShadow(boolean canLoad) {
        final ChangeEyeShadowView2 view = new ChangeEyeShadowView2(this);
        view.setOnClickDownloadADProgressListener(new ChangeEyeShadowView2.OnDownloadADProgressListener() {
            @Override
            public void onProgress(int progress) {
            }
        });
        // Eye shadow rebuilds landmarks only when missing or empty, and it trims points around the
        // eyes against EyeShadowFilter.
        if (faceInfo == null || faceInfo.getPoints().length == 0) {
            SgFaceInfo restoredFace = SgFaceInfo.CREATOR.createFromParcel(FaceInfoParcelHelper.loadFaceParcel(this));
            FaceInfoManager.getInstance().setFace(restoredFace);
            faceInfo = restoredFace.landmarks;
        }

        final EyeShadowEffect eyeShadowEffect = new EyeShadowEffect(this, this, faceInfo);
        view.setController(eyeShadowEffect);
        startEffect(EyeShadowFilter.class, eyeShadowEffect, view, new EyeShadowStatus(), canLoad);
        TrimPointView.TrimLocation loc = TrimPointView.TrimLocation.EYE;
        bindTrimPoint(loc, EyeShadowFilter.class);
    }

    private void showRemovePouch(boolean canLoad) {
        if (faceInfo == null || faceInfo.getPoints().length == 0) {
            SgFaceInfo restoredFace = SgFaceInfo.CREATOR.createFromParcel(FaceInfoParcelHelper.loadFaceParcel(this));
            FaceInfoManager.getInstance().setFace(restoredFace);
            faceInfo = restoredFace.landmarks;
        }
        // Remove-pouch rebuilds landmarks before creating its status and captures the static
        // progress.
        final RemovePouchStatus removePouchStatus = new RemovePouchStatus();
        removePouchProgress = RemovePouchStatus.sCurRemovePouchProgress;
        final ChangeProgressView2 view = new ChangeProgressView2(this, removePouchStatus);
        view.setBarTitle(getString(R.string.makeup_bottom_removepouch));
        final RemovePouchEffect effect = new RemovePouchEffect(this, this, faceInfo);
        view.setActionListener(effect);
        startEffect(RemovePouchFilter.class, effect, view, removePouchStatus, canLoad);
        view.setOnChangeProgressClickListener(new ChangeProgressView2.OnChangeProgressClickListener() {
        });
    }

    private void showWhiteTooth(boolean canLoad) {
        final WhiteToothStatus whiteToothStatus = new WhiteToothStatus();
        // Captures the static tooth-whitening progress when the panel opens.
        whiteToothProgress = WhiteToothStatus.sCurWhiteToothProgress;
        final ChangeProgressView2 view = new ChangeProgressView2(this, whiteToothStatus);
        view.setBarTitle(getString(R.string.makeup_bottom_whitetooth));
        if (faceInfo == null || faceInfo.getPoints().length == 0) {
            SgFaceInfo restoredFace = SgFaceInfo.CREATOR.createFromParcel(FaceInfoParcelHelper.loadFaceParcel(this));
            FaceInfoManager.getInstance().setFace(restoredFace);
            faceInfo = restoredFace.landmarks;
        }
        final WhiteToothEffect effect = new WhiteToothEffect(this, this, faceInfo);
        view.setActionListener(effect);
        startEffect(WhiteToothFilter.class, effect, view, whiteToothStatus, canLoad);
        view.setOnChangeProgressClickListener(new ChangeProgressView2.OnChangeProgressClickListener() {
        });
    }

    private void showEyeContact(boolean canLoad) {
        final ChangeEyeContactView2 view = new ChangeEyeContactView2(this);
        view.setOnClickDownloadADProgressListener(new ChangeEyeContactView2.OnDownloadADProgressListener() {
            @Override
            public void onProgress(int progress) {
            }
        });
        // Eye contact rebuilds landmarks only when missing or empty, and it trims points around
        // the eyes against EyeContactFilter.
        if (faceInfo == null || faceInfo.getPoints().length == 0) {
            SgFaceInfo restoredFace = SgFaceInfo.CREATOR.createFromParcel(FaceInfoParcelHelper.loadFaceParcel(this));
            FaceInfoManager.getInstance().setFace(restoredFace);
            faceInfo = restoredFace.landmarks;
        }

        final EyeContactEffect eyeContactEffect = new EyeContactEffect(this, this, faceInfo);
        view.setController(eyeContactEffect);
        startEffect(EyeContactFilter.class, eyeContactEffect, view, new EyeContactStatus(), canLoad);
        TrimPointView.TrimLocation loc = TrimPointView.TrimLocation.EYE;
        bindTrimPoint(loc, EyeContactFilter.class);
    }

    private void showEyeLid(boolean canLoad) {
        final ChangeEyeLidView2 view = new ChangeEyeLidView2(this);
        view.setOnClickDownloadADProgressListener(new ChangeEyeLidView2.OnDownloadADProgressListener() {
            @Override
            public void onProgress(int progress) {
            }
        });
        // Here landmarks are rebuilt whenever they do not hold exactly 212 values, a stricter test
        // than the empty check used by several other panels.
        if (faceInfo == null || faceInfo.getPoints().length != 212) {
            SgFaceInfo restoredFace = SgFaceInfo.CREATOR.createFromParcel(FaceInfoParcelHelper.loadFaceParcel(this));
            FaceInfoManager.getInstance().setFace(restoredFace);
            faceInfo = restoredFace.landmarks;
        }

        final EyeLidEffect eyeLidEffect = new EyeLidEffect(this, this, faceInfo);
        view.setController(eyeLidEffect);
        startEffect(EyeLidFilter.class, eyeLidEffect, view, new EyeLidStatus(), canLoad);
        TrimPointView.TrimLocation loc = TrimPointView.TrimLocation.EYE;
        bindTrimPoint(loc, EyeLidFilter.class);
    }

    private void showEyeLine(boolean canLoad) {
        final ChangeEyeLineView2 view = new ChangeEyeLineView2(this);
        view.setOnClickDownloadADProgressListener(new ChangeEyeLineView2.OnDownloadADProgressListener() {
            @Override
            public void onProgress(int progress) {
            }
        });
        if (faceInfo == null || faceInfo.getPoints().length != 212) {
            SgFaceInfo restoredFace = SgFaceInfo.CREATOR.createFromParcel(FaceInfoParcelHelper.loadFaceParcel(this));
            FaceInfoManager.getInstance().setFace(restoredFace);
            faceInfo = restoredFace.landmarks;
            // If the restored landmarks are null, the editor closes with a message instead of
            // building the effect.
            if (faceInfo == null) {
                ToastHelper.show("sorry, can't find your image!");
                finish();
                return;
            }
        }

        final EyeLineEffect eyeLineEffect = new EyeLineEffect(this, this, faceInfo);
        view.setController(eyeLineEffect);
        startEffect(EyeLineFilter.class, eyeLineEffect, view, new EyeLineStatus(), canLoad);
        TrimPointView.TrimLocation loc = TrimPointView.TrimLocation.EYE;
        bindTrimPoint(loc, EyeLineFilter.class);
    }

    private void showEyelash(boolean canLoad) {

        final ChangeEyeLashView2 view = new ChangeEyeLashView2(this);
        view.setOnClickDownloadADProgressListener(new ChangeEyeLashView2.OnDownloadADProgressListener() {
            @Override
            public void onProgress(int progress) {
            }
        });
        // Eyelash uses the missing-or-empty test and point trimming around the eyes.
        if (faceInfo == null || faceInfo.getPoints().length == 0) {
            SgFaceInfo restoredFace = SgFaceInfo.CREATOR.createFromParcel(FaceInfoParcelHelper.loadFaceParcel(this));
            FaceInfoManager.getInstance().setFace(restoredFace);
            faceInfo = restoredFace.landmarks;
        }
        final EyelashEffect eyelashEffect = new EyelashEffect(this, this, faceInfo);
        view.setController(eyelashEffect);
        startEffect(EyelashFilter.class, eyelashEffect, view, new EyeLashStatus(), canLoad);
        TrimPointView.TrimLocation loc = TrimPointView.TrimLocation.EYE;
        bindTrimPoint(loc, EyelashFilter.class);
    }

    private void showWig(boolean canLoad) {
        final ChangeWigView2 view = new ChangeWigView2(this);
        view.setOnClickDownloadADProgressListener(new ChangeWigView2.OnDownloadADProgressListener() {
            @Override
            public void onProgress(int progress) {
            }
        });
        // The first time the wig panel shows, a wig hint is placed in the hint container.
        view.setOnFirstShowHintListener(new ChangeWigView2.OnFirstShowHintListener() {
            @Override
            public void onFirstShow() {
                HintHelper.showWigHint(MakeUp2Activity.this, hintContainer);
            }
        });
        if (faceInfo == null || faceInfo.getPoints().length != 212) {
            SgFaceInfo restoredFace = SgFaceInfo.CREATOR.createFromParcel(FaceInfoParcelHelper.loadFaceParcel(this));
            FaceInfoManager.getInstance().setFace(restoredFace);
            faceInfo = restoredFace.landmarks;
        }

        final WigEffect wigEffect = new WigEffect(this, this, faceInfo);
        view.setController(wigEffect);
        // Wigs have no filter pass. Trimming uses the smear editor on the hair area, and touching
        // stickers is enabled so the wig can be moved.
        startAdjustable(wigEffect, view, new WigStatus(), canLoad);

        TrimPointView.TrimLocation loc = TrimPointView.TrimLocation.HAIR;
        bindTrimSmear(wigEffect, loc);
        beautyView.setCanTouchSticker(true);
    }

    private void showFoundation(boolean canLoad) {
        final SmearFoundationView2 view = new SmearFoundationView2(this);
        if (faceInfo == null || faceInfo.getPoints().length != 212) {
            SgFaceInfo restoredFace = SgFaceInfo.CREATOR.createFromParcel(FaceInfoParcelHelper.loadFaceParcel(this));
            FaceInfoManager.getInstance().setFace(restoredFace);
            faceInfo = restoredFace.landmarks;
        }

        final FoundationEffect foundationEffect = new FoundationEffect(this, this, faceInfo);
        view.setController(foundationEffect);
        startEffect(FoundationFilter.class, foundationEffect, view, new FoundationStatus(), canLoad);
        TrimPointView.TrimLocation loc = TrimPointView.TrimLocation.FACE;
        // Foundation is trimmed with the smear editor over the face area instead of with landmark
        // points.
        bindTrimSmear(foundationEffect, loc);

        view.setOnClickBarViewListener(new SmearFoundationView2.OnClickBarViewListener() {
        });
    }

    private void showHairColor(boolean canLoad) {
        final ChangeHairColorView2 view = new ChangeHairColorView2(this);
        // The first-show hint requests hint 0, and showHint only draws something for 1.
        view.setOnFirstShowHintListener(new SelectStickerView.OnFirstShowHintListener() {
            @Override
            public void onFirstShow() {
                showHint(0);
            }
        });

        // The hair color effect is built without landmarks and relies on the held bitmaps.
        final HairColorEffect hairColorEffect = new HairColorEffect(this, this);
        view.setActionListener(hairColorEffect);
        startEffect(HairColorFilter.class, hairColorEffect, view, new HairColorStatus(), canLoad);

        TrimPointView.TrimLocation loc = TrimPointView.TrimLocation.HAIR;
        bindTrimSmear(hairColorEffect, loc);
        view.setOnHairColorBarClickListener(new ChangeHairColorView2.OnHairColorBarClickListener() {
        });

    }

    private void showStereoFace(boolean canLoad) {
        final StereoFaceView2 view = new StereoFaceView2(this);
        view.setOnClickDownloadADProgressListener(new StereoFaceView2.OnDownloadClickListener() {
            @Override
            public void onDownloadRequested(int pos) {
            }
        });
        // Stereo face requires exactly 212 landmark values and trims points on the face area.
        if (faceInfo == null || faceInfo.getPoints().length != 212) {
            SgFaceInfo restoredFace = SgFaceInfo.CREATOR.createFromParcel(FaceInfoParcelHelper.loadFaceParcel(this));
            FaceInfoManager.getInstance().setFace(restoredFace);
            faceInfo = restoredFace.landmarks;
        }

        final StereoFaceEffect stereoFaceEffect = new StereoFaceEffect(this, this, faceInfo);
        view.setActionListener(stereoFaceEffect);
        startEffect(StereoFaceFilter.class, stereoFaceEffect, view, new StereoFaceStatus(), canLoad);
        TrimPointView.TrimLocation loc = TrimPointView.TrimLocation.FACE;
        bindTrimPoint(loc, StereoFaceFilter.class);
    }

    private void showLipstick(boolean canLoad) {
        final SmearLipstickView2 view = new SmearLipstickView2(this);
        // Lipstick requires exactly 212 landmark values and trims points on the mouth area against
        // LipstickFilter.
        if (faceInfo == null || faceInfo.getPoints().length != 212) {
            SgFaceInfo restoredFace = SgFaceInfo.CREATOR.createFromParcel(FaceInfoParcelHelper.loadFaceParcel(this));
            FaceInfoManager.getInstance().setFace(restoredFace);
            faceInfo = restoredFace.landmarks;
        }
        final LipstickEffect lipstickEffect = new LipstickEffect(this, this, faceInfo);
        view.setActionListener(lipstickEffect);
        startEffect(LipstickFilter.class, lipstickEffect, view, new LipStickStatus(), canLoad);
        TrimPointView.TrimLocation loc = TrimPointView.TrimLocation.MOUTH;
        bindTrimPoint(loc, LipstickFilter.class);
        view.setOnSmearLipstickClickListener(new SmearLipstickView2.OnSmearLipstickClickListener() {
        });
    }

    private void showEyewear(boolean canLoad) {
        final EyewearStatus eyewearStatus = new EyewearStatus();
        // The selected position and progress are read from static status before the panel is
        // built.
        eyewearPos = EyewearStatus.sCurSelectEyewearPos;
        eyewearProgress = EyewearStatus.sCurEyewearProgress;

        final EyewearSticker eyewear = new EyewearSticker(this);
        // The sticker object and the status object are each passed twice, filling two parameters
        // of the panel.
        final SelectStickerView2 view = new SelectStickerView2(this, eyewear, eyewear, eyewearStatus, eyewearStatus);
        view.setBarTitle(getString(R.string.makeup_bottom_eyewear));
        if (faceInfo == null || faceInfo.getPoints().length != 212) {
            SgFaceInfo restoredFace = SgFaceInfo.CREATOR.createFromParcel(FaceInfoParcelHelper.loadFaceParcel(this));
            FaceInfoManager.getInstance().setFace(restoredFace);
            faceInfo = restoredFace.landmarks;
        }
        final EyewearEffect eyewearEffect = new EyewearEffect(this, this, faceInfo);
        view.setController(eyewearEffect);
        // Sticker panels skip the filter pass and enable sticker touch so the placed item can be
        // dragged. They bind no trim action of their own.
        startAdjustable(eyewearEffect, view, eyewearStatus, canLoad);
        beautyView.setCanTouchSticker(true);
        view.setOnFirstShowHintListener(new SelectStickerView2.OnFirstShowHintListener() {
            @Override
            public void onFirstShow() {
                HintHelper.showEyewearHint(MakeUp2Activity.this, hintContainer);
            }
        });

        view.setOnClickDownloadADProgressListener(new SelectStickerView2.OnDownloadADProgressListener() {
            @Override
            public void onProgress(int progress) {
            }
        });
    }

    private void showHat(boolean canLoad) {
        final HatStatus hatStatus = new HatStatus();
        // Hat follows the same sticker pattern as eyewear, with its own status and hint.
        hatPos = HatStatus.sCurSelectHatPos;
        hatProgress = HatStatus.sCurHatProgress;

        final HatSticker hat = new HatSticker(this);
        final SelectStickerView2 view = new SelectStickerView2(this, hat, hat, hatStatus, hatStatus);
        view.setBarTitle(getString(R.string.makeup_bottom_hat));
        if (faceInfo == null || faceInfo.getPoints().length != 212) {
            SgFaceInfo restoredFace = SgFaceInfo.CREATOR.createFromParcel(FaceInfoParcelHelper.loadFaceParcel(this));
            FaceInfoManager.getInstance().setFace(restoredFace);
            faceInfo = restoredFace.landmarks;
        }

        final HatEffect hatEffect = new HatEffect(this, this, faceInfo);
        view.setController(hatEffect);
        startAdjustable(hatEffect, view, hatStatus, canLoad);
        beautyView.setCanTouchSticker(true);
        view.setOnFirstShowHintListener(new SelectStickerView2.OnFirstShowHintListener() {
            @Override
            public void onFirstShow() {
                HintHelper.showHatHint(MakeUp2Activity.this, hintContainer);
            }
        });

        view.setOnClickDownloadADProgressListener(new SelectStickerView2.OnDownloadADProgressListener() {
            @Override
            public void onProgress(int progress) {
            }
        });
    }


    private void showNecklace(boolean canLoad) {
        final NecklaceStatus necklaceStatus = new NecklaceStatus();
        // Necklace follows the same sticker pattern, capturing its static selection and progress
        // first.
        necklacePos = NecklaceStatus.sCurSelectNecklacePos;
        necklaceProgress = NecklaceStatus.sCurNecklaceProgress;

        final NecklaceSticker necklace = new NecklaceSticker(this);
        final SelectStickerView2 view = new SelectStickerView2(this, necklace, necklace, necklaceStatus, necklaceStatus);
        view.setBarTitle(getString(R.string.makeup_bottom_necklace));
        if (faceInfo == null || faceInfo.getPoints().length != 212) {
            SgFaceInfo restoredFace = SgFaceInfo.CREATOR.createFromParcel(FaceInfoParcelHelper.loadFaceParcel(this));
            FaceInfoManager.getInstance().setFace(restoredFace);
            faceInfo = restoredFace.landmarks;
        }

        final NecklaceEffect necklaceEffect = new NecklaceEffect(this, this, faceInfo);
        view.setController(necklaceEffect);
        startAdjustable(necklaceEffect, view, necklaceStatus, canLoad);
        beautyView.setCanTouchSticker(true);
        view.setOnFirstShowHintListener(new SelectStickerView2.OnFirstShowHintListener() {
            @Override
            public void onFirstShow() {
                HintHelper.showNecklaceHint(MakeUp2Activity.this, hintContainer);
            }
        });

        view.setOnClickDownloadADProgressListener(new SelectStickerView2.OnDownloadADProgressListener() {
            @Override
            public void onProgress(int progress) {
            }
        });
    }

    private void showEarring(boolean canLoad) {
        final EarringStatus earringStatus = new EarringStatus();
        // Earring follows the same sticker pattern, capturing its static selection and progress
        // first.
        earringPos = EarringStatus.sCurSelectEarringPos;
        earringProgress = EarringStatus.sCurEarringProgress;

        final EarringSticker earring = new EarringSticker(this);
        final SelectStickerView2 view = new SelectStickerView2(this, earring, earring, earringStatus, earringStatus);
        view.setBarTitle(getString(R.string.makeup_bottom_earring));
        if (faceInfo == null || faceInfo.getPoints().length != 212) {
            SgFaceInfo restoredFace = SgFaceInfo.CREATOR.createFromParcel(FaceInfoParcelHelper.loadFaceParcel(this));
            FaceInfoManager.getInstance().setFace(restoredFace);
            faceInfo = restoredFace.landmarks;
        }

        final EarringEffect earringEffect = new EarringEffect(this, this, faceInfo);
        view.setController(earringEffect);
        startAdjustable(earringEffect, view, earringStatus, canLoad);
        beautyView.setCanTouchSticker(true);
        view.setOnFirstShowHintListener(new SelectStickerView2.OnFirstShowHintListener() {
            @Override
            public void onFirstShow() {
                HintHelper.showEarringHint(MakeUp2Activity.this, hintContainer);
            }
        });

        view.setOnClickDownloadADProgressListener(new SelectStickerView2.OnDownloadADProgressListener() {
            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /**
     * Replaces the trim button's only listener, so the button always acts for the most recently
     * bound panel.
     */
    private void bindTrimSmear(final TrimTarget target, final TrimPointView.TrimLocation location) {
        trimButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trimSmear(target, location);
            }
        });
    }

    /**
     * Same replacement rule as bindTrimSmear. A click also fades in hint 1 before entering point
     * trimming.
     */
    private void bindTrimPoint(final TrimPointView.TrimLocation location, final Class<? extends GPUImageFilter> filterClass) {
        trimButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showHint(1);
                trimPoint(location, filterClass);
            }
        });
    }

    private void trimSmear(TrimTarget target, TrimPointView.TrimLocation location) {
        // Smear trimming requires exactly 212 landmark values before the editor view is built.
        if (faceInfo == null || faceInfo.getPoints().length != 212) {
            SgFaceInfo restoredFace = SgFaceInfo.CREATOR.createFromParcel(FaceInfoParcelHelper.loadFaceParcel(this));
            FaceInfoManager.getInstance().setFace(restoredFace);
            faceInfo = restoredFace.landmarks;
        }

        TrimSmearView trimSmearView = new TrimSmearView(this, beautyView, location, faceInfo);
        // For wigs, trimming is switched off in the smear view and the preview forwards no points.
        // Every other target gets touch points through the smear view.
        if (target instanceof WigEffect) {
            trimSmearView.setTrimEnabled(false);
            beautyView.setPointListener(null);
        } else {
            beautyView.setPointListener(trimSmearView);
        }
        // setTrimView hides the bottom bar and panel while the smear editor is shown; top buttons
        // and the trim button are hidden too.
        setTrimView(trimSmearView);
        setTrimButtonVisible(false);
        setTopVisible(false);
        trimSmearView.setTarget(target);
        beautyView.setTrimTarget(target);
        beautyView.setCanTouchSticker(false);
        invalidateIfNeeded();
    }

    private void trimPoint(TrimPointView.TrimLocation location, Class<? extends GPUImageFilter> filterClass) {
        if (faceInfo == null || faceInfo.getPoints().length != 212) {
            SgFaceInfo restoredFace = SgFaceInfo.CREATOR.createFromParcel(FaceInfoParcelHelper.loadFaceParcel(this));
            FaceInfoManager.getInstance().setFace(restoredFace);
            faceInfo = restoredFace.landmarks;
        }
        // modelFacePoints may still be null here if its loader has not called back yet.
        TrimPointView trimPointView = new TrimPointView(this, beautyView, location, modelFacePoints, faceInfo);
        setTrimView(trimPointView);
        setTopVisible(false);
        setTrimButtonVisible(false);
        // Shows landmark points on the preview. resetAfterApply turns them off again.
        setFaceMode(true);
        beautyView.setTouchListener(trimPointView);
        beautyView.setPointListener(trimPointView);
        beautyView.setAllowSinglePointerMove(true);
        beautyView.setCanTouchSticker(false);
        invalidateIfNeeded();
        // TrimEffect works from the renderer's current output and the panel's filter class, which
        // may be null for themes.
        TrimEffect effect = new TrimEffect(this, faceInfo, renderer.getOutput(), filterClass);
        trimPointView.setEffect(effect);
        effect.start();
        EventTracker.track("page", "trim_click");

    }

    /**
     * Orders the work for filter-based panels: the filter runs on the working bitmap, its result
     * becomes the renderer source, and only then do the effect and panel start.
     */
    private void startEffect(Class<? extends GPUImageFilter> filterClass, final EffectBase effect, final View view, final Status status, final boolean canLoad) {
        runFilter(filterClass, new FilterCallback() {
            @Override
            public void onComplete() {
                startAdjustable(effect, view, status, canLoad);
            }
        });
    }

    /**
     * The effect starts before the panel is installed. setBottomView re-enables the bottom bar,
     * and saved choices are replayed last.
     */
    private void startAdjustable(final EffectBase effect, final View view, final Status status, final boolean canLoad) {
        effect.start();
        setBottomView(view);
        restoreSelection(effect, status, canLoad);
    }

    /**
     * Replays saved state only when canLoad is true, which means the panel's first opening. A
     * first value of -1 means nothing was saved. For example, positions {3, ...} call
     * actionSelect(true, positions). The selectable test comes first, so an effect and status
     * matching both kinds take the selection path.
     */
    private void restoreSelection(EffectBase effect, Status status, boolean canLoad) {
        if (canLoad) {
            if (effect instanceof SelectableEffect && status instanceof SelectedPosStatus) {
                int[] poses = ((SelectedPosStatus) status).getSelectedPos();
                if (poses[0] != -1) {
                    ((SelectableEffect) effect).actionSelect(true, poses);
                }
            } else if (effect instanceof ProgressEffect && status instanceof ProgressStatus) {
                int[] progresses = ((ProgressStatus) status).getProgress();
                if (progresses[0] != -1) {
                    ((ProgressEffect) effect).actionChangeProgress(true, progresses);
                }
            }
        }
    }

    private void showHint(int whichHintMessage) {
        // Only message 1 is drawn. It is a full-size view faded from transparent to opaque over
        // 1000 ms, added to the hint container, and it is not removed here.
        if (whichHintMessage == 1) {
            MessageHintView hintView = new MessageHintView(this);
            hintView.setWhichHintMessage(whichHintMessage);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            hintContainer.addView(hintView, lp);
            ObjectAnimator anim = ObjectAnimator.ofFloat(hintView, "alpha", 0.0f, 1.0f);
            anim.setDuration(1000);
            anim.start();
        }
    }

    // 有待处理的改动时才重绘
    private void invalidateIfNeeded() {
        if (MakeupHistory.getInstance(this).hasPending()) {
            beautyView.invalidate();
        }
    }

    /**
     * Replaces any previous panel. The bar is re-enabled even when the view is null.
     */
    private void setBottomView(View view) {
        makeupViewContainer.removeAllViews();
        if (view != null) {
            makeupViewContainer.addView(view);
        }
        bottomBar.setBottomBarClickEnabled(true);
    }

    /**
     * Visibility is restored first. A non-null view then hides the bar and panel with INVISIBLE,
     * which keeps their layout space, and shows the trim editor. A null view leaves everything
     * visible with the trim container empty.
     */
    private void setTrimView(View view) {
        makeupBottomBarContainer.setVisibility(View.VISIBLE);
        makeupViewContainer.setVisibility(View.VISIBLE);
        trimViewContainer.removeAllViews();
        if (view != null) {
            makeupBottomBarContainer.setVisibility(View.INVISIBLE);
            makeupViewContainer.setVisibility(View.INVISIBLE);
            trimViewContainer.addView(view);
        }
    }

    private void setTopVisible(boolean visible) {
        // INVISIBLE instead of GONE keeps the preview layout from shifting while top buttons are
        // hidden.
        topBtnContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setFaceMode(boolean facePointsVisible) {
        // The 212-value check keeps the points handed to the preview complete.
        if (faceInfo == null || faceInfo.getPoints().length != 212) {
            SgFaceInfo restoredFace = SgFaceInfo.CREATOR.createFromParcel(FaceInfoParcelHelper.loadFaceParcel(this));
            FaceInfoManager.getInstance().setFace(restoredFace);
            faceInfo = restoredFace.landmarks;
        }
        beautyView.setPointsVisible(facePointsVisible, faceInfo);
    }


    /**
     * Loading shows before the work starts. If the registry has no filter for the class, the
     * working bitmap becomes the source unchanged; otherwise a copy of the registered filter is
     * applied. In both cases loading is hidden before the callback runs.
     */
    private void runFilter(Class<? extends GPUImageFilter> filterClass, final FilterCallback callback) {
        showLoading();
        FilterWrapper wrapper = FilterRegistry.getInstance().getFilterWrapper(filterClass);
        if (!wrapper.isEmpty()) {
            final GPUImageFilter filter = wrapper.copyFilter();
            FilterUtils.applyFilter(EditorImageHolder.workingBitmap, filter, new OnPostFilteredListener() {
                @Override
                public void postFiltered(Bitmap bitmap) {
                    MakeUp2Activity.this.onSourceChanged(bitmap);
                    hideLoading();
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            });
        } else {
            onSourceChanged(EditorImageHolder.workingBitmap);
            hideLoading();
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    private Dialog shareDialog;

    @Override
    public void onStickerSelected(StickerItem item, boolean canLoad) {
        // The sticker is always selected on the preview. Only on a first load is the current
        // panel, the container's first child, synced with its status when it is one of the two
        // panel types checked.
        beautyView.selectSticker(item);
        if (canLoad) {
            View top = makeupViewContainer.getChildAt(0);
            if (top instanceof SelectStickerView) {
                ((SelectStickerView) top).syncWithStatus();
            } else if (top instanceof ChangeWigView) {
                ((ChangeWigView) top).syncWithStatus();
            }
        }
    }

    @Override
    public void onFilterChanged(GPUImageFilter filter) {
        // A null filter becomes a plain GPUImageFilter. The renderer then always has a filter and
        // renders the source as it is.
        if (filter == null) {
            filter = new GPUImageFilter();
        }
        // The filter is swapped only when a different instance arrives; a render happens in both
        // cases.
        if (renderer.getFilter() != filter) {
            renderer.setFilter(filter);
            renderer.render();
        } else {
            renderer.render();
        }
    }

    @Override
    public void onSourceChanged(Bitmap bitmap) {
        renderer.setSourceBitmap(bitmap);
    }

    @Override
    public void onPreviewChanged(Bitmap bitmap) {
        // Puts a bitmap on the preview directly, bypassing the renderer.
        beautyView.setBitmap(bitmap);
    }

    @Override
    public void onFilterApplied(GPUImageFilter filter, View view) {
        resetAfterApply();
    }

    @Override
    public void onFilterReset(GPUImageFilter filter, View view) {
        resetAfterApply();
    }

    /**
     * Leaves trim mode after a trim is applied or reset. It clears stickers and selection,
     * refreshes the preview, restores the bottom bar, trim button and top buttons, and hides the
     * landmark points.
     */
    private void resetAfterApply() {
        beautyView.clearStickers();
        beautyView.resetSelection();
        beautyView.refresh();
        beautyView.setCanTouchSticker(true);
        setTrimView(null);
        setTrimButtonVisible(true);
        setTopVisible(true);
        setFaceMode(false);
    }


    /**
     * Same view as hintContainer; used as the parent of the save ad view.
     */
    private FrameLayout hintFrame;

    @Override
    public void showLoading() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new Dialog(this, R.style.CustomDialog);
            this.loadingDialog.setContentView(new LoadingView(this));
            loadingDialog.setCancelable(false);
        }
        // The dialog is not cancelable and is never shown while the activity is finishing.
        if (!this.loadingDialog.isShowing() && !isFinishing()) {
            this.loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // Dismissing also drops the dialog object, so the next showLoading builds a new one.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
            loadingShown = false;
            loadingDialog = null;
        }
    }

    @Override
    public void setTrimButtonVisible(boolean visible) {
        // Visibility is changed only when it differs from the current value, so repeated calls do
        // nothing.
        int visibility = trimButton.getVisibility();
        int targetVisibility = visible ? View.VISIBLE : View.INVISIBLE;
        if (targetVisibility != visibility) {
            trimButton.setVisibility(targetVisibility);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog while the activity window still exists.
        hideLoading();
        super.onDestroy();
        if (saveAdView != null) {
            saveAdView.release();
        }
        // Shared static state is released only while this instance is still the registered one.
        if (instance == this) {
            releaseResources();
        }

    }

    /**
     * Clears every static holder shared with the effects: the filter registry, face info, history,
     * the image holder, makeup status and brow data. The renderer check covers editors whose views
     * were never built because no image was held.
     */
    public void releaseResources() {
        instance = null;
        FilterRegistry.resetInstance();
        FaceInfoManager.release();
        MakeupHistory.clearAll();
        EditorImageHolder.clear();
        MakeupStatus.resetMakeUpStatus();
        BrowOriData.clearDataAll();
        if (renderer != null) {
            renderer.release();

        }


    }

    private void showNoFaceDialog() {
        // Skipped while finishing. The dialog cannot be dismissed with the back key, only with its
        // buttons.
        if (!isFinishing()) {
            final Dialog dialog = new Dialog(this, photo.beautycamera.selfie.prettycamera.R.style.CustomHintDialog);
            dialog.setContentView(photo.beautycamera.selfie.prettycamera.R.layout.dialog_no_face);
            dialog.setCancelable(false);
            dialog.show();

            View confirm = dialog.findViewById(photo.beautycamera.selfie.prettycamera.R.id.btn_no_face_confirm);
            confirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm leaves for the main screen; unless returnToMain is set and no ad has
                    // loaded, the route adds the "shared" extra.
                    if (returnToMain && !adLoaded) {
                        goToMain();
                    } else {
                        goToMainShared();
                    }
                }
            });
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Cancel keeps the user in the editor when an image is still held, and closes
                    // it otherwise.
                    if (EditorImageHolder.originalBitmap == null || EditorImageHolder.originalBitmap.isRecycled()) {
                        finish();
                    }
                }
            });
        }
    }

    private boolean adLoaded;

    /**
     * Deletes children before their directory, because File.delete fails on a directory that still
     * has entries.
     */
    public void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File files[] = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                deleteRecursively(f);
            }
        }
        file.delete();
    }

    private AlertDialog exitDialog;
    boolean backAdShow = false;

    private void showExitDialog() {
        // The path comes from the "flie" extra; a missing extra leaves files untouched.
        final String sPath = getIntent().getStringExtra("flie");
        exitDialog = DialogHelper.createExitDialog(this, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sPath != null) {
                    File fileDel = new File(sPath);
                    deleteRecursively(fileDel);
                }

                // With the back-ad preference on, users marked pro see the presenter ad if it is
                // ready, and other users get the back ad.
                if (backAdShow) {
                    if (PrettyCameraApplication.isProUser) {
                        if (AdPresenter.getInstance() != null && AdPresenter.getInstance().isReady()) {
                            AdPresenter.getInstance().show();
                        }
                    } else {
                        AdManager.getInstance(MakeUp2Activity.this).showBackAd(MakeUp2Activity.this);
                    }
                }
                // Static state is released before finishing, so onDestroy later sees instance as
                // null and does not release again.
                releaseResources();
                exitDialog.dismiss();
                finish();
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        }, true);
    }

    /**
     * Starts MainActivity, finishes this activity and releases resources.
     */
    private void goToMain() {
        Intent intent = new Intent(MakeUp2Activity.this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity to the front and finishes the activities above
        // it in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        releaseResources();
    }

    private void goToMainShared() {
        Intent intent = new Intent(MakeUp2Activity.this, MainActivity.class);
        // Same route as goToMain, plus a "shared" extra for MainActivity.
        intent.putExtra("shared", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        releaseResources();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the default finish never runs; leaving goes through the
        // exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }


    @Override
    public void onRenderStopped() {
        // Clears the global processing flag that onRenderStarted sets.
        ProcessingState.isProcessing = false;
    }

    @Override
    public void onRenderStarted(Bitmap bitmap) {
        ProcessingState.isProcessing = true;
        // The first rendered bitmap replaces the preview and ends any loading shown for the
        // render.
        beautyView.setBitmap(bitmap);
        hideLoading();
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.e("hhh", "makeup onpause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables saving whenever the editor returns to the foreground, for example after the
        // share screen.
        findViewById(R.id.btn_save).setEnabled(true);
    }

    /**
     * Checked by both save paths before opening the share screen; the shown code only ever assigns
     * it false.
     */
    private boolean saveInProgress = false;
    private ViewGroup hintContainer;
    private viewSaveAdNative saveAdView;
    /**
     * The save ad lives inside the hint frame and starts loading at once. saveImage picks the ad
     * path only if loading has finished by the time the user saves.
     */
    private void initSaveAd() {
        saveAdView = new viewSaveAdNative(this, hintFrame);
        saveAdView.setOnSaveAdNativeItemListener(new viewSaveAdNative.OnItemListener() {

            @Override
            public void onItemClicked() {

            }

        });
        saveAdView.load();
    }
}
