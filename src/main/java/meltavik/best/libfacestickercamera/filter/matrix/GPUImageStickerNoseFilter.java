/*
 * Draws a sticker texture over the camera frame on the GPU, at up to three face positions packed
 * into one 4x4 float matrix. Callers pass the positions through setFaceAll and pass camera-facing,
 * rotation and effect flags through setters that turn booleans into ±1 or 0/1 floats for the
 * fragment shader. Each setter caches its value in a field and sends it as a uniform. onInit looks
 * up the uniform locations and resends the cached values. Setters that read isFront must run after
 * setIsFrontCamera, or they send values worked out for the previous camera.
 */
package meltavik.best.libfacestickercamera.filter.matrix;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageTwoInputFilter;

/**
 * GLSL indexes a mat4 by column, so faceAll[i] holds slot i's two points, (faceAll[i][0],
 * faceAll[i][1]) and (faceAll[i][2], faceAll[i][3]). Take points (0.4,0.5) and (0.6,0.5) on the
 * front camera. Width is twice their distance, 0.4, giving a box of about 0.676 by 0.508 after the
 * 1.33 and 1.27 factors. The centre is pushed from the midpoint (0.5,0.5) by width/4 to (0.5,0.6).
 * signx is 0 and cosignx is -1, a 180-degree turn that maps box coordinate (0,0.5) to (1,0.5).
 */
public class GPUImageStickerNoseFilter extends GPUImageTwoInputFilter {
    /**
     * The shader first remaps the frame coordinates: cx is 1 minus y and cy is x. cy is mirrored
     * when isFront is 1, and both are mirrored when isBackRotate270 is 1, since step(1.0, v) is 1
     * only for v of 1 or more. Stickers are drawn only when isEffect and faceAll[0][0] are both
     * positive; the other two columns are not checked on their own. Inside a box, the sticker
     * coordinate is rotated and shifted by dis so that (0.5,0.5) stays fixed. It is then flipped
     * vertically for the front camera and laid over the frame with blendNormal, with the sticker
     * texel on top as c1. The third box is 1.1 times larger.
     */
    private static final String PIP_FRAGMENT_SHADER =
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture; \n" +
            "uniform sampler2D inputImageTexture2; \n" +
            "uniform lowp float isFront;\n" +
            "uniform lowp float direction;\n" +
            "uniform lowp mat4 faceAll;\n" +
            "uniform lowp float isEffect;\n" +
            "uniform lowp float isBeautyFilter;\n" +
            "uniform lowp float isBackRotate270;" +
            "highp vec4 blendNormal(highp vec4 c1, highp vec4 c2) {\n" +
            "   highp vec4 outputColor;\n" +
            "   outputColor.r = c1.r + c2.r * c2.a * (1.0 - c1.a);\n" +
            "   outputColor.g = c1.g + c2.g * c2.a * (1.0 - c1.a);\n" +
            "   outputColor.b = c1.b + c2.b * c2.a * (1.0 - c1.a);\n" +
            "   outputColor.a = c1.a + c2.a * (1.0 - c1.a);\n" +
            "   return outputColor;\n" +
            "}\n" +
            "highp vec2 faceStretch(highp vec2 textureCoord, highp vec2 originPosition, highp vec2 targetPosition, highp float radius, highp float curve)\n" +
            "{\n" +
            "   highp vec2 direction = targetPosition - originPosition;\n" +
            "   highp float lengthA = length(direction);\n" +
            "   highp float lengthB = min(lengthA, radius);\n" +
            "   direction *= lengthB / lengthA;\n" +
            "   highp float infect = distance(textureCoord, originPosition)/radius;\n" +
            "   infect = clamp(1.0 - infect,0.0,1.0);\n" +
            "   infect = pow(infect, curve);\n" +
            "   return direction * infect;\n" +
            "}" +
            "void main()\n" +
            "{\n" +
            "       gl_FragColor = texture2D(inputImageTexture,textureCoordinate);\n" +
            "       lowp vec2 newCoord = vec2(0.0,0.0);\n" +
            "       lowp float face_width;\n" +//人脸宽度
            "       lowp vec2 coordUse = vec2(0.0,0.0); \n" +//使用的映射坐标 滤镜需要统一采用该坐标
            "       lowp vec4 pickSample = vec4(0.0,0.0,0.0,0.0); \n" +//贴纸采样像素
            "       lowp float cy = textureCoordinate.x + step(1.0,isFront)*(1.0 - textureCoordinate.x - textureCoordinate.x);" +
            "       lowp float cx = 1.0 - textureCoordinate.y;" +
            "       cx = cx + step(1.0,-1.0 *(-1.0 * isBackRotate270))*(1.0 - cx -cx);" +
            "       cy = cy + step(1.0,isBackRotate270)*(1.0 - cy -cy);" +
            "       lowp vec2 resize; \n" +//调整后贴纸大小
            "       lowp vec2 target; \n" +//贴纸中心
            "       lowp float distans_eye;\n" +
            "       lowp float signx;\n" +
            "       lowp float cosignx;\n" +
            "       lowp vec2 rot1;\n" +
            "       lowp vec2 rot2;\n" +
            "       lowp vec2 coord;\n" +
            "       lowp vec2 dis;\n" +
            "       lowp float eyeRadius;" +
            "       lowp float dis_eye1;" +
            "       lowp float dis_eye2;" +
            "       lowp float weight_eye = 1.0;" +
            "       lowp vec2 newCoord2 = vec2(cx,cy);" +
            "       lowp vec2 newCoord3 = vec2(cx,cy);" +
            "if(isEffect > 0.0 && faceAll[0][0]>0.0){" +
            "           face_width = distance(vec2(faceAll[0][2],faceAll[0][3]),vec2(faceAll[0][0],faceAll[0][1])) * 2.0;\n" +
            "           resize = vec2(face_width*1.33,face_width*1.0)*1.27; \n" +
            "           lowp vec2 mei_center = vec2(faceAll[0][2]+faceAll[0][0],faceAll[0][3]+faceAll[0][1])*0.5;\n" +
            "           distans_eye =distance(vec2(faceAll[0][0], faceAll[0][1]/0.75),vec2(faceAll[0][2], faceAll[0][3]/0.75));\n" +
            "           signx = 1.0*(faceAll[0][1] - faceAll[0][3])/(distans_eye*0.75);\n" +
            "           cosignx = 1.0*(faceAll[0][0] - faceAll[0][2])/distans_eye;\n" +
            "           lowp float x_haixiu = isFront*(face_width/4.0)*signx+mei_center.x;\n" +
            "           lowp float y_haixiu = -isFront*(face_width/4.0)*cosignx+mei_center.y;\n" +
            "           target = vec2(x_haixiu, y_haixiu);\n" +
            "           rot1 = vec2(cosignx,1.0*signx);\n" +
            "           rot2 = vec2(-1.0*signx,cosignx);\n" +
            "           lowp mat2 rotm1 = mat2(rot1,rot2);\n" +
            "           coord = vec2(0.5,0.5) * rotm1;\n" +
            "           dis = coord - vec2(0.5,0.5);\n" +
            "           if(cx<=(target.x+resize.x*0.5) && cx>(target.x-resize.x*0.5) && \n" +
            "               cy<=(target.y+resize.y*0.5) && cy>(target.y-resize.y*0.5) ) \n" +
            "           { \n" +
            "               coordUse = vec2((cx-target.x+resize.x*0.5)/resize.x, \n" +
            "                       (cy-target.y+resize.y*0.5)/resize.y); \n" +
            "               coordUse = coordUse * rotm1;\n" +
            "               coordUse = coordUse - dis;\n" +
            "               coordUse = vec2(coordUse.x,coordUse.y + step(1.0,isFront)*(1.0 - coordUse.y - coordUse.y));\n" +
            "               pickSample = texture2D(inputImageTexture2, coordUse); \n" +
            "               gl_FragColor = blendNormal(pickSample, gl_FragColor); \n" +
            "           } \n" +

            // 第二张
            "           face_width = distance(vec2(faceAll[1][2],faceAll[1][3]),vec2(faceAll[1][0],faceAll[1][1])) * 2.0;\n" +
            "           resize = vec2(face_width*1.33,face_width*1.0)*1.27; \n" +
            "           mei_center = vec2(faceAll[1][2]+faceAll[1][0],faceAll[1][3]+faceAll[1][1])*0.5;\n" +
            "           distans_eye =distance(vec2(faceAll[1][0], faceAll[1][1]/0.75),vec2(faceAll[1][2], faceAll[1][3]/0.75));\n" +
            "           signx = 1.0*(faceAll[1][1] - faceAll[1][3])/(distans_eye*0.75);\n" +
            "           cosignx = 1.0*(faceAll[1][0] - faceAll[1][2])/distans_eye;\n" +
            "           x_haixiu = isFront*(face_width/4.0)*signx+mei_center.x;\n" +
            "           y_haixiu = -isFront*(face_width/4.0)*cosignx+mei_center.y;\n" +
            "           target = vec2(x_haixiu, y_haixiu);\n" +
            "           rot1 = vec2(cosignx,1.0*signx);\n" +
            "           rot2 = vec2(-1.0*signx,cosignx);\n" +
            "           lowp mat2 rotm2 = mat2(rot1,rot2);\n" +
            "           coord = vec2(0.5,0.5) * rotm2;\n" +
            "           dis = coord - vec2(0.5,0.5);\n" +
            "           if(cx<=(target.x+resize.x*0.5) && cx>(target.x-resize.x*0.5) && \n" +
            "               cy<=(target.y+resize.y*0.5) && cy>(target.y-resize.y*0.5) ) \n" +
            "           { \n" +
            "               coordUse = vec2((cx-target.x+resize.x*0.5)/resize.x, \n" +
            "                       (cy-target.y+resize.y*0.5)/resize.y); \n" +
            "               coordUse = coordUse * rotm2;\n" +
            "               coordUse = coordUse - dis;\n" +
            "               coordUse = vec2(coordUse.x,coordUse.y + step(1.0,isFront)*(1.0 - coordUse.y - coordUse.y));" +
            "               pickSample = texture2D(inputImageTexture2, coordUse); \n" +
            "               gl_FragColor = blendNormal(pickSample, gl_FragColor); \n" +
            "           } \n" +

            // 第三张
            "           face_width = distance(vec2(faceAll[2][2],faceAll[2][3]),vec2(faceAll[2][0],faceAll[2][1])) * 2.0;\n" +
            "           resize = vec2(face_width*1.33,face_width*1.0)*1.27; \n" +
            "           mei_center = vec2(faceAll[2][2]+faceAll[2][0],faceAll[2][3]+faceAll[2][1])*0.5;" +
            "           distans_eye =distance(vec2(faceAll[2][0], faceAll[2][1]/0.75),vec2(faceAll[2][2], faceAll[2][3]/0.75));\n" +
            "           signx = 1.0*(faceAll[2][1] - faceAll[2][3])/(distans_eye*0.75);\n" +
            "           cosignx = 1.0*(faceAll[2][0] - faceAll[2][2])/distans_eye;\n" +
            "           x_haixiu = isFront*(face_width/4.0)*signx+mei_center.x;" +
            "           y_haixiu = -isFront*(face_width/4.0)*cosignx+mei_center.y;" +
            "           target = vec2(x_haixiu, y_haixiu);" +
            "           rot1 = vec2(cosignx,1.0*signx);\n" +
            "           rot2 = vec2(-1.0*signx,cosignx);\n" +
            "           lowp mat2 rotm3 = mat2(rot1,rot2);\n" +
            "           coord = vec2(0.5,0.5) * rotm3;\n" +
            "           dis = coord - vec2(0.5,0.5);\n" +
            "           resize = resize * 1.1; \n" +
            "           if(cx<=(target.x+resize.x*0.5) && cx>(target.x-resize.x*0.5) && \n" +
            "               cy<=(target.y+resize.y*0.5) && cy>(target.y-resize.y*0.5) ) \n" +
            "           { \n" +
            "               coordUse = vec2((cx-target.x+resize.x*0.5)/resize.x, \n" +
            "                       (cy-target.y+resize.y*0.5)/resize.y); \n" +
            "               coordUse = coordUse * rotm3;\n" +
            "               coordUse = coordUse - dis;\n" +
            "               coordUse = vec2(coordUse.x,coordUse.y + step(1.0,isFront)*(1.0 - coordUse.y - coordUse.y));" +
            "               pickSample = texture2D(inputImageTexture2, coordUse); \n" +
            "               gl_FragColor = blendNormal(pickSample, gl_FragColor); \n" +
            "           } \n" +
            "}}\n";
    /**
     * Only 0 or 1 is stored here, because setDirection collapses 1 and 3 to 1 and every other
     * value to 0.
     */
    private float direction = 0.0f;
    /**
     * Defaults to the front camera; setIsBeautyFilter and setIsBackRotate270 read this field, so
     * its value when they are called decides what they send.
     */
    private boolean isFront = true;
    private int directionLocation;
    private int isFrontLocation;
    private int faceAllLocation;
    /**
     * Null until setFaceAll runs; kept so onInit can send it once the uniform location is known.
     */
    private float[] faceAll;
    private int isEffectLocation;
    private int isBeautyFilterLocation;
    private int isBackRotate270Location;
    /**
     * These defaults (effect on, beauty on, no back rotation) are what onInit pushes if no setter
     * ran before it.
     */
    private boolean isEffect = true;
    private boolean isBeautyFilter = true;
    private boolean isBackRotate270 = false;

    public GPUImageStickerNoseFilter() {
        // The vertex shader multiplies each position by transformMatrix and passes
        // inputTextureCoordinate through unchanged, so the sticker boxes come only from
        // textureCoordinate and the uniforms.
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
                "}", PIP_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        // These lookups use getProgram, so they come after super.onInit.
        isFrontLocation = GLES20.glGetUniformLocation(getProgram(), "isFront");
        directionLocation = GLES20.glGetUniformLocation(getProgram(), "direction");
        faceAllLocation = GLES20.glGetUniformLocation(getProgram(), "faceAll");
        isEffectLocation = GLES20.glGetUniformLocation(getProgram(), "isEffect");
        isBeautyFilterLocation = GLES20.glGetUniformLocation(getProgram(), "isBeautyFilter");
        isBackRotate270Location = GLES20.glGetUniformLocation(getProgram(), "isBackRotate270");
        // setIsFrontCamera goes first because setIsBackRotate270 and setIsBeautyFilter both read
        // isFront.
        setIsFrontCamera(isFront);
        setDirection(direction);
        setIsBackRotate270(isBackRotate270);
        // faceAll stays null until setFaceAll is called, and it is only sent once it is set.
        if (faceAll != null) {
            setFaceAll(faceAll);
        }
        setIsEffect(isEffect);
        setIsBeautyFilter(isBeautyFilter);
    }

    /**
     * Sends 1 for on and 0 for off; the shader draws stickers only when this value is above 0.
     */
    public void setIsEffect(boolean isEffect) {
        this.isEffect = isEffect;
        float v = 0.0f;
        if (isEffect) {
            v = 1.0f;
        }
        setFloat(isEffectLocation, v);
    }

    /**
     * Sends ±1 and negates it on the back camera: on with the back camera gives -1, and off with
     * the back camera gives 1. Call it after setIsFrontCamera when switching cameras.
     */
    public void setIsBeautyFilter(boolean isBeautyFilter) {
        this.isBeautyFilter = isBeautyFilter;
        float v = -1.0f;
        if (isBeautyFilter) {
            v = 1.0f;
        }
        if (!isFront) {
            v = v * -1.0f;
        }
        setFloat(isBeautyFilterLocation, v);
    }

    /**
     * Keeps the array and sends it as the faceAll matrix uniform; when the shader's faceAll[0][0]
     * is not positive, no slot gets a sticker.
     */
    public void setFaceAll(float[] faceAll) {
        this.faceAll = faceAll;
        setUniformMatrix4f(faceAllLocation,faceAll);
    }

    /**
     * Sends 1 only for the back camera with the flag set, otherwise -1. The front camera gets -1
     * whatever the flag is, and a later camera switch does not resend this value.
     */
    public void setIsBackRotate270(boolean isBackRotate270) {
        this.isBackRotate270 = isBackRotate270;
        float v = -1.0F;
        if (isBackRotate270 && !isFront) {
            v = 1.0F;
        }
        setFloat(isBackRotate270Location, v);
    }

    /**
     * Sends 1 for front and -1 for back. Through step, this picks the cy mirror and the sticker's
     * vertical flip, and it sets the sign of the centre's offset from the points' midpoint. It
     * does not resend the beauty or rotation uniforms that depend on it.
     */
    public void setIsFrontCamera(boolean isFront) {
        this.isFront = isFront;
        float v = -1.0f;
        if (isFront) {
            v = 1.0f;
        }
        setFloat(isFrontLocation, v);
    }

    /**
     * The comparison is exact, so 3 gives 1, while 2 or 3.0001 gives 0.
     */
    public void setDirection(float direction) {
        if (direction == 1.0f || direction == 3.0f) {
            this.direction = 1.0f;
            setFloat(directionLocation, this.direction);
        } else {
            this.direction = 0.0f;
            setFloat(directionLocation, this.direction);
        }
    }
}
