/*
 * Lets the user lighten or darken the shared mask image from MaskBitmaps, with a seek bar for
 * strength and a hold-to-compare button. onCreate builds the views and shows a loading dialog.
 * applyFilter then copies the mask into sourceBitmap and runs a first lighten pass on an io
 * thread, showing the result on the main thread. The radio group replaces the shared filter and
 * sets isLightening, which the seek bar callbacks read. Every pass filters the same untouched
 * sourceBitmap, so edits never stack. OK filters once more and returns the result through
 * MaskBitmaps.outlineBitmap with RESULT_OK.
 */
package com.miribex.prettycamera.activity.beauty;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libbeautycommon.data.MaskBitmaps;
import com.miribex.prettycamera.filter.LightenDarkenFilter;
import com.miribex.prettycamera.observer.SimpleObserver;
import com.miribex.prettycamera.utils.StringU;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.AsyncGPUFilter;
import org.obvivex.lib.filter.gpu.AsyncGpuFliterUtil;
import org.obvivex.lib.util.ScreenInfoUtil;

import photo.beautycamera.selfie.prettycamera.R;

import pl.droidsonroids.gif.GifImageView;

public class SkinActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * mainImageView shows the filtered result and can be zoomed; sourceImage is laid over it with
     * the original only while compare is held.
     */
    private ImageViewTouch mainImageView;
    private TextView progressText;
    private LightenDarkenFilter filter;
    /**
     * Chooses which filter parameter the seek bar drives; starts true to match the white shader
     * that applyFilter builds first.
     */
    private boolean isLightening = true;
    private ImageView sourceImage;
    /**
     * Mutable copy of the mask that every filter pass reads, so each result is computed from the
     * original and never from an earlier result.
     */
    private Bitmap sourceBitmap;
    /**
     * Created lazily and set back to null in hideLoading, so the next showLoading builds a fresh
     * dialog.
     */
    private Dialog loadingDialog;
    private GifImageView loadingGif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_skin);
        // initViews must run before applyFilter, which writes into mainImageView and sourceImage;
        // it also opens the loading dialog that applyFilter's callbacks close.
        initViews();
        applyFilter();
    }

    /**
     * The dialog cannot be cancelled, so the user waits for the filter; the isShowing check keeps
     * repeated calls from showing it twice.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(SkinActivity.this,
                    meltavik.best.libfacestickercamera.R.style.CustomDialog);
            loadingDialog.setContentView(new LoadingView(this));
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void applyFilter() {
        // Bitmap.copy returns a new mutable ARGB_8888 bitmap, so this screen's filtering leaves
        // the static maskBitmap as it was.
        sourceBitmap = MaskBitmaps.maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
        mainImageView.setImageBitmap(sourceBitmap);
        // sourceImage keeps the unfiltered copy for the compare overlay.
        sourceImage.setImageBitmap(sourceBitmap);

        // Run the initial lighten filter off the main thread, then show the result on it
        Single.create(new SingleOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(SingleEmitter<Bitmap> emitter) {
                // The filter is first built here on the background thread, just before its first
                // use.
                selectWhiteShader();
                Bitmap result = AsyncGpuFliterUtil.filter(sourceBitmap, filter, false);
                emitter.onSuccess(result);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver() {
                    @Override
                    public void onSuccess(Object obj) {
                        showResult((Bitmap) obj);
                    }

                    // Runs on the main thread through observeOn, so touching the view and dialog
                    // is allowed.
                    public void showResult(Bitmap obj) {
                        mainImageView.setImageBitmap(obj);
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable error) {
                        Logger.error("SkinActivity", "failed: " + error.getMessage());
                        hideLoading();
                        ToastUtils.showToastResource(R.string.failed_filter);
                    }
                });
    }

    private void initViews() {
        mainImageView = (ImageViewTouch) findViewById(R.id.ivt_main);
        progressText = (TextView) findViewById(R.id.tv_smooth_progress);
        loadingGif = (GifImageView) findViewById(R.id.gif_loading);
        showLoading();

        final ImageView compareView = (ImageView) findViewById(R.id.iv_compare);
        // Show the unfiltered image while the compare button is held down
        compareView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    sourceImage.setVisibility(View.VISIBLE);
                    // Copying the zoom view's matrix lines the original up with the current zoom
                    // and pan of the filtered image.
                    sourceImage.setImageMatrix(mainImageView.getImageViewMatrix());
                    compareView.setPressed(true);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    sourceImage.setVisibility(View.GONE);
                    compareView.setPressed(false);
                    return true;
                }
                // Other actions are not consumed; returning true on ACTION_DOWN keeps the later up
                // or cancel event coming to this listener.
                return false;
            }
        });

        // The touch listener reads this field only when touched, so assigning it after registering
        // the listener is enough.
        sourceImage = (ImageView) findViewById(R.id.iv_src);

        SeekBar skinBar = (SeekBar) findViewById(R.id.skin_manual_progress);
        skinBar.setOnSeekBarChangeListener(this);
        FrameLayout rl_seekbar_parent = (FrameLayout) findViewById(R.id.rl_seekbar_parent);
        TouchUtils.enlargeSeekBarTouch(rl_seekbar_parent, skinBar);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_skin);
        radioGroup.setOnCheckedChangeListener(this);
        RadioButton tab_lighten = (RadioButton) findViewById(R.id.rb_skin_lighten);
        RadioButton tab_darken = (RadioButton) findViewById(R.id.rb_skin_darken);

        List<RadioButton> buttons = new ArrayList<RadioButton>();
        buttons.add(tab_darken);
        buttons.add(tab_lighten);
        // getCompoundDrawables returns left, top, right, bottom, so index 1 is the top icon; it is
        // sized to a 28dp square and reapplied alone, and the layout must give each button a top
        // drawable or setBounds fails.
        for (RadioButton radioButton : buttons) {
            Drawable[] drawables = radioButton.getCompoundDrawables();
            Rect r = new Rect(0, 0, ScreenInfoUtil.dip2px(getApplicationContext(), 28f),
                    ScreenInfoUtil.dip2px(getApplicationContext(), 28f));
            drawables[1].setBounds(r);
            radioButton.setCompoundDrawables(null, drawables[1], null, null);
        }
        buttons.clear();

        ((ImageView) findViewById(meltavik.best.libfacestickercamera.R.id.iv_bottom_cancel)).setOnClickListener(this);
        ((ImageView) findViewById(meltavik.best.libfacestickercamera.R.id.iv_bottom_ok)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.iv_help)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case meltavik.best.libfacestickercamera.R.id.iv_bottom_cancel:
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case meltavik.best.libfacestickercamera.R.id.iv_bottom_ok:
                // Filters the original once more with the current settings; the result goes back
                // through the static MaskBitmaps field, not the result intent, before finishing.
                AsyncGPUFilter.executeAsyncFilter(sourceBitmap, filter, new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap bitmap) {
                        MaskBitmaps.outlineBitmap = bitmap;
                        setResult(Activity.RESULT_OK);
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });
                break;
            case R.id.iv_help:
                ToastUtils.showToast(getString(R.string.help));
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        progressText.setVisibility(View.VISIBLE);
        if (isLightening) {
            // Lightening maps progress down from 1: progress 0 gives 1.00, 50 gives 0.75, 100
            // gives 0.50. It reads seekBar.getProgress(), which equals the progress argument.
            float whiteProgress = 1 - seekBar.getProgress() / 100f / 2;
            filter.setLightenValue(whiteProgress);
            Logger.debug("SkinActivity", "whiteProgress: " + whiteProgress);
            // The label is made opaque again because onStopTrackingTouch fades it to zero.
            progressText.setAlpha(1f);
            progressText.setText(String.format(Locale.getDefault(), "%.2f", whiteProgress));
        } else {
            // Darkening maps progress up from 1: progress 0 gives 1.00, 50 gives 1.50, 100 gives
            // 2.00.
            float blackProgress = seekBar.getProgress() / 100f + 1;
            filter.setDarkenValue(blackProgress);
            Logger.debug("SkinActivity", "blackProgress: " + blackProgress);
            progressText.setText(String.format(Locale.getDefault(), "%.2f", blackProgress));
            progressText.setAlpha(1f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The image is refiltered only when the thumb is released; while dragging, only the filter
        // value and label change.
        AsyncGPUFilter.executeAsyncFilter(sourceBitmap, filter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                mainImageView.setImageBitmap(bitmap);
            }
        });

        // Fades the value label out over two seconds after release.
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(progressText, "alpha", 1.0f, 0);
        animatorAlpha.setDuration(2000).start();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The dialog stays up until postFiltered below hides it.
        showLoading();
        switch (checkedId) {
            case R.id.rb_skin_lighten:
                // A new LightenDarkenFilter replaces the old one, so values the seek bar set on
                // the previous instance are not carried over, though the seek bar position itself
                // is left unchanged.
                selectWhiteShader();
                isLightening = true;
                break;
            case R.id.rb_skin_darken:
                selectBlackShader();
                isLightening = false;
                break;
        }
        // Refilters the original so the image shows the newly chosen shader right away.
        AsyncGPUFilter.executeAsyncFilter(sourceBitmap, filter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                mainImageView.setImageBitmap(bitmap);
                hideLoading();
            }
        });
    }

    /**
     * Builds a lighten filter from the white shader source; onCheckedChanged and the first
     * background pass both use it.
     */
    private void selectWhiteShader() {
        filter = null;
        String shader = StringU.beautywhiteshader();

        filter = new LightenDarkenFilter(shader);
    }

    /**
     * Builds the darken counterpart from the black shader source; the seek bar then drives
     * setDarkenValue on it.
     */
    private void selectBlackShader() {
        String shader = StringU.beautyblackshader();

        filter = new LightenDarkenFilter(shader);
    }

}
