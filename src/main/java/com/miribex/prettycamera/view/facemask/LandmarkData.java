/*
 * Holds one shared set of normalized landmark coordinates as interleaved x, y arrays and maps
 * landmark indices onto them. getInstance creates the instance on first use; reset discards it, so
 * the next getInstance starts with no points.
 */
package com.miribex.prettycamera.view.facemask;

/**
 * 特征点信息
 */

public class LandmarkData {
    private static LandmarkData instance;
    private float[] facePoints;
    private float[] browPoints;
    private float[] mouthPoints;

    private LandmarkData() {
    }

    public static LandmarkData getInstance() {
        if (instance == null) {
            instance = new LandmarkData();
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    public void setFacePoints(float[] points) {
        facePoints = points;
    }

    /**
     * Returns a new two-element array. Indices 0 to 106 read facePoints when it is long enough,
     * 107 to 117 read browPoints (110 reads elements 6 and 7), and 207 to 217 read mouthPoints.
     * Any other index returns null.
     */
    public float[] getPoint(int index) {
        float[] point = new float[2];
        if (index >= 0 && index <= 106 && 2 * index + 1 < facePoints.length) {
            point[0] = facePoints[2 * index];
            point[1] = facePoints[2 * index + 1];
        } else if (index >= 107 && index <= 117) {
            point[0] = browPoints[2 * (index - 107)];
            point[1] = browPoints[2 * (index - 107) + 1];
        } else if (index >= 207 && index <= 217) {
            point[0] = mouthPoints[2 * (index - 207)];
            point[1] = mouthPoints[2 * (index - 207) + 1];
        } else {
            return null;
        }
        return point;
    }

    public void setBrowPoints(float[] points) {
        browPoints = points;
    }
}
