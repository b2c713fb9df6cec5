/*
 * Keeps the values for a two-input colour shader's uniforms on the Java side and sends them to the
 * GL program. The uniforms are a colour, a blend factor, an intensity and two step sizes. Each
 * setter stores its value in a field and passes it to the uniform location. onInit looks up the
 * locations by name once the program exists, then resends every stored value, so values set before
 * initialisation still reach the shader. copyFilter builds a new filter from the same shader
 * source with the same values and second-input bitmap.
 */
package com.miribex.libmakeup.brow;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageTwoInputFilter;

/**
 * Hair colour: inside the painted hair mask (the second texture, red) the hair takes the colour,
 * keeping its shading by the blend factor, with the intensity as strength.
 */
public class HairColorEffect extends GPUImageTwoInputFilter {
    private final String fragmentShader;
    private float[] color = {0f, 0f, 0f, 1f};
    private float blendFactor;
    private float intensity;
    private float stepH;
    private float stepV;
    private int colorLocation;
    private int blendFactorLocation;
    private int intensityLocation;
    private int stepHLocation;
    private int stepVLocation;

    public HairColorEffect(String fragmentShader) {
        super(fragmentShader);
        this.fragmentShader = fragmentShader;
    }

    @Override
    public void onInit() {
        super.onInit();
        // These names must match the uniform names in the shader source; glGetUniformLocation
        // returns -1 for a name the program lacks.
        colorLocation = GLES20.glGetUniformLocation(getProgram(), "hairColor");
        blendFactorLocation = GLES20.glGetUniformLocation(getProgram(), "blendFactor");
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        stepHLocation = GLES20.glGetUniformLocation(getProgram(), "stepH");
        stepVLocation = GLES20.glGetUniformLocation(getProgram(), "stepV");
        // Resending here applies values that were stored before the locations were known.
        setColor(color);
        setBlendFactor(blendFactor);
        setIntensity(intensity);
        setStepH(stepH);
        setStepV(stepV);
    }

    /** RGBA 0..1. */
    public void setColor(float[] color) {
        // The array itself is kept, not a copy, so later changes to the caller's array are what
        // onInit resends.
        this.color = color;
        setFloatVec4(colorLocation, color);
    }

    public void setBlendFactor(float blendFactor) {
        this.blendFactor = blendFactor;
        setFloat(blendFactorLocation, blendFactor);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }

    public void setStepH(float stepH) {
        this.stepH = stepH;
        setFloat(stepHLocation, stepH);
    }

    public void setStepV(float stepV) {
        this.stepV = stepV;
        setFloat(stepVLocation, stepV);
    }

    @Override
    public GPUImageFilter copyFilter() {
        // The copy's setters run before its own onInit, so its fields carry these values into that
        // initialisation.
        HairColorEffect copy = new HairColorEffect(fragmentShader);
        copy.setColor(color);
        copy.setBlendFactor(blendFactor);
        copy.setIntensity(intensity);
        copy.setStepH(stepH);
        copy.setStepV(stepV);
        copy.setBitmap(getBitmap());
        return copy;
    }
}
