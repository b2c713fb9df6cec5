/*
 * Renders each camera frame through a GLSL program that enlarges the eyes of up to two faces and
 * paints an image from a second texture over each face, sized and rotated to it. Face points,
 * overlay scale, eye-warp strength, camera side and face count each go through a setter. Each
 * setter keeps the value in a field and passes it to the shader with setFloat, setFloatVec4,
 * setFloatVec2 or setInteger. onInit looks up the uniform locations once the base class has a
 * program, then replays every stored value so earlier settings reach the shader.
 */
package meltavik.best.libfacestickercamera.filter.low;

import android.opengl.GLES20;

import meltavik.best.libfacestickercamera.filter.base.GPUImageBaseOneStickerEarNoseFilter;

public class GPUImageLowOneStickerEarNoseFilter extends GPUImageBaseOneStickerEarNoseFilter {


    /**
     * Fragment shader: it starts from the input pixel and changes nothing unless facesize is above
     * zero. It works in a y-up space (cy = 1 - texture y). Around each eye of face one it
     * resamples the input nearer that eye's center within a radius of 0.21 times the eye distance,
     * scaling x by 0.75 before measuring, then turns y back into 1 - y. Where both circles cover a
     * pixel, the second eye's sample is what remains. It then draws the overlay for face one, and
     * also face two when facesize is above 1, composited over the current color by blendNormal.
     */
    private static final String PIP_FRAGMENT_SHADER =  ""
            +  "#ifdef GL_FRAGMENT_PRECISION_HIGH\n"
            + "precision highp float;\n"
            +   "#else\n"
            + "precision mediump float;\n"
            +   "#endif\n"
            +  "varying vec2 textureCoordinate;\n"
            + "varying vec2 textureCoordinate2;\n"
            +"uniform sampler2D inputImageTexture; \n"
            +"uniform sampler2D inputImageTexture2; \n"
            +"uniform lowp float isFront;\n"
            + "uniform lowp float isChangeFace;\n"
            + "uniform lowp vec4 faceOne1;\n"
            + "uniform lowp vec2 faceOne2;\n"
            + "uniform lowp vec4 faceTwo1;\n"
            + "uniform lowp vec2 faceTwo2;\n"
            + "uniform lowp float stickerScale;"
            + "uniform lowp float eyeScale;\n"
            + "uniform lowp int facesize;\n"
            + "vec4 blendNormal(vec4 c1, vec4 c2) {\n"
            + "   vec4 outputColor;\n"
            + "   outputColor.r = c1.r + c2.r * c2.a * (1.0 - c1.a);\n"
            + "   outputColor.g = c1.g + c2.g * c2.a * (1.0 - c1.a);\n"
            + "   outputColor.b = c1.b + c2.b * c2.a * (1.0 - c1.a);\n"
            + "   outputColor.a = c1.a + c2.a * (1.0 - c1.a);\n"
            + "   return outputColor;\n"
            + "}\n"
            + "void main()\n"
            +"{\n"
            +"       gl_FragColor = texture2D(inputImageTexture,textureCoordinate);\n"
            +"       lowp vec2 newCoord = vec2(0.0,0.0);\n"
            + "       lowp float face_width;\n"
            +"       lowp vec2 coordUse = vec2(0.0,0.0); \n"
            +"       lowp vec4 pickSample = vec4(0.0,0.0,0.0,0.0); \n"
            +"       highp float cx = textureCoordinate.x;"
            + "       highp float cy = 1.0 - textureCoordinate.y;"
            +"       lowp vec2 resize; \n"
            +"       lowp vec2 target; \n"
            +"       lowp float distans_eye;\n"
            +"       lowp float signx;\n"
            +"       lowp float cosignx;\n"
            +"       lowp vec2 rot1;\n"
            + "       lowp vec2 rot2;\n"
            + "       lowp vec2 coord;\n"
            + "       lowp vec2 dis;\n"
            + "       lowp float eyeRadius;"
            + "       lowp float dis_eye1;"
            + "       lowp float dis_eye2;"
            + "       lowp float weight_eye = 1.0;"
            + "       highp vec2 newCoord2 = vec2(cx,cy);"
            + "       highp vec2 newCoord3 = vec2(cx,cy);"
            + "if(facesize > 0){"
            + "eyeRadius = distance(vec2(faceOne1.z,faceOne1.w),vec2(faceOne1.x,faceOne1.y))*0.21;  //\u8fd9\u4e2a\u8ddd\u79bb\u6bd4\u8f83\u50cf\u662f\u4e24\u773c\u8ddd\u79bb*0.7*0.3\n"
            + "dis_eye1 = distance(vec2(newCoord2.x*0.75,newCoord2.y), vec2(faceOne1.x*0.75,faceOne1.y));\n"
            + "if(dis_eye1 <= eyeRadius)\n"
            + "{\n"
            + "#ifdef GL_FRAGMENT_PRECISION_HIGH\n"
            + "   weight_eye = pow(dis_eye1 / eyeRadius, eyeScale);\n"
            + "#else\n"
            + "     weight_eye = 1.0 - 0.5 * pow(dis_eye1 / eyeRadius - 1.0, 2.0);\n"
            + "#endif\n"
            + "       newCoord2.x = (faceOne1.x +(cx - faceOne1.x)* weight_eye);\n"
            + "       newCoord2.y = (faceOne1.y +(cy - faceOne1.y)* weight_eye) + 1.0 - (faceOne1.y +(cy - faceOne1.y)* weight_eye)*2.0;\n"
            + "   gl_FragColor = texture2D(inputImageTexture, newCoord2);"
            + "}"
            + "// eye2  1\n"
            + "dis_eye2 = distance(vec2(newCoord3.x*0.75,newCoord3.y), vec2(faceOne1.z*0.75,faceOne1.w));\n"
            + "if(dis_eye2 <= eyeRadius)\n"
            + "{\n"
            + "#ifdef GL_FRAGMENT_PRECISION_HIGH\n"
            + "   weight_eye = pow(dis_eye2 / eyeRadius, eyeScale);\n"
            + "#else\n"
            + "     weight_eye = 1.0 - 0.5 * pow(dis_eye2 / eyeRadius - 1.0, 2.0);\n"
            + "#endif\n"
            + "   newCoord3.x = (faceOne1.z +(cx - faceOne1.z)* weight_eye);\n"
            + "   newCoord3.y = (faceOne1.w +(cy - faceOne1.w)* weight_eye) + 1.0 - (faceOne1.w +(cy - faceOne1.w)* weight_eye) * 2.0;\n"
            + "   gl_FragColor = texture2D(inputImageTexture, newCoord3);"
            + "}\n"
            + "           face_width = distance(vec2(faceOne1.z,faceOne1.w),vec2(faceOne1.x,faceOne1.y)) * 2.0;\n"
            +"           resize = vec2(face_width*1.33,face_width*1.0)*2.5*stickerScale; \n"
            +"           lowp vec2 mei_center = vec2(faceOne1.z+faceOne1.x,faceOne1.w+faceOne1.y)*0.5;\n"
            +"           distans_eye =distance(vec2(faceOne1.x, faceOne1.y),vec2(faceOne1.z, faceOne1.w));\n"
            +"           signx = (faceOne1.y - faceOne1.w)/distans_eye;\n"
            +"           cosignx = (faceOne1.x - faceOne1.z)/distans_eye;\n"
            +"           target = vec2(faceOne2.x, faceOne2.y);\n"
            +"           rot1 = vec2(cosignx,1.0*signx);\n"
            +"           rot2 = vec2(-1.0*signx,cosignx);\n"
            +"           lowp mat2 rotm1 = mat2(rot1,rot2);\n"
            + "           coord = vec2(0.5,0.5) * rotm1;\n"
            + "           dis = coord - vec2(0.5,0.5);\n"
            +"           if(cx<=(target.x+resize.x*0.5*1.42) && cx>(target.x-resize.x*0.5*1.42) && \n"
            +"               cy<=(target.y+resize.y*0.5*1.42) && cy>(target.y-resize.y*0.5*1.42) ) \n"
            +"           { \n"
            +"               coordUse = vec2((cx-target.x+resize.x*0.5)/resize.x, \n"
            +"                       (cy-target.y+resize.y*0.5)/resize.y); \n"
            + "               coordUse = coordUse * rotm1;\n"
            + "               coordUse = coordUse - dis;\n"
            + "               coordUse = vec2(coordUse.x,coordUse.y + step(1.0,isFront)*(1.0 - coordUse.y - coordUse.y));\n"
            +"               pickSample = texture2D(inputImageTexture2, coordUse); \n"
            +"               gl_FragColor = blendNormal(pickSample, gl_FragColor);"
             + "            } \n"
            + "           if(facesize > 1){"
            + "           face_width = distance(vec2(faceTwo1.z,faceTwo1.w),vec2(faceTwo1.x,faceTwo1.y)) * 2.0;\n"
            +"           resize = vec2(face_width*1.33,face_width*1.0)*2.5*stickerScale; \n"
            + "           mei_center = vec2(faceTwo1.z+faceTwo1.x,faceTwo1.w+faceTwo1.y)*0.5;\n"
            +"           distans_eye =distance(vec2(faceTwo1.x, faceTwo1.y),vec2(faceTwo1.z, faceTwo1.w));\n"
            +"           signx = 1.0*(faceTwo1.y - faceTwo1.w)/(distans_eye);\n"
            +"           cosignx = 1.0*(faceTwo1.x - faceTwo1.z)/distans_eye;\n"
            +"           target = vec2(faceTwo2.x, faceTwo2.y);\n"
            +"           rot1 = vec2(cosignx,1.0*signx);\n"
            +"           rot2 = vec2(-1.0*signx,cosignx);\n"
            +"           lowp mat2 rotm2 = mat2(rot1,rot2);\n"
            + "           coord = vec2(0.5,0.5) * rotm2;\n"
            + "           dis = coord - vec2(0.5,0.5);\n"
            +"           if(cx<=(target.x+resize.x*0.5*1.42) && cx>(target.x-resize.x*0.5*1.42) && \n"
            +"               cy<=(target.y+resize.y*0.5*1.42) && cy>(target.y-resize.y*0.5*1.42) ) \n"
            +"           { \n"
            +"               coordUse = vec2((cx-target.x+resize.x*0.5)/resize.x, \n"
            +"                       (cy-target.y+resize.y*0.5)/resize.y); \n"
            + "               coordUse = coordUse * rotm2;\n"
            + "               coordUse = coordUse - dis;\n"
            + "               coordUse = vec2(coordUse.x,coordUse.y + step(1.0,isFront)*(1.0 - coordUse.y - coordUse.y));"
             +"               pickSample = texture2D(inputImageTexture2, coordUse); \n"
            +"               gl_FragColor = blendNormal(pickSample, gl_FragColor); \n"
             + "           } \n"
            + "           }"
            + "}}\n"
            ;

    /**
     * x,y is one eye and z,w the other, in the shader's y-up space. Eyes at (0.55,0.5) and
     * (0.45,0.5) give distance 0.1, eye radius 0.021, face_width 0.2, sine 0 and cosine 1, so the
     * overlay is not rotated. Swapping the two eyes gives cosine -1, which turns the overlay by
     * 180 degrees.
     */
    private float[] faceOne1;
    /**
     * Each location field is filled by glGetUniformLocation in onInit and keeps Java's default 0
     * until then.
     */
    private int faceOne1Location;
    /**
     * x,y is the overlay center. A target of (0.5,0.4) with resize (0.665,0.5) maps cx from 0.1675
     * to 0.8325 onto overlay x from 0 to 1. The shader tests a box of ±0.472 (0.3325 times 1.42)
     * so that rotated corners still fall inside it.
     */
    private float[] faceOne2;
    private int faceOne2Location;
    /**
     * Same layout as the face-one pair; the shader reads these only when facesize is above 1.
     */
    private float[] faceTwo1;
    private int faceTwo1Location;
    private float[] faceTwo2;
    private int faceTwo2Location;
    /**
     * The constructor sets this to 1.0 and onInit sends it again after each initialization.
     */
    private float isChangeFace ;
    private int isChangeFaceLocation;
    /**
     * The overlay size is resize = (1.33, 1.0) * face_width * 2.5 * stickerScale, where face_width
     * is twice the eye distance. An eye distance of 0.1 at scale 1 gives (0.665, 0.5); scale 2
     * doubles both values.
     */
    private float stickerScale = 1.0f;
    private int stickerScaleLocation;
    /**
     * On high-precision devices the shader uses weight = (d/r)^eyeScale and samples at eye +
     * offset * weight. With 0.34 and d/r = 0.5 the weight is about 0.79, so the pixel shows
     * content from nearer the eye and the eye looks larger. At d = r the weight is 1, so the edge
     * stays continuous. The mediump curve 1 - 0.5(d/r - 1)^2 ignores this value and gives 0.875 at
     * the same point.
     */
    private float eyeScale =0.34f;
    private int eyeScaleLocation;
    /**
     * Sent as 1.0 or -1.0. The shader's step(1.0, isFront) yields 1 only for the front camera,
     * which flips overlay v to 1 - v.
     */
    private boolean isFront = true;
    private int isFrontLocation;
    /**
     * 0 leaves the frame as it is, 1 draws face one only, and 2 or more draws both faces.
     */
    private int facesize;
    private int facesize_Location;


    /**
     * The vertex shader multiplies position by transformMatrix and passes the texture coordinate
     * through unchanged.
     */
    public GPUImageLowOneStickerEarNoseFilter() {
        super("attribute vec4 position;\n"
                + "attribute vec4 inputTextureCoordinate;\n"
                + " \n"
                + "uniform mat4 transformMatrix;\n"
                + "\n"
                + "varying vec2 textureCoordinate;\n"
                + " \n"
                + "void main()\n"
                + "{\n"
                + "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n"
                + "    textureCoordinate = inputTextureCoordinate.xy;\n"
                + "}", PIP_FRAGMENT_SHADER);
        isChangeFace = 1.0f;

    }

    @Override
    public void onInit() {
        // getProgram is read right after this call, so the uniform lookups depend on it running
        // first.
        super.onInit();
        isFrontLocation = GLES20.glGetUniformLocation(getProgram(),"isFront");
        isChangeFaceLocation = GLES20.glGetUniformLocation(getProgram(),"isChangeFace");
        stickerScaleLocation = GLES20.glGetUniformLocation(getProgram(),"stickerScale");
        eyeScaleLocation = GLES20.glGetUniformLocation(getProgram(),"eyeScale");
        faceOne1Location = GLES20.glGetUniformLocation(getProgram(),"faceOne1");
        faceOne2Location = GLES20.glGetUniformLocation(getProgram(),"faceOne2");
        faceTwo1Location = GLES20.glGetUniformLocation(getProgram(),"faceTwo1");
        faceTwo2Location = GLES20.glGetUniformLocation(getProgram(),"faceTwo2");
        facesize_Location = GLES20.glGetUniformLocation(getProgram(),"facesize");
        // Replays the cached state into the new program. The face arrays are skipped while null,
        // so setFloatVec4 and setFloatVec2 only receive arrays that were set.
        setIsFrontCamera(isFront);
        setIsChangeFace(isChangeFace);
        if (faceOne1 != null && faceOne2 != null) setFaceOne(faceOne1,faceOne2);
        if (faceTwo1 != null && faceTwo2 != null) setFaceTwo(faceTwo1,faceTwo2);
        setStickerScale(stickerScale);
        setEyeScale(eyeScale);
        setFace_size(facesize);
    }

    @Override
    public void setIsChangeFace( float isChangeFace){
        this.isChangeFace = isChangeFace;
        setFloat(isChangeFaceLocation,isChangeFace);
    }
    @Override
    public void setStickerScale( float stickerScale){
        this.stickerScale = stickerScale;
        setFloat(stickerScaleLocation,stickerScale);
    }
    @Override
    public void setEyeScale( float eyeScale){
        this.eyeScale = eyeScale;
        setFloat(eyeScaleLocation,this.eyeScale);
    }
    @Override

    public void setFaceOne( float[] faceOne1, float[] faceOne2){
        // Only the array references are stored, so any later change the caller makes to these
        // arrays is what the next onInit replay sends. faceOne1 must hold 4 floats and faceOne2 2
        // floats to match vec4 and vec2.
        this.faceOne1 = faceOne1;
        this.faceOne2 = faceOne2;
        setFloatVec4(faceOne1Location,faceOne1);
        setFloatVec2(faceOne2Location,faceOne2);
    }

    @Override
    public void setFaceTwo( float[] faceTwo1, float[] faceTwo2){
        // Same contract as setFaceOne; the shader uses these values only when facesize is above 1.
        this.faceTwo1 = faceTwo1;
        this.faceTwo2 = faceTwo2;
        setFloatVec4(faceTwo1Location,faceTwo1);
        setFloatVec2(faceTwo2Location,faceTwo2);
    }

    @Override
    public void setIsFrontCamera(boolean isFront) {
        this.isFront = isFront;
        // A float is sent because the shader compares the value with step against 1.0; false maps
        // to -1.0 so the flip is off.
        float locdata = 1.0f;
        if(!isFront)locdata =-1.0f;
        setFloat(isFrontLocation,locdata);
    }
    @Override
    public void setFace_size(int facesize) {
        this.facesize = facesize;
        // setInteger is used because the facesize uniform is declared as int and the shader
        // compares it with 0 and 1.
        setInteger(facesize_Location,this.facesize);
    }

}
