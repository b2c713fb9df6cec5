/*
 * Applies a shader filter, placed by face landmarks, to a working copy of a shared bitmap and
 * returns the filtered result. loadImage copies the source, builds the filter on an io thread and
 * shows the first pass; until that pass ends, isReady stays false and the seek bar is disabled.
 * The seek bar sets the filter's mix value. While the manual panel is open, each touch release
 * records that value on an undo stack, which the left and right buttons walk. Every change filters
 * the whole working bitmap again, and OK runs one final pass whose output goes back through
 * MaskBitmaps.
 */
package com.miribex.prettycamera.activity.beauty;

import android.animation.ObjectAnimator;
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

import com.miribex.libbeautycommon.data.MaskBitmaps;
import com.miribex.prettycamera.filter.EyeEnlargeFilter;
import com.miribex.prettycamera.observer.SimpleObserver;
import com.miribex.prettycamera.utils.BitmapCropUtil;
import com.miribex.prettycamera.utils.DialogUtil;
import com.miribex.prettycamera.utils.FaceDataHolder;
import com.miribex.prettycamera.utils.Logger;
import com.miribex.prettycamera.utils.StringU;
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

import photo.beautycamera.selfie.prettycamera.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import pl.droidsonroids.gif.GifImageView;

/**
 * Editing screen that renders a copy of MaskBitmaps.maskBitmap through an EyeEnlargeFilter. It
 * returns the result in MaskBitmaps.outlineBitmap with RESULT_OK, or ends with RESULT_CANCELED.
 */
public class BrightenActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "BrightenActivity";
    private AlertDialog alertDialog;

    /**
     * Set to true when the first filter pass in loadImage ends, whether it succeeds or fails.
     * onClick and onBackPressed ignore input until then, so no button can act while that pass is
     * still running.
     */
    private boolean isReady = false;

    private NormalView mainView;
    private ImageView previewImageView, previewPointImageView;
    private ImageView srcImageView, leftImageView, rightImageView;
    private FrameLayout previewLayout;
    private RelativeLayout manualLayout;
    private LinearLayout revokeLayout;
    private Dialog loadingDialog;

    private SeekBar seekBar;// 手动的Seek;
    private GifImageView loadingGif;
    private TextView progressText;
    /**
     * Mutable working copy made in loadImage. It is the input of every filter pass and the source
     * of the touch preview crops, and it is recycled and set to null when the user cancels.
     */
    private Bitmap bitmap;

    private EyeEnlargeFilter filter; // 特效Filter
    /**
     * Stacks of mix values in the range 0..1, each ending with its top. redoList is filled only by
     * undo and cleared by every new touch release.
     */
    private List<Float> undoList, redoList;
    /**
     * Landmark array from FaceDataHolder. initFilter reads entries up to index 211, so it must
     * hold at least 212 values.
     */
    private float[] points;

    /**
     * Decides whether touch releases record values and whether cancel and OK only close the panel
     * instead of leaving the screen.
     */
    private boolean isPanelHidden = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which is why it runs
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去掉Activity上面的状态栏
        setContentView(R.layout.activity_brighten);
        // initViews runs before loadImage because loadImage writes into mainView and srcImageView,
        // which must already be found.
        initViews();
        loadImage();
    }


    /**
     * Reuses the dialog while one exists and only shows it if it is not already visible, so
     * repeated calls never stack dialogs.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, meltavik.best.libfacestickercamera.R.style.CustomDialog);
            loadingDialog.setContentView(new LoadingView(this));
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Shared by touch release, undo, redo and seek bar release. The current mix value must already
     * be set on filter before the call, since this method only runs the filter and shows the
     * output.
     */
    private void renderFiltered() {
        showLoading();
        AsyncGPUFilter.executeAsyncFilter(bitmap, filter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap filteredBitmap) {
                // Passes the view's current display matrix along with the new bitmap, whereas the
                // first result in loadImage uses the one-argument form.
                mainView.setImageBitmap(filteredBitmap, mainView.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
                hideLoading();
            }
        });
    }

    /**
     * Clears the field after dismissing, so the next showLoading builds a new dialog.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    /**
     * The spinner shown in initViews stays up until one of the two callbacks below hides it.
     */
    private void loadImage() {

        points = FaceDataHolder.getInstance().landmarks;
        undoList = new ArrayList<>();
        redoList = new ArrayList<>();

        // 用于可编辑的图片
        bitmap = MaskBitmaps.maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // bitmap is a mutable ARGB_8888 copy, so filtering never writes into
        // MaskBitmaps.maskBitmap. Both views start with the unfiltered image.
        mainView.setImageBitmap(bitmap);
        srcImageView.setImageBitmap(bitmap);

        // Filter construction and the first pass run on an io thread, and the result is delivered
        // on the main thread, where the views can be touched.
        Single.create(new SingleOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(SingleEmitter<Bitmap> emitter) {
                initFilter();
                Bitmap filterBitmap = AsyncGpuFliterUtil.filter(bitmap, filter, false);
                emitter.onSuccess(filterBitmap);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver() {
            @Override
            public void onSuccess(Object o) {
                onFiltered((Bitmap) o);
            }

            // Not an override; onSuccess casts the emitted value and forwards it here.
            public void onFiltered(Bitmap filterBitmap) {
                mainView.setImageBitmap(filterBitmap);
                hideLoading();
                seekBar.setEnabled(true);
                isReady = true;
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(TAG, "failed: " + e.getMessage());
                hideLoading();
                ToastUtils.showToastResource(R.string.failed_filter);
                seekBar.setEnabled(true);
                isReady = true;
            }
        });


    }

    private void initViews() {
        mainView = (NormalView) findViewById(R.id.ivt_main);
        mainView.setOnTouchedListener(new NormalView.NormalTouchListener() {
            @Override
            public void onUp(MotionEvent event) {
                previewLayout.setVisibility(View.GONE);
                Logger.debug(TAG, "onActionUp");
                // Releasing a touch changes the image only while the panel is open. Each release
                // takes the seek bar's mix value and pushes it as the newest undo entry. It
                // also clears redo, since a new action makes the redo history invalid.
                if (!isPanelHidden) {
                    // Example: progress 65 gives a mix value of 0.65, which becomes the new top of
                    // undoList.
                    float v = seekBar.getProgress() / 100f;
                    filter.setMixValue(v);
                    undoList.add(v);
                    redoList.clear();
                    leftImageView.setImageResource(R.drawable.left_able);
                    rightImageView.setImageResource(R.drawable.right_disable);
                    renderFiltered();
                }
            }

            @Override
            public void onDown(MotionEvent event) {
                Logger.debug(TAG, "onActionDown");
                // The touch point is moved from view coordinates into the bitmap rectangle by
                // subtracting its left and top. For example, x = 300 with left = 40 gives 260.
                RectF bitmapRect = mainView.getBitmapRect();
                // 对点击的位置进行裁剪
                Bitmap cropped = BitmapCropUtil.crop(bitmap,
                        new Point((int) (event.getX() - bitmapRect.left), (int) (event.getY() - bitmapRect.top)), 212,
                        (int) bitmapRect.width(), (int) bitmapRect.height());
                previewLayout.setVisibility(View.VISIBLE);
                previewImageView.setImageBitmap(cropped);
            }

            @Override
            public void onMove(MotionEvent event) {
                Logger.debug(TAG, "onActionMove");
                RectF bitmapRect = mainView.getBitmapRect();
                Bitmap cropped = BitmapCropUtil.crop(bitmap,
                        new Point((int) (event.getX() - bitmapRect.left), (int) (event.getY() - bitmapRect.top)), 212,
                        (int) bitmapRect.width(), (int) bitmapRect.height());
                previewLayout.setVisibility(View.VISIBLE);
                previewImageView.setImageBitmap(cropped);
            }

            @Override
            public void onPointerDown(MotionEvent event) {
                // A second finger hides the magnified preview, since the single-point crop no
                // longer applies.
                previewLayout.setVisibility(View.GONE);
            }
        });

        srcImageView = (ImageView) findViewById(R.id.iv_src);

        loadingGif = (GifImageView) findViewById(R.id.gif_loading);
        showLoading();

        final ImageView compareImageView = (ImageView) findViewById(R.id.iv_compare);
        // Holding the compare button overlays the unfiltered bitmap. Copying mainView's matrix
        // first makes the overlay line up with the current zoom and pan.
        compareImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    srcImageView.setImageMatrix(mainView.getImageViewMatrix());
                    srcImageView.setVisibility(View.VISIBLE);
                    compareImageView.setPressed(true);
                    // Returning true for the down event keeps the up or cancel events coming to
                    // this listener, so the overlay gets hidden again.
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    srcImageView.setVisibility(View.GONE);
                    compareImageView.setPressed(false);
                    return true;
                }
                return false;
            }
        });

        progressText = (TextView) findViewById(meltavik.best.libfacestickercamera.R.id.tv_progress);
        // 自动变亮
        ((LinearLayout) findViewById(R.id.ll_auto_brighten)).setOnClickListener(this);
        // 手动变亮
        seekBar = (SeekBar) findViewById(R.id.brighten_manual_progress);
        seekBar.setOnSeekBarChangeListener(this);
        // Stays disabled until the first pass ends, so dragging cannot reach filter before
        // initFilter has created it.
        seekBar.setEnabled(false);
        TouchUtils.enlargeSeekBarTouch((RelativeLayout) findViewById(R.id.rl_seekbar_parent), seekBar);
        manualLayout = (RelativeLayout) findViewById(R.id.rl_brighten_manual);

        // level
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_level);
        radioGroup.setOnCheckedChangeListener(this);

        ((ImageView) findViewById(meltavik.best.libfacestickercamera.R.id.iv_bottom_cancel)).setOnClickListener(this);
        ((ImageView) findViewById(meltavik.best.libfacestickercamera.R.id.iv_bottom_ok)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ll_help)).setOnClickListener(this);

        revokeLayout = (LinearLayout) findViewById(R.id.ll_revoke);
        leftImageView = (ImageView) findViewById(R.id.iv_left);
        leftImageView.setOnClickListener(this);
        rightImageView = (ImageView) findViewById(R.id.iv_right);
        rightImageView.setOnClickListener(this);

        previewLayout = (FrameLayout) findViewById(R.id.fl_preview_left);
        previewImageView = (ImageView) findViewById(R.id.iv_preview);
        previewPointImageView = (ImageView) findViewById(R.id.iv_preview_point);
    }

    @Override
    public void onClick(View v) {
        if (!isReady) {
            return;
        }
        switch (v.getId()) {
            // While the panel is open, cancel only closes it and unlocks touch. Otherwise it
            // discards the work and leaves the screen.
            case meltavik.best.libfacestickercamera.R.id.iv_bottom_cancel:
                if (!isPanelHidden) {
                    isPanelHidden = true;
                    mainView.setLockTouch(false);
                    manualLayout.setVisibility(View.GONE);
                    revokeLayout.setVisibility(View.GONE);
                    if (previewLayout.getVisibility() == View.VISIBLE) {
                        previewLayout.setVisibility(View.GONE);
                    }
                    return;
                }
                // The working copy is recycled here only on the cancel path; the OK path keeps it
                // as input for the final pass.
                bitmap.recycle();
                bitmap = null;
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case meltavik.best.libfacestickercamera.R.id.iv_bottom_ok:
                // While the panel is open, the first OK only closes it. The next OK renders the
                // full image and hands it over through MaskBitmaps.outlineBitmap before RESULT_OK.
                if (!isPanelHidden) {
                    isPanelHidden = true;
                    mainView.setLockTouch(false);
                    manualLayout.setVisibility(View.GONE);
                    revokeLayout.setVisibility(View.GONE);
                    if (previewLayout.getVisibility() == View.VISIBLE) {
                        previewLayout.setVisibility(View.GONE);
                    }
                    return;
                }
                // The final pass uses whatever mix value is set on filter at this moment, and the
                // screen finishes inside the callback once the output is ready.
                AsyncGPUFilter.executeAsyncFilter(bitmap, filter, new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap filteredBitmap) {
                        MaskBitmaps.outlineBitmap = filteredBitmap;
                        setResult(RESULT_OK);
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });
                break;
            case R.id.iv_left:
                // The top of undoList is the mix value currently applied. Undo moves that entry
                // onto redoList and applies the new top, or the seek bar value once no entry
                // remains, then renders again.
                if (undoList.size() > 0) {
                    // Example: undo [0.3, 0.6] and redo [] become undo [0.3] and redo [0.6] with
                    // mix 0.3. A second undo leaves undo empty and redo [0.6, 0.3], so the mix
                    // falls back to the seek bar value.
                    redoList.add(undoList.remove(undoList.size() - 1));
                    if (undoList.size() == 0) {
                        leftImageView.setImageResource(R.drawable.left_disable);
                    }
                    rightImageView.setImageResource(R.drawable.right_able);
                    if (undoList.size() > 0) {
                        filter.setMixValue(undoList.get(undoList.size() - 1));
                    } else {
                        filter.setMixValue(seekBar.getProgress() / 100f);
                    }
                    renderFiltered();
                }
                break;
            case R.id.iv_right:
                if (redoList.size() > 0) {
                    // Redo pops the most recently undone value, so in the example above 0.3 comes
                    // back first. Then that value becomes the mix, since it is now the top of
                    // undoList.
                    undoList.add(redoList.remove(redoList.size() - 1));
                    if (redoList.size() == 0) {
                        rightImageView.setImageResource(R.drawable.right_disable);
                    }
                    leftImageView.setImageResource(R.drawable.left_able);
                    filter.setMixValue(undoList.get(undoList.size() - 1));
                    renderFiltered();
                }
                break;
            // Opens the manual and undo panels and locks touch on mainView. Later releases then
            // add the seek bar's mix value.
            case R.id.ll_auto_brighten:
                // This case does not call renderFiltered; the image changes only on later releases
                // or seek bar moves.
                manualLayout.setVisibility(View.VISIBLE);
                revokeLayout.setVisibility(View.VISIBLE);
                isPanelHidden = false;
                mainView.setLockTouch(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while the first pass is running, so the screen cannot close under the
        // io work.
        if (!isReady) {
            return;
        }
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        DialogUtil.dismiss(alertDialog);
        super.onDestroy();
    }

    /**
     * The null check makes construction happen once, on the io thread in loadImage.
     */
    private void initFilter() {

        if (filter == null) {
            String pathString = StringU.lighteyefragmentshader();
            filter = new EyeEnlargeFilter(pathString);
            // Each value moves 86% of the way from an anchor toward a landmark. In the first
            // array, even entries use points[208] and odd entries use points[209]; the second
            // array uses points[210] and points[211]. Example: points[104] = 200 and points[208] =
            // 100 give (200 - 100) * 0.86 + 100 = 186.
            filter.setEyePoints(new float[] { (points[104] - points[208]) * 0.86F + points[208], (points[105] - points[209]) * 0.86F + points[209], (points[106] - points[208]) * 0.86F + points[208], (points[107] - points[209]) * 0.86F + points[209], (points[144] - points[208]) * 0.86F + points[208], (points[145] - points[209]) * 0.86F + points[209], (points[108] - points[208]) * 0.86F + points[208], (points[109] - points[209]) * 0.86F + points[209], (points[110] - points[208]) * 0.86F + points[208], (points[111] - points[209]) * 0.86F + points[209], (points[112] - points[208]) * 0.86F + points[208], (points[113] - points[209]) * 0.86F + points[209], (points[146] - points[208]) * 0.86F + points[208], (points[147] - points[209]) * 0.86F + points[209], (points[114] - points[208]) * 0.86F + points[208], (points[115] - points[209]) * 0.86F + points[209] }, new float[] { (points[116] - points[210]) * 0.86F + points[210], (points[117] - points[211]) * 0.86F + points[211], (points[118] - points[210]) * 0.86F + points[210], (points[119] - points[211]) * 0.86F + points[211], (points[150] - points[210]) * 0.86F + points[210], (points[151] - points[211]) * 0.86F + points[211], (points[120] - points[210]) * 0.86F + points[210], (points[121] - points[211]) * 0.86F + points[211], (points[122] - points[210]) * 0.86F + points[210], (points[123] - points[211]) * 0.86F + points[211], (points[124] - points[210]) * 0.86F + points[210], (points[125] - points[211]) * 0.86F + points[211], (points[152] - points[210]) * 0.86F + points[210], (points[153] - points[211]) * 0.86F + points[211], (points[126] - points[210]) * 0.86F + points[210], (points[127] - points[211]) * 0.86F + points[211] });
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
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only updates the mix value and the label; the image is not filtered again until tracking
        // stops, so dragging does not start a pass per step.
        float realProgress = seekBar.getProgress() / 100f;
        filter.setMixValue(realProgress);
        // 显示
        progressText.setVisibility(View.VISIBLE);
        progressText.setText(String.format(Locale.getDefault(), "%.2f", realProgress));
        progressText.setAlpha(1.0F);

        // Progress from 48 to 52 hides the middle marker: 47 and 53 fall outside the strict bounds
        // and keep it shown.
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
        // One render per drag, after which the value label fades from opaque to transparent over
        // 2000 ms.
        renderFiltered();
        ObjectAnimator.ofFloat(progressText, "alpha", 1.0F, 0.0F).setDuration(2000).start();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The five levels map to 12, 15, 18, 21 and 24 dp. The same dp value sizes both mainView's
        // point width and the preview marker, so the two match.
        switch (i) {
            case R.id.rb_level_1:
                // 间隔12dp
                mainView.setPointWidth(org.obvivex.lib.util.ScreenInfoUtil.dip2px(getApplicationContext(), 12.0F));
                setPreviewSize(12, 12);
                break;
            case R.id.rb_level_2:
                // 间隔15dp
                mainView.setPointWidth(org.obvivex.lib.util.ScreenInfoUtil.dip2px(getApplicationContext(), 15.0F));
                setPreviewSize(15, 15);
                break;
            case R.id.rb_level_3:
                // 间隔18dp
                mainView.setPointWidth(org.obvivex.lib.util.ScreenInfoUtil.dip2px(getApplicationContext(), 18.0F));
                setPreviewSize(18, 18);
                break;
            case R.id.rb_level_4:
                // 间隔21dp
                mainView.setPointWidth(org.obvivex.lib.util.ScreenInfoUtil.dip2px(getApplicationContext(), 21.0F));
                setPreviewSize(21, 21);
                break;
            case R.id.rb_level_5:
                // 间隔24dp
                mainView.setPointWidth(org.obvivex.lib.util.ScreenInfoUtil.dip2px(getApplicationContext(), 24.0F));
                setPreviewSize(24, 24);
                break;
        }
    }

    /**
     * Takes sizes in dp and converts each before applying them to the marker's layout parameters.
     */
    private void setPreviewSize(final int width, final int height) {
        // 设置大小
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) previewPointImageView.getLayoutParams();
        params.width = org.obvivex.lib.util.ScreenInfoUtil.dip2px(getApplicationContext(), width);
        params.height = org.obvivex.lib.util.ScreenInfoUtil.dip2px(getApplicationContext(), height);
        previewPointImageView.setLayoutParams(params);
    }


}
