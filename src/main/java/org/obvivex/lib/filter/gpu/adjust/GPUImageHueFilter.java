/*
 * Rotates each pixel's RGB vector about the grey diagonal by an angle, which before clamping keeps
 * its projection on that axis and so the mean of its channels. The result is then clamped to 0..1.
 * setHue stores degrees and queues the radian value for the next draw.
 */
package org.obvivex.lib.filter.gpu.adjust;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Turns every colour around the grey axis by hue degrees; 0 leaves the image as it is.
 */
public class GPUImageHueFilter extends GPUImageFilter {

    /**
     * Example: 120 degrees (2.094 rad) gives c = -0.5 and s = 0.866. Pure red (1, 0, 0) then maps
     * to (-0.5, 0, 0) + (0, 0.5, -0.5) + (0.5, 0.5, 0.5) = (0, 1, 0), which is pure green.
     */
    public static final String HUE_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float hueAdjust;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            // Rodrigues rotation about the unit grey axis k.
            "    vec3 k = vec3(0.57735);\n" +
            "    float c = cos(hueAdjust);\n" +
            "    float s = sin(hueAdjust);\n" +
            "    vec3 rgb = color.rgb * c + cross(k, color.rgb) * s + k * dot(k, color.rgb) * (1.0 - c);\n" +
            "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n" +
            "}";

    private int mHueLocation;
    private float mHue;

    public GPUImageHueFilter(final float hue) {
        super(NO_FILTER_VERTEX_SHADER, HUE_FRAGMENT_SHADER);
        mHue = hue;
    }

    @Override
    public void onInit() {
        super.onInit();
        mHueLocation = GLES20.glGetUniformLocation(getProgram(), "hueAdjust");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setHue(mHue);
    }

    /**
     * In degrees; the shader takes radians.
     */
    public void setHue(final float hue) {
        mHue = hue;
        setFloat(mHueLocation, (float) Math.toRadians(mHue));
    }
}
