package com.miribex.effects.filter;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Tans the picture with the beauty_black shader: the channels are darkened by ratio, blue most and red least (0 keeps it).
 */
public class BeautyDarkFilter extends GPUImageFilter {

    private int mRatioLocation;
    private float mRatio;

    public BeautyDarkFilter(String fragmentShader) {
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
