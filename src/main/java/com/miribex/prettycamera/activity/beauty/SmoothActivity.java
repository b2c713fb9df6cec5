/*
 * Smooths the skin in the shared mask bitmap and hands the result back through
 * MaskBitmaps.outlineBitmap. If that bitmap is missing or recycled, the activity shows a toast and
 * closes. Otherwise, on an io thread, prepareEdgeMaps builds a Sobel edge map, an edge-line map
 * and a blurred copy once, and gives them to a SmoothFilter as extra inputs. applySmoothFilter
 * then renders the source through that filter at the current level. The ready flag and the
 * disabled seek bar block back, OK, Cancel and the slider until the first render succeeds or
 * fails, and each slider release runs applySmoothFilter again on an io thread.
 */
package com.miribex.prettycamera.activity.beauty;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import meltavik.best.libfacestickercamera.R;

import com.miribex.effects.EffectResources.ShaderResources;
import com.miribex.effects.filter.SmoothFilter;
import com.miribex.effects.gpu.EdgeLineFilter;
import com.miribex.libbeautycommon.data.MaskBitmaps;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.facebeauty.TextResourceReader2;
import com.miribex.prettycamera.observer.SimpleObserver;
import com.miribex.prettycamera.utils.Logger;
import com.miribex.prettycamera.utils.ToastUtils;
import com.miribex.prettycamera.utils.TouchUtils;
import com.miribex.prettycamera.view.LoadingView;
import com.miribex.prettycamera.view.SmoothView;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Locale;

import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.AsyncGPUFilter;
import org.obvivex.lib.filter.gpu.AsyncGpuFliterUtil;
import org.obvivex.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilterGroup;
import org.obvivex.lib.filter.gpu.newfilter.GPUImageGaussianBlurNewFilter;
import org.obvivex.lib.filter.gpu.normal.GPUImageSobelEdgeDetection;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import pl.droidsonroids.gif.GifImageView;

public class SmoothActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private SmoothView smoothView;
    private ImageView sourceImageView;
    private ImageView compareImageView;
    private GPUImageFilterGroup filterGroup;
    /**
     * Starting level 0.2; it is written on the UI thread by onProgressChanged and read on the io
     * thread by applySmoothFilter and prepareEdgeMaps.
     */
    private float smoothLevel = 0.2f;
    private EdgeLineFilter edgeFilter;
    private GPUImageGaussianBlurNewFilter blurFilter;
    private SmoothFilter smoothFilter;
    private Bitmap sourceBitmap;
    /**
     * Also acts as the guard that makes prepareEdgeMaps run its work only once.
     */
    private GPUImageSobelEdgeDetection sobelFilter;
    /**
     * Set on the main thread once the first render succeeds or fails; until then, back, OK and
     * Cancel do nothing.
     */
    private boolean ready = false;
    private Dialog loadingDialog;
    private TextView progressText;
    private GifImageView loadingGif;
    private SeekBar smoothSeekBar;

    private void showLoading(){
        if (loadingDialog == null){
            loadingDialog = new Dialog(this, R.style.CustomDialog);
            loadingDialog.setContentView(new LoadingView(this));
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()){
            loadingDialog.show();
        }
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
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(photo.beautycamera.selfie.prettycamera.R.layout.activity_smooth);
        initViews();
        loadImage();
    }



    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadImage() {
        // Uses the shared bitmap itself, not a copy, as the source for every render.
        sourceBitmap = MaskBitmaps.maskBitmap;
        if (sourceBitmap == null || sourceBitmap.isRecycled()){
            ToastUtils.showToast("Sorry, can not find your image, please restart the app.");
            hideLoading();
            finish();
            return;
        }
        smoothView.setSrcBitmap(sourceBitmap);
        sourceImageView.setImageBitmap(sourceBitmap);
        // Aligns the comparison view with the smoothing view's current matrix before either is
        // shown.
        sourceImageView.setImageMatrix(smoothView.getImageViewMatrix());
        Single.create(new SingleOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(SingleEmitter<Bitmap> emitter) {
                // Must run before applySmoothFilter, because the smoothing filter is created
                // inside prepareEdgeMaps.
                prepareEdgeMaps();
                applySmoothFilter(emitter);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver() {
                    @Override
                    public void onSuccess(Object value) {
                        showResult((Bitmap) value);
                    }

                    @Override
                    public void onError(Throwable error) {
                        Logger.e("SmoothActivity","failed: " + error.getMessage());
                        hideLoading();
                        ToastUtils.showToastResource(photo.beautycamera.selfie.prettycamera.R.string.failed_filter);
                        // On error the activity is still marked ready and the slider is enabled,
                        // so the user can retry or leave.
                        ready = true;
                        smoothSeekBar.setEnabled(true);
                    }

                    public void showResult(Bitmap value) {
                        smoothView.setImageBitmap(value);
                        hideLoading();
                        ready = true;
                        smoothSeekBar.setEnabled(true);
                    }
                });

    }

    private void initViews() {
        loadingGif = ((GifImageView) findViewById(photo.beautycamera.selfie.prettycamera.R.id.gif_loading));
        showLoading();
        sourceImageView = (ImageView) findViewById(photo.beautycamera.selfie.prettycamera.R.id.iv_src);
        smoothView = (SmoothView) findViewById(photo.beautycamera.selfie.prettycamera.R.id.sv_smooth);
        compareImageView = (ImageView) findViewById(photo.beautycamera.selfie.prettycamera.R.id.iv_compare);
        compareImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    sourceImageView.setVisibility(View.VISIBLE);
                    sourceImageView.setImageMatrix(smoothView.getImageViewMatrix());
                    compareImageView.setPressed(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    sourceImageView.setVisibility(View.GONE);
                    compareImageView.setPressed(false);
                } else {
                    return false;
                }
                return true;
            }
        });
        ((ImageView) findViewById(R.id.iv_bottom_cancel)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.iv_bottom_ok)).setOnClickListener(this);
        progressText = (TextView) findViewById(photo.beautycamera.selfie.prettycamera.R.id.tv_smooth_progress);
        smoothSeekBar = (SeekBar) findViewById(photo.beautycamera.selfie.prettycamera.R.id.smooth_manual_progress);
        smoothSeekBar.setOnSeekBarChangeListener(this);
        // Stays disabled until the first render finishes, so slider releases cannot start a render
        // before the edge maps and filter exist.
        smoothSeekBar.setEnabled(false);
        TouchUtils.enlargeSeekBarTouch((RelativeLayout) findViewById(photo.beautycamera.selfie.prettycamera.R.id.rl_seekbar_parent), smoothSeekBar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!ready)return;
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        if (!ready)return;
        switch (v.getId()) {
            case R.id.iv_bottom_cancel:
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.iv_bottom_ok:
                // Renders the full source again with smoothFilter at the level last pushed into
                // it, stores the result for the caller, then finishes with RESULT_OK.
                AsyncGPUFilter.executeAsyncFilter(sourceBitmap, smoothFilter, new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap bitmap) {
                        MaskBitmaps.outlineBitmap = bitmap;
                        setResult(RESULT_OK);
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 72 gives level 0.72, shown as "0.72"; the value is only stored here and reaches
        // the filter when applySmoothFilter runs after release.
        smoothLevel = ((float) seekBar.getProgress()) / 100;
        progressText.setText(String.format(Locale.getDefault(),"%.2f",smoothLevel));
        progressText.setAlpha(1.0f);
        // Hide the middle marker while the slider is near its center
        if (progress > 47 && progress < 53) {
            findViewById(photo.beautycamera.selfie.prettycamera.R.id.iv_middle_point).setVisibility(View.INVISIBLE);
        } else {
            findViewById(photo.beautycamera.selfie.prettycamera.R.id.iv_middle_point).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        progressText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        showLoading();
        Logger.d("SmoothActivity","progress: " + seekBar.getProgress()+", currentSmoothLevel: " + smoothLevel);
        // Each release starts a new background render from the original source bitmap with the
        // level stored by onProgressChanged.
        Single.create(new SingleOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(SingleEmitter<Bitmap> emitter) {
                applySmoothFilter(emitter);
            }

        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SimpleObserver() {
                @Override
                public void onSuccess(Object value) {
                    showResult((Bitmap) value);
                }

                @Override
                public void onError(Throwable error) {
                    Logger.e("SmoothActivity","failed: " + error.getMessage());
                    ToastUtils.showToastResource(photo.beautycamera.selfie.prettycamera.R.string.failed_filter);
                    hideLoading();
                    // The label fades out over 1 second whether the render succeeds or fails.
                    ObjectAnimator.ofFloat(progressText,"alpha",1.0f,0.0f).setDuration(1000).start();
                }

                public void showResult(Bitmap value) {
                    // Keeps the user's zoom and pan by reusing the current display matrix with
                    // ZOOM_INVALID limits.
                    smoothView.setImageBitmap(value, smoothView.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
                    hideLoading();
                    ObjectAnimator.ofFloat(progressText,"alpha",1.0f,0.0f).setDuration(1000).start();
                }
            });
    }

    /**
     * Rebuilds filterGroup on each call. If smoothFilter is absent, the group holds only the blur.
     * Otherwise it holds smoothFilter, a brightness pass of 0.025 and a saturation pass of 1.025.
     * The emitted bitmap is sourceBitmap run through smoothFilter by itself.
     */
    private void applySmoothFilter(SingleEmitter<Bitmap> emitter) {
        ArrayList<GPUImageFilter> filters = new ArrayList<>();
        filterGroup = new GPUImageFilterGroup(filters);
        if (blurFilter != null && smoothFilter == null) {
            filterGroup.addFilter(blurFilter);
        }
        if (smoothFilter != null) {
            // Pushes the latest slider level into the filter before rendering so the result
            // matches the label.
            smoothFilter.setSmoothLevel(smoothLevel);
            filterGroup.addFilter(smoothFilter);
            GPUImageBrightnessFilter brightnessFilter = new GPUImageBrightnessFilter();
            brightnessFilter.setBrightness(0.025f);
            GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter();
            saturationFilter.setSaturation(1.025f);
            filterGroup.addFilter(brightnessFilter);
            filterGroup.addFilter(saturationFilter);
        }
        // Hands the bitmap to the subscriber, which receives it on the main thread.
        emitter.onSuccess(AsyncGpuFliterUtil.filter(sourceBitmap, smoothFilter, false));
    }


    /**
     * Runs only once, while sobelFilter is null. The source goes through Sobel edge detection, and
     * that output goes through EdgeLineFilter to make the edge map. The source is also blurred
     * with blur size 6. Both line sizes come from MathUtil.mapProgress(20, 0.0f, 5.0f).
     */
    private void prepareEdgeMaps() {
        if (sobelFilter != null) {
            return;
        }
        sobelFilter = new GPUImageSobelEdgeDetection();
        sobelFilter.setLineSize(MathUtil.mapProgress(20, 0.0f, 5.0f));
        Bitmap blurSobel = AsyncGpuFliterUtil.filter(sourceBitmap, sobelFilter);

        edgeFilter = new EdgeLineFilter();
        edgeFilter.setLineSize(MathUtil.mapProgress(20, 0.0f, 5.0f));
        Bitmap edgeMap = AsyncGpuFliterUtil.filter(blurSobel, edgeFilter);

        blurFilter = new GPUImageGaussianBlurNewFilter();
        blurFilter.setBlurSize(6f);
        Bitmap blurBitmap = AsyncGpuFliterUtil.filter(sourceBitmap, blurFilter);

        // The filter is created only here, taking the blurred bitmap as its second input and the
        // edge map as its third; an existing filter keeps its earlier inputs.
        if (smoothFilter == null) {
            String smoothShader = TextResourceReader2.readRawResource(this, ShaderResources.smoothskin_fragment_shader);
            smoothFilter = new SmoothFilter(smoothShader);
            smoothFilter.setBitmap2(blurBitmap);
            smoothFilter.setBitmap3(edgeMap);
            smoothFilter.setSmoothLevel(smoothLevel);
        }
    }
}
