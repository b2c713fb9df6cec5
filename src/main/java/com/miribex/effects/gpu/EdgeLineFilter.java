/*
 * Builds a black-and-white line mask from an edge image: the shader takes the largest red value
 * among a pixel and its eight neighbours at an offset of mLineSize pixels, and writes white where
 * that value reaches 0.2. The offset reaches the shader as texel sizes computed by
 * uploadTexelSize, which both onOutputSizeChanged and setLineSize call. That method uploads
 * nothing until the program is initialized and the output size is positive, so a line size set
 * earlier waits for the next such call.
 */
package com.miribex.effects.gpu;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Turns an edge image (a Sobel pass) into a line mask: a pixel becomes white when the strongest
 * edge within lineSize pixels of it passes 0.2, else black. The mask tells the smoothing which
 * detail to keep.
 */
public class EdgeLineFilter extends GPUImageFilter {

    /**
     * Only the nine points at offsets 0 and ±one texel are read, so with a line size of 3 the
     * pixels one and two steps away are not sampled; step(0.2, edge) gives exactly 0 or 1.
     */
    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp float texelWidth;\n" +
            "uniform highp float texelHeight;\n" +
            "void main()\n" +
            "{\n" +
            "    highp vec2 dx = vec2(texelWidth, 0.0);\n" +
            "    highp vec2 dy = vec2(0.0, texelHeight);\n" +
            "    lowp float edge = texture2D(inputImageTexture, textureCoordinate).r;\n" +
            "    edge = max(edge, texture2D(inputImageTexture, textureCoordinate - dx).r);\n" +
            "    edge = max(edge, texture2D(inputImageTexture, textureCoordinate + dx).r);\n" +
            "    edge = max(edge, texture2D(inputImageTexture, textureCoordinate - dy).r);\n" +
            "    edge = max(edge, texture2D(inputImageTexture, textureCoordinate + dy).r);\n" +
            "    edge = max(edge, texture2D(inputImageTexture, textureCoordinate - dx - dy).r);\n" +
            "    edge = max(edge, texture2D(inputImageTexture, textureCoordinate + dx - dy).r);\n" +
            "    edge = max(edge, texture2D(inputImageTexture, textureCoordinate - dx + dy).r);\n" +
            "    edge = max(edge, texture2D(inputImageTexture, textureCoordinate + dx + dy).r);\n" +
            "    gl_FragColor = vec4(vec3(step(0.2, edge)), 1.0);\n" +
            "}";

    private int mTexelWidthLocation;
    private int mTexelHeightLocation;
    private float mLineSize = 1.0f;

    public EdgeLineFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mTexelWidthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidth");
        mTexelHeightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeight");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        uploadTexelSize();
    }

    /**
     * Reach of the line widening, in pixels.
     */
    public void setLineSize(float lineSize) {
        mLineSize = lineSize;
        uploadTexelSize();
    }

    private void uploadTexelSize() {
        if (isInitialized() && mOutputWidth > 0 && mOutputHeight > 0) {
            // Converts pixels to texture units, e.g. line size 2 on a 720-pixel-wide output gives
            // 2 / 720 ≈ 0.0028.
            setFloat(mTexelWidthLocation, mLineSize / mOutputWidth);
            setFloat(mTexelHeightLocation, mLineSize / mOutputHeight);
        }
    }
}
