/*
 * Holds a colour and an intensity for the program's color and intensity uniforms. Each setter
 * sends its value when called, and onInit sends both again once the uniform locations are known,
 * so values set before init still reach the shader.
 */
package com.miribex.libmakeup.brow;

import android.content.Context;
import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Recolours a wig image: its shading and alpha are kept and it takes the colour by the intensity.
 */
public class GPClor extends GPUImageFilter {
    private final String fragmentShader;
    private final Context context;
    /**
     * The defaults are opaque black and an intensity of 0, the float default.
     */
    private float[] color = {0f, 0f, 0f, 1f};
    private float intensity;
    private int colorLocation;
    private int intensityLocation;

    public GPClor(String fragmentShader, Context context) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
        this.fragmentShader = fragmentShader;
        this.context = context;
    }

    @Override
    public void onInit() {
        super.onInit();
        colorLocation = GLES20.glGetUniformLocation(getProgram(), "color");
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        setColor(color);
        setIntensity(intensity);
    }

    /** RGBA 0..1. */
    public void setColor(float[] color) {
        this.color = color;
        setFloatVec4(colorLocation, color);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }

    @Override
    public GPUImageFilter copyFilter() {
        // The copy gets the same color array, not a clone, so editing its entries in place changes
        // both filters.
        GPClor copy = new GPClor(fragmentShader, context);
        copy.setColor(color);
        copy.setIntensity(intensity);
        return copy;
    }
}
