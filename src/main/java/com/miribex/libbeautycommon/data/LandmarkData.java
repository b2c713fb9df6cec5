/*
 * Stores one face's points in four separately backed ranges and maps a point index to an x,y pair:
 * 0-106 in the landmark array, 107-117 in the contour points, 207-217 in the eye points, and
 * 301-304 in an eight-float refined array. setLandmarks replaces the main array, rebuilds the
 * refined points from it and recomputes the face-valid flag, so it must run before refined points
 * or validity are read.
 */
package com.miribex.libbeautycommon.data;

import com.miribex.libbeautycommon.facebeauty.MathUtil;

public class LandmarkData {
    /**
     * 212 floats hold 106 points as x,y pairs; setLandmarks replaces this array with the caller's
     * own array.
     */
    private float[] landmarks = new float[212];
    private boolean faceValid = false;
    private float[] contourPoints;
    private float[] eyePoints;
    private float[] refinedPoints;

    public void setLandmarks(float[] pointArray) {
        this.landmarks = pointArray;
        // This must be allocated before the four setPoint calls, which skip writing while
        // refinedPoints is null. Any array set earlier by setRefinedPoints is discarded here.
        this.refinedPoints = new float[8];
        // points 301-304 are derived from pairs of landmarks
        setPoint(301, MathUtil.midpoint(getPoint(34), getPoint(64)));
        setPoint(302, MathUtil.midpoint(getPoint(37), getPoint(67)));
        setPoint(303, MathUtil.midpoint(getPoint(38), getPoint(68)));
        setPoint(304, MathUtil.midpoint(getPoint(41), getPoint(71)));
        updateFaceValid();
    }

    public float[] getLandmarks() {
        return this.landmarks;
    }

    /**
     * Point n reads floats 2n and 2n+1 of its range's array after the range start is subtracted;
     * for example, 110 reads contour floats 6 and 7. A null backing array yields (0, 0). Index 106
     * passes the range test, but on a 212-float array the length check yields (0, 0). Indices
     * outside every range return null.
     */
    public float[] getPoint(int pointIndex) {
        float[] point = new float[2];
        if (pointIndex >= 0 && pointIndex <= 106) {

            if (this.landmarks != null && (pointIndex * 2) + 1 < this.landmarks.length) {
                point[0] = this.landmarks[pointIndex * 2];
                point[1] = this.landmarks[(pointIndex * 2) + 1];
            }
            
        } else if (pointIndex >= 107 && pointIndex <= 117) {

            if (this.contourPoints != null) {
                point[0] = this.contourPoints[(pointIndex - 107) * 2];
                point[1] = this.contourPoints[((pointIndex - 107) * 2) + 1];
            }
            
        } else if (pointIndex >= 207 && pointIndex <= 217) {

            if (this.eyePoints != null) {
                point[0] = this.eyePoints[(pointIndex - 207) * 2];
                point[1] = this.eyePoints[((pointIndex - 207) * 2) + 1];
            }
            
        } else if (pointIndex < 301 || pointIndex > 304) {
            return null;
        } else {
            
            if (this.refinedPoints != null) {
                point[0] = this.refinedPoints[(pointIndex - 301) * 2];
                point[1] = this.refinedPoints[((pointIndex - 301) * 2) + 1];
            }

        }
        return point;
    }

    /**
     * Uses the same index mapping as getPoint. Writes to a null array or an unmapped index are
     * ignored. Landmark writes land in the array given to setLandmarks, because that array is kept
     * rather than copied.
     */
    public void setPoint(int pointIndex, float[] p) {
        if (pointIndex >= 0 && pointIndex <= 106) {

            if (this.landmarks != null && (pointIndex * 2) + 1 < this.landmarks.length) {
                this.landmarks[pointIndex * 2] = p[0];
                this.landmarks[(pointIndex * 2) + 1] = p[1];
            }

        } else if (pointIndex >= 107 && pointIndex <= 117) {

            if (this.contourPoints != null) {
                this.contourPoints[(pointIndex - 107) * 2] = p[0];
                this.contourPoints[((pointIndex - 107) * 2) + 1] = p[1];
            }

        } else if (pointIndex >= 207 && pointIndex <= 217) {

            if (this.eyePoints != null) {
                this.eyePoints[(pointIndex - 207) * 2] = p[0];
                this.eyePoints[((pointIndex - 207) * 2) + 1] = p[1];
            }

        } else if (pointIndex >= 301 && pointIndex <= 304) {

            if (this.refinedPoints != null) {
                this.refinedPoints[(pointIndex - 301) * 2] = p[0];
                this.refinedPoints[((pointIndex - 301) * 2) + 1] = p[1];
            }

        }
    }

    public void setContourPoints(float[] points) {
        this.contourPoints = points;
    }

    public void setEyePoints(float[] points) {
        this.eyePoints = points;
    }

    public void setRefinedPoints(float[] points) {
        this.refinedPoints = points;
    }

    public float[] getRefinedPoints() {
        return this.refinedPoints;
    }

    public boolean isFaceValid() {
        return this.faceValid;
    }

    public void setFaceValid(boolean valid) {
        this.faceValid = valid;
    }

    private void updateFaceValid() {
        // Valid when the distance between points 98 and 102 exceeds 5% of the distance between 43
        // and 49; for example, a 43-49 distance of 200 needs a 98-102 distance above 10.
        this.faceValid = MathUtil.distance(getPoint(98), getPoint(102)) > MathUtil.distance(getPoint(43), getPoint(49)) * 5.0E-2f;
    }
}
