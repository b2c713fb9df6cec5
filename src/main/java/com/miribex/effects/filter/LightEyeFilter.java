package com.miribex.effects.filter;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageTwoInputFilter;

/**
 * Brightens the eyes with the lighteye shader: inside the eyes of the face mask (the bitmap:
 * left eye red, right eye green) the picture is lifted towards white and its contrast raised,
 * by ratio (0..1).
 */
public class LightEyeFilter extends GPUImageTwoInputFilter {

    private int mRatioLocation;
    private float mRatio;

    public LightEyeFilter(String fragmentShader) {
        super(fragmentShader);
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
