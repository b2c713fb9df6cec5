package meltavik.best.libfacestickercamera.activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import meltavik.best.libfacestickercamera.Border.BmpComposeUtil;
import meltavik.best.libfacestickercamera.Border.FSBorderInfo;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.filter.CameraGPUImageEyeFilter;
import meltavik.best.libfacestickercamera.filter.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.filter.CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator;
import meltavik.best.libfacestickercamera.filter.GPUImageStickerStarFilter;
import meltavik.best.libfacestickercamera.presenter.CameraSmoothFilterPresenter;
import meltavik.best.libfacestickercamera.presenter.CameraTrimFaceFilterPresenter;
import meltavik.best.libfacestickercamera.render.cam.CaptureFrameCallback;
import meltavik.best.libfacestickercamera.render.cam.DrawerManager;
import meltavik.best.libfacestickercamera.render.cam.ParamsManager;
import meltavik.best.libfacestickercamera.render.cam.RecordManager;
import meltavik.best.libfacestickercamera.render.cam.RenderStateChangedListener;
import meltavik.best.libfacestickercamera.render.util.BitmapUtils;
import meltavik.best.libfacestickercamera.tools.CameraConfig;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;
import meltavik.best.libfacestickercamera.view.FilterNextHintView;
import meltavik.best.libfacestickercamera.view.RectOnCamera;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterColorManagerNew;
import com.miribex.libbeautycommon.face.FaceInfo;
import com.miribex.libbeautycommon.face.FaceManager;
import com.miribex.libbeautycommon.filter.GPUDrawFilter;
import com.miribex.libbeautycommon.filter.VignetteFilter;
import com.miribex.libbeautycommon.filter.BrightnessFilter;
import com.miribex.libbeautycommon.facebeauty.FeatureFlags;
import com.miribex.libbeautycommon.facebeauty.TextResourceReader2;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.instafilter.BitmapFilterUtil;
import org.obvivex.lib.activity.FragmentActivityTemplate;
import org.obvivex.lib.filter.gpu.vignette.GPUImageVignetteFilter;
import org.obvivex.lib.preference.PreferencesUtil;

public class TemplateMakeupCameraActivityBest extends FragmentActivityTemplate implements SurfaceHolder.Callback,
        CaptureFrameCallback,RenderStateChangedListener,CameraBeautyViewNew,RectOnCamera.IAutoFocus {


    // when set, the next progress value is skipped once instead of shown
    public static volatile boolean isInitProgressNotShow = false;

    private CameraSmoothFilterPresenter cameraSmoothFilterPresenter;
    private CameraTrimFaceFilterPresenter cameraTrimFaceFilterPresenter;
    private String curFlashlightMode;


    private ViewGroup mFilterNextHintContainer;

    protected FSBorderInfo mBorderInfo;
    private FaceManager sgFace;
    private SurfaceView mCameraSurfaceView;
    private float ratio = 16F / 9F;
    private boolean isFlashLight = false;
    private int mSurfaceWidth, mSurfaceHeight;
    private FSFrameBorderManager.FrameShape mCurFrameShape = FSFrameBorderManager.FrameShape.RECTANGLE;
    private FSBorderInfo.BorderType mCurBorderType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;
    /**
     * Frame buffers stay referenced here until the border is composed.
     */
    private List<ByteBuffer> preview_bitmap_list = new ArrayList<>();
    private Bitmap mFilteredBmp;
    private int currentPhotoNum;
    /**
     * video
     */
    private File currentVideoFile;
    private String currentVideoPath;
    private boolean mOnRecording;
    private int mScreenWidth;
    /**
     * default 16:9
     */
    private int screenRatioType = 0;
    private int currentFilterPos = 0;
    private String frontmirror_state;
    private boolean isVignette;
    private BrightnessFilter gpuImageBrightnessFilterNew;

    /**
     * Multi-cell borders collect one frame per cell and compose them once the last cell is filled.
     * The single-rectangle border instead stops the preview and saves the one frame at once.
     */
    @Override
    public void onFrameCallback(ByteBuffer preview_bitmap, final int width, final int height) {
        Log.i("devsize", "onCapturePreviewListener preview_bitmap: w:"+width);

        // The flash is switched off after each captured frame, so it does not stay lit between
        // multi-cell shots.
        if (isFlashLight) {
            curFlashlightMode = "off";
            DrawerManager.getInstance().setFlashLightMode(curFlashlightMode);
        }
        if (mCurBorderType != FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE) {
            preview_bitmap_list.add(preview_bitmap);
            currentPhotoNum++;
            // Composing starts only on the frame whose count equals the border size. For a 4-cell
            // border, frames 1 to 3 are only stored and the 4th starts the compose thread.
            if (currentPhotoNum == mBorderInfo.getBorderSize()) {

                showProcessDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < mBorderInfo.getBorderSize(); i++) {
                            // Cells are passed 1-based (i + 1), while the stored frames are read
                            // 0-based.
                            BmpComposeUtil.composeBmp(mCurFrameShape, mBorderInfo,
                                    mSurfaceWidth, mSurfaceHeight, mScreenWidth,
                                    preview_bitmap_list.get(i),
                                    i + 1, width, height,
                                    ratio);
                        }
                        Bitmap bmp = BmpComposeUtil.getResultComposeBmp();
                        // When the front mirror state is "close", the composed image is flipped.
                        // The source is recycled only when the flip returned a different bitmap
                        // that is still alive, so the bitmap being kept is never freed.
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
                        if (isVignette) {
                            Bitmap bitmap = BitmapFilterUtil.applyFilter(mFilteredBmp, new GPUImageVignetteFilter());
                            // The pre-filter bitmap is recycled only when the filter returned a
                            // new object, so the result assigned next is never a recycled bitmap.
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
                // This is sent right after the thread starts, without waiting for composing or
                // saving to finish.
                mHandler.sendEmptyMessage(20817);
            } else {
                // Sent for every frame that does not yet complete the border.
                mHandler.sendEmptyMessage(22616);
            }
        } else {
            DrawerManager.getInstance().stopPreview();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.i("devpause", "onCapturePreviewListener save 1");
                    // The buffer must hold at least width * height * 4 bytes for ARGB_8888. For
                    // 720x1280 that is 3,686,400 bytes, or copyPixelsFromBuffer throws.
                    Bitmap preview_bitmap_result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    preview_bitmap_result.copyPixelsFromBuffer(preview_bitmap);
                    // Rotate first, then flip. The saved orientation depends on this order.
                    preview_bitmap_result = BitmapUtils.rotateBitmap(preview_bitmap_result, 180, true);
                    preview_bitmap_result = BitmapUtils.flipBitmap(preview_bitmap_result, true);
                    Log.i("devbb", "preview_bitmap_result  w:" + preview_bitmap_result.getWidth() + "  h:" + preview_bitmap_result.getHeight());
                    if (frontmirror_state != null && "close".equals(frontmirror_state)) {
                        Bitmap bmp = flipBitmap(preview_bitmap_result, false);
                        // In the mirror-closed path, saving happens only inside this check, that
                        // is, only when the flip produced a new bitmap that is still alive.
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

    protected void onBackClicked() {
        finish();
    }

    private void showFilterHint() {
        FilterNextHintView hintView = new FilterNextHintView(this);
        mFilterNextHintContainer.addView(hintView);
    }

    /**
     * Returns true only while the preference is absent. It then stores a value, so every later
     * call returns false.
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
        GPUImageStickerStarFilter mGPUImageStarFilter;

        String fragmentShader = TextResourceReader2.readRawResource(
                getApplicationContext(), R.raw.hightlightstar_fragment_shader);

        mGPUImageStarFilter = new GPUImageStickerStarFilter(this, fragmentShader);
        Bitmap mBitmap2 = org.obvivex.lib.bitmap.AssetBitmapUtil.loadFromAssets(getResources(), ("star/starNormal.png"));
        Bitmap mBitmap3 = org.obvivex.lib.bitmap.AssetBitmapUtil.loadFromAssets(getResources(), ("star/starYellow.png"));
        Bitmap mBitmap4 = org.obvivex.lib.bitmap.AssetBitmapUtil.loadFromAssets(getResources(), ("star/starRed.png"));
        Bitmap mBitmap5 = org.obvivex.lib.bitmap.AssetBitmapUtil.loadFromAssets(getResources(), ("star/starGreen.png"));
        Bitmap mBitmap6 = org.obvivex.lib.bitmap.AssetBitmapUtil.loadFromAssets(getResources(), ("star/starBlue.png"));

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
        gpuImageBrightnessFilterNew = new BrightnessFilter();
        MakeUpFilterGroupSingletonCreator.getInstance().addFilterByOrder(gpuImageBrightnessFilterNew);
        // The brightness filter joins the group at a neutral 0 until the user changes it.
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
        FilterColorManagerNew mColorManager = new FilterColorManagerNew(this);
        // The stored colour filter position must be a valid index into resList.
        FilterColorManagerNew.CameraFilterType filtertype = mColorManager.resList.get(CameraMakeupStatus.ColorFilterStatus.sCurColorFilterPos).getCameraFilterType();
        GPUDrawFilter filter = FilterColorManagerNew.CameraFilterFactory.createFilter(getApplicationContext(), filtertype);
        // Progress runs 0 to 100 and is mapped to a mix of 0.0 to 1.0. For example, 75 gives 0.75.
        filter.setMix(((float) CameraMakeupStatus.ColorFilterStatus.sCurColorFilterProgress) / 100.0F);
        MakeUpFilterGroupSingletonCreator.getInstance().addFilterByOrder(filter);
        this.currentFilterPos = CameraMakeupStatus.ColorFilterStatus.sCurColorFilterPos;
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
        // The vignette is added to the preview group only when the config enables it.
        if (CameraConfig.getIsVignette()) {
            VignetteFilter VignetteFilter = new VignetteFilter();
            MakeUpFilterGroupSingletonCreator.getInstance().addFilterByOrder(VignetteFilter);
        }
    }

    /**
     * 加载眼部滤镜
     */
    private void loadPreEyeFilter() {
        CameraMakeUpFilterGroup mGroupFilter = MakeUpFilterGroupSingletonCreator.getInstance();
        // An eye filter already in the group is reused, so the group never gets two. The 0.4 light
        // ratio is applied only to a newly created one.
        CameraGPUImageEyeFilter mEyeFilter = (CameraGPUImageEyeFilter) mGroupFilter.getFilterByType(CameraGPUImageEyeFilter.class);
        if (mEyeFilter == null) {
            String fragmentShader = TextResourceReader2.readRawResource(this, R.raw.camera_eye_fragment_shader);
            mEyeFilter = new CameraGPUImageEyeFilter(this, fragmentShader);
            mEyeFilter.setEyeLightRatio(0.4f);
            mGroupFilter.addFilterByOrder(mEyeFilter);
        }
    }

    @Override
    public void showLoading() {
        // Presenters may call this from a worker thread. runOnUiThread keeps the view changes on
        // the main thread.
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

    @Override
    public void showProgress(int progress) {
        // The flag swallows exactly one progress value and then resets itself. It is volatile
        // because it is public static and may be set from other threads.
        if (!isInitProgressNotShow) {
            showCurHintMsg(String.valueOf(progress));
        } else {
            isInitProgressNotShow = false;
        }
    }
    private void destroy_2() {
        Log.e("devw","destroy");
        removeToolBar();
        recycleIconBitmap();
        setBrightnessForCamera(false);
        if (mCameraSurfaceView != null) {
            mCameraSurfaceView.setOnTouchListener(null);
        }
        // The group's filters are destroyed before the singleton is dropped. A later getInstance
        // then starts from an empty group.
        MakeUpFilterGroupSingletonCreator.getInstance().destroyMakeupFilterGroup();
        MakeUpFilterGroupSingletonCreator.destroyInstance();
        if (sgFace != null) {
            // Faces are cleared on the old manager before the shared instance is reset.
            sgFace.setFaces((FaceInfo[]) null);
        }
        FaceManager.resetInstance();
        CameraMakeupStatus.resetMakeUpStatus();
    }

    @Override
    protected void onDestroy() {
        Log.e("devw","CameraActivity onDestroy");
        // This static field would otherwise keep a reference to this activity after it is
        // destroyed.
        ParamsManager.context = null;
        super.onDestroy();
    }

    public void onStartRecord() {
        /**
         * create video path
         */
        RecordManager.getInstance().initThread();

        currentVideoFile = getOutputMediaFile(2);
        currentVideoPath = currentVideoFile.getPath();
        String path = currentVideoPath;
        RecordManager.getInstance().setOutputPath(path);
        RecordManager.getInstance().setEnableAudioRecording(true);
        RecordManager.getInstance().enableHighDefinition(false);
        // Recorder sizes follow the screen ratio type: 0 is 720x1280 (9:16), 1 is 540x720 (3:4),
        // and 2 is 540x540 (1:1). Any other value leaves the recorder uninitialised.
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

    private void previewRecordVideo() {
        // While recording is still running, completion is deferred through mNeedToWaitStop until
        // the stop finishes. Otherwise the record thread is torn down and completion runs
        // immediately.
        if (mOnRecording) {
            mNeedToWaitStop = true;
            DrawerManager.getInstance().stopRecording();
        } else {
            RecordManager.getInstance().destoryThread();
            mNeedToWaitStop = false;
            recordComplete();
        }
    }

    private boolean mNeedToWaitStop = false;

    private WeakReferenceHander mHandler = new WeakReferenceHander(this);

    private void registerHomeReceiver() {
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when the Home key is pressed, among other
        // cases.
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomePressReceiver, homeFilter);
    }

    private void unRegisterHomeReceiver() {
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered.
        // Call this only after registerHomeReceiver.
        unregisterReceiver(mHomePressReceiver);
    }

}
