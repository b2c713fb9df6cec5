package meltavik.best.libfacestickercamera.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import meltavik.best.libfacestickercamera.filter.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.render.CameraUtils;
import meltavik.best.libfacestickercamera.render.cam.CaptureFrameCallback;
import meltavik.best.libfacestickercamera.render.cam.DrawerManager;
import meltavik.best.libfacestickercamera.render.cam.RenderManager;
import meltavik.best.libfacestickercamera.render.cam.RenderStateChangedListener;
import meltavik.best.libfacestickercamera.tools.CameraConfig;
import meltavik.best.libfacestickercamera.tools.CameraPreviewLocationCalculator;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;
import meltavik.best.libfacestickercamera.view.CameraToolsView;
import meltavik.best.libfacestickercamera.view.RectOnCamera;
import meltavik.best.libfacestickercamera.view.circleProgress.CircularProgressView;
import meltavik.best.libfacestickercamera.view.countdowntimer.TakePictureLightView;
import meltavik.best.libfacestickercamera.view.radioview.CameraRadioView;
import meltavik.best.libfacestickercamera.widget.filterbar.CameraBeautyFilterViewNew;
import meltavik.best.libfacestickercamera.widget.filterbar.CameraMakeupFilterView;
import meltavik.best.libfacestickercamera.widget.stickerbar.StickerBottomView;
import com.miribex.libbeautycommon.filter.VignetteFilter;
import java.lang.reflect.Method;
import java.util.List;

import org.obvivex.lib.activity.FragmentActivityTemplate;
import org.obvivex.lib.screen.ScreenInfoUtil;

/**
 * Camera screen that switches the preview between full screen, 4:3, 1:1 and collage borders. It
 * also drives the beauty, makeup and sticker bars and captures on tap or shutter.
 */
public class TemplateMakeupCameraActivityBest extends FragmentActivityTemplate implements SurfaceHolder.Callback, CaptureFrameCallback, RenderStateChangedListener, CameraBeautyViewNew, RectOnCamera.IAutoFocus {

    private PopupWindow popupWindow;
    private CameraRadioView mCameraRadioView;
    private CameraToolsView mCameraToolsView;
    private LinearLayout mBottomBar;
    protected int bottombar_height;
    private int topToolBarHeight;
    private int bottomToolBarHeight;
    private int stickerToolBarHeight;
    private int beautyFilterViewHeight;
    private int stickerViewHeight;
    private int captureBtTranY;
    /**
     * 16:9 by default. It is replaced by the ratio of the chosen border resource.
     */
    private float ratio = 1.7777778f;
    private boolean isMulti = false;

    private boolean tapToFocus = true;

    private List<FSFrameBorderRes> frameBorderResList;
    private FSFrameBorderManager frameBorderManager;

    private FSFrameBorderManager.FrameShape mCurFrameShape = FSFrameBorderManager.FrameShape.RECTANGLE;
    private FSBorderInfo.BorderType mCurBorderType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;
    private boolean isCollageTakePhoto = false;

    /**
     * 美白，磨皮滤镜栏
     */
    private CameraBeautyFilterViewNew mBeautyFilterBar;

    private StickerBottomView sticker_bar;
    private CircularProgressView mCapture;
    private TakePictureLightView mLightView;
    private SeekBar beauty_seekbar;

    private int contentHeight;
    protected boolean show_toolbar = false;
    /**
     * Duration in milliseconds of the bottom bar slide and shutter animations.
     */
    protected int bottombarAnimationDuration = 300;
    /**
     * 0 captures immediately on tap; any other value starts the countdown timer first.
     */
    protected int countdown = 0;

    private boolean isShowStickerBar = false;
    private boolean isShowFilterBar = false;
    private boolean isShowMakeupBar = false;

    /**
     * 美妆滤镜栏
     */
    private CameraMakeupFilterView mMakeupFilterView;
    private boolean bottombarWhite = false;

    /**
     * Set while the preview ratio is being switched, so the ratio handlers do not overlap.
     */
    private boolean isSwitchCameraRatioing = false;

    private RelativeLayout ly_main;
    private FrameLayout ly_noface_tips;
    private FrameLayout mFrameTable;
    private FrameLayout ly_camera_border_anim;

    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private int mScreenWidth;
    private int mScreenHeight;
    protected FSBorderInfo mBorderInfo;

    private TextView txt_noface_tips;
    private ImageView img_makeup, img_filter, img_camera_sticker, img_camera_topbar_back, img_camera_topbar_radio, img_camera_topbar_more, img_camera_topbar_switch, img_camera_topbar_album;

    /**
     * Takes "scale_full", "scale_34", "scale_11" or "scale_collage_N", where N starts at 1.
     */
    private String mCurSelectedScale = "scale_full";

    /**
     * 重置布局
     */
    private void onLayoutClicked(int index) {
        // Collage borders are built for the square shape, so the preview is switched to 1:1 first.
        // If a ratio switch is already running, that call returns at once and mCurFrameShape keeps
        // its previous value.
        if (screenRatioType != 2) {
            on11ScreenClicked();
        }
        // Layout indices start at 3, so index 3 maps to border 0 and the scale "scale_collage_1".
        // An index below 3, or past the end of the border list, makes get() throw.
        int borderIndex = index - 3;
        mCurSelectedScale = "scale_collage_" + (borderIndex + 1);
        frameBorderManager = new FSFrameBorderManager(mCurFrameShape);
        frameBorderResList = frameBorderManager.getFrameBorderData();
        FSFrameBorderRes mFrameBorderRes = null;
        if (frameBorderResList != null) {
            mFrameBorderRes = frameBorderResList.get(borderIndex);
        }

        if (mFrameBorderRes != null) {
            mCurBorderType = mFrameBorderRes.getIndexType();
            ratio = mFrameBorderRes.getRatio();
        }

        // The config ratio must be set before fitSurfaceView runs. It falls back to the last ratio
        // when no border resource is found.
        CameraConfig.setRatio(ratio);

        // Only the square and rectangle shapes refit the surface here. The fullscreen shape leaves
        // the surface as it is.
        if (mCurFrameShape == FSFrameBorderManager.FrameShape.SQUARE) {
            fitSurfaceView();
        } else if (mCurFrameShape == FSFrameBorderManager.FrameShape.RECTANGLE) {
            fitSurfaceView();
        }


        // Any border type other than the single rectangle counts as a collage capture.
        if (mCurBorderType != FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE) {
            isCollageTakePhoto = true;

            // Collage modes take the vignette out of the shared makeup filter group, and the
            // renderer must rebuild its chain to pick up the change.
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
        // Index type 1 is the single frame, so the frame table is emptied. Other types keep their
        // views and are composed together.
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
        // Only one popup is kept at a time; it is shared with the more-menu. The old one is
        // dismissed before the new one is built.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        popupWindow = new PopupWindow(this);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(mCameraRadioView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Focusable with a transparent background lets an outside touch or the back key dismiss
        // it.
        popupWindow.setFocusable(true);
        // The negative y offset of 10 dp pulls the popup up so it overlaps the anchor slightly.
        popupWindow.showAsDropDown(view, 0, -ScreenInfoUtil.dip2px(this, 10));
    }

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
        beautyFilterViewHeight = ScreenInfoUtil.dip2px(this, 270);
        stickerViewHeight = ScreenInfoUtil.dip2px(this, 205);
        // The bottom bar takes a quarter of the screen height and the content the other three
        // quarters. For example, 1920 px gives a 480 px bar and 1440 px of content.
        bottombar_height = ScreenInfoUtil.getScreenHeight(this) / 4;
        contentHeight = bottombar_height * 3;
        int statusBarHeight = ScreenInfoUtil.px2dip(this, ((float) (bottombar_height / 2.0f)));
        // The shutter lift is computed in dp: bar height minus 35 minus half the bar. At density
        // 3, a 480 px bar is 160 dp, so 160 − 35 − 80 = 45 dp.
        captureBtTranY = ((int) ScreenInfoUtil.px2dip(this, ((float) (bottombar_height)))) - 35 - statusBarHeight;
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

        mBorderInfo = new FSBorderInfo();
        // The initial border info uses the screen width for both dimensions.
        mBorderInfo.setBorderInfo(ScreenInfoUtil.getScreenWidth(getApplicationContext()), ScreenInfoUtil.getScreenWidth(getApplicationContext()), FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE);

        changeCameraPreviewLocationToFullScreen();

        topToolBarHeight = ScreenInfoUtil.dip2px(this, 120);
        bottomToolBarHeight = bottombar_height;
        stickerToolBarHeight = bottomToolBarHeight + ScreenInfoUtil.dip2px(this, 60);

        txt_noface_tips = (TextView) findViewById(R.id.txt_noface_tips);
        ly_noface_tips = (FrameLayout) findViewById(R.id.ly_noface_tips);
        Animation fadeAnim = AnimationUtils.loadAnimation(this, R.anim.noface_tips_anim);
        txt_noface_tips.startAnimation(fadeAnim);
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) ly_noface_tips.getLayoutParams();
        flp.bottomMargin = bottomToolBarHeight + ScreenInfoUtil.dip2px(this, 80);
    }

    /**
     * 通过反射获取屏幕真实高度，失败时返回0
     */
    public static int getTotalHeight(Context context) {
        // Returns 0 when getRealMetrics cannot be found or invoked, so callers must treat 0 as
        // "unknown".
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
        // 0.5625 is 9/16, the full screen portrait ratio.
        CameraUtils.setCurrentRatio(0.5625f);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ly_main.getLayoutParams();

        RectF rectF = CameraPreviewLocationCalculator.calculatePreviewFullScreenLocation(ScreenInfoUtil.getScreenWidth(getApplicationContext()), ScreenInfoUtil.getScreenHeight(getApplicationContext()));

        // The surface size and offsets come from the calculated full screen rect. Its left and top
        // become the layout margins.
        mSurfaceWidth = (int) (rectF.right - rectF.left);
        mSurfaceHeight = (int) (rectF.bottom - rectF.top);

        layoutParams.height = mSurfaceHeight;
        layoutParams.width = mSurfaceWidth;
        layoutParams.leftMargin = (int) (rectF.left);
        layoutParams.topMargin = (int) (rectF.top);

        ly_main.setLayoutParams(layoutParams);

        // Full screen draws at a display ratio of 1.0, with no cropping by the drawer.
        DrawerManager.getInstance().setDisplayRatio(1.0f);
    }

    /**
     * 点击竖排时比例切换
     */
    private int screenRatioType = 0; //screenRatioType 0:16:9 , 1:4:3 , 2:1:1

    /**
     * Re-entry is ignored while a ratio switch is in progress. Each branch that sets the flag is
     * expected to clear it again.
     */
    private void onFullScreenClicked() {
        if (isSwitchCameraRatioing) {
            return;
        }
        mCurSelectedScale = "scale_full";
        // Already full screen: only the selected scale name is updated.
        if (screenRatioType == 0) {
            // 当前已是9:16;直接不用管于是
        } else {
            isSwitchCameraRatioing = true;

            img_camera_topbar_album.setImageResource(R.drawable.img_camera_bottom_album);
            img_camera_topbar_radio.setImageResource(R.drawable.img_camera_radio_fullscreen);

            bottombarBlack();
            topbarBlack();
            screenRatioType = 0;
            mCurFrameShape = FSFrameBorderManager.FrameShape.FULLSCREEN;
            resetSurfaceData(mCurFrameShape);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ly_main.getLayoutParams();

            if (!CameraConfig.isOnlySupport4_3()) {
                changeCameraPreviewLocationToFullScreen();
                CameraUtils.setCurrentRatio(0.5625f);
                isSwitchCameraRatioing = false;
            } else {
                mSurfaceHeight = ScreenInfoUtil.getScreenHeight(this);
                // The 4:3 surface fills the screen height and is forced to an even width. For
                // example, a height of 2340 gives 1755, which becomes 1754.
                mSurfaceWidth = (int) (mSurfaceHeight * 3f / 4f);
                if (mSurfaceWidth % 2 != 0) {
                    mSurfaceWidth = mSurfaceWidth - 1;
                }
                layoutParams.height = mSurfaceHeight;
                layoutParams.width = mSurfaceWidth;
                ly_main.setLayoutParams(layoutParams);

                // resetSurfaceData runs a second time, after the new size is applied, so it sees
                // the resized surface.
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
        if (screenRatioType == 1) {
            // 当前已是4:3;直接不用管于是
        } else {
            isSwitchCameraRatioing = true;

            img_camera_topbar_album.setImageResource(R.drawable.img_camera_bottom_album);
            img_camera_topbar_radio.setImageResource(R.drawable.img_camera_radio_4_3);

            bottombarWhite();
            topbarBlack();
            mCurFrameShape = FSFrameBorderManager.FrameShape.RECTANGLE;

            if (screenRatioType > 0) {
                if (CameraConfig.isOnlySupport4_3()) {
                    screenRatioType = 1;
                    resetSurfaceData(mCurFrameShape);
                    isSwitchCameraRatioing = false;
                } else {
                    screenRatioType = 1;
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ly_main.getLayoutParams();
                    mSurfaceWidth = mScreenWidth;
                    // 4:3 portrait height uses integer math, so 1080 gives 1440. The top margin
                    // centres it in the content area: with a 1920 screen the content is 1440, so
                    // the margin is 0. It goes negative when the surface is taller than the
                    // content.
                    mSurfaceHeight = mScreenWidth * 4 / 3;
                    layoutParams.topMargin = (contentHeight - ((mScreenWidth) * 4 / 3)) / 2;
                    layoutParams.leftMargin = 0;
                    layoutParams.height = mSurfaceHeight;
                    layoutParams.width = mSurfaceWidth;
                    ly_main.setLayoutParams(layoutParams);
                    resetSurfaceData(mCurFrameShape);

                    if (!CameraConfig.isOnlySupport4_3()) {
                        Log.i("camflash", "4:3:reopenCamera");
                        // 0.75 is the 3:4 display ratio used by the drawer for this mode.
                        DrawerManager.getInstance().setDisplayRatio(0.75f);
                        isSwitchCameraRatioing = false;
                    }
                }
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

        }
    }

    /**
     * 点击方形时比例切换
     */
    private void on11ScreenClicked() {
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
                // A square surface is centred the same way. Content 1440 and width 1080 give a top
                // margin of 180.
                layoutParams.topMargin = (contentHeight - ((mScreenWidth))) / 2;
                layoutParams.leftMargin = 0;
                layoutParams.height = mSurfaceHeight;
                layoutParams.width = mSurfaceWidth;
                ly_main.setLayoutParams(layoutParams);
                resetSurfaceData(mCurFrameShape);
                if (!CameraConfig.isOnlySupport4_3()) {
                    // The square preview is drawn with the 9:16 display ratio, 0.5625.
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
        // While a filter, makeup or sticker bar is open, the shutter colours are left alone.
        // resetBottombar reapplies them from bottombarWhite when the bars close.
        if (!(isShowFilterBar || isShowMakeupBar || isShowStickerBar)) {
            // The ring uses 0x33 alpha, about 20% opacity, over an opaque second colour of the
            // same hue.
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
        // The filter flag is true, so the scaled pixels are filtered.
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

    @Override
    public void tapClickEvent(MotionEvent event) {
        // Taps are ignored while the shutter is disabled, which is the case while a capture or
        // countdown is running.
        if (!mCapture.isEnabled()) {
            return;
        }
        // With tap-to-focus off, a tap takes the picture instead of focusing.
        if (!tapToFocus) {
            if (countdown != 0) {
                // The shutter is disabled first so that a second tap cannot start another capture.
                mCapture.setEnabled(false);
                setCountDownTimer();
            } else {
                mCapture.setEnabled(false);
                mLightView.setVisibility(View.VISIBLE);
                mLightView.startCountDownTimer();
                DrawerManager.getInstance().takePicture();
            }
        } else {
            // A focus tap also collapses any open bar, with no shutter press scale.
            onFocus(event);
            // 隐藏底部栏
            resetBottombar(false);
        }
    }

    /**
     * 如果拖进度条时,去掉拖动的进度条
     */
    private void hideBeautySeekBarIfShowing() {
        // Null-safe: the seek bar may not exist yet.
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

        // Each open bar slides down by its own height, and the shutter is animated back to its
        // resting place. It ends at 1.2× scale when the reset was triggered by a shutter press,
        // and at 1.0× otherwise.
        if (mBeautyFilterBar != null) {
            if (isShowFilterBar) {
                isShowFilterBar = false;
                performAnimate(mBeautyFilterBar, 0, beautyFilterViewHeight,
                        bottombarAnimationDuration);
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

        // The tints are restored from bottombarWhite, because the open bars may have recoloured
        // the icons and the shutter.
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

}
