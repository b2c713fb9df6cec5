/*
 * Finds edges: the shader turns the 3x3 neighbourhood into luminance, applies the horizontal and
 * vertical Sobel kernels, and outputs the gradient length as grey. The sampling step is the line
 * size divided by the output size, updated whenever either one changes.
 */
package org.obvivex.lib.filter.gpu.normal;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Sobel edge strength of the luminance, white edges on black. lineSize is the sampling distance
 * in pixels (1 by default): larger values give thicker edges.
 */
public class GPUImageSobelEdgeDetection extends GPUImageFilter {

    /**
     * Flat areas give h = v = 0 and come out black. A black row above a white row gives h = 4, and
     * any magnitude over 1 saturates to white. Alpha is always 1.
     */
    public static final String SOBEL_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float texelWidth;\n" +
            "uniform float texelHeight;\n" +
            "float lum(vec2 offset)\n" +
            "{\n" +
            "    return dot(texture2D(inputImageTexture, textureCoordinate + offset * vec2(texelWidth, texelHeight)).rgb,\n" +
            "            vec3(0.2125, 0.7154, 0.0721));\n" +
            "}\n" +
            "void main()\n" +
            "{\n" +
            "    float tl = lum(vec2(-1.0, -1.0));\n" +
            "    float t = lum(vec2(0.0, -1.0));\n" +
            "    float tr = lum(vec2(1.0, -1.0));\n" +
            "    float l = lum(vec2(-1.0, 0.0));\n" +
            "    float r = lum(vec2(1.0, 0.0));\n" +
            "    float bl = lum(vec2(-1.0, 1.0));\n" +
            "    float b = lum(vec2(0.0, 1.0));\n" +
            "    float br = lum(vec2(1.0, 1.0));\n" +
            "    float h = -tl - 2.0 * t - tr + bl + 2.0 * b + br;\n" +
            "    float v = -bl - 2.0 * l - tl + br + 2.0 * r + tr;\n" +
            "    float magnitude = length(vec2(h, v));\n" +
            "    gl_FragColor = vec4(vec3(magnitude), 1.0);\n" +
            "}";

    private int mTexelWidthLocation;
    private int mTexelHeightLocation;
    private float mLineSize = 1.0f;

    public GPUImageSobelEdgeDetection() {
        super(NO_FILTER_VERTEX_SHADER, SOBEL_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mTexelWidthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidth");
        mTexelHeightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeight");
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        updateTexelSize();
    }

    public void setLineSize(final float lineSize) {
        mLineSize = lineSize;
        updateTexelSize();
    }

    /**
     * Skipped until an output size is known, when onOutputSizeChanged applies the stored line
     * size. Example: a line size of 2 on a 1080-wide output gives texelWidth 2/1080, so neighbours
     * are sampled two pixels away.
     */
    private void updateTexelSize() {
        if (mOutputWidth > 0 && mOutputHeight > 0) {
            setFloat(mTexelWidthLocation, mLineSize / mOutputWidth);
            setFloat(mTexelHeightLocation, mLineSize / mOutputHeight);
        }
    }
}
