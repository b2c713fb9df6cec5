/*
 * GPU lipstick filter that gives its caller-supplied fragment shader two extra textures through
 * MaskGenerator callbacks. The second slot holds a generated lip-region mask and the third holds
 * BitmapHolder.originalBitmap. The ratio, lipstick color and average lip color are cached in
 * fields, then pushed to the shader in onInit and again on each later set. update rebuilds the lip
 * mask for the current image, and adjustRatio feeds the ratio uniform.
 */
package com.miribex.libmakeup.brow;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.filter.DualMaskTextureFilter;
import com.miribex.libbeautycommon.filter.FilterUpdatable;
import com.miribex.libbeautycommon.filter.RatioAdjustable;
import com.miribex.libbeautycommon.mask.LipMask;
import com.miribex.libbeautycommon.mask.MaskGenerator;

public class LipstickFilter extends DualMaskTextureFilter implements FilterUpdatable, RatioAdjustable {
    private int ratioLocation;
    private int lipstickColorLocation;
    private int avgLipColorLocation;

    private float ratio;
    private float[] lipstickColor;
    private float[] avgLipColor;
    private String fragmentShader;

    public LipstickFilter(String fragmentShader) {
        // The vertex stage applies transformMatrix to positions and passes texture coordinates
        // through; the coloring is done by the supplied fragment shader.
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "uniform mat4 transformMatrix;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", fragmentShader);
        // Kept so copyFilter can build a new instance from the same shader source.
        this.fragmentShader = fragmentShader;
    }

    @Override
    public void onInit() {
        super.onInit();
        ratioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
        lipstickColorLocation = GLES20.glGetUniformLocation(getProgram(), "lipstickColor");
        avgLipColorLocation = GLES20.glGetUniformLocation(getProgram(), "avgLipColor");

        // Cached values are pushed again once the uniform locations exist; null colors are stored
        // but not sent.
        setRatio(ratio);
        setLipstickColor(lipstickColor);
        setAvgLipColor(avgLipColor);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        setFloat(ratioLocation, this.ratio);
    }

    /**
     * A null color is stored but not uploaded, so the shader keeps whatever value that uniform
     * already had.
     */
    public void setLipstickColor(float[] lipstickColor) {
        this.lipstickColor = lipstickColor;
        if (lipstickColor != null) {
            setFloatVec4(lipstickColorLocation, this.lipstickColor);
        }
    }

    public void setAvgLipColor(float[] avgLipColor) {
        this.avgLipColor = avgLipColor;
        if (avgLipColor != null) {
            setFloatVec4(avgLipColorLocation, this.avgLipColor);
        }
    }

    @Override
    public GPUImageFilter copyFilter() {
        // The copy gets new generators, so its masks are produced independently instead of shared
        // with this filter.
        LipstickFilter filter = new LipstickFilter(fragmentShader);
        filter.setRatio(ratio);
        filter.setLipstickColor(lipstickColor);
        filter.setMask2(createMaskGenerator(), true);
        filter.setMask3(createSourceBitmapGenerator(), false);
        filter.setAvgLipColor(avgLipColor);
        return filter;
    }

    @Override
    public void update(BeautyData data, int stepKey) {
        Bitmap bitmap = BitmapHolder.originalBitmap;
        // The lip mask is rebuilt only while an original bitmap exists and has not been recycled.
        if(bitmap != null && !bitmap.isRecycled()){
            setMask2(createMaskGenerator(), true);
        }
    }

    private MaskGenerator createMaskGenerator() {
        return new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                // LipMask draws onto a blank ARGB_4444 canvas that matches BitmapHolder's width
                // and height.
                LipMask mask = new LipMask(Bitmap.createBitmap(BitmapHolder.width, BitmapHolder.height, Bitmap.Config.ARGB_4444));
                return mask.generateBitmap();
            }
        };
    }

    private MaskGenerator createSourceBitmapGenerator() {
        return new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                // The field is read when the generator runs, not when it is created, so it yields
                // whichever original bitmap is current at that moment.
                return BitmapHolder.originalBitmap;
            }
        };
    }

    @Override
    public void adjustRatio(float ratio) {
        setRatio(ratio);
    }
}
