/*
 * Pairs a caller's fragment shader with a vertex shader that multiplies positions by a
 * transformMatrix uniform. onInit looks up the singleStepOffset uniform and queues the stored x
 * and y offsets as a vec2.
 */
package com.miribex.libbeautycommon.filter;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class SingleStepOffsetFilter extends GPUImageFilter {
    private float offsetX, offsetY;
    private int stepOffsetLocation;

    public SingleStepOffsetFilter(String fragmentShader) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "uniform mat4 transformMatrix;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        stepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");

        // The offset is queued only here, during initialization.
        uploadStepOffset();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
    }

    private void uploadStepOffset() {
        setFloatVec2(stepOffsetLocation, new float[]{offsetX, offsetY});

    }

    /**
     * Only stores the values; they reach the shader at the next onInit. For example,
     * setStepOffset(1f/720, 1f/1280) after init has no effect until the filter is initialized
     * again.
     */
    public void setStepOffset(float offX, float offY) {
        this.offsetX = offX;
        this.offsetY = offY;
    }
}
