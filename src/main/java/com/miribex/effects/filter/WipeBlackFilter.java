package com.miribex.effects.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageTwoInputFilter;

/**
 * Lightens dark circles with the wipeblack shader. Each eye has a five-point region under it
 * (x, y pairs) and a centre on the cheek below it: inside the region the picture moves towards
 * the cheek colour where it is darker. When a face mask is given (the bitmap: under-eye areas
 * blue or white), only the masked part of the regions changes.
 */
public class WipeBlackFilter extends GPUImageTwoInputFilter {

    private int mLeftPointsLocation;
    private int mRightPointsLocation;
    private int mLeftCenterLocation;
    private int mRightCenterLocation;
    private int mMaskWeightLocation = -1;
    private float[] mLeftPoints = new float[10];
    private float[] mRightPoints = new float[10];
    private float[] mLeftCenter = new float[2];
    private float[] mRightCenter = new float[2];

    public WipeBlackFilter(String fragmentShader) {
        super(fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        mLeftPointsLocation = GLES20.glGetUniformLocation(getProgram(), "leftEyePoints");
        mRightPointsLocation = GLES20.glGetUniformLocation(getProgram(), "rightEyePoints");
        mLeftCenterLocation = GLES20.glGetUniformLocation(getProgram(), "leftEyeCenter");
        mRightCenterLocation = GLES20.glGetUniformLocation(getProgram(), "rightEyeCenter");
        mMaskWeightLocation = GLES20.glGetUniformLocation(getProgram(), "maskWeight");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setEyePoints(mLeftPoints, mRightPoints);
        setEyeCenters(mLeftCenter, mRightCenter);
        setFloat(mMaskWeightLocation, getBitmap() != null ? 1.0f : 0.0f);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        super.setBitmap(bitmap);
        if (isInitialized()) {
            setFloat(mMaskWeightLocation, bitmap != null ? 1.0f : 0.0f);
        }
    }

    /**
     * Five points each, as x, y pairs.
     */
    public void setEyePoints(float[] leftPoints, float[] rightPoints) {
        mLeftPoints = leftPoints;
        mRightPoints = rightPoints;
        if (isInitialized()) {
            setVec2Array(mLeftPointsLocation, leftPoints);
            setVec2Array(mRightPointsLocation, rightPoints);
        }
    }

    public void setEyeCenters(float[] leftCenter, float[] rightCenter) {
        mLeftCenter = leftCenter;
        mRightCenter = rightCenter;
        if (isInitialized()) {
            setFloatVec2(mLeftCenterLocation, leftCenter);
            setFloatVec2(mRightCenterLocation, rightCenter);
        }
    }

    private void setVec2Array(final int location, final float[] values) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform2fv(location, values.length / 2, values, 0);
            }
        });
    }
}
