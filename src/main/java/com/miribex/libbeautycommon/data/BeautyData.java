/*
 * Process-wide singleton that forwards every landmark read and write to one LandmarkData, and adds
 * a scaled lookup that multiplies a point by ScaleConfig.scaleFactors. Callers reach it through
 * getInstance, and resetInstance discards it so the next getInstance starts over with an empty
 * LandmarkData.
 */
package com.miribex.libbeautycommon.data;

public class BeautyData {
    private static volatile BeautyData instance;
    private LandmarkData landmarkData = new LandmarkData();

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static BeautyData getInstance() {
        if (instance == null) {
            synchronized (BeautyData.class) {
                if (instance == null) {
                    instance = new BeautyData();
                }
            }
        }
        return instance;
    }

    /**
     * Code still holding the old instance keeps reading its old landmarks.
     */
    public static void resetInstance() {
        instance = null;
    }

    public void setLandmarks(float[] pointArray) {
        this.landmarkData.setLandmarks(pointArray);
    }

    public float[] getLandmarks() {
        return this.landmarkData.getLandmarks();
    }

    public float[] getPoint(int pointIndex) {
        return this.landmarkData.getPoint(pointIndex);
    }

    public void setPoint(int pointIndex, float[] p) {
        this.landmarkData.setPoint(pointIndex, p);
    }

    public void setContourPoints(float[] points) {
        this.landmarkData.setContourPoints(points);
    }

    public void setEyePoints(float[] points) {
        this.landmarkData.setEyePoints(points);
    }

    public void setRefinedPoints(float[] points) {
        this.landmarkData.setRefinedPoints(points);
    }

    public float[] getRefinedPoints() {
        return this.landmarkData.getRefinedPoints();
    }

    public boolean isFaceValid() {
        return this.landmarkData.isFaceValid();
    }

    public void setFaceValid(boolean valid) {
        this.landmarkData.setFaceValid(valid);
    }

    /**
     * Needs ScaleConfig.scaleFactors set with at least two entries and an index that
     * LandmarkData.getPoint maps. Example: point (100, 50) with factors (2, 0.5) gives (200, 25).
     */
    public float[] getScaledPoint(int pointIndex) {
        float[] point = this.landmarkData.getPoint(pointIndex);
        return new float[]{point[0] * ScaleConfig.scaleFactors[0], point[1] * ScaleConfig.scaleFactors[1]};
    }
}
