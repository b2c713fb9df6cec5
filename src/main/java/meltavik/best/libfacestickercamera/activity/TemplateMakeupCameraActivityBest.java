package meltavik.best.libfacestickercamera.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import meltavik.best.libfacestickercamera.Border.FSBorderInfo;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderRes;
import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.data.EyeCoordinateStorage;
import meltavik.best.libfacestickercamera.multimedia.MediaEncoder;
import meltavik.best.libfacestickercamera.presenter.CameraColorFilterPresenter;
import meltavik.best.libfacestickercamera.presenter.CameraSmoothFilterPresenter;
import meltavik.best.libfacestickercamera.presenter.CameraStickerPresenter;
import meltavik.best.libfacestickercamera.presenter.CameraTrimFaceFilterPresenter;
import meltavik.best.libfacestickercamera.render.cam.CaptureFrameCallback;
import meltavik.best.libfacestickercamera.render.cam.DrawerManager;
import meltavik.best.libfacestickercamera.render.cam.ParamsManager;
import meltavik.best.libfacestickercamera.render.cam.RecordManager;
import meltavik.best.libfacestickercamera.render.cam.RenderStateChangedListener;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialGroupRes;
import meltavik.best.libfacestickercamera.tools.MyCountDownTimer;
import meltavik.best.libfacestickercamera.type.GalleryType;
import meltavik.best.libfacestickercamera.util.BitmapDbUtil;
import meltavik.best.libfacestickercamera.view.BrightnessSeekbar;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;
import meltavik.best.libfacestickercamera.view.CameraGridView;
import meltavik.best.libfacestickercamera.view.CameraToolsView;
import meltavik.best.libfacestickercamera.view.RectOnCamera;
import meltavik.best.libfacestickercamera.view.circleProgress.CircleTimer;
import meltavik.best.libfacestickercamera.view.circleProgress.CircularProgressView;
import meltavik.best.libfacestickercamera.view.countdowntimer.CountDownTimerView;
import meltavik.best.libfacestickercamera.view.countdowntimer.ShowMessage;
import meltavik.best.libfacestickercamera.view.countdowntimer.TakePictureLightView;
import meltavik.best.libfacestickercamera.view.radioview.CameraRadioView;
import meltavik.best.libfacestickercamera.widget.filterbar.CameraBeautyFilterViewNew;
import meltavik.best.libfacestickercamera.widget.filterbar.CameraMakeupFilterView;
import meltavik.best.libfacestickercamera.widget.stickerbar.StickerBottomView;
import com.miribex.libbeautycommon.face.FaceManager;
import com.miribex.libbeautycommon.data.ScaleConfig;
import com.miribex.libbeautycommon.filter.GPUImageBrightnessFilterNew;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.obvivex.lib.activity.FragmentActivityTemplate;
import org.obvivex.lib.filter.gpu.GPUFilterType;

/**
 * Full-screen camera screen. It serves as the preview surface's holder callback, receives captured
 * frames and render state changes, and answers the beauty view and tap-to-focus calls.
 */
public class TemplateMakeupCameraActivityBest extends FragmentActivityTemplate implements
        SurfaceHolder.Callback, CaptureFrameCallback, RenderStateChangedListener, CameraBeautyViewNew, 
        RectOnCamera.IAutoFocus {

    protected static final String TAG = "LibStickerCamera";

    /**
     * Static volatile so that writes from any thread, including the render and record threads, are
     * seen by all others.
     */
    public static volatile boolean isInitProgressNotShow;
    public static volatile boolean isPauseCamera;

    private static final int MSG_SEND_FPS_HANDLE = 0x1010;
    private static final int MSG_PAUSECAMERA = 0x5151;

    private static final int MSG_CAMERAPOINT_REFREASH = 0x1011;

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    private static final int MSG_VIDEOOVER = 0x6666;

    private static final int MSG_VIDEONOW = 0x6565;
    private static final int MSG_CAMERASIZE_ERROR = 0x3980;

    private static final int MSG_SAVESUCCESS = 0x6262;
    private static final int MSG_SAVEFAILURE = 0x6161;
    private static final int MSG_CONTINUETAKEPIC = 0x5858;

    private static final int MSG_LIGHTCAPTURE_NOW = 0x6868;

    private static final int MSG_HIDE_PROMPT = 0x6767;
    private static final int MSG_SHOW_MAKEUPBAR = 0x3981;	//美妆工具条

    private SurfaceView mCameraSurfaceView;
 
    protected FrameLayout bottomToolBar;
	protected FrameLayout mToolbarContainer;
   
    
    /**
     * Holds a float so it compares directly with the NONETIMER, TWOTIMER and FOURTIMER constants
     * below.
     */
    protected float mTimerFlag = 0;
    protected static final float NONETIMER = 0;
    protected static final float TWOTIMER = 2;
    protected static final float FOURTIMER = 4;

    protected int mPicCount = 1;
    protected int curPicCount = 0;
    protected List<byte[]> picSrcList = new ArrayList<byte[]>();
    protected List<GPUFilterType> bmpFilterType = new ArrayList<GPUFilterType>();
    protected List<Boolean> beautyList = new ArrayList<Boolean>();


    private BrightnessSeekbar brightnessSeekbar;
    protected boolean show_toolbar = false;
    private int topToolBarHeight;
    protected int bottombarAnimationDuration = 300;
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
    private boolean fited = false;

    private ImageView img_camera_sticker;
    private ImageView img_filter;
    private ImageView img_makeup;
    /**
     * Default preview aspect of height to width, about 1.778.
     */
    private float ratio = (16.0f / 9.0f);
    private int horizontalShade = 0;
    private int verticalShade = 0;
    private boolean isNextFlashLightOff = false;
    private boolean isNextFlashLightTorch = false;
    private boolean isNextFlashLight = true; // 用于判断是否需要闪光
    private boolean isFlashLight = false;
    private boolean isMulti = false;
    private boolean shutterTapEnable = false;
    private boolean tapToFocus = true;
    private int mFilterIndex = 0;
    private String curFlashlightMode;

    private FSFrameBorderManager.FrameShape mCurFrameShape = FSFrameBorderManager.FrameShape.RECTANGLE;
    private FSBorderInfo.BorderType mCurBorderType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;

    private Camera.CameraInfo cameraInfo_back;
    private Camera.CameraInfo cameraInfo_front;
    private Camera.CameraInfo cameraInfo_only;
    protected FSBorderInfo mBorderInfo;
    private FSFrameBorderManager frameBorderManager;
    private List<FSFrameBorderRes> frameBorderResList;

    // collage take photo
    private boolean isCollageTakePhoto = false;
    private List<ByteBuffer> preview_bitmap_list = new ArrayList<ByteBuffer>();
    private int currentPhotoNum = 0;

    private boolean isCountDown = false;
    private boolean isFillLight = false;

    private PopupWindow popupWindow;
    private RelativeLayout ly_main;
    private FrameLayout ly_noface_tips;
    private Bitmap prompt_msg_bmp;
    private TextView txt_noface_tips;

    // 录制
    private long maxTime = 10000;
    private long timeStep = 100;

    private boolean recordFlag = false;
    private File currentVideoFile;
    private String currentVideoPath;
    private boolean mIsRecording = false;// 视频录制标志
    private Uri uriIMAGE_CAPTURE;
    private boolean isIMAGE_CAPTURE = false;

    private RectOnCamera mRectOnCamera;
    private ShowMessage mShowMessage;
    private Bitmap mFilteredBmp;
    private MyCountDownTimer countDownTimer;

    private boolean isShowStickerBar = false;
    private boolean isShowFilterBar = false;
    private boolean isShowMakeupBar = false;

    private boolean isVideoThreadRun = false;
    private boolean mOnPreviewing = false;
    private boolean mOnRecording = false;


    private FrameLayout mFrameTable;
    private TakePictureLightView mLightView;
    private boolean mShowFps = false;
    private boolean isFirstOnResume = false;
    private CameraGridView grid_line_layout; // 九宫格 
    private View mTapView;
    private View mFlashlightView;
    private View mGridLineView;
    private ViewGroup mFilterNextHintContainer;
    private CountDownTimerView mCountDownTimerView;
    private CircleTimer mCircleTimer;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private ExecutorService mExecutor;
    private CircularProgressView mCapture;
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
            isVideoThreadRun = true;
            // The bound is inclusive, so the final update sets the progress to exactly maxTime.
            // Clearing recordFlag ends the loop at the next step.
            for (long progress = 0; progress <= maxTime && recordFlag; progress += timeStep) {
                long startTime = System.currentTimeMillis();
                mCapture.setProcess((int) progress);
                long endTime = System.currentTimeMillis();
                // Only the rest of the step is slept. If setProcess took 30 ms, the thread sleeps
                // 70 ms. If it took timeStep or longer, there is no sleep, so the steps keep close
                // to timeStep.
                long step = timeStep;
                long elapsed = endTime - startTime;
                if (step - elapsed > 0) {
                    try {
                        Thread.sleep(timeStep - elapsed);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            isVideoThreadRun = true;
            // Reached whether the loop hit maxTime or recordFlag was cleared. onProgressOver runs
            // only while mIsRecording is still set.
            if (mIsRecording) {
                onProgressOver();
            }
        }
    };

    private Runnable captureTouchRunnable = new Runnable() {
        @Override
        public void run() {
            // recordRunnable sleeps between steps, so it is handed to the executor instead of
            // running on the thread that posted this.
            mExecutor.execute(recordRunnable);
        }
    };

    private WeakReferenceHander mHandler = new WeakReferenceHander(this);

    Runnable runnable_capture = new Runnable() {
        @Override
        public void run() {
            try {
                // Blocks its thread for 500 ms before asking the handler to take the picture, so
                // it must not run on the UI thread.
                Thread.sleep(500);
                mHandler.sendEmptyMessage(MSG_LIGHTCAPTURE_NOW);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    private MediaEncoder.MediaEncoderListener mEncoderListener = new MediaEncoder.MediaEncoderListener() {
        @Override
        public void onPrepared(MediaEncoder encoder) {
            // Drawing starts recording only once the encoder reports it is prepared.
            DrawerManager.getInstance().startRecording();
        }

        @Override
        public void onStarted(MediaEncoder encoder) {
            mOnRecording = true;
        }

        @Override
        public void onReleased(MediaEncoder encoder) {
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
                // runOnUiThread posts the preview to the UI thread, because previewRecordVideo
                // works with views.
                if (mNeedToWaitStop || ParamsManager.mGalleryType == GalleryType.GIF) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            previewRecordVideo();
                        }
                    });
                }
                // Reset so the next recording counts its releases from zero.
                mReleaseCount = 0;
            }
        }

        @Override
        public void onStopped(MediaEncoder encoder) {
        }
    };

    /**
     * Counts encoder releases for the current recording. Only onReleased changes it.
     */
    private int mReleaseCount = 0;
    private boolean mNeedToWaitStop = false;

    // Stops recording and preview when the home key closes the system dialogs.
    private BroadcastReceiver mHomePressReceiver = new BroadcastReceiver() {
        private final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // A broadcast without a reason extra is ignored.
                if (TextUtils.isEmpty(reason)) {
                    return;
                }
                // Only the home-key reason stops anything. Every other reason leaves recording and
                // preview running.
                if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    if (mOnRecording) {
                        // Recording is stopped before the preview, and each is stopped only if
                        // that flag shows it is active.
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

    private int screenRatioType = 0;
    private boolean bottombarWhite = false;
    private android.view.View disable_click_view;
    private boolean isSwitchCameraRatioing = false;
    /**
     * The screen starts in the full scale mode.
     */
    private String mCurSelectedScale = "scale_full";

    private long beforeTime = 0;

    private boolean isDestroyed = false;

    private int currentFilterPos = 0;

    private HideControl hideControl;

    private CameraSmoothFilterPresenter cameraSmoothFilterPresenter;
    private CameraColorFilterPresenter cameraColorFilterPresenter;
    private CameraTrimFaceFilterPresenter cameraTrimFaceFilterPresenter;
    private CameraStickerPresenter cameraStickerPresenter;

    private TextView mFpsView;

    private String frontmirror_state;
    private List<WBStickerMaterialGroupRes> wbGroupRess;
    private View mCountdown;
    private SeekBar beauty_seekbar;
    private GPUImageBrightnessFilterNew gpuImageBrightnessFilterNew;
    private FaceManager sgFace;


    /**
     * Must run before any seekbar uses hideControl. onCreate calls it before initView.
     */
    private void initSeekbarHideControl(){

        hideControl = new HideControl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // No window background is drawn under the layout. The camera surface covers the screen.
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_makeupcamera_best);

        // Screen X and Y offsets, in that order. They are set before the render thread is created.
        ScaleConfig.offsets = new float[]{
                org.obvivex.lib.util.ScreenOffsetUtil.getOffsetX(getApplicationContext()),
                org.obvivex.lib.util.ScreenOffsetUtil.getOffsetY(getApplicationContext())};
        // The application context is passed so the utility keeps no reference to this activity.
        BitmapDbUtil.setApplicationContext(getApplicationContext());

        sgFace = FaceManager.getInstance();
        initStickerJsonData();
        initSeekbarHideControl();

        // The render thread is created first, then this activity registers for render state
        // changes and captured frames.
        DrawerManager.getInstance().createRenderThread(this);
        DrawerManager.getInstance().addRenderStateChangedListener(this);
        DrawerManager.getInstance().setCaptureFrameCallback(this);
        try {
            // An IOException from initView is only printed. onCreate goes on with the rest of its
            // setup.
            initView();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A null action and any action other than IMAGE_CAPTURE both leave isIMAGE_CAPTURE false.
        if (getIntent().getAction() != null) {
            if (getIntent().getAction().equals("android.media.action.IMAGE_CAPTURE")) {
                isIMAGE_CAPTURE = true;
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    // The flag stays true even when there are no extras. In that case
                    // uriIMAGE_CAPTURE keeps its earlier value, null on first creation.
                    uriIMAGE_CAPTURE = (Uri) extras.getParcelable(MediaStore.EXTRA_OUTPUT);
                }
            } else {
                isIMAGE_CAPTURE = false;
            }
        } else {
            isIMAGE_CAPTURE = false;
        }

        // Eye coordinate storage and the filters are set up after the view, so both can use the
        // views that initView built.
        EyeCoordinateStorage.initStorage();
        setupPreFilter();
        loadFilterTemp();
        // Set last, so the first onResume can tell it follows a fresh onCreate.
        isFirstOnResume = true;
    }
}
