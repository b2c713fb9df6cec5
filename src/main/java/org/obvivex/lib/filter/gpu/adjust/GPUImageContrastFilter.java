/*
 * Stretches or squeezes each colour channel around 0.5 by one uniform factor and leaves alpha
 * untouched. The factor lives in a field and is uploaded after the program is linked, and
 * setContrast queues each change for the next draw.
 */
package org.obvivex.lib.filter.gpu.adjust;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Scales each channel's distance from mid grey by contrast (0 to 4, 1 leaves the image as it is).
 */
public class GPUImageContrastFilter extends GPUImageFilter {

    public static final String CONTRAST_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float contrast;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4((color.rgb - vec3(0.5)) * contrast + vec3(0.5), color.a);\n" +
            "}";

    private int mContrastLocation;
    private float mContrast;

    public GPUImageContrastFilter() {
        // The no-argument default is 1.2, not 1, so a plain instance already raises contrast: 0.8
        // becomes 0.86 and 0.2 becomes 0.14.
        this(1.2f);
    }

    public GPUImageContrastFilter(final float contrast) {
        super(NO_FILTER_VERTEX_SHADER, CONTRAST_FRAGMENT_SHADER);
        mContrast = contrast;
    }

    @Override
    public void onInit() {
        super.onInit();
        mContrastLocation = GLES20.glGetUniformLocation(getProgram(), "contrast");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // First upload of the stored factor, now that onInit has found its location.
        setContrast(mContrast);
    }

    public void setContrast(final float contrast) {
        mContrast = contrast;
        setFloat(mContrastLocation, mContrast);
    }
}
