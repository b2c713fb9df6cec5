/*
 * Lets the user slim the nose in the shared mask bitmap and hands the result back through
 * MaskBitmaps.outlineBitmap. On create it copies MaskBitmaps.maskBitmap into both image views. On
 * an io thread it then builds a RatioPointFilter from a shader asset and a JSON list of face point
 * indices, and renders the copy at ratio 0.2. Moving the seek bar changes the filter ratio at
 * once, but the image is only re-rendered when the thumb is released. OK renders the full copy
 * again and finishes with RESULT_OK, and Cancel finishes with RESULT_CANCELED.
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

import com.alibaba.fastjson.JSON;
import com.miribex.libbeautycommon.data.MaskBitmaps;
import com.miribex.prettycamera.filter.RatioPointFilter;
import com.miribex.prettycamera.entities.FacePoints;
import com.miribex.libbeautycommon.data.FacePointsIndexParam;
import com.miribex.prettycamera.observer.SimpleObserver;
import com.miribex.prettycamera.utils.FaceDataHolder;
import com.miribex.prettycamera.utils.Logger;
import com.miribex.prettycamera.utils.AssetUtils;
import com.miribex.prettycamera.utils.ToastUtils;
import com.miribex.prettycamera.utils.TouchUtils;
import com.miribex.prettycamera.view.LoadingView;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.Locale;

import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.AsyncGPUFilter;
import org.obvivex.lib.filter.gpu.AsyncGpuFliterUtil;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import pl.droidsonroids.gif.GifImageView;

public class SlimNoseActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Zoomable view holding the filtered result; its display matrix is reused so zoom and pan
     * survive each re-render.
     */
    private ImageViewTouch touchImageView;
    /**
     * Shows the unfiltered copy, visible only while the compare button is held down.
     */
    private ImageView sourceImageView;
    /**
     * Built lazily by the first setSlimLevel call, then shared by the background render, the seek
     * bar and the OK handler.
     */
    private RatioPointFilter slimFilter;
    private FacePoints facePoints;
    /**
     * Mutable ARGB_8888 copy of the mask bitmap; every render starts from it, so slider changes
     * replace the effect instead of stacking it.
     */
    private Bitmap sourceBitmap;
    private Dialog loadingDialog;
    private TextView progressText;

    /**
     * Creates the dialog lazily and reuses it until hideLoading drops it; the isShowing check
     * keeps repeated calls from showing it twice.
     */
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

    /**
     * Clearing the reference after dismissing means the next showLoading builds a fresh dialog.
     */
    private void hideLoading(){
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(photo.beautycamera.selfie.prettycamera.R.layout.activity_slim_nose);
        // Runs before processImageAsync, which writes into the views looked up here and relies on
        // the loading dialog already being shown.
        initViews();
        processImageAsync();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void processImageAsync(){
        // Face points are read here, before the background task starts, because setSlimLevel needs
        // them to place the filter's points.
        facePoints = FaceDataHolder.getInstance().facePoints;
        sourceBitmap = MaskBitmaps.maskBitmap.copy(Bitmap.Config.ARGB_8888,true);
        touchImageView.setImageBitmap(sourceBitmap);
        sourceImageView.setImageBitmap(sourceBitmap);
        Single.create(new SingleOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(SingleEmitter<Bitmap> emitter) {
                // Filter construction, including the asset reads and JSON parsing, happens on the
                // io thread, and the first render uses ratio 0.2.
                setSlimLevel(0.2f);
                emitter.onSuccess(AsyncGpuFliterUtil.filter(sourceBitmap,slimFilter,false));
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
                        // On failure the dialog is closed and a toast is shown, and the view keeps
                        // showing the unfiltered copy.
                        Logger.e("SlimNoseActivity","failed: " + error.getMessage());
                        hideLoading();
                        ToastUtils.showToastResource(photo.beautycamera.selfie.prettycamera.R.string.failed_filter);
                    }

                    public void showResult(Bitmap value) {
                        touchImageView.setImageBitmap(value);
                        hideLoading();
                    }
                });
    }


    private void initViews() {
        progressText = (TextView) findViewById(R.id.tv_progress);

        touchImageView = (ImageViewTouch) findViewById(photo.beautycamera.selfie.prettycamera.R.id.ivt_main);
        sourceImageView = (ImageView) findViewById(photo.beautycamera.selfie.prettycamera.R.id.iv_src);
        loadingGif = ((GifImageView) findViewById(photo.beautycamera.selfie.prettycamera.R.id.gif_loading));
        showLoading();
        final ImageView compareImageView = ((ImageView) findViewById(photo.beautycamera.selfie.prettycamera.R.id.iv_compare));
        compareImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On press, copies the current zoom and pan matrix so the original overlays the
                // result at the same place; moves and other actions return false.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    sourceImageView.setImageMatrix(touchImageView.getImageViewMatrix());
                    sourceImageView.setVisibility(View.VISIBLE);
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
        SeekBar seekBar = (SeekBar) findViewById(photo.beautycamera.selfie.prettycamera.R.id.slim_nose_auto_progress);
        seekBar.setOnSeekBarChangeListener(this);
        TouchUtils.enlargeSeekBarTouch((RelativeLayout) findViewById(photo.beautycamera.selfie.prettycamera.R.id.rl_seekbar_parent),seekBar);
        findViewById(R.id.iv_bottom_cancel).setOnClickListener(this);
        findViewById(R.id.iv_bottom_ok).setOnClickListener(this);
    }

    /**
     * Only the first call builds the filter and fixes its points; later calls just change the
     * ratio. Point i of the filter takes face point pointIndexArray[i], so an index array of
     * length 4 gives the filter 4 points. facePoints must already be set when the first call runs.
     */
    private void setSlimLevel(float level){
        if (slimFilter == null){
            String shaderSource = AssetUtils.readAsset(getApplicationContext(),"beauty/slimnose_fragment_shader.glsl");
            String paramsString = AssetUtils.readAsset(this, "beauty/slimnose_params.txt");
            FacePointsIndexParam param = JSON.parseObject(paramsString, FacePointsIndexParam.class);
            int[] pointIndexArray = param.getPointindexarray();
            slimFilter = new RatioPointFilter(shaderSource,pointIndexArray.length);

            for (int i = 0; i < pointIndexArray.length;i++){
                slimFilter.setPointLocation(i,facePoints.getPoint(pointIndexArray[i]));
            }
        }
        slimFilter.setRatio(level);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_bottom_cancel:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.iv_bottom_ok:
                // Renders sourceBitmap again with the current ratio instead of reusing the
                // displayed bitmap, stores the result for the caller, and finishes only after the
                // render completes.
                AsyncGPUFilter.executeAsyncFilter(sourceBitmap,slimFilter, new OnPostFilteredListener() {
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
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 35 gives level 0.35, shown as "0.35"; the filter takes the new ratio at once,
        // but nothing is redrawn until the thumb is released.
        float level = ((float) seekBar.getProgress()) / 100;
        slimFilter.setRatio(level);
        progressText.setVisibility(View.VISIBLE);
        progressText.setAlpha(1.0f);
        progressText.setText(String.format(Locale.getDefault(),"%.2f",level));
        // Hide the middle marker while the slider is near its center
        if (progress > 47 && progress < 53) {
            findViewById(photo.beautycamera.selfie.prettycamera.R.id.iv_middle_point).setVisibility(View.INVISIBLE);
        } else {
            findViewById(photo.beautycamera.selfie.prettycamera.R.id.iv_middle_point).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        showLoading();
        AsyncGPUFilter.executeAsyncFilter(sourceBitmap,slimFilter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                // Passes the current display matrix with ZOOM_INVALID limits so the new bitmap
                // keeps the user's zoom and pan.
                touchImageView.setImageBitmap(bitmap, touchImageView.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
                hideLoading();
            }
        });
        // Fades the value label out over 2 seconds; onProgressChanged restores full alpha on the
        // next move.
        ObjectAnimator.ofFloat(progressText,"alpha",1.0f,0.0f).setDuration(2000).start();
    }

    private GifImageView loadingGif;
}
