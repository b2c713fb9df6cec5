package com.miribex.effects.filter;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Lightens the picture with the beauty_white shader: each channel is raised to the power ratio (1 keeps it; below 1 lightens, 0.7 the most the slider gives).
 */
public class WhitenFilter extends GPUImageFilter {

    private int mRatioLocation;
    private float mRatio = 1.0f;

    public WhitenFilter(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        mRatioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setRatio(mRatio);
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        if (isInitialized()) {
            setFloat(mRatioLocation, ratio);
        }
    }
}
