/*
 * GPU filter that takes the input image plus a second texture holding a blurred region mask, and
 * hands both to a fragment shader supplied by the caller. The ratio, the vertical and horizontal
 * step sizes and the color are cached in fields. onInit looks up their uniform locations and
 * pushes the cached values once the program exists; later setter calls push directly. update
 * rebuilds the mask at the current BitmapHolder size, and adjustRatio maps a slider value onto the
 * ratio uniform.
 */
package com.miribex.libmakeup.brow;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageTwoInputFilter;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.filter.FilterUpdatable;
import com.miribex.libbeautycommon.filter.RatioAdjustable;
import com.miribex.libbeautycommon.mask.BlurredRegionMask;

public class FoundationFilter extends GPUImageTwoInputFilter implements FilterUpdatable, RatioAdjustable {
    private int ratioLocation;
    private int singleStepVLocation;
    private int singleStepHLocation;
    private int foundationColorLocation;

    private float ratio;

    private float singleStepV;
    private float singleStepH;
    private float[] foundationColor;
    /**
     * Fallback sent to the shader when setFoundationColor receives null.
     */
    private float[] defaultColor = new float[]{1f, 1f ,0.9529f, 1f};
    private Bitmap bitmap;
    private String fragmentShader;

    public FoundationFilter(String fragmentShader) {
        // The vertex stage multiplies each position by transformMatrix and passes texture
        // coordinates through unchanged, so all per-pixel work is in the supplied fragment shader.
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
        // Kept so copyFilter can compile a new filter from the same shader source.
        this.fragmentShader = fragmentShader;
    }

    @Override
    public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        super.draw(textureId, vertexBuffer, textureBuffer);
    }

    @Override
    public void onInit() {
        super.onInit();
        // These names must match the uniform names declared in the supplied fragment shader.
        ratioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
        singleStepVLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepV");
        singleStepHLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepH");
        foundationColorLocation = GLES20.glGetUniformLocation(getProgram(), "foundationColor");

        // Values set before initialization were only cached, so they are sent again now that the
        // locations are known.
        setRatio(ratio);
        setSingleStepV(singleStepV);
        setSingleStepH(singleStepH);
        setFoundationColor(foundationColor);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        setFloat(ratioLocation, this.ratio);
    }

    public void setSingleStepV(float singleStepV) {
        this.singleStepV = singleStepV;
        setFloat(singleStepVLocation, this.singleStepV);
    }

    public void setSingleStepH(float singleStepH){
        this.singleStepH = singleStepH;
        setFloat(singleStepHLocation, this.singleStepH);
    }

    /**
     * A null argument sends the default color but keeps the earlier stored color. A later
     * copyFilter therefore copies that earlier color, not the default.
     */
    public void setFoundationColor(float[] foundationColor) {
        if (foundationColor != null) {
            this.foundationColor = foundationColor;
            setFloatVec4(foundationColorLocation, this.foundationColor);
        }else{
            setFloatVec4(foundationColorLocation, defaultColor);
        }
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setBitmap(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public GPUImageFilter copyFilter() {
        // The copy receives the same Bitmap object as its second input rather than a newly
        // generated mask.
        FoundationFilter filter = new FoundationFilter(fragmentShader);
        filter.setFoundationColor(foundationColor);
        filter.setRatio(ratio);
        filter.setSingleStepH(singleStepH);
        filter.setSingleStepV(singleStepV);
        filter.setBitmap(bitmap);
        return filter;
    }

    @Override
    public void update(BeautyData data, int stepKey) {
        Bitmap bitmap = BitmapHolder.originalBitmap;
        // Skipped when the original bitmap is missing or recycled, which leaves the previous mask
        // in place.
        if(bitmap != null && !bitmap.isRecycled()){
            // The mask is drawn onto a blank ARGB_4444 canvas sized to BitmapHolder.width by
            // BitmapHolder.height.
            BlurredRegionMask mask = new BlurredRegionMask(Bitmap.createBitmap(BitmapHolder.width, BitmapHolder.height, Bitmap.Config.ARGB_4444));
            setBitmap(mask.generateBitmap());
        }
    }

    @Override
    public void adjustRatio(float ratio) {
        setRatio(ratio);
    }
}
