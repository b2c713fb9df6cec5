/*
 * Feeds chosen face landmark points and four strength values into a caller-supplied fragment
 * shader, which does the actual reshaping. The constructor pairs that shader with a fixed
 * pass-through vertex shader. It then looks up the uniforms "location0" to "locationN-1" and four
 * ratio uniforms, and uploads the current ratios. setPosNumArray must be called before faces
 * arrive, because it picks which landmark feeds each location uniform. After that,
 * notifySGFaceChanged copies those points in each time the face manager reports.
 */
package meltavik.best.libfacestickercamera.filter.camo.beauty;

import android.opengl.GLES20;

import meltavik.best.libfacestickercamera.filter.camo.base.GLImageFilter;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.face.FaceInfo;
import com.miribex.libbeautycommon.face.FaceManager;

public class GLRealtimeTrimFaceFilter extends GLImageFilter implements FaceManager.FaceListener {

    /**
     * One uniform handle per point slot; its length is the pointCount given to the constructor.
     */
    private int      locations[];
    private float mRatio;

    private float faceRatio, eyeRatio, shortFaceRatio, slimNoseRatio;
    private int face_ratioLocation = -1;
    private int eye_ratioLocation = -1;
    private int shortface_ratioLocation = -1;
    private int slimNose_ratioLocation = -1;

    /**
     * Landmark indices chosen by the caller; entry i names the face point sent to uniform
     * "location" + i.
     */
    private int[] curPosNumArray;

    private boolean hasFace = false;

    public GLRealtimeTrimFaceFilter(String fragmentShader, int pointCount) {
        super("uniform mat4 uMVPMatrix;                                   \nattribute vec4 aPosition;                                  \nattribute vec4 aTextureCoord;                              \nvarying vec2 textureCoordinate;                            \nvoid main() {                                              \n    gl_Position = uMVPMatrix * aPosition;                  \n    textureCoordinate = aTextureCoord.xy;                  \n}                                                          \n",
                fragmentShader);
        locations = new int[pointCount];
        for (int i = 0; i < locations.length; i++) {
            locations[i] = GLES20.glGetUniformLocation(mProgramHandle, "location" + i);
        }

        face_ratioLocation = GLES20.glGetUniformLocation(mProgramHandle, "face_ratio");
        eye_ratioLocation = GLES20.glGetUniformLocation(mProgramHandle, "eye_ratio");
        shortface_ratioLocation = GLES20.glGetUniformLocation(mProgramHandle, "shortface_ratio");
        slimNose_ratioLocation = GLES20.glGetUniformLocation(mProgramHandle, "slimNose_ratio");

        // The ratio fields still hold their default 0 here, so these calls upload zero strengths;
        // slimNoseRatio stays 0 after its 0.2 scaling.
        setEyeRatio(eyeRatio);
        setSlimNoseRatio(slimNoseRatio);
        setShortFaceRatio(shortFaceRatio);
        setFaceRatio(faceRatio);
    }


    @Override
    public void onInputSizeChanged(int width, int height) {
        super.onInputSizeChanged(width, height);
    }

    /**
     * A landmark at (0.3, 0.2) is uploaded as (0.3, 0.8).
     */
    public void setLocation(int index, float[] Pos) {
        // Skips the upload when the shader has fewer point uniforms than selected landmarks.
        if (locations == null || locations.length < curPosNumArray.length) return;

        // flip y into texture coordinate space
        setFloatVec2(locations[index], new float[]{Pos[0], 1 - Pos[1]});

    }

    public void setPosNumArray(int[] curPosNumArray) {
        this.curPosNumArray = curPosNumArray;
    }

    @Override
    public void notifySGFaceChanged(FaceManager inFaceManager) {

        if (inFaceManager == null || inFaceManager.getFaces() == null) {
            return;
        }else {
            if (curPosNumArray != null && curPosNumArray.length > 0) {
                FaceInfo[] faces = inFaceManager.getFaces();
                // Every face writes the same uniforms, so with several faces the shader ends up
                // with the last face's points.
                for (FaceInfo faceInfo : faces) {
                    BeautyData mData = faceInfo.faceData;
                    for (int i = 0; i < curPosNumArray.length; i++) {
                        setLocation(i, mData.getPoint(curPosNumArray[i]));
                    }
                }
            }
        }
    }

    public void setFaceRatio(float mfaceRatio) {
        faceRatio = mfaceRatio;
        // glGetUniformLocation gives -1 when the shader lacks the uniform, so the value is only
        // stored; the same check guards the other setters.
        if (face_ratioLocation > -1)
             setFloat(face_ratioLocation, faceRatio);
    }

    public void setEyeRatio(float meyeRatio) {
        eyeRatio = meyeRatio;
        if (eye_ratioLocation > -1)
            setFloat(eye_ratioLocation,eyeRatio);
    }

    public void setShortFaceRatio(float mshortFaceRatio) {
        shortFaceRatio = mshortFaceRatio;
        if (shortface_ratioLocation > -1)
            setFloat(shortface_ratioLocation,shortFaceRatio);
    }

    public void setSlimNoseRatio(float slimNoseRatio) {
        // The stored and uploaded value is a fifth of the input, so 1.0 becomes 0.2.
        this.slimNoseRatio = slimNoseRatio * 0.2f;
        if (slimNose_ratioLocation > -1)
            setFloat(slimNose_ratioLocation,this.slimNoseRatio);
    }
}
