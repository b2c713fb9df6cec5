/*
 * Keeps the average skin colour and an intensity in two shader uniforms, and draws through the
 * mask texture managed by MaskTextureFilter. onInit sends both values again once the uniform
 * locations are known. createMask supplies a fresh generator for copies and on every update. Its
 * bitmap takes the BitmapHolder size at the moment it is generated. adjustRatio passes the ratio
 * straight through as the intensity.
 */
package com.miribex.libmakeup.brow;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.filter.FilterUpdatable;
import com.miribex.libbeautycommon.filter.MaskTextureFilter;
import com.miribex.libbeautycommon.filter.RatioAdjustable;
import com.miribex.libbeautycommon.mask.BlurredShapeMask;
import com.miribex.libbeautycommon.mask.MaskGenerator;

/**
 * De-gloss: inside the skin mask, pixels shinier than the average skin colour are pulled down to
 * it by the intensity.
 */
public class GlossReductionEffect extends MaskTextureFilter implements FilterUpdatable, RatioAdjustable {
    private final String fragmentShader;
    /**
     * The defaults are opaque white and an intensity of 0 until the setters are called.
     */
    private float[] color = {1f, 1f, 1f, 1f};
    private float intensity;
    private int colorLocation;
    private int intensityLocation;

    public GlossReductionEffect(String fragmentShader) {
        super(fragmentShader);
        this.fragmentShader = fragmentShader;
    }

    @Override
    public void onInit() {
        super.onInit();
        colorLocation = GLES20.glGetUniformLocation(getProgram(), "color");
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        setColor(color);
        setIntensity(intensity);
    }

    /** The average skin colour, RGBA 0..1. */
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
        GlossReductionEffect copy = new GlossReductionEffect(fragmentShader);
        copy.setColor(color);
        copy.setIntensity(intensity);
        // A copy gets a new generator rather than this filter's mask. The generator is sized from
        // BitmapHolder when its bitmap is made.
        copy.setMask(createMask(), true);
        return copy;
    }

    @Override
    public void update(BeautyData beautyData, int index) {
        // beautyData and index are not read. The mask is regenerated, which picks up any change in
        // the BitmapHolder size.
        setMask(createMask(), true);
    }

    private MaskGenerator createMask() {
        return new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                // The blank ARGB_4444 bitmap is width by height, so both must be positive here;
                // otherwise Bitmap.createBitmap throws IllegalArgumentException.
                return new BlurredShapeMask(Bitmap.createBitmap(BitmapHolder.width, BitmapHolder.height,
                        Bitmap.Config.ARGB_4444)).generateBitmap();
            }
        };
    }

    @Override
    public void adjustRatio(float ratio) {
        // The ratio is used as the intensity unchanged, with no clamping.
        setIntensity(ratio);
    }
}
