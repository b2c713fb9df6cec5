/*
 * Lets the user remove acne from a face image, either by running a removal filter over the
 * original image under a switch or by tapping spots in a manual mode. On creation it copies the
 * shared mask bitmap, then builds the filter and its mask textures on an io thread from the face
 * points in FaceDataHolder. Only after that first pass ends does it set ready, which gates back,
 * clicks and the switch. In manual mode each tap filters currentBitmap at the normalized touch
 * position and pushes the result on a capped undo list, with a redo list for stepping back.
 * Confirming from the auto screen publishes the final bitmap to MaskBitmaps.outlineBitmap and
 * returns RESULT_OK.
 */
package com.miribex.prettycamera.activity.beauty;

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
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.alibaba.fastjson.JSON;
import com.miribex.effects.EffectResources.ShaderResources;
import com.miribex.libbeautycommon.data.MaskBitmaps;
import com.miribex.libbeautycommon.facebeauty.TextResourceReader2;
import com.miribex.libbeautycommon.filter.AcneBinaryFilter;
import com.miribex.prettycamera.filter.SizeAwareNoFilter;
import com.miribex.prettycamera.filter.RemoveAcneFilter;
import com.miribex.prettycamera.entities.FacePoints;
import com.miribex.prettycamera.entities.TransformFaceParam;
import com.miribex.prettycamera.utils.StringU;
import com.miribex.prettycamera.utils.BitmapCropUtil;
import com.miribex.prettycamera.utils.Logger;
import com.miribex.prettycamera.utils.TouchUtils;
import com.miribex.prettycamera.utils.DialogUtil;
import com.miribex.prettycamera.utils.FaceDataHolder;
import com.miribex.prettycamera.utils.ToastUtils;
import com.miribex.prettycamera.observer.SimpleObserver;
import com.miribex.prettycamera.view.AnceView;
import com.miribex.prettycamera.view.LoadingView;
import com.miribex.prettycamera.view.facemask.ContourFinder;
import com.miribex.prettycamera.view.facemask.FeatureMaskDrawer;
import com.miribex.prettycamera.view.facemask.LandmarkData;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.AsyncGPUFilter;
import org.obvivex.lib.filter.gpu.AsyncGpuFliterUtil;
import org.obvivex.lib.filter.gpu.adjust.GPUImageContrastFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilterGroup;
import org.obvivex.lib.util.ScreenInfoUtil;

import photo.beautycamera.selfie.prettycamera.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import pl.droidsonroids.gif.GifImageView;

public class AcneActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    private AnceView acneView;
    private RadioGroup levelGroup;
    private ImageView leftButton;
    private ImageView rightButton;
    private ImageView previewImage;
    private FrameLayout previewLayout;
    private RelativeLayout acneLayout;
    private LinearLayout revokeLayout;
    private Switch acneSwitch;
    private Dialog loadingDialog;
    /**
     * originalBitmap is the unedited base used for the switch preview, the magnifier crops and
     * undo-to-empty. currentBitmap is what manual taps and the auto-mode ok filter.
     */
    private Bitmap originalBitmap, currentBitmap;
    /**
     * Holds filter outputs of manual taps, oldest first, with at most five entries; the top entry
     * is the state on screen. currentBitmap is always a separate copy of an entry, so recycling
     * entries never recycles the shown bitmap.
     */
    private List<Bitmap> undoStack;
    private List<Bitmap> redoStack;
    private ImageView sourceImage;
    private GifImageView loadingGif;
    private FacePoints facePoints;
    /**
     * Interleaved x,y pairs, so face point n sits at indices 2n and 2n+1.
     */
    private float[] pointCoords;
    private RemoveAcneFilter acneFilter;
    private SizeAwareNoFilter passThroughFilter;
    /**
     * Set only when the first filter pass succeeds or fails. Until then back, clicks and the
     * switch are ignored.
     */
    private boolean ready = false;
    private ImageView pointPreview;
    /**
     * False only between an ll_auto_acne click and the next bottom cancel or ok. It decides
     * whether those buttons leave manual mode or close the screen.
     */
    private boolean autoMode = true;

    private AlertDialog helpDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_acne);
        initViews();
        initData();
    }

    /**
     * Creates the dialog lazily and reuses it while it exists. It is not cancelable, so the user
     * cannot dismiss it while a filter runs, and calling this twice shows it only once.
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

    private void hideLoading() {
        // Dismisses only when the dialog exists, is showing and the activity is not finishing. It
        // then drops the dialog, so the next showLoading builds a fresh one; a second call in a
        // row does nothing.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void initViews() {
        revokeLayout = (LinearLayout) findViewById(R.id.ll_revoke);
        loadingGif =(GifImageView) findViewById(R.id.gif_loading);
        showLoading();

        previewLayout = (FrameLayout) findViewById(R.id.fl_preview_left);
        pointPreview = (ImageView) findViewById(R.id.iv_preview_point);

        sourceImage = (ImageView) findViewById(R.id.iv_src);
        acneView = (AnceView) findViewById(R.id.av_main);

        final ImageView compareView = (ImageView) findViewById(R.id.iv_compare);
        // Holding the button shows the untouched original in sourceImage, with acneView's current
        // matrix copied so both line up at the same zoom and pan. Returning true on ACTION_DOWN is
        // what keeps the later UP or CANCEL events coming to this listener.
        compareView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    sourceImage.setVisibility(View.VISIBLE);
                    sourceImage.setImageMatrix(acneView.getImageViewMatrix());
                    compareView.setPressed(true);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                    sourceImage.setVisibility(View.GONE);
                    compareView.setPressed(false);
                    return true;
                }
                return false;
            }
        });

        leftButton = (ImageView) findViewById(R.id.iv_left);
        leftButton.setOnClickListener(this);
        rightButton = (ImageView) findViewById(R.id.iv_right);
        rightButton.setOnClickListener(this);
        previewImage = (ImageView) findViewById(R.id.iv_preview);

        acneLayout = (RelativeLayout) findViewById(R.id.rl_acne_manual);
        levelGroup = (RadioGroup) findViewById(R.id.rg_level);
        levelGroup.setOnCheckedChangeListener(this);
        // Widens the tappable area of the level radio buttons by 50 dp inside acneLayout.
        TouchUtils.enlargeRadioTouch(acneLayout, levelGroup, ScreenInfoUtil.dip2px(getApplicationContext(), 50.0F));

        acneSwitch = (Switch) findViewById(R.id.switch_acne);
        acneSwitch.setOnCheckedChangeListener(this);
        // Stays disabled until the initial filter pass in initData ends.
        acneSwitch.setEnabled(false);

        findViewById(meltavik.best.libfacestickercamera.R.id.iv_bottom_cancel).setOnClickListener(this);
        findViewById(meltavik.best.libfacestickercamera.R.id.iv_bottom_ok).setOnClickListener(this);
        findViewById(R.id.ll_help).setOnClickListener(this);
        findViewById(R.id.ll_auto_acne).setOnClickListener(this);
    }

    private void initData() {
        undoStack = new ArrayList<>();
        redoStack = new ArrayList<>();
        // Works on a mutable ARGB_8888 copy, so edits never write into the shared
        // MaskBitmaps.maskBitmap.
        originalBitmap = MaskBitmaps.maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
        acneView.setImageBitmap(originalBitmap);
        sourceImage.setImageBitmap(originalBitmap);
        currentBitmap = originalBitmap;
        sourceImage.setImageMatrix(acneView.getImageViewMatrix());
        passThroughFilter = new SizeAwareNoFilter();
        facePoints = FaceDataHolder.getInstance().facePoints;
        pointCoords = FaceDataHolder.getInstance().pointCoords;
        acneView.setOnSingleDragListener(new AnceView.SingleDragListener() {
            @Override
            public void onSingleUp(MotionEvent event) {
                // A finger lift commits one manual edit. A new edit clears the redo list, enables
                // undo and disables redo before the filter even runs.
                showLoading();
                Logger.debug("AcneActivity", "onActionUp: " + event.getX() + ", " + event.getY());
                previewLayout.setVisibility(View.GONE);
                redoStack.clear();
                leftButton.setImageResource(R.drawable.left_able);
                rightButton.setImageResource(R.drawable.right_disable);

                RectF bitmapRect = acneView.getBitmapRect();
                if (bitmapRect != null && !bitmapRect.isEmpty()) {
                    // The touch is made relative to the displayed bitmap rectangle, giving 0..1
                    // inside the image. For example, with a rect whose left is 100 and width is
                    // 800, a touch at x 500 gives (500 - 100) / 800 = 0.5. Touches outside the
                    // image fall below 0 or above 1.
                    acneFilter.setTouchX((event.getX() - bitmapRect.left) / bitmapRect.width());
                    acneFilter.setTouchY((event.getY() - bitmapRect.top) / bitmapRect.height());

                    // Filtering currentBitmap rather than the original lets successive taps build
                    // on each other.
                    AsyncGPUFilter.executeAsyncFilter(currentBitmap, acneFilter, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(Bitmap bitmap) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                // currentBitmap gets its own copy while the raw output goes on the
                                // undo list, so later recycling of undo entries never touches the
                                // bitmap being shown or filtered.
                                currentBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                                acneView.setImageBitmap(currentBitmap, acneView.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
                                hideLoading();
                                // Caps the history at five. With five entries, the oldest is
                                // removed and recycled before the new one is added, so undo can go
                                // back at most five taps.
                                if (undoStack.size() >= 5){
                                    Bitmap removeFirst = undoStack.remove(0);
                                    if (removeFirst != null && !removeFirst.isRecycled()){
                                        removeFirst.recycle();
                                    }
                                }
                                undoStack.add(bitmap);
                            } else {
                                Logger.error("AcneActivity", "filtered bitmap is null");
                                hideLoading();
                            }
                        }
                    });
                } else {
                    // Without a usable image rectangle nothing is filtered; only the loading
                    // dialog is closed.
                    hideLoading();
                }
            }

            @Override
            public void onSingleDown(MotionEvent event) {
                Logger.debug("AcneActivity", "onActionDown: " + event.getX() + ", " + event.getY());

                RectF bitmapRect = acneView.getBitmapRect();
                // The magnifier crops from originalBitmap, not currentBitmap, around the touch
                // point measured from the image rect's top-left corner. The rect's width and
                // height are passed along with it.
                Bitmap crop = BitmapCropUtil.cropAround(originalBitmap, new Point((int) (event.getX() - bitmapRect.left), (int) (event.getY() - bitmapRect.top)), 212, (int) bitmapRect.width(), (int) bitmapRect.height());

                previewLayout.setVisibility(View.VISIBLE);
                previewImage.setImageBitmap(crop);
            }

            @Override
            public void onSingleMove(MotionEvent event) {
                Logger.debug("AcneActivity", "onActionMove: " + event.getX() + ", " + event.getY());

                RectF bitmapRect = acneView.getBitmapRect();
                Bitmap crop = BitmapCropUtil.cropAround(originalBitmap, new Point((int) (event.getX() - bitmapRect.left), (int) (event.getY() - bitmapRect.top)), 212, (int) bitmapRect.width(), (int) bitmapRect.height());

                previewLayout.setVisibility(View.VISIBLE);
                previewImage.setImageBitmap(crop);
            }

            @Override
            public void onPointerDown(MotionEvent event) {
                // A second finger hides the magnifier.
                previewLayout.setVisibility(View.GONE);
            }
        });

        // Filter setup and the first pass run on an io thread, because prepareFilter reads shader
        // resources and the filter utility returns filtered bitmaps directly. Results are
        // delivered on the main thread.
        Single.create(new SingleOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(SingleEmitter<Bitmap> e) {
                prepareFilter();
                // The first pass runs over originalBitmap with the newly built filter. Its output
                // is only shown; it is not stored in currentBitmap or the undo list.
                e.onSuccess(AsyncGpuFliterUtil.filter(originalBitmap, acneFilter, false));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver() {
            @Override
            public void onSuccess(Object o) {
                showResult((Bitmap) o);
            }

            public void showResult(Bitmap bitmap){
                acneView.setImageBitmap(bitmap);
                hideLoading();
                // From here on, back, clicks and the switch respond.
                ready = true;
                acneSwitch.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("AcneActivity", "remove acne failed: " + e.getMessage());
                hideLoading();
                ToastUtils.showToastResource(R.string.failed_filter);
                // Even on failure the screen becomes usable, so the user can still cancel or,
                // once the filter exists, switch modes.
                ready = true;
                // If prepareFilter threw before assigning acneFilter, the switch stays disabled.
                acneSwitch.setEnabled(acneFilter != null);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Recycles only the undo and redo entries; originalBitmap and currentBitmap are not
        // recycled here.
        recycleBitmaps();
        DialogUtil.dismiss(helpDialog);
        // Clears the shared LandmarkData that prepareFilter filled with this image's face and
        // contour points.
        LandmarkData.reset();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void recycleBitmaps() {
        // Each list is recycled entry by entry and then emptied, so afterwards undo and redo have
        // nothing to restore. Entries that are already recycled are skipped.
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
    public void onBackPressed() {
        // Back is ignored until the initial filter pass ends.
        if (!ready){
            return;
        }
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        if (!ready){
            return;
        }
        switch (v.getId()) {
            case R.id.iv_left:
                // Undo moves the top result to the redo list and shows the new top, or
                // originalBitmap once the list is empty. For example, with results A, B and C, one
                // undo moves C to redo and shows a copy of B.
                if (undoStack.size() > 0) {
                    redoStack.add(undoStack.remove(undoStack.size() - 1));
                    rightButton.setImageResource(R.drawable.right_able);
                    if (undoStack.size() == 0) {
                        leftButton.setImageResource(R.drawable.left_disable);
                        currentBitmap = originalBitmap;
                        acneView.setImageBitmap(originalBitmap, acneView.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
                    } else {
                        currentBitmap = undoStack.get(undoStack.size() - 1).copy(Bitmap.Config.ARGB_8888, true);
                        acneView.setImageBitmap(currentBitmap, acneView.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
                    }
                }
                break;

            case R.id.iv_right:
                if (redoStack.size() > 0) {
                    // Redo moves the most recently undone result back onto undoStack and shows a
                    // copy of it. The redo list is last-in-first-out, so results come back in
                    // reverse order of undoing.
                    undoStack.add(redoStack.remove(redoStack.size() - 1));
                    leftButton.setImageResource(R.drawable.left_able);
                    if (redoStack.size() == 0) {
                        rightButton.setImageResource(R.drawable.right_disable);
                    }
                    currentBitmap = undoStack.get(undoStack.size() - 1).copy(Bitmap.Config.ARGB_8888, true);
                    acneView.setImageBitmap(currentBitmap, acneView.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
                }
                break;

            case R.id.ll_auto_acne:
                // Enters manual mode, unless setup failed and no filter exists. Taps then run with
                // the auto flag at 0 and start from the original on screen, and earlier history is
                // dropped.
                if (acneFilter == null) break;
                acneLayout.setVisibility(View.VISIBLE);
                revokeLayout.setVisibility(View.VISIBLE);
                autoMode = false;
                acneView.setLockTouch(true);
                // If the switch was on, unchecking it fires onCheckedChanged, which re-renders
                // originalBitmap through the pass-through filter.
                acneSwitch.setChecked(false);
                acneFilter.setIsAuto(0);
                acneView.setImageBitmap(originalBitmap);
                undoStack.clear();
                redoStack.clear();
                break;

            case meltavik.best.libfacestickercamera.R.id.iv_bottom_cancel:
                // in manual mode, cancel only leaves manual mode
                if (!autoMode) {
                    acneLayout.setVisibility(View.GONE);
                    revokeLayout.setVisibility(View.GONE);
                    acneView.setLockTouch(false);

                    autoMode = true;
                    // Cancel in manual mode drops the taps: the touch resets to 0,0, the auto flag
                    // returns to 1 and currentBitmap goes back to originalBitmap. The view is then
                    // re-rendered from the original with whichever filter the switch selects.
                    acneFilter.setTouchX(0);
                    acneFilter.setTouchY(0);
                    acneFilter.setIsAuto(1);
                    currentBitmap = originalBitmap;

                    if (previewLayout.getVisibility() == View.VISIBLE) {
                        previewLayout.setVisibility(View.GONE);
                    }

                    AsyncGPUFilter.executeAsyncFilter(originalBitmap, acneSwitch.isChecked() ? acneFilter : passThroughFilter, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(Bitmap bitmap) {
                            acneView.setImageBitmap(bitmap, acneView.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
                            // Recycling waits for the render callback, by which time the view
                            // shows the new output and currentBitmap points at the original.
                            recycleBitmaps();
                        }
                    });
                    break;
                }

                // In auto mode, cancel closes with RESULT_CANCELED and leaves
                // MaskBitmaps.outlineBitmap untouched.
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            case meltavik.best.libfacestickercamera.R.id.iv_bottom_ok:
                // in manual mode, ok only leaves manual mode
                if (!autoMode) {
                    acneLayout.setVisibility(View.GONE);
                    revokeLayout.setVisibility(View.GONE);
                    acneView.setLockTouch(false);

                    autoMode = true;
                    // Ok in manual mode keeps the edits. currentBitmap and the touch position stay
                    // as they are; only the auto flag returns to 1 and the history is recycled,
                    // which currentBitmap survives because it is a copy.
                    acneFilter.setIsAuto(1);

                    if (previewLayout.getVisibility() == View.VISIBLE) {
                        previewLayout.setVisibility(View.GONE);
                    }

                    recycleBitmaps();
                    break;
                }

                // In auto mode, ok runs the filter the switch selects over currentBitmap and
                // publishes a copy as MaskBitmaps.outlineBitmap. If there is no usable output,
                // currentBitmap itself is published.
                AsyncGPUFilter.executeAsyncFilter(currentBitmap, acneSwitch.isChecked() && acneFilter != null ? acneFilter : passThroughFilter, new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap bitmap) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            MaskBitmaps.outlineBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                        } else {
                            MaskBitmaps.outlineBitmap = currentBitmap;
                        }

                        // The result and finish happen inside the callback, so the activity stays
                        // open until the final filter pass returns.
                        setResult(RESULT_OK);
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });
                break;

            case R.id.ll_help:
                helpDialog = DialogUtil.showHelpDialog(this, R.drawable.help_acne, R.string.help_acne);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each level sets the brush width on acneView, the filter's region width and the preview
        // dot size together. Each step adds 3 dp and 0.005, from 12 dp and 0.01 at level 1 to 24
        // dp and 0.03 at level 5.
        switch (checkedId) {
            case R.id.rb_level_1: {
                acneView.setPointWidth(ScreenInfoUtil.dip2px(getApplicationContext(), 12.0F));
                acneFilter.setRegionWidth(0.01f);
                setPointSize(12, 12);
                break;
            }
            case R.id.rb_level_2: {
                acneView.setPointWidth(ScreenInfoUtil.dip2px(getApplicationContext(), 15.0F));
                acneFilter.setRegionWidth(0.015f);
                setPointSize(15, 15);
                break;
            }
            case R.id.rb_level_3: {
                acneView.setPointWidth(ScreenInfoUtil.dip2px(getApplicationContext(), 18.0F));
                acneFilter.setRegionWidth(0.02f);
                setPointSize(18, 18);
                break;
            }
            case R.id.rb_level_4: {
                acneView.setPointWidth(ScreenInfoUtil.dip2px(getApplicationContext(), 21.0F));
                acneFilter.setRegionWidth(0.025f);
                setPointSize(21, 21);
                break;
            }
            case R.id.rb_level_5: {
                acneView.setPointWidth(ScreenInfoUtil.dip2px(getApplicationContext(), 24.0F));
                acneFilter.setRegionWidth(0.03f);
                setPointSize(24, 24);
                break;
            }
        }
    }

    /**
     * w and h are in dp and are converted to pixels for the preview dot's layout params.
     */
    private void setPointSize(int w, int h) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pointPreview.getLayoutParams();
        params.width = ScreenInfoUtil.dip2px(getApplicationContext(), w);
        params.height = ScreenInfoUtil.dip2px(getApplicationContext(), h);
        pointPreview.setLayoutParams(params);
    }

    private void prepareFilter() {
        // The filter is built once; any later call returns at once.
        if (acneFilter != null) return;

        // scale from the distance between face points 43 and 49
        float h = (float) Math.sqrt(((pointCoords[98] - pointCoords[86]) * (pointCoords[98] - pointCoords[86]) + (pointCoords[99] - pointCoords[87]) * (pointCoords[99] - pointCoords[87]))) * 3.8f / 480.0f;

        // acne binary
        ArrayList<GPUImageFilter> list = new ArrayList<>();
        // The group starts empty. A high-pass binary stage, a contrast stage at 1.5 and a binary
        // stage are then added in that order to produce the mask bitmap.
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup(list);

        String aceneHighPassShader = TextResourceReader2.readRawResource(this, ShaderResources.acnehighpassimage_fragment_shader);
        AcneBinaryFilter acneBinaryImageFilter = new AcneBinaryFilter(aceneHighPassShader);
        // The texel size pair is (h * height / width, h). For a bitmap 1080 wide and 1440 high
        // with h = 0.95, that gives 0.95 * 1440 / 1080 ≈ 1.27 and 0.95. The same pair goes to both
        // binary stages and to the removal filter.
        acneBinaryImageFilter.setTexelSize(h * originalBitmap.getHeight() / originalBitmap.getWidth(), h);
        filterGroup.addFilter(acneBinaryImageFilter);

        GPUImageContrastFilter gpuImageContrastFilter = new GPUImageContrastFilter();
        gpuImageContrastFilter.setContrast(1.5f);
        filterGroup.addFilter(gpuImageContrastFilter);

        String aceneBinaryShader = TextResourceReader2.readRawResource(this, ShaderResources.acnebinaryimage_fragment_shader);
        AcneBinaryFilter acneBinaryImageFilterV2 = new AcneBinaryFilter(aceneBinaryShader);
        acneBinaryImageFilterV2.setTexelSize(h * originalBitmap.getHeight() / originalBitmap.getWidth(), h);
        filterGroup.addFilter(acneBinaryImageFilterV2);

        // The mask is computed once from originalBitmap. It is used both for contour detection and
        // as the removal filter's second bitmap.
        Bitmap maskAcneBitmap = AsyncGpuFliterUtil.filter(originalBitmap, filterGroup);

        // remove acne
        String aceneShader = StringU.removeacne();
        String aceneParams = StringU.removeacneparams();

        // face point indices used by the filter
        TransformFaceParam param = JSON.parseObject(aceneParams, TransformFaceParam.class);
        // The JSON params list the face point indices. The filter is sized to their count, and
        // slot i receives the face point whose index is points[i].
        int[] points = param.getPointindexarray();
        if (acneFilter == null) {
            acneFilter = new RemoveAcneFilter(aceneShader, points.length);
        }

        // pass the selected face points to the filter
        for (int i = 0; i < points.length; i++) {
            acneFilter.setTouchPoint(i, facePoints.getPoint(points[i]));
        }

        LandmarkData landmarkData = LandmarkData.getInstance();
        landmarkData.setFacePoints(pointCoords);
        // The contour found in the mask is stored on the shared LandmarkData singleton, which
        // onDestroy resets.
        landmarkData.setBrowPoints(ContourFinder.create(maskAcneBitmap, landmarkData).detectContour());

        // The drawer renders from its own copy of the original, and that render becomes the
        // filter's third bitmap.
        FeatureMaskDrawer drawer = new FeatureMaskDrawer(originalBitmap.copy(Bitmap.Config.ARGB_8888, true));

        // Each step is one pixel in 0..1 texture units; for a 1080-pixel-wide bitmap that is 1 /
        // 1080 ≈ 0.000926.
        acneFilter.setSingleStepH(1.0f / originalBitmap.getWidth());
        acneFilter.setSingleStepV(1.0f / originalBitmap.getHeight());
        acneFilter.setBitmap2(maskAcneBitmap);
        acneFilter.setBitmap3(drawer.render());
        acneFilter.setTexelSize(h * originalBitmap.getHeight() / originalBitmap.getWidth(), h);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!ready){
            return;
        }

        showLoading();

        // Toggling the switch always renders from originalBitmap, with the removal filter when on
        // and the pass-through when off. The output is only shown, not stored in currentBitmap or
        // the history.
        AsyncGPUFilter.executeAsyncFilter(originalBitmap, isChecked ? acneFilter : passThroughFilter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                acneView.setImageBitmap(bitmap, acneView.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
                hideLoading();
            }
        });
    }
}
