package com.miribex.libmakeup.data;

/**
 * Landmarks of the model face, as a flat {x0, y0, x1, y1, ...} array of 0..1 coordinates.
 */
public class ModelFacePoints {
    private float[] points;

    public void setPoints(float[] points) {
        this.points = points;
    }

    /**
     * A new {x, y} array each call, so callers may scale it in place.
     */
    public float[] getPoint(int index) {
        return new float[] { points[index * 2], points[index * 2 + 1] };
    }
}
