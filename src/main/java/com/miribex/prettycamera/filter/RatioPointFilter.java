package com.miribex.prettycamera.filter;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Warps the picture around face points with the shader it is given: the points are location0 …
 * location(n-1) in 0..1 picture coordinates, ratio (0..1) is the strength, and aspectRatio
 * (height / width) lets the shader measure round distances.
 */
public class RatioPointFilter extends GPUImageFilter {

    private final int[] pointLocations;
    private final float[][] points;
    private int ratioLocation;
    private int aspectRatioLocation;
    private float ratio = 0.2f;

    public RatioPointFilter(String fragmentShader, int pointCount) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
        pointLocations = new int[pointCount];
        points = new float[pointCount][];
    }

    @Override
    public void onInit() {
        super.onInit();
        for (int i = 0; i < pointLocations.length; i++) {
            pointLocations[i] = GLES20.glGetUniformLocation(getProgram(), "location" + i);
            if (points[i] != null) {
                setPointLocation(i, points[i]);
            }
        }
        ratioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
        aspectRatioLocation = GLES20.glGetUniformLocation(getProgram(), "aspectRatio");
        setRatio(ratio);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloat(aspectRatioLocation, (float) height / width);
    }

    public void setPointLocation(int index, float[] point) {
        points[index] = point;
        setFloatVec2(pointLocations[index], point);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        setFloat(ratioLocation, ratio);
    }
}
