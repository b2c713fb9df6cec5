/*
 * Shows a face photo with an adjustable nose shadow effect, lets the user set its strength, and
 * returns the filtered picture. The picture comes from the static MaskBitmaps.maskBitmap, and the
 * landmarks from FaceDataHolder, which runs face detection first if it has none. onCreate builds
 * the views and shows a loading dialog, then initData makes a working copy of the picture. A
 * background task builds the shadow filter and renders the first preview. Releasing the seek bar
 * sets a new strength and re-renders from the same unfiltered copy, and OK renders once more and
 * stores the result in MaskBitmaps.outlineBitmap.
 */
package com.miribex.prettycamera.activity.beauty;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import meltavik.best.libfacestickercamera.R;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.data.FacePoints;
import com.miribex.libbeautycommon.data.MaskBitmaps;
import com.miribex.libmakeup.brow.FaceRatioFilter;
import com.miribex.libmakeup.brow.MakeupEffects;
import com.miribex.prettycamera.observer.SimpleObserver;
import com.miribex.prettycamera.utils.FaceDataHolder;
import com.miribex.prettycamera.utils.Logger;
import com.miribex.prettycamera.utils.ToastUtils;
import com.miribex.prettycamera.utils.TouchUtils;
import com.miribex.prettycamera.view.LoadingView;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.AsyncGPUFilter;
import org.obvivex.lib.filter.gpu.AsyncGpuFliterUtil;

import pl.droidsonroids.gif.GifImageView;

/**
 * Screen for the nose adjustment. It shows a filtered preview, a hold-to-compare original view,
 * and a seek bar for strength. It returns RESULT_OK with the filtered bitmap in
 * MaskBitmaps.outlineBitmap, or RESULT_CANCELED.
 */
public class NoseLifeActivity extends AppCompatActivity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private ImageViewTouch zoomImageView;
    private ImageView originalImageView;
    private GifImageView loadingGif;
    private TextView progressText;
    /**
     * Mutable copy of MaskBitmaps.maskBitmap. Every filter pass starts from it, and filtered
     * results only go to the views or to the returned field, so strengths never stack.
     */
    private Bitmap sourceBitmap;
    /**
     * Landmarks read from FaceDataHolder, set once in initData before the background task reads
     * them.
     */
    private FacePoints facePoints;
    /**
     * Null until the background task in initData has built it. The seek bar handlers and the OK
     * button check for null, so input made before then does nothing.
     */
    private FaceRatioFilter noseFilter;
    /**
     * Created lazily by showLoading. dismissLoading sets it to null only when it actually
     * dismisses it.
     */
    private Dialog loadingDialog;

    /**
     * Closes the loading dialog only while the activity is not finishing. When finishing, the
     * dialog stays referenced so onDestroy can close it. Exceptions from dismiss are swallowed.
     */
    private void dismissLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing() && !this.isFinishing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Needs initView to have run, because it writes into the image views. Each failure path shows
     * a toast, calls finish and returns before the filter task starts, so the loading dialog
     * opened in initView stays up until onDestroy.
     */
    private void initData() {
        if (MaskBitmaps.maskBitmap == null || MaskBitmaps.maskBitmap.isRecycled()) {
            ToastUtils.showToast("Sorry, can not find your image, please restart the app.");
            finish();
            return;
        }
        //init positions data.
        FaceDataHolder faceHolder = FaceDataHolder.getInstance();
        // An empty landmark array counts as missing. The face is then found again on the picture.
        if (faceHolder.landmarks == null || faceHolder.landmarks.length == 0) {
            // The holder keeps the face it finds, so later reads get the same points.
            faceHolder.handleBitmap(this, MaskBitmaps.maskBitmap);
            // If no face is found either, the screen closes, and return skips the bitmap setup.
            if (faceHolder.landmarks == null || faceHolder.landmarks.length == 0) {
                ToastUtils.showToast("sorry, can't find your image!");
                finish();
                return;
            }
        }
        // Wraps the holder's landmark array for indexed point access in applyNoseShadow and for
        // the BeautyData hand-off.
        facePoints = new FacePoints();
        facePoints.setPoints(faceHolder.landmarks);

        // Tries a full-quality mutable copy first. If memory runs out, it tries ARGB_4444, which
        // needs half the bytes per pixel. If both copies fail, sourceBitmap is null and the check
        // below closes the screen.
        try {
            sourceBitmap = MaskBitmaps.maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
        } catch (Exception | OutOfMemoryError e) {
            try {
                sourceBitmap = MaskBitmaps.maskBitmap.copy(Bitmap.Config.ARGB_4444, true);
            } catch (Exception | OutOfMemoryError e1) {
                sourceBitmap = null;
            }
        }
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            ToastUtils.showToast("Sorry, can not find your image, please restart the app.");
            finish();
            return;
        }
        // Both views start with the unfiltered copy. The zoom view is replaced by the filtered
        // preview when the task succeeds, while the original view keeps the unfiltered picture for
        // the compare button.
        zoomImageView.setImageBitmap(sourceBitmap);
        zoomImageView.setScaleEnabled(true);
        originalImageView.setImageBitmap(sourceBitmap);
        // Builds the filter and renders the first preview on an io thread, then delivers the
        // bitmap on the main thread. Any exception thrown in subscribe, including one from
        // applyNoseShadow, reaches onError instead of crashing.
        Single.create(new SingleOnSubscribe<Bitmap>() {

            @Override
            public void subscribe(SingleEmitter<Bitmap> emitter) throws Exception {
                applyNoseShadow();
                // Filters sourceBitmap with the filter just assigned in applyNoseShadow. It runs
                // in the same subscribe call, so the filter always exists by this point.
                Bitmap bitmap = AsyncGpuFliterUtil.filter(sourceBitmap, noseFilter, false);
                emitter.onSuccess(bitmap);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Bitmap>() {
                    // Replaces the preview with the filtered bitmap and closes the loading dialog
                    // opened in initView.
                    @Override
                    public void onSuccess(Bitmap value) {
                        zoomImageView.setImageBitmap(value);
                        dismissLoading();
                    }

                    // Logs the message, closes the dialog and shows an error toast. noseFilter may
                    // still have been assigned if only the render failed.
                    @Override
                    public void onError(Throwable e) {
                        Logger.error("NoseLifeActivity", "failed: " + e.getMessage());
                        dismissLoading();
                        ToastUtils.showToastResource(R.string.error_image_process_failed);
                    }
                });
    }

    /**
     * Binds the views and listeners, then opens the loading dialog, which stays up until the first
     * filtered preview or an error arrives.
     */
    private void initView() {
        progressText = findViewById(R.id.tv_progress);
        zoomImageView = findViewById(R.id.mImageView);
        originalImageView = findViewById(R.id.iv_original);
        loadingGif = findViewById(R.id.gif_loading);

        showLoading();

        ImageView originImage = findViewById(R.id.iv_origin);
        // Pressing this button shows the unfiltered picture over the preview, and releasing it
        // hides the picture again.
        originImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Copies the zoom view's current matrix so the original lines up with the zoomed
                // and panned preview. Returning true on DOWN is what makes the later UP and CANCEL
                // events arrive here.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    originalImageView.setImageMatrix(zoomImageView.getImageViewMatrix());
                    originalImageView.setVisibility(View.VISIBLE);
                    originImage.setPressed(true);
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    originalImageView.setVisibility(View.GONE);
                    originImage.setPressed(false);
                    return true;
                }
                return false;
            }
        });

        SeekBar seekBar = findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        RelativeLayout container = findViewById(R.id.rl_seekbar_container);
        // Makes the touch area of the seek bar larger through its container layout.
        TouchUtils.enlargeSeekBarTouch(container, seekBar);

        findViewById(R.id.iv_bottom_cancel).setOnClickListener(this);
        findViewById(R.id.iv_bottom_ok).setOnClickListener(this);
    }

    /**
     * Reads sourceBitmap and facePoints, so it must run after initData has set both. It runs on
     * the io thread. Landmark coordinates are multiplied by the bitmap width and height, so
     * getPoint returns values scaled to the picture size.
     */
    private void applyNoseShadow() {
        float VIEW_WIDTH = sourceBitmap.getWidth();
        float VIEW_HEIGHT = sourceBitmap.getHeight();

        final PointF value1 = new PointF((facePoints.getPoint(66)[0] + facePoints.getPoint(67)[0]) / 2.0f * VIEW_WIDTH, (facePoints.getPoint(66)[1] + facePoints.getPoint(67)[1]) / 2.0f * VIEW_HEIGHT);
        final PointF value2 = new PointF(facePoints.getPoint(67)[0] * VIEW_WIDTH, facePoints.getPoint(67)[1] * VIEW_HEIGHT);
        final PointF value3 = new PointF((facePoints.getPoint(67)[0] + facePoints.getPoint(68)[0]) / 2.0f * VIEW_WIDTH, (facePoints.getPoint(67)[1] + facePoints.getPoint(68)[1]) / 2.0f * VIEW_HEIGHT);
        final PointF value4 = new PointF((facePoints.getPoint(80)[0] + facePoints.getPoint(46)[0]) / 2.0f * VIEW_WIDTH, (facePoints.getPoint(80)[1] + facePoints.getPoint(46)[1]) / 2.0f * VIEW_HEIGHT);
        List<PointF> pointss = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            float t = i * 0.2f;
            float x = (1 - t) * (1 - t) * value2.x + 2 * t * (1 - t) * value3.x + t * t * value4.x;
            float y = (1 - t) * (1 - t) * value2.y + 2 * t * (1 - t) * value3.y + t * t * value4.y;
            pointss.add(new PointF(x, y));
        }
        final PointF point1 = pointss.get(0);
        final PointF point2 = pointss.get(1);
        final PointF point3 = pointss.get(2);
        final PointF point4 = pointss.get(3);

        final PointF value5 = new PointF((facePoints.getPoint(80)[0] + facePoints.getPoint(45)[0]) / 2.0f * VIEW_WIDTH, (facePoints.getPoint(80)[1] + facePoints.getPoint(45)[1]) / 2.0f * VIEW_HEIGHT);
        final PointF value6 = new PointF((facePoints.getPoint(80)[0] + facePoints.getPoint(82)[0]) / 2.0f * VIEW_WIDTH, (facePoints.getPoint(80)[1] + facePoints.getPoint(82)[1]) / 2.0f * VIEW_HEIGHT);
        List<PointF> points0s = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            float t = i * 0.2f;
            float x = (1 - t) * (1 - t) * value5.x + 2 * t * (1 - t) * value4.x + t * t * facePoints.getPoint(80)[0] * VIEW_WIDTH;
            float y = (1 - t) * (1 - t) * value5.y + 2 * t * (1 - t) * value4.y + t * t * facePoints.getPoint(80)[1] * VIEW_HEIGHT;
            points0s.add(new PointF(x, y));
        }
        final PointF point0_1 = points0s.get(0);
        final PointF point0_2 = points0s.get(1);
        final PointF point0_3 = points0s.get(2);
        final PointF point0_4 = points0s.get(3);

        final PointF value7 = new PointF((facePoints.getPoint(55)[0] + facePoints.getPoint(78)[0]) / 2.0f * VIEW_WIDTH, (facePoints.getPoint(55)[1] + facePoints.getPoint(78)[1]) / 2.0f * VIEW_HEIGHT);

        final PointF value9 = new PointF((facePoints.getPoint(54)[0] + facePoints.getPoint(67)[0]) / 2.0f * VIEW_WIDTH, (facePoints.getPoint(54)[1] + facePoints.getPoint(67)[1]) / 2.0f * VIEW_HEIGHT);
        final PointF value10 = new PointF(((value1.x / VIEW_WIDTH) + facePoints.getPoint(54)[0]) / 2.0f * VIEW_WIDTH, ((value1.y / VIEW_HEIGHT) + facePoints.getPoint(54)[1]) / 2.0f * VIEW_HEIGHT);

        final float valuex1 = point1.x;
        final float valuex2 = point2.x;
        final float valuex3 = point3.x;
        final float valuex4 = point4.x;

        final float rightValuex1 = point0_1.x;
        final float rightValuex2 = point0_2.x;
        final float rightValuex3 = point0_3.x;
        final float rightValuex4 = point0_4.x;

        final PointF value11 = new PointF(facePoints.getPoint(69)[0] * VIEW_WIDTH, facePoints.getPoint(69)[1] * VIEW_HEIGHT);
        final PointF value12 = new PointF(facePoints.getPoint(79)[0] * VIEW_WIDTH, facePoints.getPoint(79)[1] * VIEW_HEIGHT);
        final PointF value13 = new PointF(facePoints.getPoint(81)[0] * VIEW_WIDTH, facePoints.getPoint(81)[1] * VIEW_HEIGHT);
        final PointF value14 = new PointF(facePoints.getPoint(83)[0] * VIEW_WIDTH, facePoints.getPoint(83)[1] * VIEW_HEIGHT);
        final PointF value15 = new PointF(facePoints.getPoint(58)[0] * VIEW_WIDTH, facePoints.getPoint(58)[1] * VIEW_HEIGHT);
        final PointF value16 = new PointF(facePoints.getPoint(59)[0] * VIEW_WIDTH, facePoints.getPoint(59)[1] * VIEW_HEIGHT);
        final PointF value17 = new PointF((facePoints.getPoint(69)[0] + facePoints.getPoint(68)[0]) / 2.0f * VIEW_WIDTH, (facePoints.getPoint(69)[1] + facePoints.getPoint(68)[1]) / 2.0f * VIEW_HEIGHT);
        final PointF value18 = new PointF((facePoints.getPoint(68)[0]) * VIEW_WIDTH, (facePoints.getPoint(68)[1]) * VIEW_HEIGHT);
        final PointF value19 = new PointF((facePoints.getPoint(67)[0] + facePoints.getPoint(68)[0]) / 2.0f * VIEW_WIDTH, (facePoints.getPoint(67)[1] + facePoints.getPoint(68)[1]) / 2.0f * VIEW_HEIGHT);
        final PointF value20 = new PointF((facePoints.getPoint(81)[0] + facePoints.getPoint(46)[0]) / 2.0f * VIEW_WIDTH, (facePoints.getPoint(81)[1] + facePoints.getPoint(46)[1]) / 2.0f * VIEW_HEIGHT);

        List<PointF> pointss2 = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            float t = i * 0.2f;
            float x = (1 - t) * (1 - t) * value18.x + 2 * t * (1 - t) * value19.x + t * t * value20.x;
            float y = (1 - t) * (1 - t) * value18.y + 2 * t * (1 - t) * value19.y + t * t * value20.y;
            pointss2.add(new PointF(x, y));
        }

        final PointF point5 = pointss2.get(0);
        final PointF point6 = pointss2.get(1);
        final PointF point7 = pointss2.get(2);
        final PointF point8 = pointss2.get(3);

        final PointF value21 = new PointF((facePoints.getPoint(81)[0] + facePoints.getPoint(45)[0]) / 2.0f * VIEW_WIDTH, (facePoints.getPoint(81)[1] + facePoints.getPoint(45)[1]) / 2.0f * VIEW_HEIGHT);
        final PointF value22 = new PointF((facePoints.getPoint(81)[0] + facePoints.getPoint(83)[0]) / 2.0f * VIEW_WIDTH, (facePoints.getPoint(81)[1] + facePoints.getPoint(83)[1]) / 2.0f * VIEW_HEIGHT);

        List<PointF> points0s2 = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            float t = i * 0.2f;
            float x = (1 - t) * (1 - t) * value21.x + 2 * t * (1 - t) * value20.x + t * t * value13.x;
            float y = (1 - t) * (1 - t) * value21.y + 2 * t * (1 - t) * value20.y + t * t * value13.y;
            points0s2.add(new PointF(x, y));
        }

        final PointF rightPoint0_1 = points0s2.get(0);
        final PointF rightPoint0_2 = points0s2.get(1);
        final PointF rightPoint0_3 = points0s2.get(2);
        final PointF rightPoint0_4 = points0s2.get(3);

        final PointF value23 = new PointF((facePoints.getPoint(58)[0] + facePoints.getPoint(79)[0]) / 2.0f * VIEW_WIDTH, (facePoints.getPoint(58)[1] + facePoints.getPoint(79)[1]) / 2.0f * VIEW_HEIGHT);

        final PointF value25 = new PointF((facePoints.getPoint(59)[0] + facePoints.getPoint(68)[0]) / 2.0f * VIEW_WIDTH, (facePoints.getPoint(59)[1] + facePoints.getPoint(68)[1]) / 2.0f * VIEW_HEIGHT);
        final PointF value26 = new PointF(((value17.x / VIEW_WIDTH) + facePoints.getPoint(59)[0]) / 2.0f * VIEW_WIDTH, ((value17.y / VIEW_HEIGHT) + facePoints.getPoint(59)[1]) / 2.0f * VIEW_HEIGHT);

        final float valuex5 = point5.x;
        final float valuex6 = point6.x;
        final float valuex7 = point7.x;
        final float valuex8 = point8.x;

        final float rightValuex5 = rightPoint0_1.x;
        final float rightValuex6 = rightPoint0_2.x;
        final float rightValuex7 = rightPoint0_3.x;
        final float rightValuex8 = rightPoint0_4.x;

        // Builds the nose shadow filter before AsyncGpuFliterUtil.filter runs in the same
        // subscribe call. Its mask is drawn from this picture's face at this picture's size.
        BitmapHolder.width = sourceBitmap.getWidth();
        BitmapHolder.height = sourceBitmap.getHeight();
        // The filter factory reads these shared static values, so width, height and landmarks must
        // be set before createNoseShadow is called.
        BeautyData.getInstance().setLandmarks(facePoints.getPoints());
        // Assigned from the background thread and then read by the main-thread handlers, which
        // treat null as not ready.
        noseFilter = MakeupEffects.createNoseShadow(this);
    }

    /**
     * super finishes the activity without calling setResult, so the caller gets the default
     * canceled result. The fade transition is applied after super.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        // Cancel returns RESULT_CANCELED explicitly. OK finishes only from inside the filter
        // callback, so it does nothing until the filter exists.
        switch (v.getId()) {
            case R.id.iv_bottom_cancel:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.iv_bottom_ok:
                // The result is handed back through the static MaskBitmaps.outlineBitmap, and the
                // caller sees RESULT_OK only after the filtered bitmap is stored. Nothing happens
                // when the source bitmap is missing or recycled, or the filter was not built.
                if (sourceBitmap != null && !sourceBitmap.isRecycled() && noseFilter != null) {
                    AsyncGPUFilter.executeAsyncFilter(sourceBitmap, noseFilter, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(Bitmap bitmap) {
                            MaskBitmaps.outlineBitmap = bitmap;
                            setResult(RESULT_OK);
                            finish();
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * initView must come before initData, because initData fills image views that initView looks
     * up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.nose_life_mode);
        initView();
        initData();
    }

    /**
     * Sets the filter strength live and shows the value, but does not re-render; re-rendering
     * waits for onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The strength is progress scaled into the range 0 to 0.1. For example, progress 50 gives
        // 50 / 100 × 0.1 = 0.05, shown as "0.05", though the decimal mark follows the device
        // locale.
        float mixCoef = seekBar.getProgress() / 100f * 0.1f;
        if (noseFilter != null) {
            noseFilter.adjustRatio(mixCoef);
        }

        progressText.setVisibility(View.VISIBLE);
        progressText.setAlpha(1);
        progressText.setText(String.format(Locale.getDefault(), "%.2f", mixCoef));
        final View leftRight = findViewById(R.id.ll_left_right);
        // Hides ll_left_right for progress 48 to 52 and shows it for any other value.
        if (progress > 47 && progress < 53) {
            leftRight.setVisibility(View.INVISIBLE);
        } else {
            leftRight.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * On release, renders a new preview at the strength already set in onProgressChanged, then
     * fades out the strength label.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (noseFilter != null) {
            showLoading();
            Logger.debug("NoseLifeActivity", "nose shadow mixCoef: " + seekBar.getProgress() / 100f * 0.1f);
            // Always filters the unfiltered sourceBitmap rather than the previous preview, so the
            // result depends only on the current strength.
            AsyncGPUFilter.executeAsyncFilter(sourceBitmap, noseFilter, new OnPostFilteredListener() {
                @Override
                public void postFiltered(Bitmap bitmap) {
                    // Passes the current display matrix with ZOOM_INVALID limits so the user's
                    // zoom and pan stay the same when the bitmap is swapped.
                    zoomImageView.setImageBitmap(bitmap, zoomImageView.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
                    dismissLoading();
                }
            });
        }

        // Fades the label from fully visible to invisible over 2000 ms. The next onProgressChanged
        // sets alpha back to 1.
        ObjectAnimator anim = ObjectAnimator.ofFloat(progressText, "alpha", 1f, 0.0f);
        anim.setDuration(2000);
        anim.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Closes a dialog still showing, such as one that dismissLoading skipped because the activity
     * was finishing, or one left open when initData closed the screen early.
     */
    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Reuses the one dialog instance and shows it only if it is not already showing, so repeated
     * calls do not stack dialogs. The dialog cannot be canceled by the user, so only
     * dismissLoading or onDestroy closes it.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.CustomDialog);
            loadingDialog.setContentView(new LoadingView(this));
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
}
