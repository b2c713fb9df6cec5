package com.miribex.libbeautycommon.filter;

import android.opengl.GLES30;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.face.FaceInfo;
import com.miribex.libbeautycommon.face.FaceManager;

/**
 * Live face shaping of the camera (slim face, enlarge eyes, short chin, slim nose) by the given
 * fragment shader. Each face update puts the face points named by the point index array into
 * the uniforms location0 … location(n-1), y flipped to GL's origin at the bottom; the four
 * progresses (0..100) go to face_ratio, eye_ratio, shortface_ratio and slimNose_ratio as 0..1.
 * Drawn after the makeup, before the stickers.
 */
public class CameraBeautyFilter extends PreStickerFilter implements FaceManager.FaceListener {

    private final int[] mLocations;
    private int[] mPointIndexArray;
    private int mFaceRatioLocation;
    private int mEyeRatioLocation;
    private int mShortFaceRatioLocation;
    private int mSlimNoseRatioLocation;
    private float mFaceRatio;
    private float mEyeRatio;
    private float mShortFaceRatio;
    private float mSlimNoseRatio;

    public CameraBeautyFilter(String fragmentShader, int pointCount) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
        mLocations = new int[pointCount];
    }

    @Override
    public void onInit() {
        super.onInit();
        for (int i = 0; i < mLocations.length; i++) {
            mLocations[i] = GLES30.glGetUniformLocation(mGLProgId, "location" + i);
        }
        mFaceRatioLocation = GLES30.glGetUniformLocation(mGLProgId, "face_ratio");
        mEyeRatioLocation = GLES30.glGetUniformLocation(mGLProgId, "eye_ratio");
        mShortFaceRatioLocation = GLES30.glGetUniformLocation(mGLProgId, "shortface_ratio");
        mSlimNoseRatioLocation = GLES30.glGetUniformLocation(mGLProgId, "slimNose_ratio");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(mFaceRatioLocation, mFaceRatio);
        setFloat(mEyeRatioLocation, mEyeRatio);
        setFloat(mShortFaceRatioLocation, mShortFaceRatio);
        setFloat(mSlimNoseRatioLocation, mSlimNoseRatio);
    }

    /**
     * Face point indices, one per location uniform, in uniform order.
     */
    public void setPointIndexArray(int[] pointIndexArray) {
        mPointIndexArray = pointIndexArray;
    }

    public void setSlimFaceProgress(int progress) {
        mFaceRatio = progress / 100.0f;
        if (mIsInitialized) {
            setFloat(mFaceRatioLocation, mFaceRatio);
        }
    }

    public void setEnlargeEyeProgress(int progress) {
        mEyeRatio = progress / 100.0f;
        if (mIsInitialized) {
            setFloat(mEyeRatioLocation, mEyeRatio);
        }
    }

    public void setShortFaceProgress(int progress) {
        mShortFaceRatio = progress / 100.0f;
        if (mIsInitialized) {
            setFloat(mShortFaceRatioLocation, mShortFaceRatio);
        }
    }

    public void setSlimNoseProgress(int progress) {
        mSlimNoseRatio = progress / 100.0f;
        if (mIsInitialized) {
            setFloat(mSlimNoseRatioLocation, mSlimNoseRatio);
        }
    }

    /**
     * With several faces the last one's points stay in the uniforms.
     */
    @Override
    public void notifySGFaceChanged(FaceManager faceManager) {
        if (mPointIndexArray == null || !faceManager.hasFaces()) {
            return;
        }
        for (FaceInfo face : faceManager.getFaces()) {
            BeautyData faceData = face.faceData;
            for (int i = 0; i < mPointIndexArray.length && i < mLocations.length; i++) {
                float[] point = faceData.getPoint(mPointIndexArray[i]);
                setFloatVec2(mLocations[i], new float[]{point[0], 1.0f - point[1]});
            }
        }
    }
}
