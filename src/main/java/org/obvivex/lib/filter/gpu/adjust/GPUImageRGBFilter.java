/*
 * Scales red, green and blue of each pixel by three independent uniforms and passes alpha through
 * unchanged. Each factor is kept in a field, and all three are uploaded once the program is
 * linked. Each setter queues just its own channel for the next draw.
 */
package org.obvivex.lib.filter.gpu.adjust;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Multiplies each channel by its own factor; 1 leaves the channel as it is.
 */
public class GPUImageRGBFilter extends GPUImageFilter {

    /**
     * The shader does not clamp: a factor of 1.5 turns a red of 0.8 into 1.2, and what the
     * framebuffer keeps of that depends on its format.
     */
    public static final String RGB_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp float red;\n" +
            "uniform highp float green;\n" +
            "uniform highp float blue;\n" +
            "void main()\n" +
            "{\n" +
            "    highp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(color.r * red, color.g * green, color.b * blue, color.a);\n" +
            "}";

    private int mRedLocation;
    private int mGreenLocation;
    private int mBlueLocation;
    private float mRed;
    private float mGreen;
    private float mBlue;

    public GPUImageRGBFilter(final float red, final float green, final float blue) {
        super(NO_FILTER_VERTEX_SHADER, RGB_FRAGMENT_SHADER);
        mRed = red;
        mGreen = green;
        mBlue = blue;
    }

    @Override
    public void onInit() {
        super.onInit();
        mRedLocation = GLES20.glGetUniformLocation(getProgram(), "red");
        mGreenLocation = GLES20.glGetUniformLocation(getProgram(), "green");
        mBlueLocation = GLES20.glGetUniformLocation(getProgram(), "blue");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Uploads all three stored factors, since the constructor has no program to send them to
        // yet.
        setRed(mRed);
        setGreen(mGreen);
        setBlue(mBlue);
    }

    public void setRed(final float red) {
        mRed = red;
        setFloat(mRedLocation, mRed);
    }

    public void setGreen(final float green) {
        mGreen = green;
        setFloat(mGreenLocation, mGreen);
    }

    public void setBlue(final float blue) {
        mBlue = blue;
        setFloat(mBlueLocation, mBlue);
    }
}
