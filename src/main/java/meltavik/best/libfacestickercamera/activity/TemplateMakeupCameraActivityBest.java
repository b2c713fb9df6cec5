/*
 * An Android camera screen that shows a live, filtered preview on a SurfaceView, takes single or
 * multi-cell collage photos, and records video when the shutter is held. onCreate starts the
 * render thread through DrawerManager, stacks base filters and any saved makeup selections into
 * the shared CameraMakeUpFilterGroup singleton, and wires the toolbar controls. Captured frames
 * come back through onFrameCallback and are mirrored, composed or cropped on worker threads.
 * saveBitmapToLocal then caches them and posts the outcome to a weak-referenced Handler, which
 * opens the preview screen or answers an image-capture request. Ratio, border type, countdown,
 * flash and tool toggles persist in CameraConfig and are read back in onResume. The activity-class
 * getters return null and the event hooks are empty in this class.
 */
package meltavik.best.libfacestickercamera.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import meltavik.best.libfacestickercamera.Border.BmpComposeUtil;
import meltavik.best.libfacestickercamera.Border.FSBorderInfo;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderRes;
import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.anim.AnimationEffect;
import com.miribex.libmakeup.data.MakeupStatus;
import meltavik.best.libfacestickercamera.data.EyeCoordinateStorage;
import meltavik.best.libfacestickercamera.filter.CameraChangeBrowFilter;
import meltavik.best.libfacestickercamera.filter.CameraChangeLipFilter;
import meltavik.best.libfacestickercamera.filter.CameraFilterFactory;
import meltavik.best.libfacestickercamera.filter.CameraGPUImageBlushFilter;
import meltavik.best.libfacestickercamera.filter.CameraGPUImageEyeContactFilter;
import meltavik.best.libfacestickercamera.filter.CameraGPUImageEyeFilter;
import meltavik.best.libfacestickercamera.filter.CameraGPUImageEyeLashFilter;
import meltavik.best.libfacestickercamera.filter.CameraGPUImageEyeLineFilter;
import meltavik.best.libfacestickercamera.filter.CameraGPUImageEyeShadowFilter;
import meltavik.best.libfacestickercamera.filter.CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator;
import meltavik.best.libfacestickercamera.filter.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.filter.CameraNarrowBrowFilter;
import meltavik.best.libfacestickercamera.filter.GPUImageStickerStarFilter;
import meltavik.best.libfacestickercamera.multimedia.MediaEncoder;
import meltavik.best.libfacestickercamera.presenter.CameraColorFilterPresenter;
import meltavik.best.libfacestickercamera.presenter.CameraSmoothFilterPresenter;
import meltavik.best.libfacestickercamera.presenter.CameraStickerPresenter;
import meltavik.best.libfacestickercamera.presenter.CameraTrimFaceFilterPresenter;
import meltavik.best.libfacestickercamera.render.CameraUtils;
import meltavik.best.libfacestickercamera.render.cam.CaptureFrameCallback;
import meltavik.best.libfacestickercamera.render.cam.DrawerManager;
import meltavik.best.libfacestickercamera.render.cam.ParamsManager;
import meltavik.best.libfacestickercamera.render.cam.RecordManager;
import meltavik.best.libfacestickercamera.render.cam.RenderManager;
import meltavik.best.libfacestickercamera.render.cam.RenderStateChangedListener;
import meltavik.best.libfacestickercamera.render.util.BitmapUtils;
import meltavik.best.libfacestickercamera.resource.blush.CameraBlushsRes;
import meltavik.best.libfacestickercamera.resource.brow.CameraVallaRes;
import meltavik.best.libfacestickercamera.resource.eyecontact.CameraEyeContactRes;
import meltavik.best.libfacestickercamera.resource.eyelash.CameraEyelashsRes;
import meltavik.best.libfacestickercamera.resource.eyeline.CameraEyelinesRes;
import meltavik.best.libfacestickercamera.resource.eyeshadow.CameraEyeShadowsRes;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialGroupRes;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import meltavik.best.libfacestickercamera.resource.theme.CameraThemesRes;
import meltavik.best.libfacestickercamera.tools.CameraConfig;
import meltavik.best.libfacestickercamera.tools.CameraPreviewLocationCalculator;
import meltavik.best.libfacestickercamera.tools.FileSizeUtil;
import meltavik.best.libfacestickercamera.tools.MyCountDownTimer;
import meltavik.best.libfacestickercamera.type.GalleryType;
import meltavik.best.libfacestickercamera.util.BitmapDbUtil;
import meltavik.best.libfacestickercamera.util.BitmapIoCache;
import meltavik.best.libfacestickercamera.util.HightLightUtilNew;
import meltavik.best.libfacestickercamera.util.UriUtils;
import meltavik.best.libfacestickercamera.view.BrightnessSeekbar;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;
import meltavik.best.libfacestickercamera.view.CameraGridView;
import meltavik.best.libfacestickercamera.view.CameraToolsView;
import meltavik.best.libfacestickercamera.view.FilterNextHintView;
import meltavik.best.libfacestickercamera.view.RectOnCamera;
import meltavik.best.libfacestickercamera.view.StarSwitchView;
import meltavik.best.libfacestickercamera.view.circleProgress.CircleTimer;
import meltavik.best.libfacestickercamera.view.circleProgress.CircularProgressView;
import meltavik.best.libfacestickercamera.view.countdowntimer.CountDownTimerView;
import meltavik.best.libfacestickercamera.view.countdowntimer.ShowMessage;
import meltavik.best.libfacestickercamera.view.countdowntimer.TakePictureLightView;
import meltavik.best.libfacestickercamera.view.radioview.CameraRadioView;
import meltavik.best.libfacestickercamera.widget.filterbar.CameraBeautyFilterViewNew;
import meltavik.best.libfacestickercamera.widget.filterbar.CameraMakeupFilterView;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterColorManagerNew;
import meltavik.best.libfacestickercamera.widget.stickerbar.StickerBottomView;
import com.alibaba.fastjson.JSON;
import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.face.FaceManager;
import com.miribex.libbeautycommon.data.ScaleConfig;
import com.miribex.libbeautycommon.face.FaceInfo;
import com.miribex.libmakeup.helper.ColorConverter;
import com.miribex.libbeautycommon.facebeauty.FeatureFlags;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.facebeauty.TextResourceReader2;
import com.miribex.libbeautycommon.filter.BrightnessFilter;
import com.miribex.libbeautycommon.filter.GPUDrawFilter;
import com.miribex.libbeautycommon.filter.VignetteFilter;
import com.miribex.libbeautycommon.mask.MaskGenerator;
import com.miribex.libbeautycommon.online.vip.VipItem;
import com.miribex.libmakeup.data.BrowParam;
import com.miribex.libmakeup.data.ThemeParam;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.obvivex.instafilter.BitmapFilterUtil;
import org.obvivex.lib.activity.FragmentActivityTemplate;
import org.obvivex.lib.filter.gpu.GPUFilterType;
import org.obvivex.lib.filter.gpu.vignette.GPUImageVignetteFilter;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.util.PackageNameUtil;
import org.obvivex.lib.util.PreferencesUtil;
import org.obvivex.lib.util.ScreenInfoUtil;

/**
 * Camera screen that receives four kinds of callbacks. Surface lifecycle calls are forwarded to
 * DrawerManager. Captured frames arrive through onFrameCallback. Preview and camera-error state
 * come from the render thread. Tap, zoom, swipe, loading and progress events come from the beauty
 * view interface and the filter presenters. The IAutoFocus method has an empty body here.
 */
public class TemplateMakeupCameraActivityBest extends FragmentActivityTemplate implements
        SurfaceHolder.Callback, CaptureFrameCallback, RenderStateChangedListener, CameraBeautyViewNew, 
        RectOnCamera.IAutoFocus {

    protected static final String TAG = "LibStickerCamera";

    /**
     * Makes showProgress skip exactly one progress hint; showProgress clears the flag again when
     * it does so.
     */
    public static volatile boolean isInitProgressNotShow;
    /**
     * Static and volatile; this class only writes it, setting it to false in onResume.
     */
    public static volatile boolean isPauseCamera;

    /**
     * Message codes handled by WeakReferenceHander. They only have to differ from one another and
     * from the literal 256 that the handler treats as an fps update. MSG_SEND_FPS_HANDLE carries
     * the handler itself as obj.
     */
    private static final int MSG_SEND_FPS_HANDLE = 0x1010;
    private static final int MSG_PAUSECAMERA = 0x5151;

    private static final int MSG_CAMERAPOINT_REFREASH = 0x1011;

    /**
     * Selects between the IMG_ .jpg name and the VID_ .mp4 name in getOutputMediaFile and
     * getOutputMediaFilePath; any other value makes both return null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * Sent when the shutter is released during a recording, to shrink the shutter back and
     * re-enable the top bar.
     */
    private static final int MSG_VIDEOOVER = 0x6666;

    /**
     * Sent from the hold-timer thread once recording starts, so the UI changes happen on the
     * handler's thread.
     */
    private static final int MSG_VIDEONOW = 0x6565;
    private static final int MSG_CAMERASIZE_ERROR = 0x3980;

    /**
     * Posted by saveBitmapToLocal after the captured bitmap is cached; MSG_SAVEFAILURE is posted
     * when the cache write throws IOException.
     */
    private static final int MSG_SAVESUCCESS = 0x6262;
    private static final int MSG_SAVEFAILURE = 0x6161;
    /**
     * Posted from onFrameCallback after a collage cell is captured while more cells remain.
     */
    private static final int MSG_CONTINUETAKEPIC = 0x5858;

    /**
     * Posted by runnable_capture 500 ms after the torch is switched on, so the picture is taken on
     * the handler's thread.
     */
    private static final int MSG_LIGHTCAPTURE_NOW = 0x6868;

    /**
     * Posted 3.5 s after the first-run prompt image is shown, to hide it again.
     */
    private static final int MSG_HIDE_PROMPT = 0x6767;
    private static final int MSG_SHOW_MAKEUPBAR = 0x3981;	//美妆工具条

    private SurfaceView mCameraSurfaceView;
 
    /**
     * Holds whichever sliding bar is open, either the sticker bar or the filter bar. Callers run
     * removeAllViews before adding a new bar, so only one bar sits in it at a time.
     */
    protected FrameLayout bottomToolBar;
	protected FrameLayout mToolbarContainer;
   
    
    /**
     * Delay setting read from CameraConfig in onResume. After a collage cell, a value of 0
     * re-enables the shutter at once, while 2 or 4 start the circle timer for that many units. Any
     * other value leaves the shutter disabled.
     */
    protected float mTimerFlag = 0;
    protected static final float NONETIMER = 0;
    protected static final float TWOTIMER = 2;
    protected static final float FOURTIMER = 4;

    /**
     * Both counters are reset in onResume, to 1 and 0.
     */
    protected int mPicCount = 1;
    protected int curPicCount = 0;
    /**
     * Per-shot lists cleared in onPause; the save-success handler also clears the filter-type and
     * beauty lists.
     */
    protected List<byte[]> picSrcList = new ArrayList<byte[]>();
    protected List<GPUFilterType> bmpFilterType = new ArrayList<GPUFilterType>();
    protected List<Boolean> beautyList = new ArrayList<Boolean>();


    private BrightnessSeekbar brightnessSeekbar;
    /**
     * True while the bottom icons and the shutter are moved into their raised, shrunk layout for
     * an open bar. The open handlers set it, and resetBottombar or the end of a closing animation
     * clears it.
     */
    protected boolean show_toolbar = false;
    private int topToolBarHeight;
    /**
     * Duration in milliseconds shared by the bar, icon and shutter animations.
     */
    protected int bottombarAnimationDuration = 300;
    /**
     * A quarter of the screen height, set in initViewLayoutParams. The camera content area gets
     * the other three quarters in contentHeight.
     */
    protected int bottombar_height;
    private int bottomToolBarHeight;
    private int stickerToolBarHeight;
    private int beautyFilterViewHeight;
    private int contentHeight;
    private int stickerViewHeight;
    protected int curFilterIndex = 0;
    private FrameLayout ly_camera_border_anim;// 边框动画

    protected int countdown = 0;

    private Bitmap lightflash_on;
    private Bitmap lightflash_off;
    private Bitmap lightflash_torch; // 手电筒模式
    private Bitmap countdown_three;
    private Bitmap countdown_five;
    private Bitmap countdown_seven;
    private Bitmap countdown_close;
    private Bitmap frame_border_on;
    private Bitmap frame_border_off;

    private Bitmap beauty_on;
    private Bitmap beauty_off;
    private Bitmap filter_color;
    private Bitmap beauty_forbid;
    private Bitmap auto;
    private Bitmap fill_light;
    private Bitmap fill_light_close;
    private Bitmap gridline_on;// 网格工具
    private Bitmap gridline_off;
    private Bitmap vignette_on;
    private Bitmap vignette_off;// 暗角
    private Bitmap tap_on;
    private Bitmap tap_off;
    private Bitmap interval_none;
    private Bitmap interval_two;// 拍摄间隔
    private Bitmap interval_four;// 拍摄间隔
    /**
     * Reset to false in onPause.
     */
    private boolean fited = false;

    private ImageView img_camera_sticker;
    private ImageView img_filter;
    private ImageView img_makeup;
    /**
     * Visible frame height divided by width; for example 16/9 full screen, 4/3 for the 3:4 frame
     * and 1 for square. fitSurfaceView compares the surface against it to size the shade bars, and
     * it is persisted through CameraConfig.setRatio.
     */
    private float ratio = (16.0f / 9.0f);
    private int horizontalShade = 0;
    private int verticalShade = 0;
    /**
     * These flags run the rear-flash cycle off, then open, then torch, then off again. Exactly one
     * of the "next" flags tells the click handler which state comes next. isFlashLight is true
     * only in the open state, where the torch is switched on just for the capture and off again in
     * onFrameCallback.
     */
    private boolean isNextFlashLightOff = false;
    private boolean isNextFlashLightTorch = false;
    private boolean isNextFlashLight = true; // 用于判断是否需要闪光
    private boolean isFlashLight = false;
    /**
     * True when the chosen collage layout composes several shots, that is when the border index
     * type is not 1; persisted with CameraConfig.setIsMulti.
     */
    private boolean isMulti = false;
    /**
     * Kept as opposites. When shutterTapEnable is set, a tap on the preview takes a photo instead
     * of focusing.
     */
    private boolean shutterTapEnable = false;
    private boolean tapToFocus = true;
    private int mFilterIndex = 0;
    private String curFlashlightMode;

    /**
     * Defaults until a ratio or layout is chosen. Any border type other than ONE_SINGLE_RECTANGLE
     * sends captured frames down the collage path in onFrameCallback.
     */
    private FSFrameBorderManager.FrameShape mCurFrameShape = FSFrameBorderManager.FrameShape.RECTANGLE;
    private FSBorderInfo.BorderType mCurBorderType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;

    /**
     * Filled in onResume. With fewer than two cameras only cameraInfo_only is filled, from id 0;
     * otherwise id 1 goes to the front info and id 0 to the back info.
     */
    private Camera.CameraInfo cameraInfo_back;
    private Camera.CameraInfo cameraInfo_front;
    private Camera.CameraInfo cameraInfo_only;
    protected FSBorderInfo mBorderInfo;
    private FSFrameBorderManager frameBorderManager;
    private List<FSFrameBorderRes> frameBorderResList;

    // collage take photo
    private boolean isCollageTakePhoto = false;
    /**
     * Frame buffers gathered for the current collage; entry i is composed as cell i + 1 once the
     * count reaches the border size.
     */
    private List<ByteBuffer> preview_bitmap_list = new ArrayList<ByteBuffer>();
    /**
     * Number of collage frames captured so far. It is compared with mBorderInfo.getBorderSize(),
     * picks the next cell's ratio in checkNeedChangeSize, and a value above 1 makes the preview
     * intent use pic_ratio 1.0.
     */
    private int currentPhotoNum = 0;

    /**
     * True between the start of the countdown timer and its finish. While it is set, the back key
     * cancels the timer instead of leaving the screen.
     */
    private boolean isCountDown = false;
    /**
     * Front-camera fill light, done by forcing full screen brightness through
     * setBrightnessForCamera.
     */
    private boolean isFillLight = false;

    private PopupWindow popupWindow;
    private RelativeLayout ly_main;
    private FrameLayout ly_noface_tips;
    private Bitmap prompt_msg_bmp;
    private TextView txt_noface_tips;

    // 录制
    private long maxTime = 10000;
    private long timeStep = 100;

    /**
     * Set when the shutter goes down and cleared when it comes up. The hold timer and
     * recordRunnable read it to learn whether the finger is still on the button.
     */
    private boolean recordFlag = false;
    private File currentVideoFile;
    private String currentVideoPath;
    /**
     * True from the moment the 800 ms hold starts recording until recordComplete runs on the UI
     * thread.
     */
    private boolean mIsRecording = false;// 视频录制标志
    /**
     * Filled from EXTRA_OUTPUT when the activity is started with the image-capture action. The
     * save-success handler writes the photo there and returns it with RESULT_OK instead of opening
     * the preview.
     */
    private Uri uriIMAGE_CAPTURE;
    private boolean isIMAGE_CAPTURE = false;

    private RectOnCamera mRectOnCamera;
    private ShowMessage mShowMessage;
    /**
     * Last composed or filtered collage bitmap. The save-failure handler recycles it.
     */
    private Bitmap mFilteredBmp;
    private MyCountDownTimer countDownTimer;

    /**
     * Each flag is set when its bar is opened and cleared by resetBottombar. singleMoveX ignores
     * swipes in the lower bar area while any of them is set.
     */
    private boolean isShowStickerBar = false;
    private boolean isShowFilterBar = false;
    private boolean isShowMakeupBar = false;

    /**
     * True while recordRunnable's progress loop runs. On release it chooses between stopping a
     * running recording and only resetting the UI.
     */
    private boolean isVideoThreadRun = false;
    /**
     * Mirrors the render thread's onPreviewing callback. It gates the shutter, camera switching,
     * the ratio popup and the stop calls in onPause and the home receiver.
     */
    private boolean mOnPreviewing = false;
    /**
     * True from the encoder's onStarted until its final onReleased. previewRecordVideo uses it to
     * decide whether it must wait for the encoder to stop.
     */
    private boolean mOnRecording = false;


    private FrameLayout mFrameTable;
    private TakePictureLightView mLightView;
    /**
     * False in this class. When true, initView binds the fps text view and onResume starts the fps
     * handler handshake.
     */
    private boolean mShowFps = false;
    private boolean isFirstOnResume = false;
    private CameraGridView grid_line_layout; // 九宫格 
    private View mTapView;
    private View mFlashlightView;
    private View mGridLineView;
    private ViewGroup mFilterNextHintContainer;
    private CountDownTimerView mCountDownTimerView;
    private CircleTimer mCircleTimer;
    /**
     * Screen size from ScreenInfoUtil. The surface size is the size of the ly_main preview frame
     * for the current ratio and is recomputed by each ratio handler.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    /**
     * Single-thread executor that runs recordRunnable; onDestroy shuts it down.
     */
    private ExecutorService mExecutor;
    private CircularProgressView mCapture;
    /**
     * Vertical offset in dp, not pixels. Callers pass it through dip2px before animating
     * translationY.
     */
    private int captureBtTranY;

    private LinearLayout mBottomBar;
    private CameraToolsView mCameraToolsView;
    private ImageView mCameraBorderView;		//边框显示图标
    private CameraRadioView mCameraRadioView;
    private CameraMakeupFilterView mMakeupFilterView;			//美妆工具条
    private CameraBeautyFilterViewNew mBeautyFilterBar;		//美肤工具条
    private StickerBottomView sticker_bar;


    private ImageView img_camera_tools_countdown;

    private ImageView img_camera_tools_flashlight;

    private ImageView img_camera_topbar_back;
    private ImageView img_camera_topbar_more;
    private ImageView img_camera_topbar_radio;
    private ImageView img_camera_topbar_switch;
    private ImageView img_camera_topbar_album;

    private android.view.View ly_camera_topbar_back;
    private android.view.View ly_camera_topbar_more;
    private android.view.View ly_camera_topbar_radio;
    private android.view.View ly_camera_topbar_switch;
    private android.view.View ly_camera_topbar_album;

 
    private ImageView gridline_img;
    private ImageView camera_border_top_anim;
    private ImageView vignette;
    private View camera_vignette;
    private ImageView tap_view;
    private boolean isVignette;

    private View mSettingView;
    private boolean isGirdLine;

    private String time_format;
    private String time_state;

    // Advances the capture button progress every timeStep until maxTime is reached or recording stops.
    private Runnable recordRunnable = new Runnable() {
        @Override
        public void run() {
            // Lets the shutter release handler see that the loop is live, so it stops the
            // recording itself.
            isVideoThreadRun = true;
            // Ends early as soon as recordFlag is cleared. For example, a release at 3.2 s stops
            // the loop near progress 3200.
            for (long progress = 0; progress <= maxTime && recordFlag; progress += timeStep) {
                long startTime = System.currentTimeMillis();
                mCapture.setProcess((int) progress);
                long endTime = System.currentTimeMillis();
                long step = timeStep;
                long elapsed = endTime - startTime;
                // When setProcess took the whole step or longer, the step runs without a sleep.
                if (step - elapsed > 0) {
                    try {
                        Thread.sleep(timeStep - elapsed);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            isVideoThreadRun = false;
            // Reached whether the loop hit maxTime or recordFlag was cleared. onProgressOver runs
            // only while mIsRecording and recordFlag are still set.
            if (mIsRecording && recordFlag) {
                onProgressOver();
            }
        }
    };

    /**
     * Posted on mCapture from the hold-timer thread, so it runs on the UI thread and then hands
     * recordRunnable to the single-thread executor. Releasing the shutter removes it if it has not
     * run yet.
     */
    private Runnable captureTouchRunnable = new Runnable() {
        @Override
        public void run() {
            mExecutor.execute(recordRunnable);
        }
    };

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the activity.
     * Holding the activity through a WeakReference lets delayed messages outlive it.
     */
    private WeakReferenceHander mHandler = new WeakReferenceHander(this);

    /**
     * Started on a new thread after the torch is switched on. It waits 500 ms and then asks the
     * handler to flash the light view and take the picture.
     */
    Runnable runnable_capture = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(500);
                mHandler.sendEmptyMessage(MSG_LIGHTCAPTURE_NOW);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Connects the recorder's encoders to the drawer. Preparation starts drawing into the
     * recording, start marks mOnRecording, and release finishes the recording once the expected
     * encoders are gone.
     */
    private MediaEncoder.MediaEncoderListener mEncoderListener = new MediaEncoder.MediaEncoderListener() {
        @Override
        public void onPrepared(MediaEncoder encoder) {
            // Frames are drawn into the recording only after an encoder reports it is prepared.
            DrawerManager.getInstance().startRecording();
        }

        @Override
        public void onStarted(MediaEncoder encoder) {
            mOnRecording = true;
        }

        @Override
        public void onReleased(MediaEncoder encoder) {
            // With audio enabled, the video and audio encoders each report a release, so the count
            // reaches 2 before the recording is finished. Without audio, or for GIF, the first
            // release finishes it.
            mReleaseCount++;
            // with audio both the video and the audio encoder have to be released
            if (!ParamsManager.canRecordingAudio
                    || ParamsManager.canRecordingAudio && mReleaseCount == 2
                    || ParamsManager.mGalleryType == GalleryType.GIF) {
                mOnRecording = false;
                if (ParamsManager.mGalleryType == GalleryType.VIDEO) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
                // At this point mOnRecording is already false. previewRecordVideo therefore takes
                // its second branch, destroys the record thread and calls recordComplete.
                if (mNeedToWaitStop || ParamsManager.mGalleryType == GalleryType.GIF) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            previewRecordVideo();
                        }
                    });
                }
                // Cleared so the next recording starts counting releases from zero.
                mReleaseCount = 0;
            }
        }

        @Override
        public void onStopped(MediaEncoder encoder) {
        }
    };

    private int mReleaseCount = 0;
    /**
     * Set by previewRecordVideo when it had to ask a running encoder to stop. The final onReleased
     * then completes the recording.
     */
    private boolean mNeedToWaitStop = false;

    // Stops recording and preview when the home key closes the system dialogs.
    private BroadcastReceiver mHomePressReceiver = new BroadcastReceiver() {
        // Reads the reason extra of the system close-dialogs broadcast and reacts only to the
        // "homekey" reason.
        private final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // Broadcasts without a reason are ignored.
                if (TextUtils.isEmpty(reason)) {
                    return;
                }
                if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    // Recording is stopped before the preview, the same order onPause uses.
                    if (mOnRecording) {
                        RecordManager.getInstance().stopRecording();
                    }
                    Log.e("camdebug", "mOnPreviewing?   BroadcastReceiver");
                    if (mOnPreviewing) {
                        Log.e("camdebug", "is mOnPreviewing   BroadcastReceiver");
                        DrawerManager.getInstance().stopPreview();
                    }
                }
            }
        }
    };

    /**
     * Current frame format: 0 is full screen, 1 the 3:4 frame and 2 square. It picks the recording
     * size, the videoradio extra and whether fitSurfaceView draws shade bars at all (only when
     * above 0).
     */
    private int screenRatioType = 0;
    /**
     * Remembers the light bottom-bar look chosen for the 3:4 and square formats. resetBottombar
     * uses it to restore the icon and shutter colours after a bar closes.
     */
    private boolean bottombarWhite = false;
    /**
     * Overlay view shown by setDisableView and hidden by setEnableView, for example during the
     * countdown and while presenters report loading.
     */
    private android.view.View disable_click_view;
    /**
     * Re-entry guard for the ratio handlers. Each sets it before changing the layout and clears it
     * when done, and calls that arrive meanwhile return at once.
     */
    private boolean isSwitchCameraRatioing = false;
    /**
     * Label of the chosen format, such as "scale_full", "scale_34", "scale_11" or
     * "scale_collage_N", written by the ratio and layout handlers.
     */
    private String mCurSelectedScale = "scale_full";

    /**
     * Time of the last accepted swipe; singleMoveX ignores swipes that come within 500 ms of it.
     */
    private long beforeTime = 0;

    private boolean isDestroyed = false;

    /**
     * Index into FilterColorManagerNew's resource list. loadPreColorFilter seeds it from the saved
     * status and swipes move it with wrap-around.
     */
    private int currentFilterPos = 0;

    /**
     * Controls auto-hiding of the brightness seekbar. It must exist before the seekbar listener
     * set in initView fires.
     */
    private HideControl hideControl;

    /**
     * The smooth-skin and slim-face presenters are created in setupPreFilter; the slim-face one
     * only when both feature flags are false. The colour presenter is created lazily. The sticker
     * presenter is created in initStickerJsonData.
     */
    private CameraSmoothFilterPresenter cameraSmoothFilterPresenter;
    private CameraColorFilterPresenter cameraColorFilterPresenter;
    private CameraTrimFaceFilterPresenter cameraTrimFaceFilterPresenter;
    private CameraStickerPresenter cameraStickerPresenter;

    private TextView mFpsView;

    private String frontmirror_state;
    private List<WBStickerMaterialGroupRes> wbGroupRess;
    private View mCountdown;
    private SeekBar beauty_seekbar;
    /**
     * Created and added to the filter group in loadPreBrightnessFilter. The brightness seekbar
     * drives it between -0.15 and 0.15.
     */
    private BrightnessFilter gpuImageBrightnessFilterNew;
    private FaceManager sgFace;


    /**
     * Called in onCreate before initView, because the brightness seekbar listener set there calls
     * hideControl.resetHideTimer.
     */
    private void initSeekbarHideControl(){

        hideControl = new HideControl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_makeupcamera_best);

        ScaleConfig.offsets = new float[]{
                org.obvivex.lib.util.ScreenInfoUtil.getScreenWidth(getApplicationContext()),
                org.obvivex.lib.util.ScreenInfoUtil.getScreenHeight(getApplicationContext())};
        BitmapDbUtil.setApplicationContext(getApplicationContext());

        sgFace = FaceManager.getInstance();
        // Creates cameraStickerPresenter, which loadFilterTemp later uses to restore a saved
        // sticker, so this must run before loadFilterTemp.
        initStickerJsonData();
        initSeekbarHideControl();

        // The render thread is created and this activity is registered for state and frame
        // callbacks before initView adds the surface callback. Surface events therefore find a
        // running render thread.
        DrawerManager.getInstance().createRenderThread(this);
        DrawerManager.getInstance().addRenderStateChangedListener(this);
        DrawerManager.getInstance().setCaptureFrameCallback(this);
        // An IOException from initView is only printed, and onCreate goes on with whatever views
        // were bound before it.
        try {
            initView();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // For the image-capture action the output Uri from EXTRA_OUTPUT is kept, and the save
        // handler returns the photo to the caller. Any other or missing action leaves the normal
        // preview flow.
        if (getIntent().getAction() != null) {
            if (getIntent().getAction().equals("android.media.action.IMAGE_CAPTURE")) {
                isIMAGE_CAPTURE = true;
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    uriIMAGE_CAPTURE = (Uri) extras.getParcelable(MediaStore.EXTRA_OUTPUT);
                }
            } else {
                isIMAGE_CAPTURE = false;
            }
        } else {
            isIMAGE_CAPTURE = false;
        }

        EyeCoordinateStorage.initStorage();
        // Base filters (smooth skin, brightness, colour, slim face, eye, vignette, star) are added
        // first. The saved theme and makeup selections follow in loadFilterTemp.
        setupPreFilter();
        loadFilterTemp();
        isFirstOnResume = true;
    }

    private void initView() throws IOException {

        mRectOnCamera = (RectOnCamera) findViewById(R.id.rectOnCamera);
        mRectOnCamera.setIAutoFocus(this);

        mScreenWidth = ScreenInfoUtil.screenWidth(this.getApplicationContext());
        mScreenHeight = ScreenInfoUtil.screenHeight(this.getApplicationContext());

        mCameraSurfaceView = (SurfaceView) findViewById(R.id.camera_preview);
        // Registers this activity for surface callbacks, which forward the surface to
        // DrawerManager.
        mCameraSurfaceView.getHolder().addCallback(this);
        // A single thread, so progress loops from successive recordings run one after another.
        mExecutor = Executors.newSingleThreadExecutor();

        mCapture = (CircularProgressView) findViewById(R.id.mCapture);
        // The ring total equals maxTime, so a progress of 5000 fills half the ring.
        mCapture.setTotal((int) maxTime);
        mCapture.setmNormalColor(0x33ffffff);
        mCapture.setmSecondColor(0xffffffff);
        mCapture.setmVideoProcessColor(0xfff67b92);
        // Holding the shutter for 800 ms starts a recording, and a shorter press takes a photo.
        // The listener returns false, so the view's own touch handling still runs.
        mCapture.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mOnPreviewing) {
                            // 按住超过800ms则开始录像
                            recordFlag = true;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(800);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // Collage mode never starts a recording, even on a long hold.
                                    if (recordFlag && !isCollageTakePhoto) {
                                        // onStartRecord runs on this timer thread. The UI change
                                        // goes through MSG_VIDEONOW, and the progress loop is
                                        // started by posting captureTouchRunnable to the view.
                                        mIsRecording = true;
                                        mHandler.sendEmptyMessage(MSG_VIDEONOW);
                                        onStartRecord();
                                        mCapture.post(captureTouchRunnable);
                                    }
                                }
                            }).start();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mOnPreviewing) {
                            // Release during a running progress loop: clearing recordFlag ends the
                            // loop, and onProgressOver stops the recording. recordRunnable's own
                            // final check then sees recordFlag false and does not call
                            // onProgressOver a second time.
                            if (isVideoThreadRun) {
                                recordFlag = false;
                                mHandler.sendEmptyMessage(MSG_VIDEOOVER);
                                mCapture.removeCallbacks(captureTouchRunnable);
                                onProgressOver();
                                sendRecordVideoEvent("record_video");
                            } else {
                                // Recording was started but the progress loop has not begun. Only
                                // the UI is restored and the pending runnable removed;
                                // onProgressOver is not called on this path.
                                if (mIsRecording) {
                                    Log.i("lucav", "已经进入视频的录制，但录制时间没到1S以上");
                                    recordFlag = false;
                                    mHandler.sendEmptyMessage(MSG_VIDEOOVER);
                                    mCapture.removeCallbacks(captureTouchRunnable);
                                } else {
                                    Log.i("lucav", "没有进入视频录制");
                                    if (mOnPreviewing) {
                                        recordFlag = false;
                                        sendTakePhotoEvent();
                                        //拍摄
                                        if (countdown != 0) {
                                            mCapture.setEnabled(false);
                                            setCountDownTimer();
                                        } else if (isFlashLight) {
                                            mCapture.setEnabled(false);
                                            curFlashlightMode = Camera.Parameters.FLASH_MODE_TORCH;
                                            DrawerManager.getInstance().setFlashLightMode(curFlashlightMode);
                                            new Thread(runnable_capture).start();
                                        } else {
                                            mCapture.setEnabled(false);
                                            mLightView.setVisibility(View.VISIBLE);
                                            mLightView.startCountDownTimer();
                                            DrawerManager.getInstance().takePicture();
                                        }
                                    }
                                }
                            }
                        }
                        break;
                }
                return false;
            }
        });
        // The tool icons decoded here are later assigned by the init*State methods that onResume
        // calls.
        initIconBitmap();

        ly_camera_topbar_back = findViewById(R.id.ly_camera_topbar_back);
        ly_camera_topbar_back.setOnClickListener(new CameraBackClick());

        img_camera_topbar_back = (ImageView) findViewById(R.id.img_camera_topbar_back);

        ly_camera_topbar_album = findViewById(R.id.ly_camera_topbar_album);
        ly_camera_topbar_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAlbumClicker();
            }
        });

        ly_camera_topbar_radio = findViewById(R.id.ly_camera_topbar_radio);
        ly_camera_topbar_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRadioClicker(v);
            }
        });
        img_camera_topbar_album = (ImageView) findViewById(R.id.img_camera_topbar_album);

        img_camera_topbar_radio = (ImageView) findViewById(R.id.img_camera_topbar_radio);

        ly_camera_topbar_more = findViewById(R.id.ly_camera_topbar_more);
        ly_camera_topbar_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClick(v);
            }
        });
        img_camera_topbar_more = (ImageView) findViewById(R.id.img_camera_topbar_more);

        ly_camera_topbar_switch = findViewById(R.id.ly_camera_topbar_switch);
        ly_camera_topbar_switch.setOnClickListener(new CameraSwitchClick());
        img_camera_topbar_switch = (ImageView) findViewById(R.id.img_camera_topbar_switch);

        // Content of the "more" popup. Its child views are wired here so the popup only has to
        // show it.
        mCameraToolsView = new CameraToolsView(TemplateMakeupCameraActivityBest.this);
        mFlashlightView = mCameraToolsView.ly_camera_tools_flashlight;
        mFlashlightView.setOnClickListener(new CameraFlashlightModeChange());
        img_camera_tools_flashlight = mCameraToolsView.img_camera_tools_flashlight;

        mCountdown = mCameraToolsView.ly_camera_tools_countdown;
        mCountdown.setOnClickListener(new CountdownClick());
        img_camera_tools_countdown = mCameraToolsView.img_camera_tools_countdown;

        camera_vignette = mCameraToolsView.ly_camera_tools_vignette;
        camera_vignette.setOnClickListener(new CameraVignetteClick());
        vignette = mCameraToolsView.img_camera_tools_vignette;

        mGridLineView = mCameraToolsView.ly_camera_tools_gridline;
        mGridLineView.setOnClickListener(new CameraGridLinewClick());
        gridline_img = mCameraToolsView.img_camera_tools_gridline;

        mTapView = mCameraToolsView.ly_camera_tools_touch;
        mTapView.setOnClickListener(new CameraTAPClick());
        tap_view = mCameraToolsView.img_camera_tools_touch;

        mSettingView = mCameraToolsView.ly_camera_tools_setting;
        mSettingView.setOnClickListener(new CameraSettingClick());

        bottomToolBar = (FrameLayout) findViewById(R.id.bottom_toolbar);
        mBottomBar = (LinearLayout) findViewById(R.id.bottom_tool);
        camera_border_top_anim = (ImageView) findViewById(R.id.camera_border_top_anim);
        mCameraBorderView = (ImageView) findViewById(R.id.camera_border);

        img_filter = (ImageView) findViewById(R.id.camera_filter);

        img_makeup = (ImageView) findViewById(R.id.camera_makeup);
        img_makeup.setOnClickListener(new MakeupBarClick());
        img_filter.setOnClickListener(new FilterBarClick());

        img_camera_sticker = (ImageView) findViewById(R.id.camera_sticker);
        img_camera_sticker.setOnClickListener(new StickerBarClick());
        // Uses the sticker icon's animation-drawable background and starts it at once.
        img_camera_sticker.setBackgroundResource(R.drawable.sticker_anim);
        ((AnimationDrawable) img_camera_sticker.getBackground()).start();

        mCircleTimer = (CircleTimer) findViewById(R.id.circleTimer);
        // The circle timer is used between collage cells. When it ends it captures the same way as
        // the countdown finish does.
        mCircleTimer.setCircleTimerOver(new CircleTimer.OnCircleTimerOver() {
            @Override
            public void onProgressOver() {
                mCircleTimer.setVisibility(View.INVISIBLE);
                if (isFlashLight) {
                    curFlashlightMode = Camera.Parameters.FLASH_MODE_TORCH;
                    DrawerManager.getInstance().setFlashLightMode(curFlashlightMode);
                    new Thread(runnable_capture).start();
                } else {
                    mLightView.setVisibility(View.VISIBLE);
                    mLightView.startCountDownTimer();
                    DrawerManager.getInstance().takePicture();
                }

            }
        });

        mFrameTable = (FrameLayout) findViewById(R.id.frameTable);

        mToolbarContainer = (FrameLayout) findViewById(R.id.toolbar_container);

        mLightView = (TakePictureLightView) findViewById(R.id.lightView);
        mCountDownTimerView = (CountDownTimerView) findViewById(R.id.countDownView);
        // When the countdown view finishes, the picture is taken with the same flash and no-flash
        // branches as the shutter.
        mCountDownTimerView.setFinishLintener(new CountDownTimerView.CountDownTimerListener() {
            @Override
            public void onTimerFinish() {
                mCountDownTimerView.setVisibility(View.INVISIBLE);
                if (isFlashLight) {
                    curFlashlightMode = Camera.Parameters.FLASH_MODE_TORCH;
                    DrawerManager.getInstance().setFlashLightMode(curFlashlightMode);
                    new Thread(runnable_capture).start();
                } else {
                    mLightView.setVisibility(View.VISIBLE);
                    mLightView.startCountDownTimer();
                    DrawerManager.getInstance().takePicture();
                }
            }
        });

        mShowMessage = (ShowMessage) findViewById(R.id.show_message);

        // The filter and makeup bars are created on demand when their buttons are pressed and
        // disposed when they close.
        mBeautyFilterBar = null;
        mMakeupFilterView = null;
        // Needs mScreenWidth and mBottomBar, which are set above, and binds ly_main, which the
        // ratio handlers use later.
        initViewLayoutParams();
        grid_line_layout = (CameraGridView) findViewById(R.id.grid_line_layout);
        ly_camera_border_anim = (FrameLayout) findViewById(R.id.ly_camera_border_anim);

        mCameraRadioView = new CameraRadioView(this);
        // Format choices are ignored while the preview is stopped. The border is reset to a single
        // square and the collage overlay hidden before the named format is applied. Unnamed items
        // are collage layouts, and onLayoutClicked turns position 3 into the first one.
        mCameraRadioView.setOnCameraRadioViewItemClickListener(new CameraRadioView.OnCameraRadioViewItemClickListener() {
            @Override
            public void onClick(View view, int position, WBImageRes res) {
                if (!mOnPreviewing)
                    return;

                mCurBorderType = FSBorderInfo.BorderType.ONE_SINGLE_SQUARE;
                mBorderInfo.setBorderInfo(mScreenWidth, mScreenHeight, mCurBorderType);
                CameraConfig.setCurFrameBorderType(mCurBorderType);
                ly_camera_border_anim.setVisibility(View.GONE);
                switch (res.getName()) {
                    case "radio_16_9":
                        onFullScreenClicked();
                        break;
                    case "radio_4_3":
                        onFourToThreeScreenClicked();
                        break;
                    case "radio_1_1":
                        on11ScreenClicked();
                        break;
                    default:
                        onLayoutClicked(position);
                        break;
                }
            }
        });
        mFilterNextHintContainer = (ViewGroup) findViewById(R.id.filter_next_hint_container);

        disable_click_view = findViewById(R.id.disable_click_view);
        brightnessSeekbar = (BrightnessSeekbar) findViewById(R.id.seekbar_adjust_brightness_ratio);
        brightnessSeekbar.setOnSeekbarProgressUpdateListener(new BrightnessSeekbar.OnSeekbarProgressUpdateListener() {
            @Override
            public void onProgressUpdate(float progress) {
                // Maps the seekbar's 0 to 1 range onto -0.15 to 0.15 brightness; the default 0.5
                // gives 0.3 * 0.5 - 0.15 = 0, the neutral value loadPreBrightnessFilter also sets.
                gpuImageBrightnessFilterNew.setBrightness(0.3f * (progress) - 0.15f);
                hideControl.resetHideTimer();

                // The hint shows the position as a whole percentage, so 0.73 shows "73".
                String value = String.valueOf((int) (progress * 100));
                showCurHintMsg(value);
            }

        });
        brightnessSeekbar.setDefaultProgress(0.5f);
        // The seekbar is 26 dp wide, starts a seventh of the screen height from the top and spans
        // half the screen height.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) brightnessSeekbar.getLayoutParams();
        int padding = ScreenInfoUtil.dip2px(TemplateMakeupCameraActivityBest.this, 26);
        lp.width = padding;
        lp.topMargin = ScreenInfoUtil.screenHeight(this) / 7;
        lp.height = ScreenInfoUtil.screenHeight(this) / 2;


        if (mShowFps)
            mFpsView = (TextView) findViewById(R.id.tv_fps);

//------------美白

        StarSwitchView starSwitchView = (StarSwitchView) findViewById(R.id.starswitchview_id);
        starSwitchView.setOnStarSwitchViewListener(new StarSwitchView.OnStarSwitchViewListener() {
            @Override
            public void onProgressUpdate(float progress) {
                Log.i("lucaprogress", "progress:" + progress);
                // The 0 to 1 switch value is scaled to 0 to 100 before being passed to
                // MathUtil.mapProgress. At exactly 1.0, ogrey is then forced to 256.
                int p = (int) (100 * progress);
                HightLightUtilNew.ogrey = MathUtil.mapProgress(p, 120f, 200f);
                HightLightUtilNew.hlStrength = MathUtil.mapProgress(p, 90f, 120f);
                if (progress == 1.0f) {
                    HightLightUtilNew.ogrey = 256f;
                }
            }
        });

        starSwitchView.setDefaultProgress(1.0f);


        //-----------美肤
        beauty_seekbar = (SeekBar) findViewById(R.id.beauty_seekbar);
        // Forwards the seekbar position to the smooth-skin presenter, which setupPreFilter creates
        // in onCreate; the null check covers calls before that.
        beauty_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (cameraSmoothFilterPresenter != null) {
                    cameraSmoothFilterPresenter.actionChangeProgress(true, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


    }

    /**
     * Routes through onBackClicked, which finishes the activity unless it is overridden.
     */
    class CameraBackClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackClicked();
        }
    }

    private class MakeupBarClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onMakeupBarClick();
        }
    }

    private class FilterBarClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onFilterBarClick();
        }
    }

    private class CameraGridLinewClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each tap flips the grid flag in CameraConfig and the grid view's visibility
            // together, so initGridLineState restores the same state on the next resume.
            sendUmengToolsEvents("gridline");
            if (!CameraConfig.getIsGridLine()) {
                grid_line_layout.setVisibility(View.VISIBLE);
                gridline_img.setImageBitmap(gridline_on);
                CameraConfig.setIsGridLine(true);
            } else {
                grid_line_layout.setVisibility(View.INVISIBLE);
                gridline_img.setImageBitmap(gridline_off);
                CameraConfig.setIsGridLine(false);
            }
        }
    }

    /**
     * 重置布局
     */
    private void onLayoutClicked(int index) {
        // Collage layouts are laid out on the square frame, so the square format is applied first
        // unless it is already active.
        if (screenRatioType != 2) {
            on11ScreenClicked();
        }
        // Radio positions before 3 are the three named formats. For example, position 5 gives
        // borderIndex 2, label "scale_collage_3" and the third border resource.
        int borderIndex = index - 3;
        mCurSelectedScale = "scale_collage_" + (borderIndex + 1);
        frameBorderManager = new FSFrameBorderManager(mCurFrameShape);
        frameBorderResList = frameBorderManager.getFrameBorderData();
        FSFrameBorderRes mFrameBorderRes = null;
        if (frameBorderResList != null) {
            mFrameBorderRes = frameBorderResList.get(borderIndex);
        }

        // A border resource supplies both the layout type and the cell ratio. Without one, the
        // previous type and ratio stay.
        if (mFrameBorderRes != null) {
            mCurBorderType = mFrameBorderRes.getIndexType();
            ratio = mFrameBorderRes.getRatio();
        }

        CameraConfig.setRatio(ratio);

        if (mCurFrameShape == FSFrameBorderManager.FrameShape.SQUARE) {
            fitSurfaceView();
        } else if (mCurFrameShape == FSFrameBorderManager.FrameShape.RECTANGLE) {
            fitSurfaceView();
        }


        // Any layout other than the single rectangle counts as a collage. Its live vignette filter
        // is removed, because onFrameCallback applies vignette to the composed collage instead.
        if (mCurBorderType != FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE) {
            isCollageTakePhoto = true;

            if (CameraConfig.getIsVignette()) {
                CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.getInstance().removeFilterByType(VignetteFilter.class);
                RenderManager.getInstance().refreshFilterGroup();
            }

        } else {
            isCollageTakePhoto = false;
        }
        mBorderInfo.setBorderInfo(mScreenWidth, mScreenHeight, mCurBorderType);
        CameraConfig.setCurFrameBorderType(mCurBorderType);
        clearFrameViewBackground(mBorderInfo.getIndexType());
        // Index type 1 is a single shot, so the frame table is cleared and nothing is composed.
        // Other types compose several shots. Both show the frame overlay for cell 1.
        if (mBorderInfo.getIndexType() == 1) {
            //不合成
            mFrameTable.removeAllViews();
            setFrameViewBackground(mBorderInfo.getIndexType(), 1);
            isMulti = false;
        } else {
            //合成
            setFrameViewBackground(mBorderInfo.getIndexType(), 1);
            isMulti = true;
        }
        CameraConfig.setIsMulti(isMulti);
        ly_camera_border_anim.setVisibility(View.VISIBLE);
    }

    /**
     * 弹出调整popupWindow
     */
    private void onRadioClicker(View view) {
        // An open popup is dismissed first so only one is shown. Outside-touchable plus focusable
        // with a background drawable lets a tap outside or the back key close it.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        // Anchored below the ratio button and pulled up by 10 dp.
        popupWindow = new PopupWindow(this);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(mCameraRadioView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(view, 0, -ScreenInfoUtil.dip2px(this, 10));
    }

    /**
     * Same popup setup as the ratio popup, showing the tools view instead.
     */
    private void onMoreClick(View view) {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        popupWindow = new PopupWindow(this);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(mCameraToolsView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(view, 0, -ScreenInfoUtil.dip2px(this, 10));
    }


    /**
     * 初始化view的高度
     */
    private void initViewLayoutParams() {
        // With a screen height of 1920 px, the bottom bar is 480 px and the content area 1440 px.
        // At density 3, captureBtTranY is px2dip(480) - 35 - px2dip(240) = 160 - 35 - 80 = 45 dp.
        beautyFilterViewHeight = ScreenInfoUtil.dip2px(this, 270);
        stickerViewHeight = ScreenInfoUtil.dip2px(this, 205);
        bottombar_height = ScreenInfoUtil.getScreenHeight(this) / 4;
        contentHeight = bottombar_height * 3;
        int statusBarHeight = ScreenInfoUtil.px2dip(this, bottombar_height / 2.0f);
        captureBtTranY = ScreenInfoUtil.px2dip(this, ((float) (bottombar_height))) - 35 - statusBarHeight;
        View container = findViewById(R.id.camera_content);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
        lp.width = mScreenWidth;
        lp.height = contentHeight;
        container.setLayoutParams(lp);

        FrameLayout.LayoutParams layoutParamsToolBar = (FrameLayout.LayoutParams) mBottomBar.getLayoutParams();
        layoutParamsToolBar.height = bottombar_height;
        mBottomBar.setLayoutParams(layoutParamsToolBar);

        FrameLayout ly_shutter_container = (FrameLayout) findViewById(R.id.ly_shutter_container);
        FrameLayout.LayoutParams layoutParamsShutter = (FrameLayout.LayoutParams) ly_shutter_container.getLayoutParams();
        layoutParamsShutter.height = bottombar_height;
        ly_shutter_container.setLayoutParams(layoutParamsShutter);

        ly_main = (RelativeLayout) findViewById(R.id.ly_main);

        // Starts as a single-rectangle border; the ratio and layout handlers later reset it with
        // the screen size.
        mBorderInfo = new FSBorderInfo();
        mBorderInfo.setBorderInfo(ScreenInfoUtil.getScreenWidth(getApplicationContext()), ScreenInfoUtil.getScreenWidth(getApplicationContext()), FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE);

        // Places the preview for the full-screen format before the remaining heights are set; the
        // format can then be changed from the ratio popup.
        changeCameraPreviewLocationToFullScreen();

        topToolBarHeight = ScreenInfoUtil.dip2px(this, 120);
        bottomToolBarHeight = bottombar_height;
        stickerToolBarHeight = bottomToolBarHeight + ScreenInfoUtil.dip2px(this, 60);

        txt_noface_tips = (TextView) findViewById(R.id.txt_noface_tips);
        ly_noface_tips = (FrameLayout) findViewById(R.id.ly_noface_tips);
        Animation fadeAnim = AnimationUtils.loadAnimation(this, R.anim.noface_tips_anim);
        txt_noface_tips.startAnimation(fadeAnim);
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) ly_noface_tips.getLayoutParams();
        // The no-face tip sits 80 dp above the bottom bar.
        flp.bottomMargin = bottomToolBarHeight + ScreenInfoUtil.dip2px(this, 80);
    }

    /**
     * 通过反射获取屏幕真实高度，失败时返回0
     */
    public static int getTotalHeight(Context context) {
        int dpi = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            dpi = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }

    /**
     * 切换布局 16：9 画质调整
     */
    private void changeCameraPreviewLocationToFullScreen() {
        // 0.5625 is 9 / 16, the width-to-height ratio of the full-screen format.
        CameraUtils.setCurrentRatio(0.5625f);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ly_main.getLayoutParams();

        // The calculator returns the preview rectangle in screen pixels. Its size becomes the
        // surface size, and its left and top edges become the frame's margins.
        RectF rectF = CameraPreviewLocationCalculator.calculatePreviewFullScreenLocation(ScreenInfoUtil.getScreenWidth(getApplicationContext()), ScreenInfoUtil.getScreenHeight(getApplicationContext()));

        mSurfaceWidth = (int) (rectF.right - rectF.left);
        mSurfaceHeight = (int) (rectF.bottom - rectF.top);

        layoutParams.height = mSurfaceHeight;
        layoutParams.width = mSurfaceWidth;
        layoutParams.leftMargin = (int) (rectF.left);
        layoutParams.topMargin = (int) (rectF.top);

        ly_main.setLayoutParams(layoutParams);

        // The full-screen layout uses display ratio 1.0, while the 3:4 and square handlers set
        // 0.75 and 0.5625.
        DrawerManager.getInstance().setDisplayRatio(1.0f);
    }

    private void onFullScreenClicked() {
        if (isSwitchCameraRatioing) {
            return;
        }
        mCurSelectedScale = "scale_full";
        // Choosing full screen again while already in it changes nothing.
        if (screenRatioType == 0) {
            // 当前已是9:16;直接不用管于是
        } else {
            isSwitchCameraRatioing = true;

            img_camera_topbar_album.setImageResource(R.drawable.img_camera_bottom_album);
            img_camera_topbar_radio.setImageResource(R.drawable.img_camera_radio_fullscreen);

            bottombarBlack();
            topbarBlack();
            // screenRatioType is set to 0 before resetSurfaceData, so fitSurfaceView sees 0 and
            // removes every shade bar.
            screenRatioType = 0;
            mCurFrameShape = FSFrameBorderManager.FrameShape.FULLSCREEN;
            resetSurfaceData(mCurFrameShape);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ly_main.getLayoutParams();

            // Devices that can only deliver 3:4 fill the screen height with a 3:4-wide frame. For
            // example, a height of 1917 gives 1437.75, truncated to 1437 and rounded down to the
            // even 1436.
            if (!CameraConfig.isOnlySupport4_3()) {
                changeCameraPreviewLocationToFullScreen();
                CameraUtils.setCurrentRatio(0.5625f);
                isSwitchCameraRatioing = false;
            } else {
                mSurfaceHeight = ScreenInfoUtil.getScreenHeight(this);
                mSurfaceWidth = (int) (mSurfaceHeight * 3f / 4f);
                if (mSurfaceWidth % 2 != 0) {
                    mSurfaceWidth = mSurfaceWidth - 1;
                }
                layoutParams.height = mSurfaceHeight;
                layoutParams.width = mSurfaceWidth;
                ly_main.setLayoutParams(layoutParams);

                resetSurfaceData(mCurFrameShape);
                isSwitchCameraRatioing = false;
            }
        }
    }

    /**
     * 点击横排时比例切换
     */
    private void onFourToThreeScreenClicked() {
        if (isSwitchCameraRatioing) {
            return;
        }
        mCurSelectedScale = "scale_34";
        // Choosing 3:4 again while already in it changes nothing.
        if (screenRatioType == 1) {
            // 当前已是4:3;直接不用管于是
        } else {
            isSwitchCameraRatioing = true;

            img_camera_topbar_album.setImageResource(R.drawable.img_camera_bottom_album);
            img_camera_topbar_radio.setImageResource(R.drawable.img_camera_radio_4_3);

            bottombarWhite();
            topbarBlack();
            mCurFrameShape = FSFrameBorderManager.FrameShape.RECTANGLE;

            // The width is taken as the screen width and the height as 4/3 of it, centred in the
            // content area. For example, width 1080 and content height 1755 give a height of 1440
            // and a top margin of (1755 - 1440) / 2 = 157.
            if (screenRatioType > 0) {
                // On 3:4-only devices only the frame data is reset; the layout and display ratio
                // stay as they are.
                if (CameraConfig.isOnlySupport4_3()) {
                    screenRatioType = 1;
                    resetSurfaceData(mCurFrameShape);
                    isSwitchCameraRatioing = false;
                } else {
                    screenRatioType = 1;
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ly_main.getLayoutParams();
                    mSurfaceWidth = mScreenWidth;
                    mSurfaceHeight = mScreenWidth * 4 / 3;
                    layoutParams.topMargin = (contentHeight - ((mScreenWidth) * 4 / 3)) / 2;
                    layoutParams.leftMargin = 0;
                    layoutParams.height = mSurfaceHeight;
                    layoutParams.width = mSurfaceWidth;
                    ly_main.setLayoutParams(layoutParams);
                    resetSurfaceData(mCurFrameShape);

                    if (!CameraConfig.isOnlySupport4_3()) {
                        Log.i("camflash", "4:3:reopenCamera");
                        DrawerManager.getInstance().setDisplayRatio(0.75f);
                        isSwitchCameraRatioing = false;
                    }
                }
            } else {
                // Coming from full screen, this does the same layout and display-ratio change as
                // the branch above.
                screenRatioType = 1;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ly_main.getLayoutParams();
                mSurfaceWidth = mScreenWidth;
                mSurfaceHeight = mScreenWidth * 4 / 3;
                layoutParams.topMargin = (contentHeight - ((mScreenWidth) * 4 / 3)) / 2;
                layoutParams.leftMargin = 0;
                layoutParams.height = mSurfaceHeight;
                layoutParams.width = mSurfaceWidth;
                ly_main.setLayoutParams(layoutParams);
                resetSurfaceData(mCurFrameShape);

                if (!CameraConfig.isOnlySupport4_3()) {
                    Log.i("camflash", "4:3:reopenCamera");
                    DrawerManager.getInstance().setDisplayRatio(0.75f);
                }
                isSwitchCameraRatioing = false;
            }

        }
    }

    /**
     * 点击方形时比例切换
     */
    private void on11ScreenClicked() {
        // Unlike the other formats, square is applied again even when it is already active.
        // onLayoutClicked relies on this path only when the format is not yet square.
        if (isSwitchCameraRatioing) {
            return;
        }
        mCurSelectedScale = "scale_11";
        isSwitchCameraRatioing = true;

        img_camera_topbar_album.setImageResource(R.drawable.img_camera_bottom_album_black);
        img_camera_topbar_radio.setImageResource(R.drawable.img_camera_radio_square);

        bottombarWhite();
        topbarWhite();
        mCurFrameShape = FSFrameBorderManager.FrameShape.SQUARE;

        // The frame is a square of screen width, centred in the content area. For example, width
        // 1080 in a 1440 px content area gives a top margin of (1440 - 1080) / 2 = 180.
        if (screenRatioType > 0) {
            if (CameraConfig.isOnlySupport4_3()) {
                screenRatioType = 2;
                resetSurfaceData(mCurFrameShape);
                isSwitchCameraRatioing = false;
            } else {
                screenRatioType = 2;

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ly_main.getLayoutParams();
                mSurfaceWidth = mScreenWidth;
                mSurfaceHeight = mScreenWidth;
                layoutParams.topMargin = (contentHeight - ((mScreenWidth))) / 2;
                layoutParams.leftMargin = 0;
                layoutParams.height = mSurfaceHeight;
                layoutParams.width = mSurfaceWidth;
                ly_main.setLayoutParams(layoutParams);
                resetSurfaceData(mCurFrameShape);
                if (!CameraConfig.isOnlySupport4_3()) {
                    DrawerManager.getInstance().setDisplayRatio(0.5625f);
                }
                isSwitchCameraRatioing = false;
            }
        } else {
            screenRatioType = 2;

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ly_main.getLayoutParams();
            mSurfaceWidth = mScreenWidth;
            mSurfaceHeight = mScreenWidth;
            layoutParams.topMargin = (contentHeight - ((mScreenWidth))) / 2;
            layoutParams.leftMargin = 0;
            layoutParams.height = mSurfaceHeight;
            layoutParams.width = mSurfaceWidth;
            ly_main.setLayoutParams(layoutParams);
            resetSurfaceData(mCurFrameShape);
            if (!CameraConfig.isOnlySupport4_3()) {
                DrawerManager.getInstance().setDisplayRatio(0.5625f);
            }
            isSwitchCameraRatioing = false;
        }
    }

    /**
     * 底部工具栏change to white,当画幅改变时调用
     */
    private void bottombarWhite() {
        bottombarWhite = true;
        if (!(isShowFilterBar || isShowMakeupBar || isShowStickerBar)) {
            mCapture.setmNormalColor(0x335f5259);
            mCapture.setmSecondColor(0xff5f5259);
        }
        img_makeup.setColorFilter(Color.rgb(0x66, 0x66, 0x66));
        img_filter.setColorFilter(Color.rgb(0x66, 0x66, 0x66));
        img_camera_sticker.setColorFilter(Color.rgb(0x66, 0x66, 0x66));
    }

    /**
     * 底部工具栏change to black,当画幅改变时调用
     */
    private void bottombarBlack() {
        bottombarWhite = false;
        mCapture.setmNormalColor(0x33ffffff);
        mCapture.setmSecondColor(0xffffffff);
        img_makeup.setColorFilter(Color.rgb(0xFF, 0xFF, 0xFF));
        img_filter.setColorFilter(Color.rgb(0xFF, 0xFF, 0xFF));
        img_camera_sticker.setColorFilter(Color.rgb(0xFF, 0xFF, 0xFF));
    }

    /**
     * 工具栏白色
     */
    private void topbarWhite() {
        img_camera_topbar_back.setImageResource(R.drawable.xml_camera_top_back_black);
        img_camera_topbar_more.setImageResource(R.drawable.xml_camera_topbar_more_black);
        img_camera_topbar_switch.setImageResource(R.drawable.xml_camera_topbar_switch_black);
    }

    /**
     * 工具栏黑色
     */
    private void topbarBlack() {
        img_camera_topbar_back.setImageResource(R.drawable.xml_camera_top_back);
        img_camera_topbar_more.setImageResource(R.drawable.xml_camera_topbar_more);
        img_camera_topbar_switch.setImageResource(R.drawable.xml_camera_topbar_switch);
    }

    //翻转图像
    public Bitmap flipBitmap(Bitmap image, boolean flipType) {
        Bitmap flipBitmap = null;
        Matrix matrix = new Matrix();
        if (flipType) {
            matrix.postScale(1, -1); //镜像垂直翻转
        } else {
            matrix.postScale(-1, 1); //镜像水平翻转
        }
        flipBitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
        return flipBitmap;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Ignored while the shutter is disabled, that is during a capture or countdown. In tap-shutter
     * mode a tap takes a photo like the shutter button, but without the flash-on branch. Otherwise
     * it focuses at the touch point and closes any open bar.
     */
    @Override
    public void tapClickEvent(MotionEvent event) {
        if (!mCapture.isEnabled()) {
            return;
        }
        if (!tapToFocus) {
            if (countdown != 0) {
                mCapture.setEnabled(false);
                setCountDownTimer();
            } else {
                mCapture.setEnabled(false);
                mLightView.setVisibility(View.VISIBLE);
                mLightView.startCountDownTimer();
                DrawerManager.getInstance().takePicture();
            }
        } else {
            onFocus(event);
            // 隐藏底部栏
            resetBottombar(false);
        }
    }

    /**
     * 如果拖进度条时,去掉拖动的进度条
     */
    private void hideBeautySeekBarIfShowing() {
        if (beauty_seekbar != null) {
            if (beauty_seekbar.getVisibility() == View.VISIBLE) {
                beauty_seekbar.setVisibility(View.INVISIBLE);
                mBottomBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 重置底部栏view
     *
     * @param isPush 判断是不是点击拍照触发的，默认false
     */
    private void resetBottombar(boolean isPush) {
        if (show_toolbar) {
            viewYAnimate(img_makeup, 1.0f, 10f / 9f, ScreenInfoUtil.dip2px(this, captureBtTranY), 0,
                    bottombarAnimationDuration);
            viewYAnimate(img_filter, 1.0f, 10f / 9f, ScreenInfoUtil.dip2px(this, captureBtTranY), 0,
                    bottombarAnimationDuration);
            viewYAnimate(img_camera_sticker, 1.0f, 10f / 9f, ScreenInfoUtil.dip2px(this, captureBtTranY), 0,
                    bottombarAnimationDuration);
            show_toolbar = false;
        }

        if (mBeautyFilterBar != null) {
            if (isShowFilterBar) {
                isShowFilterBar = false;
                performAnimate(mBeautyFilterBar, 0, beautyFilterViewHeight,
                        bottombarAnimationDuration);
                // The shutter grows to 1.2 rather than 1.0 when a recording starts, as sent from
                // MSG_VIDEONOW.
                float endScale = isPush ? 6f / 5f : 1.0f;
                ShutterAnimate(0.6f, endScale, ScreenInfoUtil.dip2px(this, captureBtTranY), 0);
                mBottomBar.setVisibility(View.VISIBLE);
            }
        }
        if (mMakeupFilterView != null) {
            if (isShowMakeupBar) {
                isShowMakeupBar = false;
                performAnimate(mMakeupFilterView, 0, beautyFilterViewHeight,
                        bottombarAnimationDuration);
                float endScale = isPush ? 6f / 5f : 1.0f;
                ShutterAnimate(0.6f, endScale, ScreenInfoUtil.dip2px(this, captureBtTranY), 0);

                mBottomBar.setVisibility(View.VISIBLE);
            }
        }
        if (sticker_bar != null) {
            if (isShowStickerBar) {
                isShowStickerBar = false;
                performAnimate(sticker_bar, 0, stickerViewHeight,
                        bottombarAnimationDuration);
                float endScale = isPush ? 6f / 5f : 1.0f;
                ShutterAnimate(0.6f, endScale, ScreenInfoUtil.dip2px(this, captureBtTranY), 0);

                mBottomBar.setVisibility(View.VISIBLE);
            }
        }
        //设置美白磨皮view隐藏
        hideBeautySeekBarIfShowing();

        // Tints depend on the chosen format, because the bar open handlers replaced them with
        // their own highlight colours.
        if (bottombarWhite) {
            img_makeup.setColorFilter(Color.rgb(0x66, 0x66, 0x66));
            img_filter.setColorFilter(Color.rgb(0x66, 0x66, 0x66));
            img_camera_sticker.setColorFilter(Color.rgb(0x66, 0x66, 0x66));
        } else {
            img_makeup.setColorFilter(Color.rgb(0xFF, 0xFF, 0xFF));
            img_filter.setColorFilter(Color.rgb(0xFF, 0xFF, 0xFF));
            img_camera_sticker.setColorFilter(Color.rgb(0xFF, 0xFF, 0xFF));
        }

        if (bottombarWhite) {
            mCapture.setmNormalColor(0x335f5259);
            mCapture.setmSecondColor(0xff5f5259);
        } else {
            mCapture.setmNormalColor(0x33ffffff);
            mCapture.setmSecondColor(0xffffffff);
        }
    }


    /**
     * Passes the touch point together with the surface size, so DrawerManager can relate the point
     * to the preview.
     */
    protected void onFocus(MotionEvent event) {
        DrawerManager.getInstance().setFocusAres((int) event.getX(), (int) event.getY(),
                mCameraSurfaceView.getWidth(), mCameraSurfaceView.getHeight());
    }

    @Override
    public void changeZoomEvent(double range) {
        DrawerManager.getInstance().setZoomRatio(range);
    }

    /**
     * Each swipe moves the colour filter by one step, at most once per 500 ms. A swipe over the
     * lower bar region is ignored while a bar is open.
     */
    @Override
    public void singleMoveX(MotionEvent event, boolean direction) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - beforeTime > 500) {
            beforeTime = currentTime;
            if (event.getY() > mScreenHeight - beautyFilterViewHeight) {
                if (isShowFilterBar || isShowMakeupBar || isShowStickerBar) {
                    return;
                }
            }
            List<FilterColorManagerNew.CameraGPUFilterRes> mDataList = FilterColorManagerNew.getInstance(getApplicationContext()).getResList();
            // A swipe with direction false moves forward and true moves back, wrapping at both
            // ends. With 10 filters, moving forward from index 9 gives 0, and moving back from 0
            // gives 9.
            if (!direction) {
                if (currentFilterPos == mDataList.size() - 1) {
                    currentFilterPos = 0;
                } else {
                    currentFilterPos++;
                }
            } else {
                if (currentFilterPos == 0) {
                    currentFilterPos = mDataList.size() - 1;
                } else {
                    currentFilterPos--;
                }
            }
            showCurHintMsg(mDataList.get(currentFilterPos).getName());
            // The colour presenter may not exist yet if the filter bar was never opened, so it is
            // created and started here.
            if (cameraColorFilterPresenter == null) {
                cameraColorFilterPresenter = new CameraColorFilterPresenter(this, this);
                cameraColorFilterPresenter.start();
            }
            cameraColorFilterPresenter.actionSelect(true, currentFilterPos);
        }
    }

    /**
     * Decodes the toolbar icon bitmaps once per activity instance; recycleIconBitmap frees most of
     * them when the activity finishes.
     */
    private void initIconBitmap() {
        interval_none = BitmapFactory.decodeResource(getResources(), R.drawable.camera_interval_off);
        interval_two = BitmapFactory.decodeResource(getResources(), R.drawable.camera_interval_two);
        interval_four = BitmapFactory.decodeResource(getResources(), R.drawable.camera_interval_four);
        frame_border_off = BitmapFactory.decodeResource(getResources(), R.drawable.camera_frame_off);
        frame_border_on = BitmapFactory.decodeResource(getResources(), R.drawable.camera_frame_on);
        auto = getImageFromResourceFile(R.drawable.lightflash_auto);
        lightflash_on = getImageFromResourceFile(R.drawable.lightflash_open);
        lightflash_off = getImageFromResourceFile(R.drawable.lightflash_close);
        lightflash_torch = getImageFromResourceFile(R.drawable.lightflash_torch);
        fill_light = getImageFromResourceFile(R.drawable.lightflash_light);
        fill_light_close = getImageFromResourceFile(R.drawable.lightflash_light_close);
        countdown_close = getImageFromResourceFile(R.drawable.camera_countdown_close);
        countdown_three = getImageFromResourceFile(R.drawable.camera_countdown_three);
        countdown_five = getImageFromResourceFile(R.drawable.camera_countdown_five);
        countdown_seven = getImageFromResourceFile(R.drawable.camera_countdown_seven);
        vignette_on = getImageFromResourceFile(R.drawable.camera_vignette);
        vignette_off = getImageFromResourceFile(R.drawable.camera_vignette_close);
        gridline_on = getImageFromResourceFile(R.drawable.btn_gridline);
        gridline_off = getImageFromResourceFile(R.drawable.btn_gridline_close);
        tap_on = getImageFromResourceFile(R.drawable.camera_btn_tap);
        tap_off = getImageFromResourceFile(R.drawable.camera_btn_tap_close);
        beauty_on = getImageFromResourceFile(R.drawable.camera_btn_beauty_open);
        beauty_off = getImageFromResourceFile(R.drawable.camera_btn_beauty_close);
        beauty_forbid = getImageFromResourceFile(R.drawable.camera_btn_beauty_forbid);
        filter_color = getImageFromResourceFile(R.drawable.img_camera_bottom_filter);

    }


    /**
     * Reads the drawable as a raw resource stream. It returns null when the stream throws
     * IOException, and a null bitmap when decoding fails.
     */
    public Bitmap getImageFromResourceFile(int res) {
        Bitmap image = null;
        try {
            InputStream input = getApplicationContext().getResources().openRawResource(res);
            image = BitmapFactory.decodeStream(input);
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back during a countdown cancels the timer and restores the shutter. Back always
            // consumes the key and never reaches the default handling.
            if (isCountDown && countDownTimer != null) {
                countDownTimer.cancel();
                isCountDown = false;
                mCapture.setEnabled(true);
                setEnableView();
                return true;
            }
            // With the filter bar open, back closes the bars instead of leaving the screen.
            if (isShowFilterBar) {
                resetBottombar(false);
            } else {
                onBackClicked();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 禁掉一些按钮的点击
     */
    protected void setDisableView() {
        disable_click_view.setVisibility(View.VISIBLE);
    }

    private void setEnableView() {
        disable_click_view.setVisibility(View.GONE);
    }

    /**
     * Locks the top-bar buttons and the countdown control during a recording;
     * setEnableViewWhenVideo unlocks them.
     */
    protected void setDisableViewWhenVideo() {
        ly_camera_topbar_album.setEnabled(false);
        ly_camera_topbar_radio.setEnabled(false);
        ly_camera_topbar_more.setEnabled(false);
        ly_camera_topbar_switch.setEnabled(false);
        mCountdown.setEnabled(false);
    }

    private void setEnableViewWhenVideo() {
        ly_camera_topbar_album.setEnabled(true);
        ly_camera_topbar_radio.setEnabled(true);
        ly_camera_topbar_more.setEnabled(true);
        ly_camera_topbar_switch.setEnabled(true);
        mCountdown.setEnabled(true);
    }


    /**
     * Any old file of that name is deleted first. The bitmap is written as PNG, where the quality
     * argument has no effect, and the method returns null on an I/O error.
     */
    public File saveBitmap(String name, Bitmap bm) {
        Log.e("LibStickerCamera", "保存图片");
        File f = new File("/sdcard/", name);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            Log.i("LibStickerCamera", "已经保存");
            return f;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the orientation column of the newest row in the external images table by descending
     * id, and returns 0 when the table is empty.
     */
    private int getImageOrientation() {
        String imageOrientation = "orientation";
        String[] imageColumns = {MediaStore.Images.Media._ID, imageOrientation};
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String imageOrderBy = "_id" + " DESC";
        Cursor cursor = this.getContentResolver().query(imageUri, imageColumns, null, null, imageOrderBy);
        if (cursor.moveToFirst()) {
            int orientation = cursor.getInt(cursor.getColumnIndex(imageColumns[1]));
            cursor.close();
            return orientation;
        }
        return 0;
    }

    /**
     * Called after each collage cell to set the cell ratio for the next shot, then refit the
     * shades. For example, FOUR_RIGHTTOP_SMALL_SQUARE uses 3/2 after the first photo and 1 after
     * later ones. Types not listed keep the current ratio.
     */
    private void checkNeedChangeSize() {
        switch (this.mCurBorderType) {
            case THREE_LEFT_SQUARE: {
                if (currentPhotoNum > 0) {
                    ratio = (float) 1 / (float) 1;
                    fitSurfaceView();
                }
            }
            break;
            case THREE_TOP_SQUARE: {
                if (currentPhotoNum > 0) {
                    ratio = (float) 1 / (float) 1;
                    fitSurfaceView();
                }
            }
            break;
            case FOUR_RIGHTTOP_SMALL_SQUARE: {
                if (currentPhotoNum == 1) {
                    ratio = (float) 3 / (float) 2;
                    fitSurfaceView();
                } else {
                    ratio = (float) 1 / (float) 1;
                    fitSurfaceView();
                }
            }
            break;
            case THREE_LEFTTBOTTOM_SMALL_SQUARE: {
                if (currentPhotoNum == 1) {
                    ratio = (float) 2 / (float) 3;
                    fitSurfaceView();
                } else {
                    ratio = (float) 2 / (float) 1;
                    fitSurfaceView();
                }
            }
            break;
            case TWO_BOTTOM_SMALL_SQUARE: {
                if (currentPhotoNum > 0) {
                    ratio = (float) 1 / (float) 3;
                    fitSurfaceView();
                }
            }
            break;
            case THREE_LEFT_RECTANGLE: {
                if (currentPhotoNum > 0) {
                    ratio = (float) 4 / (float) 3;
                    fitSurfaceView();
                }
            }
            break;
            case THREE_TOP_RECTANGLE: {
                // This case tests currentPhotoNum like the other cases.
                if (currentPhotoNum > 0) {
                    ratio = (float) 4 / (float) 3;
                    fitSurfaceView();
                }
            }
            break;
            case FOUR_RIGHTTOP_SMALL_RECTANGLE: {
                if (currentPhotoNum == 1) {
                    ratio = (float) 2 / (float) 1;
                    fitSurfaceView();
                } else {
                    ratio = (float) 4 / (float) 3;
                    fitSurfaceView();
                }
            }
            break;
            case THREE_LEFTTBOTTOM_SMALL_RECTANGLE: {
                if (currentPhotoNum == 1) {
                    ratio = (float) 8 / (float) 9;
                    fitSurfaceView();
                } else {
                    ratio = (float) 8 / (float) 3;
                    fitSurfaceView();
                }
            }
            break;
            case TWO_BOTTOM_SMALL_RECTANGLE: {
                if (currentPhotoNum > 0) {
                    ratio = (float) 4 / (float) 9;
                    fitSurfaceView();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * ratio is height over width. A surface wider than height / ratio gets left and right bars,
     * otherwise top and bottom bars. For example, a 1080 × 1080 square with ratio 2/3 needs 1620
     * px of width, so it gets top and bottom bars of (1080 - 720) / 2 = 180 px. Full screen (type
     * 0) gets no bars at all.
     */
    private void fitSurfaceView() {
        boolean isWidthDominant = (mSurfaceWidth >= mSurfaceHeight / ratio);
        horizontalShade = 0;
        verticalShade = 0;
        if (screenRatioType > 0) {
            if (isWidthDominant) {
                // With ratio 2 on the same 1080 square, the frame needs 540 px of width, so each
                // side bar is (1080 - 540) / 2 = 270 px.
                horizontalShade = Math.abs((int) ((mSurfaceWidth - mSurfaceHeight / ratio) / 2f));
            } else {
                verticalShade = Math.abs((int) ((mSurfaceHeight - mSurfaceWidth * ratio) / 2f));
            }
        }

        View left_shade = findViewById(R.id.left_shade);
        View right_shade = findViewById(R.id.right_shade);
        View top_shade = findViewById(R.id.top_shade);
        View bottom_shade = findViewById(R.id.bottom_shade);

        RelativeLayout.LayoutParams left_shade_layoutParams = (RelativeLayout.LayoutParams) left_shade.getLayoutParams();
        RelativeLayout.LayoutParams right_shade_layoutParams = (RelativeLayout.LayoutParams) right_shade.getLayoutParams();
        RelativeLayout.LayoutParams top_shade_layoutParams = (RelativeLayout.LayoutParams) top_shade.getLayoutParams();
        RelativeLayout.LayoutParams bottom_shade_layoutParams = (RelativeLayout.LayoutParams) bottom_shade.getLayoutParams();

        if (left_shade_layoutParams != null && right_shade_layoutParams != null && top_shade_layoutParams != null && bottom_shade_layoutParams != null) {
            left_shade_layoutParams.width = horizontalShade;
            right_shade_layoutParams.width = horizontalShade;
            top_shade_layoutParams.height = verticalShade;
            bottom_shade_layoutParams.height = verticalShade;
        }

        left_shade.setLayoutParams(left_shade_layoutParams);
        right_shade.setLayoutParams(right_shade_layoutParams);
        top_shade.setLayoutParams(top_shade_layoutParams);
        bottom_shade.setLayoutParams(bottom_shade_layoutParams);
    }


    /**
     * A front-mirror value of "close" makes onFrameCallback mirror the result. The two time values
     * go to the preview intent.
     */
    private void getPreferenceValues() {
        frontmirror_state = PreferencesUtil.get(getApplicationContext(), "setting", "frontmirror");
        time_state = PreferencesUtil.get(getApplicationContext(), "setting", "time_stamp");
        time_format = PreferencesUtil.get(getApplicationContext(), "setting", "time_format");
    }


    /**
     * Runs in onResume before takeState. CameraConfig's ratio is set to 16/9 here, so takeState
     * then reads 16/9 back.
     */
    private void resetStatus() {
        setEnableView();
        setEnableViewWhenVideo();
        ratio = (float) 16 / (float) 9;
        CameraConfig.setRatio(ratio);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Everything after super.onResume is wrapped in a Throwable catch that finishes the
        // activity, so any failure here closes the camera screen.
        try {
            Log.e("lucaw", "CameraActivity onResume");
            mCameraSurfaceView.setVisibility(View.VISIBLE);
            DrawerManager.getInstance().startPreview();

            if (mShowFps) {
                // MSG_SEND_FPS_HANDLE is posted one second after resume, and only when mShowFps is
                // set.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SEND_FPS_HANDLE, mHandler), 1000);
            }
            isPauseCamera = false;
            resetStatus();
            Log.i("LibStickerCamera", "camera resume total1:" + Runtime.getRuntime().totalMemory());
            getPreferenceValues();
            // On 3:4-only devices, the full-screen format is laid out as a 3:4 frame of full
            // screen height with an even width.
            if (screenRatioType == 0 && (CameraConfig.isOnlySupport4_3())) {
                mSurfaceHeight = ScreenInfoUtil.screenHeight(this);
                mSurfaceWidth = (int) (mSurfaceHeight * 3f / 4f);
                if (mSurfaceWidth % 2 != 0) {
                    mSurfaceWidth -= 1;
                }
                ly_main = (RelativeLayout) findViewById(R.id.ly_main);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ly_main.getLayoutParams();
                layoutParams.height = mSurfaceHeight;
                layoutParams.width = mSurfaceWidth;
                ly_main.setLayoutParams(layoutParams);
                resetSurfaceData(mCurFrameShape);
            }
            mPicCount = 1;
            curPicCount = 0;
            checkFlashModesSupports();

            takeState();
            boolean isFirst = isFirstLaunch();
            CameraConfig.setSaveUri(null);
            mFilteredBmp = null;
            mTimerFlag = CameraConfig.getCurTimerSet();
            // Camera ids are taken as 0 for the only or back camera and 1 for the front camera.
            if (Camera.getNumberOfCameras() < 2) {
                cameraInfo_only = new Camera.CameraInfo();
                Camera.getCameraInfo(0, cameraInfo_only);
            } else {
                cameraInfo_front = new Camera.CameraInfo();
                cameraInfo_back = new Camera.CameraInfo();
                Camera.getCameraInfo(1, cameraInfo_front);
                Camera.getCameraInfo(0, cameraInfo_back);
            }

            // The prompt image shows once. The stored marker suppresses it later, the "CN" country
            // code selects the second image resource, and the image sits just above the bottom
            // quarter of the screen.
            if (!"yes1".equals(PreferencesUtil.get(this, "camera_sticker", "isFirst_prompt"))) {
                PreferencesUtil.save(getApplicationContext(), "camera_sticker", "isFirst_prompt", "yes1");
                ImageView iv = (ImageView) findViewById(R.id.prompt_msg_id);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv.getLayoutParams();
                Locale locale = getResources().getConfiguration().locale;
                String language = locale.getCountry();
                if (language.equals("CN")) {
                    prompt_msg_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.prompt_msg_ch);
                    iv.setImageBitmap(prompt_msg_bmp);
                } else {
                    prompt_msg_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.prompt_msg);
                    iv.setImageBitmap(prompt_msg_bmp);
                }
                int margins = ScreenInfoUtil.screenHeight(getApplicationContext()) * 3 / 4;
                params.topMargin = margins - prompt_msg_bmp.getHeight() - ScreenInfoUtil.dip2px(getApplicationContext(), 5F);
                iv.setVisibility(View.VISIBLE);
                // MSG_HIDE_PROMPT is sent 3.5 s after the prompt is shown.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(MSG_HIDE_PROMPT);
                    }
                }, 3500);
            }
            if (mCapture != null) {
                mCapture.setEnabled(true);
            }

            // isFirstLaunch writes its marker on the first call, so the filter hint appears on the
            // first resume only.
            if (isFirst) {
                showFilterHint();
            }
            initCameraToolsIcon();
            setEnableView();
        } catch (Throwable e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Restores each tool icon and its flag from CameraConfig after icons and views exist.
     */
    private void initCameraToolsIcon() {
        initTapShutterState();
        initVignetteState();
        initGridLineState();
        initFlashLightState();
        initCountDownState();

    }

    /**
     * Tap-shutter mode turns off tap-to-focus, and the reverse holds too. The stored flag is
     * written back unchanged.
     */
    private void initTapShutterState() {
        boolean tapFlag = CameraConfig.getIsTapShutter();
        if (tapFlag) {
            tapToFocus = false;
            shutterTapEnable = true;
            CameraConfig.setIsTapShutter(shutterTapEnable);
            tap_view.setImageBitmap(tap_on);
        } else {
            tapToFocus = true;
            shutterTapEnable = false;
            tap_view.setImageBitmap(tap_off);
        }
    }

    /**
     * Keeps the grid view, its icon, isGirdLine and CameraConfig in step.
     */
    private void initGridLineState() {
        if (CameraConfig.getIsGridLine()) {
            gridline_img.setImageBitmap(gridline_on);
            isGirdLine = true;
            CameraConfig.setIsGridLine(isGirdLine);
            grid_line_layout.setVisibility(View.VISIBLE);
        } else {
            gridline_img.setImageBitmap(gridline_off);
            isGirdLine = false;
            CameraConfig.setIsGridLine(isGirdLine);
            grid_line_layout.setVisibility(View.INVISIBLE);
        }

    }

    private void initVignetteState() {
        if (CameraConfig.getIsVignette()) {
            vignette.setImageBitmap(vignette_on);
            isVignette = true;
            CameraConfig.setIsVignette(isVignette);
        } else {
            vignette.setImageBitmap(vignette_off);
            isVignette = false;
            CameraConfig.setIsVignette(isVignette);
        }
    }

    /**
     * Only the values 0, 3, 5 and 7 have icons; any other value leaves the icon unchanged. The
     * local shadows the field, which takeState sets.
     */
    private void initCountDownState() {
        int countdown = CameraConfig.getCountDown();
        switch (countdown) {
            case 0:
                img_camera_tools_countdown.setImageBitmap(countdown_close);
                break;
            case 3:
                img_camera_tools_countdown.setImageBitmap(countdown_three);
                break;
            case 5:
                img_camera_tools_countdown.setImageBitmap(countdown_five);
                break;
            case 7:
                img_camera_tools_countdown.setImageBitmap(countdown_seven);
                break;

        }
    }

    /**
     * Fills in front-fill-off and rear-flash-off defaults if either stored type is missing. The
     * next-state flags are then set to match the stored type, so the flash button resumes the
     * cycle from there. In the open state no torch mode is sent until a capture.
     */
    private void initFlashLightState() {
        if (CameraConfig.getCurBackCameraFlashType() == null || CameraConfig.getCurFrontCameraFlashType() == null) {
            CameraConfig.setCurFrontCameraFlashType(CameraConfig.CameraFlashType.FRONT_LIGHT_CLOSE);
            CameraConfig.setCurBackCameraFlashType(CameraConfig.CameraFlashType.FLASH_MODE_OFF);
        }
        if (CameraConfig.isFontCamera()) {
            switch (CameraConfig.getCurFrontCameraFlashType()) {
                case FRONT_LIGHT_OPEN:
                    setBrightnessForCamera(true);
                    isFillLight = true;
                    img_camera_tools_flashlight.setImageBitmap(fill_light);
                    break;
                case FRONT_LIGHT_CLOSE:
                    setBrightnessForCamera(false);
                    isFillLight = false;
                    img_camera_tools_flashlight.setImageBitmap(fill_light_close);
                    break;
            }
        } else {
            switch (CameraConfig.getCurBackCameraFlashType()) {
                case FLASH_MODE_OFF:
                    curFlashlightMode = "off";
                    img_camera_tools_flashlight.setImageBitmap(lightflash_off);
                    isNextFlashLightOff = false;
                    isNextFlashLight = true;
                    DrawerManager.getInstance().setFlashLightMode(curFlashlightMode);
                    break;
                case FLASH_MODE_OPEN:
                    isFlashLight = true;
                    curFlashlightMode = "torch";
                    img_camera_tools_flashlight.setImageBitmap(lightflash_on);
                    isNextFlashLight = false;
                    isNextFlashLightTorch = true;
                    break;
                case FLASH_MODE_TORCH:
                    isFlashLight = false;
                    curFlashlightMode = "torch";
                    img_camera_tools_flashlight.setImageBitmap(lightflash_torch);
                    isNextFlashLightTorch = false;
                    isNextFlashLightOff = true;
                    DrawerManager.getInstance().setFlashLightMode(curFlashlightMode);
                    break;
            }
        }
    }

    /**
     * Recording is stopped before the preview, and the camera and face detector are released
     * before super.onPause. Hiding the SurfaceView destroys its surface. When the activity is
     * finishing, the render thread, the sticker presenter and the shared filter group are torn
     * down as well.
     */
    @Override
    protected void onPause() {
        Log.e("lucaw", "onPause   start");
        if (mOnRecording) {
            Log.e("lucaw", "onPause   stopRecording");
            RecordManager.getInstance().stopRecording();
        }
        if (mOnPreviewing) {
            Log.e("lucaw", "onPause   stopPreview");
            DrawerManager.getInstance().stopPreview();
        }
        fited = false;

        if (mCircleTimer != null) mCircleTimer.stopCartoom();

        if (picSrcList != null) picSrcList.clear();
        if (bmpFilterType != null) bmpFilterType.clear();
        if (beautyList != null) beautyList.clear();

        DrawerManager.getInstance().releaseCamera();
        DrawerManager.getInstance().releaseFaceDetector();
        mCameraSurfaceView.setVisibility(View.GONE);
        super.onPause();

        if (isFinishing()) {
            Log.e("lucaw", "onPause   isFinishing");
            if (cameraStickerPresenter != null)
                cameraStickerPresenter.destory();
            DrawerManager.getInstance().surfaceDestroyed();
            DrawerManager.getInstance().setCaptureFrameCallback(null);
            DrawerManager.getInstance().destoryThread();
            destroy_2();
        }
    }

    /**
     * Each icon is recycled only when not already recycled and then nulled, so a second call does
     * nothing.
     */
    private void recycleIconBitmap() {
        if (interval_none != null) {
            if (!interval_none.isRecycled()) {
                interval_none.recycle();
            }
            interval_none = null;
        }
        if (interval_two != null) {
            if (!interval_two.isRecycled()) {
                interval_two.recycle();
            }
            interval_two = null;
        }
        if (interval_four != null) {
            if (!interval_four.isRecycled()) {
                interval_four.recycle();
            }
            interval_four = null;
        }
        if (frame_border_off != null) {
            if (!frame_border_off.isRecycled()) {
                frame_border_off.recycle();
            }
            frame_border_off = null;
        }
        if (frame_border_on != null) {
            if (!frame_border_on.isRecycled()) {
                frame_border_on.recycle();
            }
            frame_border_on = null;
        }
        if (auto != null) {
            if (!auto.isRecycled()) {
                auto.recycle();
            }
            auto = null;
        }
        if (lightflash_on != null) {
            if (!lightflash_on.isRecycled()) {
                lightflash_on.recycle();
            }
            lightflash_on = null;
        }
        if (lightflash_off != null) {
            if (!lightflash_off.isRecycled()) {
                lightflash_off.recycle();
            }
            lightflash_off = null;
        }
        if (lightflash_torch != null) {
            if (!lightflash_torch.isRecycled()) {
                lightflash_torch.recycle();
            }
            lightflash_torch = null;
        }
        if (fill_light != null) {
            if (!fill_light.isRecycled()) {
                fill_light.recycle();
            }
            fill_light = null;
        }
        if (fill_light_close != null) {
            if (!fill_light_close.isRecycled()) {
                fill_light_close.recycle();
            }
            fill_light_close = null;
        }
        if (countdown_close != null) {
            if (!countdown_close.isRecycled()) {
                countdown_close.recycle();
            }
            countdown_close = null;
        }
        if (countdown_three != null) {
            if (!countdown_three.isRecycled()) {
                countdown_three.recycle();
            }
            countdown_three = null;
        }
        if (countdown_five != null) {
            if (!countdown_five.isRecycled()) {
                countdown_five.recycle();
            }
            countdown_five = null;
        }
        if (countdown_seven != null) {
            if (!countdown_seven.isRecycled()) {
                countdown_seven.recycle();
            }
            countdown_seven = null;
        }
        if (beauty_on != null) {
            if (!beauty_on.isRecycled()) {
                beauty_on.recycle();
            }
            beauty_on = null;
        }
        if (beauty_off != null) {
            if (!beauty_off.isRecycled()) {
                beauty_off.recycle();
            }
            beauty_off = null;
        }
        if (filter_color != null) {
            if (!filter_color.isRecycled()) {
                filter_color.recycle();
            }
            filter_color = null;
        }
    }

    /**
     * Large centred hint shared by the filter, brightness and progress messages.
     */
    protected void showCurHintMsg(String msg) {
        mShowMessage.setTextSize(50);
        mShowMessage.makeText(msg, 500, 1000);
        mShowMessage.show();
    }

    /**
     * Screen brightness 1 is full brightness, used as a front fill light. -1 hands brightness back
     * to the system setting.
     */
    void setBrightnessForCamera(boolean isLighter) {
        PreferenceManager
                .getDefaultSharedPreferences(this);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (isLighter) {
            lp.screenBrightness = 1f;
            img_camera_tools_flashlight
                    .setImageBitmap(fill_light);
        } else {
            lp.screenBrightness = -1f;
        }
        getWindow().setAttributes(lp);
    }

    /**
     * A new sticker bar is built each time from the group list that the sticker presenter
     * reported, replacing anything in bottomToolBar. Icons and shutter animate only when no bar is
     * open yet, and the sticker icon gets the bright tint.
     */
    public void onStickerBarClick() {
        isShowStickerBar = true;
        bottomToolBar.removeAllViews();
        hideBeautySeekBarIfShowing();
        sticker_bar = new StickerBottomView(getApplicationContext(), stickerViewHeight, wbGroupRess);
        sticker_bar.bind(cameraStickerPresenter);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) sticker_bar.getLayoutParams();
        // A fresh view has no layout parameters, so it is pinned to the bottom at the sticker bar
        // height.
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    stickerViewHeight);
            lp.gravity = Gravity.BOTTOM;
        }
        if (bottomToolBar.indexOfChild(sticker_bar) < 0)
            bottomToolBar.addView(sticker_bar, lp);
        if (!show_toolbar) {
            mToolbarContainer.setVisibility(View.VISIBLE);
            viewYAnimate(img_makeup, 1, 0.9f, 0, org.obvivex.lib.util.ScreenInfoUtil.dip2px(TemplateMakeupCameraActivityBest.this, captureBtTranY), bottombarAnimationDuration);
            viewYAnimate(img_filter, 1, 0.9f, 0, org.obvivex.lib.util.ScreenInfoUtil.dip2px(TemplateMakeupCameraActivityBest.this, captureBtTranY), bottombarAnimationDuration);
            viewYAnimate(img_camera_sticker, 1, 0.9f, 0, org.obvivex.lib.util.ScreenInfoUtil.dip2px(TemplateMakeupCameraActivityBest.this, captureBtTranY), bottombarAnimationDuration);
            performAnimate(sticker_bar, stickerViewHeight, 0.0f, bottombarAnimationDuration);
            ShutterAnimate(1, 0.6f, 0, org.obvivex.lib.util.ScreenInfoUtil.dip2px(TemplateMakeupCameraActivityBest.this, captureBtTranY));
            mCapture.setmNormalColor(0x33ffffff);
            mCapture.setmSecondColor(0xffffffff);
            show_toolbar = true;
        }
        img_makeup.setColorFilter(Color.rgb(153, 153, 153));
        img_filter.setColorFilter(Color.rgb(153, 153, 153));
        img_camera_sticker.setColorFilter(Color.rgb(255, 255, 255));
    }

    /**
     * Toggles the skin seekbar after clearing bottomToolBar, without touching the other bars' open
     * flags.
     */
    private void onMakeupBarClick() {
        bottomToolBar.removeAllViews();
        if (beauty_seekbar.getVisibility() != View.VISIBLE) {
            beauty_seekbar.setVisibility(View.VISIBLE);
        } else {
            beauty_seekbar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Any previous filter bar is disposed before a new one is built. Missing colour, slim-face and
     * smooth-skin presenters are created and started so the bar can bind all three.
     */
    private void onFilterBarClick() {
        isShowFilterBar = true;
        bottomToolBar.removeAllViews();
        hideBeautySeekBarIfShowing();
        if (mBeautyFilterBar != null) mBeautyFilterBar.dispose();
        mBeautyFilterBar = new CameraBeautyFilterViewNew(this, beautyFilterViewHeight);
        mBeautyFilterBar.setOnBeautyFilterEventListener(new CameraBeautyFilterViewNew.OnBeautyFilterEventListener() {
            @Override
            public void showHintMsg(String msg) {
                showCurHintMsg(msg);
            }
        });
        if (cameraColorFilterPresenter == null) {
            cameraColorFilterPresenter = new CameraColorFilterPresenter(this, this);
            cameraColorFilterPresenter.start();
        }
        if (cameraTrimFaceFilterPresenter == null) {
            cameraTrimFaceFilterPresenter = new CameraTrimFaceFilterPresenter(this, this);
            cameraTrimFaceFilterPresenter.start();
        }
        if (cameraSmoothFilterPresenter == null) {
            cameraSmoothFilterPresenter = new CameraSmoothFilterPresenter(this, this);
            cameraSmoothFilterPresenter.start();
        }
        mBeautyFilterBar.bind(cameraColorFilterPresenter, cameraTrimFaceFilterPresenter, cameraSmoothFilterPresenter);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBeautyFilterBar.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    beautyFilterViewHeight);
            lp.gravity = Gravity.BOTTOM;
        }
        if (bottomToolBar.indexOfChild(mBeautyFilterBar) < 0)
            bottomToolBar.addView(mBeautyFilterBar, lp);
        // The slide-in and shrink animations run only when no bar is open yet. Switching from the
        // sticker bar to this one only swaps content and tints.
        if (!show_toolbar) {
            mToolbarContainer.setVisibility(View.VISIBLE);
            performAnimate(mBeautyFilterBar, beautyFilterViewHeight, 0.0f, bottombarAnimationDuration);
            viewYAnimate(img_makeup, 1, 0.9f, 0, org.obvivex.lib.util.ScreenInfoUtil.dip2px(TemplateMakeupCameraActivityBest.this, captureBtTranY), bottombarAnimationDuration);
            viewYAnimate(img_filter, 1, 0.9f, 0, org.obvivex.lib.util.ScreenInfoUtil.dip2px(TemplateMakeupCameraActivityBest.this, captureBtTranY), bottombarAnimationDuration);
            viewYAnimate(img_camera_sticker, 1, 0.9f, 0, org.obvivex.lib.util.ScreenInfoUtil.dip2px(TemplateMakeupCameraActivityBest.this, captureBtTranY), bottombarAnimationDuration);
            ShutterAnimate(1, 0.6f, 0, org.obvivex.lib.util.ScreenInfoUtil.dip2px(TemplateMakeupCameraActivityBest.this, captureBtTranY));
            mCapture.setmNormalColor(0x33ffffff);
            mCapture.setmSecondColor(0xffffffff);
            show_toolbar = true;
        }
        img_makeup.setColorFilter(Color.rgb(153, 153, 153));
        img_filter.setColorFilter(Color.rgb(255, 255, 255));
        img_camera_sticker.setColorFilter(Color.rgb(153, 153, 153));
    }

    void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Runs on the capture worker threads. The bitmap becomes BitmapHolder.previewBitmap and is
     * cached as a JPG under getOriCacheName, which the save handler reads back for image-capture
     * requests.
     */
    public void saveBitmapToLocal(Bitmap bitmap) {
        Log.i("lucasize", "saveBitmapToLocal bitmap w:" + bitmap.getWidth() + "  h:" + bitmap.getHeight());
        try {
            if (CameraConfig.isOnlySupport4_3() && screenRatioType == 0) {
                bitmap = get16_9From4_3(bitmap);
            }
            BitmapHolder.previewBitmap = bitmap;
            BitmapIoCache.putJPG(getOriCacheName(), bitmap);
            // The success and failure paths post different messages (MSG_SAVESUCCESS and
            // MSG_SAVEFAILURE) to mHandler. Only IOException is caught, and a null bitmap throws at
            // the log line above.
            mHandler.sendEmptyMessage(MSG_SAVESUCCESS);
        } catch (IOException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_SAVEFAILURE);
        }
    }

    // Crops the horizontally centred three quarters of the picture.
    private Bitmap get16_9From4_3(Bitmap bitmap) {
        Bitmap bitmap1 = Bitmap.createBitmap(bitmap, (int) ((float) bitmap.getWidth() * (1f - 9f / 12f) / 2), 0, (int) ((float) bitmap.getWidth() * 9 / 12f), bitmap.getHeight());
        bitmap.recycle();
        return bitmap1;
    }

    private void setupSystemCamera() {
        finish();
    }

    private void goBackHomePage() {
        finish();
    }

    /**
     * Slides the view on translationY. When a closing slide ends (start 0, end above 0), any
     * filter or makeup bar is disposed and show_toolbar cleared. The sticker bar is not disposed
     * here.
     */
    protected void performAnimate(View view, final float startY, final float endY, int duration) {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", startY, endY);
        animator.setDuration(duration);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mBeautyFilterBar != null && endY > 0 && startY == 0) {
                    mBeautyFilterBar.dispose();
                    mBeautyFilterBar = null;
                    show_toolbar = false;
                }
                if (mMakeupFilterView != null && endY > 0 && startY == 0) {
                    mMakeupFilterView.dispose();
                    mMakeupFilterView = null;
                    show_toolbar = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Moves and scales the shutter on both axes together, over the shared bar duration.
     */
    private void ShutterAnimate(float fromValue, float endValue, float startY, float endY) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mCapture, "translationY", startY, endY);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mCapture, "scaleX", fromValue, endValue);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mCapture, "scaleY", fromValue, endValue);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(bottombarAnimationDuration);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(animator, animatorX, animatorY);
        set.start();
    }

    private void viewYAnimate(View view, float fromValue, float endValue, float startY, float endY, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", startY, endY);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", fromValue, endValue);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", fromValue, endValue);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(duration);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(animator, animatorX, animatorY);
        set.start();
    }

    /**
     * Hides the bar area and disposes any filter or makeup bar; destroy_2 calls it during
     * teardown.
     */
    protected void removeToolBar() {
        mToolbarContainer.setVisibility(View.INVISIBLE);
        bottomToolBar.removeAllViews();
        if (mBeautyFilterBar != null) {
            mBeautyFilterBar.dispose();
            mBeautyFilterBar = null;
        }
        if (mMakeupFilterView != null) {
            mMakeupFilterView.dispose();
            mMakeupFilterView = null;
        }
    }

    /**
     * Pulls the persisted collage, ratio, filter index and countdown values into the fields used
     * by the capture paths.
     */
    private void takeState() {
        isMulti = CameraConfig.getIsMulti();
        ratio = CameraConfig.getRatio();
        mFilterIndex = CameraConfig.getFilterIndex();
        countdown = CameraConfig.getCountDown();
    }

    /**
     * Runs countdown seconds in one-second ticks. Each tick adds 500 ms before dividing, so 2990
     * ms left shows (2990 + 500) / 1000 = 3. The finish takes the picture with the usual flash
     * branches and hides the overlay again.
     */
    protected void setCountDownTimer() {
        countDownTimer = new MyCountDownTimer(countdown * 1000, 1000) {
            @Override
            public void onTick(long l) {
                mShowMessage.setTextSize(24.5f);
                mShowMessage.makeText(String.valueOf(((int) (l + 500)) / 1000));
                mShowMessage.show();
                setDisableView();
            }

            @Override
            public void onFinish() {
                if (isFlashLight) {

                    curFlashlightMode = Camera.Parameters.FLASH_MODE_TORCH;
                    DrawerManager.getInstance().setFlashLightMode(curFlashlightMode);
                    new Thread(runnable_capture).start();
                } else {
                    mLightView.setVisibility(View.VISIBLE);
                    mLightView.startCountDownTimer();
                    DrawerManager.getInstance().takePicture();
                }

                isCountDown = false;
                setEnableView();
            }
        };
        countDownTimer.start();
        isCountDown = true;
    }

    /**
     * Runs on the UI thread. A recording large enough to keep is announced to the media scanner,
     * and the video preview opens with its path and format, where 3:4-only devices report 2.
     * Otherwise only the ring is reset and the screen stays.
     */
    private void recordComplete() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("Test", "recordComplete - run");
                mIsRecording = false;
                // size type 2 is megabytes; only recordings over 10 MB are kept for preview
                if (currentVideoFile != null && currentVideoFile.exists() &&
                        FileSizeUtil.getFileOrFilesSize(currentVideoPath, 2) > 10) {
                    if (currentVideoFile != null && currentVideoFile != null && currentVideoFile.exists()) {
                        Uri uri = Uri.fromFile(currentVideoFile);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(intent);
                    }
                    Intent intent = new Intent(TemplateMakeupCameraActivityBest.this, getVideoPreviewActivity());

                    intent.putExtra("videopath", currentVideoPath);
                    intent.putExtra("videoradio", CameraConfig.isOnlySupport4_3() ? 2 : screenRatioType);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    mCapture.setProcess(0);
                    startActivity(intent);
                    finish();
                    currentVideoFile = null;
                } else {
                    mCapture.setProcess(0);
                }
            }
        });


    }


    /**
     * Looks the path up in the external images table. A match is deleted by id and counts as
     * success only when exactly one row goes; without a match the file itself is deleted.
     */
    private boolean deleteVideo(String path) {
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = MediaStore.Images.Media.query(contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
        boolean result = false;
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(0);
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            int count = getContentResolver().delete(uri, null, null);
            result = count == 1;
        } else {
            File file = new File(path);
            if (file.exists()) {
                result = file.delete();
            }
        }
        return result;
    }


    /**
     * Uses a "Codec" folder on external storage and falls back to the app's external files folder
     * when it cannot be created.
     */
    private String getBaseFolder() {
        String fileDir = Environment.getExternalStorageDirectory() + "/Codec/";
        File file = new File(fileDir);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                fileDir = getExternalFilesDir(null).getAbsolutePath() + "/";
            }
        }
        return fileDir;
    }

    /**
     * Returns null when DCIM/Camera cannot be created or the type is neither MEDIA_TYPE_IMAGE nor
     * MEDIA_TYPE_VIDEO. Names have one-second resolution, so two calls within the same second give
     * the same file.
     */
    private File getOutputMediaFile(int type) {
        PackageNameUtil.setPackageName(getApplication().getPackageName());
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("luca", "failed to create directory");
                return null;
            }
        }
        // The timestamp uses a year-month-day, underscore, hour-minute-second pattern, so names
        // only change from one second to the next.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = null;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }
        return mediaFile;
    }


    /**
     * Same folder and naming rules as getOutputMediaFile, but returns the path string.
     */
    private String getOutputMediaFilePath(int type) {
        PackageNameUtil.setPackageName(getApplication().getPackageName());
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("luca", "failed to create directory");
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String filePath = null;
        if (type == MEDIA_TYPE_IMAGE) {
            filePath = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
        } else if (type == MEDIA_TYPE_VIDEO) {
            filePath = mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4";
        } else {
            return null;
        }
        return filePath;
    }

    /**
     * The sticker bar is created lazily, so its refresh callbacks are null-checked. Download
     * errors are marked on the main looper because the view is touched. The group list reported
     * here is what onStickerBarClick passes to each new sticker bar.
     */
    private void initStickerJsonData() {
        cameraStickerPresenter = new CameraStickerPresenter(this, this);
        cameraStickerPresenter.setListener(new CameraStickerPresenter.OnCameraStickerEvent() {
            @Override
            public void showStickerResProcessDialog() {
                showProcessDialog();
            }

            @Override
            public void dismissStickerResProcessDialog() {
            }

            @Override
            public void onInitStickerRes(List<WBStickerMaterialGroupRes> wbStickerMaterialGroupRes) {
                wbGroupRess = wbStickerMaterialGroupRes;

            }

            @Override
            public void onStickerDataSetChanged() {
                if (sticker_bar != null)
                    sticker_bar.refreshRes();
            }

            @Override
            public void onStickerItemDataRefresh(int index) {
                if (sticker_bar != null)
                    sticker_bar.refreshRes(index);
            }

            @Override
            public void onStickerStartDownload(WBStickerMaterialRes wbStickerMaterialRes, int index) {
                TemplateMakeupCameraActivityBest.this.onStickerStartDownload(wbStickerMaterialRes, index);
            }

            @Override
            public void onStickerDownloading(WBStickerMaterialRes wbStickerMaterialRes, final int index, int progress, final boolean error) {
                TemplateMakeupCameraActivityBest.this.onStickerDownloading(wbStickerMaterialRes, index, progress, error);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sticker_bar != null && error) {
                            sticker_bar.setItemDownloadError(index);
                        }
                    }
                });
            }
        });
        cameraStickerPresenter.start();
        cameraStickerPresenter.initJsonData(this);
    }

    /**
     * 应用贴图
     */
    public void applySticker(WBStickerMaterialRes wbStickerMaterialRes, int wbGroupResPosition) {
        if (cameraStickerPresenter != null) {
            if (wbStickerMaterialRes.isContentExist("params.txt")) {
                cameraStickerPresenter.actionSelect(true, wbGroupResPosition, -2);
                if (sticker_bar != null)
                    sticker_bar.setItemSelected(wbGroupResPosition);
            }
        }
    }

    /**
     * Sets the ratio and the single-cell border type for the shape, refits the shades and persists
     * shape, ratio, collage flag, border type and filter index. Callers set screenRatioType first,
     * because fitSurfaceView reads it.
     */
    private void resetSurfaceData(FSFrameBorderManager.FrameShape shape) {
        mFilterIndex = 0;

        mCurFrameShape = shape;
        switch (shape) {
            case SQUARE:
                ratio = 1f;
                mBorderInfo.setBorderInfo(mScreenWidth, mScreenHeight, FSBorderInfo.BorderType.ONE_SINGLE_SQUARE);
                mCurBorderType = FSBorderInfo.BorderType.ONE_SINGLE_SQUARE;
                break;
            case RECTANGLE:
                ratio = 4f / 3f;
                mBorderInfo.setBorderInfo(mScreenWidth, mScreenHeight, FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE);
                mCurBorderType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;
                break;
            case FULLSCREEN:
                ratio = 16f / 9f;
                mBorderInfo.setBorderInfo(mScreenWidth, mScreenHeight, FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE);
                mCurBorderType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;
                break;
        }
        fitSurfaceView();
        CameraConfig.setCurFrameShape(mCurFrameShape);
        CameraConfig.setRatio(ratio);
        CameraConfig.setIsMulti(isMulti);
        CameraConfig.setCurFrameBorderType(mCurBorderType);
        CameraConfig.setFilterIndex(mFilterIndex);
    }


    /**
     * Replaces the border manager with one built for the current frame shape.
     */
    private void updateFrameBorderManager() {
        if (frameBorderManager != null) {
            frameBorderManager = null;
        }
        frameBorderManager = new FSFrameBorderManager(mCurFrameShape);
    }

    /**
     * indexType is not used; the top overlay image is simply cleared.
     */
    private void clearFrameViewBackground(int indexType) {
        ImageView imageView = (ImageView) findViewById(R.id.camera_border_top_anim);
        if (imageView != null)
            imageView.setImageBitmap(null);
    }

    /**
     * Asset paths use folder "r" for rectangle frames or "s" for square frames. For example, type
     * 4, cell 2 in a rectangle loads frame_04.png and frame_04_2.png. The base frame is set only
     * for cell 1 or below, and nothing changes when the cell overlay cannot be loaded.
     */
    private void setFrameViewBackground(int indexType, int index) {
        Log.i("lucapic", "setFrameViewBackground   indexType:" + indexType + "   index:" + index);
        String filePathName = "r";
        if (mCurFrameShape == FSFrameBorderManager.FrameShape.SQUARE)
            filePathName = "s";
        Bitmap bitmap = BitmapDbUtil.getImageFromAssetsFile(getApplicationContext().getResources(), "sticker_frame/frame_ani/" + filePathName + "/frame_0" + String.valueOf(indexType) + ".png");

        Bitmap bitmap_top = BitmapDbUtil.getImageFromAssetsFile(getApplicationContext().getResources(), "sticker_frame/frame_ani/" + filePathName + "/frame_0" + String.valueOf(indexType) + "_" + String.valueOf(index) + ".png");
        if (bitmap_top != null)
            Log.i("lucapic", "bitmap_top  :" + bitmap_top.getByteCount() + "  w:" + bitmap_top.getWidth());
        if (bitmap_top != null && !bitmap_top.isRecycled()) {
            Log.i("lucapic", "imageView != null && bitmap_top != null && !bitmap_top.isRecycled()");
            if (camera_border_top_anim != null)
                camera_border_top_anim.setImageBitmap(null);
            // Each new cell overlay fades in through AnimationEffect.
            camera_border_top_anim.setImageBitmap(bitmap_top);
            if (index <= 1)
                mCameraBorderView.setImageBitmap(bitmap);
            AnimationEffect.AddAlphaAni(camera_border_top_anim);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Any open camera is released before the drawer receives the new surface, so the camera is
        // reopened against it.
        if (holder.getSurface().isValid()) {
            Log.e("lucaw", "CameraActivity surfaceCreated(SurfaceHolder holder)  thread:" + Thread.currentThread().getName() + " id:" + Thread.currentThread().getId());
            DrawerManager.getInstance().releaseCamera();
            DrawerManager.getInstance().surfaceCreated(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Log.e("lucaw", "surfaceChanged width:" + width + "  height:" + height);
        if (holder.getSurface().isValid()) {
            // Size changes are forwarded only while the surface is valid.
            DrawerManager.getInstance().surfaceChanged(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e("RenderHandler", "surface destroy");
        DrawerManager.getInstance().surfaceDestroyed();
    }

    @Override
    public void onPreviewing(boolean isPreviewing) {
        mOnPreviewing = isPreviewing;
    }

    /**
     * The camera can fail on a non-UI thread, so the toast and finish are posted to the main
     * looper.
     */
    @Override
    public void cameraError(final Throwable throwable) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "open camera error", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Receives one captured frame buffer. In flash-on mode the torch is switched off right after
     * the shot. Collage shots are collected until the layout is full and then composed on a worker
     * thread. A single shot stops the preview and is turned into a bitmap and saved on a worker
     * thread.
     */
    @Override
    public void onFrameCallback(ByteBuffer preview_bitmap, final int width, final int height) {
        Log.i("devsize", "onCapturePreviewListener preview_bitmap: w:"+width);

        if (isFlashLight) {
            curFlashlightMode = "off";
            DrawerManager.getInstance().setFlashLightMode(curFlashlightMode);
        }
        if (mCurBorderType != FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE) {
            preview_bitmap_list.add(preview_bitmap);
            currentPhotoNum++;
            // With a border size of 3, the first two frames post MSG_CONTINUETAKEPIC and the third
            // starts composing.
            if (currentPhotoNum == mBorderInfo.getBorderSize()) {

                showProcessDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Each stored buffer is composed into its cell, numbered from 1, with the
                        // current surface, screen and ratio data.
                        for (int i = 0; i < mBorderInfo.getBorderSize(); i++) {
                            BmpComposeUtil.composeBmp(mCurFrameShape, mBorderInfo,
                                    mSurfaceWidth, mSurfaceHeight, mScreenWidth,
                                    preview_bitmap_list.get(i),
                                    i + 1, width, height,
                                    ratio);
                        }
                        Bitmap bmp = BmpComposeUtil.getResultComposeBmp();
                        // A "close" front-mirror setting mirrors the composed result left to
                        // right. The unmirrored copy and the composer's buffers are freed only
                        // when a separate bitmap was produced.
                        if (frontmirror_state != null && "close".equals(frontmirror_state)) {
                            mFilteredBmp = flipBitmap(bmp, false);
                            if (bmp != null && bmp != mFilteredBmp && !mFilteredBmp.isRecycled()) {
                                bmp.recycle();
                                BmpComposeUtil.dispose();
                            }
                        } else {
                            mFilteredBmp = bmp;
                        }
                        Log.i("devpause", "onCapturePreviewListener save 0");
                        // Vignette for collages is applied here, after composing, because the live
                        // vignette filter is removed in collage mode.
                        if (isVignette) {
                            Bitmap bitmap = BitmapFilterUtil.applyFilter(mFilteredBmp, new GPUImageVignetteFilter());
                            if (mFilteredBmp != null && bitmap != mFilteredBmp && !mFilteredBmp.isRecycled()) {
                                mFilteredBmp.recycle();
                                mFilteredBmp = null;
                                BmpComposeUtil.dispose();
                            }
                            mFilteredBmp = bitmap;
                            saveBitmapToLocal(mFilteredBmp);
                        } else {
                            saveBitmapToLocal(mFilteredBmp);
                        }

                    }
                }).start();
                mHandler.sendEmptyMessage(MSG_PAUSECAMERA);
            } else {
                mHandler.sendEmptyMessage(MSG_CONTINUETAKEPIC);
            }
        } else {
            DrawerManager.getInstance().stopPreview();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.i("devpause", "onCapturePreviewListener save 1");
                    // The buffer is copied into an ARGB_8888 bitmap of the reported size, then
                    // rotated by 180 degrees and flipped by BitmapUtils before the mirror setting
                    // is applied.
                    Bitmap preview_bitmap_result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    preview_bitmap_result.copyPixelsFromBuffer(preview_bitmap);
                    preview_bitmap_result = BitmapUtils.rotateBitmap(preview_bitmap_result, 180, true);
                    preview_bitmap_result = BitmapUtils.flipBitmap(preview_bitmap_result, true);
                    Log.i("devbb", "preview_bitmap_result  w:" + preview_bitmap_result.getWidth() + "  h:" + preview_bitmap_result.getHeight());
                    // In this branch the save runs only when flipBitmap returned a distinct bitmap
                    // that is not recycled.
                    if (frontmirror_state != null && "close".equals(frontmirror_state)) {
                        Bitmap bmp = flipBitmap(preview_bitmap_result, false);
                        if (preview_bitmap_result != null && preview_bitmap_result != bmp && !bmp.isRecycled()) {
                            preview_bitmap_result.recycle();
                            saveBitmapToLocal(bmp);
                        }
                    } else {
                        saveBitmapToLocal(preview_bitmap_result);
                    }
                }
            }).start();
        }
    }

    /**
     * Finishes the activity; overriding it changes both the back button and the back key.
     */
    protected void onBackClicked() {
        finish();
    }

    private void showFilterHint() {
        FilterNextHintView hintView = new FilterNextHintView(this);
        mFilterNextHintContainer.addView(hintView);
    }

    /**
     * The first call stores a marker and returns true; later calls find it and return false.
     */
    private boolean isFirstLaunch() {
        String mLaunchMode = PreferencesUtil.get(this, "camera_launch_times", "first_launch");
        if (mLaunchMode == null) {
            PreferencesUtil.save(this, "camera_launch_times", "first_launch", "has_launch");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 在此添加filter到FilterGroup，设置强度等
     */
    private void setupPreFilter() {
        loadPreBeautySmoothSkinFilter();
        loadPreBrightnessFilter();
        loadPreColorFilter();
        if (!FeatureFlags.getEnabledFlag() &&
                !FeatureFlags.getReadyFlag()) {
            loadPreSlimFaceFilter();
        }
        loadPreEyeFilter();
        loadPreVignetteFilter();
        loadPreStarFilter();
    }

    /**
     * 加载星光滤镜
     */
    private void loadPreStarFilter() {
        // Builds the star filter from a raw fragment shader and five star images from assets.
        GPUImageStickerStarFilter mGPUImageStarFilter;

        String fragmentShader = TextResourceReader2.readRawResource(
                getApplicationContext(), R.raw.hightlightstar_fragment_shader);

        mGPUImageStarFilter = new GPUImageStickerStarFilter(this, fragmentShader);
        Bitmap mBitmap2 = org.obvivex.lib.bitmap.BitmapUtil.loadFromAssets(getResources(), ("star/starNormal.png"));
        Bitmap mBitmap3 = org.obvivex.lib.bitmap.BitmapUtil.loadFromAssets(getResources(), ("star/starYellow.png"));
        Bitmap mBitmap4 = org.obvivex.lib.bitmap.BitmapUtil.loadFromAssets(getResources(), ("star/starRed.png"));
        Bitmap mBitmap5 = org.obvivex.lib.bitmap.BitmapUtil.loadFromAssets(getResources(), ("star/starGreen.png"));
        Bitmap mBitmap6 = org.obvivex.lib.bitmap.BitmapUtil.loadFromAssets(getResources(), ("star/starBlue.png"));

        mGPUImageStarFilter.setBitmap2(mBitmap2);
        mGPUImageStarFilter.setBitmap3(mBitmap3);
        mGPUImageStarFilter.setBitmap4(mBitmap4);
        mGPUImageStarFilter.setBitmap5(mBitmap5);
        mGPUImageStarFilter.setBitmap6(mBitmap6);
        MakeUpFilterGroupSingletonCreator.getInstance().addFilterByOrder(mGPUImageStarFilter);
    }

    /**
     * 初始化亮度
     */
    private void loadPreBrightnessFilter() {
        // Starts at brightness 0, the value the seekbar's default position also maps to.
        gpuImageBrightnessFilterNew = new BrightnessFilter();
        MakeUpFilterGroupSingletonCreator.getInstance().addFilterByOrder(gpuImageBrightnessFilterNew);
        gpuImageBrightnessFilterNew.setBrightness(0F);

    }

    /**
     * 加载美颜滤镜
     */
    private void loadPreBeautySmoothSkinFilter() {
        cameraSmoothFilterPresenter = new CameraSmoothFilterPresenter(this, this);
        cameraSmoothFilterPresenter.start();
    }

    /**
     * 加载颜色滤镜
     */
    private void loadPreColorFilter() {
        // Starts with the saved colour filter, mixed by its saved progress; a progress of 75 gives
        // a mix of 0.75. currentFilterPos is seeded from the same index so swipes continue from
        // it.
        FilterColorManagerNew mColorManager = new FilterColorManagerNew(this);
        FilterColorManagerNew.CameraFilterType filtertype = mColorManager.resList.get(MakeupStatus.ColorFilterStatus.sCurColorFilterPos).getCameraFilterType();
        GPUDrawFilter filter = FilterColorManagerNew.CameraFilterFactory.createFilter(getApplicationContext(), filtertype);
        filter.setMix(((float) MakeupStatus.ColorFilterStatus.sCurColorFilterProgress) / 100.0F);
        MakeUpFilterGroupSingletonCreator.getInstance().addFilterByOrder(filter);
        this.currentFilterPos = MakeupStatus.ColorFilterStatus.sCurColorFilterPos;
    }

    /**
     * 加载瘦脸滤镜
     */
    private void loadPreSlimFaceFilter() {
        cameraTrimFaceFilterPresenter = new CameraTrimFaceFilterPresenter(this, this);
        cameraTrimFaceFilterPresenter.start();
    }

    /**
     * 加载晕影滤镜
     */
    private void loadPreVignetteFilter() {
        if (CameraConfig.getIsVignette()) {
            VignetteFilter VignetteFilter = new VignetteFilter();
            MakeUpFilterGroupSingletonCreator.getInstance().addFilterByOrder(VignetteFilter);
        }
    }

    /**
     * 加载眼部滤镜
     */
    private void loadPreEyeFilter() {
        // The shared group may already hold an eye filter, so a new one with eye light 0.4 is
        // added only when none is found.
        CameraMakeUpFilterGroup mGroupFilter = MakeUpFilterGroupSingletonCreator.getInstance();
        CameraGPUImageEyeFilter mEyeFilter = (CameraGPUImageEyeFilter) mGroupFilter.getFilterByType(CameraGPUImageEyeFilter.class);
        if (mEyeFilter == null) {
            String fragmentShader = TextResourceReader2.readRawResource(this, R.raw.camera_eye_fragment_shader);
            mEyeFilter = new CameraGPUImageEyeFilter(this, fragmentShader);
            mEyeFilter.setEyeLightRatio(0.4f);
            mGroupFilter.addFilterByOrder(mEyeFilter);
        }
    }

    /**
     * Presenters can report loading from other threads, so the overlay change is posted to the UI
     * thread.
     */
    @Override
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("devbug1", "showLoading");
                setDisableView();
            }
        });
    }

    @Override
    public void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("devbug1", "dismissLoading");
                setEnableView();
            }
        });

    }

    /**
     * A set isInitProgressNotShow swallows exactly one progress value and clears itself.
     */
    @Override
    public void showProgress(int progress) {
        if (!isInitProgressNotShow) {
            showCurHintMsg(String.valueOf(progress));
        } else {
            isInitProgressNotShow = false;
        }
    }
    /**
     * Teardown when finishing: removes the bars, frees icons and resets brightness. It then
     * destroys the shared filter group and its singleton, and clears face and makeup state.
     */
    private void destroy_2() {
        Log.e("devw","destroy");
        removeToolBar();
        recycleIconBitmap();
        setBrightnessForCamera(false);
        if (mCameraSurfaceView != null) {
            mCameraSurfaceView.setOnTouchListener(null);
        }
        MakeUpFilterGroupSingletonCreator.getInstance().destroyMakeupFilterGroup();
        MakeUpFilterGroupSingletonCreator.destroyInstance();
        if (sgFace != null) {
            sgFace.setFaces((FaceInfo[]) null);
        }
        FaceManager.resetInstance();
        MakeupStatus.resetMakeUpStatus();
    }

    @Override
    protected void onDestroy() {
        Log.e("devw","CameraActivity onDestroy");
        // ParamsManager.context is cleared so the static does not keep this activity.
        ParamsManager.context = null;
        if (mExecutor != null) mExecutor.shutdown();
        super.onDestroy();
    }

    /**
     * Runs on the hold-timer thread. The record thread is started and output goes to a timestamped
     * VID_ file under DCIM/Camera with audio on. The size follows the format: 720 × 1280 full
     * screen, 540 × 720 for 3:4 and 540 × 540 for square.
     */
    public void onStartRecord() {
        /**
         * create video path
         */
        RecordManager.getInstance().initThread();

        currentVideoFile = getOutputMediaFile(MEDIA_TYPE_VIDEO);
        currentVideoPath = currentVideoFile.getPath();
        String path = currentVideoPath;
        RecordManager.getInstance().setOutputPath(path);
        RecordManager.getInstance().setEnableAudioRecording(true);
        RecordManager.getInstance().enableHighDefinition(false);
        switch (screenRatioType) {
            case 0:
                RecordManager.getInstance().initRecorder(720, 1280, mEncoderListener);
                break;
            case 1:
                RecordManager.getInstance().initRecorder(540, 720, mEncoderListener);
                break;
            case 2:
                RecordManager.getInstance().initRecorder(540, 540, mEncoderListener);
                break;
        }
    }

    public void onStopRecord() {
        DrawerManager.getInstance().stopRecording();
    }

    public void onProgressOver() {
        previewRecordVideo();
    }

    /**
     * Two-step stop. While the encoder runs, the drawer is asked to stop and mNeedToWaitStop is
     * set; the encoder's final release then calls back here. The second call tears down the record
     * thread and finishes with recordComplete.
     */
    private void previewRecordVideo() {
        if (mOnRecording) {
            mNeedToWaitStop = true;
            DrawerManager.getInstance().stopRecording();
        } else {
            RecordManager.getInstance().destoryThread();
            mNeedToWaitStop = false;
            recordComplete();
        }
    }

    /**
     * Registers the receiver for the close-system-dialogs broadcast; unRegisterHomeReceiver
     * removes it.
     */
    private void registerHomeReceiver() {
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomePressReceiver, homeFilter);
    }

    private void unRegisterHomeReceiver() {
        unregisterReceiver(mHomePressReceiver);
    }

    @Override
    public void showVipDialog(ViewGroup parentView, VipItem item) {
    }

    /**
     * Cache key shared by saveBitmapToLocal and the save handler's image-capture branch.
     */
    public String getOriCacheName() {
        return "camera_ori_img";
    }


    /**
     * Event hooks with empty bodies; the calls in the tool handlers have no effect in this class.
     */
    public void sendUmengToolsEvents(String music) {

    }

    public void sendUMengStickerEvents(String music) {

    }

    public void sendCameraItemUmengEvents(String strEvent) {

    }

    /**
     * The activity-class getters return null here. The intents that the settings, save-success and
     * recordComplete paths build from them depend on these values.
     */
    public Class getCameraSettingActivity() {
        return null;
    }

    public Class getCameraShareActivity() {
        return null;
    }

    public Class getCameraShareVideoActivity() {
        return null;
    }

    public Class getPreviewActivity() {
        return null;
    }

    public Class getVideoPreviewActivity() {
        return null;
    }

    // Rebuilds the makeup filter chain from the saved theme and per-feature selections.
    private void loadFilterTemp() {
        final CameraMakeUpFilterGroup filterGroup = CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.getInstance();
        // A saved sticker selection is restored through the presenter created in
        // initStickerJsonData.
        if (MakeupStatus.StickerStatus.sCurSelectStickerPos != -1) {
            cameraStickerPresenter.initBeforeStickerStatus();

        }
        if (MakeupStatus.ThemeStatus.sCurSelectThemePos != -1) {
            final int mIndex = MakeupStatus.ThemeStatus.sCurSelectThemePos;
            final CameraThemesRes mCameraThemesRes = new CameraThemesRes(TemplateMakeupCameraActivityBest.this);
            ThemeParam themeParams;
            themeParams = mCameraThemesRes.getThemeParams(mIndex);

            // A theme without parameters ends the whole method, so the individual brow, lipstick,
            // eye and blush selections below are not applied either.
            if (themeParams == null) {
                return;
            }
            final ThemeParam.EyebrowsBean eyebrowsBean = themeParams.getEyebrows();
            if (eyebrowsBean != null) {
                BrowParam browParamEyes = null;
                try {
                    browParamEyes = JSON.parseObject(mCameraThemesRes.getString(mIndex, eyebrowsBean.getParams_name()), BrowParam.class);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // A brow part is added only when both its image and its parsed parameters exist.
                // The narrow-brow filter goes in ahead of the brow colour filter.
                if (!mCameraThemesRes.isImageExist(mIndex, eyebrowsBean.getRes_name())) {
                } else if (browParamEyes == null) {
                } else {
                    filterGroup.addFilterByOrder(CameraFilterFactory.createNarrowBrowFilter(TemplateMakeupCameraActivityBest.this));
                    final CameraChangeBrowFilter curFilter = CameraFilterFactory.createBrowFilter(TemplateMakeupCameraActivityBest.this);
                    curFilter.setColorRGB(ColorConverter.toNormalizedRgba(eyebrowsBean.getColor(), 16));

                    // The mask bitmap is produced by the filter when needed through MaskGenerator,
                    // using the captured theme index and resource name.
                    curFilter.setBitmap2(new MaskGenerator() {
                        @Override
                        public Bitmap generateBitmap() {
                            return mCameraThemesRes
                                    .getBitmap(mIndex, eyebrowsBean.getRes_name());

                        }
                    });


                    curFilter.setBrowParam(browParamEyes);
                    // Maps theme progress onto half-to-full brow strength. For example, a brow
                    // progress of 80 gives a range of 0.4 to 0.8. The mix coefficient on the next
                    // line uses this value.
                    float browMix = MathUtil.mapProgress(MakeupStatus.ThemeStatus.sCurThemeProgress, (eyebrowsBean.getProgress() * .5f / 100) * 1, eyebrowsBean.getProgress() / 100f * 1);
                    curFilter.setMixCOEF(browMix);
                    filterGroup.addFilterByOrder(curFilter);


                }
            }
            ThemeParam.LipcolorBean lipcolorBean = themeParams.getLipcolor();
            if (lipcolorBean != null) {
                final CameraChangeLipFilter lipFilter = CameraFilterFactory.createLipstickFilter(TemplateMakeupCameraActivityBest.this);
                lipFilter.setColorRGB(ColorConverter.toNormalizedRgba(lipcolorBean.getColor(), 16));
                // Mix is theme progress times part progress, both in percent; a theme at 80 and a
                // lip part at 60 give 0.8 * 0.6 = 0.48. The eye line, shadow, lash and blush parts
                // use the same product.
                lipFilter.setMixCOEF(MakeupStatus.ThemeStatus.sCurThemeProgress / 100f * lipcolorBean.getProgress() / 100f * 1);
                filterGroup.addFilterByOrder(lipFilter);

            }
            final ThemeParam.EyelineBean eyelineBean = themeParams.getEyeline();
            if (eyelineBean != null) {
                // Each theme part whose image is missing is skipped silently.
                if (!mCameraThemesRes.isImageExist(mIndex, eyelineBean.getRes_name())) {
                } else {
                    final CameraGPUImageEyeLineFilter lineFilter = CameraFilterFactory.createEyeLineFilter(TemplateMakeupCameraActivityBest.this);
                    lineFilter.setColorRGB(ColorConverter.toNormalizedRgba(eyelineBean.getColor(), 16));
                    lineFilter.setBitmap2(new MaskGenerator() {
                        @Override
                        public Bitmap generateBitmap() {
                            return mCameraThemesRes
                                    .getBitmap(mIndex, eyelineBean.getRes_name());

                        }
                    });
                    lineFilter.setMixCOEF(MakeupStatus.ThemeStatus.sCurThemeProgress / 100f * eyelineBean.getProgress() / 100f * 1);
                    filterGroup.addFilterByOrder(lineFilter);
                }
            }
            final ThemeParam.EyeshadowBean eyeshadowBean = themeParams.getEyeshadow();
            if (eyeshadowBean != null) {
                if (!mCameraThemesRes.isImageExist(mIndex, eyeshadowBean.getRes_name())) {
                } else {
                    final CameraGPUImageEyeShadowFilter eyeShadowFilter = CameraFilterFactory.createEyeShadowFilter(TemplateMakeupCameraActivityBest.this);
                    eyeShadowFilter.setBitmap2(new MaskGenerator() {
                        @Override
                        public Bitmap generateBitmap() {
                            return mCameraThemesRes
                                    .getBitmap(mIndex, eyeshadowBean.getRes_name());

                        }
                    });
                    eyeShadowFilter.setMixCOEF(MakeupStatus.ThemeStatus.sCurThemeProgress / 100f * eyeshadowBean.getProgress() / 100f * 1);
                    filterGroup.addFilterByOrder(eyeShadowFilter);
                }
            }
            final ThemeParam.EyelashBean eyelashBean = themeParams.getEyelash();
            if (eyelashBean != null) {
                if (!mCameraThemesRes.isImageExist(mIndex, eyelashBean.getRes_name())) {

                } else {
                    final CameraGPUImageEyeLashFilter eyeLashFilter = CameraFilterFactory.createEyeLashFilter(TemplateMakeupCameraActivityBest.this);
                    eyeLashFilter.setColorRGB(ColorConverter.toNormalizedRgba(eyelashBean.getColor(), 16));
                    eyeLashFilter.setBitmap2(new MaskGenerator() {
                        @Override
                        public Bitmap generateBitmap() {
                            return mCameraThemesRes
                                    .getBitmap(mIndex, eyelashBean.getRes_name());

                        }
                    });
                    eyeLashFilter.setMixCOEF(MakeupStatus.ThemeStatus.sCurThemeProgress / 100f * eyelashBean.getProgress() / 100f * 1);
                    filterGroup.addFilterByOrder(eyeLashFilter);
                }
            }
            final ThemeParam.BlushBean blushBean = themeParams.getBlush();
            if (blushBean != null) {
                if (!mCameraThemesRes.isImageExist(mIndex, blushBean.getRes_name())) {

                } else {
                    final CameraGPUImageBlushFilter blushFilter = CameraFilterFactory.createBlushFilter(TemplateMakeupCameraActivityBest.this);
                    blushFilter.setColorRGB(ColorConverter.toNormalizedRgba(blushBean.getColor(), 16));
                    blushFilter.setBitmap2(new MaskGenerator() {
                        @Override
                        public Bitmap generateBitmap() {
                            return mCameraThemesRes
                                    .getBitmap(mIndex, blushBean.getRes_name());

                        }
                    });
                    blushFilter.setMixCOEF(MakeupStatus.ThemeStatus.sCurThemeProgress / 100f * blushBean.getProgress() / 100f * 1);
                    filterGroup.addFilterByOrder(blushFilter);
                }
            }

        }

        // Individual selections use -1 for none. Each one found adds its filter, and its saved
        // progress sets the mix through MathUtil.mapProgress.
        if (MakeupStatus.BrowStatus.sCurSelectBrowPos != -1) {
            final CameraChangeBrowFilter curFilter = CameraFilterFactory.createBrowFilter(TemplateMakeupCameraActivityBest.this);

            final CameraNarrowBrowFilter nbf = CameraFilterFactory.createNarrowBrowFilter(TemplateMakeupCameraActivityBest.this);
            final CameraVallaRes mCameraVallaRes = new CameraVallaRes(TemplateMakeupCameraActivityBest.this);
            curFilter.setBitmap2(new MaskGenerator() {
                @Override
                public Bitmap generateBitmap() {
                    return mCameraVallaRes
                            .getBitmap(MakeupStatus.BrowStatus.sCurSelectBrowPos);

                }
            });

            BrowParam browParam = null;
            final String browJson = mCameraVallaRes.getString(MakeupStatus.BrowStatus.sCurSelectBrowPos);
            try {
                browParam = JSON.parseObject(browJson, BrowParam.class);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Brow parameters that fail to parse end the method, so the lipstick, eye and blush
            // selections after it are not applied.
            if (browParam == null) {
                return;
            }
            curFilter.setMixCOEF(MathUtil.mapProgress(MakeupStatus.BrowStatus.sCurBrowColorProgress, 0, 1f));
            curFilter.setBrowParam(browParam);
            // The narrow-brow filter is added before the brow colour filter, the same order the
            // theme path uses.
            filterGroup.addFilterByOrder(nbf);
            filterGroup.addFilterByOrder(curFilter);
        }


        if (MakeupStatus.LipStickStatus.sCurSelectLipColorPos != -1) {
            final CameraChangeLipFilter curFilter = CameraFilterFactory.createLipstickFilter(TemplateMakeupCameraActivityBest.this);
            curFilter.setMixCOEF(MathUtil.mapProgress(MakeupStatus.LipStickStatus.sCurLipstickColorProgress, 0, 1f));
            filterGroup.addFilterByOrder(curFilter);
        }

        if (MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos != -1) {
            final CameraGPUImageEyeContactFilter eyeContactFilter = CameraFilterFactory.createEyeContactFilter(TemplateMakeupCameraActivityBest.this);

            final CameraEyeContactRes mEyeContactRes = new CameraEyeContactRes(TemplateMakeupCameraActivityBest.this);
            eyeContactFilter.setBitmap3(new MaskGenerator() {
                @Override
                public Bitmap generateBitmap() {
                    return mEyeContactRes
                            .getBitmap(MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos);

                }
            });
            eyeContactFilter.setMixCOEF(MathUtil.mapProgress(MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress, 0, 1f));
            filterGroup.addFilterByOrder(eyeContactFilter);
        }

        if (MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos != -1) {
            final CameraGPUImageEyeShadowFilter eyeShadowFilter = CameraFilterFactory.createEyeShadowFilter(TemplateMakeupCameraActivityBest.this);
            final CameraEyeShadowsRes eyeshadowRes = new CameraEyeShadowsRes(TemplateMakeupCameraActivityBest.this);
            eyeShadowFilter.setBitmap2(new MaskGenerator() {
                @Override
                public Bitmap generateBitmap() {
                    return eyeshadowRes
                            .getBitmap(MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos);

                }
            });
            eyeShadowFilter.setMixCOEF(MathUtil.mapProgress(MakeupStatus.EyeShadowStatus.sCurEyeshadowProgress, 0, 1f));
            filterGroup.addFilterByOrder(eyeShadowFilter);
        }

        if (MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos != -1) {
            final CameraGPUImageEyeLineFilter lineFilter = CameraFilterFactory.createEyeLineFilter(this);

            final CameraEyelinesRes mEyeLashsRes = new CameraEyelinesRes(TemplateMakeupCameraActivityBest.this);
            lineFilter.setBitmap2(new MaskGenerator() {
                @Override
                public Bitmap generateBitmap() {
                    return mEyeLashsRes
                            .getBitmap(MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos);

                }
            });
            lineFilter.setMixCOEF(MathUtil.mapProgress(MakeupStatus.EyeLineStatus.sCurEyelineProgress, 0, 1f));
            filterGroup.addFilterByOrder(lineFilter);
        }

        if (MakeupStatus.BlushStatus.sCurSelectBlushPos != -1) {
            final CameraGPUImageBlushFilter blushFilter = CameraFilterFactory.createBlushFilter(TemplateMakeupCameraActivityBest.this);
            final CameraBlushsRes mBlushRes = new CameraBlushsRes(TemplateMakeupCameraActivityBest.this);
            blushFilter.setBitmap2(new MaskGenerator() {
                @Override
                public Bitmap generateBitmap() {
                    return mBlushRes
                            .getBitmap(MakeupStatus.BlushStatus.sCurSelectBlushPos);

                }
            });
            blushFilter.setMixCOEF(MathUtil.mapProgress(MakeupStatus.BrowStatus.sCurBrowBlurProgress, 0, 1f));
            filterGroup.addFilterByOrder(blushFilter);
        }

        if (MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos != -1) {
            final CameraGPUImageEyeLashFilter eyeLashFilter = CameraFilterFactory.createEyeLashFilter(TemplateMakeupCameraActivityBest.this);
            final CameraEyelashsRes cameraEyelashsRes = new CameraEyelashsRes(TemplateMakeupCameraActivityBest.this);
            eyeLashFilter.setBitmap2(new MaskGenerator() {
                @Override
                public Bitmap generateBitmap() {
                    return cameraEyelashsRes
                            .getBitmap(MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos);

                }
            });
            eyeLashFilter.setMixCOEF(MathUtil.mapProgress(MakeupStatus.EyeLashStatus.sCurEyelashProgress, 0, 1f));

            filterGroup.addFilterByOrder(eyeLashFilter);
        }

    }

    /**
     * Interface method with an empty body; the preview tap goes through tapClickEvent instead.
     */
    @Override
    public void autoFocus(MotionEvent e) {

    }

    // Hides the brightness seekbar after a few seconds without interaction.
    public class HideControl {
        /**
         * Message code for HideHandler only; it does not share codes with WeakReferenceHander.
         */
        public final static int MSG_HIDE = 1;

        /**
         * Created with the activity, so the handler runs on the thread that built this control,
         * which is onCreate's thread.
         */
        private HideHandler mHideHandler = new HideHandler();
        private Runnable hideRunable = new Runnable() {
            @Override
            public void run() {
                mHideHandler.obtainMessage(MSG_HIDE).sendToTarget();
            }
        };

        /**
         * Shows the seekbar if it is invisible and schedules it to hide after 3 s, replacing any
         * hide already pending.
         */
        public void startHideTimer() {
            mHideHandler.removeCallbacks(hideRunable);

            if (brightnessSeekbar != null) {
                if (brightnessSeekbar.getVisibility() == View.INVISIBLE)
                    brightnessSeekbar.setVisibility(View.VISIBLE);
            }
            mHideHandler.postDelayed(hideRunable, 3000);
        }

        public void endHideTimer() {
            mHideHandler.removeCallbacks(hideRunable);
        }

        /**
         * Called on each brightness change, so the seekbar stays up until 3 s pass with no
         * dragging.
         */
        public void resetHideTimer() {
            mHideHandler.removeCallbacks(hideRunable);
            mHideHandler.postDelayed(hideRunable, 3000);
        }


        public class HideHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                    case MSG_HIDE:
                        if (brightnessSeekbar != null) {
                            brightnessSeekbar.setVisibility(View.INVISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Interface and hook methods with empty bodies; the album, swipe, zoom, adjust and
     * filter-update events do nothing in this class.
     */
    public void onAlbumClicker() {

    }

    @Override
    public void nextFilterClickEvent(boolean isLeft) {

    }

    @Override
    public void isZoomByTouchEvent(boolean isIn) {

    }

    @Override
    public void showAdjustPopWindowEvent() {

    }

    @Override
    public void slideEvent(MotionEvent event) {

    }

    @Override
    public void updateGPUImage(GPUDrawFilter filter) {

    }

    @Override
    public void updateGPUImageOneFilter(GPUDrawFilter filter, Class<? extends GPUDrawFilter> cls) {

    }

    protected void sendTakePhotoEvent(String photo) {

    }

    protected void sendRecordVideoEvent(String record) {


    }

    private void checkFlashModesSupports() {


    }

    private void sendTakePhotoEvent() {

    }

    protected void onStickerStartDownload(WBStickerMaterialRes wbStickerMaterialRes, int position) {

    }

    protected void onStickerDownloading(WBStickerMaterialRes wbStickerMaterialRes, int currentSize, int totalSize, boolean hasCancelled) {

    }

    /**
     * Holds the activity weakly, so delayed messages such as the 3.5 s prompt hide or the 1 s fps
     * retry do not keep a finished activity alive. Messages arriving after it is gone are dropped.
     */
    private static class WeakReferenceHander extends Handler {
        private final WeakReference<TemplateMakeupCameraActivityBest> mActivity;

        WeakReferenceHander(TemplateMakeupCameraActivityBest activity) {

            mActivity = new WeakReference<TemplateMakeupCameraActivityBest>(activity);

        }

        @Override

        public void handleMessage(Message msg) {

            final TemplateMakeupCameraActivityBest swipeRefreshView = mActivity.get();

            if (swipeRefreshView != null) {

                switch (msg.what) {

                    case MSG_SAVESUCCESS: // picture saved
                        Log.i("lucapause", "MSG_SAVESUCCESS");
                        Log.i("LibStickerCamera", "total:" + Runtime.getRuntime().totalMemory() + " NativeAlloc:" + Debug.getNativeHeapAllocatedSize() / 1024);
                        swipeRefreshView.bmpFilterType.clear();
                        swipeRefreshView.beautyList.clear();
                        // Normal flow: the preview screen opens with the time settings, share
                        // activity name, format and picture ratio; a collage of more than one shot
                        // reports ratio 1.0.
                        if (!swipeRefreshView.isIMAGE_CAPTURE) {
                            swipeRefreshView.dismissProcessDialog();
                            Intent i = new Intent(swipeRefreshView, swipeRefreshView.getPreviewActivity());
                            i.putExtra("time_state", swipeRefreshView.time_state);
                            i.putExtra("time_format", swipeRefreshView.time_format);
                            i.putExtra("ShareActivity", swipeRefreshView.getCameraShareActivity().getName());
                            i.putExtra("videoradio", CameraConfig.isOnlySupport4_3() ? 2 : swipeRefreshView.screenRatioType);
                            if (swipeRefreshView.currentPhotoNum > 1) {
                                i.putExtra("pic_ratio", 1.0f);
                            } else {
                                i.putExtra("pic_ratio", swipeRefreshView.ratio);
                            }
                            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            swipeRefreshView.startActivity(i);
                        } else {

                            // Image-capture flow: the cached JPG is read back. It is written over
                            // the file behind the caller's Uri when a path can be resolved.
                            // Otherwise a temp file is used and its file Uri returned, or null if
                            // that write failed.
                            Bitmap mBmp = BitmapIoCache.getBitmap(swipeRefreshView.getOriCacheName());
                            if (swipeRefreshView.uriIMAGE_CAPTURE != null) {
                                String path = null;
                                try {
                                    path = UriUtils.getPhotoPathFromContentUri(swipeRefreshView.getApplicationContext(), swipeRefreshView.uriIMAGE_CAPTURE);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                if (path == null) {
                                    File f = swipeRefreshView.saveBitmap("makeup_temp_pic.jpg", mBmp);
                                    Uri fUri;

                                    if (f != null) {
                                        fUri = Uri.fromFile(f);
                                    } else
                                        fUri = null;
                                    Intent intent = new Intent();
                                    intent.setData(fUri);
                                    swipeRefreshView.setResult(Activity.RESULT_OK, intent);
                                    swipeRefreshView.dismissProcessDialog();
                                    swipeRefreshView.finish();
                                } else {
                                    File f = new File(path);
                                    if (f.exists())
                                        f.delete();
                                    FileOutputStream fOut = null;
                                    try {
                                        fOut = new FileOutputStream(f);
                                        mBmp.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                                        fOut.flush();
                                        fOut.close();
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    Intent intent = new Intent();
                                    intent.setData(swipeRefreshView.uriIMAGE_CAPTURE);
                                    swipeRefreshView.setResult(Activity.RESULT_OK, intent);
                                    swipeRefreshView.dismissProcessDialog();
                                    swipeRefreshView.finish();
                                }

                            } else {
                                File f = swipeRefreshView.saveBitmap("makeup_temp_pic.jpg", mBmp);
                                Uri fUri = f != null ? Uri.fromFile(f) : null;
                                Intent intent = new Intent();
                                intent.setData(fUri);
                                swipeRefreshView.setResult(Activity.RESULT_OK, intent);
                                swipeRefreshView.dismissProcessDialog();
                                swipeRefreshView.finish();
                            }
                        }
                        // Reached after either flow, so the camera screen closes after a
                        // successful save.
                        swipeRefreshView.finish();
                        break;
                    case MSG_SAVEFAILURE: // saving failed
                        swipeRefreshView.dismissProcessDialog();
                        // The last composed bitmap is freed and the shutter overlay removed, so
                        // the user can shoot again.
                        swipeRefreshView.recycleBitmap(swipeRefreshView.mFilteredBmp);
                        Toast.makeText(swipeRefreshView.getApplication(), "Saved Failure", Toast.LENGTH_LONG).show();
                        swipeRefreshView.setEnableView();
                        break;
                    case MSG_CAMERASIZE_ERROR: // no fitting preview size
                        Toast.makeText(swipeRefreshView, R.string.no_fitsize_error, Toast.LENGTH_SHORT).show();
                        break;
                    case MSG_CONTINUETAKEPIC: // ready for the next photo
                        // Prepares the next collage cell by adjusting the ratio and shades, then
                        // showing the overlay for cell currentPhotoNum + 1. The shutter is
                        // re-enabled at once for delay 0, or the circle timer runs for delay 2 or
                        // 4.
                        swipeRefreshView.checkNeedChangeSize();
                        swipeRefreshView.setFrameViewBackground(swipeRefreshView.mBorderInfo.getIndexType(),
                                swipeRefreshView.currentPhotoNum + 1);
                        if (swipeRefreshView.mTimerFlag == 0) {
                            swipeRefreshView.ly_camera_topbar_switch.setEnabled(true);
                            swipeRefreshView.mCapture.setEnabled(true);
                        } else if (swipeRefreshView.mTimerFlag == 2.0f) {
                            swipeRefreshView.mCircleTimer.startCartoom(2.0f);
                        } else if (swipeRefreshView.mTimerFlag == 4.0f) {
                            swipeRefreshView.mCircleTimer.startCartoom(4.0f);
                        }
                        break;
                    case MSG_PAUSECAMERA: // camera paused
                        Log.i("lucapause", "MSG_PAUSECAMERA");
                        break;
                    case MSG_VIDEONOW: // video recording started
                        // With a bar open, the bars close and the shutter grows to 1.2; otherwise
                        // the shutter grows from 1 to 1.4 in place.
                        swipeRefreshView.mCapture.setVideo(true);
                        if (swipeRefreshView.show_toolbar)
                            swipeRefreshView.resetBottombar(true);
                        else
                            swipeRefreshView.ShutterAnimate(1, 1.4f, 0, 0);

                        swipeRefreshView.setDisableViewWhenVideo();
                        break;
                    case MSG_VIDEOOVER: // video recording stopped
                        swipeRefreshView.mCapture.setVideo(false);
                        swipeRefreshView.ShutterAnimate(1.4f, 1, 0, 0);
                        swipeRefreshView.setEnableViewWhenVideo();
                        break;
                    case MSG_HIDE_PROMPT: // hide the prompt message
                        swipeRefreshView.findViewById(R.id.prompt_msg_id).setVisibility(View.GONE);
                        break;
                    // The fps value arrives as a Float in obj.
                    case 256: // fps update
                        float fps = (Float) msg.obj;
                        swipeRefreshView.mFpsView.setText("fps = " + fps);
                        break;
                    case MSG_SEND_FPS_HANDLE: // hand the fps handler to the drawer until it is set
                        // Keeps handing the handler in obj to the drawer once a second until the
                        // drawer reports it has one, then drops any retry still queued.
                        if (!DrawerManager.getInstance().hasSetFpsHandle()) {
                            DrawerManager.getInstance().setFpsHandler((Handler) msg.obj);
                            sendMessageDelayed(swipeRefreshView.mHandler.obtainMessage(MSG_SEND_FPS_HANDLE, msg.obj), 1000);
                        } else {
                            removeMessages(MSG_SEND_FPS_HANDLE);
                        }

                        break;
                    case MSG_LIGHTCAPTURE_NOW: // take a picture with the flash light view
                        swipeRefreshView.mLightView.setVisibility(View.VISIBLE);
                        swipeRefreshView.mLightView.startCountDownTimer();
                        DrawerManager.getInstance().takePicture();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }

        }

    }

    /**
     * The front camera, id 1, toggles the screen fill light. The rear camera cycles off, open,
     * torch, off, and stores each step in CameraConfig. Entering open sends no torch mode, because
     * torch is switched on only at capture. Rear taps do nothing when the camera reports no flash.
     */
    private class CameraFlashlightModeChange implements android.view.View.OnClickListener {

        public void onClick(View v) {
            sendUmengToolsEvents("flash_light");
            if (CameraUtils.getCameraID() == 1) { //前置
                if (isFillLight) {
                    img_camera_tools_flashlight.setImageBitmap(fill_light_close);
                    setBrightnessForCamera(false);
                    isFillLight = false;
                    CameraConfig.setCurFrontCameraFlashType(CameraConfig.CameraFlashType.FRONT_LIGHT_CLOSE);
                } else {
                    img_camera_tools_flashlight.setImageBitmap(fill_light);
                    setBrightnessForCamera(true);
                    isFillLight = true;
                    CameraConfig.setCurFrontCameraFlashType(CameraConfig.CameraFlashType.FRONT_LIGHT_OPEN);
                }

            } else {//后置
                if (!CameraUtils.getSupportFlashLight()) {
                    return;
                }
                mShowMessage.setTextSize(50f);
                if (isNextFlashLightOff) {
                    curFlashlightMode = "off";
                    mShowMessage.makeText(
                            getString(R.string.flash_light_off), 500, 1000);
                    img_camera_tools_flashlight.setImageBitmap(lightflash_off);
                    isNextFlashLightOff = false;
                    isNextFlashLight = true;
                    DrawerManager.getInstance().setFlashLightMode(curFlashlightMode);
                    CameraConfig.setCurBackCameraFlashType(CameraConfig.CameraFlashType.FLASH_MODE_OFF);
                } else if (isNextFlashLight) {
                    isFlashLight = true;
                    curFlashlightMode = "torch";
                    mShowMessage.makeText(
                            getString(R.string.flash_light_on), 500, 1000);
                    img_camera_tools_flashlight.setImageBitmap(lightflash_on);
                    isNextFlashLight = false;
                    isNextFlashLightTorch = true;
                    CameraConfig.setCurBackCameraFlashType(CameraConfig.CameraFlashType.FLASH_MODE_OPEN);
                } else if (isNextFlashLightTorch) {
                    isFlashLight = false;
                    curFlashlightMode = "torch";
                    mShowMessage.makeText(
                            getString(R.string.flash_light_torch), 500, 1000);
                    img_camera_tools_flashlight.setImageBitmap(lightflash_torch);
                    isNextFlashLightTorch = false;
                    isNextFlashLightOff = true;
                    DrawerManager.getInstance().setFlashLightMode(curFlashlightMode);
                    CameraConfig.setCurBackCameraFlashType(CameraConfig.CameraFlashType.FLASH_MODE_TORCH);
                }
                mShowMessage.show();

            }
        }
    }

    private class CameraSwitchClick implements android.view.View.OnClickListener {

        /**
         * Ignored while the preview is stopped. After switching, the fill brightness is kept, the
         * stored front flag is flipped and the flash state for the new camera is re-applied.
         */
        public void onClick(View v) {
            if (!mOnPreviewing) {
                return;
            }
            Log.i("luca", "CameraSwitchClick");
            if (mCameraSurfaceView != null) {
                DrawerManager.getInstance().switchCamera();
                if (isFillLight) {
                    setBrightnessForCamera(true);
                } else {
                    setBrightnessForCamera(false);
                }
                if (CameraConfig.isFontCamera()) {
                    CameraConfig.setIsFontCamera(false);
                } else {
                    CameraConfig.setIsFontCamera(true);
                }
                initFlashLightState();

            }

        }
    }

    /**
     * Flips and persists the vignette flag. The live filter is added or removed only outside
     * collage mode, where onFrameCallback applies vignette after composing.
     */
    private class CameraVignetteClick implements android.view.View.OnClickListener {
        public void onClick(View v) {
            sendUmengToolsEvents("vignette");
            if (isVignette) {
                vignette.setImageBitmap(vignette_off);
                isVignette = false;
            } else {
                vignette.setImageBitmap(vignette_on);
                isVignette = true;
            }
            CameraConfig.setIsVignette(isVignette);
            if (!isCollageTakePhoto) {
                if (isVignette) {
                    VignetteFilter vignetteFilter = new VignetteFilter();
                    CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.getInstance().addFilterByOrder(vignetteFilter);
                    RenderManager.getInstance().refreshFilterGroup();
                } else {
                    CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.getInstance().removeFilterByType(VignetteFilter.class);
                    RenderManager.getInstance().refreshFilterGroup();
                }
            }
        }
    }

    private class CameraSettingClick implements android.view.View.OnClickListener {

        /**
         * Starts the settings activity from getCameraSettingActivity, which returns null in this
         * class.
         */
        public void onClick(View v) {
            Intent intent = new Intent(TemplateMakeupCameraActivityBest.this, getCameraSettingActivity());
            startActivity(intent);
        }
    }

    private class CountdownClick implements android.view.View.OnClickListener {

        /**
         * Cycles 0, 3, 5, 7 seconds and back to 0, persisting each step. Switching off reuses the
         * flash-off text.
         */
        public void onClick(View v) {
            sendUmengToolsEvents("countdown_timer");
            mShowMessage.setTextSize(24f);
            if (countdown == 0) {
                countdown = 3;
                img_camera_tools_countdown.setImageBitmap(countdown_three);
                mShowMessage.makeText(
                        getString(R.string.countdown) + " 3S", 500, 1000);
            } else if (countdown == 3) {
                countdown = 5;
                img_camera_tools_countdown.setImageBitmap(countdown_five);
                mShowMessage.makeText(
                        getString(R.string.countdown) + " 5S", 500, 1000);
            } else if (countdown == 5) {
                countdown = 7;
                img_camera_tools_countdown.setImageBitmap(countdown_seven);
                mShowMessage.makeText(
                        getString(R.string.countdown) + " 7S", 500, 1000);
            } else if (countdown == 7) {
                countdown = 0;
                img_camera_tools_countdown.setImageBitmap(countdown_close);
                mShowMessage.makeText(
                        getString(R.string.flash_light_off), 500, 1000);
            }
            CameraConfig.setCountDown(countdown);
            mShowMessage.show();
        }
    }


    private class CameraTAPClick implements android.view.View.OnClickListener {

        /**
         * Toggles tap-shutter mode, keeping tapToFocus as its opposite, and persists it.
         */
        public void onClick(View v) {
            sendUmengToolsEvents("tap_mode");
            if (shutterTapEnable) {
                tapToFocus = true;
                shutterTapEnable = false;
                CameraConfig.setIsTapShutter(shutterTapEnable);
                tap_view.setImageBitmap(tap_off);
            } else {
                tapToFocus = false;
                shutterTapEnable = true;
                CameraConfig.setIsTapShutter(shutterTapEnable);
                tap_view.setImageBitmap(tap_on);
            }
        }
    }

    private class StickerBarClick implements android.view.View.OnClickListener {
        public void onClick(View v) {
            onStickerBarClick();
        }
    }
}
