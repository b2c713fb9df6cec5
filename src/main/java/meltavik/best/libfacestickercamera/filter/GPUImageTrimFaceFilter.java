/*
 * Slims and reshapes a face by feeding landmark positions and strength ratios into a
 * caller-supplied fragment shader as uniforms. Callers choose landmark indices with
 * setPosNumArray. On each face update, notifySGFaceChanged fetches those points and setLocation
 * writes them to uniforms location0, location1 and so on. Ratio setters keep their value and
 * upload it once the uniform is known, and onInit re-uploads the kept values after the program is
 * built, so ratios set earlier are not lost.
 */
package meltavik.best.libfacestickercamera.filter;

import android.opengl.GLES20;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.face.FaceInfo;
import com.miribex.libbeautycommon.face.FaceManager;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

// 瘦脸滤镜
public class GPUImageTrimFaceFilter extends GPUImageFilter implements FaceManager.FaceListener {
    private float mRatio;
    private int face_ratioLocation = -1;
    private float faceRatio;

    private int eye_ratioLocation = -1;
    private int shortface_ratioLocation = -1;
    private int slimNose_ratioLocation = -1;
    private float eyeRatio;
    private float shortFaceRatio;
    private float slimNoseRatio;
    private boolean hasFace = false;
    private int[] locations;
    private int[] curPosNumArray;

    public GPUImageTrimFaceFilter(String fragmentShader, int locationNum) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "uniform mat4 transformMatrix;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}",fragmentShader);
        // One uniform slot per landmark. locationNum must be at least the length of the array
        // later given to setPosNumArray, or setLocation skips every write.
        locations = new int[locationNum];
    }


    @Override
    public void onInit() {
        super.onInit();
        for (int i = 0; i < locations.length; i++) {
            // Uniforms are looked up by the names location0 to location{n-1}; a name the shader
            // lacks gives -1.
            locations[i] = GLES20.glGetUniformLocation(getProgram(), "location" + i);
        }
        face_ratioLocation = GLES20.glGetUniformLocation(getProgram(), "face_ratio");
        eye_ratioLocation = GLES20.glGetUniformLocation(getProgram(), "eye_ratio");
        shortface_ratioLocation= GLES20.glGetUniformLocation(getProgram(), "shortface_ratio");
        slimNose_ratioLocation= GLES20.glGetUniformLocation(getProgram(), "slimNose_ratio");
        setEyeRatio(eyeRatio);
        // The kept slim-nose value is already scaled by 0.2, so it is sent directly rather than
        // through setSlimNoseRatio, which would scale it again.
        if (slimNose_ratioLocation > -1) {
            setFloat(slimNose_ratioLocation, slimNoseRatio);
        }
        setShortFaceRatio(shortFaceRatio);
        setFaceRatio(faceRatio);
    }

    /**
     * Flips the vertical coordinate before upload, so point (0.3, 0.2) becomes (0.3, 0.8).
     * setPosNumArray must have been called first, since the guard reads its length.
     */
    public void setLocation(int num, float[] point) {
        if (locations != null && locations.length >= curPosNumArray.length) {
            setFloatVec2(locations[num], new float[]{point[0], 1f - point[1]});
        }
    }

    public void setHasFace(boolean hasFace) {
        this.hasFace = hasFace;
    }
    public boolean isHasFace(){
        return hasFace;
    }
    /**
     * 设置人脸点位数组
     *
     * @param posNumArray 需要传入的人脸点位数组。传入顺序会影响点位中着色器位置
     */
    public void setPosNumArray(int[] posNumArray) {
        this.curPosNumArray = posNumArray;
    }

    @Override
    public void notifySGFaceChanged(FaceManager faceManager) {
        if (faceManager == null || faceManager.getFaces() == null) {
            return;
        }
        if (curPosNumArray != null && curPosNumArray.length > 0) {
            FaceInfo[] faces=faceManager.getFaces();
            // Every face writes the same uniforms, so with several faces the last one in the array
            // sets the final values.
            for (FaceInfo faceInfo:faces){
                BeautyData faceData = faceInfo.faceData;
                for (int i = 0; i < curPosNumArray.length; i++) {
                    setLocation(i, faceData.getPoint(curPosNumArray[i]));
                }
            }
        }
    }

    public void setFaceRatio(float ratio){
        this.faceRatio=ratio;
        // -1 means the shader has no such uniform or onInit has not run yet; the value is still
        // kept for onInit.
        if (face_ratioLocation > -1) {
            setFloat(face_ratioLocation, ratio);
        }
    }
    public void setEyeRatio(float ratio){
        if (eye_ratioLocation > -1) {
            setFloat(eye_ratioLocation, ratio);
        }
        this.eyeRatio=ratio;
    }
    public void setShortFaceRatio(float ratio){
        this.shortFaceRatio=ratio;
        if (shortface_ratioLocation > -1) {
            setFloat(shortface_ratioLocation, this.shortFaceRatio );
        }
    }
    public void setSlimNoseRatio(float ratio){
        // The shader gets a fifth of the given strength: ratio 1.0 is sent as 0.2.
        this.slimNoseRatio=ratio*0.2f;
        if (slimNose_ratioLocation > -1) {
            setFloat(slimNose_ratioLocation, slimNoseRatio);
        }
    }
}
