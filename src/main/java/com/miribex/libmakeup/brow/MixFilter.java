/*
 * Mask-textured GPU filter whose caller-supplied fragment shader receives a mix coefficient and a
 * two-component step offset, with a smooth polygon mask as its mask texture. The coefficient is
 * pushed to the shader as soon as it is set, while the offset is only stored and reaches the
 * shader in onInit. update and copyFilter both install a new mask generator, and adjustRatio maps
 * a slider value onto the coefficient.
 */
package com.miribex.libmakeup.brow;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.filter.FilterUpdatable;
import com.miribex.libbeautycommon.filter.MaskTextureFilter;
import com.miribex.libbeautycommon.filter.RatioAdjustable;
import com.miribex.libbeautycommon.mask.MaskGenerator;
import com.miribex.libbeautycommon.mask.SmoothPolygonMask;

public class MixFilter extends MaskTextureFilter implements FilterUpdatable,RatioAdjustable {

    private int mixCoefLocation;
    private int singleStepOffsetLocation;

    private float offsetX;
    private float offsetY;

    /**
     * Default of 0.25, sent at init unless setMixCoef has changed it.
     */
    private float mixCoef = 0.25f;
    private String fragmentShader;

    public MixFilter(String fragmentShader) {
        super(fragmentShader);
        this.fragmentShader = fragmentShader;
    }

    @Override
    public void onInit() {
        super.onInit();
        // The lookup is case-sensitive, so the shader must declare "mixCOEF" with exactly this
        // spelling.
        mixCoefLocation = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");

        updateMixCoef();
        updateSingleStepOffset();
    }

    @Override
    public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        super.draw(textureId, vertexBuffer, textureBuffer);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
    }

    /**
     * Only stores the offset; nothing is uploaded until the next onInit, so a call after
     * initialization does not change the output until then.
     */
    public void setSingleStepOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    private void updateSingleStepOffset() {
        setFloatVec2(singleStepOffsetLocation, new float[]{offsetX, offsetY});
    }

    private void updateMixCoef() {
        setFloat(mixCoefLocation, mixCoef);
    }


    public void setMixCoef(float coef) {
        mixCoef = coef;
        updateMixCoef();
    }

    @Override
    public GPUImageFilter copyFilter(){
        MixFilter filter = new MixFilter(fragmentShader);
        filter.setMixCoef(mixCoef);
        filter.setSingleStepOffset(offsetX, offsetY);
        // The copy builds its own polygon mask instead of sharing this filter's bitmap.
        filter.setMask(createMaskGenerator(), true);
        return filter;
    }

    private MaskGenerator createMaskGenerator() {
        return new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                // SmoothPolygonMask draws onto a blank ARGB_4444 canvas sized to BitmapHolder's
                // width and height.
                SmoothPolygonMask mask = new SmoothPolygonMask(Bitmap.createBitmap(BitmapHolder.width, BitmapHolder.height, Bitmap.Config.ARGB_4444));
                return mask.generateBitmap();
            }
        };
    }

    @Override
    public void update(BeautyData data, int stepKey) {
        // Unlike the other filters here, the mask is replaced without checking whether the
        // original bitmap is present.
        setMask(createMaskGenerator(), true);
    }

    @Override
    public void adjustRatio(float ratio) {
        // The slider value becomes the mix coefficient directly: adjustRatio(0.6) sends 0.6 as
        // mixCOEF.
        setMixCoef(ratio);
    }
}
