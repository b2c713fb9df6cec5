/*
 * Drives a three-input shader that removes acne. It sends the shader step sizes, a texel offset, a
 * touch point, a region width, an auto flag and a fixed number of indexed points. The size given
 * to the constructor sets how many point slots exist, and each slot is tied to a uniform named
 * location followed by its index, for example location0 to location2 when the size is 3. onInit
 * looks up every uniform and then sends each stored value again. The setters store a value and
 * upload it, so a later call replaces what was sent before.
 */
package com.miribex.prettycamera.filter;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Log;

import org.obvivex.lib.filter.gpu.father.GPUImageThreeInputFilter;

public class RemoveAcneFilter extends GPUImageThreeInputFilter {
    private int singleStepHLocation;
    private float singleStepH;
    private int singleStepVLocation;
    private float singleStepV;
    private int singleStepOffsetLocation;

    private float texelWidth;
    private float texelHeight;

    private int touchXLocation;
    private int touchYLocation;
    private float touchX = 0.0f;
    private float touchY = 0.0f;

    private int regionWidthLocation;
    private float regionWidth = 0.01f;

    private int width, height;  // 输出尺寸

    private int isAutoLocation;
    private float isAuto = 1.0f;

    private int[] locationArray;
    private PointF[] touchPoints;

    /**
     * The size must match the number of location uniforms that the fragment shader declares.
     */
    public RemoveAcneFilter(String fragmentShader, int size) {
        super(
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
                fragmentShader
        );

        locationArray = new int[size];
        touchPoints = new PointF[size];
    }

    @Override
    public void onInit() {
        super.onInit();
        singleStepHLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepH");
        singleStepVLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepV");
        singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
        touchXLocation = GLES20.glGetUniformLocation(getProgram(), "touchX");
        touchYLocation = GLES20.glGetUniformLocation(getProgram(), "touchY");
        regionWidthLocation = GLES20.glGetUniformLocation(getProgram(), "regionWidth");

        isAutoLocation = GLES20.glGetUniformLocation(getProgram(), "isAuto");

        // The per-point locations must be looked up before the loop below uses them.
        uploadLocations();

        setSingleStepH(singleStepH);
        setSingleStepV(singleStepV);
        // The texel offset is uploaded only here, so setTexelSize has an effect only if it is
        // called before onInit.
        uploadTexelOffset();
        setRegionWidth(regionWidth);
        setTouchX(touchX);
        setTouchY(touchY);
        setIsAuto(isAuto);
        // Every slot must have been filled through setTouchPoint before this runs, because the
        // loop reads each stored point.
        for (int i = 0; i < locationArray.length; i++) {
            float[] pointf = new float[] {touchPoints[i].x, touchPoints[i].y};
            setTouchPoint(i, pointf);
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        this.width = width;
        this.height = height;
    }

    public void setTouchX(float touchX) {
        this.touchX = touchX;
        setFloat(touchXLocation, this.touchX);
    }

    public void setTouchY(float touchY) {
        this.touchY = touchY;
        setFloat(touchYLocation, this.touchY);
    }

    public void setRegionWidth(float regionWidth) {
        this.regionWidth = regionWidth;
        setFloat(regionWidthLocation, this.regionWidth);
    }

    public void setIsAuto(float isAuto) {
        this.isAuto = isAuto;
        setFloat(isAutoLocation, this.isAuto);
    }

    private void uploadLocations() {
        for (int i = 0; i < locationArray.length; i++) {
            locationArray[i] = GLES20.glGetUniformLocation(getProgram(), "location" + i);
        }
    }

    /**
     * A PointF is stored for index i only the first time that index is set. Every call still
     * uploads the given pair, which must hold at least two floats.
     */
    public void setTouchPoint(int i, float[] pointf) {
        if (touchPoints[i] == null) {
            touchPoints[i] = new PointF(pointf[0], pointf[1]);
        }
        setFloatVec2(locationArray[i], pointf);
    }

    public void setSingleStepH(float width) {
        this.singleStepH = width;
        setFloat(singleStepHLocation, width);
    }

    public void setSingleStepV(float height) {
        this.singleStepV = height;
        setFloat(singleStepVLocation, height);
    }

    private void uploadTexelOffset() {
        setFloatVec2(singleStepOffsetLocation, new float[] { texelWidth, texelHeight });
    }

    /**
     * Stores the texel size without uploading it. The value is sent when onInit calls
     * uploadTexelOffset.
     */
    public void setTexelSize(final float w, final float h) {
        Log.i("luca", "GPUImageRemoveACNEFilter setTexelSize w:" + w + "   h:" + h);
        texelWidth = w;
        texelHeight = h;
    }
}
