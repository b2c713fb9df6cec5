/*
 * Blurs in one pass by averaging a 5x5 grid of samples with Gaussian weights, normalised by their
 * sum. The grid step is the blur size divided by the output size, recomputed whenever either one
 * changes.
 */
package org.obvivex.lib.filter.gpu.newfilter;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Gaussian blur in one pass over a 5x5 grid (sigma of 2 grid steps). blurSize is the grid step
 * in pixels, 1 by default: larger values blur more.
 */
public class GPUImageGaussianBlurNewFilter extends GPUImageFilter {

    /**
     * Weights: the centre gets 1, direct neighbours exp(-1/8), about 0.88, and the far corners
     * exp(-1), about 0.37. Dividing by total keeps the overall brightness unchanged.
     */
    public static final String BLUR_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float texelWidth;\n" +
            "uniform float texelHeight;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 sum = vec4(0.0);\n" +
            "    float total = 0.0;\n" +
            "    for (int x = -2; x <= 2; x++) {\n" +
            "        for (int y = -2; y <= 2; y++) {\n" +
            "            float weight = exp(-float(x * x + y * y) / 8.0);\n" +
            "            vec2 offset = vec2(float(x) * texelWidth, float(y) * texelHeight);\n" +
            "            sum += texture2D(inputImageTexture, textureCoordinate + offset) * weight;\n" +
            "            total += weight;\n" +
            "        }\n" +
            "    }\n" +
            "    gl_FragColor = sum / total;\n" +
            "}";

    private int mTexelWidthLocation;
    private int mTexelHeightLocation;
    private float mBlurSize = 1.0f;

    public GPUImageGaussianBlurNewFilter() {
        super(NO_FILTER_VERTEX_SHADER, BLUR_FRAGMENT_SHADER);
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

    public void setBlurSize(final float blurSize) {
        mBlurSize = blurSize;
        updateTexelSize();
    }

    private void updateTexelSize() {
        // Skipped while the output size is unknown; the next onOutputSizeChanged applies the
        // stored blur size.
        if (mOutputWidth > 0 && mOutputHeight > 0) {
            // Example: a blur size of 3 on a 720-wide output gives a step of 3/720, so the
            // outermost samples lie 6 pixels from the centre.
            setFloat(mTexelWidthLocation, mBlurSize / mOutputWidth);
            setFloat(mTexelHeightLocation, mBlurSize / mOutputHeight);
        }
    }
}
