/*
 * Lets the user slim a face in a mask bitmap, either by setting a strength with a seek bar or by
 * dragging on the image to push it. On creation it copies MaskBitmaps.maskBitmap and reads face
 * points from FaceDataHolder. It then runs a first filter pass at strength 0.2 on an io thread and
 * unlocks the seek bar and back key when that pass ends. updateFilterParams builds the shared
 * SlimFaceFilter on its first call, so it has to run before any filter call, and applyFilter runs
 * it every time. Slider releases refilter originalBitmap in mask mode. Drags filter currentBitmap
 * and push each result onto a short undo history that the arrow buttons walk. isIdle switches the
 * bottom buttons between closing the edit panel and leaving the screen. The idle OK publishes a
 * filtered copy to MaskBitmaps.outlineBitmap.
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

import com.alibaba.fastjson.JSON;
import com.miribex.effects.EffectResources.ShaderResources;
import com.miribex.effects.filter.SlimFaceFilter;
import com.miribex.libbeautycommon.data.MaskBitmaps;
import com.miribex.libbeautycommon.facebeauty.TextResourceReader2;
import com.miribex.prettycamera.entities.FacePoints;
import com.miribex.libbeautycommon.data.FacePointsIndexParam;
import com.miribex.prettycamera.observer.SimpleObserver;
import com.miribex.prettycamera.utils.BitmapCropUtil;
import com.miribex.prettycamera.utils.DialogUtil;
import com.miribex.prettycamera.utils.FaceDataHolder;
import com.miribex.prettycamera.utils.Logger;
import com.miribex.prettycamera.utils.ToastUtils;
import com.miribex.prettycamera.utils.TouchUtils;
import com.miribex.prettycamera.view.LoadingView;
import com.miribex.prettycamera.view.SlimFaceView;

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

public class SlimFaceActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * True while the edit panel is closed; tapping the auto bar sets it false, and then cancel and
     * OK close the panel instead of finishing the activity.
     */
    private boolean isIdle = true;
    /**
     * Set once the first filter pass ends, whether it succeeds or fails; until then back presses
     * are ignored.
     */
    private boolean isReady = false;

    private FacePoints facePoints;
    private float[] faceParams;

    private ImageView srcImageView;
    private SlimFaceView slimFaceView;

    /**
     * Drag results, oldest first, capped at five by applyFilter; the last entry is the edit on
     * screen. redoStack holds undone entries, and its last entry is restored next by the right
     * arrow.
     */
    private List<Bitmap> undoStack;
    private List<Bitmap> redoStack;

    /**
     * originalBitmap is the unedited base for mask-mode passes and the compare overlay;
     * currentBitmap is the image the next drag filters, so drags build on one another.
     */
    private Bitmap originalBitmap;
    private Bitmap currentBitmap;

    private ImageView leftArrow, rightArrow;//返回上一步、下一步UI

    private FrameLayout previewFrame;
    private ImageView previewImageView,previewPointView;

    private ImageView srcBitmapCompareIV;

    private LinearLayout autoBar,revokeLayout;
    private RelativeLayout manualBar;

    /**
     * Filter strength in 0..1, used as the filter ratio only in mask mode; savedSlimProgress keeps
     * the value from when the edit panel opened so that cancel can restore it.
     */
    private float slimProgress = 0.2f, savedSlimProgress = 0.2f;
    private SlimFaceFilter slimFilter;

    private SeekBar seekBar;
    private TextView progressTV;

    private AlertDialog helpDialog;//帮助对话框
    private GifImageView gifLoading;//界面进入加载动画
    private Dialog loadingDialog;//加载界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_slim_face);

        //初始化控件
        initViews();

        //初始化美形
        initSlimFace();
    }

    /**
     * Builds the non-cancelable dialog lazily. hideLoading drops it after dismissing, so each
     * later show builds a new one.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, meltavik.best.libfacestickercamera.R.style.CustomDialog);
            //加入自定义动画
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

    private void initViews() {
        slimFaceView = (SlimFaceView) findViewById(R.id.ivt_main);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_level);
        radioGroup.setOnCheckedChangeListener(this);

        srcImageView = (ImageView) findViewById(R.id.iv_src);

        //调节界面进入加载动画
        gifLoading = (GifImageView) findViewById(R.id.gif_loading);
        showLoading();

        //初始化原图显示
        srcBitmapCompareIV = (ImageView) findViewById(R.id.iv_compare);
        // While pressed, the original is shown over the edited image with the same display matrix,
        // so both line up at the current zoom and pan. Returning true on ACTION_DOWN is what makes
        // the later UP or CANCEL reach this listener.
        srcBitmapCompareIV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    srcImageView.setImageMatrix(slimFaceView.getImageViewMatrix());
                    srcImageView.setVisibility(View.VISIBLE);
                    srcBitmapCompareIV.setPressed(true);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    srcImageView.setVisibility(View.GONE);
                    srcBitmapCompareIV.setPressed(false);
                    return true;
                }
                return false;
            }
        });

        autoBar = (LinearLayout) findViewById(R.id.ll_auto_slim_face);
        autoBar.setOnClickListener(this);
        manualBar = (RelativeLayout) findViewById(R.id.rl_slim_face_manual);
        TouchUtils.enlargeRadioTouch(manualBar, radioGroup, ScreenInfoUtil.dip2px(getApplicationContext(), 50));

        seekBar = (SeekBar) findViewById(R.id.slim_face_manual_progress);
        seekBar.setOnSeekBarChangeListener(this);
        // Stays disabled until the first filter pass has created slimFilter and finished.
        seekBar.setEnabled(false);

        //增大Seek有效点击范围
        TouchUtils.enlargeSeekBarTouch((RelativeLayout) findViewById(R.id.rl_seekbar_parent), seekBar);

        ((ImageView) findViewById(meltavik.best.libfacestickercamera.R.id.iv_bottom_cancel)).setOnClickListener(this);
        ((ImageView) findViewById(meltavik.best.libfacestickercamera.R.id.iv_bottom_ok)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ll_help)).setOnClickListener(this);

        //左返回上一步、右去下一步
        leftArrow = (ImageView) findViewById(R.id.iv_left);
        leftArrow.setOnClickListener(this);
        rightArrow = (ImageView) findViewById(R.id.iv_right);
        rightArrow.setOnClickListener(this);

        //预览图片
        previewFrame = (FrameLayout) findViewById(R.id.fl_preview_left);
        previewImageView = (ImageView) findViewById(R.id.iv_preview);
        revokeLayout = (LinearLayout) findViewById(R.id.ll_revoke);
        progressTV = (TextView) findViewById(meltavik.best.libfacestickercamera.R.id.tv_progress);
        previewPointView = (ImageView) findViewById(R.id.iv_preview_point);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initSlimFace() {
        undoStack = new ArrayList<>();
        redoStack = new ArrayList<>();

        // The face data must already be in FaceDataHolder when this activity starts;
        // updateFilterParams reads facePoints when it builds the filter.
        facePoints = FaceDataHolder.getInstance().facePoints;
        faceParams = FaceDataHolder.getInstance().faceParams;

        // A mutable ARGB_8888 copy, so filtering never draws into the shared mask bitmap.
        originalBitmap = MaskBitmaps.maskBitmap.copy(Bitmap.Config.ARGB_8888, true);

        slimFaceView.setImageBitmap(originalBitmap);
        srcImageView.setImageBitmap(originalBitmap);
        currentBitmap = originalBitmap;

        srcImageView.setImageMatrix(slimFaceView.getImageViewMatrix());

        slimFaceView.setOnSingleDragListener(new SlimFaceView.OnSlimDragListener() {
            @Override
            public void onActionUp(Point point, MotionEvent event) {
                Logger.debug("SlimFaceActivity", "onActionUp: " + event.getX() + ", " + event.getY() + "-----" + point.x + ", " + point.y);

                previewFrame.setVisibility(View.GONE);

                int dx = (int) (event.getX() - point.x);
                int dy = (int) (event.getY() - point.y);

                leftArrow.setImageResource(R.drawable.left_able);
                redoStack.clear();
                rightArrow.setImageResource(R.drawable.right_disable);

                // A downward drag (dy > 0) adds 0.1 and an upward one subtracts 0.1, clamped to
                // 0..1. A drag with dx or dy equal to 0 leaves the strength unchanged. Example: dx
                // = 30, dy = 40 from 0.2 gives 0.3. Drag mode ignores this strength, so the change
                // shows only in later mask-mode passes.
                if ((dx < 0 && dy > 0) || (dx > 0 && dy > 0)) {
                    slimProgress += 0.1f;
                    if (slimProgress > 1.0f) {
                        slimProgress = 1.0f;
                    }
                } else if ((dx > 0 && dy < 0) || (dx < 0 && dy < 0)) {
                    slimProgress -= 0.1f;
                    if (slimProgress < 0.0f) {
                        slimProgress = 0.0f;
                    }
                }

                RectF rect = slimFaceView.getBitmapRect();

                // Start and end are made relative to the displayed bitmap rectangle and are not
                // clamped. Example: rect.left 100, width 800, x 500 gives 0.5; a touch left of the
                // bitmap gives a negative value.
                float[] srcPoint = new float[]{(point.x - rect.left) / rect.width(), (point.y - rect.top) / rect.height()};
                float[] desPoint = new float[]{(event.getX() - rect.left) / rect.width(), (event.getY() - rect.top) / rect.height()};

                applyFilter(slimProgress, false, srcPoint, desPoint);
            }

            @Override
            public void onActionDown(MotionEvent event) {
                Logger.debug("SlimFaceActivity", "onActionDown: " + event.getX() + ", " + event.getY());
            }

            @Override
            public void onActionMove(MotionEvent event) {
                Logger.debug("SlimFaceActivity", "onActionMove: " + event.getX() + ", " + event.getY());

                //已知: touchPoint、originalBitmap、viewBitmap。
                //求出touchPoint在originalBitmap上的点coord

                RectF rect = slimFaceView.getBitmapRect();

                // The touch is taken relative to the bitmap's top-left on screen and passed with
                // the displayed size, so cropPreview can map it onto originalBitmap for the
                // magnifier. The preview always shows the unedited image.
                int px = (int) (event.getX() - rect.left);
                int py = (int) (event.getY() - rect.top);

                Bitmap s = BitmapCropUtil.cropPreview(originalBitmap, new Point(px, py), 212, (int) rect.width(), (int) rect.height());
                previewFrame.setVisibility(View.VISIBLE);
                previewImageView.setImageBitmap(s);
            }

            @Override
            public void onDragEnd(MotionEvent event) {
                previewFrame.setVisibility(View.GONE);
            }
        });

        // The first pass runs on an io thread, which also builds the filter and reads the shader
        // files. Strength 0.2 matches the initial slimProgress. The result comes back on the main
        // thread.
        Single.create(new SingleOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(SingleEmitter<Bitmap> emitter) {
                updateFilterParams(0.2f, true, new float[]{0f, 0f}, new float[]{0f, 0f});

                Bitmap filteredBitmap = AsyncGpuFliterUtil.filter(originalBitmap, slimFilter, false);
                emitter.onSuccess(filteredBitmap);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver() {
            @Override
            public void onSuccess(Object res) {
                showFilteredBitmap((Bitmap) res);
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("SlimFaceActivity", "failed: " + e.getMessage());
                hideLoading();
                ToastUtils.showToastResource(R.string.failed_filter);

                // Even after a failure the screen is unlocked, so the user can still use the
                // slider or leave.
                isReady = true;
                seekBar.setEnabled(true);
            }

            // Only the view gets the result; currentBitmap stays originalBitmap, so the first drag
            // starts from the unedited image.
            public void showFilteredBitmap(Bitmap res) {
                slimFaceView.setImageBitmap(res);
                hideLoading();

                isReady = true;
                seekBar.setEnabled(true);
            }
        });
    }

    /**
     * The first call reads the fragment shader and a JSON list of face-point indices. It sizes the
     * filter to that list and sets filter point i to facePoints.getPoint(list[i]). Because this
     * runs once, later changes to FaceDataHolder are not seen. Mask mode uses slimProgress as the
     * ratio with a zero offset ratio. Drag mode sets the ratio to 0 and the offset ratio to 0.05,
     * and the movement comes from the normalized start and end points.
     */
    private void updateFilterParams(float slimProgress, boolean isMaskImage, float[] pSrc, float[] pDst) {
        if (slimFilter == null) {
            String fragmentShader = TextResourceReader2.readRawResource(getApplicationContext(), ShaderResources.slimface_fragment_shader);
            String res = TextResourceReader2.readRawResource(this, ShaderResources.slimface_params);

            FacePointsIndexParam facePointsParam = JSON.parseObject(res, FacePointsIndexParam.class);
            int[] pointIndexArray = facePointsParam.getPointindexarray();
            slimFilter = new SlimFaceFilter(fragmentShader, pointIndexArray.length);

            for (int i = 0; i < pointIndexArray.length; i++) {
                slimFilter.setPoint(i, facePoints.getPoint(pointIndexArray[i]));
            }
        }

        if (isMaskImage) {
            slimFilter.setRatio(slimProgress);
            slimFilter.setOffsetRatio(0);
        } else {
            slimFilter.setRatio(0);
            slimFilter.setOffsetRatio(0.05f);
        }

        slimFilter.setStartOffset(pSrc);
        slimFilter.setEndOffset(pDst);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.rb_level_1:
                slimFaceView.setRadius(ScreenInfoUtil.dip2px(getApplicationContext(), 42));
                setPreviewPointSize(12, 12);
                break;

            case R.id.rb_level_2:
                slimFaceView.setRadius(ScreenInfoUtil.dip2px(getApplicationContext(), 50));
                setPreviewPointSize(15, 15);
                break;

            case R.id.rb_level_3:
                slimFaceView.setRadius(ScreenInfoUtil.dip2px(getApplicationContext(), 58));
                setPreviewPointSize(18, 18);
                break;

            case R.id.rb_level_4:
                slimFaceView.setRadius(ScreenInfoUtil.dip2px(getApplicationContext(), 68));
                setPreviewPointSize(21, 21);
                break;

            case R.id.rb_level_5:
                slimFaceView.setRadius(ScreenInfoUtil.dip2px(getApplicationContext(), 76));
                setPreviewPointSize(24, 24);
                break;
        }
    }

    /**
     * Sizes are given in dp and converted to pixels before they are applied to the dot's
     * FrameLayout params.
     */
    private void setPreviewPointSize(int w, int h){
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) previewPointView.getLayoutParams();
        layoutParams.width = ScreenInfoUtil.dip2px(getApplicationContext(), w);
        layoutParams.height = ScreenInfoUtil.dip2px(getApplicationContext(), h);
        previewPointView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case meltavik.best.libfacestickercamera.R.id.iv_bottom_cancel:
                // Cancel while editing puts back the strength saved on entry, resets currentBitmap
                // to the original and shows a fresh mask-mode pass of it. Cancel while idle leaves
                // without setting a result.
                if (!isIdle) {
                    slimFaceView.setLockTouch(false);

                    manualBar.setVisibility(View.GONE);
                    isIdle = true;
                    currentBitmap = originalBitmap;

                    slimProgress = savedSlimProgress;
                    applyFilter(slimProgress, true, new float[]{0.0f, 0.0f}, new float[]{0.0f, 0.0f});

                    revokeLayout.setVisibility(View.GONE);
                    if (previewFrame.getVisibility() == View.VISIBLE) {
                        previewFrame.setVisibility(View.GONE);
                    }
                } else {
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                break;

            case meltavik.best.libfacestickercamera.R.id.iv_bottom_ok:
                // OK while editing keeps the current strength and bitmap and only closes the
                // panel.
                if (!isIdle) {
                    manualBar.setVisibility(View.GONE);
                    slimFaceView.setLockTouch(false);

                    isIdle = true;
                    revokeLayout.setVisibility(View.GONE);
                    if (previewFrame.getVisibility() == View.VISIBLE) {
                        previewFrame.setVisibility(View.GONE);
                    }
                } else {
                    // Idle OK runs slimFilter once more on currentBitmap in mask mode at the
                    // current strength. A copy of the result is published to
                    // MaskBitmaps.outlineBitmap before finishing.
                    updateFilterParams(slimProgress, true, new float[]{0.0f, 0.0f}, new float[]{0.0f, 0.0f});
                    AsyncGPUFilter.executeAsyncFilter(currentBitmap, slimFilter, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(Bitmap filteredBitmap) {
                            // The copy is what later screens read from MaskBitmaps.outlineBitmap;
                            // RESULT_OK is set only on this path.
                            MaskBitmaps.outlineBitmap = filteredBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            setResult(RESULT_OK);
                            finish();
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    });
                }
                break;
            case R.id.ll_help:
                // Kept in a field so onDestroy can dismiss it.
                helpDialog = DialogUtil.showHelpDialog(SlimFaceActivity.this, R.drawable.help_slim, R.string.help_slim);
                break;
            case R.id.iv_left:
                // Undo moves the newest edit to redo. With history [A, B] a tap leaves [A], puts B
                // in redo and shows A. Undoing the last entry falls back to originalBitmap.
                // Passing the display matrix keeps the current zoom and pan.
                if (undoStack.size() > 0) {
                    redoStack.add(undoStack.remove(undoStack.size() - 1));
                    if (undoStack.size() == 0) {
                        leftArrow.setImageResource(R.drawable.left_disable);

                        currentBitmap = originalBitmap;
                        slimFaceView.setImageBitmap(originalBitmap, slimFaceView.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
                    } else {
                        currentBitmap = undoStack.get(undoStack.size() - 1);
                        slimFaceView.setImageBitmap(undoStack.get(undoStack.size() - 1), slimFaceView.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
                    }
                    rightArrow.setImageResource(R.drawable.right_able);
                }
                break;

            case R.id.iv_right:
                // Redo is the mirror of undo: the last redone edit becomes both the top of undo
                // and currentBitmap.
                if (redoStack.size() > 0) {
                    undoStack.add(redoStack.remove(redoStack.size() - 1));
                    if (redoStack.size() == 0) {
                        rightArrow.setImageResource(R.drawable.right_disable);
                    }
                    currentBitmap = undoStack.get(undoStack.size() - 1);
                    slimFaceView.setImageBitmap(undoStack.get(undoStack.size() - 1), slimFaceView.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
                    leftArrow.setImageResource(R.drawable.left_able);
                }
                break;

            case R.id.ll_auto_slim_face:
                // Entering the edit panel saves the strength for cancel, locks touch on the image,
                // shows currentBitmap and starts both histories empty.
                savedSlimProgress = slimProgress;

                manualBar.setVisibility(View.VISIBLE);
                revokeLayout.setVisibility(View.VISIBLE);
                isIdle = false;
                slimFaceView.setLockTouch(true);

                slimFaceView.setImageBitmap(currentBitmap);

                undoStack.clear();
                redoStack.clear();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored until the first filter pass has finished.
        if (!isReady) {
            return;
        }
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Recycles every bitmap still in either history, skipping null or already recycled entries,
     * then empties both lists.
     */
    private void recycleBitmaps() {
        if (undoStack != null && undoStack.size() > 0) {
            for (Bitmap b : undoStack) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            undoStack.clear();
        }

        if (redoStack != null && redoStack.size() > 0) {
            for (Bitmap b : redoStack) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            redoStack.clear();
        }
    }

    @Override
    protected void onDestroy() {
        //销毁对话框显示
        DialogUtil.dismissDialog(helpDialog);

        super.onDestroy();
        // Called after super.onDestroy, so the history bitmaps are recycled only once the activity
        // is torn down.
        recycleBitmaps();
    }

    /**
     * Mask mode filters originalBitmap, so each slider pass starts from the unedited image. Drag
     * mode filters currentBitmap, so successive drags accumulate. In drag mode the result becomes
     * currentBitmap and joins the undo history. In mask mode only the view changes and
     * currentBitmap stays as the caller left it.
     */
    private void applyFilter(float slimProgress, final boolean isMaskImage, float[] pSrc, float[] pDst) {
        updateFilterParams(slimProgress, isMaskImage, pSrc, pDst);
        AsyncGPUFilter.executeAsyncFilter(isMaskImage ? originalBitmap : currentBitmap,
                slimFilter, new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap res) {
                        if (!isMaskImage) {
                            currentBitmap = res;
                            // keep at most five undo steps, recycling the oldest
                            if (undoStack.size() >= 5) {
                                Bitmap b = undoStack.remove(0);
                                if (b != null && !b.isRecycled()) {
                                    b.recycle();
                                }
                            }
                            undoStack.add(res);

                            slimFaceView.setImageBitmap(currentBitmap, slimFaceView.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
                        }
                        slimFaceView.setImageBitmap(res, slimFaceView.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
                    }
                });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The progress is divided by 100, so 35 gives 0.35, shown with two decimals in the device
        // locale.
        slimProgress = seekBar.getProgress() / 100.0f;

        progressTV.setVisibility(View.VISIBLE);
        progressTV.setAlpha(1.0f);

        progressTV.setText(String.format(Locale.getDefault(), "%.2f", slimProgress));
        // The middle marker is hidden while the progress is 48 to 52, near the center of a 0 to
        // 100 range.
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
        // On release currentBitmap goes back to the original, so later drags start from the
        // unedited image rather than the slider result. The label then fades out over 2000 ms.
        currentBitmap = originalBitmap;

        slimProgress = seekBar.getProgress() / 100.0f;
        Logger.debug("SlimFaceActivity", "auto currentSlimProgress: " + slimProgress);

        applyFilter(slimProgress, true, new float[]{0.0f, 0.0f}, new float[]{0.0f, 0.0f});

        ObjectAnimator anim = ObjectAnimator.ofFloat(progressTV, "alpha", 1.0f, 0.0f).setDuration(2000);
        anim.start();
    }
}
