package com.miribex.libbeautycommon.filter;

import android.opengl.GLES30;

/**
 * Adds a brightness offset (-1..1, 0 keeps the frame) to every channel; drawn after the stickers
 * and the colour filter.
 */
public class BrightnessFilter extends PostStickerFilter {

    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float brightness;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(clamp(color.rgb + vec3(brightness), 0.0, 1.0), color.a);\n" +
            "}";

    private int mBrightnessLocation;
    private float mBrightness;

    public BrightnessFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mBrightnessLocation = GLES30.glGetUniformLocation(mGLProgId, "brightness");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setBrightness(mBrightness);
    }

    /**
     * Before init the value is only kept; onInitialized uploads it.
     */
    public void setBrightness(float brightness) {
        mBrightness = brightness;
        if (mIsInitialized) {
            setFloat(mBrightnessLocation, mBrightness);
        }
    }
}
