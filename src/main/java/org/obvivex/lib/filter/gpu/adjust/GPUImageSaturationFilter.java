/*
 * Blends each pixel between its luminance grey and its own colour by one uniform weight, and
 * leaves alpha untouched. The weight is stored, uploaded after linking and re-queued by
 * setSaturation for the next draw.
 */
package org.obvivex.lib.filter.gpu.adjust;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Mixes between the grey of each pixel and its colour: saturation 0 is grey, 1 the image as it
 * is, 2 doubles the colour.
 */
public class GPUImageSaturationFilter extends GPUImageFilter {

    /**
     * mix(grey, rgb, s) equals grey + (rgb - grey) * s, so weights above 1 push channels away from
     * grey. Pure red (1, 0, 0) has luminance 0.2125 and at weight 2 becomes (1.7875, -0.2125,
     * -0.2125); the shader does not clamp this.
     */
    public static final String SATURATION_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float saturation;\n" +
            "const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp float luminance = dot(color.rgb, luminanceWeighting);\n" +
            "    gl_FragColor = vec4(mix(vec3(luminance), color.rgb, saturation), color.a);\n" +
            "}";

    private int mSaturationLocation;
    private float mSaturation;

    public GPUImageSaturationFilter() {
        this(1.0f);
    }

    public GPUImageSaturationFilter(final float saturation) {
        super(NO_FILTER_VERTEX_SHADER, SATURATION_FRAGMENT_SHADER);
        mSaturation = saturation;
    }

    @Override
    public void onInit() {
        super.onInit();
        mSaturationLocation = GLES20.glGetUniformLocation(getProgram(), "saturation");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setSaturation(mSaturation);
    }

    public void setSaturation(final float saturation) {
        mSaturation = saturation;
        setFloat(mSaturationLocation, mSaturation);
    }
}
