/*
 * Subtracts a multiple of the four neighbouring pixels from the centre pixel, weighted so that a
 * flat area stays the same, then clamps to 0..1. The strength is a stored uniform. The neighbour
 * step in texture coordinates comes from the output size, so the texel uniforms only get values
 * once onOutputSizeChanged runs.
 */
package org.obvivex.lib.filter.gpu.adjust;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Unsharp mask over the four direct neighbours: sharpness above 0 sharpens, below 0 softens.
 */
public class GPUImageSharpenFilter extends GPUImageFilter {

    /**
     * In a flat area the terms cancel: c(1 + 4s) - 4cs = c. At sharpness 0.5, a centre of 0.6
     * beside neighbours of 0.4 gives 0.6 * 3 - 1.6 * 0.5 = 1.0.
     */
    public static final String SHARPEN_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float sharpness;\n" +
            "uniform float texelWidth;\n" +
            "uniform float texelHeight;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 left = texture2D(inputImageTexture, textureCoordinate - vec2(texelWidth, 0.0)).rgb;\n" +
            "    vec3 right = texture2D(inputImageTexture, textureCoordinate + vec2(texelWidth, 0.0)).rgb;\n" +
            "    vec3 top = texture2D(inputImageTexture, textureCoordinate - vec2(0.0, texelHeight)).rgb;\n" +
            "    vec3 bottom = texture2D(inputImageTexture, textureCoordinate + vec2(0.0, texelHeight)).rgb;\n" +
            "    vec3 rgb = color.rgb * (1.0 + 4.0 * sharpness) - (left + right + top + bottom) * sharpness;\n" +
            "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n" +
            "}";

    private int mSharpnessLocation;
    private int mTexelWidthLocation;
    private int mTexelHeightLocation;
    private float mSharpness;

    public GPUImageSharpenFilter(final float sharpness) {
        super(NO_FILTER_VERTEX_SHADER, SHARPEN_FRAGMENT_SHADER);
        mSharpness = sharpness;
    }

    @Override
    public void onInit() {
        super.onInit();
        mSharpnessLocation = GLES20.glGetUniformLocation(getProgram(), "sharpness");
        mTexelWidthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidth");
        mTexelHeightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeight");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Only sharpness is uploaded here; the texel steps wait for the output size.
        setSharpness(mSharpness);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        // Each step is one pixel in texture coordinates: a width of 1080 gives about 0.000926. A
        // width or height of 0 yields float infinity.
        setFloat(mTexelWidthLocation, 1.0f / width);
        setFloat(mTexelHeightLocation, 1.0f / height);
    }

    public void setSharpness(final float sharpness) {
        mSharpness = sharpness;
        setFloat(mSharpnessLocation, mSharpness);
    }
}
