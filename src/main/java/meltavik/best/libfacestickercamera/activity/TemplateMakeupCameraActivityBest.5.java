package meltavik.best.libfacestickercamera.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import meltavik.best.libfacestickercamera.presenter.CameraColorFilterPresenter;
import meltavik.best.libfacestickercamera.presenter.CameraSmoothFilterPresenter;
import meltavik.best.libfacestickercamera.presenter.CameraStickerPresenter;
import meltavik.best.libfacestickercamera.presenter.CameraTrimFaceFilterPresenter;
import meltavik.best.libfacestickercamera.render.cam.CaptureFrameCallback;
import meltavik.best.libfacestickercamera.render.cam.DrawerManager;
import meltavik.best.libfacestickercamera.render.cam.RecordManager;
import meltavik.best.libfacestickercamera.render.cam.RenderStateChangedListener;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialGroupRes;
import meltavik.best.libfacestickercamera.tools.CameraConfig;
import meltavik.best.libfacestickercamera.util.BitmapIoCache;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;
import meltavik.best.libfacestickercamera.view.RectOnCamera;
import meltavik.best.libfacestickercamera.view.circleProgress.CircleTimer;
import meltavik.best.libfacestickercamera.view.circleProgress.CircularProgressView;
import meltavik.best.libfacestickercamera.view.countdowntimer.ShowMessage;
import meltavik.best.libfacestickercamera.widget.filterbar.CameraBeautyFilterViewNew;
import meltavik.best.libfacestickercamera.widget.filterbar.CameraMakeupFilterView;
import meltavik.best.libfacestickercamera.widget.stickerbar.StickerBottomView;
import com.miribex.libbeautycommon.data.BitmapHolder;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.obvivex.lib.activity.FragmentActivityTemplate;
import org.obvivex.lib.filter.gpu.GPUFilterType;

public class TemplateMakeupCameraActivityBest extends FragmentActivityTemplate
        implements SurfaceHolder.Callback, CaptureFrameCallback, RenderStateChangedListener
        , CameraBeautyViewNew, RectOnCamera.IAutoFocus {
    /**
     * These lists are cleared together in onPause.
     */
    protected List<byte[]> picSrcList = new ArrayList<>();
    protected List<GPUFilterType> bmpFilterType = new ArrayList<>();
    protected List<Boolean> beautyList = new ArrayList<>();
    protected FrameLayout mToolbarContainer;
    protected FrameLayout bottomToolBar;
    protected boolean show_toolbar = false;
    protected int bottombarAnimationDuration = 300;//ms
    protected int countdown = 0;
    private boolean fited = false;
    /**
     * 1.7777778 is 16 / 9. takeState replaces it with the configured ratio.
     */
    private float ratio = 1.7777778f;
    private CameraBeautyFilterViewNew mBeautyFilterBar;
    private CameraMakeupFilterView mMakeupFilterView;
    private StickerBottomView sticker_bar;
    private CameraColorFilterPresenter cameraColorFilterPresenter;
    private CameraSmoothFilterPresenter cameraSmoothFilterPresenter;
    private CameraTrimFaceFilterPresenter cameraTrimFaceFilterPresenter;
    private CameraStickerPresenter cameraStickerPresenter;
    private Bitmap interval_none, interval_two, interval_four;
    private Bitmap lightflash_off;
    private Bitmap lightflash_torch;
    private Bitmap fill_light;
    private Bitmap fill_light_close;
    private Bitmap auto;
    private Bitmap lightflash_on;
    private Bitmap frame_border_off, frame_border_on;
    private Bitmap countdown_close, countdown_three, countdown_five, countdown_seven;
    private Bitmap beauty_on, beauty_off, filter_color;
    private String curFlashlightMode;
    private boolean isNextFlashLightOff = false;
    private boolean isNextFlashLightTorch = false;
    private boolean isNextFlashLight = true;
    private boolean isFlashLight = false;
    private boolean isMulti = false;
    private int mFilterIndex = 0;
    private boolean isFillLight = false;
    private boolean isShowStickerBar = false;
    private boolean isShowFilterBar = false;
    private boolean mOnPreviewing = false;
    private boolean mOnRecording = false;
    /**
     * Value 0 together with 4:3-only support makes saved pictures be cropped in saveBitmapToLocal.
     */
    private int screenRatioType = 0;
    private int beautyFilterViewHeight, stickerViewHeight;
    private int captureBtTranY;
    private CircleTimer mCircleTimer;
    private CircularProgressView mCapture;
    private SurfaceView mCameraSurfaceView;
    private WeakReferenceHander mHandler = new WeakReferenceHander(this);
    private List<WBStickerMaterialGroupRes> wbGroupRess;
    private SeekBar beauty_seekbar;
    private ImageView img_camera_tools_flashlight, img_filter, img_camera_sticker, img_makeup;
    private ShowMessage mShowMessage;

    private void initFlashLightState() {
        // If either stored flash type is missing, both are reset to their defaults. This also
        // keeps the enum switches below from throwing on null.
        if (CameraConfig.getCurBackCameraFlashType() == null || CameraConfig.getCurFrontCameraFlashType() == null) {
            CameraConfig.setCurFrontCameraFlashType(CameraConfig.CameraFlashType.FRONT_LIGHT_CLOSE);
            CameraConfig.setCurBackCameraFlashType(CameraConfig.CameraFlashType.FLASH_MODE_OFF);
        }
        // The front camera has no flash. Instead, the screen is driven to full brightness as a
        // fill light.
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
            // The isNext* flags record which mode follows in the cycle off, flash, torch, off.
            // Each case sets the flag for its successor.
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

    @Override
    protected void onPause() {
        Log.e("lucaw", "onPause   start");
        // Recording is stopped before the preview, and both are stopped before the camera and face
        // detector are released.
        if (mOnRecording) {
            Log.e("lucaw", "onPause   stopRecording");
            RecordManager.getInstance().stopRecording();
        }
        if (mOnPreviewing) {
            Log.e("lucaw", "onPause   stopPreview");
            DrawerManager.getInstance().stopPreview();
        }
        // Cleared so the preview layout is fitted again on the next resume.
        fited = false;

        if (mCircleTimer != null) mCircleTimer.stopCartoom();

        // The three capture lists are cleared together, so their contents from before the pause
        // never survive it.
        if (picSrcList != null) picSrcList.clear();
        if (bmpFilterType != null) bmpFilterType.clear();
        if (beautyList != null) beautyList.clear();

        DrawerManager.getInstance().releaseCamera();
        DrawerManager.getInstance().releaseFaceDetector();
        mCameraSurfaceView.setVisibility(View.GONE);
        super.onPause();

        // Full teardown runs only when the activity is finishing. On an ordinary pause the render
        // thread and sticker presenter are kept.
        if (isFinishing()) {
            Log.e("lucaw", "onPause   isFinishing");
            if (cameraStickerPresenter != null)
                cameraStickerPresenter.destory();
            DrawerManager.getInstance().surfaceDestroyed();
            DrawerManager.getInstance().setCaptureFrameCallback(this);
            // The thread is destroyed only after the surface has been reported destroyed.
            DrawerManager.getInstance().destoryThread();
            destroy_2();
        }
    }

    private void recycleIconBitmap() {
        // Each icon is recycled at most once and then nulled, so a second call does nothing. Views
        // still showing these bitmaps must no longer be drawn, since drawing a recycled bitmap
        // throws.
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

    protected void showCurHintMsg(String msg) {
        mShowMessage.setTextSize(50);
        mShowMessage.makeText(msg, 500, 1000);
        mShowMessage.show();
    }

    void setBrightnessForCamera(boolean isLighter) {
        PreferenceManager
                .getDefaultSharedPreferences(this);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (isLighter) {
            // 1f forces full brightness and -1f hands brightness back to the system setting. Only
            // the lighter branch updates the icon, so callers set the off icon themselves.
            lp.screenBrightness = 1f;
            img_camera_tools_flashlight
                    .setImageBitmap(fill_light);
        } else {
            lp.screenBrightness = -1f;
        }
        getWindow().setAttributes(lp);
    }

    public void onStickerBarClick() {
        isShowStickerBar = true;
        bottomToolBar.removeAllViews();
        hideBeautySeekBarIfShowing();
        // A new sticker bar is built on every click, after the previous bottom-bar content has
        // been removed.
        sticker_bar = new StickerBottomView(getApplicationContext(), stickerViewHeight, wbGroupRess);
        sticker_bar.bind(cameraStickerPresenter);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) sticker_bar.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    stickerViewHeight);
            lp.gravity = Gravity.BOTTOM;
        }
        // After removeAllViews this is always true, so the new bar is always added.
        if (bottomToolBar.indexOfChild(sticker_bar) < 0)
            bottomToolBar.addView(sticker_bar, lp);
        // The entry animations run only on the first opening. Switching between bars while the
        // toolbar is shown only swaps the content and the highlight.
        if (!show_toolbar) {
            mToolbarContainer.setVisibility(View.VISIBLE);
            // The dp offset captureBtTranY is converted to pixels, and the buttons shrink to 0.9
            // while moving down by it.
            viewYAnimate(img_makeup, 1, 0.9f, 0, org.obvivex.lib.util.DisplayUtil.dip2px(TemplateMakeupCameraActivityBest.this, captureBtTranY), bottombarAnimationDuration);
            viewYAnimate(img_filter, 1, 0.9f, 0, org.obvivex.lib.util.DisplayUtil.dip2px(TemplateMakeupCameraActivityBest.this, captureBtTranY), bottombarAnimationDuration);
            viewYAnimate(img_camera_sticker, 1, 0.9f, 0, org.obvivex.lib.util.DisplayUtil.dip2px(TemplateMakeupCameraActivityBest.this, captureBtTranY), bottombarAnimationDuration);
            performAnimate(sticker_bar, stickerViewHeight, 0.0f, bottombarAnimationDuration);
            // The shutter shrinks to 0.6 and moves down by the same offset as the buttons.
            ShutterAnimate(1, 0.6f, 0, org.obvivex.lib.util.DisplayUtil.dip2px(TemplateMakeupCameraActivityBest.this, captureBtTranY));
            mCapture.setmNormalColor(0x33ffffff);
            mCapture.setmSecondColor(0xffffffff);
            show_toolbar = true;
        }
        // The active button is tinted white and the others grey (153, 153, 153).
        img_makeup.setColorFilter(Color.rgb(153, 153, 153));
        img_filter.setColorFilter(Color.rgb(153, 153, 153));
        img_camera_sticker.setColorFilter(Color.rgb(255, 255, 255));
    }

    /**
     * This handler clears the bottom bar and toggles the seek bar. It neither animates nor changes
     * show_toolbar.
     */
    private void onMakeupBarClick() {
        bottomToolBar.removeAllViews();
        if (beauty_seekbar.getVisibility() != View.VISIBLE) {
            beauty_seekbar.setVisibility(View.VISIBLE);
        } else {
            beauty_seekbar.setVisibility(View.INVISIBLE);
        }
    }

    private void onFilterBarClick() {
        isShowFilterBar = true;
        bottomToolBar.removeAllViews();
        hideBeautySeekBarIfShowing();
        mBeautyFilterBar = new CameraBeautyFilterViewNew(this, beautyFilterViewHeight);
        mBeautyFilterBar.setOnBeautyFilterEventListener(new CameraBeautyFilterViewNew.OnBeautyFilterEventListener() {
            @Override
            public void showHintMsg(String msg) {
                showCurHintMsg(msg);
            }
        });
        // The presenters are created and started once and then reused by every new filter bar
        // built below.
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
        // Binding has to follow the lazy creation above, so that all three presenters exist.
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
        if (!show_toolbar) {
            mToolbarContainer.setVisibility(View.VISIBLE);
            // The filter bar slides up from its own height to 0.
            performAnimate(mBeautyFilterBar, beautyFilterViewHeight, 0.0f, bottombarAnimationDuration);
            viewYAnimate(img_makeup, 1, 0.9f, 0, org.obvivex.lib.util.DisplayUtil.dip2px(TemplateMakeupCameraActivityBest.this, captureBtTranY), bottombarAnimationDuration);
            viewYAnimate(img_filter, 1, 0.9f, 0, org.obvivex.lib.util.DisplayUtil.dip2px(TemplateMakeupCameraActivityBest.this, captureBtTranY), bottombarAnimationDuration);
            viewYAnimate(img_camera_sticker, 1, 0.9f, 0, org.obvivex.lib.util.DisplayUtil.dip2px(TemplateMakeupCameraActivityBest.this, captureBtTranY), bottombarAnimationDuration);
            ShutterAnimate(1, 0.6f, 0, org.obvivex.lib.util.DisplayUtil.dip2px(TemplateMakeupCameraActivityBest.this, captureBtTranY));
            mCapture.setmNormalColor(0x33ffffff);
            mCapture.setmSecondColor(0xffffffff);
            show_toolbar = true;
        }
        img_makeup.setColorFilter(Color.rgb(153, 153, 153));
        img_filter.setColorFilter(Color.rgb(255, 255, 255));
        img_camera_sticker.setColorFilter(Color.rgb(153, 153, 153));
    }

    void recycleBitmap(Bitmap bitmap) {
        // Null and already-recycled bitmaps are ignored.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public void saveBitmapToLocal(Bitmap bitmap) {
        Log.i("lucasize", "saveBitmapToLocal bitmap w:" + bitmap.getWidth() + "  h:" + bitmap.getHeight());
        try {
            // The crop applies only when the device supports 4:3 alone and screenRatioType is 0.
            // Otherwise the bitmap is stored as captured.
            if (CameraConfig.isOnlySupport4_3() && screenRatioType == 0) {
                bitmap = get16_9From4_3(bitmap);
            }
            // previewBitmap is assigned before the JPG write, so it still holds the picture if the
            // write throws.
            BitmapHolder.previewBitmap = bitmap;
            BitmapIoCache.putJPG(getOriCacheName(), bitmap);
            // The success and failure paths post different message codes (25186 and 24929) to
            // mHandler. Only IOException is caught, and a null bitmap throws at the log line
            // above.
            mHandler.sendEmptyMessage(25186);
        } catch (IOException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(24929);
        }
    }

    // Crops the horizontally centred three quarters of the picture.
    private Bitmap get16_9From4_3(Bitmap bitmap) {
        // Worked example: a 1440-pixel-wide source gives x offset 1440 * 0.25 / 2 = 180 and width
        // 1440 * 9 / 12 = 1080, with the full height kept. The source bitmap is recycled, so
        // callers must drop their reference to it and use only the returned one.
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
     * Animates translationY from startY to endY in pixels. The end listener disposes the filter or
     * makeup bar once a slide-out completes.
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
                // Disposal happens only when sliding out, from 0 to a positive offset. The
                // slide-in calls go from the bar height to 0 and keep the bar. The check compares
                // floats for exact equality, so a slide-out must start at exactly 0.
                if (mBeautyFilterBar != null && endY > 0 && startY == 0) {
                    mBeautyFilterBar.dispose();
                    mBeautyFilterBar = null;
                    // This is the only place show_toolbar goes back to false, so the entry
                    // animations in the bar click handlers replay only after a slide-out has
                    // finished.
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
     * The move and both scales run together over bottombarAnimationDuration with a linear
     * interpolator.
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

    /**
     * Same as ShutterAnimate, but for any view and with an explicit duration.
     */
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
     * Hides and disposes the bars at once, with no animation. The end listener in performAnimate
     * is not involved.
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
     * Loads the saved capture settings from CameraConfig into the activity's fields.
     */
    private void takeState() {
        isMulti = CameraConfig.getIsMulti();
        ratio = CameraConfig.getRatio();
        mFilterIndex = CameraConfig.getFilterIndex();
        countdown = CameraConfig.getCountDown();
    }

}
