/*
 * Warps each camera frame in a fragment shader so that the cheeks, chin and jaw sides of a
 * detected face are pulled inward, using facial landmark points passed in as vec2 uniforms.
 * Callers push landmarks and camera flags through the setters. Each setter keeps the value in a
 * field and writes it to its uniform location. onInit looks up every location after the base
 * filter builds the program, then replays the kept values. The shader outputs the unwarped pixel
 * unless isEffect is positive and the nose landmark is above 0.03 on both axes.
 */
package meltavik.best.libfacestickercamera.filter.matrix;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * In main, each pixel becomes newCoord3 = (1 - y, cx), where cx is x, mirrored to 1 - x when
 * isFront is 1.0 and mirrored again when isBackRotate270 is 1.0. newCoord4 swaps and inverts that
 * back, so each faceStretch offset is added with its components swapped. The face sides move 4%
 * toward the nose within one eye distance (p_eyea to p_eyeb). The chin moves 10% within 1.5 eye
 * distances. The lower and upper jaw points move 5% and 10% toward a point 70% of the way from
 * nose to chin, within 1.2 eye distances.
 */
public class GPUImageStickerFaceFilter extends GPUImageFilter {

    /**
     * faceStretch returns the origin-to-target offset, capped at radius length and scaled by 1 -
     * distance(coord, origin)/radius clamped to 0..1. For example, origin (0.3,0.5), target
     * (0.32,0.5), radius 0.2 and coord (0.4,0.5) give infect 1 - 0.1/0.2 = 0.5 and offset
     * (0.01,0). A pixel a radius or more away gets no shift. Landmark x values are mirrored to 1 -
     * x when isBackRotate270 is 1.0 so they match the pixel's mirrored coordinate. The last sample
     * flips x when isFront*isBackRotate270 is at least 1, so with zero offsets every camera case
     * samples its own pixel.
     */
    private final static String PIP_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture; \n"+
            "uniform lowp float isFront;\n"+
            "uniform lowp float isEffect;\n"+
            "uniform lowp float isBackRotate270;"+
            "uniform lowp vec2 p_faceleft;\n"+
            "uniform lowp vec2 p_chin;\n"+
            "uniform lowp vec2 p_faceright;\n"+
            "uniform lowp vec2 p_nose;\n"+
            "uniform lowp vec2 p_eyea;\n"+
            "uniform lowp vec2 p_eyeb;\n"+
            "uniform lowp vec2 p_left;\n"+
            "uniform lowp vec2 p_right;\n"+
            "uniform lowp vec2 p_chinleft;\n"+
            "uniform lowp vec2 p_chinright;\n"+
            "uniform lowp vec2 p_chinleft_u;\n"+
            "uniform lowp vec2 p_chinright_u;\n" +
            "highp vec4 blendNormal(highp vec4 c1, highp vec4 c2) {\n"+
            "   highp vec4 outputColor;\n"+
            "   outputColor.r = c1.r + c2.r * c2.a * (1.0 - c1.a);\n"+
            "   outputColor.g = c1.g + c2.g * c2.a * (1.0 - c1.a);\n"+
            "   outputColor.b = c1.b + c2.b * c2.a * (1.0 - c1.a);\n"+
            "   outputColor.a = c1.a + c2.a * (1.0 - c1.a);\n"+
            "   return outputColor;\n"+
            "}\n"+
            "highp vec2 faceStretch(highp vec2 textureCoord, highp vec2 originPosition, highp vec2 targetPosition, highp float radius, highp float curve)\n"+
            "{\n"+
            "   highp vec2 direction = targetPosition - originPosition;\n"+
            "   highp float lengthA = length(direction);\n"+
            "   highp float lengthB = min(lengthA, radius);\n"+
            "   direction *= lengthB / lengthA;\n"+
            "   highp float infect = distance(textureCoord, originPosition)/radius;\n"+
            "   infect = clamp(1.0 - infect,0.0,1.0);\n"+
            "   return direction * infect;\n"+
            "}"+
            "void main()\n" +
            "{\n" +
            "       gl_FragColor = texture2D(inputImageTexture,textureCoordinate);\n" +
            "       lowp vec2 newCoord = vec2(0.0,0.0);\n" +
            "       lowp float face_width;\n" +
            "       lowp vec2 coordUse = vec2(0.0,0.0); \n" +
            "       lowp vec4 pickSample = vec4(0.0,0.0,0.0,0.0); \n" +
            "       lowp float cy = 0.0;\n" +
            "       lowp float cx = 0.0;\n" +
            "       cy = textureCoordinate.x + step(1.0,isFront)*(1.0 - textureCoordinate.x - textureCoordinate.x);" +
            "       cx = 1.0 - textureCoordinate.y;\n" +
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
            "       lowp vec4 tempData = vec4(0.0,0.0,0.0,0.0); \n"+

            "lowp vec2 newCoord2 = vec2(cx,cy);"+
            "lowp vec2 newCoord3 = vec2(cx,cy);"+
            "lowp vec2 newCoord4 = vec2(cx,cy);"+
            "newCoord4 = vec2(1.0 - newCoord3.y, 1.0 - newCoord3.x);"+
            "lowp float isEye = 0.0;"+
            "if(isEffect > 0.0 && (p_nose.x > 0.03 && p_nose.y > 0.03)){"+
                "lowp float face_width = distance(p_eyea,p_eyeb);\n"+
            //脸颊与下巴
                   "lowp vec2 nose = vec2(p_nose.x, p_nose.y);\n"+
                   "lowp vec2 chin = vec2(p_chin.x, p_chin.y);\n"+
                   "lowp float radius = face_width*1.0;\n" +
                   "lowp vec2 leftF = vec2(p_faceleft.x, p_faceleft.y);\n"+
                   "lowp vec2 targetleftF = p_nose + (leftF - p_nose) * 0.96;\n"+
                   "lowp vec2 leftFplus = vec2(0.0,0.0);\n"+
                   "targetleftF = vec2(targetleftF.x + step(1.0,isBackRotate270)*(1.0 - targetleftF.x*2.0),targetleftF.y);"+
                   "leftF = vec2(leftF.x + step(1.0,isBackRotate270)*(1.0 - leftF.x*2.0),leftF.y);"+
                   "leftFplus = faceStretch(newCoord3, leftF, targetleftF, radius, 1.0);\n"+
                   "newCoord4 = newCoord4 + vec2(leftFplus.y,leftFplus.x);"+
                   "lowp vec2 rightF = vec2(p_faceright.x, p_faceright.y);\n"+
                   "lowp vec2 targetrightF = p_nose + (rightF - p_nose) * 0.96;\n"+
                   "lowp vec2 rightFplus = vec2(0.0,0.0);\n"+
                   "targetrightF = vec2(targetrightF.x + step(1.0,isBackRotate270)*(1.0 - targetrightF.x*2.0),targetrightF.y);"+
                   "rightF = vec2(rightF.x + step(1.0,isBackRotate270)*(1.0 - rightF.x*2.0),rightF.y);"+
                   "rightFplus = faceStretch(newCoord3, rightF, targetrightF, radius, 1.0);\n"+
                   "newCoord4 = newCoord4 + vec2(rightFplus.y,rightFplus.x);"+

                   "radius = face_width*1.5;\n"+
                   "lowp vec2 targetchin = nose + (chin - nose) * 0.9;\n"+
                   "targetchin = vec2(targetchin.x + step(1.0,isBackRotate270)*(1.0 - targetchin.x*2.0),targetchin.y);"+
                   "chin = vec2(chin.x + step(1.0,isBackRotate270)*(1.0 - chin.x*2.0),chin.y);"+
                   "lowp vec2 chinplus = vec2(0.0,0.0);\n"+
                   "chinplus = faceStretch(newCoord3, chin, targetchin, radius, 1.0);\n"+
                   "newCoord4 = newCoord4 + vec2(chinplus.y,chinplus.x);"+
            //下颌两侧
            "lowp vec2 chinCenter = p_nose + (p_chin - p_nose) * 0.7;\n"+
            "radius = face_width*1.2;\n" +

            "lowp vec2 leftC = vec2(p_chinleft.x, p_chinleft.y);\n"+
            "lowp vec2 targetleftC = chinCenter + (leftC - chinCenter) * 0.95;\n"+
            "lowp vec2 leftCplus = vec2(0.0,0.0);\n"+
            "targetleftC = vec2(targetleftC.x + step(1.0,isBackRotate270)*(1.0 - targetleftC.x*2.0),targetleftC.y);"+
            "leftC = vec2(leftC.x + step(1.0,isBackRotate270)*(1.0 - leftC.x*2.0),leftC.y);"+
            "leftCplus = faceStretch(newCoord3, leftC, targetleftC, radius, 1.0);\n"+
            "newCoord4 = newCoord4 + vec2(leftCplus.y,leftCplus.x);\n"+

            "lowp vec2 rightC = vec2(p_chinright.x, p_chinright.y);\n"+
            "lowp vec2 targetrightC = chinCenter + (rightC - chinCenter) * 0.95;\n"+
            "lowp vec2 rightCplus = vec2(0.0,0.0);\n"+
            "targetrightC = vec2(targetrightC.x + step(1.0,isBackRotate270)*(1.0 - targetrightC.x*2.0),targetrightC.y);"+
            "rightC = vec2(rightC.x + step(1.0,isBackRotate270)*(1.0 - rightC.x*2.0),rightC.y);"+
            "rightCplus = faceStretch(newCoord3, rightC, targetrightC, radius, 1.0);\n"+
            "newCoord4 = newCoord4 + vec2(rightCplus.y,rightCplus.x);\n"+

            "radius = face_width*1.2;\n" +
            "leftC = vec2(p_chinleft_u.x, p_chinleft_u.y);\n"+
            "targetleftC = chinCenter + (leftC - chinCenter) * 0.9;\n"+
            "targetleftC = vec2(targetleftC.x + step(1.0,isBackRotate270)*(1.0 - targetleftC.x*2.0),targetleftC.y);"+
            "leftC = vec2(leftC.x + step(1.0,isBackRotate270)*(1.0 - leftC.x*2.0),leftC.y);"+
            "leftCplus = faceStretch(newCoord3, leftC, targetleftC, radius, 1.0);\n"+
            "newCoord4 = newCoord4 + vec2(leftCplus.y,leftCplus.x);"+
            "rightC = vec2(p_chinright_u.x, p_chinright_u.y);\n"+
            "targetrightC = chinCenter + (rightC - chinCenter) * 0.9;\n"+
            "targetrightC = vec2(targetrightC.x + step(1.0,isBackRotate270)*(1.0 - targetrightC.x*2.0),targetrightC.y);"+
            "rightC = vec2(rightC.x + step(1.0,isBackRotate270)*(1.0 - rightC.x*2.0),rightC.y);"+
            "rightCplus = faceStretch(newCoord3, rightC, targetrightC, radius, 1.0);\n"+
            "newCoord4 = newCoord4 + vec2(rightCplus.y,rightCplus.x);"+


            " gl_FragColor = texture2D(inputImageTexture, vec2(newCoord4.x + step(1.0,-1.0*isFront*(-1.0*isBackRotate270))*(1.0 - newCoord4.x - newCoord4.x), newCoord4.y));" +
            "}"+

            "}\n";
    /**
     * Uniform locations, set in onInit from the program the base filter provides; until then they
     * hold Java's default 0.
     */
    private int isFrontLocation;
    private int isEffectLocation;

    private int p_faceleftLocation;
    private int p_chinLocation;
    private int p_facerightLocation;
    private int p_noseLocation;
    private int p_eyeaLocation;
    private int p_eyebLocation;
    private int p_leftLocation;
    private int p_rightLocation;
    private int p_chinleftLocation;
    private int p_chinrightLocation;
    private int p_chinleft_uLocation;
    private int p_chinright_uLocation;

    /**
     * Landmarks as last passed to the setters, held by reference, so onInit can replay them; each
     * is sent as one x,y pair.
     */
    private float[] p_faceleft;
    private float[] p_chin;
    private float[] p_faceright;
    private float[] p_nose;
    private float[] p_eyea;
    private float[] p_eyeb;
    private float[] p_left;
    private float[] p_right;
    private float[] p_chinleft;
    private float[] p_chinright;
    private float[] p_chinleft_u;
    private float[] p_chinright_u;

    /**
     * Defaults replayed by onInit: front camera, effect on.
     */
    private boolean isFront = true;
    private boolean isEffect = true;

    /**
     * Only matters for the back camera, because setIsBackRotate270 folds isFront into the uniform
     * it sends.
     */
    private boolean isBackRotate270 = false;
    private int isBackRotate270Location;

    /**
     * The vertex shader multiplies each position by transformMatrix with w forced to 1.0 and
     * passes the texture coordinate through unchanged.
     */
    public GPUImageStickerFaceFilter() {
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
                "}",PIP_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        // Must run first, since every lookup below needs the program handle from getProgram.
        super.onInit();
        isFrontLocation = GLES20.glGetUniformLocation(getProgram(), "isFront");
        isEffectLocation = GLES20.glGetUniformLocation(getProgram(), "isEffect");
        p_faceleftLocation = GLES20.glGetUniformLocation(getProgram(), "p_faceleft");
        p_chinLocation = GLES20.glGetUniformLocation(getProgram(), "p_chin");
        p_facerightLocation = GLES20.glGetUniformLocation(getProgram(), "p_faceright");
        p_noseLocation = GLES20.glGetUniformLocation(getProgram(), "p_nose");
        p_eyeaLocation = GLES20.glGetUniformLocation(getProgram(), "p_eyea");
        p_eyebLocation = GLES20.glGetUniformLocation(getProgram(), "p_eyeb");
        p_leftLocation = GLES20.glGetUniformLocation(getProgram(), "p_left");
        p_rightLocation = GLES20.glGetUniformLocation(getProgram(), "p_right");
        p_chinleftLocation = GLES20.glGetUniformLocation(getProgram(), "p_chinleft");
        p_chinrightLocation = GLES20.glGetUniformLocation(getProgram(), "p_chinright");
        p_chinleft_uLocation = GLES20.glGetUniformLocation(getProgram(), "p_chinleft_u");
        p_chinright_uLocation = GLES20.glGetUniformLocation(getProgram(), "p_chinright_u");
        isBackRotate270Location = GLES20.glGetUniformLocation(getProgram(), "isBackRotate270");

        // isFront is sent before setIsBackRotate270 runs at the end, because that setter reads
        // isFront to compute its value.
        setIsFrontCamera(isFront);
        setIsEffect(isEffect);

        // Replays the landmarks so a rebuilt program gets the current face; until a setter has
        // run, these arrays are null.
        setP_faceleft(p_faceleft);
        setP_chin(p_chin);
        setP_faceright(p_faceright);
        setP_nose(p_nose);
        setP_eyea(p_eyea);
        setP_eyeb(p_eyeb);
        setP_left(p_left);
        setP_right(p_right);
        setP_chinleft(p_chinleft);
        setP_chinright(p_chinright);
        setP_chinleft_u(p_chinleft_u);
        setP_chinright_u(p_chinright_u);

        setIsBackRotate270(isBackRotate270);
    }

    /**
     * Sends 1.0 or 0.0; the shader warps only when this is positive and the nose check also
     * passes.
     */
    public void setIsEffect(boolean effect) {
        isEffect = effect;
        float step = isEffect?1.0f:0.0f;
        setFloat(isEffectLocation, step);
    }

    /**
     * Face-side landmark; the shader pulls it 4% toward the nose.
     */
    public void setP_faceleft(float[] faceleft) {
        p_faceleft = faceleft;
        setFloatVec2(p_faceleftLocation, p_faceleft);
    }

    /**
     * Chin landmark; pulled 10% toward the nose, and together with the nose it places the jaw
     * center.
     */
    public void setP_chin(float[] chin) {
        p_chin = chin;
        setFloatVec2(p_chinLocation, p_chin);
    }

    public void setP_faceright(float[] faceright) {
        p_faceright = faceright;
        setFloatVec2(p_facerightLocation, p_faceright);
    }

    /**
     * Also gates the effect: an x or y at or below 0.03, such as a zeroed point when no face is
     * found, leaves the frame unwarped.
     */
    public void setP_nose(float[] nose) {
        p_nose = nose;
        setFloatVec2(p_noseLocation, p_nose);
    }

    /**
     * The distance from this point to p_eyeb sets face_width, which scales every warp radius, so a
     * smaller face gets a smaller warp area.
     */
    public void setP_eyea(float[] eyea) {
        p_eyea = eyea;
        setFloatVec2(p_eyeaLocation, p_eyea);
    }

    public void setP_eyeb(float[] eyeb) {
        p_eyeb = eyeb;
        setFloatVec2(p_eyebLocation, p_eyeb);
    }

    public void setP_left(float[] left) {
        p_left = left;
        setFloatVec2(p_leftLocation, p_left);
    }

    public void setP_right(float[] right) {
        p_right = right;
        setFloatVec2(p_rightLocation, p_right);
    }

    /**
     * Lower jaw point, pulled 5% toward the jaw center within 1.2 eye distances.
     */
    public void setP_chinleft(float[] chinleft) {
        p_chinleft = chinleft;
        setFloatVec2(p_chinleftLocation, p_chinleft);
    }

    public void setP_chinright(float[] chinright) {
        p_chinright = chinright;
        setFloatVec2(p_chinrightLocation, p_chinright);
    }

    /**
     * Upper jaw point, pulled 10% toward the same jaw center with the same radius.
     */
    public void setP_chinleft_u(float[] chinleft_u) {
        p_chinleft_u = chinleft_u;
        setFloatVec2(p_chinleft_uLocation, p_chinleft_u);
    }

    public void setP_chinright_u(float[] chinright_u) {
        p_chinright_u = chinright_u;
        setFloatVec2(p_chinright_uLocation, p_chinright_u);
    }

    /**
     * Sends 1.0 for front and -1.0 for back, so step(1.0, isFront) in the shader is 1 or 0. The
     * back-rotation uniform depends on this flag but is not resent here, so call
     * setIsBackRotate270 afterwards to keep the two in step.
     */
    public void setIsFrontCamera(boolean aFront) {
        isFront = aFront;
        float step = isFront?1.0f:-1.0f;
        setFloat(isFrontLocation, step);
    }

    /**
     * Sends 1.0 only for a rotated back camera; a front camera always gets -1.0. The shader's last
     * flip then fires only for an unrotated back camera (-1 * -1 = 1), while front gives 1 * -1 =
     * -1 and rotated back gives -1 * 1 = -1.
     */
    public void setIsBackRotate270(boolean rotate) {
        isBackRotate270 = rotate;
        float step = (isBackRotate270 && !isFront)?1.0f:-1.0f;
        setFloat(isBackRotate270Location, step);
    }
}
