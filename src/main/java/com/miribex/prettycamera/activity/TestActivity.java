/*
 * Sets up a fullscreen edge-to-edge screen with immersive styling, a light status bar and
 * bottom-inset padding on one view. It stores a target view and the feature name "enlargebreast",
 * then creates an ImageProcessor with this activity as both its context and its result listener.
 * Results and failures come back through onImageProcessed and onImageProcessFailed.
 */
package com.miribex.prettycamera.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import aiprocess.ImageProcessError;
import aiprocess.ImageProcessResult;
import aiprocess.ImageProcessor;
import ui.ActivityStyleHelper;
import ui.WindowInsetsHelper;

import photo.beautycamera.selfie.prettycamera.R;

public class TestActivity extends AppCompatActivity implements ImageProcessor.ImageProcessorListener {
    private ImageProcessor imageProcessor;
    protected View targetView;
    private String featureName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // Call in onCreate before inflating layout
        EdgeToEdge.enable(this);
        // Inflated after EdgeToEdge.enable and before the findViewById calls below, which need the
        // layout's views.
        setContentView(R.layout.i);

        ActivityStyleHelper.applyImmersive(this);
        ActivityStyleHelper.setLightStatusBar(this, true);

        WindowInsetsHelper.applyBottomInset(this, findViewById(R.id.L2));

        targetView = findViewById(R.id.G2);

        featureName = "enlargebreast";

        // Created last, after targetView and featureName are set.
        imageProcessor = new ImageProcessor(this, this);
    }

    @Override
    public void onImageProcessed(ImageProcessResult result) {

    }

    @Override
    public void onImageProcessFailed(ImageProcessError error) {

    }
}
