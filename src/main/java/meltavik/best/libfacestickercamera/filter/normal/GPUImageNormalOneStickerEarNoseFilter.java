/*
 * Overlays a sticker texture on up to four detected faces in a camera frame, and first enlarges
 * the regions around the first face's two paired points. A fragment shader is built from string
 * pieces. It samples the frame and warps the pixels inside two small regions. Then, for each
 * active face, it rotates and scales a box around that face's anchor point and blends the sticker
 * over the result. The Java side keeps every parameter in a field, uploads it to its uniform when
 * set, and uploads all kept values again in onInit once uniform locations exist. The facesize
 * uniform controls how many face blocks run; 0 leaves the sampled frame unchanged.
 */
package meltavik.best.libfacestickercamera.filter.normal;

import android.opengl.GLES20;

import meltavik.best.libfacestickercamera.filter.base.GPUImageBaseOneStickerEarNoseFilter;

/**
 * Each face is described by a vec4 holding two points (xy and zw) and a vec2 anchor, and the two
 * are always set together through setFaceOne to setFaceFour.
 */
public class GPUImageNormalOneStickerEarNoseFilter extends GPUImageBaseOneStickerEarNoseFilter {

    /**
     * Declares the uniforms and opens main() without closing it; the following pieces continue
     * main(), so they must be joined in the order used by PIP_FRAGMENT_SHADER. cy flips the
     * texture y, so face points are compared in that flipped space. blendNormal draws c1 over c2
     * and adds c1.rgb without weighting it by its own alpha. For example, c1 = (0.5,0,0,0.5) over
     * an opaque white c2 gives r = 0.5 + 1*1*0.5 = 1.0 and a = 1.0.
     */
    private static final String SHADER_DECLARATIONS = "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" + 
            "uniform sampler2D inputImageTexture; \n" +
            "uniform sampler2D inputImageTexture2; \n" +
            "uniform lowp float isFront;\n" +
            "uniform lowp vec4 faceOne1;\n" +
            "uniform lowp vec2 faceOne2;\n" +
            "uniform lowp vec4 faceTwo1;\n" +
            "uniform lowp vec2 faceTwo2;\n" +
            "uniform lowp vec4 faceThree1;\n" +
            "uniform lowp vec2 faceThree2;\n" +
            "uniform lowp vec4 faceFour1;\n" +
            "uniform lowp vec2 faceFour2;\n" +
            "uniform lowp float stickerScale;" +
            "uniform lowp float eyeScale;\n" +
            "uniform lowp int facesize;\n" +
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
            "       lowp vec2 dis;\n" ;

            /**
             * Locals for the region warp. newCoord2 and newCoord3 start at (cx, cy), so each
             * distance test below measures the current pixel.
             */
            private static final String x2 =
         "       lowp float eyeRadius;" +
                "       lowp float dis_eye1;" +
                "       lowp float dis_eye2;" +
                "       lowp float weight_eye = 1.0;" +
                "       highp vec2 newCoord2 = vec2(cx,cy);" +
                "       highp vec2 newCoord3 = vec2(cx,cy);";

    /**
     * Opens `if(facesize > 0){` and leaves it open; the trailing "}}" closes it. The radius is
     * 0.21 times the distance between faceOne1's two points. Horizontal offsets are scaled by
     * 0.75, so the region stretches to r/0.75 across and r vertically. Inside it, weight =
     * pow(d/r, eyeScale) pulls the sample point toward the centre, which magnifies. With eyeScale
     * 0.34 and d/r = 0.5, weight ≈ 0.79, and weight reaches 1 at the edge, so the warp joins the
     * frame smoothly. The y expression reduces to 1 - v, which converts back to texture
     * orientation. The second region runs later, so it wins where both regions overlap.
     */
    private static final String eyeliner1 =
            "if(facesize > 0){"+
            "eyeRadius = distance(vec2(faceOne1.z,faceOne1.w),vec2(faceOne1.x,faceOne1.y))*0.21;  //这个距离比较像是两眼距离*0.7*0.3\n" +
            "dis_eye1 = distance(vec2(newCoord2.x*0.75,newCoord2.y), vec2(faceOne1.x*0.75,faceOne1.y));\n" +
            "if(dis_eye1 <= eyeRadius)\n" +
            "{\n" +
            "   weight_eye = pow(dis_eye1 / eyeRadius, eyeScale);\n" +
            "       newCoord2.x = (faceOne1.x +(cx - faceOne1.x)* weight_eye);\n" +
            "       newCoord2.y = (faceOne1.y +(cy - faceOne1.y)* weight_eye) + 1.0 - (faceOne1.y +(cy - faceOne1.y)* weight_eye)*2.0;\n" +
            "   gl_FragColor = texture2D(inputImageTexture, newCoord2);" +
            "}" + "// eye2  1\n" +
            "dis_eye2 = distance(vec2(newCoord3.x*0.75,newCoord3.y), vec2(faceOne1.z*0.75,faceOne1.w));\n" +
            "if(dis_eye2 <= eyeRadius)\n" +
            "{\n" +
            "   weight_eye = pow(dis_eye2 / eyeRadius, eyeScale);\n" +
            "   newCoord3.x = (faceOne1.z +(cx - faceOne1.z)* weight_eye);\n" +
            "   newCoord3.y = (faceOne1.w +(cy - faceOne1.w)* weight_eye) + 1.0 - (faceOne1.w +(cy - faceOne1.w)* weight_eye) * 2.0;\n" +
            "   gl_FragColor = texture2D(inputImageTexture, newCoord3);" +
            "}\n";

    /**
     * Has no guard of its own; it runs inside the facesize > 0 block. face_width is twice the
     * point distance: a distance of 0.1 gives resize (0.665, 0.5) at stickerScale 1. signx and
     * cosignx are the sine and cosine of the direction from (z,w) to (x,y). A row vector times
     * mat2(rot1,rot2) gives (c·x + s·y, -s·x + c·y). Subtracting dis, the image of (0.5,0.5) minus
     * itself, makes that rotation pivot on the sticker centre. The test box uses half-extents of
     * resize*0.5*1.42 (0.472 by 0.355 here), wide enough for the rotated corners. coordUse maps
     * the anchor to (0.5,0.5). mei_center is declared here and reassigned by the later blocks,
     * which therefore need this block before them in the same scope.
     */
    private static final String firstFace =
            "           face_width = distance(vec2(faceOne1.z,faceOne1.w),vec2(faceOne1.x,faceOne1.y)) * 2.0;\n" +
                    "           resize = vec2(face_width*1.33,face_width*1.0)*2.5*stickerScale; \n" +
                    "           lowp vec2 mei_center = vec2(faceOne1.z+faceOne1.x,faceOne1.w+faceOne1.y)*0.5;\n" +
                    "           distans_eye =distance(vec2(faceOne1.x, faceOne1.y),vec2(faceOne1.z, faceOne1.w));\n" +
                    "           signx = (faceOne1.y - faceOne1.w)/distans_eye;\n" +
                    "           cosignx = (faceOne1.x - faceOne1.z)/distans_eye;\n" +
                    "           target = vec2(faceOne2.x, faceOne2.y);\n" +
                    "           rot1 = vec2(cosignx,1.0*signx);\n" +
                    "           rot2 = vec2(-1.0*signx,cosignx);\n" +
                    "           lowp mat2 rotm1 = mat2(rot1,rot2);\n" +
                    "           coord = vec2(0.5,0.5) * rotm1;\n" +
                    "           dis = coord - vec2(0.5,0.5);\n" +
                    "           if(cx<=(target.x+resize.x*0.5*1.42) && cx>(target.x-resize.x*0.5*1.42) && \n" +
                    "               cy<=(target.y+resize.y*0.5*1.42) && cy>(target.y-resize.y*0.5*1.42) ) \n" +
                    "           { \n" +
                    "               coordUse = vec2((cx-target.x+resize.x*0.5)/resize.x, \n" +
                    "                       (cy-target.y+resize.y*0.5)/resize.y); \n" +
                    "               coordUse = coordUse * rotm1;\n" +
                    "               coordUse = coordUse - dis;\n" +
                    "               coordUse = vec2(coordUse.x,coordUse.y + step(1.0,isFront)*(1.0 - coordUse.y - coordUse.y));\n" +
                    "               pickSample = texture2D(inputImageTexture2, coordUse); \n" +
                    "               gl_FragColor = blendNormal(pickSample, gl_FragColor); " +
                    "           } \n";

    /**
     * Repeats the first-face mapping for faceTwo1 and faceTwo2, gated by facesize > 1 and nested
     * inside the facesize > 0 block. rotm2 takes a distinct name from rotm1.
     */
    private static final String secondFace =
            "           if(facesize > 1){" +
                    "           face_width = distance(vec2(faceTwo1.z,faceTwo1.w),vec2(faceTwo1.x,faceTwo1.y)) * 2.0;\n" +
                    "           resize = vec2(face_width*1.33,face_width*1.0)*2.5*stickerScale; \n" +
                    "           mei_center = vec2(faceTwo1.z+faceTwo1.x,faceTwo1.w+faceTwo1.y)*0.5;\n" +
                    "           distans_eye =distance(vec2(faceTwo1.x, faceTwo1.y),vec2(faceTwo1.z, faceTwo1.w));\n" +
                    "           signx = 1.0*(faceTwo1.y - faceTwo1.w)/(distans_eye);\n" +
                    "           cosignx = 1.0*(faceTwo1.x - faceTwo1.z)/distans_eye;\n" +
                    "           target = vec2(faceTwo2.x, faceTwo2.y);\n" +
                    "           rot1 = vec2(cosignx,1.0*signx);\n" +
                    "           rot2 = vec2(-1.0*signx,cosignx);\n" +
                    "           lowp mat2 rotm2 = mat2(rot1,rot2);\n" +
                    "           coord = vec2(0.5,0.5) * rotm2;\n" +
                    "           dis = coord - vec2(0.5,0.5);\n" +
                    "           if(cx<=(target.x+resize.x*0.5*1.42) && cx>(target.x-resize.x*0.5*1.42) && \n" +
                    "               cy<=(target.y+resize.y*0.5*1.42) && cy>(target.y-resize.y*0.5*1.42) ) \n" +
                    "           { \n" +
                    "               coordUse = vec2((cx-target.x+resize.x*0.5)/resize.x, \n" +
                    "                       (cy-target.y+resize.y*0.5)/resize.y); \n" +
                    "               coordUse = coordUse * rotm2;\n" +
                    "               coordUse = coordUse - dis;\n" +
                    "               coordUse = vec2(coordUse.x,coordUse.y + step(1.0,isFront)*(1.0 - coordUse.y - coordUse.y));" +
                    "               pickSample = texture2D(inputImageTexture2, coordUse); \n" +
                    "               gl_FragColor = blendNormal(pickSample, gl_FragColor); \n" +
                    "           } \n" +
                    "           }" ;

    /**
     * Same mapping for faceThree1 and faceThree2 under facesize > 2, except that resize grows by a
     * further 1.1 after the rotation setup. A width of 0.665 becomes 0.7315, which enlarges both
     * the sticker and its test box by 10%.
     */
    private static final String thirdFace =
            "           if(facesize > 2){" +
                    "           face_width = distance(vec2(faceThree1.z,faceThree1.w),vec2(faceThree1.x,faceThree1.y)) * 2.0;\n" +
                    "           resize = vec2(face_width*1.33,face_width*1.0)*2.5*stickerScale; \n" +
                    "           mei_center = vec2(faceThree1.z+faceThree1.x,faceThree1.w+faceThree1.y)*0.5;" +
                    "           distans_eye =distance(vec2(faceThree1.x, faceThree1.y),vec2(faceThree1.z, faceThree1.w));\n" +
                    "           signx = 1.0*(faceThree1.y - faceThree1.w)/(distans_eye);\n" +
                    "           cosignx = 1.0*(faceThree1.x - faceThree1.z)/distans_eye;\n" +
                    "           target = vec2(faceThree2.x, faceThree2.y);\n" +
                    "           rot1 = vec2(cosignx,1.0*signx);\n" +
                    "           rot2 = vec2(-1.0*signx,cosignx);\n" +
                    "           lowp mat2 rotm3 = mat2(rot1,rot2);\n" +
                    "           coord = vec2(0.5,0.5) * rotm3;\n" +
                    "           dis = coord - vec2(0.5,0.5);\n" +
                    "           resize = resize * 1.1; \n" +
                    "           if(cx<=(target.x+resize.x*0.5*1.42) && cx>(target.x-resize.x*0.5*1.42) && \n" +
                    "               cy<=(target.y+resize.y*0.5*1.42) && cy>(target.y-resize.y*0.5*1.42) ) \n" +
                    "           { \n" +
                    "               coordUse = vec2((cx-target.x+resize.x*0.5)/resize.x, \n" +
                    "                       (cy-target.y+resize.y*0.5)/resize.y); \n" +
                    "               coordUse = coordUse * rotm3;\n" +
                    "               coordUse = coordUse - dis;\n" +
                    "               coordUse = vec2(coordUse.x,coordUse.y + step(1.0,isFront)*(1.0 - coordUse.y - coordUse.y));" +
                    "               pickSample = texture2D(inputImageTexture2, coordUse); \n" +
                    "               gl_FragColor = blendNormal(pickSample, gl_FragColor); \n" +
                    "           } \n" +
                    "           } \n" ;

    /**
     * Same as the third-face block, including the extra 1.1 scale, for faceFour1 and faceFour2,
     * gated by facesize > 3.
     */
    private static final String forthFace =
            "           if(facesize > 3){" +
                    "           face_width = distance(vec2(faceFour1.z,faceFour1.w),vec2(faceFour1.x,faceFour1.y)) * 2.0;\n" +
                    "           resize = vec2(face_width*1.33,face_width*1.0)*2.5*stickerScale; \n" +
                    "           mei_center = vec2(faceFour1.z+faceFour1.x,faceFour1.w+faceFour1.y)*0.5;" +
                    "           distans_eye =distance(vec2(faceFour1.x, faceFour1.y),vec2(faceFour1.z, faceFour1.w));\n" +
                    "           signx = 1.0*(faceFour1.y - faceFour1.w)/(distans_eye);\n" +
                    "           cosignx = 1.0*(faceFour1.x - faceFour1.z)/distans_eye;\n" +
                    "           target = vec2(faceFour2.x, faceFour2.y);\n" +
                    "           rot1 = vec2(cosignx,1.0*signx);\n" +
                    "           rot2 = vec2(-1.0*signx,cosignx);\n" +
                    "           lowp mat2 rotm4 = mat2(rot1,rot2);\n" +
                    "           coord = vec2(0.5,0.5) * rotm4;\n" +
                    "           dis = coord - vec2(0.5,0.5);\n" +
                    "           resize = resize * 1.1; \n" +
                    "           if(cx<=(target.x+resize.x*0.5*1.42) && cx>(target.x-resize.x*0.5*1.42) && \n" +
                    "               cy<=(target.y+resize.y*0.5*1.42) && cy>(target.y-resize.y*0.5*1.42) ) \n" +
                    "           { \n" +
                    "               coordUse = vec2((cx-target.x+resize.x*0.5)/resize.x, \n" +
                    "                       (cy-target.y+resize.y*0.5)/resize.y); \n" +
                    "               coordUse = coordUse * rotm4;\n" +
                    "               coordUse = coordUse - dis;\n" +
                    "               coordUse = vec2(coordUse.x,coordUse.y + step(1.0,isFront)*(1.0 - coordUse.y - coordUse.y));" +
                    "               pickSample = texture2D(inputImageTexture2, coordUse); \n" +
                    "               gl_FragColor = blendNormal(pickSample, gl_FragColor); \n" +
                    "           } \n" +
                    "           } \n" ;

    // closes the facesize > 0 block and main()
    private static final String PIP_FRAGMENT_SHADER =
            SHADER_DECLARATIONS+x2+eyeliner1+firstFace+secondFace+thirdFace+forthFace+"}}\n";

    /**
     * Multiplies both sticker dimensions linearly; 2.0 doubles the box and the sticker drawn in
     * it.
     */
    private float stickerScale = 1.0f;
    /**
     * Exponent of the region warp; 0 leaves weight at 1 away from the centre, so there is no warp.
     * Larger values pull samples nearer the centre: at d/r = 0.5, 0.34 gives weight 0.79 while 1.0
     * gives 0.5.
     */
    private float eyeScale = 0.34f;
    /**
     * Four floats per face, holding two points. All four faces use them for the sticker angle and
     * size, but only faceOne1 drives the region warp. They stay null until set, and onInit skips
     * null pairs.
     */
    private float[] faceOne1,faceTwo1,faceThree1,faceFour1;
    /**
     * Two floats per face giving the anchor that the sticker box centres on, in the flipped y
     * space the shader compares against cy.
     */
    private float[] faceOne2,faceTwo2,faceThree2,faceFour2;
    /**
     * Kept so onInit can upload it again; converted to ±1.0 for the shader.
     */
    private boolean isFront = true;


    /**
     * Uniform locations filled by onInit; before that they hold 0. Setters called earlier use
     * those values, which is why onInit uploads every kept value again.
     */
    private int stickerScaleLocation;
    private int faceOne1Location,faceTwo1Location,faceThree1Location,faceFour1Location;
    private int faceOne2Location,faceTwo2Location,faceThree2Location,faceFour2Location;
    private int isFrontLocation;
    private int eyeScaleLocation;
    private int facesize_Location;
    /**
     * Number of face blocks the shader runs; stays 0 until setFace_size is called.
     */
    private int facesize;

    public GPUImageNormalOneStickerEarNoseFilter() {
        // The vertex stage applies transformMatrix to each position and passes the texture
        // coordinate through unchanged. It writes only textureCoordinate.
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
                "}", 
                PIP_FRAGMENT_SHADER);

    }

    @Override
    public void onInit() {
        // Runs before the lookups below, which read the program from getProgram().
        super.onInit();
        // glGetUniformLocation returns -1 for any name that is not an active uniform in the linked
        // program.
        isFrontLocation = GLES20.glGetUniformLocation(getProgram(), "isFront");
        stickerScaleLocation = GLES20.glGetUniformLocation(getProgram(), "stickerScale");
        eyeScaleLocation = GLES20.glGetUniformLocation(getProgram(), "eyeScale");
        faceOne1Location = GLES20.glGetUniformLocation(getProgram(), "faceOne1");
        faceOne2Location = GLES20.glGetUniformLocation(getProgram(), "faceOne2");
        faceTwo1Location = GLES20.glGetUniformLocation(getProgram(), "faceTwo1");
        faceTwo2Location = GLES20.glGetUniformLocation(getProgram(), "faceTwo2");
        faceThree1Location = GLES20.glGetUniformLocation(getProgram(), "faceThree1");
        faceThree2Location = GLES20.glGetUniformLocation(getProgram(), "faceThree2");
        faceFour1Location = GLES20.glGetUniformLocation(getProgram(), "faceFour1");
        faceFour2Location = GLES20.glGetUniformLocation(getProgram(), "faceFour2");
        facesize_Location = GLES20.glGetUniformLocation(getProgram(), "facesize");

        // Uploads every kept parameter now that the locations are real.
        setIsFrontCamera(isFront);
        // Face pairs never set are skipped; a missing face is left to the facesize gate instead.
        if (faceOne1 != null && faceOne2 != null) setFaceOne(faceOne1, faceOne2);
        if (faceTwo1 != null && faceTwo2 != null) setFaceTwo(faceTwo1, faceTwo2);
        if (faceThree1 != null && faceThree2 != null) setFaceThree(faceThree1, faceThree2);
        if (faceFour1 != null && faceFour2 != null) setFaceFour(faceFour1, faceFour2);
        setStickerScale(stickerScale);
        setEyeScale(eyeScale);
        // facesize goes last, after the face data it gates.
        setFace_size(facesize);
    }

    @Override
    public void setStickerScale(float stickerScale) {
        this.stickerScale = stickerScale;
        // setFloat performs the upload; the field copy lets onInit send the value again.
        setFloat(stickerScaleLocation, stickerScale);
    }

    @Override
    public void setEyeScale(float eyeScale) {
        this.eyeScale = eyeScale;
        // Passes the field, which now equals the argument.
        setFloat(eyeScaleLocation, this.eyeScale);
    }

    @Override
    public void setFaceOne(float[] faceOne1, float[] faceOne2) {
        // The array references are stored, not copied. Any later changes the caller makes to these
        // arrays are what onInit will upload.
        this.faceOne1 = faceOne1;
        this.faceOne2 = faceOne2;
        // The vec4 gets the two points and the vec2 gets the anchor.
        setFloatVec4(faceOne1Location, faceOne1);
        setFloatVec2(faceOne2Location, faceOne2);
    }

    @Override
    public void setFaceTwo(float[] faceTwo1, float[] faceTwo2) {
        // Stored by reference for the same reason as face one.
        this.faceTwo1 = faceTwo1;
        this.faceTwo2 = faceTwo2;
        setFloatVec4(faceTwo1Location, faceTwo1);
        setFloatVec2(faceTwo2Location, faceTwo2);
    }

    @Override
    public void setFaceThree(float[] faceThree1, float[] faceThree2) {
        // Stored by reference; the shader's third block also applies its extra 1.1 size factor to
        // this face.
        this.faceThree1 = faceThree1;
        this.faceThree2 = faceThree2;
        setFloatVec4(faceThree1Location, faceThree1);
        setFloatVec2(faceThree2Location, faceThree2);
    }

    @Override
    public void setFaceFour(float[] faceFour1, float[] faceFour2) {
        // Stored by reference; used only when facesize is above 3.
        this.faceFour1 = faceFour1;
        this.faceFour2 = faceFour2;
        setFloatVec4(faceFour1Location, faceFour1);
        setFloatVec2(faceFour2Location, faceFour2);
    }

    @Override
    public void setIsFrontCamera(boolean isFront) {
        this.isFront = isFront;
        // The shader's step(1.0, isFront) gives 1 for 1.0 and 0 for -1.0, so only the front camera
        // flips the sticker vertically (y becomes 1 - y).
        float value = isFront ? 1.0f : -1.0f;
        setFloat(isFrontLocation, value);
    }

    @Override
    public void setFace_size(int item){
        // Values above 4 run all four blocks. 0 skips every block, including the region warp, and
        // leaves the plain frame.
        this.facesize = item;
        // Uploaded as an int to match the shader's lowp int facesize.
        setInteger(facesize_Location,this.facesize);
    }
}
