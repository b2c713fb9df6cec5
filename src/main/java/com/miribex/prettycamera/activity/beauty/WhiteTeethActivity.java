/*
 * Lets the user whiten teeth on a face photo with a GPU fragment shader, and undo or redo each
 * strength they apply. On start it copies the shared mask bitmap and reads face landmarks, then on
 * an IO thread builds an AcneBinaryFilter whose tooth and colour-pick positions come from those
 * landmarks; until that finishes, clicks, back and the seek bar are blocked. Tapping the
 * auto-whiten row enters a manual mode, in which touching the image shows a cropped preview and
 * lifting the finger applies the seek-bar strength, renders the source image again and records
 * that strength for undo. The OK button renders the final image into MaskBitmaps.outlineBitmap and
 * returns RESULT_OK.
 */
package com.miribex.prettycamera.activity.beauty;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import photo.beautycamera.selfie.prettycamera.R;

import com.miribex.libbeautycommon.data.MaskBitmaps;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.filter.AcneBinaryFilter;
import com.miribex.prettycamera.observer.SimpleObserver;
import com.miribex.prettycamera.utils.StringU;
import com.miribex.prettycamera.utils.BitmapCropUtil;
import com.miribex.prettycamera.utils.DialogUtil;
import com.miribex.prettycamera.utils.FaceDataHolder;
import com.miribex.prettycamera.utils.Logger;
import com.miribex.prettycamera.utils.ToastUtils;
import com.miribex.prettycamera.utils.TouchUtils;
import com.miribex.prettycamera.view.LoadingView;
import com.miribex.prettycamera.view.NormalView;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.AsyncGPUFilter;
import org.obvivex.lib.filter.gpu.AsyncGpuFliterUtil;
import org.obvivex.lib.util.ScreenInfoUtil;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import pl.droidsonroids.gif.GifImageView;

public class WhiteTeethActivity extends AppCompatActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    public static final String TAG = "WhiteTeethActivity";


    private NormalView mainView;
    /**
     * Shows the unfiltered source on top of the main view while the compare button is held.
     */
    private ImageView srcImage;
    private GifImageView loadingGif;
    /**
     * Created once in initFilterParams and then reused; each render reads its current mix
     * coefficient, so that coefficient must be set before every render.
     */
    private AcneBinaryFilter whitenFilter;
    private RelativeLayout manualPanel;
    private TextView progressText;
    private ImageView leftButton;
    private ImageView rightButton;
    private LinearLayout revokeLayout;
    private SeekBar manualSeekBar;
    private AlertDialog alertDialog;
    private FrameLayout previewLayout;
    private ImageView previewImage;
    private ImageView previewPoint;
    private Dialog loadingDialog;

    /**
     * Mutable ARGB_8888 copy of MaskBitmaps.maskBitmap; every render is given this same bitmap as
     * input, not the previous result.
     */
    private Bitmap sourceBitmap;
    /**
     * Four floats per landmark record, read as index * 4 + offset; the code scales offsets 0 and 1
     * by the bitmap width and height to get pixels.
     */
    private float[] landmarks;
    private List<Float> undoList; // 每步的mixCoef
    private List<Float> redoList; // 撤销的步骤
    /**
     * True while browsing; false in manual mode, where a touch-up applies a step and cancel or OK
     * only leave the mode.
     */
    private boolean isIdle = true; // 是否是空闲时间
    /**
     * Set after both success and failure of the first render, so the screen does not stay locked
     * either way.
     */
    private boolean filterReady = false; // filter是否加载好了

    /**
     * The dialog is built lazily and cannot be dismissed by the user; hideLoading drops it, so
     * each showLoading after a hide builds a new one.
     */
    private void showLoading(){
        if (loadingDialog == null){
            loadingDialog = new Dialog(this,meltavik.best.libfacestickercamera.R.style.CustomDialog);
            loadingDialog.setContentView(new LoadingView(this));
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }
    private void hideLoading(){
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_white_teeth);
        // The views must exist first, because initBitmapAndFilter writes into mainView, srcImage
        // and manualSeekBar.
        initViews();
        initBitmapAndFilter();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initBitmapAndFilter(){
        // Landmarks must already be in FaceDataHolder; records up to 51 are read here and in
        // initFilterParams.
        landmarks = FaceDataHolder.getInstance().landmarks;
        undoList = new ArrayList<>();
        redoList = new ArrayList<>();
        // Copying leaves the shared mask bitmap untouched, and the recycle on cancel frees only
        // this copy.
        sourceBitmap = MaskBitmaps.maskBitmap.copy(Bitmap.Config.ARGB_8888,true);
        // leftLip and rightEye are the first pairs of records 49 and 51, scaled to pixels; if they
        // are under 10 pixels apart, only a hint is logged and setup carries on.
        PointF leftLip = new PointF(landmarks[49 * 4 + 0] * sourceBitmap.getWidth(), landmarks[
                49 * 4 + 1] * sourceBitmap.getHeight());
        PointF rightEye = new PointF(landmarks[51 * 4 + 0] * sourceBitmap.getWidth(), landmarks
                [51 * 4 + 1] * sourceBitmap.getHeight());

        if (MathUtil.distance(leftLip, rightEye) < 10) {
            Logger.info(TAG,"选择漏出牙齿的美照能更炫酷哦！");
        }

        mainView.setImageBitmap(sourceBitmap);
        srcImage.setImageBitmap(sourceBitmap);

        // Filter setup and the first render run on an IO thread, and the result comes back on the
        // main thread, where the views may be touched.
        Single.create(new SingleOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(SingleEmitter<Bitmap> emitter) {
                initFilterParams();
                Bitmap bitmap = AsyncGpuFliterUtil.filter(sourceBitmap, whitenFilter, false);
                emitter.onSuccess(bitmap);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap value) {
                        // Reuses the current display matrix, so the filtered image is drawn with
                        // the view's present transform.
                        mainView.setImageBitmap(value, mainView.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
                        hideLoading();
                        filterReady = true;
                        manualSeekBar.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG,"failed: " + e.getMessage());
                        hideLoading();
                        ToastUtils.showToastResource(R.string.failed_filter);
                        // The failure path still marks the filter ready and enables the seek bar,
                        // so the user can leave the screen.
                        filterReady = true;
                        manualSeekBar.setEnabled(true);
                    }
                });

    }

    private void initViews() {
        mainView = findViewById(R.id.ivt_main);
        mainView.setOnTouchedListener(new NormalView.NormalTouchListener() {
            @Override
            public void onUp(MotionEvent event) {
                // The preview is hidden on every lift, in both modes.
                previewLayout.setVisibility(View.GONE);

                Logger.info(TAG,"onActionUp");
                // In browse mode a lift does nothing more; only manual mode turns it into an
                // undoable step.
                if (!isIdle){
                    showLoading();
                    // The stroke's coefficient follows the seek bar level. It is pushed to the undo
                    // list so undo and redo can restore it later.
                    float mixCoef = (float) manualSeekBar.getProgress() / 200.0f;
                    whitenFilter.setMixCoef(mixCoef);
                    undoList.add(mixCoef);
                    // A new step discards everything undone before it; the icons then show undo as
                    // available and redo as unavailable.
                    redoList.clear();
                    leftButton.setImageResource(R.drawable.left_able);
                    rightButton.setImageResource(R.drawable.right_disable);
                    // Renders the source bitmap off the main thread, and the loading dialog stays
                    // up until the callback runs.
                    AsyncGPUFilter.executeAsyncFilter(sourceBitmap, whitenFilter, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(Bitmap bitmap) {
                            mainView.setImageBitmap(bitmap, mainView.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
                            hideLoading();
                        }
                    });
                }

            }

            @Override
            public void onDown(MotionEvent event) {
                Logger.info(TAG,"onActionDown");

                // 可用的bitmap区域
                RectF validRect = mainView.getBitmapRect();

                int radius = 212; // 预览区域
                // Shifts the touch into the displayed bitmap rectangle; for example, a touch at
                // (300, 500) over a rect starting at (20, 100) gives (280, 400).
                Point middlePoint = new Point((int) (event.getX() - validRect.left), (int)(event
                        .getY() - validRect.top));
                // The crop is taken from the unfiltered sourceBitmap, with the 212 radius and the
                // displayed width and height passed to the helper.
                Bitmap bitmap1 = BitmapCropUtil.cropBitmap(sourceBitmap, middlePoint, radius,
                        (int)validRect.width(),(int)validRect.height());

                previewLayout.setVisibility(View.VISIBLE);
                previewImage.setImageBitmap(bitmap1);
            }

            @Override
            public void onMove(MotionEvent event) {
                // Repeats the onDown preview for each move, so the cropped view follows the
                // finger.
                Logger.info(TAG,"onActionMove");
                // 可用的bitmap区域
                RectF validRect = mainView.getBitmapRect();

                int radius = 212; // 预览区域
                Point middlePoint = new Point((int) (event.getX() - validRect.left), (int)(event
                        .getY() - validRect.top));
                Bitmap bitmap1 = BitmapCropUtil.cropBitmap(sourceBitmap, middlePoint, radius,
                        (int)validRect.width(),(int)validRect.height());

                previewLayout.setVisibility(View.VISIBLE);
                previewImage.setImageBitmap(bitmap1);
            }

            @Override
            public void onPointerDown(MotionEvent event) {
                // A second finger hides the preview.
                previewLayout.setVisibility(View.GONE);
            }
        });
        srcImage = findViewById(R.id.iv_src);

        loadingGif = findViewById(R.id.gif_loading);
        // This dialog stays up until the first render in initBitmapAndFilter succeeds or fails.
        showLoading();

        final ImageView compareButton = findViewById(R.id.iv_compare);
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    // Copies the main view's current matrix, so the unfiltered image lines up with
                    // the zoomed and panned filtered one.
                    srcImage.setImageMatrix(mainView.getImageViewMatrix());
                    srcImage.setVisibility(View.VISIBLE);
                    compareButton.setPressed(true);
                    // Returning true for down keeps the up and cancel events coming to this
                    // listener.
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    srcImage.setVisibility(View.GONE);
                    compareButton.setPressed(false);
                    return true;
                }
                return false;

            }
        });

        progressText = findViewById(meltavik.best.libfacestickercamera.R.id.tv_progress);

        final LinearLayout autoWhiten = findViewById(R.id.ll_auto_whiten);
        autoWhiten.setOnClickListener(this);

        manualSeekBar = findViewById(R.id.whiten_manual_progress);
        manualSeekBar.setOnSeekBarChangeListener(this);

        manualSeekBar.setEnabled(false); // 在初始化好filter之前禁用滑动

        TouchUtils.enlargeSeekBarTouch((RelativeLayout) findViewById(R.id.rl_seekbar_parent), manualSeekBar);

        manualPanel = findViewById(R.id.rl_whiten_manual);

        RadioGroup radioGroup = findViewById(R.id.rg_level);
        radioGroup.setOnCheckedChangeListener(this);

        ImageView closeButton = findViewById(meltavik.best.libfacestickercamera.R.id.iv_bottom_cancel);
        closeButton.setOnClickListener(this);

        ImageView okButton = findViewById(meltavik.best.libfacestickercamera.R.id.iv_bottom_ok);
        okButton.setOnClickListener(this);

        LinearLayout helpButton = findViewById(R.id.ll_help);
        helpButton.setOnClickListener(this);

        revokeLayout = findViewById(R.id.ll_revoke);

        leftButton = findViewById(R.id.iv_left);
        leftButton.setOnClickListener(this);

        rightButton = findViewById(R.id.iv_right);
        rightButton.setOnClickListener(this);

        previewLayout = findViewById(R.id.fl_preview_left);
        previewImage = findViewById(R.id.iv_preview);
        previewPoint = findViewById(R.id.iv_preview_point);

    }

    /**
     * Runs on the IO thread; the null check makes later calls no-ops, so landmark changes after
     * the first call are not picked up.
     */
    private void initFilterParams() {
        if (whitenFilter == null) {

            String source = StringU.whitetoothfragmentshader();
            whitenFilter = new AcneBinaryFilter(source);
            // The center is the midpoint of the first pairs of records 49 and 51.
            float centerX = (landmarks[49 * 4 + 0] + landmarks[51 * 4 + 0]) / 2.0f;
            float centerY = (landmarks[49 * 4 + 1] + landmarks[51 * 4 + 1]) / 2.0f;
            // With scale 1, each (v - c) * scale + c reduces to v, so toothPos holds the raw
            // coordinates; another scale would move the points toward or away from the center, for
            // example v 0.6, c 0.5 and scale 1.2 give 0.62.
            float scale = 1;

            // Sixteen values: both coordinate pairs of records 48, 49, 50 and 51, in that order.
            float[] toothPos = new float[]{
                    (landmarks[48 * 4 + 0] - centerX) * scale + centerX,
                    (landmarks[48 * 4 + 1] - centerY) * scale + centerY,
                    (landmarks[48 * 4 + 2] - centerX) * scale + centerX,
                    (landmarks[48 * 4 + 3] - centerY) * scale + centerY,
                    (landmarks[49 * 4 + 0] - centerX) * scale + centerX,
                    (landmarks[49 * 4 + 1] - centerY) * scale + centerY,
                    (landmarks[49 * 4 + 2] - centerX) * scale + centerX,
                    (landmarks[49 * 4 + 3] - centerY) * scale + centerY,
                    (landmarks[50 * 4 + 0] - centerX) * scale + centerX,
                    (landmarks[50 * 4 + 1] - centerY) * scale + centerY,
                    (landmarks[50 * 4 + 2] - centerX) * scale + centerX,
                    (landmarks[50 * 4 + 3] - centerY) * scale + centerY,
                    (landmarks[51 * 4 + 0] - centerX) * scale + centerX,
                    (landmarks[51 * 4 + 1] - centerY) * scale + centerY,
                    (landmarks[51 * 4 + 2] - centerX) * scale + centerX,
                    (landmarks[51 * 4 + 3] - centerY) * scale + centerY};
            whitenFilter.setToothPos(toothPos);

            // Three points, each a midpoint: record 43's second pair with 49's first, 51's second
            // with 47's first, and 50's second with 46's first.
            float[] pickPos = new float[]{
                    (landmarks[43 * 4 + 2] + landmarks[49 * 4 + 0]) / 2.0f,
                    (landmarks[43 * 4 + 3] + landmarks[49 * 4 + 1]) / 2.0f,
                    (landmarks[51 * 4 + 2] + landmarks[47 * 4 + 0]) / 2.0f,
                    (landmarks[51 * 4 + 3] + landmarks[47 * 4 + 1]) / 2.0f,
                    (landmarks[50 * 4 + 2] + landmarks[46 * 4 + 0]) / 2.0f,
                    (landmarks[50 * 4 + 3] + landmarks[46 * 4 + 1]) / 2.0f,
            };
            whitenFilter.setPickColorsPos(pickPos);

            // Distance between the second pairs of records 24 and 21 (indices 98/99 and 86/87),
            // times 3.8 / 480; for example, a distance of 0.2 gives 0.2 * 3.8 / 480 ≈ 0.00158.
            float pointSize = (float) Math.sqrt((landmarks[98] - landmarks[86]) * (landmarks[98]
                    - landmarks[86]) + (landmarks[99] - landmarks[87]) * (landmarks[99] -
                    landmarks[87]))
                    * 3.8f / 480.0f;
            // dx is scaled by height over width, so one step covers the same pixel length on both
            // axes; for a bitmap 1000 wide and 2000 high, dx is twice dy.
            float dx = pointSize * sourceBitmap.getHeight() / sourceBitmap.getWidth();
            float dy = pointSize;
            whitenFilter.setTexelSize(dx, dy);

        }

    }

    @Override
    public void onClick(View v) {
        // Every button is ignored until the first render has finished, because they all rely on
        // whitenFilter being built.
        if (!filterReady) return;
        switch (v.getId()) {
            case meltavik.best.libfacestickercamera.R.id.iv_bottom_cancel:
                // In manual mode, cancel only leaves the mode, unlocking touch and hiding the
                // panel, undo row and preview; applied steps and the shown image stay.
                if (!isIdle){
                    isIdle = true;
                    mainView.setLockTouch(!isIdle);
                    manualPanel.setVisibility(View.GONE);
                    revokeLayout.setVisibility(View.GONE);
                    if (previewLayout.getVisibility() == View.VISIBLE)
                        previewLayout.setVisibility(View.GONE);
                    break;
                }
                // Outside manual mode, cancel frees the copied bitmap and finishes with
                // RESULT_CANCELED, leaving MaskBitmaps.outlineBitmap unchanged.
                sourceBitmap.recycle();
                sourceBitmap = null;
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            case meltavik.best.libfacestickercamera.R.id.iv_bottom_ok:
                // As with cancel, OK in manual mode only leaves the mode.
                if (!isIdle){
                    isIdle = true;
                    mainView.setLockTouch(!isIdle);
                    manualPanel.setVisibility(View.GONE);
                    revokeLayout.setVisibility(View.GONE);
                    if (previewLayout.getVisibility() == View.VISIBLE)
                        previewLayout.setVisibility(View.GONE);
                    break;
                }

                // Renders with the last coefficient the filter holds, whether from a step, an
                // undo, a redo or a seek-bar move, and finishes only once the callback delivers
                // the bitmap.
                AsyncGPUFilter.executeAsyncFilter(this.sourceBitmap, whitenFilter, new
                        OnPostFilteredListener() {

                            @Override
                            public void postFiltered(Bitmap bitmap) {
                                MaskBitmaps.outlineBitmap = bitmap;
                                setResult(RESULT_OK);
                                finish();
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim
                                        .fade_out);
                            }
                        });

                break;


            case R.id.iv_left:
                if (undoList.size() > 0) {
                    // Moves the newest coefficient to the redo list and re-renders synchronously
                    // with the coefficient that is now on top, or the seek bar level if none is
                    // left.
                    redoList.add(undoList.remove(undoList.size() - 1));
                    if (undoList.size() == 0) {
                        leftButton.setImageResource(R.drawable.left_disable);
                    }
                    rightButton.setImageResource(R.drawable.right_able);
                    // Example: undo list [0.1, 0.25] becomes [0.1] with 0.25 on the redo list, and
                    // renders at 0.1; a second undo empties it and falls back to the seek bar, so
                    // progress 60 gives 0.3.
                    float mixCoef = undoList.size() > 0 ? undoList.get(undoList.size() - 1)
                            : (float) manualSeekBar.getProgress() / 200.0f;
                    whitenFilter.setMixCoef(mixCoef);
                    // This render runs on the main thread and returns the bitmap directly, unlike
                    // the callback-based renders elsewhere.
                    Bitmap bitmap = AsyncGpuFliterUtil.filter(sourceBitmap, whitenFilter, false);
                    mainView.setImageBitmap(bitmap, mainView.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
                }
                break;

            case R.id.iv_right:
                if (redoList.size() > 0) {
                    // Takes the newest redo entry, so entries return in the reverse of the order
                    // they were undone; for example, redo [0.25, 0.1] gives back 0.1 first and
                    // renders with it.
                    undoList.add(redoList.remove(redoList.size() - 1));
                    if (redoList.size() == 0) {
                        rightButton.setImageResource(R.drawable.right_disable);
                    }
                    leftButton.setImageResource(R.drawable.left_able);
                    float mixCoef = undoList.get(undoList.size() - 1);
                    whitenFilter.setMixCoef(mixCoef);
                    Bitmap bitmap = AsyncGpuFliterUtil.filter(sourceBitmap, whitenFilter, false);
                    mainView.setImageBitmap(bitmap, mainView.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
                }
                break;
            case R.id.ll_auto_whiten:
                // Enters manual mode: shows the seek-bar panel and undo row, and marks the screen
                // busy so that a touch-up starts applying steps.
                manualPanel.setVisibility(View.VISIBLE);
                revokeLayout.setVisibility(View.VISIBLE);
                isIdle = false;
                mainView.setLockTouch(!isIdle); // 点亮的时候上锁 不取消不熄灭
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Back is blocked until the first render ends; after that it finishes without setting a
        // result, so the caller gets the default RESULT_CANCELED, even from manual mode.
        if (!filterReady) return;
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        DialogUtil.dismissDialog(alertDialog);
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: progress 50 gives 0.25, shown with two decimals in the device locale; only the
        // filter's coefficient changes here, the image is re-rendered on release, and nothing is
        // added to the undo list.
        float mixCoef = (float) seekBar.getProgress() / 200.0f;
        whitenFilter.setMixCoef(mixCoef);

        progressText.setVisibility(View.VISIBLE);
        findViewById(R.id.iv_middle_point).setVisibility(View.VISIBLE);

        progressText.setAlpha(1.0f);
        progressText.setText(String.format(java.util.Locale.getDefault(), "%.2f", mixCoef));

        // The middle marker is hidden for progress 48 to 52, the band around 50, and shown
        // elsewhere, overriding the VISIBLE set just above.
        if (progress > 47 && progress < 53) {
            findViewById(R.id.iv_middle_point).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.iv_middle_point).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Release renders once with the final coefficient, rather than on every progress change,
        // and fades the value label out over two seconds.
        showLoading();
        AsyncGPUFilter.executeAsyncFilter(sourceBitmap, whitenFilter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                mainView.setImageBitmap(bitmap, mainView.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
                hideLoading();
            }
        });
        ObjectAnimator alphai = ObjectAnimator.ofFloat(progressText, "alpha", 1.0f, 0.0f);
        alphai.setDuration(2000);
        alphai.start();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Levels 1 to 5 map to brush widths of 12, 15, 18, 21 and 24 dp, and the preview dot is
        // given the same size.
        switch (checkedId) {
            case R.id.rb_level_1:
                mainView.setPointWidth(ScreenInfoUtil.dip2px(getApplicationContext(), 12));
                setPreviewPointSize(12, 12);
                break;
            case R.id.rb_level_2:
                mainView.setPointWidth(ScreenInfoUtil.dip2px(getApplicationContext(), 15));
                setPreviewPointSize(15, 15);
                break;
            case R.id.rb_level_3:
                mainView.setPointWidth(ScreenInfoUtil.dip2px(getApplicationContext(), 18));
                setPreviewPointSize(18, 18);
                break;
            case R.id.rb_level_4:
                mainView.setPointWidth(ScreenInfoUtil.dip2px(getApplicationContext(), 21));
                setPreviewPointSize(21, 21);
                break;
            case R.id.rb_level_5:
                mainView.setPointWidth(ScreenInfoUtil.dip2px(getApplicationContext(), 24));
                setPreviewPointSize(24, 24);
                break;
        }
    }

    /**
     * Converts both sizes from dp to pixels before applying them to the preview dot's frame layout
     * parameters.
     */
    private void setPreviewPointSize(int size_x, int size_y){
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) previewPoint.getLayoutParams();
        layoutParams.width = ScreenInfoUtil.dip2px(getApplicationContext(),size_x);
        layoutParams.height = ScreenInfoUtil.dip2px(getApplicationContext(),size_y);
        previewPoint.setLayoutParams(layoutParams);
    }

}
