/*
 * Adds one uniform value to the red, green and blue of each pixel and passes alpha through. The
 * value is kept in a field from construction and uploaded once the program is built, and every
 * later setBrightness queues a new upload for the next draw.
 */
package org.obvivex.lib.filter.gpu.adjust;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Adds brightness (-1 to 1, 0 leaves the image as it is) to each colour channel.
 */
public class GPUImageBrightnessFilter extends GPUImageFilter {

    public static final String BRIGHTNESS_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float brightness;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(color.rgb + vec3(brightness), color.a);\n" +
            "}";

    private int mBrightnessLocation;
    private float mBrightness;

    public GPUImageBrightnessFilter() {
        this(0.0f);
    }

    public GPUImageBrightnessFilter(final float brightness) {
        super(NO_FILTER_VERTEX_SHADER, BRIGHTNESS_FRAGMENT_SHADER);
        mBrightness = brightness;
    }

    @Override
    public void onInit() {
        super.onInit();
        mBrightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // The constructor only stores the value, so this is its first upload. For example, 0.2
        // turns a channel of 0.5 into 0.7.
        setBrightness(mBrightness);
    }

    public void setBrightness(final float brightness) {
        mBrightness = brightness;
        setFloat(mBrightnessLocation, mBrightness);
    }
}
