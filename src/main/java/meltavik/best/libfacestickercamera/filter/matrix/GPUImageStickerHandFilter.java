/*
 * Overlays a sticker texture on the camera frame at up to three places, one per column of the
 * faceAll matrix, using a fragment shader that places, scales and rotates the sticker from two
 * points in each column. Each setter stores its value in a field and converts it to the float the
 * shader expects. onInit looks up the uniform locations and replays every stored value, so
 * settings made before the program existed still reach it. setIsBackRotate270 and
 * setIsBeautyFilter fold the current isFront into their uniform and are not rerun when the camera
 * changes, so call them after setIsFrontCamera.
 */
package meltavik.best.libfacestickercamera.filter.matrix;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageTwoInputFilter;

/**
 * In the shader, inputImageTexture is the frame, drawn unchanged. inputImageTexture2 is the
 * sticker, blended over the frame with blendNormal, which keeps the sticker colour on top and lets
 * the frame show through in proportion to one minus the sticker's alpha.
 */
public class GPUImageStickerHandFilter extends GPUImageTwoInputFilter {
    /**
     * Each pixel is first mapped to (cx, cy): cx is the texture y and cy is the texture x, cy is
     * mirrored when isFront is 1, and both are mirrored when isBackRotate270 is 1. Nothing is
     * drawn unless isEffect is positive and faceAll[0][0] is above zero, and columns 1 and 2 are
     * then drawn without their own check. Example: points (0.4,0.3) and (0.6,0.3) give face_width
     * 0.4, midpoint (0.5,0.3), cosignx -1 and signx 0. With isFront 1 the box centre is (0.5,0.7)
     * and resize is (0.532,0.4). Pixels within about (0.502,0.377) of the centre sample the
     * sticker, flipped 180 degrees about (0.5,0.5).
     */
    private static final String PIP_FRAGMENT_SHADER = "" +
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

            "       lowp float face_width;\n" +    //面部宽度
            "       lowp vec2 coordUse = vec2(0.0,0.0); \n" +
            "       lowp vec4 pickSample = vec4(0.0,0.0,0.0,0.0); \n" +

            "       lowp float cy = textureCoordinate.x + step(1.0,isFront)*(1.0 - textureCoordinate.x - textureCoordinate.x);" +
            "       lowp float cx = textureCoordinate.y;" +
            "       cx = cx + step(1.0,-1.0 *(-1.0 * isBackRotate270))*(1.0 - cx -cx);" +
            "       cy = cy + step(1.0,isBackRotate270)*(1.0 - cy -cy);" +

            "       lowp vec2 resize; \n" +
            "       lowp vec2 target; \n" +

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

            "           lowp vec2 mei_center = vec2(faceAll[0][2]+faceAll[0][0],faceAll[0][3]+faceAll[0][1])*0.5;\n" +
            "           distans_eye =distance(vec2(faceAll[0][0], faceAll[0][1]/0.75),vec2(faceAll[0][2], faceAll[0][3]/0.75));\n" +
            "           signx = 1.0*(faceAll[0][1] - faceAll[0][3])/(distans_eye*0.75);\n" +
            "           cosignx = 1.0*(faceAll[0][0] - faceAll[0][2])/distans_eye;\n" +
            "           rot1 = vec2(cosignx,1.0*signx);\n" +
            "           rot2 = vec2(-1.0*signx,cosignx);\n" +
            "           lowp mat2 rotm1 = mat2(rot1,rot2);\n" +
            "           coord = vec2(0.5,0.5) * rotm1;\n" +
            "           dis = coord - vec2(0.5,0.5);\n" +
            "           resize = vec2(face_width*1.33,face_width*1.0); \n" +
            "           lowp float x_shou = mei_center.x  - (- isFront*(face_width)*signx);" +
            "           lowp float y_shou = mei_center.y  - (+ isFront*(face_width)*cosignx);" +
            "           target = vec2(x_shou, y_shou);\n" +
            "           resize = resize + step(1.0,direction)*0.3*resize;\n" +
            "           if(cx<=(target.x+resize.x*0.5/0.53) && cx>(target.x-resize.x*0.5/0.53) && \n" +
            "               cy<=(target.y+resize.y*0.5/0.53) && cy>(target.y-resize.y*0.5/0.53) ) \n" +
            "           { \n" +
            "               coordUse = vec2((cx-target.x+resize.x*0.5)/resize.x, \n" +
            "                       (cy-target.y+resize.y*0.5)/resize.y); \n" +
            "               coordUse = coordUse * rotm1;\n" +
            "               coordUse = coordUse - dis;\n" +
            "               coordUse = vec2(coordUse.x,coordUse.y + step(1.0,isFront)*(1.0 - coordUse.y - coordUse.y));\n" +
            "               pickSample = texture2D(inputImageTexture2, coordUse); \n" +
            "               gl_FragColor = blendNormal(pickSample, gl_FragColor); \n" +
            "           } \n" +

            "           face_width = distance(vec2(faceAll[1][2],faceAll[1][3]),vec2(faceAll[1][0],faceAll[1][1])) * 2.0;\n" +

            "           mei_center = vec2(faceAll[1][2]+faceAll[1][0],faceAll[1][3]+faceAll[1][1])*0.5;\n" +
            "           distans_eye =distance(vec2(faceAll[1][0], faceAll[1][1]/0.75),vec2(faceAll[1][2], faceAll[1][3]/0.75));\n" +
            "           signx = 1.0*(faceAll[1][1] - faceAll[1][3])/(distans_eye*0.75);\n" +
            "           cosignx = 1.0*(faceAll[1][0] - faceAll[1][2])/distans_eye;\n" +
            "           rot1 = vec2(cosignx,1.0*signx);\n" +
            "           rot2 = vec2(-1.0*signx,cosignx);\n" +
            "           lowp mat2 rotm2 = mat2(rot1,rot2);\n" +
            "           coord = vec2(0.5,0.5) * rotm2;\n" +
            "           dis = coord - vec2(0.5,0.5);\n" +
            "           resize = vec2(face_width*1.33,face_width*1.0); \n" +
            "           x_shou = mei_center.x  - (- isFront*(face_width)*signx);" +
            "           y_shou = mei_center.y  - (+ isFront*(face_width)*cosignx);" +
            "           target = vec2(x_shou, y_shou);\n" +
            "           resize = resize + step(1.0,direction)*0.3*resize;\n" +
            "           if(cx<=(target.x+resize.x*0.5/0.53) && cx>(target.x-resize.x*0.5/0.53) && \n" +
            "               cy<=(target.y+resize.y*0.5/0.53) && cy>(target.y-resize.y*0.5/0.53) ) \n" +
            "           { \n" +
            "               coordUse = vec2((cx-target.x+resize.x*0.5)/resize.x, \n" +
            "                       (cy-target.y+resize.y*0.5)/resize.y); \n" +
            "               coordUse = coordUse * rotm2;\n" +
            "               coordUse = coordUse - dis;\n" +
            "               coordUse = vec2(coordUse.x,coordUse.y + step(1.0,isFront)*(1.0 - coordUse.y - coordUse.y));\n" +
            "               pickSample = texture2D(inputImageTexture2, coordUse); \n" +
            "               gl_FragColor = blendNormal(pickSample, gl_FragColor); \n" +
            "           } \n" +

            "           face_width = distance(vec2(faceAll[2][2],faceAll[2][3]),vec2(faceAll[2][0],faceAll[2][1])) * 2.0;\n" +

            "           mei_center = vec2(faceAll[2][2]+faceAll[2][0],faceAll[2][3]+faceAll[2][1])*0.5;" +
            "           distans_eye =distance(vec2(faceAll[2][0], faceAll[2][1]/0.75),vec2(faceAll[2][2], faceAll[2][3]/0.75));\n" +
            "           signx = 1.0*(faceAll[2][1] - faceAll[2][3])/(distans_eye*0.75);\n" +
            "           cosignx = 1.0*(faceAll[2][0] - faceAll[2][2])/distans_eye;\n" +
            "           rot1 = vec2(cosignx,1.0*signx);\n" +
            "           rot2 = vec2(-1.0*signx,cosignx);\n" +
            "           lowp mat2 rotm3 = mat2(rot1,rot2);\n" +
            "           coord = vec2(0.5,0.5) * rotm3;\n" +
            "           dis = coord - vec2(0.5,0.5);\n" +
            "           resize = vec2(face_width*1.33,face_width*1.0); \n" +
            "           x_shou = mei_center.x  - (- isFront*(face_width)*signx);" +
            "           y_shou = mei_center.y  - (+ isFront*(face_width)*cosignx);" +
            "           target = vec2(x_shou, y_shou);\n" +
            "           resize = resize + step(1.0,direction)*0.3*resize;\n" +
            "           if(cx<=(target.x+resize.x*0.5/0.53) && cx>(target.x-resize.x*0.5/0.53) && \n" +
            "               cy<=(target.y+resize.y*0.5/0.53) && cy>(target.y-resize.y*0.5/0.53) ) \n" +
            "           { \n" +
            "               coordUse = vec2((cx-target.x+resize.x*0.5)/resize.x, \n" +
            "                       (cy-target.y+resize.y*0.5)/resize.y); \n" +
            "               coordUse = coordUse * rotm3;\n" +
            "               coordUse = coordUse - dis;\n" +
            "               coordUse = vec2(coordUse.x,coordUse.y + step(1.0,isFront)*(1.0 - coordUse.y - coordUse.y));\n" +
            "               pickSample = texture2D(inputImageTexture2, coordUse); \n" +
            "               gl_FragColor = blendNormal(pickSample, gl_FragColor); \n" +
            "           } \n" +
            "}" +
            "}\n";
    /**
     * Uniform locations stay at Java's default 0 until onInit queries them from the linked
     * program, so setters called earlier pass location 0 to setFloat. onInit then resends the
     * stored values with the real locations.
     */
    private int isFrontLocation;
    private int directionLocation;
    private int faceAllLocation;
    private int isEffectLocation;
    private int isBeautyFilterLocation;
    private int isBackRotate270Location;
    /**
     * Holds only 0 or 1, because setDirection normalises every input to one of those two values.
     */
    private float direction = 0.0f;
    /**
     * These defaults are what onInit pushes when no setter has run: front camera, effect on and
     * beauty flag on.
     */
    private boolean isFront = true;
    private boolean isEffect = true;
    private boolean isBeautyFilter = true;
    /**
     * Stays null until setFaceAll is called, and onInit passes it on only once it is set.
     */
    private float[] faceAll;
    /**
     * Read by onInit to resend the flag, and the uniform built from it also depends on isFront at
     * that moment.
     */
    private boolean isBackRotate270 = false;


    /**
     * The vertex shader applies transformMatrix to each vertex position and passes the first
     * texture coordinate through, so all sticker placement happens in the fragment shader.
     */
    public GPUImageStickerHandFilter() {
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
        // super.onInit runs first so that getProgram returns the linked program that the location
        // lookups below need.
        super.onInit();
        isFrontLocation = GLES20.glGetUniformLocation(getProgram(), "isFront");
        directionLocation = GLES20.glGetUniformLocation(getProgram(), "direction");
        faceAllLocation = GLES20.glGetUniformLocation(getProgram(), "faceAll");
        isEffectLocation = GLES20.glGetUniformLocation(getProgram(), "isEffect");
        isBeautyFilterLocation = GLES20.glGetUniformLocation(getProgram(), "isBeautyFilter");
        isBackRotate270Location = GLES20.glGetUniformLocation(getProgram(), "isBackRotate270");
        // setIsFrontCamera runs before setIsBackRotate270 and setIsBeautyFilter because both read
        // isFront to build their uniforms.
        setIsFrontCamera(isFront);
        setDirection(direction);
        setIsBackRotate270(isBackRotate270);
        // While faceAll is null the matrix uniform keeps the zero value GL gives uniforms at link
        // time. That leaves faceAll[0][0] at 0, so the shader draws no sticker until setFaceAll is
        // called.
        if (faceAll != null) {
            setFaceAll(faceAll);
        }
        setIsEffect(isEffect);
        setIsBeautyFilter(isBeautyFilter);
    }

    /**
     * Maps true to 1 and false to 0, and the shader draws stickers only while this value is above
     * zero.
     */
    public void setIsEffect(boolean effect) {
        this.isEffect = effect;
        float isEffect = effect ? 1.0f : 0.0f;
        this.setFloat(isEffectLocation, isEffect);
    }

    /**
     * Encodes the flag as plus or minus 1 and inverts the sign for the back camera. True gives 1
     * on the front camera and -1 on the back, and false gives -1 and 1. It uses isFront as it
     * stands at call time.
     */
    public void setIsBeautyFilter(boolean beautyFilter) {
        this.isBeautyFilter = beautyFilter;
        float isBeautyFilter = beautyFilter ? 1.0f : -1.0f;
        if (!isFront) {
            isBeautyFilter = -1.0f * isBeautyFilter;
        }
        this.setFloat(isBeautyFilterLocation, isBeautyFilter);
    }

    /**
     * Keeps the caller's array itself, not a copy, so later changes to that array are what onInit
     * resends. The shader reads it as a 4x4 matrix, so it needs 16 floats. In each of columns 0 to
     * 2, entries 0 and 1 are the first point and entries 2 and 3 are the second.
     */
    public void setFaceAll(float[] faceAll) {
        this.faceAll = faceAll;
        setUniformMatrix4f(faceAllLocation, faceAll);
    }

    /**
     * The result is 1 only when the flag is true and isFront is false, and -1 otherwise. At 1 the
     * shader mirrors both cx and cy, which turns its sampling frame 180 degrees.
     */
    public void setIsBackRotate270(boolean isBackRotate270) {
        this.isBackRotate270 = isBackRotate270;
        // Only takes effect for the back camera
        float isBackRotate270Int = isBackRotate270 && !isFront ? 1.0f : -1.0f;
        this.setFloat(isBackRotate270Location, isBackRotate270Int);
    }

    /**
     * Sends 1 for front and -1 for back. At 1 the shader mirrors cy and the sticker's y, and it
     * multiplies the offset from the point midpoint by this value, so the back camera puts the
     * sticker on the opposite side of the midpoint. The two flags that depend on isFront are not
     * resent here.
     */
    public void setIsFrontCamera(boolean front) {
        this.isFront = front;
        float isIntFront = front ? 1.0f : -1.0f;
        this.setFloat(isFrontLocation, isIntFront);
    }

    /**
     * Uses exact float equality, so 1 and 3 select 1 while 0, 2, 1.5 or any other value select 0.
     * In the shader, a value of 1 makes the sticker box 30 percent larger in both directions.
     */
    public void setDirection(float direction) {
        // Orientations 1 and 3 enlarge the sticker area in the shader
        if (direction == 1.0f
                || direction == 3.0f) {
            this.direction = 1.0f;
            this.setFloat(directionLocation, 1.0f);
        } else {
            this.direction = 0.0f;
            this.setFloat(directionLocation, 0.0f);
        }
    }
}
