package meltavik.best.libfacestickercamera.activity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import meltavik.best.libfacestickercamera.Border.FSBorderInfo;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.anim.AnimationEffect;
import meltavik.best.libfacestickercamera.presenter.CameraStickerPresenter;
import meltavik.best.libfacestickercamera.render.cam.CaptureFrameCallback;
import meltavik.best.libfacestickercamera.render.cam.DrawerManager;
import meltavik.best.libfacestickercamera.render.cam.RenderStateChangedListener;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialGroupRes;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import meltavik.best.libfacestickercamera.tools.CameraConfig;
import meltavik.best.libfacestickercamera.tools.FileSizeUtil;
import meltavik.best.libfacestickercamera.tools.MyCountDownTimer;
import meltavik.best.libfacestickercamera.util.BitmapDbUtil;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;
import meltavik.best.libfacestickercamera.view.RectOnCamera;
import meltavik.best.libfacestickercamera.view.circleProgress.CircularProgressView;
import meltavik.best.libfacestickercamera.view.countdowntimer.ShowMessage;
import meltavik.best.libfacestickercamera.view.countdowntimer.TakePictureLightView;
import meltavik.best.libfacestickercamera.widget.stickerbar.StickerBottomView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import org.obvivex.lib.activity.FragmentActivityTemplate;
import org.obvivex.lib.util.PackageNameUtil;

public class TemplateMakeupCameraActivityBest extends FragmentActivityTemplate implements SurfaceHolder.Callback
        , CaptureFrameCallback, RenderStateChangedListener, CameraBeautyViewNew, RectOnCamera.IAutoFocus {

    protected int countdown = 0;

    private String curFlashlightMode;

    private boolean isFlashLight = false;

    private boolean isMulti = false;
    private int mFilterIndex = 0;

    private ImageView mCameraBorderView;

    private ImageView camera_border_top_anim;

    protected FSBorderInfo mBorderInfo;

    private int mScreenWidth;
    private int mScreenHeight;

    private FSFrameBorderManager.FrameShape mCurFrameShape = FSFrameBorderManager.FrameShape.RECTANGLE;

    private FSBorderInfo.BorderType mCurBorderType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;

    private FSFrameBorderManager frameBorderManager;

    private TakePictureLightView mLightView;

    private StickerBottomView sticker_bar;


    private CircularProgressView mCapture;


    private ShowMessage mShowMessage;

    private List<WBStickerMaterialGroupRes> wbGroupRess;

    private File currentVideoFile;

    private String currentVideoPath;

    private MyCountDownTimer countDownTimer;

    /**
     * Counts down "countdown" seconds in 1 s ticks, then takes the picture. isCountDown is set
     * only after start(), and onFinish clears it.
     */
    protected void setCountDownTimer() {
        countDownTimer = new MyCountDownTimer(countdown * 1000, 1000) {
            @Override
            public void onTick(long l) {
                mShowMessage.setTextSize(24.5f);
                // Adding 500 ms rounds the remaining time to the nearest second. For example, 2980
                // ms shows "3" and 1499 ms shows "1".
                mShowMessage.makeText(String.valueOf(((int) (l + 500)) / 1000));
                mShowMessage.show();
                setDisableView();
            }

            @Override
            public void onFinish() {
                // With flash on, torch mode is set first and the capture is left to
                // runnable_capture's delayed message. Without flash, the light view runs its own
                // countdown and the picture is taken at once.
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

    private float ratio = 16f / 9f;
    private boolean isCountDown = false;

    private boolean mIsRecording = false;

    private boolean mOnPreviewing = false;


    private CameraStickerPresenter cameraStickerPresenter;

    private int screenRatioType = 0;

    /**
     * Posts to the UI thread, since it touches views and starts an activity.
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
                    // Opens the preview and finishes this screen. videoradio is 2 when only 4:3 is
                    // supported, otherwise the current screenRatioType.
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
     * Looks the path up in the images media store by its DATA column. A matching row is deleted
     * through the resolver and counts as success only when exactly one row goes. With no row, the
     * file itself is deleted. A missing file returns false.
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
     * Runs on a worker thread, so the 500 ms pause does not block the UI. It then posts message
     * 26728 to mHandler. If interrupted, the message is never sent.
     */
    Runnable runnable_capture = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(500);
                mHandler.sendEmptyMessage(26728);
            } catch (
                    InterruptedException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Falls back to the app's own external files dir when "/Codec/" cannot be created. Both paths
     * end with a separator.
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
     * Returns null when DCIM/Camera cannot be created or the type is not 1 or 2. Names have
     * one-second resolution, so two calls within the same second give the same file.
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
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = null;
        // type 1 is an image, type 2 a video
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        } else if (type == 2) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }
        return mediaFile;
    }


    /**
     * Same folder and naming rules as getOutputMediaFile, but returns the path string. Type 1 is
     * an image and type 2 a video.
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
        if (type == 1) {
            filePath = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
        } else if (type == 2) {
            filePath = mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4";
        } else {
            return null;
        }
        return filePath;
    }

    /**
     * The listener is set before start() and initJsonData(), so events raised during loading reach
     * this activity.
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
                // Forwarded on the presenter's calling thread. Only the error marking on the
                // sticker bar is moved to the main looper.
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
     * Resets the filter to 0 and picks the aspect ratio from the shape: square 1, rectangle 4:3,
     * fullscreen 16:9. Fullscreen reuses the rectangle border type. The surface is refitted before
     * the new values are written to CameraConfig.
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
     * Rebuilds the manager for mCurFrameShape, so call it after the shape changes.
     */
    private void updateFrameBorderManager() {
        if (frameBorderManager != null) {
            frameBorderManager = null;
        }
        frameBorderManager = new FSFrameBorderManager(mCurFrameShape);
    }

    /**
     * Only the animated top overlay is cleared; the base border image stays.
     */
    private void clearFrameViewBackground(int indexType) {
        ImageView imageView = (ImageView) findViewById(R.id.camera_border_top_anim);
        if (imageView != null)
            imageView.setImageBitmap(null);
    }

    /**
     * Loads a base and a top frame from assets. For a square shape with indexType 3 and index 2,
     * these are "sticker_frame/frame_ani/s/frame_03.png" and ".../frame_03_2.png". Any other shape
     * uses folder "r".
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
        // Nothing changes if the top frame is missing or recycled, even when the base frame
        // loaded.
        if (bitmap_top != null && !bitmap_top.isRecycled()) {
            Log.i("lucapic", "imageView != null && bitmap_top != null && !bitmap_top.isRecycled()");
            if (camera_border_top_anim != null)
                camera_border_top_anim.setImageBitmap(null);
            camera_border_top_anim.setImageBitmap(bitmap_top);
            // The base border is replaced only for index 0 or 1. Higher indexes change only the
            // top overlay.
            if (index <= 1)
                mCameraBorderView.setImageBitmap(bitmap);
            AnimationEffect.AddAlphaAni(camera_border_top_anim);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder.getSurface().isValid()) {
            Log.e("lucaw", "CameraActivity surfaceCreated(SurfaceHolder holder)  thread:" + Thread.currentThread().getName() + " id:" + Thread.currentThread().getId());
            // Any open camera is released before the renderer sets up the new surface.
            DrawerManager.getInstance().releaseCamera();
            DrawerManager.getInstance().surfaceCreated(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Log.e("lucaw", "surfaceChanged width:" + width + "  height:" + height);
        // Size changes on an invalid surface are ignored.
        if (holder.getSurface().isValid()) {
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
     * May be called off the main thread, so the toast and finish() are posted to the main looper.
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


}
