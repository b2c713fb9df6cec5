/*
 * Moves each pixel's luminance toward a target. The target rises with shadows in dark tones and
 * with highlights minus 1 in light tones. The RGB is then rescaled by target over luminance, so
 * the channel ratios stay. Both values are stored fields uploaded after linking, and each setter
 * queues its own upload for the next draw.
 */
package org.obvivex.lib.filter.gpu.adjust;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Lifts dark tones by shadows (0 leaves them, 1 lightens most, below 0 darkens) and moves light
 * tones by highlights (1 leaves them, below 1 darkens, above 1 lightens). The colour keeps its
 * hue: the pixel is scaled to its new luminance.
 */
public class GPUImageHighlightShadowFilter extends GPUImageFilter {

    /**
     * Example with shadows 1 and highlights 1: luminance 0.2 gives a dark weight of 0.64 and a
     * target of 0.2 + 0.32 = 0.52, so every channel is multiplied by 2.6. A black pixel has
     * luminance 0 and no ratio, so it becomes the grey target 0.5 instead.
     */
    public static final String HIGHLIGHT_SHADOW_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float shadows;\n" +
            "uniform float highlights;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float luminance = dot(color.rgb, vec3(0.2125, 0.7154, 0.0721));\n" +
            "    float dark = (1.0 - luminance) * (1.0 - luminance);\n" +
            "    float light = luminance * luminance;\n" +
            "    float target = clamp(luminance + 0.5 * shadows * dark + 0.5 * (highlights - 1.0) * light, 0.0, 1.0);\n" +
            "    vec3 rgb = luminance > 0.0 ? color.rgb * (target / luminance) : vec3(target);\n" +
            "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n" +
            "}";

    private int mShadowsLocation;
    private int mHighlightsLocation;
    private float mShadows;
    private float mHighlights;

    public GPUImageHighlightShadowFilter(final float shadows, final float highlights) {
        super(NO_FILTER_VERTEX_SHADER, HIGHLIGHT_SHADOW_FRAGMENT_SHADER);
        mShadows = shadows;
        mHighlights = highlights;
    }

    @Override
    public void onInit() {
        super.onInit();
        mShadowsLocation = GLES20.glGetUniformLocation(getProgram(), "shadows");
        mHighlightsLocation = GLES20.glGetUniformLocation(getProgram(), "highlights");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // The two uniforms are queued in the order shadows, highlights; the order does not matter,
        // since each goes to its own location.
        setShadows(mShadows);
        setHighlights(mHighlights);
    }

    public void setShadows(final float shadows) {
        mShadows = shadows;
        setFloat(mShadowsLocation, mShadows);
    }

    public void setHighlights(final float highlights) {
        mHighlights = highlights;
        setFloat(mHighlightsLocation, mHighlights);
    }
}
