/*
 * Shows a photo from a Uri as a looping sticker-effect preview and records it to an MP4 file.
 * onCreate loads the bitmap into the shared BitmapHolder, sizes the preview, starts a
 * StickerController that loads sticker groups into a StickerBarView, and runs face detection. The
 * save button appears only after a filter is added and faces were found. Each rendered preview
 * frame advances the sticker animation. Saving resets the sticker index, encodes frames as the
 * encoder calls back, stops after one full animation cycle and opens ShareActivity with the file
 * path. Shared static state (bitmaps, faces, makeup data) is cleared by releaseResources when the
 * user leaves.
 */
package com.miribex.prettycamera.sticker;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialGroupRes;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.data.ScaleConfig;
import com.miribex.libbeautycommon.face.FaceDetector;
import com.miribex.libbeautycommon.face.FaceInfo;
import com.miribex.libbeautycommon.face.FaceManager;
import com.miribex.libbeautycommon.filter.FilterChain;
import com.miribex.libbeautycommon.sticker.StickerItem;
import com.miribex.libbeautycommon.view.BlushView;
import com.miribex.libmakeup.brow.MakeupFilterGroup;
import com.miribex.libmakeup.data.BrowOriData;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.prettycamera.activity.ShareActivity;
import com.miribex.prettycamera.ad.StickerViewDownloadAdNative;
import com.miribex.prettycamera.sticker.video_effect.recorder.FrameRecorder;
import com.miribex.prettycamera.sticker.video_effect.render.MovieRenderThread;
import com.miribex.prettycamera.sticker.video_effect.render.VideoEncoder;
import com.miribex.prettycamera.sticker.video_effect.ui.EffectVideoView;
import com.miribex.prettycamera.utils.DialogUtil;
import com.miribex.prettycamera.utils.ToastUtils;
import com.miribex.prettycamera.view.LoadingView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.obvivex.lib.bitmap.BitmapLoader;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.util.ScreenInfoUtil;

import photo.beautycamera.selfie.prettycamera.R;

public class StickerActivity extends AppCompatActivity implements BlushView, MovieRenderThread.FrameListener{

    /**
     * Static handle to the live screen; set in onCreate and cleared in onDestroy only while it
     * still points to this object, or by releaseResources.
     */
    public static StickerActivity instance = null;

    private CloseDialogReceiver closeDialogReceiver;
    private EffectVideoView videoPreview;
    private AlertDialog exitDialog;
    private Dialog loadingDialog;
    private View saveButton;

    private StickerBarView stickerBar;
    private StickerController stickerManager;

    private StickerViewDownloadAdNative downloadAd;

    /**
     * Counts how often the sticker animation reaches its last frame during a save; recording stops
     * on the first such pass.
     */
    private int progressCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //隐藏通知栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sticker);
        Intent intent = getIntent();
        // The image arrives as a Uri extra under "Image_uri"; without it the screen closes at
        // once.
        Uri imageUri = intent.getParcelableExtra("Image_uri");

        if (imageUri == null) {
            ToastUtils.showToast("sorry, can't find your image!");
            finish();
            return;
        }
        // Loads with 1080 as the size argument first and retries with 720 if that throws; if both
        // fail, the shared bitmap is recycled and nulled so the check below finishes the activity.
        try {
            BitmapHolder.originalBitmap = BitmapLoader.loadFromUri(this, imageUri, 1080);
        } catch (Exception e) {
            try {
                BitmapHolder.originalBitmap = BitmapLoader.loadFromUri(this, imageUri, 720);
            } catch (Exception e1) {
                if (BitmapHolder.originalBitmap != null && !BitmapHolder.originalBitmap.isRecycled()) {
                    BitmapHolder.originalBitmap.recycle();
                }
                BitmapHolder.originalBitmap = null;
            }
        }
        if (BitmapHolder.originalBitmap == null || BitmapHolder.originalBitmap.isRecycled()) {
            ToastUtils.showToast("sorry, can't find your image!");
            finish();
            return;
        }
        // These shared sizes are later used as the recording size in saveVideo.
        BitmapHolder.width = BitmapHolder.originalBitmap.getWidth();
        BitmapHolder.height =  BitmapHolder.originalBitmap.getHeight();
        // Scale factors are stored height first, then width.
        ScaleConfig.scaleFactors = new float[] {BitmapHolder.height,  BitmapHolder.width};

        // Setup runs only after the bitmap is known to be valid, since the preview, the layout
        // math and face detection all read BitmapHolder.originalBitmap.
        setupPreview();
        initStickerManager();
        registerCloseReceiver();
        detectFaces();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to the confirm dialog instead of closing directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog(){

        // A path passed under the "flie" extra is deleted each time the exit dialog opens, before
        // the user confirms or cancels.
        String flie = getIntent().getStringExtra("flie");
        if (flie != null){
            deleteRecursively(new File(flie));
        }

        exitDialog = DialogUtil.showExitConfirmDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm clears the shared bitmap, face and makeup state before finishing, so a
                // later screen starts without leftovers.
                releaseResources();
                exitDialog.dismiss();
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        }, true);
    }

    private void setupPreview(){
        videoPreview = (EffectVideoView) findViewById(R.id.video_preview);
        videoPreview.setImage(BitmapHolder.originalBitmap);
        videoPreview.setFilter(new GPUImageFilter());
        videoPreview.setOnVideoPreviewListener(this);

        float windowW = ScreenInfoUtil.screenWidth(StickerActivity.this);
        // The available height is the screen height minus 180 dp.
        float windowH = ScreenInfoUtil.screenHeight(StickerActivity.this) - ScreenInfoUtil.dip2px(StickerActivity.this, 180);
        float originalW = BitmapHolder.originalBitmap.getWidth();
        float originalH = BitmapHolder.originalBitmap.getHeight();
        // Fits the image inside the area: the larger of the two ratios becomes the scale, so the
        // image keeps its aspect and touches at least one edge, and the leftover space is split
        // evenly into margins. Example: a 1080x1440 image in a 1080x1380 area gives ratios 1.0 and
        // about 1.0435, so the view is about 1035x1380 with left margin 23 and top margin 0.
        float ws = originalW / windowW;
        float hs = originalH / windowH;
        float scale = ws > hs ? ws : hs;
        ws = originalW / scale;
        hs = originalH / scale;
        int m = Math.round((windowW - ws) * 0.5f);
        int n = Math.round((windowH - hs) * 0.5f);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) videoPreview.getLayoutParams();
        lp.leftMargin = m;
        lp.topMargin = n;
        lp.width = (int) ws;
        lp.height = (int) hs;
        findViewById(meltavik.best.libfacestickercamera.R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

        saveButton = findViewById(meltavik.best.libfacestickercamera.R.id.btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveVideo();
            }
        });
    }

    private void showStickerBar(List<WBStickerMaterialGroupRes> groups){
        // Called once the controller reports server groups; the bar passes item choices straight
        // to the controller.
        stickerBar = new StickerBarView(this,groups);
        stickerBar.setSelectListener(stickerManager);
        ViewGroup container = (ViewGroup) findViewById(R.id.sticker_bar_container);
        container.addView(stickerBar);
    }

    private void initStickerManager(){
        // This activity is passed both as context and as the second argument; it implements
        // BlushView and MovieRenderThread.FrameListener, whose methods further down are its side
        // of that link.
        stickerManager = new StickerController(this, this);
        stickerManager.setCallback(new StickerController.StickerCallback() {
            @Override
            public void onGroupsReady() {

            }

            @Override
            public void onServerGroupsLoaded(List<WBStickerMaterialGroupRes> groups) {
                showStickerBar(groups);
            }

            @Override
            public void onStickersLoaded() {
                // The bar exists only after onServerGroupsLoaded, so these refresh calls are
                // skipped if stickers or downloads report earlier.
                if (stickerBar != null){
                    stickerBar.refreshAdapter();
                }
            }

            @Override
            public void onDownloadDone(final int position) {
                if (stickerBar != null){
                    stickerBar.refreshItem(position);
                }
            }

            @Override
            public void onDownloadStart(WBStickerMaterialRes sticker, int position) {
                onStickerDownloadStart(sticker, position);
            }

            @Override
            public void onDownloadProgress(WBStickerMaterialRes sticker, final int position, final int progress, final boolean failed) {
                // Ad progress is updated directly on the calling thread, while the bar error state
                // is posted to the main looper because it touches a view.
                onStickerDownloadProgress(sticker, position, progress, failed);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stickerBar != null){
                            if (failed){
                                stickerBar.setItemDownloadError(position);
                            }
                        }
                    }
                });
            }

        });
        stickerManager.start();
        stickerManager.loadStickers(this);
    }


    private void detectFaces(){
        FaceDetector faceDetector = new FaceDetector();
        faceDetector.detectFacesAsync(getApplicationContext(),BitmapHolder.originalBitmap, new FaceDetector.DetectCallback() {
            @Override
            public void onResult(FaceInfo[] faces) {
                // Loading is hidden whatever the result; found faces go into the FaceManager
                // singleton and its listeners are told, otherwise the no-face dialog asks the user
                // to leave or stay.
                hideLoading();
                if ( faces != null && faces.length > 0)
                {
                    FaceManager faceManager = FaceManager.getInstance();
                    faceManager.setFaces(faces);
                    faceManager.notifyListeners(faceManager);
                }else {
                    showNoFaceDialog();
                }
            }
        });

        // showLoading is posted to this thread's queue so it runs after onCreate returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                showLoading();
            }
        });
    }

    protected void onStickerDownloadStart(WBStickerMaterialRes sticker, int position){
        // The ad view is driven only when downloadAd is set; the start resets its progress to 0.
        if (downloadAd != null){
            downloadAd.setProgressReal(0);
            downloadAd.startDownload(new StickerViewDownloadAdNative.DownloadListener() {
                @Override
                public void onProgress(int progress) {

                }
            });
        }
    }

    protected void onStickerDownloadProgress(WBStickerMaterialRes sticker, int position, int progress, boolean error){
        if (downloadAd != null){
            // A failed download reports failure to the ad, otherwise the real percentage is shown.
            if (error){
                downloadAd.onDownloadFailed();
            }else{
                downloadAd.setProgressReal(progress);
            }
        }
    }

    @Override
    public void onFrameRendered() {
        // Each rendered preview frame advances the sticker animation by one frame, keeping it in
        // step with rendering.
        if (stickerManager != null){
            stickerManager.nextFrame();
        }
    }

    private void showNoFaceDialog(){
        // Skipped while finishing so no dialog is attached to a closing window.
        if (!isFinishing()) {
            final Dialog dialog = new Dialog(StickerActivity.this, R.style.CustomHintDialog);
            dialog.setContentView(R.layout.dialog_no_face);
            dialog.setCancelable(false);
            dialog.show();
            dialog.findViewById(R.id.btn_no_face_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    releaseResources();
                    dialog.dismiss();
                    StickerActivity.this.finish();
                }
            });
            dialog.findViewById(meltavik.best.libfacestickercamera.R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Cancel keeps the user on screen only if the shared bitmap is still usable;
                    // otherwise the activity closes.
                    if (BitmapHolder.originalBitmap == null || BitmapHolder.originalBitmap.isRecycled()){
                        StickerActivity.this.finish();
                    }
                }
            });
        }
    }

    @Override
    public void renderFilter(GPUImageFilter filter) {
        // Only acts when the filter actually changes; an empty FilterChain is replaced by a plain
        // GPUImageFilter so the preview still draws the bare image.
        if (videoPreview.getFilter() != filter) {
            if(filter instanceof FilterChain && ((FilterChain) filter).isEmpty()) {
                filter = new GPUImageFilter();
            }
            videoPreview.setFilter(filter);
        }
    }

    @Override
    public void onFilterRemoved(GPUImageFilter filter, View itemView) {
        // Saving needs an active filter; onFilterAdded shows the button again only when at least
        // one face was detected.
        saveButton.setVisibility(View.GONE);
    }

    @Override
    public void onFilterAdded(GPUImageFilter filter, View itemView) {
        if (FaceManager.getInstance().hasFaces()){
            saveButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This and the other empty BlushView methods below have no role on this screen.
     */
    @Override
    public void showBitmap(Bitmap bitmap) {

    }

    @Override
    public void setRenderBitmap(Bitmap bitmap) {

    }

    @Override
    public void showLoading() {
        // The dialog is built on first use and reused until hideLoading drops it.
        if (loadingDialog == null){
            loadingDialog = new Dialog(this,meltavik.best.libfacestickercamera.R.style.CustomDialog );
            LoadingView loadingView = new LoadingView(this);
            loadingDialog.setContentView(loadingView );
            loadingDialog.setCancelable(false);
        }

        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // Nothing is dismissed once the activity is finishing or destroyed; clearing the field
        // makes the next showLoading build a new dialog.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing() && !isDestroyed()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void setEffectActive(boolean enabled) {

    }

    @Override
    public void addSticker(StickerItem item, boolean enabled) {

    }

    // The sticker screen has no trim panel and no touchable stickers.
    @Override
    public void setStickerEnabled(boolean enabled) {
    }

    @Override
    public void startSmear(GPUImageFilter filter, View view) {
    }

    @Override
    public void stopSmear(GPUImageFilter filter, View view) {
    }

    @Override
    public void onTrimApplied(GPUImageFilter filter, View view) {
    }

    @Override
    public void onTrimDiscarded(GPUImageFilter filter, View view) {
    }

    @Override
    public void setTrimButtonVisible(boolean visible) {
    }

    private void saveVideo(){
        final View loadingContainer = findViewById(R.id.loading_container);
        // A loading overlay covers the screen for the whole save and is hidden on error or after
        // the share screen opens.
        loadingContainer.setVisibility(View.VISIBLE);
        videoPreview.prepareForSave();
        progressCount = 0;
        // Restarts the sticker animation so the video begins at its first frame.
        stickerManager.resetIndex();
        // Output goes to external storage under a folder named after the app, with a 14-digit
        // yyyyMMddHHmmss file name.
        final String path = Environment.getExternalStorageDirectory().getPath()+"/"+ getString(meltavik.best.libfacestickercamera.R.string.app_name)+"/"+formatTimestamp()+".mp4";
        // The recorder renders the original bitmap through every makeup filter at the image's own
        // size.
        final FrameRecorder recorder = FrameRecorder.create(this, BitmapHolder.originalBitmap,
                MakeupFilterGroup.SingletonHolder.getInstance().allFilters(),
                path,
                BitmapHolder.width, BitmapHolder.height);
        stickerManager.setProgressListener(new StickerController.ProgressListener() {
            @Override
            public void onProgress(int frame,int totalFrames) {
                // 贴纸动画播放完第一轮后结束录制
                if ((frame == (totalFrames -1))){
                    progressCount++;
                    if (progressCount == 1) {
                        recorder.stop();
                        recorder.release();
                    }
                }
            }
        });
        recorder.setListener(new VideoEncoder.EncodeListener() {
            @Override
            public void onEncodeFinished(final boolean finished, final Throwable err) {
                // Three outcomes: an error releases the recorder and restores the preview, an
                // unfinished encode advances one sticker frame, and completion opens the share
                // screen.
                if (err != null) {
                    // 出错了
                    recorder.release();

                    StickerActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingContainer.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Save video error!", Toast.LENGTH_SHORT).show();
                            if (videoPreview != null) {
                                videoPreview.resumePreview();
                            }
                        }
                    });
                }
                else if (!finished) {
                    // 继续绘制下一帧
                    stickerManager.nextFrame();
                }
                else {
                    // 结束
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(StickerActivity.this, ShareActivity.class);
                            intent.putExtra("key_share_video", true);
                            intent.putExtra("keyShareVideoPath", path);
                            startActivity(intent);
                            loadingContainer.setVisibility(View.GONE);
                        }
                    }, 300L);
                }
            }
        });
        // Recording starts 500 ms after the save is set up, on this thread's queue.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recorder.start();
            }
        }, 500L);
    }

    /**
     * Uses local time at one-second resolution, so two saves in the same second get the same name.
     */
    public static String formatTimestamp(){
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateFormat.format(date);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Preview rendering pauses while the screen is hidden and resumes when it returns.
        if(videoPreview != null) {
            videoPreview.pausePreview();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(videoPreview != null) {
            videoPreview.resumePreview();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterCloseReceiver();
        // Cleanup runs only if this is still the registered instance; after releaseResources has
        // cleared instance, the release calls are not repeated here.
        if (instance == this) {
            if (videoPreview != null) {
                videoPreview.releasePreview();
            }
            if (stickerManager != null) {
                stickerManager.destroy();
            }
            instance = null;
        }
    }

    public void releaseResources() {
        // Resets the shared static singletons and bitmaps this screen filled, then releases the
        // preview and controller.
        MakeupFilterGroup.SingletonHolder.reset();

        BeautyData.resetInstance();
        BitmapHolder.recycleAll();

        MakeupStatus.resetMakeUpStatus();
        MakeupStatus.resetMakeUpStatus();
        BrowOriData.clearDataAll();

        FaceManager.resetInstance();
        if(videoPreview != null) {
            videoPreview.releasePreview();
        }
        if(stickerManager != null) {
            stickerManager.destroy();
        }
        instance = null;
    }

    public void deleteRecursively(File file) {
        // Files are removed directly, directories after their contents, depth first; a missing
        // path does nothing.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            }else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
            }
            file.delete();
        }
    }

    private void registerCloseReceiver(){
        closeDialogReceiver = new CloseDialogReceiver();
        // Listens for the system broadcast that closes system dialogs; it is unregistered in
        // onDestroy.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeDialogReceiver, intentFilter);
    }

    private void unregisterCloseReceiver(){
        // The guard covers an early finish in onCreate, where the receiver was never registered.
        if (closeDialogReceiver != null){
            unregisterReceiver(closeDialogReceiver);
        }
    }

    private class CloseDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (downloadAd != null && action != null) {
                String SYSTEM_REASON = "reason";
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra(SYSTEM_REASON);
                }
            }
        }
    }
}
