/*
 * Converts a colour temperature to a signed warmth value. The shader multiplies red up and blue
 * down by it, leaves green and alpha, then clamps. The kelvin value is kept so that onInitialized
 * can upload it after linking.
 */
package org.obvivex.lib.filter.gpu.adjust;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Shifts the colour temperature around 5000 K: warmer values raise red and lower blue, cooler
 * values do the opposite; 10% per 2500 K.
 */
public class GPUImageWhiteBalanceFilter extends GPUImageFilter {

    public static final String WHITE_BALANCE_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp float warmth;\n" +
            "void main()\n" +
            "{\n" +
            "    highp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    highp vec3 rgb = color.rgb * vec3(1.0 + 0.2 * warmth, 1.0, 1.0 - 0.2 * warmth);\n" +
            "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n" +
            "}";

    /**
     * Serves as both the reference point and the divisor. 7500 K gives warmth 0.5, so red is
     * multiplied by 1.1 and blue by 0.9; 5000 K gives 0 and changes nothing.
     */
    private static final float NEUTRAL_TEMPERATURE = 5000.0f;

    private int mWarmthLocation;
    private float mTemperature;

    public GPUImageWhiteBalanceFilter(final float temperature) {
        super(NO_FILTER_VERTEX_SHADER, WHITE_BALANCE_FRAGMENT_SHADER);
        mTemperature = temperature;
    }

    @Override
    public void onInit() {
        super.onInit();
        mWarmthLocation = GLES20.glGetUniformLocation(getProgram(), "warmth");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setTemperature(mTemperature);
    }

    /**
     * In kelvin; the shader takes (temperature - 5000) / 5000.
     */
    public void setTemperature(final float temperature) {
        mTemperature = temperature;
        // The field keeps kelvin; only the uploaded value is normalised.
        setFloat(mWarmthLocation, (mTemperature - NEUTRAL_TEMPERATURE) / NEUTRAL_TEMPERATURE);
    }
}
