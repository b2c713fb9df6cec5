package com.miribex.effects.filter;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageThreeInputFilter;

/**
 * Removes acne automatically with the remove_acne shader: where the acne map (bitmap 2: white
 * spots) marks a spot inside the skin of the face mask (bitmap 3: skin white or green), the
 * pixel is filled from the spot-free pixels on a ring around it. The radius is in texels
 * (x, y); the texel size is one pixel of the picture in 0..1 coordinates.
 */
public class RemoveAcneFilter extends GPUImageThreeInputFilter {

    private int mTexelWidthLocation;
    private int mTexelHeightLocation;
    private int mRadiusLocation;
    private float mTexelWidth;
    private float mTexelHeight;
    private float[] mRadius = {1.0f, 1.0f};

    public RemoveAcneFilter(String fragmentShader) {
        super(fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        mTexelWidthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidth");
        mTexelHeightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeight");
        mRadiusLocation = GLES20.glGetUniformLocation(getProgram(), "radius");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setTexelWidth(mTexelWidth);
        setTexelHeight(mTexelHeight);
        setRadius(mRadius[0], mRadius[1]);
    }

    public void setTexelWidth(float texelWidth) {
        mTexelWidth = texelWidth;
        if (isInitialized()) {
            setFloat(mTexelWidthLocation, texelWidth);
        }
    }

    public void setTexelHeight(float texelHeight) {
        mTexelHeight = texelHeight;
        if (isInitialized()) {
            setFloat(mTexelHeightLocation, texelHeight);
        }
    }

    public void setRadius(float radiusX, float radiusY) {
        mRadius = new float[]{radiusX, radiusY};
        if (isInitialized()) {
            setFloatVec2(mRadiusLocation, mRadius);
        }
    }
}
