package meltavik.best.libfacestickercamera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import meltavik.best.libfacestickercamera.Border.FSBorderInfo;
import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.filter.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.render.CameraUtils;
import meltavik.best.libfacestickercamera.render.cam.CaptureFrameCallback;
import meltavik.best.libfacestickercamera.render.cam.DrawerManager;
import meltavik.best.libfacestickercamera.render.cam.RenderManager;
import meltavik.best.libfacestickercamera.render.cam.RenderStateChangedListener;
import meltavik.best.libfacestickercamera.tools.CameraConfig;
import meltavik.best.libfacestickercamera.util.BitmapIoCache;
import meltavik.best.libfacestickercamera.util.UriUtils;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;
import meltavik.best.libfacestickercamera.view.CameraGridView;
import meltavik.best.libfacestickercamera.view.RectOnCamera;
import meltavik.best.libfacestickercamera.view.circleProgress.CircleTimer;
import meltavik.best.libfacestickercamera.view.circleProgress.CircularProgressView;
import meltavik.best.libfacestickercamera.view.countdowntimer.ShowMessage;
import meltavik.best.libfacestickercamera.view.countdowntimer.TakePictureLightView;
import com.miribex.libbeautycommon.filter.VignetteFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import org.obvivex.lib.activity.FragmentActivityTemplate;
import org.obvivex.lib.filter.gpu.GPUFilterType;

/**
 * Camera screen that renders the live makeup preview, handles the top-bar tools (flash, countdown,
 * grid, tap shutter, vignette) and routes save and recording events through a handler.
 */
public class TemplateMakeupCameraActivityBest extends FragmentActivityTemplate implements
        SurfaceHolder.Callback, CaptureFrameCallback, RenderStateChangedListener, CameraBeautyViewNew,
        RectOnCamera.IAutoFocus {

    private Bitmap countdown_close;
    private Bitmap countdown_five;
    private Bitmap countdown_seven;
    private Bitmap countdown_three;
    private String curFlashlightMode;
    private Bitmap fill_light;
    private Bitmap fill_light_close;
    private CameraGridView grid_line_layout;
    private ImageView gridline_img;
    private Bitmap gridline_off;
    private Bitmap gridline_on;
    private ImageView img_camera_tools_countdown;
    private ImageView img_camera_tools_flashlight;
    private boolean isVignette;
    private Bitmap lightflash_off;
    private Bitmap lightflash_on;
    private Bitmap lightflash_torch;
    private View ly_camera_topbar_switch;
    protected FSBorderInfo mBorderInfo;
    private SurfaceView mCameraSurfaceView;
    private CircularProgressView mCapture;
    private CircleTimer mCircleTimer;
    private Bitmap mFilteredBmp;
    private TextView mFpsView;
    private TakePictureLightView mLightView;
    private ShowMessage mShowMessage;
    private Bitmap tap_off;
    private Bitmap tap_on;
    private ImageView tap_view;
    private String time_format;
    private String time_state;
    private Uri uriIMAGE_CAPTURE;
    private ImageView vignette;
    private Bitmap vignette_off;
    private Bitmap vignette_on;
    /**
     * Compared exactly against 0, 2.0 and 4.0 when the next photo is ready.
     */
    protected float mTimerFlag = 0;
    protected List<GPUFilterType> bmpFilterType = new ArrayList<>();
    protected List<Boolean> beautyList = new ArrayList<>();
    protected boolean show_toolbar = false;
    protected int countdown = 0;
    /**
     * Default picture ratio is 16:9, that is 16 / 9 ≈ 1.7777778.
     */
    private float ratio = 1.7777778f;
    private boolean isNextFlashLightOff = false;
    private boolean isNextFlashLightTorch = false;
    private boolean isNextFlashLight = true;
    private boolean isFlashLight = false;
    private boolean shutterTapEnable = false;
    private boolean tapToFocus = true;
    private boolean isCollageTakePhoto = false;
    /**
     * Number of photos taken so far. Values above 1 make the preview use a square ratio.
     */
    private int currentPhotoNum = 0;
    private boolean isFillLight = false;
    /**
     * When true, the saved picture is returned to the caller as a result instead of opening the
     * preview screen.
     */
    private boolean isIMAGE_CAPTURE = false;
    private boolean mOnPreviewing = false;
    private int screenRatioType = 0;
    private WeakReferenceHander mHandler = new WeakReferenceHander(TemplateMakeupCameraActivityBest.this);

    /**
     * Holds the activity only through a WeakReference so queued messages do not keep a closed
     * activity alive. Messages that arrive after the activity is collected are dropped without
     * reaching super.handleMessage.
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

                    case 25186: // picture saved
                        Log.i("lucapause", "MSG_SAVESUCCESS");
                        Log.i("LibStickerCamera", "total:" + Runtime.getRuntime().totalMemory() + " NativeAlloc:" + Debug.getNativeHeapAllocatedSize() / 1024);
                        // The filter and beauty selections belong to the picture just saved. They
                        // are cleared before leaving this screen.
                        swipeRefreshView.bmpFilterType.clear();
                        swipeRefreshView.beautyList.clear();
                        if (!swipeRefreshView.isIMAGE_CAPTURE) {
                            swipeRefreshView.dismissProcessDialog();
                            Intent i = new Intent(swipeRefreshView, swipeRefreshView.getPreviewActivity());
                            i.putExtra("time_state", swipeRefreshView.time_state);
                            i.putExtra("time_format", swipeRefreshView.time_format);
                            i.putExtra("ShareActivity", swipeRefreshView.getCameraShareActivity().getName());
                            // When only 4:3 is supported, the preview always receives type 2,
                            // whatever screenRatioType holds.
                            i.putExtra("videoradio", CameraConfig.isOnlySupport4_3() ? 2 : swipeRefreshView.screenRatioType);
                            // With more than one photo taken, the preview receives a square ratio
                            // of 1.0 instead of the screen ratio.
                            if (swipeRefreshView.currentPhotoNum > 1) {
                                i.putExtra("pic_ratio", 1.0f);
                            } else {
                                i.putExtra("pic_ratio", swipeRefreshView.ratio);
                            }
                            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            swipeRefreshView.startActivity(i);
                        } else {

                            Bitmap mBmp = BitmapIoCache.getBitmap(swipeRefreshView.getOriCacheName());
                            if (swipeRefreshView.uriIMAGE_CAPTURE != null) {
                                String path = null;
                                try {
                                    path = UriUtils.getPhotoPathFromContentUri(swipeRefreshView.getApplicationContext(), swipeRefreshView.uriIMAGE_CAPTURE);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                // The caller's uri could not be resolved to a file path, so the
                                // picture goes to a temporary file. If saveBitmap returns null,
                                // the result is still RESULT_OK but carries null data.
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
                                    // Any existing file at the resolved path is deleted and
                                    // rewritten as a JPEG at quality 90. Write errors are only
                                    // printed, and the caller still gets RESULT_OK with its own
                                    // uri.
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
                                Uri fUri = Uri.fromFile(f);
                                Intent intent = new Intent();
                                intent.setData(fUri);
                                swipeRefreshView.setResult(Activity.RESULT_OK, intent);
                                swipeRefreshView.dismissProcessDialog();
                                swipeRefreshView.finish();
                            }
                        }
                        // This finish runs after every branch above, so the camera screen always
                        // closes once a saved picture has been handed off, even after starting the
                        // preview screen.
                        swipeRefreshView.finish();
                        break;
                    case 24929: // saving failed
                        swipeRefreshView.dismissProcessDialog();
                        // The filtered bitmap is recycled and the views re-enabled so another
                        // capture can be attempted.
                        swipeRefreshView.recycleBitmap(swipeRefreshView.mFilteredBmp);
                        Toast.makeText(swipeRefreshView.getApplication(), "Saved Failure", Toast.LENGTH_LONG).show();
                        swipeRefreshView.setEnableView();
                        break;
                    case 14720: // no fitting preview size
                        Toast.makeText(swipeRefreshView, R.string.no_fitsize_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 22616: // ready for the next photo
                        swipeRefreshView.checkNeedChangeSize();
                        // Passes the next photo number, for example 2 after the first photo of a
                        // collage, so the frame shows the slot to fill next.
                        swipeRefreshView.setFrameViewBackground(swipeRefreshView.mBorderInfo.getIndexType(),
                                swipeRefreshView.currentPhotoNum + 1);
                        // A timer flag of 0 re-enables the switch and shutter buttons. A flag of 2
                        // or 4 restarts the circle timer with that value instead. Any other value
                        // does neither.
                        if (swipeRefreshView.mTimerFlag == 0) {
                            swipeRefreshView.ly_camera_topbar_switch.setEnabled(true);
                            swipeRefreshView.mCapture.setEnabled(true);
                        } else if (swipeRefreshView.mTimerFlag == 2.0f) {
                            swipeRefreshView.mCircleTimer.startCartoom(2.0f);
                        } else if (swipeRefreshView.mTimerFlag == 4.0f) {
                            swipeRefreshView.mCircleTimer.startCartoom(4.0f);
                        }
                        break;
                    case 20817: // camera paused
                        Log.i("lucapause", "MSG_PAUSECAMERA");
                        break;
                    case 25957: // video recording started
                        swipeRefreshView.mCapture.setVideo(true);
                        if (swipeRefreshView.show_toolbar)
                            swipeRefreshView.resetBottombar(true);
                        else
                            swipeRefreshView.ShutterAnimate(1, 1.4f, 0, 0);

                        swipeRefreshView.setDisableViewWhenVideo();
                        break;
                    case 26214: // video recording stopped
                        swipeRefreshView.mCapture.setVideo(false);
                        swipeRefreshView.ShutterAnimate(1.4f, 1, 0, 0);
                        swipeRefreshView.setEnableViewWhenVideo();
                        break;
                    case 26471: // hide the prompt message
                        swipeRefreshView.findViewById(R.id.prompt_msg_id).setVisibility(View.GONE);
                        break;
                    case 256: // fps update
                        // msg.obj must be a Float here, or the cast throws.
                        float fps = (Float) msg.obj;
                        swipeRefreshView.mFpsView.setText("fps = " + fps);
                        break;
                    case 4112: // hand the fps handler to the drawer until it is set
                        if (!DrawerManager.getInstance().hasSetFpsHandle()) {
                            DrawerManager.getInstance().setFpsHandler((Handler) msg.obj);
                            // Re-posts itself every 1000 ms with the same handler object until
                            // DrawerManager reports one is set. After that, any pending repeat is
                            // removed.
                            sendMessageDelayed(swipeRefreshView.mHandler.obtainMessage(4112, msg.obj), 1000);
                        } else {
                            removeMessages(4112);
                        }

                        break;
                    case 26728: // take a picture with the flash light view
                        // The flash view is shown and its countdown started before the capture is
                        // requested.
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

    private class CameraFlashlightModeChange implements android.view.View.OnClickListener {

        public void onClick(View v) {
            sendUmengToolsEvents("flash_light");
            // Camera id 1 is the front camera. It has no flash, so a fill light is toggled by
            // changing the screen brightness.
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
                // Without flash support, the tap changes no state and shows no message.
                if (!CameraUtils.getSupportFlashLight()) {
                    return;
                }
                mShowMessage.setTextSize(50f);
                // The back flash cycles off, on, torch, off. Exactly one of the three isNext flags
                // is true at a time, and it names the state the next tap moves to. They start with
                // isNextFlashLight set, so the first tap selects "on".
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

        public void onClick(View v) {
            // Switching is ignored until a preview is running.
            if (!mOnPreviewing) {
                return;
            }
            Log.i("luca", "CameraSwitchClick");
            if (mCameraSurfaceView != null) {
                DrawerManager.getInstance().switchCamera();
                // The fill-light state outlives the camera switch, so the brightness is applied
                // again for the new camera.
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
                // Runs after the front/back flag is flipped, so the flash icon and state follow
                // the camera now in use.
                initFlashLightState();

            }

        }
    }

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
            // In collage mode only the setting is stored. The live filter group is left untouched.
            if (!isCollageTakePhoto) {
                if (isVignette) {
                    VignetteFilter vignetteFilter = new VignetteFilter();
                    // The filter group is refreshed after each add or remove so the preview picks
                    // up the change.
                    CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.getInstance().addFilterByOrder(vignetteFilter);
                    RenderManager.getInstance().refreshFilterGroup();
                } else {
                    CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.getInstance().removeFilterByType(VignetteFilter.class);
                    RenderManager.getInstance().refreshFilterGroup();
                }
            }
        }
    }

    private class CameraGridLinewClick implements android.view.View.OnClickListener {
        public void onClick(View v) {
            sendUmengToolsEvents("gridline");
            // Grid state is read from and written to CameraConfig, not to a field, so it persists
            // beyond this screen.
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

    private class CameraSettingClick implements android.view.View.OnClickListener {

        public void onClick(View v) {
            Intent intent = new Intent(TemplateMakeupCameraActivityBest.this, getCameraSettingActivity());
            startActivity(intent);
        }
    }

    private class CountdownClick implements android.view.View.OnClickListener {

        public void onClick(View v) {
            sendUmengToolsEvents("countdown_timer");
            mShowMessage.setTextSize(24f);
            // The countdown cycles 0, 3, 5, 7, 0 seconds. Any other value is left unchanged but is
            // still stored and shown.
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
                // Turning the countdown off reuses the flash-off string as its message.
                countdown = 0;
                img_camera_tools_countdown.setImageBitmap(countdown_close);
                mShowMessage.makeText(
                        getString(R.string.flash_light_off), 500, 1000);
            }
            CameraConfig.setCountDown(countdown);
            mShowMessage.show();
        }
    }

    class CameraBackClick implements android.view.View.OnClickListener {

        public void onClick(View v) {
            onBackClicked();
        }
    }


    private class CameraTAPClick implements android.view.View.OnClickListener {

        public void onClick(View v) {
            sendUmengToolsEvents("tap_mode");
            // tapToFocus and shutterTapEnable are always opposite. Tap shutter on means tapping
            // the preview no longer focuses.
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

    private class MakeupBarClick implements android.view.View.OnClickListener {
        public void onClick(View v) {
            onMakeupBarClick();
        }
    }

    private class FilterBarClick implements android.view.View.OnClickListener {
        public void onClick(View v) {
            onFilterBarClick();
        }
    }
}
