/*
 * Loads a photo from the launching intent, lets the user pick a hairstyle from a horizontal list,
 * and sends the photo with that style's process type to an ImageProcessor. While the job runs, a
 * dimmed overlay shows a looping GIF and then an animated progress ring with rotating tips. The
 * finished bitmap can be compared with the original by holding a button, saved, and shown in a
 * result fragment. Processor callbacks can arrive off the main thread, so each one hops to the UI
 * thread before touching views. The shared flags isProcessing, resultBitmap and resultPending
 * decide what touches, list clicks, save and back presses are allowed to do.
 */
package com.miribex.prettycamera.activity;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.libbeautycommon.gif.GifView;
import com.miribex.prettycamera.view.CircleProgressView;
import com.miribex.prettycamera.view.rvadapter.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import aiprocess.SingleImageResult;
import aiprocess.ImageProcessError;
import aiprocess.ImageProcessResult;
import aiprocess.ImageProcessor;

import analytics.BillingEventTracker;
import ui.ActivityStyleHelper;
import org.obvivex.lib.util.ScreenInfoUtil;
import holder.RecyclerViewHolder;
import org.obvivex.lib.bitmap.output.save.BitmapSaver;
import org.obvivex.lib.bitmap.output.save.OnBitmapSaveListener;
import result.ResultFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import photo.beautycamera.selfie.prettycamera.R;

public class HairStyleActivity extends AppCompatActivity implements ImageProcessor.ImageProcessorListener {
    //region 业务逻辑
    //region 初始化

    private ImageView imageView;
    private TextView tipText;
    private CircleProgressView progressView;
    private LinearLayout processingLayout;
    private ViewGroup fragmentContainer;
    private ImageView compareButton;
    private View saveButton;
    private RecyclerView hairRecyclerView;
    private GifView loadingGif;
    private ImageProcessor aiClient;
    private ValueAnimator progressAnimator;
    private LinearLayoutManager layoutManager;
    /**
     * Decoded, rotated and scaled copy of the intent's image; it is both the processing input and
     * the "before" image for comparison. It stays null if the intent carries no usable image.
     */
    private Bitmap originalBitmap;
    /**
     * Last bitmap returned by the processor; non-null means there is something to compare, save or
     * confirm before leaving.
     */
    private Bitmap resultBitmap;
    /**
     * Uri of the last saved file. It is only overwritten by a non-null save result, so a failed
     * lookup keeps the previous value.
     */
    private Uri shareImageUri;

    /**
     * 是否正在处理图片
     */
    private boolean isProcessing = false;

    /**
     * 当前进度弹窗的TIP索引，每隔几秒切换一次
     */
    private int tipIndex = 0;

    /**
     * 存储获取到的头发风格列表数据
     */
    private List<HairStyle> hairStyles;
    /**
     * 适配器对象
     */
    private BaseRecyclerAdapter<HairStyle> adapter;

    /**
     * Hold-to-compare: pressing shows the original and releasing shows the result. Returning false
     * while a job runs leaves the touch unconsumed, so the preview is not swapped under the
     * overlay.
     */
    private final View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (isProcessing) return false;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                imageView.setImageBitmap(originalBitmap);
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (resultBitmap != null) {
                    imageView.setImageBitmap(resultBitmap);
                }
            }
            v.performClick();
            return true;
        }
    };
    /**
     * True once a save has opened the result page; a later back press then exits without the
     * confirm dialog. It is cleared again when a new result arrives.
     */
    private volatile boolean resultPending = false;

    /**
     * 记录当前选择的发型名称，用于打点
     */
    private String currentHairStyleName;
    /**
     * Tip strings cycled under the progress ring; advanceProgressTip walks this array.
     */
    private String[] progressTips;
    /**
     * Last processor progress value acted on, used to drop repeated status callbacks. It is reset
     * to -1 when the overlay closes, so the first status of the next job is never taken as a
     * duplicate.
     */
    private int lastProgressValueNotified = -1;
    /**
     * Time of the last tip switch in milliseconds, used to space tip changes at least 2000 ms
     * apart.
     */
    private long lastTipTime = -1;

    /**
     * Last value pushed to the ring, so identical animator frames do not redraw it.
     */
    private int lastProgress = -1;
    /**
     * Rounded-corner transform of 10 dp for list icons, built once in onCreate because it needs a
     * Context for the dp conversion.
     */
    private RoundedCorners requestOptions;

    /**
     * 开始进度动画，并定时切换TIP
     */
    private void updateProgressStatus(int seconds) {
        // The argument is used as a duration: for example, 30 becomes 30000 ms for 0 to 100, or
        // about 300 ms per percent.
        Log.d("HairStyleActivity", "updateProgressStatus: seconds = " + seconds);
        // Each call adds a fresh listener, so the old one must be dropped first or frames would be
        // handled twice.
        progressAnimator.removeAllUpdateListeners();
        // Restarting the tip clock here delays the first tip change by a full 2000 ms after each
        // new status.
        lastTipTime = System.currentTimeMillis();
        progressAnimator.setDuration(seconds * 1000);
        progressAnimator.setIntValues(0, 100);
        progressAnimator.addUpdateListener(this::onProgressUpdate);
        progressAnimator.start();
    }
    //endregion

    //region 视图初始化

    private void handleBackPress() {
        // Three cases: a running job asks whether to stop, an unsaved result asks for exit
        // confirmation, and anything else finishes at once.
        BillingEventTracker.logFunctionPath(BillingEventTracker.FunctionPath.HAIR_STYLE, "back");
        Log.d("HairStyleActivity", "showResultFragment: functionPathPointEvent, back");
        if (isProcessing) {
            showStillProcessDialog();
        } else if (resultBitmap != null && !resultPending) {
            showExitConfirmDialog();
        } else {
            finish();
        }
    }

    /**
     * 根据Intent中的hair_mode选中对应的发型
     */
    private void applyHairModeFromIntent() {
        // Matches the extra against the display name exactly and stops at the first hit. An
        // unknown or missing mode leaves nothing selected and starts no job.
        String mode = getIntent().getStringExtra("hair_mode");
        if (mode != null) {
            for (int i = 0, size = hairStyles.size(); i < size; i++) {
                if (hairStyles.get(i).name.equals(mode)) {
                    selectHairStyle(i);
                    hairRecyclerView.smoothScrollToPosition(i);
                    break;
                }
            }
        }
    }

    /**
     * 滚动到指定位置
     */
    private void scrollToItemIfNeeded(int position) {
        // findViewByPosition returns null for an item that is not laid out, so off-screen items
        // are never scrolled to here.
        View targetChild = layoutManager.findViewByPosition(position);
        // 判断条件：当前 item 的右边缘是否超出 RecyclerView 的右边缘
        if (targetChild != null && targetChild.getRight() > hairRecyclerView.getRight()) {

            // 滚动到指定 item
            hairRecyclerView.smoothScrollToPosition(position);
        }
    }

    private void cancelProgressAnimation() {
        if (progressAnimator != null) {
            // Removing listeners after cancel stops stray frames from updating a hidden ring, and
            // resetting the values makes the next start run from 0.
            progressAnimator.cancel();
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.setIntValues(0, 100);
        }
    }

    /**
     * 图片处理 弹窗：loading
     */
    private void closeDialogProcessing() {
        Log.d("HairStyleActivity", "closeDialogProcessing: ");
        // Clears the dim that showDialogProcessing set, so a later show starts from a known state.
        processingLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
        loadingGif.stop();
        processingLayout.setVisibility(View.GONE);
        // Clearing the flag here re-enables list clicks, the compare button and save, and makes a
        // back press skip the still-processing dialog.
        isProcessing = false;
        lastProgressValueNotified = -1;
        cancelProgressAnimation();

        // Paired with onProcessingStarted in showDialogProcessing; every path that ends a job goes
        // through this method, so the two stay balanced.
        ActivityStyleHelper.onProcessingFinished(this);
    }

    /**
     * 创建底部弹出面板对象
     */
    private BottomSheetDialog createBottomSheet(int layoutId) {
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.BottomSheetDialogStyle);
        dialog.setCancelable(true);
        View dialogView = getLayoutInflater().inflate(layoutId, null);
        dialog.setContentView(dialogView);
        // System bar flags are applied on show, once the dialog window exists, so the sheet keeps
        // the activity's full-screen look instead of bringing the bars back.
        dialog.setOnShowListener(dialogInterface -> {
            Window window = dialog.getWindow();
            if (window != null) {
                int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_FULLSCREEN;
                window.getDecorView().setSystemUiVisibility(uiOptions);
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
        return dialog;
    }
    //endregion

    //region AI功能

    /**
     * 发送请求
     */
    private void doAIProcess(String aiHairStyle) {
        Log.d("HairStyleActivity", "doAIProcess: " + aiHairStyle);
        // Clears any earlier task state before the new request.
        aiClient.reset();

        // A non-zero return means the request was refused before it started. In that case the
        // overlay is never shown and isProcessing stays false.
        int ret = aiClient.startProcess(originalBitmap, aiHairStyle);
        if (ret != 0) {
            showError(ret);
            return;
        }
        showDialogProcessing();
    }

    private void selectHairStyle(int position) {
        // Only one style is ever selected: all flags are cleared and the chosen one is set. A full
        // refresh then lets onBindViewHolder redraw every item's selected state.
        hairStyles.forEach(it -> it.selected = false);
        hairStyles.get(position).selected = true;
        adapter.notifyDataSetChanged();


        HairStyle style = hairStyles.get(position);
        // The job starts before the scroll and before the style name is recorded. The name is
        // still set before any result callback can be handled, because those are posted to this
        // same UI thread.
        doAIProcess(style.processType);
        scrollToItemIfNeeded(position);
        //region 打点
        currentHairStyleName = style.name;
        BillingEventTracker.logEvent("hair_click", currentHairStyleName);
        Log.d("HairStyleActivity", "bindData: hairStypePointEvent, hair_click, currentHairStyleName=" + currentHairStyleName);
        //endregion

    }
    //endregion

    //region 结果处理

    private void doSaveResultImage() {
        Log.d("HairStyleActivity", "doSaveResultImage: begin");
        // Ignores taps while a job runs or before any result exists.
        if (isProcessing || resultBitmap == null) return;
        BillingEventTracker.logFunctionPath(BillingEventTracker.FunctionPath.HAIR_STYLE, "save");
        Log.d("HairStyleActivity", "doSaveResultImage: functionPathPointEvent, save");
        //region 打点
        BillingEventTracker.logEvent("hair_save", currentHairStyleName);
        Log.d("HairStyleActivity", "doSaveResultImage: hairStypePointEvent, hair_save, currentHairStyleName=" + currentHairStyleName);
        //endregion
        adapterView(false);
        BitmapSaver.saveBitmap(getApplicationContext(), resultBitmap, getString(R.string.save_album_name).replace(" ", ""),
                Bitmap.CompressFormat.PNG, new OnBitmapSaveListener() {
                    @Override
                    public void onSaveDone(Uri uri) {
                        Log.d("HairStyleActivity", "onSaveDone: " + uri);
                        // Only a non-null uri is stored and opens the result page; without one
                        // the button is restored so the user can retry.
                        if (uri == null) {
                            adapterView(true);
                            return;
                        }
                        shareImageUri = uri;
                        jumpResultActivity();
                        resultPending = true;
                    }

                    @Override
                    public void onSavingException(Exception e) {
                        Log.e("HairStyleActivity", "onSavingException: " + e.getMessage());
                        e.printStackTrace();
                        // On failure the button is restored so the user can retry.
                        adapterView(true);
                    }
                });
        Log.d("HairStyleActivity", "doSaveResultImage: end");
    }

    /**
     * true puts the save control back to idle (enabled, icon shown); false puts it in the busy
     * state (disabled, spinner shown).
     */
    private void adapterView(boolean isSave) {
        if (isSave) {
            saveButton.setEnabled(true);
            findViewById(R.id.save_icon).setVisibility(View.VISIBLE);
            findViewById(R.id.save_progress).setVisibility(View.GONE);
        } else {
            saveButton.setEnabled(false);
            findViewById(R.id.save_icon).setVisibility(View.GONE);
            findViewById(R.id.save_progress).setVisibility(View.VISIBLE);
        }
    }
    //endregion

    //region 加载底部其他功能的RecyclerView
    private void setupRecyclerView() {
        hairRecyclerView = findViewById(R.id.hair_style_list);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        hairRecyclerView.setLayoutManager(layoutManager);

        // The adapter is created only once; a later call just refreshes the existing one.
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<HairStyle>(this, hairStyles) {
                private void onItemClicked(int position, View v) {
                    // Clicks are ignored while a job runs, so a new request cannot start on top of
                    // the current one.
                    if (isProcessing) return;
                    selectHairStyle(position);
                }

                @Override
                public int getLayoutId(int position) {
                    return R.layout.item_hair_style;
                }

                @Override
                public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                    HairStyle item = hairStyles.get(position);
                    // Selection is carried by the item view's selected state, so its layout can
                    // style the chosen entry.
                    holder.itemView.setSelected(item.selected);
                }

                @Override
                public void bindItem(RecyclerViewHolder holder, int position, HairStyle item) {
                    // 设置名称和图标
                    holder.getTextView(R.id.hair_style_name).setText(item.name);
                    Glide.with(HairStyleActivity.this)
                            .load(item.iconRes)
                            .apply(RequestOptions.bitmapTransform(requestOptions))
                            .into(holder.getImageView(R.id.hair_style_icon));
                    // The click closure captures the position at bind time; the full refreshes in
                    // selectHairStyle rebind items, so the captured values follow the list.
                    holder.itemView.setOnClickListener(v -> this.onItemClicked(position, v));
                }
            };
            hairRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
    //endregion

    /**
     * 跳转到结果页面
     */
    private void jumpResultActivity() {
        Log.d("HairStyleActivity", "jumpResultActivity: mShareImageUri = " + shareImageUri);

        if (shareImageUri == null) {
            return;
        }
        showResultFragment();
    }
    //endregion

    //region 重写
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window background is cleared; the activity layout draws everything behind the image.
        getWindow().setBackgroundDrawable(null);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_hair_style);
        ActivityStyleHelper.init(this);
        ActivityStyleHelper.setStatusBar(this, true);
        requestOptions = new RoundedCorners(ScreenInfoUtil.dip2px(this, 10));

        // Order matters: the list data must exist before initView builds the adapter, and
        // imageView must be found before preRotateOriginalImage sets the bitmap.
        initData();
        initView();
        //region AI客户端
        aiClient = new ImageProcessor(this, this);
        aiClient.setBaseUrl("https://ai.photo-service.example/api/");
        aiClient.setOnProcessStatusListener((taskId, progressAge, progressInterval, aiProgressValue) ->
                onImageProcessStatus(taskId, progressAge, progressInterval, aiProgressValue));
        // This runs after aiClient exists and before applyHairModeFromIntent, so a preselected
        // style already has both a client and the decoded bitmap.
        preRotateOriginalImage();
        //endregion
        //region 打点
        BillingEventTracker.logFunctionPath(BillingEventTracker.FunctionPath.HAIR_STYLE, "main_show");
        Log.d("HairStyleActivity", "onCreate: functionPathPointEvent, main_show");
        //endregion
        AdBaseActivity.setNavigationBarStyle(this, true, Color.WHITE);

        // The animator and tips are created here. Any status that arrives after this is handled by
        // updateProcessProgress, which uses both.
        progressAnimator = ValueAnimator.ofInt(0, 100);
        progressTips = getResources().getStringArray(R.array.progress_tips);

        // Runs last because selecting a style immediately calls doAIProcess, which needs the
        // client, the bitmap and the overlay views.
        applyHairModeFromIntent();

    }

    @Override
    protected void onDestroy() {
        // The client is released and nulled before super.onDestroy, and the animator is cancelled
        // so it stops driving views of a finishing activity.
        if (aiClient != null) {
            aiClient.release();
            aiClient = null;
        }
        cancelProgressAnimation();
        super.onDestroy();
    }//endregion

    @Override
    public void onImageProcessFailed(ImageProcessError error) {
        runOnUiThread(() -> showImageProcessFailed(error));
    }

    @Override
    public void onImageProcessed(ImageProcessResult imageProcessResult) {
        Log.d("HairStyleActivity", "onImageProcessed: " + imageProcessResult.getResultType());
        runOnUiThread(() -> handleProcessed(imageProcessResult));
    }

    private void onImageProcessStatus(String s, int progressAge, int progressInterval, float progressValue) {
        // The float progress is cut down to an int, so 12.3 and 12.9 both become 12 and the second
        // one is dropped as unchanged.
        final int progress = (int) progressValue;
        boolean notChange = progress == lastProgressValueNotified;
        if (notChange) {
            Log.d("HairStyleActivity", "onImageProcessStatus: no change. " + progress + ", last = " + lastProgressValueNotified);
            return;
        }
        // Each new value restarts the animation from 0 with that value as its length in seconds.
        runOnUiThread(() -> updateProcessProgress(progress));
    }


    //region 业务逻辑
    private void initData() {
        hairStyles = new ArrayList<>();
        // Arguments are display name, icon, subtitle and the process type sent to the processor.
        // The list order is the on-screen order, and the names are what hair_mode is matched
        // against.
        hairStyles.add(new HairStyle("GlowStrands", R.mipmap.hair_glow_strands, "", "imgedit_GlowingHairStrands"));
        hairStyles.add(new HairStyle("FrenchBob", R.mipmap.hair_french_bob, "", "imgedit_FrenchBob"));
        hairStyles.add(new HairStyle("SilkyStraight", R.mipmap.hair_silky_straight, "", "imgedit_SmoothStraightHair"));
        hairStyles.add(new HairStyle("LazyCurls", R.mipmap.hair_lazy_curls, "", "imgedit_CurlyHair"));
        hairStyles.add(new HairStyle("SilkyLong", R.mipmap.hair_silky_long, "", "imgedit_LongHair"));
        hairStyles.add(new HairStyle("Wave-A", R.mipmap.hair_wave_a, "", "hairipsdxl_newusawave2"));
        hairStyles.add(new HairStyle("Wave-B", R.mipmap.hair_wave_b, "", "hairipsd_blondewave"));
        hairStyles.add(new HairStyle("CurlyHair", R.mipmap.hair_curly, "", "hairipsdxl_newmedcur"));
        hairStyles.add(new HairStyle("RedHair", R.mipmap.hair_red, "", "hairipsd_redcurls"));
        hairStyles.add(new HairStyle("PurpleShort", R.mipmap.hair_purple_short, "", "hairipsdxl_newpurpleshort"));
        hairStyles.add(new HairStyle("Bob", R.mipmap.hair_bob, "", "hairipsdxl_rouoranbob"));
        hairStyles.add(new HairStyle("LongStright", R.mipmap.hair_long_straight, "","hairipsd_girlcstraight"));
        hairStyles.add(new HairStyle("ShortHair", R.mipmap.hair_short, "", "hairipsdxl_newgirlshort"));
        hairStyles.add(new HairStyle("Man-A", R.mipmap.hair_man_a, "", "hairipsdxl_newmanslick"));
        hairStyles.add(new HairStyle("Man-B", R.mipmap.hair_man_b, "", "hairipsdxl_newmanquiff"));
    }
    //endregion

    private void initView() {

        imageView = (ImageView) findViewById(R.id.hair_image);
        tipText = (TextView) findViewById(R.id.progress_tip);
        progressView = (CircleProgressView) findViewById(R.id.progress_view);
        processingLayout = (LinearLayout) findViewById(R.id.processing_layout);
        fragmentContainer = (ViewGroup) findViewById(R.id.fragment_container);
        //region 顶部
        setupRecyclerView();
        saveButton = findViewById(R.id.save_button);
        // INVISIBLE rather than GONE keeps the button's space in the layout until the first result
        // makes it visible.
        saveButton.setVisibility(View.INVISIBLE);
        saveButton.setOnClickListener(this::onSaveClicked);
        findViewById(R.id.back_button).setOnClickListener(this::onBackClicked);
        // 按住显示原图
        compareButton = findViewById(R.id.compare_button);
        compareButton.setOnTouchListener(mTouchListener);
        //endregion
        //region 中间加载loading
        loadingGif = findViewById(R.id.loading_gif);
        // The GIF is shown at 70 dp square and stopped until a job starts.
        loadingGif.setShowDimension(ScreenInfoUtil.dip2px(this, 70), ScreenInfoUtil.dip2px(this, 70));
        loadingGif.setGifImage(R.drawable.loading_animation);
        loadingGif.stop();
        //endregion
        findViewById(R.id.cancel_button).setOnClickListener(this::onCancelClicked);
    }


    private void onCancelClicked(View v) {
        // Cancels the request first, then tears down the overlay, so no further status is expected
        // for the stopped job.
        aiClient.cancel();
        closeDialogProcessing();
        BillingEventTracker.logFunctionPath(BillingEventTracker.FunctionPath.HAIR_STYLE, "process_cancel");
    }

    private void updateProcessProgress(int progress) {
        // The first status switches the overlay from the indeterminate GIF to the determinate
        // ring.
        loadingGif.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        progressView.setProgress(0);
        // Tip 0 is shown now and tipIndex is set to 1, so the first timed switch shows the next
        // entry instead of repeating this one.
        tipIndex = 1;
        tipText.setText(progressTips[0]);
        lastProgressValueNotified = progress;
        updateProgressStatus(progress);
    }

    private void showImageProcessFailed(ImageProcessError error) {
        closeDialogProcessing();
        // closeDialogProcessing already cancels the animation; the second cancel leaves the
        // animator in the same reset state.
        cancelProgressAnimation();

        String errorMsg;
        // Known server codes get specific text; any other code falls into the generic message.
        // Example: 1006 produces the no-face message followed by a newline and 1006.
        if (error.code == 1002) {
            errorMsg = "Image size is too large, Please choose a low resolution image";
        } else if (error.code == 1006) {
            errorMsg = "No face detected, Please select images containing faces";
        } else if (error.code == 1011) {
            errorMsg = "NSFW, Please choose another image";
        } else if (error.code == 6 || error.code == 7) {
            errorMsg = "Network connection failed. Please check the network status of your phone.";
        } else {
            errorMsg = "Server processing error , Please choose another image";
        }
        errorMsg += "\n" + error.code;
        Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();

        Log.d("HairStyleActivity", "run: onImageProcessFailed error :" + error.code);

        //region 打点
        BillingEventTracker.logEvent("Hair_fail_log", currentHairStyleName);
        Log.w("HairStyleActivity", "onImageProcessFailed: hairStypePointEvent, Hair_fail_log, currentHairStyleName=" + currentHairStyleName);
        //endregion
    }

    private void handleProcessed(ImageProcessResult imageProcessResult) {
        // The ring is filled to 100 before the overlay closes. progressAnimator is always non-null
        // once onCreate has run.
        if (progressAnimator != null) {
            progressView.setProgress(100);
            progressView.invalidate();
            closeDialogProcessing();
        }

        // Only type 1 carries a bitmap. It becomes both the displayed image and resultBitmap, and
        // it unlocks save and compare.
        if (imageProcessResult.getResultType() == 1) {
            saveButton.setVisibility(View.VISIBLE);
            compareButton.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(((SingleImageResult) imageProcessResult).getBitmap());
            resultBitmap = ((SingleImageResult) imageProcessResult).getBitmap();

            // A fresh result has not been saved yet, so the exit confirmation applies again.
            resultPending = false;
            //region 打点
            BillingEventTracker.logEvent("hair_success", currentHairStyleName);

            Log.d("HairStyleActivity", "onImageProcessed: hair_success, currentHairStyleName = " + currentHairStyleName);
            if (currentHairStyleName == null) {
                Log.w("HairStyleActivity", "onImageProcessed: currentHairStyleName is null");
            }
            //endregion
            return;
        }

        // Types 3 and 2 are only logged; the preview and buttons stay as they were.
        if (imageProcessResult.getResultType() == 3) {
            Log.d("HairStyleActivity", "onImageProcessed: AIResult.AIResultType.AI_RESULT_TYPE_IMAGES");
            return;
        }

        if (imageProcessResult.getResultType() == 2) {
            Log.d("HairStyleActivity", "onImageProcessed: AIResult.AIResultType.AI_RESULT_TYPE_JSON");
            return;
        }
    }

    private void onExitConfirmed(BottomSheetDialog dialog, View v) {
        BillingEventTracker.logFunctionPath(BillingEventTracker.FunctionPath.HAIR_STYLE, "back_confirm");
        Log.d("HairStyleActivity", "showExitConfirmDlg: functionPathPointEvent, back_confirm");
        dialog.dismiss();
        finish();
    }

    private void onResultFragmentResult(String key, Bundle bundle) {
        // Only the req_result key from the result page restores the save button.
        if ("req_result".equals(key)) {
            adapterView(true);
        }
    }

    private void onProcessDialogDismissed(DialogInterface dialog) {
        Log.d("BottomSheetDialog", "Dialog dismissed");
        // Restores the dim the still-processing dialog removed, but only if the job is still
        // running after the user chose to wait.
        if (isProcessing) {
            processingLayout.setBackgroundColor(Color.argb(128, 0, 0, 0)); // 半透明遮罩
        }
    }

    //打点
    private void onStillProcessConfirmed(BottomSheetDialog dialog, View v) {
        // The overlay is closed before dismiss, so the dismiss listener finds isProcessing false
        // and leaves the overlay transparent.
        closeDialogProcessing();
        aiClient.cancel();
        dialog.dismiss();
        if (isProcessing) {
            processingLayout.setBackgroundColor(Color.argb(128, 0, 0, 0)); // 半透明遮罩
        }
        BillingEventTracker.logFunctionPath(BillingEventTracker.FunctionPath.HAIR_STYLE, "back_confirm");
        Log.d("HairStyleActivity", "showStillProcess: functionPathPointEvent, back_confirm");
    }

    /**
     * Shows the current tip and moves the index on. Past the end it wraps back to the fourth entry
     * from the end: with 10 tips it shows 1 through 9, then 6, 7, 8, 9, 6, and so on.
     */
    private void advanceProgressTip() {
        String text = progressTips[tipIndex];
        tipText.setText(text);

        tipIndex++;
        Log.d("HairStyleActivity", "run: aiProgressTipsIndex = " + tipIndex);
        if (tipIndex >= progressTips.length) {
            tipIndex = progressTips.length - 4;
        }
    }

    private void onProgressUpdate(ValueAnimator animation) {
        // Animator frames can still arrive while the activity is going away; views are not touched
        // then.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        int value = (int) animation.getAnimatedValue();
        if (value != lastProgress) {
            progressView.setProgress(value);
            lastProgress = value;
        }

        long now = System.currentTimeMillis();
        // Tips change at most once every 2000 ms, however fast the frames come.
        boolean longTimeSinceLastUpdate = now - lastTipTime > 2000;
        if (!longTimeSinceLastUpdate) {
            return;
        }
        lastTipTime = now;
        // The switch is posted to the tip view instead of run inside the animator callback.
        tipText.post(this::advanceProgressTip);
    }
    //endregion

    //region UI事件
    private void onSaveClicked(View v) {
        doSaveResultImage();
    }

    private void onBackClicked(View v) {
        handleBackPress();
    }

    /**
     * 预旋转原来一次
     */
    private void preRotateOriginalImage() {
        // Without an intent or an Image_uri extra, originalBitmap stays null and nothing is shown.
        if (getIntent() == null) {
            return;
        }
        if (!getIntent().hasExtra("Image_uri")) {
            return;
        }
        try {
            @SuppressWarnings("deprecation")
            Uri imageUri = getIntent().getParcelableExtra("Image_uri");
            if (imageUri != null && imageUri.getPath() != null) {
                // The EXIF data is read from the uri's path, so only uris whose path is a readable
                // file path produce a bitmap. Any failure falls into the catch and leaves
                // originalBitmap null.
                ExifInterface exifInterface = new ExifInterface(imageUri.getPath());
                int orientation = exifInterface.getAttributeInt("Orientation", 0);
                Matrix matrix = new Matrix();

                // These are EXIF orientation values: 3 needs 180°, 6 needs 90° and 8 needs 270° to
                // appear upright. Any other value applies no rotation.
                switch (orientation) {
                    case 3:
                        matrix.postRotate(180f);
                        break;
                    case 6:
                        matrix.postRotate(90f);
                        break;
                    case 8:
                        matrix.postRotate(270f);
                        break;
                }

                Bitmap bitmap = BitmapFactory.decodeFile(imageUri.getPath());
                int widthTmp = bitmap.getWidth();
                int heightTmp = bitmap.getHeight();

                // The smaller of the two ratios is used, so the image fits within 3000 by 2000
                // before rotation. Example: 4000x3000 gives 0.75 and about 0.667, so 0.667 is
                // chosen and the result is about 2667x2000. A 1500x1000 image gets a ratio of 2
                // and is enlarged to 3000x2000.
                float scaleWidth = 3000f / widthTmp;
                float scaleHeight = 2000f / heightTmp;
                if (scaleWidth > scaleHeight) {
                    matrix.postScale(scaleHeight, scaleHeight);
                } else {
                    matrix.postScale(scaleWidth, scaleWidth);
                }

                // Rotation and scale are applied in one pass, so the scale limits use the
                // unrotated width and height.
                originalBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                imageView.setImageBitmap(originalBitmap);
            }
        } catch (Exception e) {
            Log.w("HairStyleActivity", "preRotatedOriImage: " + e.getMessage());
            e.printStackTrace();
        }
    }
    //endregion

    //region UI状态
    private void showDialogProcessing() {
        Log.d("HairStyleActivity", "showDialogProcessing: ");
        // Clears any animation left from an earlier job before the GIF phase starts.
        cancelProgressAnimation();
        processingLayout.setVisibility(View.VISIBLE);
        processingLayout.setBackgroundColor(Color.argb(128, 0, 0, 0));

        loadingGif.setVisibility(View.VISIBLE);
        loadingGif.play();
        progressView.setVisibility(View.GONE);

        // From here on, clicks, compare and save are blocked and back shows the still-processing
        // dialog until closeDialogProcessing runs.
        isProcessing = true;

        progressView.setProgress(0);
        tipText.setText(R.string.processing_tip);

        ActivityStyleHelper.onProcessingStarted(this);
    }
    //endregion

    private void showError(int ret) {
        // Maps doAIProcess's non-zero return codes to text. An unlisted code gives an empty
        // message, so the toast shows only ", " followed by the code.
        String msg = switch (ret) {
            case 1 -> "Unsupported processing type";
            case 2 -> "Image processing in progress, please try again later";
            case 3 -> "Image processing timeout";
            case 4 -> "Image error";
            case 5 -> "THREAD_FAIL";
            case 6 -> "NETWORK_ERROR";
            case 7 -> "HTTP_ERROR";
            case 8 -> "SERVER_ERROR";
            case 9 -> "LOCAL_ERROR";
            case 10 -> "UNKNOWN_ERROR";
            default -> "";
        };

        String errTips = msg + ", " + ret;
        Log.e("HairStyleActivity", "showError: " + errTips);
        Toast.makeText(this, errTips, Toast.LENGTH_LONG).show();
    }

    //region UI状态
    //退出确认
    private void showExitConfirmDialog() {
        BottomSheetDialog dialog = createBottomSheet(R.layout.dialog_exit_confirm);
        // Buttons are looked up through the dialog's decor view, which holds the inflated layout
        // set by createBottomSheet.
        View dialogView = Objects.requireNonNull(dialog.getWindow()).getDecorView();
        dialogView.findViewById(R.id.exit_confirm).setOnClickListener(v -> onExitConfirmed(dialog, v));
        // Cancel only dismisses the sheet; the result and the activity stay as they are.
        dialogView.findViewById(R.id.exit_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * 分享界面
     */
    private void showResultFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Fragment work is skipped once the manager is destroyed, but the sharepage_show path is
        // logged in both cases.
        boolean noDestroyed = !fragmentManager.isDestroyed();
        if (noDestroyed) {
            ResultFragment fragment = ResultFragment.newInstance(shareImageUri.toString());

            // The container is made visible before the fragment is added so the page can be seen.
            fragmentContainer.setVisibility(View.VISIBLE);
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();

            // The listener is tied to this activity's lifecycle. When the page posts req_result,
            // onResultFragmentResult puts the save button back to idle.
            fragmentManager.setFragmentResultListener("req_result", this, this::onResultFragmentResult);
        } else {
            Log.e("HairStyleActivity", "showResultFragment: fragmentManager.isDestroyed");
        }
        BillingEventTracker.logFunctionPath(BillingEventTracker.FunctionPath.HAIR_STYLE, "sharepage_show");
        Log.d("HairStyleActivity", "showResultFragment: functionPathPointEvent, sharepage_show");
    }

    private void showStillProcessDialog() {
        BottomSheetDialog dialog = createBottomSheet(R.layout.dialog_still_processing);

        // 设置 dismiss 监听器
        dialog.setOnDismissListener(this::onProcessDialogDismissed);
        // The dim is dropped while the sheet is up; onProcessDialogDismissed puts it back if the
        // job is still running.
        processingLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));

        View dialogView = Objects.requireNonNull(dialog.getWindow()).getDecorView();
        // Wait only dismisses the sheet, and the job keeps running.
        dialogView.findViewById(R.id.still_processing_wait).setOnClickListener(v -> dialog.dismiss());
        dialogView.findViewById(R.id.still_processing_stop).setOnClickListener(v -> onStillProcessConfirmed(dialog, v));
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always routed to handleBackPress, which decides between a dialog and finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    //endregion

    public static class HairStyle {
        /**
         * Display name, also the value that hair_mode and the event logs use.
         */
        public String name;
        public int iconRes;
        public String subtitle;
        /**
         * Style identifier passed as-is to ImageProcessor.startProcess.
         */
        public String processType;
        /**
         * UI selection flag; selectHairStyle keeps exactly one entry true once a style has been
         * picked.
         */
        public boolean selected = false;

        public HairStyle() {
        }

        public HairStyle(String name, int iconRes, String subtitle, String processType) {
            this.name = name;
            this.iconRes = iconRes;
            this.subtitle = subtitle;
            this.processType = processType;
        }
    }
    //endregion
}
