package meltavik.best.libfacestickercamera.activity;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import meltavik.best.libfacestickercamera.Border.FSBorderInfo;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.presenter.CameraColorFilterPresenter;
import meltavik.best.libfacestickercamera.render.cam.CaptureFrameCallback;
import meltavik.best.libfacestickercamera.render.cam.DrawerManager;
import meltavik.best.libfacestickercamera.render.cam.RenderStateChangedListener;
import meltavik.best.libfacestickercamera.tools.CameraConfig;
import meltavik.best.libfacestickercamera.tools.MyCountDownTimer;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;
import meltavik.best.libfacestickercamera.view.CameraGridView;
import meltavik.best.libfacestickercamera.view.RectOnCamera;
import meltavik.best.libfacestickercamera.view.circleProgress.CircularProgressView;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterColorManagerNew;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import org.obvivex.lib.activity.FragmentActivityTemplate;
import org.obvivex.lib.util.PreferencesUtil;
import org.obvivex.lib.util.ScreenInfoUtil;

/**
 * Camera1 特殊效果相机
 */
public class TemplateMakeupCameraActivityBest extends FragmentActivityTemplate implements SurfaceHolder.Callback, CaptureFrameCallback, RenderStateChangedListener
        , CameraBeautyViewNew, RectOnCamera.IAutoFocus {
    public static volatile boolean isPauseCamera = false;
    private MyCountDownTimer countDownTimer;
    protected float mTimerFlag = 0f;
    protected int mPicCount = 1;
    protected int curPicCount = 0;
    private float ratio = (float) 16 / (float) 9;
    private int horizontalShade = 0;
    private int verticalShade = 0;
    private boolean shutterTapEnable = false;
    private boolean tapToFocus = true;
    private FSFrameBorderManager.FrameShape mCurFrameShape = FSFrameBorderManager.FrameShape.RECTANGLE;
    private FSBorderInfo.BorderType mCurBorderType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;
    private int currentPhotoNum = 0;
    private boolean isCountDown;
    private SurfaceView mCameraSurfaceView;
    private CircularProgressView mCapture;
    private Camera.CameraInfo cameraInfo_back;
    private Camera.CameraInfo cameraInfo_front;
    private Camera.CameraInfo cameraInfo_only;
    private CameraGridView grid_line_layout;
    private View ly_camera_topbar_more;
    private View ly_camera_topbar_album;
    private View ly_camera_topbar_switch;
    private View ly_camera_topbar_radio;
    private ImageView img_camera_tools_countdown;
    private View mCountdown;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private Bitmap mFilteredBmp;
    private String frontmirror_state;
    private String time_state;

    private boolean isShowStickerBar = false;
    private boolean isShowFilterBar = false;
    private boolean isShowMakeupBar = false;
    private boolean mShowFps = false;
    private String time_format;
    private int beautyFilterViewHeight;

    //修改分辨率相关
    private int screenRatioType = 0;
    private RelativeLayout ly_main;
    private int mScreenHeight;//屏幕高
    private ImageView tap_view;
    private ImageView gridline_img;
    private Bitmap prompt_msg_bmp;

    private ImageView vignette;
    private Bitmap vignette_on;
    private Bitmap vignette_off;
    private Bitmap gridline_on;
    private Bitmap gridline_off;
    private Bitmap beauty_on;
    private Bitmap beauty_off;
    private Bitmap beauty_forbid;
    private Bitmap tap_on;
    private Bitmap tap_off;
    private Bitmap lightflash_on;
    private Bitmap lightflash_off;
    private Bitmap lightflash_torch;
    private Bitmap filter_color;
    private Bitmap fill_light;
    private Bitmap fill_light_close;
    private Bitmap countdown_close;
    private Bitmap countdown_three;
    private Bitmap countdown_five;
    private Bitmap countdown_seven;
    private Bitmap interval_none;
    private Bitmap interval_two;
    private Bitmap interval_four;
    private Bitmap frame_border_on;
    private Bitmap frame_border_off;
    private Bitmap auto;

    private CameraColorFilterPresenter cameraColorFilterPresenter;

    private View disable_click_view;

    private WeakReferenceHander mHandler = new WeakReferenceHander(this);


    /**
     * The view size is passed along with the touch point so the focus area can be placed relative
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

    //当前的滤镜的位置
    private int currentFilterPos = 0;
    private long beforeTime = 0;

    @Override
    public void singleMoveX(MotionEvent event, boolean direction) {
        long currentTime = System.currentTimeMillis();
        // Swipes less than 500 ms after the last accepted one are ignored.
        if (currentTime - beforeTime > 500) {
            beforeTime = currentTime;
            // A swipe in the bottom strip of height beautyFilterViewHeight is dropped while any
            // bottom bar is open. beforeTime has already been updated at this point.
            if (event.getY() > mScreenHeight - beautyFilterViewHeight) {
                if (isShowFilterBar || isShowMakeupBar || isShowStickerBar) {
                    return;
                }
            }
            List<FilterColorManagerNew.CameraGPUFilterRes> mDataList = FilterColorManagerNew.getInstance(getApplicationContext()).getResList();
            // false steps forward and true steps back, wrapping at both ends. For example, with 10
            // filters, forward from 9 goes to 0 and back from 0 goes to 9.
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
            // The presenter is created and started only on the first swipe, then reused.
            if (cameraColorFilterPresenter == null) {
                cameraColorFilterPresenter = new CameraColorFilterPresenter(this, this);
                cameraColorFilterPresenter.start();
            }
            cameraColorFilterPresenter.actionSelect(true, currentFilterPos);
        }
    }

    /**
     * Decodes all tool icons once. The first five go through decodeResource, which scales for
     * screen density. The rest go through a raw stream, which is not scaled.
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
     * Returns null if reading the resource fails.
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
            // Back during a countdown only cancels the timer. Back always consumes the key and
            // never reaches the default handling.
            if (isCountDown && countDownTimer != null) {
                countDownTimer.cancel();
                return true;
            }
            // An open filter bar is closed instead of leaving the screen.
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
        // Shows the view that blocks clicks. setEnableView hides it again.
        disable_click_view.setVisibility(View.VISIBLE);
    }

    private void setEnableView() {
        disable_click_view.setVisibility(View.GONE);
    }

    /**
     * Disables the top bar buttons and countdown one by one. setEnableViewWhenVideo turns them
     * back on.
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
     * Any file with the same name is deleted first. Returns null if writing fails. PNG is
     * lossless, so the quality value of 90 has no effect.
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
     * Reads the orientation of the image with the highest _id. Returns 0 when the query has no
     * rows.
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
     * Picks the preview ratio (height/width) from the border type and the current photo index,
     * then resizes the shades. A case whose condition does not match leaves the ratio as it was,
     * and the default case changes nothing.
     */
    private void checkNeedChangeSize() {
        switch (this.mCurBorderType) {
            case THREE_LEFT_SQUARE: {
                // For example, 1 / 1 makes fitSurfaceView shade a portrait surface down to a
                // square.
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
                // This case tests curPicCount while the other cases test currentPhotoNum.
                if (curPicCount > 0) {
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

    private void fitSurfaceView() {
        // The ratio is height over width of the visible area. Width dominates when the surface is
        // at least as wide as its height divided by the ratio. For example, 1080x1920 at 16:9
        // gives 1920 / (16/9) = 1080, so width dominates and no shade is added.
        boolean isWidthDominant = (mSurfaceWidth >= mSurfaceHeight / ratio);
        // Both shades are zeroed first, so when screenRatioType is 0 all four shades collapse to
        // zero.
        horizontalShade = 0;
        verticalShade = 0;
        // Shades are only sized when screenRatioType is above 0. Math.abs keeps the sizes
        // non-negative.
        if (screenRatioType > 0) {
            if (isWidthDominant) {
                // Splits the extra width evenly between the left and right shades. For example, a
                // 1440x1920 surface at 16:9 gives (1440 - 1080) / 2 = 180 px per side.
                horizontalShade = Math.abs((int) ((mSurfaceWidth - mSurfaceHeight / ratio) / 2f));
            } else {
                // Splits the extra height evenly between the top and bottom shades. For example,
                // 1080x1920 at ratio 1 gives (1920 - 1080) / 2 = 420 px each.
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


    private void getPreferenceValues() {
        frontmirror_state = PreferencesUtil.get(getApplicationContext(), "setting", "frontmirror");
        time_state = PreferencesUtil.get(getApplicationContext(), "setting", "time_stamp");
        time_format = PreferencesUtil.get(getApplicationContext(), "setting", "time_format");
    }


    /**
     * Re-enables all controls and restores the default 16:9 ratio, both locally and in
     * CameraConfig.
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
        try {
            Log.e("lucaw", "CameraActivity onResume");
            mCameraSurfaceView.setVisibility(View.VISIBLE);
            DrawerManager.getInstance().startPreview();

            if (mShowFps) {
                // Message 4112 is posted one second after resume, and only when mShowFps is set.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(4112, mHandler), 1000);
            }
            // Static and volatile, so other threads read the pause state without locking.
            isPauseCamera = false;
            resetStatus();
            Log.i("LibStickerCamera", "camera resume total1:" + Runtime.getRuntime().totalMemory());
            getPreferenceValues();
            // Only when the screen ratio type is 0 and the camera supports 4:3 alone is the main
            // layout forced to 3:4 at full screen height.
            if (screenRatioType == 0 && (CameraConfig.isOnlySupport4_3())) {
                mSurfaceHeight = ScreenInfoUtil.screenHeight(this);
                mSurfaceWidth = (int) (mSurfaceHeight * 3f / 4f);
                // Keeps the width even. For example, a height of 1914 gives 1435.5, truncated to
                // 1435 and then lowered to 1434.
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
            // Each resume restarts the capture sequence at one picture, with none taken.
            mPicCount = 1;
            curPicCount = 0;
            checkFlashModesSupports();

            takeState();
            boolean isFirst = isFirstLaunch();
            // Clears the last save target and filtered result so nothing from an earlier session
            // is reused.
            CameraConfig.setSaveUri(null);
            mFilteredBmp = null;
            mTimerFlag = CameraConfig.getCurTimerSet();
            // With fewer than two cameras only id 0 is read. Otherwise id 1 is stored as front and
            // id 0 as back.
            if (Camera.getNumberOfCameras() < 2) {
                cameraInfo_only = new Camera.CameraInfo();
                Camera.getCameraInfo(0, cameraInfo_only);
            } else {
                cameraInfo_front = new Camera.CameraInfo();
                cameraInfo_back = new Camera.CameraInfo();
                Camera.getCameraInfo(1, cameraInfo_front);
                Camera.getCameraInfo(0, cameraInfo_back);
            }

            // The flag is saved before the prompt is shown, so the prompt appears at most once
            // even if a later step throws.
            if (!"yes1".equals(PreferencesUtil.get(this, "camera_sticker", "isFirst_prompt"))) {
                PreferencesUtil.save(getApplicationContext(), "camera_sticker", "isFirst_prompt", "yes1");
                ImageView iv = (ImageView) findViewById(R.id.prompt_msg_id);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv.getLayoutParams();
                Locale locale = getResources().getConfiguration().locale;
                // The country code, not the language, picks the Chinese image.
                String language = locale.getCountry();
                if (language.equals("CN")) {
                    prompt_msg_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.prompt_msg_ch);
                    iv.setImageBitmap(prompt_msg_bmp);
                } else {
                    prompt_msg_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.prompt_msg);
                    iv.setImageBitmap(prompt_msg_bmp);
                }
                // Places the prompt's bottom 5 dp above three quarters of the screen height. For
                // example, on a 1920 px screen the bottom sits 5 dp above 1440.
                int margins = ScreenInfoUtil.screenHeight(getApplicationContext()) * 3 / 4;
                params.topMargin = margins - prompt_msg_bmp.getHeight() - ScreenInfoUtil.dip2px(getApplicationContext(), 5F);
                iv.setVisibility(View.VISIBLE);
                // Message 26471 is sent 3.5 s after the prompt is shown.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(26471);
                    }
                }, 3500);
            }
            if (mCapture != null) {
                mCapture.setEnabled(true);
            }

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

    private void initCameraToolsIcon() {
        initTapShutterState();
        initVignetteState();
        initGridLineState();
        initFlashLightState();
        initCountDownState();

    }

    /**
     * Tap-to-shutter and tap-to-focus are kept mutually exclusive.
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
     * Syncs the icon, the flag and the grid overlay with the saved setting. INVISIBLE keeps the
     * grid's layout space.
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

    private boolean isGirdLine;
    private boolean isVignette;

    /**
     * Syncs the vignette icon and flag with the saved setting.
     */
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
     * Only 0, 3, 5 and 7 have icons. Any other value leaves the current icon in place.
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
}
