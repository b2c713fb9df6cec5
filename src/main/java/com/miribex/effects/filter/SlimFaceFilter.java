package com.miribex.effects.filter;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Slims the face with the slimface shader: the points come in pairs (a cheek point, then the
 * point it is pulled towards) as location0 … location(n-1); ratio is how far the cheeks move.
 * offsetRatio, startOffset and endOffset add one manual push: the image around startOffset moves
 * towards endOffset within the radius offsetRatio (0: none). Points are in 0..1 image
 * coordinates, y down.
 */
public class SlimFaceFilter extends GPUImageFilter {

    private final int[] mPointLocations;
    private int mRatioLocation;
    private int mOffsetRatioLocation;
    private int mStartOffsetLocation;
    private int mEndOffsetLocation;
    private int mAspectRatioLocation;
    private final float[][] mPoints;
    private float mRatio;
    private float mOffsetRatio;
    private float[] mStartOffset = {0.0f, 0.0f};
    private float[] mEndOffset = {0.0f, 0.0f};

    public SlimFaceFilter(String fragmentShader, int pointCount) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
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
        mOffsetRatioLocation = GLES20.glGetUniformLocation(getProgram(), "offsetRatio");
        mStartOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "startOffset");
        mEndOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "endOffset");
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
        setOffsetRatio(mOffsetRatio);
        setStartOffset(mStartOffset);
        setEndOffset(mEndOffset);
        uploadAspectRatio();
    }

    /**
     * The shader measures distances in width units; the aspect ratio (height / width) scales y.
     */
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

    public void setOffsetRatio(float offsetRatio) {
        mOffsetRatio = offsetRatio;
        if (isInitialized()) {
            setFloat(mOffsetRatioLocation, offsetRatio);
        }
    }

    public void setStartOffset(float[] startOffset) {
        mStartOffset = startOffset;
        if (isInitialized()) {
            setFloatVec2(mStartOffsetLocation, startOffset);
        }
    }

    public void setEndOffset(float[] endOffset) {
        mEndOffset = endOffset;
        if (isInitialized()) {
            setFloatVec2(mEndOffsetLocation, endOffset);
        }
    }
}
