/*
 * Renders camera frames in one GLSL pass with two face-tracked effects. The first enlarges the
 * image around two points. The second draws two sticker textures at two further points, turned to
 * the angle of the line between the first two points. Each shader input is stored in a field and
 * sent to its uniform through the base class setters, so onInit can look up the locations once the
 * program exists and resend whatever was set earlier. The camera facing and rotation flags choose
 * how the shader mirrors coordinates.
 */
package meltavik.best.libfacestickercamera.filter.openmouth;

import android.opengl.GLES20;

import meltavik.best.libfacestickercamera.filter.base.GPUImageBaseTwoStickerEarNoseFilter;

/**
 * Face points are read in a turned frame where cx = 1 - texture y and cy = texture x, each flipped
 * by the camera flags. Callers must supply points in that frame, not raw texture coordinates.
 */
public class GPUImageOpenMouthTwoStickerEarNoseFilter extends GPUImageBaseTwoStickerEarNoseFilter {
    /**
     * The shader starts from the frame colour and applies effects only when faceOne1.x and
     * faceOne1.y both lie strictly between 0.03 and 1.0. A zeroed uniform therefore yields the
     * plain frame. If both bulge disks cover a pixel, the second one's colour wins. blendNormal
     * lays a sticker texel over the current colour: the sticker rgb is added unchanged, and the
     * frame only fills the share left by (1 - sticker alpha). An opaque texel hides the frame and
     * a fully transparent one leaves it as it was.
     */
    private static final String PIP_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "varying highp vec2 textureCoordinate3;\n" +
            "uniform sampler2D inputImageTexture; \n" +
            "uniform sampler2D inputImageTexture2; \n" +
            "uniform sampler2D inputImageTexture3;\n" +
            "uniform lowp float isFront;\n" +
            "uniform lowp vec4 faceOne1;\n" +
            "uniform lowp vec2 faceOne2;\n" +
            "uniform lowp vec2 faceOne3;\n" +
            "uniform lowp float isBackRotate270;" +
            "uniform lowp float stickerScale;" +
            "uniform lowp float eyeScale;\n" +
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
            "       highp float cy = textureCoordinate.x + step(1.0,isFront)*(1.0 - textureCoordinate.x - textureCoordinate.x);" +
            "       highp float cx = 1.0 - textureCoordinate.y;" +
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
            "       highp vec2 newCoord2 = vec2(cx,cy);" +
            "       highp vec2 newCoord3 = vec2(cx,cy);" +
            "if(faceOne1.x>0.03 && faceOne1.x < 1.0 && faceOne1.y > 0.03 && faceOne1.y < 1.0){" +
                "eyeRadius = distance(vec2(faceOne1.z,faceOne1.w),vec2(faceOne1.x,faceOne1.y))*0.21;  //这个距离比较像是两眼距离*0.7*0.3\n" +
                "dis_eye1 = distance(vec2(newCoord2.x*0.75,newCoord2.y), vec2(faceOne1.x*0.75,faceOne1.y));\n" +
                "if(dis_eye1 <= eyeRadius)\n" +
                "{\n" +
                    "   weight_eye = pow(dis_eye1 / eyeRadius, eyeScale);\n" +
                    "       newCoord2.y = (faceOne1.x +(cx - faceOne1.x)* weight_eye) + step(1.0,(-1.0 * isBackRotate270))*(1.0 - (faceOne1.x +(cx - faceOne1.x)* weight_eye)*2.0);\n" +
                    "       newCoord2.x = (faceOne1.y +(cy - faceOne1.y)* weight_eye) + step(1.0,isFront*(-1.0 * isBackRotate270))*(1.0 - (faceOne1.y +(cy - faceOne1.y)* weight_eye)*2.0);\n" +
                    "   gl_FragColor = texture2D(inputImageTexture, newCoord2);" +
                    "}// eye2  1\n" +
                "dis_eye2 = distance(vec2(newCoord3.x*0.75,newCoord3.y), vec2(faceOne1.z*0.75,faceOne1.w));\n" +
                "if(dis_eye2 <= eyeRadius)\n" +
                "{\n" +
                "   weight_eye = pow(dis_eye2 / eyeRadius, eyeScale);\n" +
                "   newCoord3.y = (faceOne1.z +(cx - faceOne1.z)* weight_eye) + step(1.0,(-1.0 * isBackRotate270))*(1.0 - (faceOne1.z +(cx - faceOne1.z)* weight_eye) * 2.0);\n" +
                "   newCoord3.x = (faceOne1.w +(cy - faceOne1.w)* weight_eye) + step(1.0,isFront*(-1.0 * isBackRotate270))*(1.0 - (faceOne1.w +(cy - faceOne1.w)* weight_eye) * 2.0);\n" +
                "   gl_FragColor = texture2D(inputImageTexture, newCoord3);" +
                "}\n" +
                "           face_width = distance(vec2(faceOne1.z,faceOne1.w),vec2(faceOne1.x,faceOne1.y)) * 2.0;\n" +
                "           resize = vec2(face_width*1.33,face_width*1.0)*2.5*stickerScale; \n" +
                "           lowp vec2 mei_center = vec2(faceOne1.z+faceOne1.x,faceOne1.w+faceOne1.y)*0.5;\n" +
                "           distans_eye =distance(vec2(faceOne1.x, faceOne1.y),vec2(faceOne1.z, faceOne1.w));\n" +
                "           signx = 1.0*(faceOne1.y - faceOne1.w)/(distans_eye);\n" +
                "           cosignx = 1.0*(faceOne1.x - faceOne1.z)/distans_eye;\n" +
                "           target = vec2(faceOne2.x, faceOne2.y);\n" +
                "           rot1 = vec2(cosignx,1.0*signx);\n" +
                "           rot2 = vec2(-1.0*signx,cosignx);\n" +
                "           lowp mat2 rotm1 = mat2(rot1,rot2);\n" +
                "           coord = vec2(0.5,0.5) * rotm1;\n" +
                "           dis = coord - vec2(0.5,0.5);\n" +
                "           if(cx<=(target.x+resize.x*0.5*1.42) && cx>(target.x-resize.x*1.42) && \n" +
                "               cy<=(target.y+resize.y*0.5*1.42) && cy>(target.y-resize.y*0.5*1.42) ) \n" +
                "           { \n" +
                "               coordUse = vec2((cx-target.x+resize.x*0.5)/resize.x, \n" +
                "                       (cy-target.y+resize.y*0.5)/resize.y); \n" +
                "               coordUse = coordUse * rotm1;\n" +
                "               coordUse = coordUse - dis;\n" +
                "               coordUse = vec2(coordUse.x + step(1.0,isFront)*(1.0 - coordUse.x - coordUse.x),coordUse.y + step(1.0,isFront)*(1.0 - coordUse.y - coordUse.y));\n" +
                "               pickSample = texture2D(inputImageTexture2, coordUse); \n" +
                "               gl_FragColor = blendNormal(pickSample, gl_FragColor); \n" +
                "           } \n" +
                "           resize = vec2(face_width*1.33,face_width*1.0)*1.5*stickerScale; \n" +
                "           target = vec2(faceOne3.x, faceOne3.y);\n" +
                "           if(cx<=(target.x+resize.x*0.5*1.42) && cx>(target.x-resize.x*1.42) && \n" +
                "               cy<=(target.y+resize.y*0.5*1.42) && cy>(target.y-resize.y*0.5*1.42) ) \n" +
                "           { \n" +
                "               coordUse = vec2((cx-target.x+resize.x*0.5)/resize.x, \n" +
                "                       (cy-target.y+resize.y*0.5)/resize.y); \n" +
                "               coordUse = coordUse * rotm1;\n" +
                "               coordUse = coordUse - dis;\n" +
                "               coordUse = vec2(coordUse.x + step(1.0,isFront)*(1.0 - coordUse.x - coordUse.x),coordUse.y + step(1.0,isFront)*(1.0 - coordUse.y - coordUse.y));\n" +
                "               pickSample = texture2D(inputImageTexture3, coordUse); \n" +
                "               gl_FragColor = blendNormal(pickSample, gl_FragColor); \n" +
                "           } \n" +
                "}}" +
            "\n";

    /**
     * Scales both sticker boxes around their centres; 2.0 doubles their width and height.
     */
    private float stickerScale = 1.0F;
    private int stickerScaleLocation;

    /**
     * Exponent of the bulge. The disk radius r is 0.21 times the distance between the faceOne1
     * points, with d measured with x scaled by 0.75. A pixel at d samples at pow(d/r, eyeScale) of
     * its offset from the centre. With 0.34, a pixel halfway out samples at about 0.79 of its
     * offset, so the middle is enlarged. At 0 nothing changes, and at d = r every value maps a
     * pixel to itself, so the disk edge has no seam.
     */
    private float eyeScale = 0.34F;
    private int eyeScaleLocation;

    private boolean isFront = true;
    private int isFrontLocation;

    private boolean isBackRotate270 = false;
    private int isBackRotate270Location;

    /**
     * Two points packed as (x, y, z, w), bulge centres at xy and zw. Their distance sets the bulge
     * radius and the sticker size, and their difference gives the sine and cosine of the sticker
     * angle.
     */
    private float[] faceOne1;
    private int faceOne1Location;

    /**
     * Centre of the first sticker, sampled from inputImageTexture2. Its box is face_width*(1.33,
     * 1.0)*2.5*stickerScale, where face_width is twice the faceOne1 point distance. With points
     * 0.1 apart and scale 1 the box is 0.665 by 0.5. A pixel at the centre maps to sticker
     * coordinate (0.5, 0.5). That coordinate is turned about (0.5, 0.5) by the faceOne1 angle and
     * then flipped on both axes for the front camera.
     */
    private float[] faceOne2;
    private int faceOne2Location;

    /**
     * Centre of the second sticker, sampled from inputImageTexture3 and handled the same way with
     * a factor of 1.5 instead of 2.5. In the example above its box is 0.399 by 0.3.
     */
    private float[] faceOne3;
    private int faceOne3Location;

    public GPUImageOpenMouthTwoStickerEarNoseFilter() {
        // The vertex stage applies transformMatrix and passes only the first texture coordinate;
        // the fragment shader derives every bulge and sticker coordinate from it.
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

    /**
     * Uniform locations exist only once the base init has built the program, so super.onInit runs
     * first. The stored values are resent afterwards, facing before the rotation flag because the
     * rotation setter reads the stored facing.
     */
    @Override
    public void onInit() {
        super.onInit();
        isFrontLocation = GLES20.glGetUniformLocation(getProgram(), "isFront");
        stickerScaleLocation = GLES20.glGetUniformLocation(getProgram(), "stickerScale");
        eyeScaleLocation = GLES20.glGetUniformLocation(getProgram(), "eyeScale");
        isBackRotate270Location = GLES20.glGetUniformLocation(getProgram(), "isBackRotate270");
        faceOne1Location = GLES20.glGetUniformLocation(getProgram(), "faceOne1");
        faceOne2Location = GLES20.glGetUniformLocation(getProgram(), "faceOne2");
        faceOne3Location = GLES20.glGetUniformLocation(getProgram(), "faceOne3");

        setIsFrontCamera(isFront);
        setIsBackRotate270(isBackRotate270);
        // Face data is sent only once all three arrays are set. Until then the uniforms keep their
        // initial zero, which fails the shader's face test.
        if (faceOne1 != null && faceOne2 != null && faceOne3 != null) {
            setFaceOne(faceOne1, faceOne2, faceOne3);
        }
        setStickerScale(stickerScale);
        setEyeScale(eyeScale);
    }

    @Override
    public void setStickerScale(float stickerScale) {
        // Kept so that a later onInit resends the same scale.
        this.stickerScale = stickerScale;
        setFloat(stickerScaleLocation, stickerScale);
    }

    @Override
    public void setEyeScale(float eyeScale) {
        this.eyeScale = eyeScale;
        setFloat(eyeScaleLocation, this.eyeScale);
    }

    /**
     * The fields hold the caller's arrays, so later changes to those arrays affect what onInit
     * resends. faceOne1 must hold four floats, and the other two arrays two floats each.
     */
    @Override
    public void setFaceOne(float[] faceOne1, float[] faceOne2, float[] faceOne3) {
        this.faceOne1 = faceOne1;
        this.faceOne2 = faceOne2;
        this.faceOne3 = faceOne3;
        setFloatVec4(faceOne1Location, faceOne1);
        setFloatVec2(faceOne2Location, faceOne2);
        setFloatVec2(faceOne3Location, faceOne3);
    }

    @Override
    public void setIsBackRotate270(boolean isBackRotate270) {
        this.isBackRotate270 = isBackRotate270;
        // Sent as 1.0 only for a back camera with the flag set, otherwise -1.0. At 1.0 the shader
        // flips both axes of its turned frame. At -1.0 the bulge sample is flipped back from cx to
        // texture y. Because this reads the stored isFront, calling setIsFrontCamera afterwards
        // does not update this uniform until this setter runs again.
        float value = isBackRotate270&&!isFront?1.0F:-1.0F;
        setFloat(isBackRotate270Location, value);
    }

    @Override
    public void setIsFrontCamera(boolean isFront) {
        this.isFront = isFront;
        // At 1.0 the shader mirrors texture x into cy, flips sticker coordinates on both axes, and
        // mirrors bulge samples back on x, but only while the rotation value is -1.0.
        float value = isFront?1.0F:-1.0F;
        setFloat(isFrontLocation, value);
    }
}
