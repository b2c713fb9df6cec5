package com.miribex.effects.filter;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageThreeInputFilter;

/**
 * Smooths skin with the smoothskin shader, an edge-preserving blur: the picture is blended with
 * its bilateral-filtered copy (bitmap 2) by smoothLevel (0..1), except on the lines of the edge
 * map (bitmap 3: white lines), which keep their detail.
 */
public class SmoothFilter extends GPUImageThreeInputFilter {

    private int mSmoothLevelLocation;
    private float mSmoothLevel = 0.5f;

    public SmoothFilter(String fragmentShader) {
        super(fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        mSmoothLevelLocation = GLES20.glGetUniformLocation(getProgram(), "smoothLevel");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setSmoothLevel(mSmoothLevel);
    }

    public void setSmoothLevel(float smoothLevel) {
        mSmoothLevel = smoothLevel;
        if (isInitialized()) {
            setFloat(mSmoothLevelLocation, smoothLevel);
        }
    }
}
