/*
 * Smooths the image while keeping edges. For each pixel the shader averages 25 neighbours, weights
 * each one by both its distance and its colour difference, then divides by the sum of the weights.
 * The texel uniforms come from the output size, and the factor is kept in a field so it can be set
 * before the program exists and sent again after initialization.
 */
package org.obvivex.lib.filter.gpu.newfilter;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Edge-keeping blur over a 5x5 grid two pixels apart: a neighbour counts less the more its
 * colour differs from the centre. A larger distanceNormalizationFactor (8 by default) keeps more
 * edges.
 */
public class GPUImageBilateralNewFilter extends GPUImageFilter {

    /**
     * Offsets are doubled, so the grid reaches 4 pixels out. The centre sample always has spatial
     * and range weight 1, so total is at least 1. Example at factor 8: a neighbour whose colour
     * differs by 0.125 or more gets range weight 0, and an identical-coloured corner neighbour
     * gets exp(-1), about 0.37.
     */
    public static final String BILATERAL_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float texelWidth;\n" +
            "uniform float texelHeight;\n" +
            "uniform float distanceNormalizationFactor;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 center = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec4 sum = vec4(0.0);\n" +
            "    float total = 0.0;\n" +
            "    for (int x = -2; x <= 2; x++) {\n" +
            "        for (int y = -2; y <= 2; y++) {\n" +
            "            vec2 offset = vec2(float(x) * texelWidth, float(y) * texelHeight) * 2.0;\n" +
            "            vec4 neighbour = texture2D(inputImageTexture, textureCoordinate + offset);\n" +
            "            float spatial = exp(-float(x * x + y * y) / 8.0);\n" +
            "            float range = max(0.0, 1.0 - distance(neighbour.rgb, center.rgb) * distanceNormalizationFactor);\n" +
            "            float weight = spatial * range;\n" +
            "            sum += neighbour * weight;\n" +
            "            total += weight;\n" +
            "        }\n" +
            "    }\n" +
            "    gl_FragColor = sum / total;\n" +
            "}";

    private int mTexelWidthLocation;
    private int mTexelHeightLocation;
    private int mFactorLocation;
    /**
     * Kept so the value survives until the program exists.
     */
    private float mDistanceNormalizationFactor = 8.0f;

    public GPUImageBilateralNewFilter() {
        super(NO_FILTER_VERTEX_SHADER, BILATERAL_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mTexelWidthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidth");
        mTexelHeightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeight");
        mFactorLocation = GLES20.glGetUniformLocation(getProgram(), "distanceNormalizationFactor");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends the stored factor again, so a value chosen earlier is passed to the shader.
        setDistanceNormalizationFactor(mDistanceNormalizationFactor);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        // One texel in texture coordinates: for a width of 720 the step is 1/720.
        setFloat(mTexelWidthLocation, 1.0f / width);
        setFloat(mTexelHeightLocation, 1.0f / height);
    }

    public void setDistanceNormalizationFactor(final float factor) {
        mDistanceNormalizationFactor = factor;
        setFloat(mFactorLocation, mDistanceNormalizationFactor);
    }
}
