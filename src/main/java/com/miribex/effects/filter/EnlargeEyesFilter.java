package com.miribex.effects.filter;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageTwoInputFilter;

/**
 * Magnifies the eyes with the enlarge_eyes shader: the points come in threes per eye (centre,
 * outer corner, inner corner) as location0 … location(n-1); ratio is the magnification at the
 * centre, fading to none at the edge of a circle of the eye's width. The bitmap is the face mask
 * (eyes red and green), which keeps the change to the eyes' surroundings.
 */
public class EnlargeEyesFilter extends GPUImageTwoInputFilter {

    private final int[] mPointLocations;
    private final float[][] mPoints;
    private int mRatioLocation;
    private int mAspectRatioLocation;
    private float mRatio;

    public EnlargeEyesFilter(String fragmentShader, int pointCount) {
        super(fragmentShader);
        mPointLocations = new int[pointCount];
        mPoints = new float[pointCount][];
    }

    @Override
    public void onInit() {
        super.onInit();
        for (int i = 0; i < mPointLocations.length; i++) {
            mPointLocations[i] = GLES20.glGetUniformLocation(getProgram(), "location" + i);
        }
        mRatioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
        mAspectRatioLocation = GLES20.glGetUniformLocation(getProgram(), "aspectRatio");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        for (int i = 0; i < mPoints.length; i++) {
            if (mPoints[i] != null) {
                setPoint(i, mPoints[i]);
            }
        }
        setRatio(mRatio);
        uploadAspectRatio();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        uploadAspectRatio();
    }

    private void uploadAspectRatio() {
        if (isInitialized() && mOutputWidth > 0) {
            setFloat(mAspectRatioLocation, (float) mOutputHeight / mOutputWidth);
        }
    }

    public void setPoint(int index, float[] point) {
        mPoints[index] = point;
        if (isInitialized()) {
            setFloatVec2(mPointLocations[index], point);
        }
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        if (isInitialized()) {
            setFloat(mRatioLocation, ratio);
        }
    }
}
