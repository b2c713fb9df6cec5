/*
 * Two-input filter with a fixed vertex shader that multiplies positions by transformMatrix. The
 * caller's fragment shader receives step sizes singleStepH and singleStepV, plus one vec2 uniform
 * per point, named location0 through location(fillcount−1). The setters store their values and
 * push them through setFloat or setFloatVec2. onInit looks up every handle and pushes the stored
 * values again, so values given before init reach the program.
 */
package com.miribex.libbeautycommon.filter;

import android.graphics.PointF;
import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageTwoInputFilter;

public class MultiPointBlurFilter extends GPUImageTwoInputFilter {

    /**
     * fillcount sets how many location uniforms are looked up; for example, 3 means location0,
     * location1 and location2.
     */
    public MultiPointBlurFilter(String fragmentShader, int fillcount) {
        // WE ALWAYS USE THIS ONE VERTEX SHADER
        super("" +
                        "attribute vec4 position;\n" +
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
                        "}",
                fragmentShader);

        locationHandles = new int[fillcount];
        locationPoints = new PointF[fillcount];
    }

    private int[] locationHandles = null;
    /**
     * Points kept for replay in onInit. Every index must have been given a location before init,
     * or reading .x there fails on null.
     */
    private PointF[] locationPoints = null;

    @Override
    public void onInit() {
        super.onInit();
        singleStepHHandle = GLES20.glGetUniformLocation(getProgram(), "singleStepH");
        singleStepVHandle = GLES20.glGetUniformLocation(getProgram(), "singleStepV");
        for (int i = 0; i < locationHandles.length; i++) {
            locationHandles[i] = GLES20.glGetUniformLocation(getProgram(), "location" + i);
        }
        // Re-sends the step sizes stored before init now that their handles are valid.
        setStepH(this.stepH);
        setStepV(this.stepV);

        for (int i = 0; i < locationHandles.length; i++) {
            float[] l = new float[2];
            l[0] = locationPoints[i].x;
            l[1] = locationPoints[i].y;
            setLocation(i, l);
        }
    }

    private int singleStepHHandle;
    private int singleStepVHandle;
    private float stepH;
    private float stepV;

    public void setStepH(float s) {
        this.stepH = s;
        setFloat(singleStepHHandle, stepH);
    }

    public void setStepV(float s) {
        this.stepV = s;
        setFloat(singleStepVHandle, stepV);
    }

    /**
     * Only the first point given for an index is stored for replay. Later calls update the uniform
     * but not locationPoints. index must lie in 0 to fillcount−1, and l needs at least two
     * entries.
     */
    public void setLocation(int index, float[] l) {
        if(locationPoints[index]==null){
            locationPoints[index]=new PointF(l[0],l[1]);
        }
        setFloatVec2(locationHandles[index], l);
    }
}
