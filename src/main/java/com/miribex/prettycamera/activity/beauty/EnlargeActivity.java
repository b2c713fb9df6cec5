/*
 * Lets the user apply an eye-enlarging GPU filter to a copy of the shared mask bitmap, first once
 * at load and then by hand in a manual mode. loadBitmap copies MaskBitmaps.maskBitmap, builds the
 * filter off the main thread through initFilter and shows the first render; only then does ready
 * become true and the seek bar unlock. In manual mode each finger release on the EnlargeView
 * renders the seek bar's ratio and pushes it on undoStack, and the arrow buttons move ratios
 * between undoStack and redoStack, rendering from the unfiltered copy each time. Confirming
 * renders the current ratio and passes it back through MaskBitmaps.outlineBitmap.
 */
package com.miribex.prettycamera.activity.beauty;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Point;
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

import com.alibaba.fastjson.JSON;
import com.miribex.effects.EffectResources.ShaderResources;
import com.miribex.libbeautycommon.facebeauty.TextResourceReader2;
import com.miribex.libbeautycommon.data.MaskBitmaps;
import com.miribex.prettycamera.entities.FacePoints;
import com.miribex.prettycamera.entities.TransformFaceParam;
import com.miribex.prettycamera.filter.RatioPointFilter;
import com.miribex.prettycamera.observer.SimpleObserver;
import com.miribex.prettycamera.utils.AssetUtils;
import com.miribex.prettycamera.utils.BitmapCropUtil;
import com.miribex.prettycamera.utils.DialogUtil;
import com.miribex.prettycamera.utils.FaceDataHolder;
import com.miribex.prettycamera.utils.Logger;
import com.miribex.prettycamera.utils.ToastUtils;
import com.miribex.prettycamera.utils.TouchUtils;
import com.miribex.prettycamera.view.EnlargeView;
import com.miribex.prettycamera.view.LoadingView;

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

import photo.beautycamera.selfie.prettycamera.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import pl.droidsonroids.gif.GifImageView;

public class EnlargeActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Mutable ARGB_8888 copy of the shared mask; every filter pass here is given this bitmap as
     * input, never an earlier result, so a new ratio replaces the old one instead of adding to it.
     */
    private Bitmap bitmap;
    private Dialog loadingDialog;
    private GifImageView loadingGif;
    /**
     * False until the first filter pass succeeds or fails; onClick and onBackPressed ignore input
     * while it is false, and the confirm path sets it back to false while its render runs.
     */
    private boolean ready = false;
    private EnlargeView enlargeView;
    private ImageView srcImageView;
    private AlertDialog alertDialog;
    private FacePoints facePoints;
    /**
     * Built lazily by initFilter on an io thread; it stays null if building throws, which is why
     * onClick and the error handler check it.
     */
    private RatioPointFilter filter;
    /**
     * True until the auto-enlarge button enters manual editing; while it is false, cancel and ok
     * only return to this mode instead of closing the screen.
     */
    private boolean autoMode = true;

    private LinearLayout revokeLayout;
    private ImageView leftArrow;
    private ImageView rightArrow;
    /**
     * Ratios applied in manual mode, newest last, so the last entry is the ratio on screen;
     * redoStack holds undone ratios, newest last, and each new release clears it.
     */
    private List<Float> undoStack;
    private List<Float> redoStack;

    private TextView progressText;
    private SeekBar seekBar;
    private RelativeLayout manualLayout;
    private FrameLayout previewLayout;
    private ImageView previewImage;
    private ImageView previewPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_enlarge);
        initViews();
        loadBitmap();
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
     * Creates the dialog lazily and reuses it while the reference exists; it is not cancelable, so
     * only dismissLoadingDialog hides it.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, meltavik.best.libfacestickercamera.R.style.CustomDialog);
            loadingDialog.setContentView(new LoadingView(EnlargeActivity.this));
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    /**
     * Drops the reference after dismissing, so the next show builds a new dialog; calling it when
     * nothing is showing does nothing.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    /**
     * The stacks are created before the early return, so the arrow handlers never find them null.
     */
    private void loadBitmap() {
        undoStack = new ArrayList<>();
        redoStack = new ArrayList<>();
        facePoints = FaceDataHolder.getInstance().facePoints;
        // With no shared source bitmap, or a recycled one, there is nothing to edit, so the screen
        // closes at once and ready stays false.
        if (MaskBitmaps.maskBitmap == null || MaskBitmaps.maskBitmap.isRecycled()) {
            finish();
            return;
        }
        // Both views show this unfiltered copy until the first pass returns; recycling it on
        // cancel leaves MaskBitmaps.maskBitmap itself alone.
        bitmap = MaskBitmaps.maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
        enlargeView.setImageBitmap(bitmap);
        srcImageView.setImageBitmap(bitmap);

        // The filter is built and run on an io thread and the result is delivered on the main
        // thread, where views may be touched.
        Single.create(new SingleOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(SingleEmitter<Bitmap> e) {
                // initFilter reads facePoints from FaceDataHolder; if it or the filter pass
                // throws, the Single ends in onError instead of onSuccess.
                initFilter();
                Bitmap bitmap1 = AsyncGpuFliterUtil.filter(bitmap, filter, false);
                e.onSuccess(bitmap1);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver() {
            @Override
            public void onSuccess(Object o) {
                showResult((Bitmap) o);
            }

            public void showResult(Bitmap result) {
                enlargeView.setImageBitmap(result);
                dismissLoadingDialog();
                ready = true;
                seekBar.setEnabled(true);
            }

            // Even on failure the screen unlocks so the user can still cancel; the seek bar stays
            // disabled only when the filter was never built.
            @Override
            public void onError(Throwable e) {
                Logger.e(TAG, "failed: " + e.getMessage());
                dismissLoadingDialog();
                ToastUtils.showToastResource(R.string.failed_filter);
                ready = true;
                seekBar.setEnabled(filter != null);
            }
        });
    }

    private static final String TAG = "EnlargeActivity";

    /**
     * Binds views and listeners and shows the loading dialog; it must run before loadBitmap, which
     * uses enlargeView, srcImageView and seekBar.
     */
    private void initViews() {
        enlargeView = (EnlargeView) findViewById(R.id.ivt_main);
        enlargeView.setOnTouchedListener(new EnlargeView.EnlargeTouchListener() {
            // A release always hides the magnifier; in auto mode nothing else happens. In manual
            // mode, for example, progress 35 pushes 0.35, enables the undo arrow and disables
            // redo.
            @Override
            public void onUp(MotionEvent event) {
                previewLayout.setVisibility(View.GONE);
                Logger.d(TAG, "onActionUp");
                if (!autoMode) {
                    showLoadingDialog();
                    // each release applies the seek bar's ratio and records it for undo
                    float ratio = seekBar.getProgress() / 100f;
                    filter.setRatio(ratio);
                    undoStack.add(ratio);
                    redoStack.clear();
                    leftArrow.setImageResource(R.drawable.left_able);
                    rightArrow.setImageResource(R.drawable.right_disable);
                    // Passing the current display matrix keeps the zoom and pan where the user
                    // left them when the new render replaces the image.
                    AsyncGPUFilter.executeAsyncFilter(bitmap, filter, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(Bitmap mbitmap) {
                            enlargeView.setImageBitmap(mbitmap, enlargeView.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
                            dismissLoadingDialog();
                        }
                    });
                }
            }

            // Shows a crop of the unfiltered bitmap around the finger in the preview; the touch
            // point is shifted by the bitmap rect's left and top so it is relative to the
            // displayed image, and the rect's width and height go along with it.
            @Override
            public void onDown(MotionEvent event) {
                Logger.d(TAG, "onActionDown");
                RectF rectF = enlargeView.getBitmapRect();
                Bitmap bitmap1 = BitmapCropUtil.cropAround(bitmap, new Point((int) (event.getX() - rectF.left), (int) (event.getY() - rectF.top)), 212, (int) rectF.width(), (int) rectF.height());
                previewLayout.setVisibility(View.VISIBLE);
                previewImage.setImageBitmap(bitmap1);
            }

            // Repeats the onDown crop on every move, so the preview follows the finger.
            @Override
            public void onMove(MotionEvent event) {
                Logger.d(TAG, "onActionMove");
                RectF rectF = enlargeView.getBitmapRect();
                Bitmap bitmap1 = BitmapCropUtil.cropAround(bitmap, new Point((int) (event.getX() - rectF.left), (int) (event.getY() - rectF.top)), 212, (int) rectF.width(), (int) rectF.height());
                previewLayout.setVisibility(View.VISIBLE);
                previewImage.setImageBitmap(bitmap1);
            }

            // A second finger hides the preview.
            @Override
            public void onPointerDown(MotionEvent event) {
                previewLayout.setVisibility(View.GONE);
            }
        });
        progressText = (TextView) findViewById(meltavik.best.libfacestickercamera.R.id.tv_progress);
        srcImageView = (ImageView) findViewById(R.id.iv_src);
        loadingGif = (GifImageView) findViewById(R.id.gif_loading);
        // Shown before loading starts; the first pass's success or error handler dismisses it.
        showLoadingDialog();

        final ImageView ivCompare = (ImageView) findViewById(R.id.iv_compare);
        // Holding the compare button overlays the unfiltered copy using the edited view's matrix,
        // so both images line up; up or cancel hides it. Consuming the down event keeps the later
        // up and cancel events coming to this listener.
        ivCompare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    srcImageView.setImageMatrix(enlargeView.getImageViewMatrix());
                    srcImageView.setVisibility(View.VISIBLE);
                    ivCompare.setPressed(true);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    srcImageView.setVisibility(View.GONE);
                    ivCompare.setPressed(false);
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.ll_auto_enlarge).setOnClickListener(this);

        seekBar = (SeekBar) findViewById(R.id.enlarge_manual_progress);
        seekBar.setOnSeekBarChangeListener(this);
        // Disabled until the first pass finishes, since onProgressChanged calls into the filter.
        seekBar.setEnabled(false);
        TouchUtils.enlargeSeekBarTouch((RelativeLayout) findViewById(R.id.rl_seekbar_parent), seekBar);

        manualLayout = (RelativeLayout) findViewById(R.id.rl_enlarge_manual);
        ((RadioGroup) findViewById(R.id.rg_level)).setOnCheckedChangeListener(this);

        ((ImageView) findViewById(meltavik.best.libfacestickercamera.R.id.iv_bottom_cancel)).setOnClickListener(this);
        ((ImageView) findViewById(meltavik.best.libfacestickercamera.R.id.iv_bottom_ok)).setOnClickListener(this);
        findViewById(R.id.ll_help).setOnClickListener(this);

        revokeLayout = (LinearLayout) findViewById(R.id.ll_revoke);
        leftArrow = (ImageView) findViewById(R.id.iv_left);
        leftArrow.setOnClickListener(this);
        rightArrow = (ImageView) findViewById(R.id.iv_right);
        rightArrow.setOnClickListener(this);
        previewLayout = (FrameLayout) findViewById(R.id.fl_preview_left);
        previewImage = (ImageView) findViewById(R.id.iv_preview);
        previewPoint = (ImageView) findViewById(R.id.iv_preview_point);
    }

    @Override
    protected void onDestroy() {
        DialogUtil.dismiss(alertDialog);
        dismissLoadingDialog();
        super.onDestroy();
    }

    /**
     * Back is ignored while the first pass or the confirm render is running.
     */
    @Override
    public void onBackPressed() {
        if (!ready) return;
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View view) {
        if (!ready) return;
        // Without a filter only cancel is handled.
        if (filter == null && view.getId() != meltavik.best.libfacestickercamera.R.id.iv_bottom_cancel) return;
        switch (view.getId()) {
            case meltavik.best.libfacestickercamera.R.id.iv_bottom_cancel:
                // In manual mode cancel only leaves manual editing: it calls setLockTouch(false)
                // and hides the manual controls and preview, while the ratio last applied stays on
                // the filter.
                if (!autoMode) {
                    autoMode = true;
                    enlargeView.setLockTouch(false);
                    manualLayout.setVisibility(View.GONE);
                    revokeLayout.setVisibility(View.GONE);
                    if (previewLayout.getVisibility() == View.VISIBLE)
                        previewLayout.setVisibility(View.GONE);
                } else {
                    // In auto mode both views are cleared before the copy is recycled, so neither
                    // draws a recycled bitmap.
                    enlargeView.setImageBitmap(null);
                    srcImageView.setImageBitmap(null);
                    bitmap.recycle();
                    bitmap = null;
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                break;
            case meltavik.best.libfacestickercamera.R.id.iv_bottom_ok:
                // ok in manual mode does the same as cancel in manual mode; a further ok in auto
                // mode confirms.
                if (!autoMode) {
                    autoMode = true;
                    enlargeView.setLockTouch(false);
                    manualLayout.setVisibility(View.GONE);
                    revokeLayout.setVisibility(View.GONE);
                    if (previewLayout.getVisibility() == View.VISIBLE)
                        previewLayout.setVisibility(View.GONE);
                } else {
                    // The current ratio is rendered on the unfiltered copy. The result and
                    // finish() happen only in the callback, so the activity stays open until
                    // filtering completes. Clicks and back are ignored meanwhile.
                    ready = false;
                    AsyncGPUFilter.executeAsyncFilter(bitmap, filter, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(Bitmap bitmap) {
                            // The filtered image goes back through the shared
                            // MaskBitmaps.outlineBitmap field; the result intent carries only
                            // RESULT_OK.
                            MaskBitmaps.outlineBitmap = bitmap;
                            setResult(Activity.RESULT_OK);
                            finish();
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    });
                }
                break;
            // Undo moves the newest ratio to redoStack and renders the one now on top. Example:
            // undoStack [0.3, 0.6] becomes [0.3] with redoStack [0.6], and 0.3 is rendered.
            // Undoing the only entry returns before touching the filter, so the ratio and image
            // stay as they are.
            case R.id.iv_left:
                if (undoStack.size() > 0) {
                    redoStack.add(undoStack.remove(undoStack.size() - 1));
                    if (undoStack.size() == 0)
                        leftArrow.setImageResource(R.drawable.left_disable);
                    rightArrow.setImageResource(R.drawable.right_able);
                    int index = undoStack.size() - 1;
                    if (index == -1) return;
                    filter.setRatio(undoStack.get(index));
                    AsyncGPUFilter.executeAsyncFilter(bitmap, filter, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(Bitmap mbitmap) {
                            enlargeView.setImageBitmap(mbitmap, enlargeView.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
                        }
                    });
                }
                break;
            // Redo moves the newest undone ratio back onto undoStack and renders it; undoStack
            // [0.3] with redoStack [0.6] becomes [0.3, 0.6] and [], and 0.6 is rendered.
            case R.id.iv_right:
                if (redoStack.size() > 0) {
                    undoStack.add(redoStack.remove(redoStack.size() - 1));
                    if (redoStack.size() == 0)
                        rightArrow.setImageResource(R.drawable.right_disable);
                    leftArrow.setImageResource(R.drawable.left_able);
                    filter.setRatio(undoStack.get(undoStack.size() - 1));
                    AsyncGPUFilter.executeAsyncFilter(bitmap, filter, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(Bitmap bitmap) {
                            enlargeView.setImageBitmap(bitmap, enlargeView.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
                        }
                    });
                }
                break;
            // Enters manual mode: shows the slider and undo arrows and calls setLockTouch(true),
            // which cancel and ok in manual mode undo.
            case R.id.ll_auto_enlarge:
                manualLayout.setVisibility(View.VISIBLE);
                revokeLayout.setVisibility(View.VISIBLE);
                autoMode = false;
                enlargeView.setLockTouch(true);
                break;
            default:
                break;
        }
    }


    /**
     * Runs once. The raw params supply face point indices: filter slot i gets facePoints point
     * pointArray[i]. Requires facePoints from FaceDataHolder to be set.
     */
    private void initFilter() {
        // The guard keeps the first filter on later calls; each slot's point is set only here, so
        // face data that changes afterwards is not picked up.
        if (filter == null) {
            // The shader text comes from assets and the point indices from a raw JSON resource
            // parsed by fastjson into TransformFaceParam.
            String shader = AssetUtils.readAsset(getApplicationContext(), "beauty/enlarge_eyes.glsl");
            TransformFaceParam param = JSON.parseObject(TextResourceReader2.readRawResource(this, ShaderResources.enlarge_eyes_params), TransformFaceParam.class);
            int[] pointArray = param.getPointindexarray();
            filter = new RatioPointFilter(shader, pointArray.length);
            for (int i = 0; i < pointArray.length; i++) {
                filter.setPointLocation(i, facePoints.getPoint(pointArray[i]));
            }
        }
    }

    /**
     * Only updates the filter's ratio and the label; the image is rendered in onStopTrackingTouch
     * or onUp. Progress 75 gives ratio 0.75, shown as "0.75"; progress 48 to 52 hides the middle
     * marker, while 47 and 53 show it.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float value = (float) seekBar.getProgress() / 100;
        filter.setRatio(value);
        progressText.setVisibility(View.VISIBLE);
        progressText.setAlpha(1);
        progressText.setText(String.format(Locale.getDefault(), "%.2f", value));
        if (progress > 47 && progress < 53)
            findViewById(R.id.iv_middle_point).setVisibility(View.INVISIBLE);
        else findViewById(R.id.iv_middle_point).setVisibility(View.VISIBLE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Renders the ratio set during the drag, then fades the label out over two seconds; this
     * render is not pushed on undoStack, as only onUp records ratios.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        showLoadingDialog();
        AsyncGPUFilter.executeAsyncFilter(bitmap, filter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                enlargeView.setImageBitmap(bitmap, enlargeView.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
                dismissLoadingDialog();
            }
        });
        ObjectAnimator.ofFloat(progressText, "alpha", 1, 0).setDuration(2000).start();
    }

    /**
     * Each level gives the same dp size to the EnlargeView's point width and to the preview
     * marker, both converted to pixels; level 3, for example, uses 38 dp for both.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.rb_level_1:
                enlargeView.setPointWidth(ScreenInfoUtil.dip2px(getApplicationContext(), 20));
                setPointSize(20, 20);
                break;
            case R.id.rb_level_2:
                enlargeView.setPointWidth(ScreenInfoUtil.dip2px(getApplicationContext(), 28));
                setPointSize(28, 28);
                break;
            case R.id.rb_level_3:
                enlargeView.setPointWidth(ScreenInfoUtil.dip2px(getApplicationContext(), 38));
                setPointSize(38, 38);
                break;
            case R.id.rb_level_4:
                enlargeView.setPointWidth(ScreenInfoUtil.dip2px(getApplicationContext(), 46));
                setPointSize(46, 46);
                break;
            case R.id.rb_level_5:
                enlargeView.setPointWidth(ScreenInfoUtil.dip2px(getApplicationContext(), 54));
                setPointSize(54, 54);
                break;
            default:
                break;
        }
    }

    /**
     * Sizes the marker drawn over the magnifier preview; the arguments are in dp and are converted
     * to pixels here.
     */
    private void setPointSize(int width, int height) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) previewPoint.getLayoutParams();
        params.width = ScreenInfoUtil.dip2px(getApplicationContext(), width);
        params.height = ScreenInfoUtil.dip2px(getApplicationContext(), height);
        previewPoint.setLayoutParams(params);
    }
}
