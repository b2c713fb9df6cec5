/*
 * Warps a face in the camera frame and lays a sticker texture over the result, using a GLSL ES
 * program built into the class. Face landmark points and strength factors reach the fragment
 * shader as uniforms. Each setter stores its value in a field and also pushes it to the uniform
 * location. onInit looks up all the locations and then replays the stored values through the same
 * setters, so values set before the program exists still reach the shader. The fragment shader
 * moves the sampling coordinate in up to six steps. It then blends the unwarped sticker layer over
 * the warped frame.
 */
package meltavik.best.libfacestickercamera.filter.normal;

import android.opengl.GLES20;

import meltavik.best.libfacestickercamera.filter.base.GPUImageBaseOneStickerFaceFilter;

/**
 * Reads the frame from inputImageTexture and the sticker from inputImageTexture2.
 */
public class GPUImageNormalOneStickerFaceFilter extends GPUImageBaseOneStickerFaceFilter {

    /**
     * main first samples the frame unchanged. When facesize > 0 it starts from the fragment
     * coordinate and subtracts six faceStretch offsets: both cheeks, the chin, both lower chin
     * sides and both upper chin sides. It then samples the frame again at the shifted coordinate.
     * faceStretch clamps the origin-to-target vector to the radius and scales it by 1 -
     * distance/radius, clamped to [0,1]. For example, origin (0.5,0.5), target (0.6,0.5), radius
     * 0.2 and fragment (0.55,0.5) give a scale of 0.75 and an offset of (0.075,0). The sticker is
     * read at (cx, 1 - cy), outside the warp, so it is never distorted.
     */
    private static final String PIP_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture; \n" +
            "uniform sampler2D inputImageTexture2; \n" +
            "uniform lowp float isFront;\n" +

            "uniform lowp vec2 p_faceleft;\n" +
            "uniform lowp vec2 p_chin;\n" +
            "uniform lowp vec2 p_faceright;\n" +
            "uniform lowp vec2 p_nose;\n" +
            "uniform lowp vec2 p_chinleft;\n" +
            "uniform lowp vec2 p_chinright;\n" +
            "uniform lowp vec2 p_chinleft_u;\n" +
            "uniform lowp vec2 p_chinright_u;\n" +

            "uniform lowp float p_facelf_size;\n" +
            "uniform lowp float p_chin_size;\n" +
            "uniform lowp float p_chinlf_size;\n" +
            "uniform lowp float p_chinulf_size;\n" +

            "uniform lowp int facesize;\n" +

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
            "" +
            "   direction *= lengthB / lengthA;\n" +
            "   highp float infect = distance(textureCoord, originPosition)/radius;\n" +
            "" +
            "   infect = clamp(1.0 - infect,0.0,1.0);\n" +
            "   return direction * infect;\n" +
            "}" +


            "void main()\n" +
            "{\n" +
            "       gl_FragColor = texture2D(inputImageTexture,textureCoordinate);\n" +
            "       lowp vec4 pickSample = vec4(0.0,0.0,0.0,0.0); \n" +
            "       lowp float cx = textureCoordinate.x;\n" +
            "       lowp float cy = textureCoordinate.y;\n" +
            "lowp vec2 newCoord3 = vec2(cx,cy);" +
            "lowp vec2 newCoord4 = vec2(newCoord3.x,  newCoord3.y);" +
            "" +
            "if(facesize > 0){" +
            "lowp float face_width = distance(p_faceleft,p_faceright)*0.5;\n" +

            "lowp vec2 nose = vec2(p_nose.x, p_nose.y);\n" +
            "lowp vec2 chin = vec2(p_chin.x, p_chin.y);\n" +
            "lowp float radius = face_width*1.5;\n" +
            "lowp vec2 leftF = vec2(p_faceleft.x, p_faceleft.y);\n" +
            "lowp vec2 targetleftF = p_nose + (leftF - p_nose) * p_facelf_size;\n" +
            "lowp vec2 leftFplus = vec2(0.0,0.0);\n" +
            "targetleftF = vec2(targetleftF.x,1.0 - targetleftF.y);" +
            "leftF = vec2(leftF.x,1.0 - leftF.y);" +
            "leftFplus = faceStretch(newCoord3, leftF, targetleftF, radius, 1.0);\n" +
            "newCoord4 = newCoord4 - step(0.1,p_facelf_size)*vec2(leftFplus.x,leftFplus.y);" +
            "lowp vec2 rightF = vec2(p_faceright.x, p_faceright.y);\n" +
            "lowp vec2 targetrightF = p_nose + (rightF - p_nose) * p_facelf_size;\n" +
            "lowp vec2 rightFplus = vec2(0.0,0.0);\n" +
            "targetrightF = vec2(targetrightF.x,1.0 - targetrightF.y);" +
            "rightF = vec2(rightF.x,1.0 - rightF.y);" +
            "rightFplus = faceStretch(newCoord3, rightF, targetrightF, radius, 1.0);\n" +
            "newCoord4 = newCoord4 - step(0.1,p_facelf_size)*vec2(rightFplus.x,rightFplus.y);" +

            "radius = face_width;\n" +
            "lowp vec2 targetchin = nose + (chin - nose) * p_chin_size;\n" +
            "targetchin = vec2(targetchin.x,1.0 - targetchin.y);" +

            "chin = vec2(chin.x,1.0 - chin.y);" +
            "lowp vec2 chinplus = vec2(0.0,0.0);\n" +
            "chinplus = faceStretch(newCoord3, chin, targetchin, radius, 1.0);\n" +
            "newCoord4 = newCoord4 - step(0.1,p_chin_size)*vec2(chinplus.x,chinplus.y);" +

            "lowp vec2 chinCenter = p_nose + (p_chin - p_nose) * 0.7;\n" +
            "radius = face_width*0.5;\n" +

            "lowp vec2 leftC = vec2(p_chinleft.x, p_chinleft.y);\n" +
            "lowp vec2 targetleftC = chinCenter + (leftC - chinCenter) * p_chinlf_size;\n" +
            "lowp vec2 leftCplus = vec2(0.0,0.0);\n" +
            "targetleftC = vec2(targetleftC.x,1.0 - targetleftC.y);" +
            "leftC = vec2(leftC.x,1.0 - leftC.y);" +
            "leftCplus = faceStretch(newCoord3, leftC, targetleftC, radius, 1.0);\n" +
            "newCoord4 = newCoord4 - vec2(leftCplus.x,leftCplus.y);\n" +
            "lowp vec2 rightC = vec2(p_chinright.x, p_chinright.y);\n" +
            "lowp vec2 targetrightC = chinCenter + (rightC - chinCenter) * p_chinlf_size;\n" +
            "lowp vec2 rightCplus = vec2(0.0,0.0);\n" +
            "targetrightC = vec2(targetrightC.x,1.0 - targetrightC.y);" +
            "rightC = vec2(rightC.x,1.0 - rightC.y);" +
            "rightCplus = faceStretch(newCoord3, rightC, targetrightC, radius, 1.0);\n" +
            "newCoord4 = newCoord4 - vec2(rightCplus.x,rightCplus.y);\n" +

            "radius = face_width*0.5;\n" +
            "leftC = vec2(p_chinleft_u.x, p_chinleft_u.y);\n" +
            "targetleftC = chinCenter + (leftC - chinCenter) * p_chinulf_size;\n" +
            "targetleftC = vec2(targetleftC.x,1.0 - targetleftC.y);" +
            "leftC = vec2(leftC.x,1.0 - leftC.y);" +
            "leftCplus = faceStretch(newCoord3, leftC, targetleftC, radius, 1.0);\n" +
            "newCoord4 = newCoord4 - step(0.1,p_chinulf_size)*vec2(leftCplus.x,leftCplus.y);" +
            "rightC = vec2(p_chinright_u.x, p_chinright_u.y);\n" +
            "targetrightC = chinCenter + (rightC - chinCenter) * p_chinulf_size;\n" +
            "targetrightC = vec2(targetrightC.x,1.0 - targetrightC.y);" +
            "rightC = vec2(rightC.x,1.0 - rightC.y);" +
            "rightCplus = faceStretch(newCoord3, rightC, targetrightC, radius, 1.0);\n" +
            "newCoord4 = newCoord4 - step(0.1,p_chinulf_size)*vec2(rightCplus.x,rightCplus.y);" +
            " gl_FragColor = texture2D(inputImageTexture, vec2(newCoord4.x, newCoord4.y));}" +

            "pickSample = texture2D(inputImageTexture2, vec2(cx,1.0 - cy)); \n" +


            "gl_FragColor = blendNormal(pickSample, gl_FragColor); \n" +
            "}\n";

    /**
     * Each landmark array supplies a vec2 uniform. The shader computes target points from the raw
     * values and then flips y with 1 - y before stretching. face_width is half the left-to-right
     * distance. For example, x values 0.3 and 0.7 at the same y give 0.2, which sets the radii:
     * 0.3 for the cheeks, 0.2 for the chin and 0.1 for the chin sides.
     */
    private float[] p_faceleft;
    private int p_faceleftLocation;

    private float[] p_chin;
    private int p_chinLocation;

    private float[] p_faceright;
    private int p_facerightLocation;

    /**
     * The nose is the anchor the cheek and chin targets are pulled toward. It also sets
     * chinCenter, which lies 70% of the way from the nose to the chin.
     */
    private float[] p_nose;
    private int p_noseLocation;

    /**
     * The lower and upper chin-side points are pulled toward chinCenter, not toward the nose.
     */
    private float[] p_chinleft;
    private int p_chinleftLocation;

    private float[] p_chinright;
    private int p_chinrightLocation;

    private float[] p_chinleft_u;
    private int p_chinleft_uLocation;

    private float[] p_chinright_u;
    private int p_chinright_uLocation;


    /**
     * Starts as true, so onInit pushes 1 when no camera side has been set.
     */
    private boolean isFront = true;
    private int isFrontLocation;

    /**
     * These are scale factors for each landmark's distance from its anchor. 1 leaves the target at
     * the landmark, values below 1 pull it inward and values above 1 push it outward. For example,
     * size 0.9 with nose x 0.5 and cheek x 0.3 gives a target x of 0.32. In the shader, step(0.1,
     * size) turns the cheek, chin and upper chin-side warps off when their size is below 0.1.
     */
    private float p_facelf_size;
    private int p_facelf_sizeLocation;

    private float p_chin_size;
    private int p_chin_sizeLocation;

    /**
     * Unlike the other three factors, the shader applies this one to the lower chin sides without
     * a step(0.1, …) gate.
     */
    private float p_chinlf_size;
    private int p_chinlf_sizeLocation;

    private float p_chinulf_size;
    private int p_chinulf_sizeLocation;

    /**
     * The shader skips the whole warp unless this value is above zero. With no face, only the
     * sticker blend over the plain frame remains.
     */
    private int facesize_Location;
    private int facesize;

    public GPUImageNormalOneStickerFaceFilter() {
        // The vertex shader applies transformMatrix to each position and passes the texture
        // coordinate through unchanged as textureCoordinate.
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
                "}", PIP_FRAGMENT_SHADER );
    }

    @Override
    public void onInit() {
        // Runs before the uniform lookups, because they read getProgram() and so need the program
        // the base class sets up.
        super.onInit();

        // Each lookup stores the handle of a named uniform in the program. glGetUniformLocation
        // returns -1 for a name that is not an active uniform.
        isFrontLocation = GLES20.glGetUniformLocation(getProgram(),
                "isFront");

        p_faceleftLocation = GLES20.glGetUniformLocation(getProgram(),
                "p_faceleft");
        p_chinLocation = GLES20.glGetUniformLocation(getProgram(),
                "p_chin");
        p_facerightLocation = GLES20.glGetUniformLocation(getProgram(),
                "p_faceright");
        p_noseLocation = GLES20.glGetUniformLocation(getProgram(),
                "p_nose");
        p_chinleftLocation = GLES20.glGetUniformLocation(getProgram(),
                "p_chinleft");
        p_chinrightLocation = GLES20.glGetUniformLocation(getProgram(),
                "p_chinright");
        p_chinleft_uLocation = GLES20.glGetUniformLocation(getProgram(),
                "p_chinleft_u");
        p_chinright_uLocation = GLES20.glGetUniformLocation(getProgram(),
                "p_chinright_u");

        p_chinleftLocation = GLES20.glGetUniformLocation(getProgram(),
                "p_chinleft");
        p_chinrightLocation = GLES20.glGetUniformLocation(getProgram(),
                "p_chinright");
        p_chinleft_uLocation = GLES20.glGetUniformLocation(getProgram(),
                "p_chinleft_u");
        p_chinright_uLocation = GLES20.glGetUniformLocation(getProgram(),
                "p_chinright_u");

        p_facelf_sizeLocation = GLES20.glGetUniformLocation(getProgram(),
                "p_facelf_size");
        p_chin_sizeLocation = GLES20.glGetUniformLocation(getProgram(),
                "p_chin_size");
        p_chinlf_sizeLocation = GLES20.glGetUniformLocation(getProgram(),
                "p_chinlf_size");
        p_chinulf_sizeLocation = GLES20.glGetUniformLocation(getProgram(),
                "p_chinulf_size");

        facesize_Location = GLES20.glGetUniformLocation(getProgram(),
                "facesize");

        // Replays the values cached in the fields so they are written to the program after the
        // locations above are known. Values passed in before onInit would otherwise have gone to
        // locations not yet looked up.
        setIsFrontCamera(isFront);
        setP_faceleft(p_faceleft);
        setP_chin(p_chin);
        setP_faceright(p_faceright);
        setP_nose(p_nose);
        setP_chinleft(p_chinleft);
        setP_chinright(p_chinright);
        setP_chinleft_u(p_chinleft_u);
        setP_chinright_u(p_chinright_u);

        setP_facelf_size(p_facelf_size);
        setP_chin_size(p_chin_size);
        setP_chinlf_size(p_chinlf_size);
        setP_chinulf_size(p_chinulf_size);

        setFace_size(facesize);
    }

    @Override
    public void setP_faceleft(float[]  p_faceleft) {
        this.p_faceleft = p_faceleft;
        // Like every vec2 setter here, it caches the array for onInit to replay and forwards it to
        // its uniform location.
        setFloatVec2(p_faceleftLocation, p_faceleft);
    }
    @Override
    public void setP_chin(float[]  p_chin) {
        this.p_chin = p_chin;
        setFloatVec2(p_chinLocation, p_chin);
    }
    @Override
    public void setP_faceright(float[]  p_faceright) {
        this.p_faceright = p_faceright;
        setFloatVec2(p_facerightLocation, p_faceright);
    }
    @Override
    public void setP_nose(float[]  p_nose) {
        this.p_nose = p_nose;
        setFloatVec2(p_noseLocation, p_nose);
    }
    @Override
    public void setP_chinleft(float[]  p_chinleft) {
        this.p_chinleft = p_chinleft;
        setFloatVec2(p_chinleftLocation, p_chinleft);
    }
    @Override
    public void setP_chinright(float[]  p_chinright) {
        this.p_chinright = p_chinright;
        setFloatVec2(p_chinrightLocation, p_chinright);
    }
    @Override
    public void setP_chinleft_u(float[]  p_chinleft_u) {
        this.p_chinleft_u = p_chinleft_u;
        setFloatVec2(p_chinleft_uLocation, p_chinleft_u);
    }
    @Override
    public void setP_chinright_u(float[]  p_chinright_u) {
        this.p_chinright_u = p_chinright_u;
        setFloatVec2(p_chinright_uLocation, p_chinright_u);
    }

    @Override
    public void setIsFrontCamera(boolean isFront) {
        this.isFront = isFront;
        // Maps the flag to 1 for front and -1 otherwise before sending it as a float uniform.
        float inFront = isFront ? 1 : -1;
        setFloat(isFrontLocation, inFront);
    }
    @Override
    public void setP_facelf_size(float p_facelf_size) {
        this.p_facelf_size = p_facelf_size;
        // The shader reads this factor for both cheeks, so the left and right cheek targets move
        // by the same ratio.
        setFloat(p_facelf_sizeLocation, p_facelf_size);
    }
    @Override
    public void setP_chin_size(float  p_chin_size) {
        this.p_chin_size = p_chin_size;
        setFloat(p_chin_sizeLocation, p_chin_size);
    }
    @Override
    public void setP_chinlf_size(float  p_chinlf_size) {
        this.p_chinlf_size = p_chinlf_size;
        setFloat(p_chinlf_sizeLocation, p_chinlf_size);
    }
    @Override
    public void setP_chinulf_size(float p_chinulf_size) {
        this.p_chinulf_size = p_chinulf_size;
        setFloat(p_chinulf_sizeLocation, p_chinulf_size);
    }
    @Override
    public void setFace_size(int  face_size) {
        this.facesize = face_size;
        // Sent as an int, matching the lowp int facesize declared in the fragment shader.
        setInteger(facesize_Location, facesize);
    }
}
