package com.miribex.prettycamera.filter;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Skin tone filter for the beauty white or beauty black shader it is given: each channel is
 * raised to the power lightenValue (below 1 lightens) or darkenValue (above 1 darkens); 1 keeps
 * the picture.
 */
public class LightenDarkenFilter extends GPUImageFilter {

    private float lightenValue = 0.9f;
    private float darkenValue = 1.2f;
    private int lightenValueLocation;
    private int darkenValueLocation;

    public LightenDarkenFilter(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        lightenValueLocation = GLES20.glGetUniformLocation(getProgram(), "lightenValue");
        darkenValueLocation = GLES20.glGetUniformLocation(getProgram(), "darkenValue");
        setLightenValue(lightenValue);
        setDarkenValue(darkenValue);
    }

    public void setLightenValue(float value) {
        lightenValue = value;
        setFloat(lightenValueLocation, value);
    }

    public void setDarkenValue(float value) {
        darkenValue = value;
        setFloat(darkenValueLocation, value);
    }
}
