/*
 * Loads the picture named by the intent's "Image_uri" extra and lets the user pick a Nature or
 * Voluptuous style. Picking a style sends the original bitmap to an ImageProcessor and shows the
 * bitmap it returns. Each style's result is cached, so picking that style again swaps the image
 * without a new request. The shared processing flag runs from startProcessing to hideLoading; it
 * gates clicks, compare and back, and it stops the background thread that cycles the loading text.
 * Processor callbacks reach the views through runOnUiThread. Saving writes the shown result as a
 * PNG and marks that style done; back prompts to save while the current style's result is unsaved.
 */
package com.miribex.prettycamera.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import com.miribex.libbeautycommon.gif.GifView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import aiprocess.ImageProcessError;
import aiprocess.ImageProcessResult;
import aiprocess.ImageProcessor;
import aiprocess.MultiImageResult;
import aiprocess.SingleImageResult;

import org.obvivex.lib.bitmap.BitmapLoader;

import analytics.BillingEventTracker;
import common.ImageSizeHelper;

import org.obvivex.lib.util.ScreenInfoUtil;

import org.obvivex.lib.bitmap.output.save.BitmapSaver;
import org.obvivex.lib.bitmap.output.save.OnBitmapSaveListener;

import listener.SingleClickListener;

import photo.beautycamera.selfie.prettycamera.R;

import ui.ActivityStyleHelper;
import ui.WindowInsetsHelper;

/**
 * Image beauty
 */
public class ChestActivity extends AppCompatActivity implements ImageProcessor.ImageProcessorListener {
    /**
     * Created in onCreate with this activity as its listener; released and set to null in
     * onDestroy.
     */
    private ImageProcessor processor;
    private ImageView compareButton;
    private View saveButton;
    private ImageView mainImage;
    private View backButton;
    /**
     * Decoded once in initViews; it is the input to every startProcess call and is shown while the
     * compare button is held.
     */
    private Bitmap originalBitmap;

    /**
     * Always set to "enlargebreast" in onCreate, so both style buttons send the same type to the
     * processor.
     */
    private String processType;
    /**
     * Set only when a save returns a non-null uri; openShareScreen returns without navigating
     * while this is null.
     */
    private Uri savedImageUri;

    GifView loadingView;
    TextView loadingText;
    protected View dimOverlay;
    /**
     * True from startProcessing until hideLoading; the loading-text thread polls it to know when
     * to exit.
     */
    volatile boolean processing = false;
    /**
     * Incremented by the loading-text thread about every 3.3 seconds; its value modulo 5 picks one
     * of five loading strings, e.g. tick 7 gives 7 % 5 = 2, the third string.
     */
    int progressTick = 0;

    /**
     * 0 until a result is shown, then 1 for Nature or 2 for Voluptuous; decides which done flag a
     * save sets and whether back asks to save.
     */
    private int styleType = 0;

    protected View natureView, voluptuousView;
    private ImageView natureIcon, voluptuousIcon;

    /**
     * Set after a successful save of that style's result and never cleared, so handleBack stops
     * prompting for that style.
     */
    private boolean natureDone = false, voluptuousDone = false;
    /**
     * After a style click exactly one of these is true until a failed or cancelled request puts
     * back the selection of the shown result; they decide where an incoming result is
     * cached and which bitmap compare restores.
     */
    private boolean natureSelected = false, voluptuousSelected = false;

    /**
     * Style label sent with the save, success and failure analytics events; empty until a style is
     * clicked.
     */
    private String currentStyle = "";

    /**
     * Goes fullscreen and edge-to-edge, inflates the layout and applies insets, then builds the
     * processor before initViews wires the buttons that call it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        EdgeToEdge.enable(this);
        setContentView(R.layout.i);

        ActivityStyleHelper.setTransparentStatusBar(this);
        ActivityStyleHelper.setStatusBarLightMode(this, true);
        View layoutSuperCut = findViewById(R.id.L2);
        WindowInsetsHelper.applyContentInsets(this, layoutSuperCut);
        dimOverlay = findViewById(R.id.G2);

        // The extra only triggers a log line; processType below is set whether or not it is
        // present.
        if (getIntent().hasExtra("enlargebreast")) {
            Log.v("ChestActivity", "---------------ChestActivity init ---------");
        }
        processType = "enlargebreast";

        // Passing this activity as the listener routes results into onImageProcessed and
        // onImageProcessFailed.
        processor = new ImageProcessor(this, this);
        processor.setBaseUrl("https://ai.service.example/api/");
        initViews();

        // Track event
        BillingEventTracker.functionPathPointEvent(BillingEventTracker.PathCategory.DEFAULT, "main_show");
        Log.d("ChestActivity", "onCreate: functionPathPointEvent, main_show");
        AdBaseActivity.setNavigationBarStyle(this, true, Color.WHITE);
    }

    private void initViews() {
        mainImage = (ImageView) findViewById(R.id.e1);
        Uri uri = getIntent().getParcelableExtra("Image_uri");
        // The decode size is capped by ImageSizeHelper.getMaxImageSize, and this same bitmap is
        // what gets uploaded.
        originalBitmap = BitmapLoader.loadBitmap(ChestActivity.this, uri, ImageSizeHelper.getMaxImageSize(ChestActivity.this));
        mainImage.setImageBitmap(originalBitmap);

        backButton = findViewById(R.id.f0);
        // onFastClick is left empty, so the back button does work only through onSingleClick; the
        // other buttons follow the same pattern.
        backButton.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onFastClick() {}

            @Override
            protected void onSingleClick() { handleBack(); }
        });

        // Save view
        saveButton = findViewById(R.id.Q);
        // Save and compare stay hidden until the first successful result makes them visible in
        // onImageProcessed.
        saveButton.setVisibility(View.INVISIBLE);
        saveButton.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onFastClick() {}

            @Override
            protected void onSingleClick() {
                // Track event
                BillingEventTracker.functionPathPointEvent(BillingEventTracker.PathCategory.DEFAULT, "save");
                Log.d("ChestActivity", "onSingleClick: functionPathPointEvent, save");

                // The analytics event above fires even when this guard returns; there is nothing
                // to save while a request runs or before any result exists.
                if (processing || resultBitmap == null) return;
                // Disabled to block a second save; re-enabled in onSavingException or in onResume
                // after returning from the share screen.
                saveButton.setEnabled(false);
                BillingEventTracker.logEvent("chestcurve_save", currentStyle);
                Log.d("ChestActivity", "doSaveResultImage: hairStypePointEvent, chestcurve_save, currentActionType=" + currentStyle);

                // The file name is the string resource with all spaces removed; the image is
                // written as a PNG.
                BitmapSaver.saveBitmap(getApplicationContext(), resultBitmap, getString(R.string.d).replace(" ", ""), Bitmap.CompressFormat.PNG,
                        new OnBitmapSaveListener() {
                            @Override
                            public void onSaveDone(Uri uri) {
                                // The done flag and the uri are only updated on a non-null uri;
                                // openShareScreen does its own null check.
                                if (uri != null) {
                                    if (styleType == 1 && !natureDone) {
                                        natureDone = true;
                                    }
                                    if (styleType == 2 && !voluptuousDone) {
                                        voluptuousDone = true;
                                    }
                                    savedImageUri = uri;
                                } else {
                                    saveButton.setEnabled(true);
                                }
                                openShareScreen();
                            }
                            @Override
                            public void onSavingException(Exception e) {
                                e.printStackTrace();
                                saveButton.setEnabled(true);
                            }
                        });
            }
        });

        // Compare view
        compareButton = (ImageView) findViewById(R.id.c1);
        compareButton.setVisibility(View.INVISIBLE);
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // While a request runs the touch is ignored, so the original image cannot be
                // swapped in over the loading state.
                if (processing) return false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Pressing shows the original; releasing restores the cached bitmap of
                    // whichever style is selected.
                    mainImage.setImageBitmap(originalBitmap);
                    compareButton.setImageResource(R.drawable.h);
                }
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    compareButton.setImageResource(R.drawable.g);
                    if (natureSelected && natureBitmap != null) {
                        mainImage.setImageBitmap(natureBitmap);
                    }
                    if (voluptuousSelected && voluptuousBitmap != null) {
                        mainImage.setImageBitmap(voluptuousBitmap);
                    }
                }
                return false;
            }
        });

        natureView = findViewById(R.id.X2);
        voluptuousView = findViewById(R.id.l0);
        natureIcon = findViewById(R.id.Y2);
        voluptuousIcon = findViewById(R.id.m0);

        TextView natureLabel = findViewById(R.id.Z2);
        TextView voluptuousLabel = findViewById(R.id.n0);

        // Both labels start with no background; the selected style's label later gets a drawable
        // background and empty text, and the other label gets its text back.
        natureLabel.setBackground(null);
        voluptuousLabel.setBackground(null);

        natureView.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onFastClick() {}

            @Override
            protected void onSingleClick() {
                // Ignored while processing, so selection state cannot change under a running
                // request.
                if (processing) return;
                BillingEventTracker.logEvent("chestcurve_click", "Nature");
                Log.d("ChestActivity", "onSingleClick: chestcurve_click, Nature");

                currentStyle = "Nature";
                natureSelected = true;
                voluptuousSelected = false;
                natureLabel.setText("");
                natureLabel.setBackgroundResource(R.drawable.m);
                voluptuousLabel.setText("Voluptuous");
                voluptuousLabel.setBackground(null);
                natureIcon.setImageResource(R.drawable.l); // Nature
                voluptuousIcon.setImageResource(R.drawable.i); // Default

                // Only the first pick of a style makes a request; later picks reuse the cached
                // bitmap and update resultBitmap and styleType at once.
                if (natureBitmap == null) {
                    processor.reset();
                    // A non-zero return is an error code shown by showErrorToast, and the loading
                    // state is never entered.
                    int result = processor.startProcess(originalBitmap, processType);
                    if (result != 0) {
                        showErrorToast(result);
                        restoreSelection();
                        return;
                    }
                    startProcessing();
                } else {
                    mainImage.setImageBitmap(natureBitmap);
                    resultBitmap = natureBitmap;
                    styleType = 1;
                }
            }
        });

        voluptuousView.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onFastClick() {}

            @Override
            protected void onSingleClick() {
                if (processing) return;
                BillingEventTracker.logEvent("chestcurve_click", "Voluptuous");

                currentStyle = "Voluptuous";
                natureSelected = false;
                voluptuousSelected = true;
                natureLabel.setText("Nature");
                voluptuousLabel.setText("");
                natureLabel.setBackground(null);
                voluptuousLabel.setBackgroundResource(R.drawable.n);
                voluptuousIcon.setImageResource(R.drawable.j); // Voluptuous
                natureIcon.setImageResource(R.drawable.k); // Default

                // Same cache check as Nature: request on first pick, otherwise show the cached
                // Voluptuous bitmap.
                if (voluptuousBitmap == null) {
                    processor.reset();
                    int result = processor.startProcess(originalBitmap, processType);
                    if (result != 0) {
                        showErrorToast(result);
                        restoreSelection();
                        return;
                    }
                    startProcessing();
                } else {
                    mainImage.setImageBitmap(voluptuousBitmap);
                    resultBitmap = voluptuousBitmap;
                    styleType = 2;
                }
            }
        });

        // Loading view
        loadingView = (GifView) findViewById(R.id.g3);
        // The loading animation is drawn at 70 dp in both width and height, converted to pixels.
        loadingView.setShowDimension(ScreenInfoUtil.dip2px(this, 70.0F), ScreenInfoUtil.dip2px(this, 70.0F));
        loadingView.setGifImage(R.drawable.t);
        loadingView.stop();
        loadingText = (TextView) findViewById(R.id.h4);
        loadingText.setText(R.string.f);
        loadingView.setVisibility(View.INVISIBLE);
        loadingText.setVisibility(View.INVISIBLE);
    }

    /**
     * Checks run in order: a running request asks to cancel, then an unsaved result for the
     * current style asks to save, otherwise the activity finishes. For example, styleType 2 with
     * voluptuousDone false opens the save dialog, and styleType 0 finishes at once.
     */
    private void handleBack() {
        BillingEventTracker.functionPathPointEvent(BillingEventTracker.PathCategory.DEFAULT, "back");
        Log.d("ChestActivity", "brackActivity: functionPathPointEvent, back");

        if (processing) {
            showBackConfirmDialog();
        } else if (styleType == 1 && !natureDone) {
            showSaveExitDialog();
        } else if (styleType == 2 && !voluptuousDone) {
            showSaveExitDialog();
        } else {
            finish();
        }
    }

    /**
     * Dims the screen, shows the loading views, sets processing, then starts a thread that updates
     * the loading text until processing turns false.
     */
    protected void startProcessing() {
        dimOverlay.setBackgroundColor(Color.argb(128, 0, 0, 0));

        View ln = findViewById(R.id.h);
        WindowInsetsHelper.applyOverlayInsets(this, ln);
        ln.setVisibility(View.VISIBLE);
        ln.setBackgroundColor(Color.argb(128, 0, 0, 0));
        loadingView.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        loadingView.play();

        processing = true;
        new Thread(new Runnable() {
            public void run() {
                // Reset on each start so every request begins at the same point in the message
                // cycle.
                progressTick = 0;
                while (processing) {
                    progressTick++;
                    // 33 sleeps of 100 ms make about 3.3 seconds per text change; checking the
                    // flag after each sleep lets the thread exit within about 100 ms of
                    // hideLoading.
                    for (int i = 0; i < 33; ++i) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            // An interrupt during the sleep is rethrown as a RuntimeException,
                            // which ends this thread.
                            throw new RuntimeException(e);
                        }
                        if (!processing) {
                            Log.d("dbg----------", " i  -  -------" + progressTick);
                            return;
                        }
                    }
                    // View changes must run on the UI thread, so the text update is posted; the
                    // first post sees tick 1 and shows the second string.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (progressTick % 5 == 0)
                                loadingText.setText(R.string.f);
                            if (progressTick % 5 == 1)
                                loadingText.setText(R.string.g);
                            if (progressTick % 5 == 2)
                                loadingText.setText(R.string.h);
                            if (progressTick % 5 == 3)
                                loadingText.setText(R.string.i);
                            if (progressTick % 5 == 4)
                                loadingText.setText(R.string.j);
                        }
                    });
                    Log.d("dbg----------", " i  -  -------" + progressTick);
                }
            }
        }).start();
    }

    /**
     * Reverses startProcessing's dimming and loading views and clears processing, which also stops
     * the loading-text thread. Both processor callbacks and the cancel confirmation call it.
     */
    protected void hideLoading() {
        dimOverlay.setBackgroundColor(Color.argb(0, 0, 0, 0));
        findViewById(R.id.h).setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        loadingText.setVisibility(View.INVISIBLE);
        loadingView.stop();
        processing = false;
    }

    private void restoreSelection() {
        natureSelected = styleType == 1;
        voluptuousSelected = styleType == 2;
        currentStyle = natureSelected ? "Nature" : (voluptuousSelected ? "Voluptuous" : "");
        TextView natureLabel = findViewById(R.id.Z2);
        TextView voluptuousLabel = findViewById(R.id.n0);
        natureLabel.setText(natureSelected ? "" : "Nature");
        voluptuousLabel.setText(voluptuousSelected ? "" : "Voluptuous");
        natureLabel.setBackground(null);
        voluptuousLabel.setBackground(null);
        if (natureSelected) natureLabel.setBackgroundResource(R.drawable.m);
        if (voluptuousSelected) voluptuousLabel.setBackgroundResource(R.drawable.n);
        natureIcon.setImageResource(natureSelected ? R.drawable.l : R.drawable.k);
        voluptuousIcon.setImageResource(voluptuousSelected ? R.drawable.j : R.drawable.i);
    }

    /**
     * Releases the processor before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        if (processor != null) {
            processor.release();
            processor = null;
        }
        super.onDestroy();
    }

    /**
     * Opens ShareActivity with the saved uri and an isFromAIBox flag of true; the activity itself
     * stays open underneath.
     */
    void openShareScreen() {
        if (savedImageUri == null) return;
        Intent intent = new Intent(ChestActivity.this, ShareActivity.class);
        intent.putExtra("savedImageUri", savedImageUri);
        intent.putExtra("isFromAIBox", true);
        startActivity(intent);

        // Track event
        BillingEventTracker.functionPathPointEvent(BillingEventTracker.PathCategory.DEFAULT, "sharepage_show");
        Log.d("ChestActivity", "jumpShareActivity: functionPathPointEvent, sharepage_show");
    }

    /**
     * Re-enables the save button that the save click disabled, once the user comes back from the
     * share screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        saveButton.setEnabled(true);
    }

    /**
     * Bottom-sheet prompt shown by handleBack when the current style's result is unsaved. On show,
     * the dialog window gets the same immersive fullscreen flags as the activity. Its save path
     * repeats the main save button's logic but does not disable or re-enable that button.
     */
    protected void showSaveExitDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.a);
        dialog.setCancelable(true);
        View dialogView = getLayoutInflater().inflate(R.layout.X, null);
        dialog.setContentView(dialogView);
        dialog.setOnShowListener(dialog1 -> {
            Window window = dialog.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(flags);
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });

        Button btnSave = dialogView.findViewById(R.id.q0);
        Button btnExit = dialogView.findViewById(R.id.r0);

        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed first, so with no result it just closes and the activity
                // stays open.
                if (resultBitmap == null) return;
                BitmapSaver.saveBitmap(getApplicationContext(), resultBitmap, getString(R.string.d).replace(" ", ""), Bitmap.CompressFormat.PNG, new OnBitmapSaveListener() {
                    @Override
                    public void onSaveDone(Uri uri) {
                        if (uri != null) {
                            if (styleType == 1 && !natureDone) {
                                natureDone = true;
                            }
                            if (styleType == 2 && !voluptuousDone) {
                                voluptuousDone = true;
                            }
                            savedImageUri = uri;
                        }
                        openShareScreen();
                    }
                    @Override
                    public void onSavingException(Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BillingEventTracker.functionPathPointEvent(BillingEventTracker.PathCategory.DEFAULT, "back_confirm");
                Log.d("ChestActivity", "onClick: functionPathPointEvent, back_confirm");
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Only wired to the cancel-confirm dialog; while a request is still running it restores the
     * dim that showBackConfirmDialog cleared.
     */
    private void onDialogDismissed(DialogInterface dialog) {
        Log.d("BottomSheetDialog", "Dialog dismissed");
        if (processing) {
            dimOverlay.setBackgroundColor(Color.argb(128, 0, 0, 0));
        }
    }

    /**
     * Shown by handleBack while a request runs. The dim is cleared while the sheet is open and
     * restored by onDialogDismissed if processing continues. Confirming hides the loading state
     * and cancels the processor but keeps the activity open with its current image.
     */
    protected void showBackConfirmDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.a);
        dialog.setCancelable(true);
        View dialogView = getLayoutInflater().inflate(R.layout.Y, null);
        dialog.setContentView(dialogView);
        dialog.setOnShowListener(dialog1 -> {
            Window window = dialog.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(flags);
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
        dialog.setOnDismissListener(dialog1 -> onDialogDismissed(dialog1));

        Button btnCancel = dialogView.findViewById(R.id.o0);
        Button btnConfirm = dialogView.findViewById(R.id.p0);

        dimOverlay.setBackgroundColor(Color.argb(0, 0, 0, 0));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BillingEventTracker.functionPathPointEvent(BillingEventTracker.PathCategory.DEFAULT, "back_confirm");
                Log.d("ChestActivity", "onClick: functionPathPointEvent, back_confirm");
                hideLoading();
                // hideLoading runs first, so processing is already false when the processor is
                // cancelled and the loading-text thread stops.
                processor.cancel();
                restoreSelection();
                dialog.dismiss();
                if (processing) {
                    dimOverlay.setBackgroundColor(Color.argb(128, 0, 0, 0));
                }
            }
        });

        dialog.show();
    }

    // Image beauty callback
    @Override
    public void onImageProcessFailed(ImageProcessError error) {
        // Resets the loading state, then maps the server code to a message: 1002, 1006 and 1011
        // get specific texts, 6 and 7 share the network text, and any other code gets the generic
        // server text. Cached bitmaps and styleType are left as they were, so the earlier image
        // stays on screen.
        runOnUiThread(new Runnable() {
            public void run() {
                hideLoading();
                String message = "";
                if (error.code == 1002) {
                    message = "Image size is too large, Please choose a low resolution image";
                } else if (error.code == 1006) {
                    message = "No face detected, Please select images containing faces";
                } else if (error.code == 1011) {
                    message = "NSFW, Please choose another image";
                } else if (error.code == 6
                        || error.code == 7) {
                    message = "Network connection failed. Please check the network status of your phone.";
                } else {
                    message = "Server processing error , Please choose another image";
                }
                Toast.makeText(ChestActivity.this, message, Toast.LENGTH_LONG).show();
                Log.d("ChestActivity", "run: onImageProcessFailed error :" + error.code);
                BillingEventTracker.logEvent("chestcurve_fail_log", currentStyle);
                Log.w("ChestActivity", "onImageProcessed: chestcurve_fail_log, currentActionType = " + currentStyle);
                restoreSelection();
            }
        });
    }

    /**
     * Turns startProcess's synchronous return code into toast text for codes 1 to 10; any other
     * value shows a toast with empty text.
     */
    private void showErrorToast(int result) {
        String text = "";
        switch (result) {
            case 1:
                text = "Unsupported processing type";
                break;
            case 2:
                text = "Image processing in progress, please try again later";
                break;
            case 3:
                text = "Image processing timeout";
                break;
            case 4:
                text = "Image error";
                break;
            case 5:
                text = "THREAD_FAIL";
                break;
            case 6:
                text = "NETWORK_ERROR";
                break;
            case 7:
                text = "HTTP_ERROR";
                break;
            case 8:
                text = "SERVER_ERROR";
                break;
            case 9:
                text = "LOCAL_ERROR";
                break;
            case 10:
                text = "UNKNOWN_ERROR";
                break;
        }
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * resultBitmap is what save writes; the other two cache each style's result and stay null
     * until that style's first success.
     */
    private Bitmap resultBitmap, natureBitmap, voluptuousBitmap;
    /**
     * Result type 1 is a SingleImageResult: it shows the bitmap, reveals save and compare, and
     * caches it under the selected style, which sets resultBitmap and styleType. Type 3 shows the
     * MultiImageResult bitmap at index 2 without touching resultBitmap or styleType. Other types
     * change nothing apart from the loading state cleared first.
     */
    @Override
    public void onImageProcessed(ImageProcessResult result) {
        runOnUiThread(new Runnable() {
            public void run() {
                hideLoading();
                if (result.getResultType() == 1) {
                    BillingEventTracker.logEvent("chestcurve_success", currentStyle);
                    Log.d("ChestActivity", "onImageProcessed: chestcurve_success, currentActionType = " + currentStyle);
                    saveButton.setVisibility(View.VISIBLE);
                    compareButton.setVisibility(View.VISIBLE);
                    mainImage.setImageBitmap(((SingleImageResult) result).getBitmap());

                    if (natureSelected) {
                        natureBitmap = ((SingleImageResult) result).getBitmap();
                        resultBitmap = natureBitmap;
                        styleType = 1;
                    }
                    if (voluptuousSelected) {
                        voluptuousBitmap = ((SingleImageResult) result).getBitmap();
                        resultBitmap = voluptuousBitmap;
                        styleType = 2;
                    }
                } else if (result.getResultType() == 3) {
                    mainImage.setImageBitmap(((MultiImageResult) result).getBitmap(2));
                } else {
                    result.getResultType();
                }
            }
        });
    }

    /**
     * The back key goes through handleBack, and returning false without calling super stops the
     * default back handling from finishing the activity directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            Log.d("dbg", "key = " + keyCode);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
