/*
 * Holds the values for a single-input GL shader. These are a start point, an end point, an
 * intensity, and a fixed number of 2D points in uniforms named location0 upward. Setters keep each
 * value in a field and send it to its uniform. onInit resolves every location by name and resends
 * the stored values, so anything set before initialisation is applied once the program exists. The
 * point count passed to the constructor fixes the size of both point arrays.
 */
package com.miribex.libmakeup.brow;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Smears the wig image from a start point to an end point, within a radius that grows with the
 * intensity; near the given face points (uniforms location0 … location(n-1)) the smear fades out.
 */
public class WigAdjustFilter extends GPUImageFilter {
    private final float[][] points;
    private final int[] pointLocations;
    private float[] startPoint = {0f, 0f};
    private float[] endPoint = {0f, 0f};
    private float intensity;
    private int startLocation;
    private int endLocation;
    private int intensityLocation;

    public WigAdjustFilter(String fragmentShader, int pointCount) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
        // Slots start null, and an index at or past pointCount makes setPoint throw
        // ArrayIndexOutOfBoundsException.
        points = new float[pointCount][];
        pointLocations = new int[pointCount];
    }

    @Override
    public void onInit() {
        super.onInit();
        startLocation = GLES20.glGetUniformLocation(getProgram(), "startPoint");
        endLocation = GLES20.glGetUniformLocation(getProgram(), "endPoint");
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        for (int i = 0; i < points.length; i++) {
            // With pointCount 3 this looks up location0, location1 and location2; slots never set
            // stay null and are not sent.
            pointLocations[i] = GLES20.glGetUniformLocation(getProgram(), "location" + i);
            if (points[i] != null) {
                setPoint(i, points[i]);
            }
        }
        setStartPoint(startPoint);
        setEndPoint(endPoint);
        setIntensity(intensity);
    }

    public void setPoint(int index, float[] point) {
        points[index] = point;
        setFloatVec2(pointLocations[index], point);
    }

    public void setStartPoint(float[] startPoint) {
        this.startPoint = startPoint;
        setFloatVec2(startLocation, startPoint);
    }

    public void setEndPoint(float[] endPoint) {
        this.endPoint = endPoint;
        setFloatVec2(endLocation, endPoint);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }
}
