package meltavik.best.libfacestickercamera.activity;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import meltavik.best.libfacestickercamera.Border.FSBorderInfo;
import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.presenter.CameraSmoothFilterPresenter;
import meltavik.best.libfacestickercamera.render.cam.CaptureFrameCallback;
import meltavik.best.libfacestickercamera.render.cam.DrawerManager;
import meltavik.best.libfacestickercamera.render.cam.RenderStateChangedListener;
import meltavik.best.libfacestickercamera.tools.CameraConfig;
import meltavik.best.libfacestickercamera.util.HightLightUtilNew;
import meltavik.best.libfacestickercamera.view.BrightnessSeekbar;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;
import meltavik.best.libfacestickercamera.view.CameraGridView;
import meltavik.best.libfacestickercamera.view.CameraToolsView;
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
import com.miribex.libbeautycommon.filter.BrightnessFilter;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.obvivex.lib.activity.FragmentActivityTemplate;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.util.ScreenInfoUtil;

/**
 * Camera screen that ties the preview surface, the capture button, the top bar, the tools panel,
 * the filter, makeup and sticker bars, the ratio picker and the brightness, whitening and
 * smoothing controls to the shared DrawerManager.
 */
public class TemplateMakeupCameraActivityBest extends FragmentActivityTemplate implements SurfaceHolder.Callback, CaptureFrameCallback, RenderStateChangedListener, CameraBeautyViewNew, RectOnCamera.IAutoFocus {
    private SurfaceView mCameraSurfaceView;

    private ExecutorService mExecutor;
    protected int countdown = 0;
    private ImageView gridline_img;
    private ImageView img_camera_sticker;
    private ImageView tap_view;
    private ImageView vignette;

    private boolean isFlashLight = false;

    private String curFlashlightMode;

    // 判断当前拍摄的模式
    private FSBorderInfo.BorderType mCurBorderType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;

    private boolean isCollageTakePhoto = false;

    private long maxTime = 10000;

    private boolean recordFlag = false;

    protected FrameLayout bottomToolBar;
    private LinearLayout mBottomBar;
    protected FrameLayout mToolbarContainer;


    private CircularProgressView mCapture;
    protected FSBorderInfo mBorderInfo;
    // 主线程的handler
    private WeakReferenceHander mHandler = new WeakReferenceHander(this);

    private boolean mIsRecording = false;
    private boolean isVideoThreadRun = false;
    private boolean mOnPreviewing = false;
    private boolean mShowFps = false;
    private TextView mFpsView;

    /**
     * 顶部工具栏的控件
     **/
    private View ly_camera_topbar_back;
    private ImageView img_camera_topbar_back;
    private View ly_camera_topbar_album;
    private ImageView img_camera_topbar_album;
    private View ly_camera_topbar_radio;
    private ImageView img_camera_topbar_radio;
    private View ly_camera_topbar_more;
    private ImageView img_camera_topbar_more;
    private View ly_camera_topbar_switch;
    private ImageView img_camera_topbar_switch;

    // 相机工具栏
    private CameraToolsView mCameraToolsView;

    private View mFlashlightView;
    private ImageView img_camera_tools_flashlight;

    private View mCountdown;
    private ImageView img_camera_tools_countdown;
    private View camera_vignette;
    private View mGridLineView;
    private View mTapView;
    private View mSettingView;

    // 滤镜栏
    private ImageView img_filter;
    private CameraBeautyFilterViewNew mBeautyFilterBar;
    // 美妆栏
    private ImageView img_makeup;
    private CameraMakeupFilterView mMakeupFilterView;
    private FrameLayout mFrameTable;

    private CameraGridView grid_line_layout;
    private ImageView mCameraBorderView;
    private ImageView camera_border_top_anim;
    private FrameLayout ly_camera_border_anim;
    private CameraRadioView mCameraRadioView;

    //亮度滤镜
    private BrightnessFilter gpuImageBrightnessFilterNew;

    //倒计时
    private CountDownTimerView mCountDownTimerView;
    private ShowMessage mShowMessage;
    private int mScreenWidth;
    private int mScreenHeight;
    private TakePictureLightView mLightView;
    private BrightnessSeekbar brightnessSeekbar;
    private ViewGroup mFilterNextHintContainer;
    //--------------------------------------
    private SeekBar beauty_seekbar;
    private CameraSmoothFilterPresenter cameraSmoothFilterPresenter;
    private HideControl hideControl;
    private View disable_click_view;

    private CircleTimer mCircleTimer;
    //对焦
    private RectOnCamera mRectOnCamera;

    /**
     * Looks up and wires every view. It needs the content view to be set already, since every
     * lookup goes through findViewById.
     */
    private void initView() {

        mRectOnCamera = (RectOnCamera) findViewById(R.id.rectOnCamera);
        mRectOnCamera.setIAutoFocus(this);

        mScreenWidth = ScreenInfoUtil.screenWidth(this.getApplicationContext());
        mScreenHeight = ScreenInfoUtil.screenHeight(this.getApplicationContext());

        mCameraSurfaceView = (SurfaceView) findViewById(R.id.camera_preview);
        mCameraSurfaceView.getHolder().addCallback(this);
        // A single thread, so submitted recordRunnable tasks run one at a time, in submission
        // order.
        mExecutor = Executors.newSingleThreadExecutor();

        mCapture = (CircularProgressView) findViewById(R.id.mCapture);
        // The progress total is maxTime in milliseconds, so 10000 gives a 10-second ring.
        mCapture.setTotal((int) maxTime);
        mCapture.setmNormalColor(0x33ffffff);
        mCapture.setmSecondColor(0xffffffff);
        mCapture.setmVideoProcessColor(0xfff67b92);
        mCapture.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Press-and-hold: a worker thread sleeps 800 ms, and recording starts only
                        // if recordFlag is still true, i.e. ACTION_UP has not cleared it in the
                        // meantime, and the shot is not a collage. A shorter tap falls through to
                        // the photo branch on ACTION_UP.
                        if (mOnPreviewing) {
                            // 按住超过800ms则开始录像
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    recordFlag = true;
                                    try {
                                        Thread.sleep(800);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    if (recordFlag && !isCollageTakePhoto) {
                                        mHandler.sendEmptyMessage(25957);
                                        onStartRecord();
                                        // This runs on the worker thread, so the post moves
                                        // captureTouchRunnable onto the UI thread, which then
                                        // hands recordRunnable to the single-thread executor.
                                        mCapture.post(captureTouchRunnable);
                                    }
                                }
                            }).start();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mOnPreviewing) {
                            // The recording loop is running: clear recordFlag, send the stop
                            // message, cancel a still-pending captureTouchRunnable, finish the
                            // progress and report the event.
                            if (isVideoThreadRun) {
                                recordFlag = false;
                                mHandler.sendEmptyMessage(26214);
                                mCapture.removeCallbacks(captureTouchRunnable);
                                onProgressOver();
                                sendRecordVideoEvent("record_video");
                            } else {
                                // Recording was entered but the loop has not started yet. It is
                                // stopped the same way, but without onProgressOver or the event.
                                if (mIsRecording) {
                                    Log.i("lucav", "已经进入视频的录制，但录制时间没到1S以上");
                                    recordFlag = false;
                                    mHandler.sendEmptyMessage(26214);
                                    mCapture.removeCallbacks(captureTouchRunnable);
                                } else {
                                    Log.i("lucav", "没有进入视频录制");
                                    // Photo path. mCapture is disabled in every branch so further
                                    // taps are ignored while the shot is pending.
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
                // Returning false leaves the event to the view's own handling. Only DOWN and UP
                // are acted on here.
                return false;
            }
        });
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
        // The cast below needs this background to be an AnimationDrawable, so the sticker_anim
        // resource must stay an animation.
        img_camera_sticker.setBackgroundResource(R.drawable.sticker_anim);
        ((AnimationDrawable) img_camera_sticker.getBackground()).start();

        mCircleTimer = (CircleTimer) findViewById(R.id.circleTimer);
        mCircleTimer.setCircleTimerOver(new CircleTimer.OnCircleTimerOver() {
            @Override
            public void onProgressOver() {
                // This branch must match the flash and no-flash capture in the touch handler and
                // in the countdown listener below. All three capture paths are kept identical.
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

        // Both bars start as null here, and code reaching them has to allow for that.
        mBeautyFilterBar = null;
        mMakeupFilterView = null;
        initViewLayoutParams();
        grid_line_layout = (CameraGridView) findViewById(R.id.grid_line_layout);
        ly_camera_border_anim = (FrameLayout) findViewById(R.id.ly_camera_border_anim);

        mCameraRadioView = new CameraRadioView(this);
        mCameraRadioView.setOnCameraRadioViewItemClickListener(new CameraRadioView.OnCameraRadioViewItemClickListener() {
            @Override
            public void onClick(View view, int position, WBImageRes res) {
                // Ratio and layout choices are ignored unless the preview is running.
                if (!mOnPreviewing)
                    return;

                // Every choice first resets the border to a single square and stores it in
                // CameraConfig, before the ratio-specific handler runs.
                mCurBorderType = FSBorderInfo.BorderType.ONE_SINGLE_SQUARE;
                mBorderInfo.setBorderInfo(mScreenWidth, mScreenHeight, mCurBorderType);
                CameraConfig.setCurFrameBorderType(mCurBorderType);
                ly_camera_border_anim.setVisibility(View.GONE);
                // Names are matched against the WBImageRes names. Any other name is treated as a
                // layout, selected by its list position.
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
                // With progress in 0..1, brightness spans -0.15..0.15. The default 0.5 gives 0,
                // and 1.0 gives 0.15. This field and hideControl are not assigned in this method,
                // so they must be set before the bar reports progress.
                gpuImageBrightnessFilterNew.setBrightness(0.3f * (progress) - 0.15f);
                hideControl.resetHideTimer();

                // The hint shows progress as a truncated percentage. For example, 0.5 shows "50"
                // and 0.999 shows "99".
                String value = String.valueOf((int) (progress * 100));
                showCurHintMsg(value);
            }

        });
        brightnessSeekbar.setDefaultProgress(0.5f);
        // The bar is 26 dp wide, starts one seventh down the screen and is half the screen tall.
        // On a 1920 px screen, topMargin is 274 and height is 960.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) brightnessSeekbar.getLayoutParams();
        int padding = ScreenInfoUtil.dip2px(TemplateMakeupCameraActivityBest.this, 26);
        lp.width = padding;
        lp.topMargin = ScreenInfoUtil.screenHeight(this) / 7;
        lp.height = ScreenInfoUtil.screenHeight(this) / 2;


        // mFpsView is looked up only when mShowFps is set, and stays null otherwise.
        if (mShowFps)
            mFpsView = (TextView) findViewById(R.id.tv_fps);

//------------美白

        StarSwitchView starSwitchView = (StarSwitchView) findViewById(R.id.starswitchview_id);
        starSwitchView.setOnStarSwitchViewListener(new StarSwitchView.OnStarSwitchViewListener() {
            @Override
            public void onProgressUpdate(float progress) {
                Log.i("lucaprogress", "progress:" + progress);
                // p runs 0..100 and drives both the grey level and the highlight strength. At
                // exactly 1.0, ogrey is forced to 256 instead of its mapped value.
                int p = (int) (100 * progress);
                HightLightUtilNew.ogrey = MathUtil.mapProgress(p, 120f, 200f);
                HightLightUtilNew.hlStrength = MathUtil.mapProgress(p, 90f, 120f);
                if (progress == 1.0f) {
                    HightLightUtilNew.ogrey = 256f;
                }
            }
        });

        // Starts at full strength, so ogrey begins at 256.
        starSwitchView.setDefaultProgress(1.0f);


        //-----------美肤
        beauty_seekbar = (SeekBar) findViewById(R.id.beauty_seekbar);
        beauty_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is dropped while no presenter is set.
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
     * Runs on the UI thread and only queues recordRunnable, so the recording work stays off the UI
     * thread.
     */
    private Runnable captureTouchRunnable = new Runnable() {
        @Override
        public void run() {
            mExecutor.execute(recordRunnable);
        }
    };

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
            sendUmengToolsEvents("gridline");
            // The grid state lives in CameraConfig. Each click flips the stored flag, the grid
            // visibility and the icon together.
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
     * Sleeps 500 ms off the UI thread, then posts message 26728. If interrupted, the message is
     * never sent.
     */
    Runnable runnable_capture = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(500);
                mHandler.sendEmptyMessage(26728);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

}
