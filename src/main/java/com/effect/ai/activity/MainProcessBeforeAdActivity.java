/*
 * Loads the photo no larger than ImageSizeHelper's maximum, shrinks it to the effect's request
 * area, shows it and starts the processor, all in onCreate. The processor's progress, result and
 * failure callbacks make every view change through runOnUiThread. The processing flag is set
 * before the start and cleared by a result, a failure or a stop, and it decides whether back
 * leaves at once or asks first. Navigation, sharing and ads are subclass hooks that do nothing or
 * return null here.
 */
package com.effect.ai.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.effect.ai.R;
import com.effect.ai.beans.AIEffectBeanMaterial;
import com.effect.ai.utis.FlurryEventUtils;

import org.obvivex.lib.bitmap.BitmapLoader;

import aiprocess.ImageProcessError;
import aiprocess.ImageProcessResult;
import aiprocess.ImageProcessor;
import aiprocess.SingleImageResult;
import common.ImageSizeHelper;
import nativead.NativeAdManager;
import rewardad.RewardAdManager;

/**
 * Processes the photo of the "uri" extra with the effect of the "ai_material" extra through the AI
 * service, showing its progress, then the result. Save hands the result to topToShare; "other
 * photo" and a failed request lead to jumpPhotoSelectorActivity; back leads to jumpAIListActivity,
 * after asking while the photo is still being processed.
 */
public class MainProcessBeforeAdActivity extends AppCompatActivity implements ImageProcessor.ImageProcessorListener {
    protected AIEffectBeanMaterial proceedingMaterial;
    private ImageProcessor processor;
    /**
     * True from the start of a request until it yields a result or a failure, or is stopped;
     * onBackPressed reads it to choose between leaving and asking.
     */
    private boolean processing;
    /**
     * Stays null until a result of type 1 arrives.
     */
    private Bitmap resultBitmap;
    private ImageView imageView;
    private View progressLayout;
    private TextView percentText;
    private TextView errorText;
    private View saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai_activity_process);
        proceedingMaterial = (AIEffectBeanMaterial) getIntent().getSerializableExtra("ai_material");
        imageView = findViewById(R.id.ai_process_image);
        progressLayout = findViewById(R.id.ai_process_progress);
        percentText = findViewById(R.id.ai_process_percent);
        errorText = findViewById(R.id.ai_process_error);
        saveButton = findViewById(R.id.ai_process_save);
        saveButton.setOnClickListener(v -> topToShare(resultBitmap));
        findViewById(R.id.ai_process_reselect).setOnClickListener(v -> jumpPhotoSelectorActivity(proceedingMaterial));
        findViewById(R.id.ai_process_back).setOnClickListener(v -> onBackPressed());

        Uri uri = getIntent().getParcelableExtra("uri");
        Bitmap photo = fitArea(BitmapLoader.loadBitmap(this, uri, ImageSizeHelper.getMaxImageSize(this)),
                proceedingMaterial.getAi_request_area());
        imageView.setImageBitmap(photo);

        processor = new ImageProcessor(this, this);
        processor.setOnProcessStatusListener((taskId, progressAge, progressInterval, progressValue) ->
                runOnUiThread(() -> percentText.setText((int) progressValue + "%")));
        processing = true;
        // A nonzero return from startProcess counts as an immediate failure with that code, so
        // processing is cleared and the error text shows without any callback from the processor.
        int ret = processor.startProcess(photo, proceedingMaterial.getAi_type());
        if (ret != 0) {
            onImageProcessFailed(new ImageProcessError(ret));
        }
    }

    /** The photo scaled down so that width x height is at most area; area 0 keeps it. */
    static Bitmap fitArea(Bitmap photo, int area) {
        if (photo == null || area <= 0 || photo.getWidth() * photo.getHeight() <= area) {
            return photo;
        }
        // Scaling both sides by sqrt(area / pixels) scales the pixel count by area / pixels. For
        // example, 4000x3000 with area 3,000,000 gives scale sqrt(0.25) = 0.5 and a 2000x1500
        // result. The (int) casts only round sides down, so the result never exceeds area.
        double scale = Math.sqrt((double) area / (photo.getWidth() * photo.getHeight()));
        return Bitmap.createScaledBitmap(photo, (int) (photo.getWidth() * scale), (int) (photo.getHeight() * scale), true);
    }

    @Override
    public void onImageProcessed(ImageProcessResult result) {
        runOnUiThread(() -> {
            processing = false;
            progressLayout.setVisibility(View.GONE);
            // Only result type 1 is read, as a SingleImageResult. Any other type just hides the
            // progress and leaves the original photo shown and Save as it was.
            if (result.getResultType() == 1) {
                resultBitmap = ((SingleImageResult) result).getBitmap();
                imageView.setImageBitmap(resultBitmap);
                saveButton.setEnabled(true);
            }
        });
    }

    @Override
    public void onImageProcessFailed(ImageProcessError error) {
        runOnUiThread(() -> {
            processing = false;
            progressLayout.setVisibility(View.GONE);
            // The processor's error code is formatted into the ai_process_failed string.
            errorText.setText(getString(R.string.ai_process_failed, error.code));
            errorText.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onBackPressed() {
        if (!processing) {
            jumpAIListActivity();
            finish();
            return;
        }
        // Stop cancels the request and clears the flag before leaving; Wait only closes the
        // dialog, so processing goes on.
        new AlertDialog.Builder(this)
                .setMessage(R.string.ai_stop_processing)
                .setPositiveButton("Stop", (dialog, which) -> {
                    processor.cancel();
                    processing = false;
                    jumpAIListActivity();
                    finish();
                })
                .setNegativeButton("Wait", null)
                .show();
    }

    @Override
    protected void onDestroy() {
        // The processor is released whether or not its request finished.
        processor.release();
        super.onDestroy();
    }

    /** Saving and sharing the result is the subclass's. */
    public void topToShare(Bitmap bitmap) {
        // Logs a save event named after the effect's group, with the effect's name as the key.
        FlurryEventUtils.sendFlurryEvent("ai_effect_process_" + proceedingMaterial.getGroup_name(), proceedingMaterial.getName(), "save");
    }

    /**
     * Empty here; onBackPressed calls it just before finish, so a subclass overrides it to open
     * the list screen.
     */
    protected void jumpAIListActivity() {
    }

    protected void jumpPhotoSelectorActivity(AIEffectBeanMaterial proceedingMaterial) {
    }

    protected NativeAdManager getNativeManger() {
        return null;
    }

    protected RewardAdManager getReWardAdManager() {
        return null;
    }
}
