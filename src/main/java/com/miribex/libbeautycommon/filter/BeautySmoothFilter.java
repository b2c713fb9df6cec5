/*
 * Smooths skin in a single pass: the shader averages each pixel with twelve neighbours weighted by
 * distance and colour likeness, then mixes that average into the original by progress. Progress
 * and the one-texel step are kept or computed on the Java side and pushed as uniforms. Each setter
 * uploads only once the program is initialized, and onInitialized re-sends the kept progress and
 * the step for the current output size.
 */
package com.miribex.libbeautycommon.filter;

import android.opengl.GLES30;

/**
 * Live skin smoothing of the camera: a bilateral blur over 12 samples on two rings (neighbours
 * of a different colour count less, so edges stay), blended with the frame by progress (0..1);
 * drawn before the makeup filters.
 */
public class BeautySmoothFilter extends PreMakeupFilter {

    /**
     * A neighbour's weight falls linearly with its colour distance from the centre and reaches 0
     * at 0.25, e.g. distance 0.1 gives 0.6 on the inner ring (5 steps) and 0.3 on the outer ring
     * (10 steps, base 0.5); the centre itself always counts 1, so total never falls to 0.
     */
    private static final String FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 singleStepOffset;\n" +
            "uniform float progress;\n" +
            "vec3 centre;\n" +
            "float total;\n" +
            "vec3 sum;\n" +
            "void take(vec2 offset, float weight)\n" +
            "{\n" +
            "    vec3 c = texture2D(inputImageTexture, textureCoordinate + offset * singleStepOffset).rgb;\n" +
            "    float w = weight * (1.0 - min(distance(c, centre) * 4.0, 1.0));\n" +
            "    sum += c * w;\n" +
            "    total += w;\n" +
            "}\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    centre = color.rgb;\n" +
            "    total = 1.0;\n" +
            "    sum = centre;\n" +
            "    take(vec2(0.0, -5.0), 1.0); take(vec2(5.0, 0.0), 1.0);\n" +
            "    take(vec2(0.0, 5.0), 1.0); take(vec2(-5.0, 0.0), 1.0);\n" +
            "    take(vec2(3.5, -3.5), 1.0); take(vec2(3.5, 3.5), 1.0);\n" +
            "    take(vec2(-3.5, 3.5), 1.0); take(vec2(-3.5, -3.5), 1.0);\n" +
            "    take(vec2(0.0, -10.0), 0.5); take(vec2(10.0, 0.0), 0.5);\n" +
            "    take(vec2(0.0, 10.0), 0.5); take(vec2(-10.0, 0.0), 0.5);\n" +
            "    gl_FragColor = vec4(mix(centre, sum / total, progress), color.a);\n" +
            "}";

    private int mProgressLocation;
    private int mStepOffsetLocation;
    private float mProgress;

    public BeautySmoothFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mProgressLocation = GLES30.glGetUniformLocation(mGLProgId, "progress");
        mStepOffsetLocation = GLES30.glGetUniformLocation(mGLProgId, "singleStepOffset");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setProgress(mProgress);
        setStepOffset(mOutputWidth, mOutputHeight);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Output and display size changes both set the step, so whichever came last decides the
        // texel size the offsets are measured in.
        setStepOffset(width, height);
    }

    @Override
    public void onDisplayChanged(int displayWidth, int displayHeight) {
        super.onDisplayChanged(displayWidth, displayHeight);
        setStepOffset(displayWidth, displayHeight);
    }

    /**
     * 0 draws the frame unchanged, 1 fully smoothed. Before init the value is only kept.
     */
    public void setProgress(float progress) {
        mProgress = progress;
        if (mIsInitialized) {
            setFloat(mProgressLocation, mProgress);
        }
    }

    private void setStepOffset(int width, int height) {
        if (mIsInitialized && width > 0 && height > 0) {
            // One texel per axis, e.g. 1 / 720 for a 720-pixel width; the guard above keeps zero
            // sizes from dividing.
            setFloatVec2(mStepOffsetLocation, new float[]{1.0f / width, 1.0f / height});
        }
    }
}
