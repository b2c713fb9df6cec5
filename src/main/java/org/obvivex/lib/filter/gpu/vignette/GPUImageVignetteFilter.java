/*
 * Draws each pixel blended toward a vignette colour by how far its texture coordinate lies from a
 * centre point. The shader does the work per fragment, and the class only supplies its four
 * uniforms. onInit looks their locations up in getProgram() after super.onInit runs. onInitialized
 * then writes the defaults: centre (0.5, 0.5), black, start 0.3 and end 0.75.
 */
package org.obvivex.lib.filter.gpu.vignette;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Darkens towards the corners: from a distance of 0.3 from the centre the image fades to black,
 * reaching it at 0.75.
 */
public class GPUImageVignetteFilter extends GPUImageFilter {

    /**
     * percent is smoothstep over the distance: 0 up to vignetteStart, 1 from vignetteEnd. With the
     * defaults, an edge midpoint (d = 0.5) gets t = 0.444 and about 0.42 black, and a corner (d ≈
     * 0.707) gets about 0.97. Alpha is kept from the source pixel.
     */
    public static final String VIGNETTE_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp vec2 vignetteCenter;\n" +
            "uniform lowp vec3 vignetteColor;\n" +
            "uniform highp float vignetteStart;\n" +
            "uniform highp float vignetteEnd;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp float d = distance(textureCoordinate, vignetteCenter);\n" +
            "    lowp float percent = smoothstep(vignetteStart, vignetteEnd, d);\n" +
            "    gl_FragColor = vec4(mix(color.rgb, vignetteColor, percent), color.a);\n" +
            "}";

    /**
     * These are uniform locations from glGetUniformLocation, which gives -1 for a name the linked
     * program lacks.
     */
    private int mCenterLocation;
    private int mColorLocation;
    private int mStartLocation;
    private int mEndLocation;

    public GPUImageVignetteFilter() {
        super(NO_FILTER_VERTEX_SHADER, VIGNETTE_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mCenterLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteCenter");
        mColorLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteColor");
        mStartLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteStart");
        mEndLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteEnd");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // These run after the locations are read in onInit, so they go to the right uniforms.
        setFloatVec2(mCenterLocation, new float[]{0.5f, 0.5f});
        setFloatVec3(mColorLocation, new float[]{0.0f, 0.0f, 0.0f});
        setFloat(mStartLocation, 0.3f);
        setFloat(mEndLocation, 0.75f);
    }
}
