/*
 * Loads a photo, shows it, runs face detection on it and then hands it to separate tool activities
 * for editing. The photo comes either from a URI, which is decoded and cropped to fit the screen,
 * or from the in-memory MaskBitmaps.maskBitmap when coming back from makeup. sourceBitmap is the
 * shared working image: it is published to MaskBitmaps.maskBitmap before each tool launches, and
 * on a successful result it is replaced from MaskBitmaps.outlineBitmap. The detection callbacks
 * enable saving and decide through hasFace which tools are allowed. Saving scales the image back
 * to the size it was first decoded at, writes a PNG and opens ShareActivity; leaving resets the
 * shared singletons.
 */
package com.miribex.prettycamera.activity.beauty;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.miribex.libbeautycommon.callback.BitmapListener;
import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.MaskBitmaps;
import com.miribex.libbeautycommon.facebeauty.FaceRetouchProcessor;
import com.miribex.libbeautycommon.gif.GifView;
import com.miribex.libbeautycommon.view.BeautyStickerView;
import com.miribex.libmakeup.brow.MakeupFilterGroup;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.transform.StickerManager;
import com.miribex.prettycamera.activity.ShareActivity;
import com.miribex.prettycamera.activity.makeup.MakeUpActivity;
import com.miribex.prettycamera.presenter.AppPresenter;
import com.miribex.prettycamera.presenter.Utils.viewSaveAdNative;
import com.miribex.prettycamera.utils.BitmapCropUtil;
import com.miribex.prettycamera.utils.DialogUtil;
import com.miribex.prettycamera.utils.FaceDataHolder;
import com.miribex.prettycamera.utils.ImagePathResolver;
import com.miribex.prettycamera.utils.Logger;
import com.miribex.prettycamera.utils.ToastUtils;
import com.miribex.prettycamera.view.LoadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.bitmap.BitmapCropper;
import org.obvivex.lib.bitmap.CropListener;
import org.obvivex.lib.bitmap.output.save.BitmapSaver;
import org.obvivex.lib.bitmap.output.save.SaveDoneListener;
import org.obvivex.lib.bitmap.output.save.SaveDIR;
import org.obvivex.lib.util.PreferencesUtil;
import org.obvivex.lib.util.ScreenInfoUtil;

import photo.beautycamera.selfie.prettycamera.R;

import pl.droidsonroids.gif.GifImageView;

public class BeautyActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Set to the newest instance in onCreate, and read as a static handle from outside this class.
     */
    public static BeautyActivity instance;
    private AlertDialog exitDialog;
    private viewSaveAdNative saveAdView;
    ImageView saveButton;
    private Dialog loadingDialog;
    /**
     * Working image shown by stickerView; replaced by the cropped load result, by the makeup mask
     * bitmap, or by the bitmap a tool activity returns.
     */
    private Bitmap sourceBitmap;
    /**
     * srcWidth and srcHeight hold the size of the image as first decoded, or of the mask bitmap.
     * On save they are the target size the working image is scaled back to.
     */
    private int srcWidth;
    private int srcHeight;
    private BeautyStickerView stickerView;
    private ImageView previewImage;
    private ImageView noFaceIcon;
    private ImageView animLoadingImage;
    private GifImageView loadingGif;
    private boolean previewMode;
    private Uri imageUri;
    private HorizontalScrollView beautyScroll;
    private View beautyTabContainer;
    private View makeupTabContainer;
    private TextView beautyTabText;
    private TextView makeupTabText;
    private ImageView beautyTabIcon;
    private ImageView makeupTabIcon;
    private FrameLayout bottomBarContainer;
    private BeautyData beautyConfig;
    private FrameLayout hintContainer;
    /**
     * Checked first by onClick and onBackPressed, so while it is false every click and back press
     * is ignored; the no-face and error detection paths set it to true.
     */
    private boolean canInteract = true;
    /**
     * Set only by the detection callbacks; while it is false, onToolSelected lets through only the
     * smooth tool.
     */
    private boolean hasFace = false;
    /**
     * Filled by the save callbacks and passed to ShareActivity under the "savedImageUri" extra.
     */
    private Uri savedImageUri;
    /**
     * Makes the automatic retouch in onAllFinish run at most once for this activity instance, even
     * if detection reports finishing again.
     */
    boolean beautyApplied = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these two calls have to stay
        // ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This static reference is cleared in clearResources, openMakeUp and onDestroy.
        instance = this;
        setContentView(R.layout.activity_beauty);
        // initViews also opens the loading dialog, so every early exit below calls hideLoading
        // before finishing.
        initViews();

        // Any non-empty "jumpfrom" value shows the beauty tool strip and styles the beauty tab as
        // selected; the value "makeup" also changes where the image comes from.
        String jumpstr = getIntent().getStringExtra("jumpfrom");
        if (!TextUtils.isEmpty(jumpstr)) {
            beautyScroll.setVisibility(View.VISIBLE);
            beautyTabIcon.setImageResource(meltavik.best.libfacestickercamera.R.drawable.beautify_b);
            makeupTabIcon.setImageResource(meltavik.best.libfacestickercamera.R.drawable.makeup_a);
            makeupTabText.setTextColor(0xff333333);
            beautyTabText.setTextColor(0xffee1055);
        }
        // Coming from makeup, the image is already in memory, so there is no decode or crop, and
        // its own size becomes the save target size.
        if ("makeup".equals(jumpstr)) {
            sourceBitmap = MaskBitmaps.maskBitmap;
            if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                hideLoading();
                finish();
                return;
            }
            srcWidth = sourceBitmap.getWidth();
            srcHeight = sourceBitmap.getHeight();
            stickerView.setBitmap(sourceBitmap);
            previewImage.setImageBitmap(sourceBitmap);
            // The compare image takes the sticker view's matrix so that both views line up on
            // screen.
            previewImage.setImageMatrix(stickerView.getImageMatrix());
            startFaceDetection();
        } else {
            // Any other entry needs the "Image_uri" extra; without it the activity shows a toast
            // and closes.
            imageUri = getIntent().getParcelableExtra("Image_uri");
            if (imageUri == null) {
                hideLoading();
                ToastUtils.showToast("sorry, can't find your image!");
                finish();
                return;
            }
            Logger.log("BeautyActivity", "uri: " + imageUri.getPath());
            previewMode = getIntent().getBooleanExtra("preview", false);
            loadImage(imageUri);
        }

        // initRedPoint ends by calling setupDefaults, so this one call finishes the view setup.
        initRedPoint();
    }

    /**
     * Shows a badge dot based on a counter stored as a string in preferences. Stored "3" becomes 4
     * and the dot stays hidden. Stored "4" becomes 5, and since 5 % 5 == 0 the counter resets to
     * "1" and the dot shows. With no stored value or an unparsable one, clickCount stays 0, which
     * also resets the counter and shows the dot.
     */
    private void initRedPoint() {
        String strClickString = PreferencesUtil.get(this, "config_info", "right_top_red_point");
        int clickCount = 0;
        if (strClickString != null) {
            try {
                clickCount = Integer.parseInt(strClickString);
                clickCount++;
                PreferencesUtil.save(this, "config_info", "right_top_red_point", String.valueOf(clickCount));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (clickCount % 5 == 0) {
            PreferencesUtil.save(this, "config_info", "right_top_red_point", "1");
            // Emptying the string is what makes the visibility check below show the dot in the
            // reset case.
            strClickString = "";
        }

        if (strClickString == null || strClickString.length() < 1) {
            findViewById(meltavik.best.libfacestickercamera.R.id.img_redpoint).setVisibility(View.VISIBLE);
        }

        GifView gifView = (GifView) findViewById(meltavik.best.libfacestickercamera.R.id.btn_top_mob);
        // The animated top button is drawn at 30dp by 30dp, converted to pixels for this screen.
        gifView.setShowDimension(ScreenInfoUtil.dip2px(this, 30), ScreenInfoUtil.dip2px(this, 30));
        gifView.setGifImage(R.drawable.gif_main_ui);
        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only when the presenter exists and is ready: show the loading overlay, call
                // onRefresh after 1000 ms, then hide the overlay 700 ms later, about 1.7 s in all.
                if (AppPresenter.getInstance() != null && AppPresenter.getInstance().isReady()) {
                    final View adLoadingView = findViewById(meltavik.best.libfacestickercamera.R.id.ad_loading_view);
                    adLoadingView.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppPresenter.getInstance().onRefresh();
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    adLoadingView.setVisibility(View.GONE);
                                }
                            }, 700);
                        }
                    }, 1000);

                }
                // Every tap hides the dot and resets the counter to "1", whether or not the
                // presenter was ready.
                findViewById(meltavik.best.libfacestickercamera.R.id.img_redpoint).setVisibility(View.GONE);
                PreferencesUtil.save(BeautyActivity.this, "config_info", "right_top_red_point", "1");
            }
        });


        setupDefaults();
    }

    private void initViews() {
        hintContainer = (FrameLayout) findViewById(meltavik.best.libfacestickercamera.R.id.hint_container);
        bottomBarContainer = (FrameLayout) findViewById(R.id.second_bar_bottom);
        noFaceIcon = (ImageView) findViewById(meltavik.best.libfacestickercamera.R.id.iv_no_face);
        loadingGif = (GifImageView) findViewById(R.id.gif_loading);
        // The dialog opens before any decoding, so it covers loading, cropping and face detection.
        showLoading();
        stickerView = (BeautyStickerView) findViewById(R.id.ivt_main);
        previewImage = (ImageView) findViewById(R.id.iv_src);
        animLoadingImage = (ImageView) findViewById(R.id.iv_anim_loading);

        ImageView backButton = (ImageView) findViewById(R.id.iv_top_back);
        backButton.setOnClickListener(this);
        saveButton = (ImageView) findViewById(R.id.iv_top_save);
        saveButton.setOnClickListener(this);
        // Stays disabled until detection reaches onAllFinish, so no save is possible while no face
        // has been found.
        saveButton.setEnabled(false);

        final ImageView compareView = (ImageView) findViewById(R.id.iv_compare);
        // Holding this button shows previewImage, which keeps the image as it was first loaded,
        // and releasing it brings back the edited sticker view. Returning true consumes every
        // event, so the pressed look is set only here.
        compareView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // The matrix is copied again on each press so the compare view matches the
                    // current zoom and pan.
                    previewImage.setImageMatrix(stickerView.getImageMatrix());
                    stickerView.setVisibility(View.GONE);
                    previewImage.setVisibility(View.VISIBLE);
                    compareView.setPressed(true);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    stickerView.setVisibility(View.VISIBLE);
                    previewImage.setVisibility(View.INVISIBLE);
                    compareView.setPressed(false);
                }
                return true;
            }
        });

        RadioGroup mainGroup = (RadioGroup) findViewById(R.id.rg_main_bottom_options);
        mainGroup.setOnCheckedChangeListener(this);

        RadioButton autoButton = (RadioButton) findViewById(R.id.rb_auto);
        autoButton.setOnClickListener(this);

        RadioButton smoothButton = (RadioButton) findViewById(R.id.rb_smooth);
        smoothButton.setOnClickListener(this);

        RadioButton skinButton = (RadioButton) findViewById(R.id.rb_skin);
        skinButton.setOnClickListener(this);

        RadioButton acneButton = (RadioButton) findViewById(R.id.rb_acne);
        acneButton.setOnClickListener(this);

        RadioButton slimButton = (RadioButton) findViewById(R.id.rb_slim);
        slimButton.setOnClickListener(this);

        RadioButton enlargeButton = (RadioButton) findViewById(R.id.rb_enlarge);
        enlargeButton.setOnClickListener(this);

        RadioButton brightenButton = (RadioButton) findViewById(R.id.rb_brighten);
        brightenButton.setOnClickListener(this);

        RadioButton concealerButton = (RadioButton) findViewById(R.id.rb_concealer);
        concealerButton.setOnClickListener(this);

        RadioButton slimNoseButton = (RadioButton) findViewById(R.id.rb_slim_nose);
        slimNoseButton.setOnClickListener(this);

        // The list exists only to resize each button's top icon in the loop below; the order has
        // no effect.
        List<RadioButton> radioButtons = new ArrayList<>();
        radioButtons.add(autoButton);
        radioButtons.add(smoothButton);
        radioButtons.add(skinButton);
        radioButtons.add(acneButton);
        radioButtons.add(slimButton);
        radioButtons.add(enlargeButton);
        radioButtons.add(brightenButton);
        radioButtons.add(slimNoseButton);
        radioButtons.add(concealerButton);
        for (RadioButton button : radioButtons) {
            Drawable[] drawables = button.getCompoundDrawables();
            // Bounds of 0 to 22dp wide and 15dp to 37dp tall give a 22dp square icon placed 15dp
            // down. drawables[1] is the top slot, so each button needs a top drawable in its
            // layout.
            Rect r = new Rect(0, ScreenInfoUtil.dip2px(getApplicationContext(), 15), ScreenInfoUtil.dip2px(getApplicationContext(), 22), ScreenInfoUtil.dip2px(getApplicationContext(), 37));
            drawables[1].setBounds(r);
            // Passing null for the other slots keeps only the top icon with its new bounds.
            button.setCompoundDrawables(null, drawables[1], null, null);
        }
        radioButtons.clear();
        beautyScroll = (HorizontalScrollView) findViewById(R.id.hs_beauty_main);
        beautyTabContainer = findViewById(meltavik.best.libfacestickercamera.R.id.fl_beauty_tab_container);
        beautyTabContainer.setOnClickListener(this);
        makeupTabContainer = findViewById(meltavik.best.libfacestickercamera.R.id.fl_makeup_tab_container);
        makeupTabContainer.setOnClickListener(this);
        beautyTabText = (TextView) findViewById(meltavik.best.libfacestickercamera.R.id.tv_beauty_tab);
        makeupTabText = (TextView) findViewById(meltavik.best.libfacestickercamera.R.id.tv_makeup_tab);
        beautyTabIcon = (ImageView) findViewById(meltavik.best.libfacestickercamera.R.id.beauty_tab_icon);
        makeupTabIcon = (ImageView) findViewById(meltavik.best.libfacestickercamera.R.id.makeup_tab_icon);
        // Sizes the strip and its nine buttons from the screen width.
        layoutTabs();
    }

    private void showLoading() {
        // The dialog is created lazily and cannot be cancelled by the user; the isShowing check
        // prevents showing it twice.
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
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Setting the field to null after dismissal makes the next showLoading build a new
            // dialog.
            loadingDialog = null;
        }
    }

    /**
     * Resets the shared beauty, makeup, face and sticker state and recycles the MaskBitmaps
     * bitmaps. It is used from the exit confirmation, right before finishing, because the shared
     * working image is unusable afterwards.
     */
    public void clearResources() {
        instance = null;
        MakeupFilterGroup.SingletonHolder.reset();
        FaceDataHolder.release();
        BeautyData.resetInstance();
        StickerManager.reset(); // 属于makeup
        MaskBitmaps.recycleMaskBitmaps();
        MakeupStatus.resetMakeUpStatus();
    }

    private void loadImage(Uri uri) {
        // First treats the URI path as a file path; if that decodes nothing, the URI is resolved
        // to a real file path through the content resolver and decoded again.
        Bitmap tempBitmap = BitmapFactory.decodeFile(uri.getPath());
        if (tempBitmap == null) {
            tempBitmap = BitmapFactory.decodeFile(ImagePathResolver.getRealPath(uri, getContentResolver()));
        }
        if (tempBitmap == null || tempBitmap.isRecycled()) {
            hideLoading();
            ToastUtils.showToast("sorry, can't find your image!");
            finish();
            return;
        }

        int orientation = tempBitmap.getWidth();
        srcWidth = tempBitmap.getWidth();
        srcHeight = tempBitmap.getHeight();
        Logger.log("BeautyActivity", "src width: " + srcWidth + ", height: " + srcHeight);
        // This full-size decode is used only to record the original size; it is recycled at once
        // because the cropper below loads the image from the URI again.
        tempBitmap.recycle();

        if (orientation == -1) {
            hideLoading();

        } else {
            // The cropper loads from the URI again with the screen width as its target, and the
            // rest of the setup continues only in its callback.
            BitmapCropper.cropBitmap(this, uri, ScreenInfoUtil.getScreenWidth(getApplicationContext()), new CropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    if (bitmap == null || bitmap.isRecycled()) {
                        hideLoading();
                        ToastUtils.showToast("sorry, can't find your image!");
                        finish();
                        return;
                    }
                    int screenWidth = ScreenInfoUtil.getScreenWidth(getApplicationContext());
                    int screenHeight = ScreenInfoUtil.getScreenHeight(getApplicationContext());
                    // When both sides are at least screen size, a mutable ARGB_8888 copy is kept
                    // as the working image.
                    if (bitmap.getWidth() >= screenWidth && bitmap.getHeight() >= screenHeight) {
                        sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    }

                    // Smaller than the screen: scale it up to fit
                    else {
                        // Taking the smaller ratio lets the side that reaches the screen edge
                        // first set the scale. For a 1080x1920 screen and a 720x960 bitmap the
                        // ratios are 1.5 and 2.0, so 1.5 is used.
                        float ratio = Math.min((float) screenWidth / bitmap.getWidth(), (float) screenHeight / bitmap.getHeight());
                        sourceBitmap = BitmapCropUtil.scaleBitmap(bitmap, ratio);
                    }

                    bitmap.recycle();

                    // Display and detection start only here, once the crop has finished.
                    stickerView.setBitmap(sourceBitmap);
                    previewImage.setImageBitmap(sourceBitmap);
                    previewImage.setImageMatrix(stickerView.getImageMatrix());
                    startFaceDetection();
                }
            });
        }
    }

    private void startFaceDetection() {
        // The listener is registered before detect is called, so every callback of this run
        // reaches it.
        FaceDataHolder.getInstance().setListener(new FaceDataHolder.FaceDetectListener() {
            @Override
            public void onAllFinish() {
                Logger.log("BeautyActivity", "onAllFinish");
                // A face was found: close the dialog, enable saving, and run the automatic retouch
                // once using the detected landmarks.
                hasFace = true;
                hideLoading();
                saveButton.setEnabled(true);

                if (!beautyApplied) {
                    beautyConfig = BeautyData.getInstance();
                    beautyConfig.setLandmarks(FaceDataHolder.getInstance().landmarks);
                    if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                        // All three BitmapListener callbacks are empty, so this activity never
                        // takes a new bitmap from them.
                        FaceRetouchProcessor.create(BeautyActivity.this, sourceBitmap, beautyConfig, new BitmapListener() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap) {
                            }

                            @Override
                            public void onBitmapProcessed(Bitmap bitmap) {
                            }

                            @Override
                            public void onBitmapSaved(Bitmap bitmap) {
                            }
                        }).process();
                    }
                    // Set even when sourceBitmap was unusable, so the retouch is not attempted
                    // again in that case.
                    beautyApplied = true;
                }
            }

            @Override
            public void onStartFindFace() {
                Logger.log("BeautyActivity", "onStartFindFace");
            }

            @Override
            public void onNoFace() {
                // No face: the dialog closes and the no-face icon shows; onToolSelected will then
                // allow only the smooth tool.
                Logger.log("BeautyActivity", "onNoFace");
                hideLoading();
                noFaceIcon.setVisibility(View.VISIBLE);
                hasFace = false;
                canInteract = true;
            }

            @Override
            public void onError(Exception e) {
                // Same effect as the no-face case, but a toast with the exception message replaces
                // the icon.
                hideLoading();
                hasFace = false;
                ToastUtils.showToast("sorry, find face failed!" + e.getMessage());
                Logger.log("BeautyActivity", "exception: " + e.getMessage());
                canInteract = true;
            }

            @Override
            public void onDestroy() {
                Logger.log("BeautyActivity", "onDestory");
            }
        });
        FaceDataHolder.getInstance().detect(this, sourceBitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Codes 0 to 10 cover every request code onToolSelected uses (0 to 5, 7, 8 and 9).
            if (requestCode == 0 ||
                    requestCode == 1 ||
                    requestCode == 2 ||
                    requestCode == 3 ||
                    requestCode == 4 ||
                    requestCode == 5 ||
                    requestCode == 6 ||
                    requestCode == 7 ||
                    requestCode == 8 ||
                    requestCode == 9 ||
                    requestCode == 10) {
                // 显示更新后处理好的图像
                if (MaskBitmaps.outlineBitmap != null && !MaskBitmaps.outlineBitmap.isRecycled()) {
                    // Use the tool's output when it is valid; otherwise the current working image
                    // stays as it is.
                    sourceBitmap = MaskBitmaps.outlineBitmap;
                }
                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    // Only the sticker view is refreshed, so the compare view keeps showing the
                    // image as first loaded.
                    stickerView.setBitmap(sourceBitmap);
                }
            }
        } else {
            // A cancelled or failed tool result leaves the image unchanged.
            Logger.log("BeautyActivity", "result code is : " + resultCode);
        }
    }

    @Override
    protected void onDestroy() {
        // Closing the exit dialog here avoids a window outliving its activity.
        DialogUtil.dismissDialog(exitDialog);
        Log.i("BeautyActivity", "onDestroy   1");
        // The field is cleared only if it still points to this object, so a newer instance that
        // set it keeps its reference.
        if (instance == this) {
            instance = null;
        }
        BeautyFilterManager.getInstance().reset();
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // While interaction is blocked, back does nothing; otherwise it goes through the exit
        // dialog instead of finishing directly.
        if (!canInteract) {
            return;
        }
        confirmExit();
    }

    @Override
    public void onClick(View view) {
        if (!canInteract) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_top_back:
                confirmExit();
                break;
            case R.id.iv_top_save:
                // A path passed in the "flie" extra, if there is one, is deleted recursively
                // before the save starts.
                String file = getIntent().getStringExtra("flie");
                if (file != null) {
                    deleteFile(new File(file));
                }
                // There are two save flows. With saveAdView, its window opens ShareActivity only
                // when it reports finishing, and it reads savedImageUri, which onSaveDone sets.
                // Without it, onSaveDone opens ShareActivity itself.
                if (saveAdView != null) {
                    saveAdView.showSaveWindow(new viewSaveAdNative.SaveProgressListener() {

                        @Override
                        public void onProgressChanged(int progress) {

                        }

                        @Override
                        public void onSaveFinished() {
                            if (savedImageUri != null) {
                                Intent intent1 = new Intent(BeautyActivity.this, ShareActivity.class);
                                intent1.putExtra("savedImageUri", savedImageUri);
                                startActivity(intent1);
                            }
                        }
                    });
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Scales the working image back toward the size first decoded.
                            // Example: original 3000x4000 and working 1080x1440 give ratios of
                            // about 2.78 on both sides. If the aspect ratios differ, the smaller
                            // ratio keeps both sides within the original size.
                            float ratio = Math.min((float) srcWidth / sourceBitmap.getWidth(), (float) srcHeight / sourceBitmap.getHeight());
                            Bitmap bitmap = BitmapCropUtil.scaleBitmap(sourceBitmap, ratio);
                            // The image is saved as a PNG in the app directory, with the app name
                            // stripped of spaces passed as the name argument.
                            BitmapSaver.save(getApplicationContext(), bitmap, SaveDIR.APPDIR, getString(meltavik.best.libfacestickercamera.R.string.app_name).replace(" ", ""), Bitmap.CompressFormat.PNG, new SaveDoneListener() {
                                @Override
                                public void onSaveDone(String path, Uri uri) {
                                    if (saveAdView != null) {
                                        // Success sets the window's progress to 100.
                                        saveAdView.setProgressReal(100);
                                    }
                                    savedImageUri = uri;
                                }

                                @Override
                                public void onSaveFailed(Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.showToast(getString(R.string.save_failed));
                                }
                            });
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            float ratio = Math.min((float) srcWidth / sourceBitmap.getWidth(), (float) srcHeight / sourceBitmap.getHeight());
                            Bitmap bitmap = BitmapCropUtil.scaleBitmap(sourceBitmap, ratio);
                            BitmapSaver.save(getApplicationContext(), bitmap, SaveDIR.APPDIR, getString(meltavik.best.libfacestickercamera.R.string.app_name).replace(" ", ""), Bitmap.CompressFormat.PNG, new SaveDoneListener() {
                                @Override
                                public void onSaveDone(String path, Uri uri) {
                                    savedImageUri = uri;
                                    Logger.log("BeautyActivity", "saved success : " + uri.getPath() + "===== s : " + path);
                                    if (savedImageUri != null) {
                                        Intent intent1 = new Intent(BeautyActivity.this, ShareActivity.class);
                                        intent1.putExtra("savedImageUri", savedImageUri);
                                        startActivity(intent1);
                                    }
                                }

                                @Override
                                public void onSaveFailed(Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.showToast(getString(R.string.save_failed));
                                }
                            });

                        }
                    });

                }
                break;
        }
        // The switch above handles only back and save, so every other id, tool buttons and tab
        // containers alike, goes to onToolSelected.
        if (view.getId() != R.id.iv_top_save && view.getId() != R.id.iv_top_back) {
            onToolSelected(view);
        }
    }

    /**
     * 递归删除文件和文件夹
     *
     * @param file 要删除的根目录
     */
    public void deleteFile(File file) {
        if (file.exists()) { // 判断文件是否存在
            if (file.isFile()) { // 判断是否是文件
                file.delete(); // 删除文件
            } else if (file.isDirectory()) { // 否则如果它是一个目录
                File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
                    deleteFile(files[i]); // 把每个文件用这个方法进行迭代
                }
            }
            // This runs for plain files too. A directory is deleted only after its children, which
            // is why the recursion comes first.
            file.delete(); // 删除文件夹
        }
    }

    private void confirmExit() {
        showExitDialog();
    }

    private void showExitDialog() {
        // The file named by the "flie" extra is deleted only once the user confirms leaving.
        final String file = getIntent().getStringExtra("flie");
        // Confirming deletes the "flie" path, resets the shared state, closes the dialog and
        // finishes; the second listener only closes the dialog.
        exitDialog = DialogUtil.showConfirmDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (file != null) {
                    deleteFile(new File(file));
                }
                clearResources();
                exitDialog.dismiss();
                BeautyActivity.this.finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        }, true);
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
     * Tool selection is handled by each button's own click listener through onClick, so group
     * check changes need no action here.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

    }

    private void onToolSelected(View view) {
        // Every tool, and each tab switch, needs a valid working image.
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            ToastUtils.showToast("sorry, can't find your image!");
            return;
        }

        // This runs before the tab checks, so without a face the tab containers are refused too;
        // only the smooth tool passes.
        if (!hasFace && view.getId() != R.id.rb_smooth) {
            ToastUtils.showToast("sorry, can't find face in your image!");
            return;
        }

        // 跳转到各编辑界面
        int requestCode = 8;
        Intent intent = null;
        // The tool activities read the image from this shared field, so it is set before any
        // launch.
        MaskBitmaps.maskBitmap = sourceBitmap;
        int id = view.getId();
        // The tab containers come from the library's R, so they are matched outside the switch
        if (id == meltavik.best.libfacestickercamera.R.id.fl_beauty_tab_container) {
            makeupTabText.setTextColor(0xff333333);
            beautyTabText.setTextColor(0xffee1055);
            beautyScroll.setVisibility(View.VISIBLE);
            beautyTabIcon.setImageResource(meltavik.best.libfacestickercamera.R.drawable.beautify_b);
            makeupTabIcon.setImageResource(meltavik.best.libfacestickercamera.R.drawable.makeup_a);
            return;
        }
        if (id == meltavik.best.libfacestickercamera.R.id.fl_makeup_tab_container) {
            beautyTabText.setTextColor(0xff333333);
            makeupTabText.setTextColor(0xffee1055);
            beautyScroll.setVisibility(View.GONE);
            beautyTabIcon.setImageResource(meltavik.best.libfacestickercamera.R.drawable.beautify_a);
            makeupTabIcon.setImageResource(meltavik.best.libfacestickercamera.R.drawable.makeup_b);
            // openMakeUp finishes this activity, so the tab styling above shows only during the
            // switch.
            openMakeUp();
            return;
        }
        switch (id) {
            case R.id.rb_auto:
                requestCode = 0;
                intent = new Intent(BeautyActivity.this, AutoBeautyActivity.class);
                // Only the auto tool gets the source URI; when the image came from makeup,
                // imageUri is null.
                intent.putExtra("src_uri", imageUri);
                break;
            case R.id.rb_smooth:
                requestCode = 1;
                intent = new Intent(BeautyActivity.this, SmoothActivity.class);
                break;
            case R.id.rb_skin:
                requestCode = 2;
                intent = new Intent(BeautyActivity.this, SkinActivity.class);
                break;
            case R.id.rb_acne:
                requestCode = 3;
                intent = new Intent(BeautyActivity.this, AcneActivity.class);
                break;
            case R.id.rb_slim:
                requestCode = 4;
                intent = new Intent(BeautyActivity.this, SlimFaceActivity.class);
                break;
            case R.id.rb_slim_nose:
                requestCode = 9;
                intent = new Intent(BeautyActivity.this, SlimNoseActivity.class);
                break;
            case R.id.rb_enlarge:
                requestCode = 5;
                intent = new Intent(BeautyActivity.this, EnlargeActivity.class);
                break;
            case R.id.rb_brighten:
                requestCode = 7;
                intent = new Intent(BeautyActivity.this, BrightenActivity.class);
                break;
            case R.id.rb_concealer:
                intent = new Intent(BeautyActivity.this, ConcealerActivity.class);
                break;
            // Any other id falls back to the auto tool with code 0.
            default:
                intent = new Intent(BeautyActivity.this, AutoBeautyActivity.class);
                requestCode = 0;
                break;
        }
        if (intent != null) {
            startActivityForResult(intent, requestCode);
            // Tool screens open with a fade-in and fade-out transition.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    private void openMakeUp() {
        // Similar to clearResources, but it does not recycle MaskBitmaps or reset MakeupStatus,
        // because the working image handed over in maskBitmap must stay usable.
        instance = null;
        MakeupFilterGroup.SingletonHolder.reset();
        FaceDataHolder.release();
        BeautyData.resetInstance();
        StickerManager.reset(); // 属于makeup
        MaskBitmaps.maskBitmap = sourceBitmap;
        Intent intent = new Intent(this, MakeUpActivity.class);
        // MakeUpActivity receives "beauty" as its source, just as this activity reads "makeup"
        // from its own "jumpfrom" extra.
        intent.putExtra("jumpfrom", "beauty");
        this.startActivity(intent);
        this.overridePendingTransition(0, 0);

        // This activity closes so that only the makeup screen remains.
        finish();
    }

    @SuppressLint("WrongViewCast")
    private void layoutTabs() {
        // Each of the nine buttons gets one sixth and a half of the screen width, so 6.5 are
        // visible and the rest scroll. For a 1080 px screen, 1080 / 6.5 = 166.15 truncates to 166,
        // and 166 × 9 = 1494 px wide.
        int width = (int) (ScreenInfoUtil.getScreenWidth(this) / 6.5f) * 9;

        findViewById(R.id.hs_beauty_main).getLayoutParams().width = width;
        findViewById(R.id.hs_beauty_main).requestLayout();
        // width / 9 gives each button exactly the truncated per-button size, 166 px in the
        // example.
        findViewById(R.id.rb_auto).getLayoutParams().width = width / 9;
        findViewById(R.id.rb_smooth).getLayoutParams().width = width / 9;
        findViewById(R.id.rb_skin).getLayoutParams().width = width / 9;
        findViewById(R.id.rb_acne).getLayoutParams().width = width / 9;
        findViewById(R.id.rb_slim).getLayoutParams().width = width / 9;
        findViewById(R.id.rb_slim_nose).getLayoutParams().width = width / 9;
        findViewById(R.id.rb_enlarge).getLayoutParams().width = width / 9;
        findViewById(R.id.rb_brighten).getLayoutParams().width = width / 9;
        findViewById(R.id.rb_concealer).getLayoutParams().width = width / 9;
    }

    /**
     * Called last in initRedPoint, once all views are set up; its body is empty.
     */
    private void setupDefaults() {

    }

}
