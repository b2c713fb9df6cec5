/*
 * Holds a 4x4 matrix in the column-major float layout used by android.opengl.Matrix and builds
 * scale and translation transforms on it. The set methods reset to identity first, while translate
 * and scale left-multiply a new matrix. So each later call applies after the earlier ones when a
 * point is transformed.
 */
package com.miribex.libbeautycommon.h.geometry;

import android.opengl.Matrix;

/**
 * transformation matrix: Scale-Translation
 */
public class TransformMatrix {

    private float[] values = new float[16];

    /**
     * init
     */
    public TransformMatrix() {
        reset();
    }

    public void setTranslation(float dx, float dy, float dz) {
        reset();
        Matrix.translateM(values, 0, dx, dy, dz);
    }

    public void translate2d(float dx, float dy) {
        translate(dx, dy, 0);
    }

    public void translate(float dx, float dy, float dz) {
        TransformMatrix translation = new TransformMatrix();
        translation.setTranslation(dx, dy, dz);
        multiply(translation);
    }

    public void setScale(float sx, float sy, float sz) {
        reset();
        Matrix.scaleM(values, 0, sx, sy, sz);
    }

    public void scale(float sx, float sy, float sz) {
        TransformMatrix scale = new TransformMatrix();
        scale.setScale(sx, sy, sz);
        multiply(scale);
    }

    /**
     * resets to a scaling in x and y about the point (pivotX, pivotY).
     */
    public void setRotation(float sx, float sy, float pivotX, float pivotY) {
        setRotationAroundPoint(sx, sy, 1, pivotX, pivotY, 0);
    }

    /**
     * resets to a scaling about the given pivot point.
     */
    public void setRotationAroundPoint(float sx, float sy, float sz,
                                       float pivotX, float pivotY, float pivotZ) {
        // The result is T(pivot)·S·T(-pivot), which keeps the pivot fixed. With pivot (-1,-1) and
        // scale 0.5, the point (1,1) goes to (2,2), then to (1,1), then to (0,0).
        reset();

        // Move the pivot to the origin
        translate(-pivotX, -pivotY, -pivotZ);
        scale(sx, sy, sz);
        // Move it back
        translate(pivotX, pivotY, pivotZ);
    }

    public void multiply(TransformMatrix other) {
        float[] result = new float[16];
        Matrix.multiplyMM(result, 0, other.getMatrix(), 0, values, 0);
        System.arraycopy(result, 0, values, 0, 16);
    }

    public float[] transformPoint(float[] src) {
        float[] vec = {0, 0, 0, 1};
        // src may hold up to four values; missing ones default to z 0 and w 1. Only src.length
        // results are written back, so src is changed in place and returned.
        System.arraycopy(src, 0, vec, 0, src.length);

        float[] ret = new float[4];
        Matrix.multiplyMV(ret, 0, values, 0, vec, 0);

        System.arraycopy(ret, 0, src, 0, src.length);
        return src;
    }

    public void reset() {
        Matrix.setIdentityM(values, 0);
    }

    public float[] getMatrix() {
        // This is the live backing array, not a copy; writes to it change this matrix.
        return values;
    }
}
