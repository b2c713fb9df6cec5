/*
 * Warps each frame so that both eyes look larger. The fragment shader reads two eye centres from
 * the faceOne1 vec4, and each pixel within a radius of either centre samples the texture from a
 * point pulled toward that centre. On the Java side, onInit looks up the uniform locations once
 * the base class has built the program, then re-sends every value already held in the fields. Each
 * public setter caches its value and pushes it to its uniform. Nothing is warped until
 * setFace_size is given a value above zero.
 */
package meltavik.best.libfacestickercamera.filter.normal;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * The shader flips y (cy = 1 - textureCoordinate.y), so the eye points are read in that flipped
 * space. The radius is 0.21 times the distance between the two eyes, and x differences are scaled
 * by 0.75 before measuring. With high precision, a pixel at distance d samples at centre + (p -
 * centre) * pow(d/r, eyeScale). For d/r = 0.5 and eyeScale 0.34 the factor is about 0.79, so it
 * reads nearer the centre; at d = r the factor is 1, so the edge meets the unwarped image. The
 * final y is 1 - v, which undoes the flip.
 */
public class GPUImageChangeEyeFilter extends GPUImageFilter
{
    // Enlarges both eyes around the eye points passed in faceOne1 (x,y = eye 1, z,w = eye 2)
    private static final String PIP_FRAGMENT_SHADER =
            "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
            "precision highp float;\n" +
            "#else\n" +
            "precision mediump float;\n" +
            "#endif\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture; \n"+

            "uniform lowp vec4 faceOne1;\n"+
            "uniform lowp vec4 faceTwo1;\n"+
            "uniform lowp vec4 faceThree1;\n"+
            "uniform lowp vec4 faceFour1;\n"+
            "uniform lowp float eyeScale;\n" +
            "uniform lowp int facesize;\n"+

            "highp vec4 blendNormal(highp vec4 c1, highp vec4 c2) {\n" +
            "   highp vec4 outputColor;\n" +
            "   outputColor.r = c1.r + c2.r * c2.a * (1.0 - c1.a);\n" +
            "   outputColor.g = c1.g + c2.g * c2.a * (1.0 - c1.a);\n" +
            "   outputColor.b = c1.b + c2.b * c2.a * (1.0 - c1.a);\n" +
            "   outputColor.a = c1.a + c2.a * (1.0 - c1.a);\n" +
            "   return outputColor;\n" +
            "}\n" +
            "void main()\n" +
            "{\n" +
            "       gl_FragColor = texture2D(inputImageTexture,textureCoordinate);\n" +
            "       lowp vec2 newCoord = vec2(0.0,0.0);\n" +
            "       lowp float face_width;\n" +
            "       lowp vec2 coordUse = vec2(0.0,0.0); \n" +
            "       lowp vec4 pickSample = vec4(0.0,0.0,0.0,0.0); \n" +
            "       highp float cx = textureCoordinate.x;" +
            "       highp float cy = 1.0 - textureCoordinate.y;" +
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
            "       highp vec2 newCoord2 = vec2(cx,cy);" +
            "       highp vec2 newCoord3 = vec2(cx,cy);" +
            "if(facesize > 0){" +
            "eyeRadius = distance(vec2(faceOne1.z,faceOne1.w),vec2(faceOne1.x,faceOne1.y))*0.21;  //这个距离比较像是两眼距离*0.7*0.3\n" +

            "dis_eye1 = distance(vec2(newCoord2.x*0.75,newCoord2.y), vec2(faceOne1.x*0.75,faceOne1.y));\n"+
             "if(dis_eye1 <= eyeRadius)\n"+
             "{\n"+
             "#ifdef GL_FRAGMENT_PRECISION_HIGH\n"+
             "   weight_eye = pow(dis_eye1 / eyeRadius, eyeScale);\n"+
             "#else\n"+
             "     weight_eye = 1.0 - 0.5 * pow(dis_eye1 / eyeRadius - 1.0, 2.0);\n"+
             "#endif\n"+
             "       newCoord2.x = (faceOne1.x +(cx - faceOne1.x)* weight_eye);\n"+
             "       newCoord2.y = (faceOne1.y +(cy - faceOne1.y)* weight_eye) + 1.0 - (faceOne1.y +(cy - faceOne1.y)* weight_eye)*2.0;\n" +
             "   gl_FragColor = texture2D(inputImageTexture, newCoord2);" +
            "}" +

            "// eye2" +
            "  1\n"+
            "dis_eye2 = distance(vec2(newCoord3.x*0.75,newCoord3.y), vec2(faceOne1.z*0.75,faceOne1.w));\n"+
            "if(dis_eye2 <= eyeRadius)\n"+
            "{\n"+
            "#ifdef GL_FRAGMENT_PRECISION_HIGH\n"+
            "   weight_eye = pow(dis_eye2 / eyeRadius, eyeScale);\n"+
            "#else\n"+
            "     weight_eye = 1.0 - 0.5 * pow(dis_eye2 / eyeRadius - 1.0, 2.0);\n"+
            "#endif\n"+
            "   newCoord3.x = (faceOne1.z +(cx - faceOne1.z)* weight_eye);\n"+
            "   newCoord3.y = (faceOne1.w +(cy - faceOne1.w)* weight_eye) + 1.0 - (faceOne1.w +(cy - faceOne1.w)* weight_eye) * 2.0;\n" +
            "   gl_FragColor = texture2D(inputImageTexture, newCoord3);" +
            "}\n" +
            "}"+
            "}\n";
    //=======EYE
    private float[] faceOne1 ;
    /**
     * The location fields are filled in onInit from the built program. The array fields keep the
     * caller's own arrays rather than copies, and onInit re-sends them.
     */
    private int faceOne1Location;
    private float [] faceTwo1;
    private int faceTwo1Location;
    private float [] faceThree1;
    private int faceThree1Location;
    private float [] faceFour1;
    private int faceFour1Location;


    /**
     * The shader skips all warping unless this is above zero; it starts at 0.
     */
    private int facesize;
    private int facesize_Location;

    /**
     * Exponent of the warp in the high-precision branch. 0 leaves the image unchanged, and larger
     * values pull samples closer to the centre: at d/r = 0.5, 0.34 gives about 0.79 and 1.0 gives
     * 0.5. The mediump branch ignores it and uses the fixed curve 1 - 0.5*(d/r - 1)^2, which runs
     * from 0.5 at the centre to 1 at the edge.
     */
    private float eyeScale=0.34f;
    private int eyeScaleLocation;


    /**
     * Pairs a vertex shader, which multiplies each position by transformMatrix and passes the
     * texture coordinate through, with the eye-warp fragment shader.
     */
    public GPUImageChangeEyeFilter() {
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

        // Locations can only be queried after super.onInit has produced the program, hence this
        // order.
        eyeScaleLocation=GLES20.glGetUniformLocation(getProgram(), "eyeScale");
        faceOne1Location= GLES20.glGetUniformLocation(getProgram(), "faceOne1");
        faceTwo1Location= GLES20.glGetUniformLocation(getProgram(), "faceTwo1");
        faceThree1Location= GLES20.glGetUniformLocation(getProgram(), "faceThree1");
        faceFour1Location= GLES20.glGetUniformLocation(getProgram(), "faceFour1");
        facesize_Location= GLES20.glGetUniformLocation(getProgram(), "facesize");

        // Face arrays are re-sent only when a setter has already stored one. eyeScale and facesize
        // always hold a value (0.34 and 0 by default), so they are sent unconditionally.
        if (faceOne1 != null) setFaceOne(faceOne1);
        if (faceTwo1 != null) setFaceTwo(faceTwo1);
        if (faceThree1 != null) setFaceThree(faceThree1);
        if (faceFour1 != null) setFaceFour(faceFour1);
        setEyeScale(eyeScale);

        setFace_size(facesize);
    }


    public void setEyeScale(float eyeScale) {
        this.eyeScale = eyeScale;
        setFloat(eyeScaleLocation,this.eyeScale);
    }
    /**
     * Expects at least four floats: eye 1 x,y then eye 2 x,y, in the shader's flipped-y texture
     * space. Where the two eye circles overlap, eye 2's sample wins, because its test runs second
     * on the unwarped coordinate.
     */
    public void setFaceOne(float[] faceOne1 ) {
        this.faceOne1 = faceOne1;
        setFloatVec4(faceOne1Location, faceOne1);
    }

    public void setFaceTwo(float[] faceTwo1 ) {
        this.faceTwo1 = faceTwo1;
        setFloatVec4(faceTwo1Location, faceTwo1);
    }

    public void setFaceThree(float[] faceThree1 ) {
        this.faceThree1 = faceThree1;
        setFloatVec4(faceThree1Location, faceThree1);
    }

    public void setFaceFour(float[] faceFour1 ) {
        this.faceFour1 = faceFour1;
        setFloatVec4(faceFour1Location, faceFour1);
    }


    /**
     * Any value above 0 turns the warp on; 0 or a negative value leaves frames untouched.
     */
    public void setFace_size(int facesize) {
        this.facesize = facesize;
        setInteger(facesize_Location, this.facesize);
    }




}
