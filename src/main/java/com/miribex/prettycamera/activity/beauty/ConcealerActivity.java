/*
 * Lets the user apply a concealer filter to the face image in MaskBitmaps and hand the result
 * back. onCreate builds the views, which shows a loading dialog. processImageAsync then copies the
 * mask bitmap, builds an EyeSkinFilter from face landmarks on an io thread, and shows the first
 * filtered image. The ready flag blocks clicks and back presses until that first pass ends,
 * whether it succeeds or fails. Moving the seek bar sets the filter's mix coefficient; releasing
 * it, or lifting a finger on the image while the manual panel is open, re-runs the GPU filter over
 * the original. Confirming writes a final filtered bitmap to MaskBitmaps.outlineBitmap and
 * finishes with RESULT_OK.
 */
package com.miribex.prettycamera.activity.beauty;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libbeautycommon.data.MaskBitmaps;
import com.miribex.prettycamera.filter.EyeSkinFilter;
import com.miribex.prettycamera.observer.SimpleObserver;
import com.miribex.prettycamera.utils.DialogUtil;
import com.miribex.prettycamera.utils.FaceDataHolder;
import com.miribex.prettycamera.utils.Logger;
import com.miribex.prettycamera.utils.StringU;
import com.miribex.prettycamera.utils.ToastUtils;
import com.miribex.prettycamera.utils.TouchUtils;
import com.miribex.prettycamera.view.ConcealerView;
import com.miribex.prettycamera.view.LoadingView;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.AsyncGPUFilter;
import org.obvivex.lib.filter.gpu.AsyncGpuFliterUtil;
import org.obvivex.lib.util.ScreenInfoUtil;

import photo.beautycamera.selfie.prettycamera.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import pl.droidsonroids.gif.GifImageView;

public class ConcealerActivity extends AppCompatActivity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {


    /**
     * Created lazily by showLoading and set back to null by hideLoading, so each later showLoading
     * builds a new dialog.
     */
    private Dialog loadingDialog;
    private RelativeLayout manualPanel;
    private ConcealerView concealerView;
    private ImageView leftButton;
    private ImageView rightButton;
    private LinearLayout revokeLayout;
    private FrameLayout previewFrame;
    private ImageView previewImage;
    private ImageView previewPoint;
    private GifImageView loadingGif;

    // true while the manual concealer panel is not shown
    private boolean panelHidden = true;

    private SeekBar manualSeekBar;
    private TextView progressText;
    private ImageView sourceImage;

    /**
     * Mutable ARGB_8888 copy of MaskBitmaps.maskBitmap. Every filter pass reads from this bitmap
     * rather than a filtered result, and the compare view shows it as the "before" image.
     */
    private Bitmap originalBitmap;
    /**
     * Created once by initFilter on an io thread. The seek bar and touch-up handler change only
     * its mix coefficient, then re-run it.
     */
    private EyeSkinFilter filter;
    /**
     * Face landmark coordinates from FaceDataHolder, read as interleaved x, y pairs. initFilter
     * reads indices up to 211, so the array needs at least 212 values.
     */
    private float[] landmarks;

    /**
     * Becomes true when the first filter pass ends, on success or on error; until then onClick and
     * onBackPressed return without acting.
     */
    private boolean ready = false;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_concealer);

        // initViews must run first: processImageAsync writes into concealerView, sourceImage and
        // manualSeekBar, which initViews looks up.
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

    private void showLoading() {
        if (loadingDialog == null) {
            // Not cancelable, so the user cannot dismiss it while a filter pass is running; only
            // hideLoading closes it.
            loadingDialog = new Dialog(this, meltavik.best.libfacestickercamera.R.style.CustomDialog);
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

    private void processImageAsync() {
        landmarks = FaceDataHolder.getInstance().landmarks;
        // Copying gives this screen its own mutable bitmap, so recycling it on cancel does not
        // touch MaskBitmaps.maskBitmap.
        originalBitmap = MaskBitmaps.maskBitmap.copy(Bitmap.Config.ARGB_8888, true);

        // The unfiltered image is shown at once; showResult replaces it when the first filter pass
        // returns.
        concealerView.setImageBitmap(originalBitmap);
        sourceImage.setImageBitmap(originalBitmap);
        Single.create(new SingleOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(SingleEmitter<Bitmap> emitter) {
                // Filter setup and the first GPU pass both run on Schedulers.io(), off the main
                // thread; the result is delivered back on the main thread.
                initFilter();

                emitter.onSuccess(AsyncGpuFliterUtil.filter(originalBitmap, filter,false));
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new SimpleObserver() {

                    public void showResult(Bitmap bitmap) {

                        concealerView.setImageBitmap(bitmap);
                        hideLoading();
                        ready = true;
                        manualSeekBar.setEnabled(true);

                    }

                    @Override
                    public void onSuccess(Object t) {
                        // SimpleObserver passes the value as Object, so it is cast back to the
                        // Bitmap emitted above.
                        showResult((Bitmap) t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the original image stays on screen, but the screen is still
                        // unlocked and the seek bar enabled, so the user can retry or leave.
                        Logger.error("WhiteTeethActivity", "failed: " + e.getMessage());
                        loadingGif.setVisibility(View.GONE);
                        hideLoading();
                        ToastUtils.showToastResource(R.string.failed_filter);
                        ready = true;
                        manualSeekBar.setEnabled(true);
                    }


                });
    }


    private void initViews() {
        concealerView = findViewById(R.id.ivt_main);
        concealerView.setOnTouchedListener(new ConcealerView.TouchedListener() {
            @Override
            public void onTouchUp(MotionEvent e) {
                // Every finger-up hides the magnifier preview, even when the manual panel is
                // closed.
                previewFrame.setVisibility(View.GONE);
                Logger.debug("WhiteTeethActivity", "onActionUp");
                if (panelHidden) return;

                // Runs only while the manual panel is open. Each finished stroke re-filters the
                // original bitmap using the current seek bar value.
                showLoading();
                // The mix coefficient for this pass follows the seek bar position.
                float k = manualSeekBar.getProgress() / 100.0f;
                filter.setMixCoef(k);
                // After a new stroke, undo is shown as available and redo as unavailable.
                leftButton.setImageResource(R.drawable.left_able);
                rightButton.setImageResource(R.drawable.right_disable);
                AsyncGPUFilter.executeAsyncFilter(originalBitmap, filter, new OnPostFilteredListener() {

                    @Override
                    public void postFiltered(Bitmap bitmap) {
                        // The current display matrix is passed back in, so the new bitmap keeps
                        // the user's current zoom and position.
                        concealerView.setImageBitmap(bitmap, concealerView.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
                        hideLoading();
                    }
                });
            }

            @Override
            public void onPointerUp(MotionEvent e) {
                // A second finger hides the magnifier; the single-finger down and move callbacks
                // show it again.
                previewFrame.setVisibility(View.GONE);
                Logger.debug("WhiteTeethActivity", "onActionPointUp");
            }

            @Override
            public void onPointerDown(MotionEvent e) {
                previewFrame.setVisibility(View.GONE);
                Logger.debug("WhiteTeethActivity", "onActionPointDown");
            }

            @Override
            public void onTouchDownWithPreview(MotionEvent e, Bitmap bitmap) {
                Logger.debug("WhiteTeethActivity", "onActionDown");
                // ConcealerView supplies the magnified bitmap for each down and move; this handler
                // only shows it in the preview frame.
                previewFrame.setVisibility(View.VISIBLE);
                previewImage.setImageBitmap(bitmap);
            }

            @Override
            public void onTouchMoveWithPreview(MotionEvent e, Bitmap bitmap) {
                Logger.debug("WhiteTeethActivity", "onActionMove");
                previewFrame.setVisibility(View.VISIBLE);
                previewImage.setImageBitmap(bitmap);
            }

        });
        concealerView.setOnRevokeListener(new ConcealerView.RevokeListener() {
            @Override
            public void onUndoStateChanged(boolean canUndo) {
                // The undo and redo buttons stay clickable; only their icons follow
                // ConcealerView's undo and redo state.
                leftButton.setImageResource(canUndo ? R.drawable.left_able : R.drawable.left_disable);
            }

            @Override
            public void onRedoStateChanged(boolean canRedo) {
                rightButton.setImageResource(canRedo ? R.drawable.right_able : R.drawable.right_disable);
            }
        });
        progressText = (TextView) findViewById(meltavik.best.libfacestickercamera.R.id.tv_progress);
        sourceImage = (ImageView) findViewById(R.id.iv_src);
        loadingGif = findViewById(R.id.gif_loading);
        // The dialog opens here, before processImageAsync starts, and closes when the first filter
        // pass finishes.
        showLoading();
        final ImageView compareView = (ImageView) findViewById(R.id.iv_compare);
        // Holding the compare button lays the original image over the filtered one; letting go
        // hides it again.
        compareView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The image matrix is copied on each press, so the original lines up with the
                    // current zoom and pan of the filtered view.
                    sourceImage.setImageMatrix(concealerView.getImageViewMatrix());
                    sourceImage.setVisibility(View.VISIBLE);
                    compareView.setPressed(true);
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    sourceImage.setVisibility(View.GONE);
                    compareView.setPressed(false);
                    return true;
                }
                // Other actions, such as ACTION_MOVE, are not consumed. Because ACTION_DOWN
                // returned true, the later UP or CANCEL still arrives here.
                return false;
            }
        });
        ((LinearLayout) findViewById(R.id.ll_auto_concealer)).setOnClickListener(this);
        manualSeekBar = (SeekBar) findViewById(R.id.concealer_manual_progress);
        manualSeekBar.setOnSeekBarChangeListener(this);
        // Stays disabled until the first filter pass ends. onProgressChanged uses filter, which
        // does not exist before then.
        manualSeekBar.setEnabled(false);
        RelativeLayout seekBarParent = (RelativeLayout) findViewById(R.id.rl_seekbar_parent);
        TouchUtils.enlargeSeekBarTouch(seekBarParent, manualSeekBar);
        manualPanel = (RelativeLayout) findViewById(R.id.rl_concealer_manual);
        RadioGroup ediseRadioGroup = (RadioGroup) findViewById(R.id.rg_level);
        ediseRadioGroup.setOnCheckedChangeListener(this);
        findViewById(meltavik.best.libfacestickercamera.R.id.iv_bottom_cancel).setOnClickListener(this);
        findViewById(meltavik.best.libfacestickercamera.R.id.iv_bottom_ok).setOnClickListener(this);
        findViewById(R.id.ll_help).setOnClickListener(this);
        revokeLayout = (LinearLayout) findViewById(R.id.ll_revoke);
        leftButton = (ImageView) findViewById(R.id.iv_left);
        leftButton.setOnClickListener(this);
        rightButton = (ImageView) findViewById(R.id.iv_right);
        rightButton.setOnClickListener(this);
        previewFrame = (FrameLayout) findViewById(R.id.fl_preview_left);
        previewImage = (ImageView) findViewById(R.id.iv_preview);
        previewPoint = (ImageView) findViewById(R.id.iv_preview_point);
    }

    private void initFilter() {
        if (filter == null) {
            String ss = StringU.wipeblackfragmentshader();
            // The fragment shader source comes from StringU and is passed to the EyeSkinFilter
            // constructor.
            filter = new EyeSkinFilter(ss);
            // landmarks hold interleaved x, y coordinates
            PointF leftSkinPosition = new PointF(
                    (landmarks[14] + landmarks[110]) / 2,
                    (landmarks[15] + landmarks[110 + 1]) / 2);

            PointF rightSkinPosition = new PointF(
                    (landmarks[50] + landmarks[116]) / 2,
                    (landmarks[51] + landmarks[116 + 1]) / 2);

            // Each eye gets five x, y points, ten floats in all. The fourth point pushes one
            // landmark 40% farther away from a second one. For example, 150 at index 104 and 100
            // at index 208 give (150 - 100) * 1.4 + 100 = 170.
            filter.setEyes(new float[]{
                    landmarks[156],
                    landmarks[157],
                    (landmarks[146] + landmarks[164]) / 2,
                    (landmarks[147] + landmarks[164 + 1]) / 2,
                    (landmarks[14] + landmarks[104]) / 2,
                    (landmarks[15] + landmarks[105]) / 2,
                    (landmarks[104] - landmarks[208]) * 1.4f + landmarks[208],
                    (landmarks[105] - landmarks[209]) * 1.4f + landmarks[209],
                    landmarks[146],
                    landmarks[146 + 1],
            }, new float[]{
                    landmarks[158],
                    landmarks[159],
                    (landmarks[152] + landmarks[166]) / 2,
                    (landmarks[153] + landmarks[166 + 1]) / 2,
                    (landmarks[50] + landmarks[122]) / 2,
                    (landmarks[51] + landmarks[123]) / 2,
                    (landmarks[122] - landmarks[210]) * 1.4f + landmarks[210],
                    (landmarks[123] - landmarks[211]) * 1.4f + landmarks[211],
                    landmarks[152],
                    landmarks[152 + 1],
            });

            filter.setSkinPositions(
                    new float[]{leftSkinPosition.x, leftSkinPosition.y},
                    new float[]{rightSkinPosition.x, rightSkinPosition.y});
        }
    }


    @Override
    public void onClick(View v) {
        // All buttons ignore taps until the first filter pass has ended.
        if (!ready) return;
        switch (v.getId()) {
            case R.id.ll_auto_concealer:
                manualPanel.setVisibility(View.VISIBLE);
                revokeLayout.setVisibility(View.VISIBLE);
                // Opening the manual panel clears panelHidden, which lets onTouchUp re-filter
                // after each stroke; it also turns on the view's touch lock.
                panelHidden = false;
                concealerView.setLockTouch(true);
                break;
            case R.id.iv_left:
                concealerView.undo();
                break;
            case R.id.iv_right:
                concealerView.redo();
                break;
            case meltavik.best.libfacestickercamera.R.id.iv_bottom_cancel:
                // Cancel and OK both close the manual panel first, if it is open; only a press
                // with the panel closed leaves the screen.
                if (!panelHidden) {
                    panelHidden = true;
                    concealerView.setLockTouch(false);
                    manualPanel.setVisibility(View.GONE);
                    revokeLayout.setVisibility(View.GONE);
                    if (previewFrame.getVisibility() == View.VISIBLE) {
                        previewFrame.setVisibility(View.GONE);
                    }
                } else {
                    // The working copy is recycled before finishing with RESULT_CANCELED, so
                    // nothing is written back to MaskBitmaps.
                    originalBitmap.recycle();
                    originalBitmap = null;
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                break;
            case meltavik.best.libfacestickercamera.R.id.iv_bottom_ok:
                if (!panelHidden) {
                    panelHidden = true;
                    concealerView.setLockTouch(false);
                    manualPanel.setVisibility(View.GONE);
                    revokeLayout.setVisibility(View.GONE);
                    if (previewFrame.getVisibility() == View.VISIBLE) {
                        previewFrame.setVisibility(View.GONE);
                    }
                } else {

                    // The final image comes from a fresh filter pass over the original, using the
                    // current mix coefficient. The activity finishes only once that pass
                    // completes.
                    AsyncGPUFilter.executeAsyncFilter(originalBitmap, filter, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(Bitmap b) {
                            // The result is handed to the caller through the shared MaskBitmaps
                            // field, not through an Intent; RESULT_OK signals that it was set.
                            MaskBitmaps.outlineBitmap = b;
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


    @Override
    public void onBackPressed() {
        // Back is ignored until the first pass ends, which matches the clicks gated in onClick.
        if (!ready) return;
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        DialogUtil.dismiss(alertDialog);
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean flag) {
        // The progress value maps to a mix coefficient: progress 37 gives k = 0.37, shown as
        // "0.37". The flag argument is ignored, so changes made in code update the filter too.
        float k = seekBar.getProgress() / 100.0f;
        filter.setMixCoef(k);
        Logger.debug("WhiteTeethActivity", "concealer ratio: " + k);
        progressText.setVisibility(View.VISIBLE);
        // Alpha is reset to 1 on each change, which undoes the fade started by
        // onStopTrackingTouch.
        progressText.setAlpha(1);
        progressText.setText(String.format(Locale.getDefault(), "%.2f", k));
        // The middle marker is hidden for progress values 48 to 52, near the bar's centre.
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
        // Dragging only updates the coefficient; the costly GPU pass runs once, when the user lets
        // go of the bar.
        showLoading();
        AsyncGPUFilter.executeAsyncFilter(originalBitmap, filter, new OnPostFilteredListener() {

            @Override
            public void postFiltered(Bitmap bitmap) {
                concealerView.setImageBitmap(bitmap, concealerView.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
                hideLoading();
            }
        });
        // The value label fades out over 2000 ms after the thumb is released.
        ObjectAnimator v = ObjectAnimator.ofFloat(progressText, "alpha", 1f, 0f).setDuration(2000);
        v.start();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The five brush levels run from 12 to 24 dp in steps of 3. The preview dot gets the same
        // size, so it matches the brush. Any other checked id changes nothing.
        switch (checkedId) {
            case R.id.rb_level_1:
                concealerView.setPointWidth(ScreenInfoUtil.dip2px(getApplicationContext(), 12));
                setPreviewPointSize(12, 12);
                break;
            case R.id.rb_level_2:
                concealerView.setPointWidth(ScreenInfoUtil.dip2px(getApplicationContext(), 15));
                setPreviewPointSize(15, 15);
                break;
            case R.id.rb_level_3:
                concealerView.setPointWidth(ScreenInfoUtil.dip2px(getApplicationContext(), 18));
                setPreviewPointSize(18, 18);
                break;
            case R.id.rb_level_4:
                concealerView.setPointWidth(ScreenInfoUtil.dip2px(getApplicationContext(), 21));
                setPreviewPointSize(21, 21);
                break;
            case R.id.rb_level_5:
                concealerView.setPointWidth(ScreenInfoUtil.dip2px(getApplicationContext(), 24));
                setPreviewPointSize(24, 24);
                break;
        }
    }


    private void setPreviewPointSize(int width, int height) {
        ViewGroup.LayoutParams params = previewPoint.getLayoutParams();
        // The cast requires previewPoint's parent to be a FrameLayout; any other parent would
        // throw ClassCastException.
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) params;
        // Sizes are given in dp and converted to pixels here, the same way the brush widths in
        // onCheckedChanged are converted.
        params1.width = ScreenInfoUtil.dip2px(getApplicationContext(), width);
        params1.height = ScreenInfoUtil.dip2px(getApplicationContext(), height);

        previewPoint.setLayoutParams(params1);
    }


}
