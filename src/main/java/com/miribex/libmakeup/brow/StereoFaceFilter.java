/*
 * Draws bitmaps over a face in two passes: a passthrough program first copies the input texture,
 * then a second program blends three mask textures over it through a 42-triangle mesh fitted to
 * face landmarks. computeMaskPoints derives four corner points from the BeautyData landmarks, and
 * updateVertexBuffers turns those corners and selected landmarks into clip-space positions and
 * image-coordinate attributes. initTextureCoords supplies a fixed template that pairs with the
 * mesh vertex by vertex. Mask bitmaps come from MaskGenerator callbacks queued with runOnDraw, and
 * become textures only when draw runs the pending tasks. Shadow and highlight strengths sit in
 * volatile fields that any thread may set; draw sends them as uniforms each frame, and update must
 * be called with new landmarks to move the mesh.
 */
package com.miribex.libmakeup.brow;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.filter.BitmapTextureFilter;
import com.miribex.libbeautycommon.filter.FilterUpdatable;
import com.miribex.libbeautycommon.filter.RatioAdjustable;
import com.miribex.libbeautycommon.mask.MaskGenerator;
import com.miribex.libbeautycommon.mask.BlurredRegionMask;
import com.miribex.libbeautycommon.facebeauty.TextResourceReader2;
import org.obvivex.lib.filter.gpu.util.OpenGlUtils;
import com.miribex.libbeautycommon.h.geometry.CoordTransform;
import com.miribex.libmakeup.MakeupResources;
import com.miribex.libmakeup.material.ContourMaterialProvider;
import com.miribex.libmakeup.material.ThemeMaterialProvider;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.data.ThemeParam;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Holds two GL programs: the base one set up by super, used to copy the input, and programHandle
 * for the mesh pass. Through FilterUpdatable, update moves the mesh; through RatioAdjustable,
 * adjustRatio sets only the shadow strength.
 */
public class StereoFaceFilter extends BitmapTextureFilter implements FilterUpdatable, RatioAdjustable {
    /**
     * Kept for reading the shader resources here and for building a material provider each time a
     * contour or highlight generator runs.
     */
    private Context context;
    /**
     * Written by setShadowRatio or adjustRatio from any thread and read in draw, hence volatile;
     * it goes to the mShadowRatio uniform on every frame.
     */
    private volatile float shadowRatio;
    /**
     * Written by setHighLightRatio and sent to the mHighLightRatio uniform on every draw.
     */
    private volatile float highLightRatio;
    /**
     * Uniform locations in programHandle, filled once by queryLocations on the first draw; GL
     * returns -1 for a name the shader lacks, and glUniform calls on -1 are ignored.
     */
    private int shadowRatioLocation;
    private int highLightRatioLocation;
    private int drawHighLightLocation;
    /**
     * Clip-space x,y pairs for the mesh, one pair per vertex; rewritten in place by
     * updateVertexBuffers.
     */
    private FloatBuffer positionBuffer;
    /**
     * The same vertices in the image coordinates BeautyData returned, fed to the
     * inputTexture2Coordinate attribute.
     */
    private FloatBuffer texture2CoordBuffer;
    /**
     * Template coordinates in the unit square, written once by initTextureCoords; vertex i here
     * pairs with vertex i in the two buffers above.
     */
    private FloatBuffer textureCoordBuffer;
    // number of floats in the vertex arrays
    private volatile int vertexCount;

    /**
     * Landmarks the mesh is built from; replaced on every computeMaskPoints call and read by
     * updateVertexBuffers.
     */
    private BeautyData faceLandmarks;
    /**
     * -1 until onInit loads the second program, and again after onDestroy deletes it.
     */
    private int programHandle = -1;
    /**
     * GL texture names for the base, contour and highlight masks, -1 while none is loaded. Each is
     * an AtomicInteger so the holder itself can be handed to a TextureLoaderTask, and onDestroy
     * deletes any name other than -1.
     */
    private AtomicInteger maskTexture = new AtomicInteger(-1);
    private AtomicInteger contourTexture = new AtomicInteger(-1);
    private AtomicInteger highlightTexture = new AtomicInteger(-1);
    /**
     * Sources for programHandle, read as text in the constructor and compiled in onInit.
     */
    private String vertexShaderString;
    private String fragmentShaderString;
    /**
     * Attribute and sampler locations in programHandle, filled by queryLocations.
     */
    private int positionLocation;
    private int textureCoordLocation;
    private int texture2CoordLocation;
    private int inputImageTextureLocation;
    private int inputImageTexture2Location;
    private int inputImageTexture3Location;

    /**
     * Limits queryLocations to one run per program; onDestroy clears it so a program rebuilt later
     * is queried again.
     */
    private boolean locationsFetched = false;

    /**
     * Corners of the quad that computeMaskPoints places around landmarks 0 and 32, each an x,y
     * pair in landmark coordinates, used directly as mesh vertices.
     */
    private float[] lowerLeftCoords;
    private float[] lowerRightCoords;
    private float[] upperLeftCoords;
    private float[] upperRightCoords;

    /**
     * BeautyData must already hold landmarks up to index 87, and BitmapHolder must hold the image
     * size, because the mesh is built here before any update call.
     */
    public StereoFaceFilter(Context context) {
        // The base program is a passthrough: the vertex shader copies position and
        // inputTextureCoordinate, and the fragment shader samples inputImageTexture unchanged.
        // draw uses it to lay the input image down before the mesh pass.
        super("attribute vec4 position;" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " varying vec2 textureCoordinate;\n" +
            " void main()\n" +
            "{" +
            "    gl_Position = vec4(position.xyz, 1.0);" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}",
                "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform sampler2D inputImageTexture;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}");
        this.context = context;
        // Only the text is read here; compiling waits for onInit.
        vertexShaderString = TextResourceReader2.readRawResource(this.context,
                MakeupResources.raw.stereo_face_vertex_shader);
        fragmentShaderString = TextResourceReader2.readRawResource(this.context,
                MakeupResources.raw.stereoface_fragment_shader);
        faceLandmarks = BeautyData.getInstance();
        // The landmarks held by the BeautyData singleton at construction shape the first mesh, until
        // update supplies new ones.
        computeMaskPoints(faceLandmarks);
        initTextureCoords();
        // Must follow computeMaskPoints, which sets the four corner arrays and the faceLandmarks
        // this method reads.
        updateVertexBuffers();
    }

    /**
     * Builds the second program and queues the three mask uploads; the uploads happen only once
     * draw runs the pending tasks.
     */
    @Override
    public void onInit() {
        super.onInit();
        // programHandle stays separate from the mGLProgId set up by super, so draw switches
        // programs between its two passes.
        programHandle = OpenGlUtils.loadProgram(vertexShaderString, fragmentShaderString);
        // Each setter only queues work through runOnDraw, so these generators run later on the
        // drawing thread and read MakeupStatus as it is at that moment.
        setBaseMask(createBlankMask());
        setContourMask(createContourMask());
        setHighlightMask(createHighlightMask());
    }

    /**
     * Needs programHandle linked, which onInit does; draw calls this once, after switching to that
     * program.
     */
    private void queryLocations() {
        positionLocation = GLES20.glGetAttribLocation(programHandle, "position");
        textureCoordLocation = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate");
        texture2CoordLocation = GLES20.glGetAttribLocation(programHandle, "inputTexture2Coordinate");
        inputImageTextureLocation = GLES20.glGetUniformLocation(programHandle, "inputImageTexture");
        inputImageTexture2Location = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2");
        inputImageTexture3Location = GLES20.glGetUniformLocation(programHandle, "inputImageTexture3");
        shadowRatioLocation = GLES20.glGetUniformLocation(programHandle, "mShadowRatio");
        highLightRatioLocation = GLES20.glGetUniformLocation(programHandle, "mHighLightRatio");
        drawHighLightLocation = GLES20.glGetUniformLocation(programHandle, "isDrawHighLight");
    }

    @Override
    public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        //使用该shader
        GLES20.glUseProgram(mGLProgId);
        // Errors left by earlier GL work are logged and drawing continues.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error));
        }
        // Returns before any drawing if super has not finished initialising; the switch to the
        // base program above has already happened by then.
        if (!mIsInitialized) {
            return;
        }

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // -1 means no input texture; unit 0 keeps whatever was bound, and the passthrough pass
        // still draws.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }

        error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error));
        }

        // The caller's buffers are rewound because an earlier put may have left them at the end;
        // vertexBuffer must hold at least four x,y pairs for the strip below.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error));
        }

        // Four vertices as a strip make the two triangles of one quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

        // Blending is switched on only after the copy, so only the mesh pass blends. GL_ONE with
        // GL_ONE_MINUS_SRC_ALPHA treats the shader colour as premultiplied: a fragment of 0.2 with
        // alpha 0.5 over white gives 0.2 + 0.5 × 1 = 0.7 per channel.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // From here on, all uniforms and attributes refer to programHandle.
        GLES20.glUseProgram(programHandle);
        // Locations are looked up on the first draw after onInit instead of in onInit; the flag
        // keeps this to one lookup per program.
        if (!locationsFetched) {
            locationsFetched = true;
            queryLocations();
        }


        // Runs the tasks queued with runOnDraw, including the mask uploads from setBaseMask,
        // setContourMask and setHighlightMask. It sits before the binds below, so a texture name
        // stored by such a task is used in this same frame.
        runPendingOnDrawTasks();

        // Ratios are sent on every frame, so a setter call from another thread shows up on the
        // next draw.
        GLES20.glUniform1f(shadowRatioLocation, shadowRatio);
        GLES20.glUniform1f(highLightRatioLocation, highLightRatio);
        // first pass with isDrawHighLight = 1
        GLES20.glUniform1f(drawHighLightLocation, 1.0f);
        // Units 0, 1 and 2 carry the base, contour and highlight masks, matching the sampler
        // values 0, 1 and 2 set after each bind.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture.get());
        // Set the sampler to texture unit 0
        GLES20.glUniform1i(inputImageTextureLocation, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, contourTexture.get());
        GLES20.glUniform1i(inputImageTexture2Location, 1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, highlightTexture.get());
        GLES20.glUniform1i(inputImageTexture3Location, 2);

        // Three attribute streams share one index: vertex i takes its clip position from
        // positionBuffer, its template coordinate from textureCoordBuffer and its image coordinate
        // from texture2CoordBuffer.
        positionBuffer.position(0);
        //参1对应顶点shader中的position，参2对应几个值变成一个，这里是浮点所以是2，因为只有x,y两个值
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        textureCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureCoordBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordLocation);

        texture2CoordBuffer.position(0);
        GLES20.glVertexAttribPointer(texture2CoordLocation, 2, GLES20.GL_FLOAT, false, 0, texture2CoordBuffer);

        GLES20.glEnableVertexAttribArray(texture2CoordLocation);
        // vertexCount counts floats, so halving it gives the vertex count: 252 floats give 126
        // vertices, the 42 triangles of the mesh.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount / 2);

        // second pass over the same triangles with isDrawHighLight = 0
        GLES20.glUniform1f(drawHighLightLocation, 0.0f);
        // Geometry, textures and ratios stay bound from the first pass; only the flag differs, and
        // both results are blended onto the frame in turn.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount / 2);

        // The three attribute arrays are switched off again, so whatever draws next starts with
        // them disabled.
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordLocation);
        GLES20.glDisableVertexAttribArray(texture2CoordLocation);

        // Depth testing, switched off at the start, is switched back on. The unbind affects unit
        // 2, the last unit made active.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     *
     * 根据人脸标记点计算出枕框一共有4个源点
     */
    private void computeMaskPoints(BeautyData beautyData) {
        // Stored first because updateVertexBuffers reads faceLandmarks, not this argument.
        faceLandmarks = beautyData;
        // browV runs from landmark 43 to landmark 49 and sets how far the quad reaches on either
        // side of the line through landmarks 0 and 32.
        float[] browV = {
                faceLandmarks.getPoint(49)[0]-faceLandmarks.getPoint(43)[0],
                faceLandmarks.getPoint(49)[1]-faceLandmarks.getPoint(43)[1] };

        // tvv1 is the midpoint of landmarks 0 and 32; t2 and tt3 push each of those landmarks 20%
        // further out from it.
        float[] tvv1 = new float[]{(faceLandmarks.getPoint(0)[0]+faceLandmarks.getPoint(32)[0])/2,
                (faceLandmarks.getPoint(0)[1]+faceLandmarks.getPoint(32)[1])/2 };
        float[] tv1 = {
                (faceLandmarks.getPoint(0)[0] - tvv1[0]),
                (faceLandmarks.getPoint(0)[1] - tvv1[1]) };
        float[] tvv2 = {
                (tv1[0] * 1.2f),
                (tv1[1] * 1.2f) };
        float[] t2 = new float[]{(tvv2[0] + tvv1[0]),
                (tvv2[1] + tvv1[1]) };
        float[] tt1 = {
                faceLandmarks.getPoint(32)[0]- tvv1[0],
                faceLandmarks.getPoint(32)[1] - tvv1[1]};
        float[] tt2= {
                (tt1[0] * 1.2f),
                (tt1[1] * 1.2f) };//结果长度*1.2
        float[] tt3 = new float[]{(tt2[0] +tvv1[0]),
                (tt2[1] + tvv1[1]) };

        // With landmark 0 at (100, 200), 32 at (300, 200), 43 at (200, 240) and 49 at (200, 250):
        // the midpoint is (200, 200), t2 (80, 200), tt3 (320, 200) and browV (0, 10), so t1 is
        // (80, 184), t3 (320, 184), t4 (80, 228) and t5 (320, 228).
        float[] t1 = {  (t2[0]-1.6f*browV[0]),
                (t2[1]-1.6f*browV[1]) };
        float[] t3 = {  (tt3[0]-1.6f*browV[0]),
                (tt3[1]-1.6f*browV[1]) };
        float[] t4 = {  (t2[0]+2.8f*browV[0]),
                (t2[1]+2.8f*browV[1]) };
        float[] t5 = {  (tt3[0]+2.8f*browV[0]),
                (tt3[1]+2.8f*browV[1]) };

        // t1 and t3 sit 1.6 browV back from the widened line and become the lower corners; t4 and
        // t5 sit 2.8 browV ahead of it and become the upper ones.
        lowerLeftCoords= t1;
        lowerRightCoords= t3;
        upperLeftCoords= t4;
        upperRightCoords= t5;
    }

    /**
     * Only stores the value; it reaches the shader on the next draw.
     */
    public void setShadowRatio(float shadowRatio) {
        this.shadowRatio = shadowRatio;
    }

    /**
     * Same as setShadowRatio, for the mHighLightRatio uniform.
     */
    public void setHighLightRatio(float highLightRatio) {
        this.highLightRatio = highLightRatio;
    }

    /**
     * Builds the template mesh once, from 24 points that are the same for every face: p0 to p3 are
     * the corners of the unit square, and p4 to p23 lie inside it. Nothing here depends on
     * landmarks, so update never rewrites this buffer.
     */
    private void initTextureCoords() {
        float[] p0 = new float[]{0, 0};
        float[] p1 = new float[]{1, 0};
        float[] p2 = new float[]{0, 1};
        float[] p3 = new float[]{1, 1};
        // The letter tags name the 20 inner points in order. In the vertex list, template point p4
        // pairs with landmark 0 and p14 with landmark 32.
        float[] p4 = new float[]{0.014705882f, 0.39330024f}; //A
        float[] p5 = new float[]{0.009803922f, 0.55583125f};  //B
        float[] p6 = new float[]{0.08496732f, 0.764268f};  //C
        float[] p7 = new float[]{0.19607843f, 0.8970223f};  //D
        float[] p8 = new float[]{0.31862745f, 0.96898264f}; //E
        float[] p9 = new float[]{0.5f, 0.9937965f};//F
        float[] p10 = new float[]{0.6813725f, 0.96898264f};//G
        float[] p11 = new float[]{0.8039216f, 0.8970223f}; //H
        float[] p12 = new float[]{0.9150327f, 0.764268f};  //I
        float[] p13 = new float[]{0.99346405f, 0.55583125f}; //J
        float[] p14 = new float[]{0.9885621f, 0.39330024f};  //K
        float[] p15 = new float[]{0.30882353f, 0.34987593f};   //L
        float[] p16 = new float[]{0.6813725f, 0.34987593f};  //M
        float[] p17 = new float[]{0.5f, 0.41439205f};  //N
        float[] p18 = new float[]{0.5f, 0.617866f};   //O
        float[] p19 = new float[]{0.5f, 0.7394541f}; //P
        float[] p20 = new float[]{0.18300654f, 0.49627793f}; //Q
        float[] p21 = new float[]{0.3888889f, 0.4739454f};   //R
        float[] p22 = new float[]{0.6111111f, 0.4739454f};  //S
        float[] p23 = new float[]{0.8169935f, 0.49627793f}; //T

        // 42 triangles of three x,y pairs, 252 floats. By shared position, p0 to p3 line up with
        // lowerLeft, lowerRight, upperLeft and upperRight; p17 lines up with landmark 43, p18 with
        // 46 and p19 with 87.
        float[] o = new float[]{p0[0], p0[1], p4[0], p4[1], p2[0], p2[1],
                p1[0], p1[1], p14[0], p14[1], p3[0], p3[1],
                p2[0], p2[1], p4[0], p4[1], p5[0], p5[1],
                p2[0], p2[1], p5[0], p5[1], p6[0], p6[1],
                p2[0], p2[1], p6[0], p6[1], p7[0], p7[1],
                p2[0], p2[1], p7[0], p7[1], p8[0], p8[1],
                p2[0], p2[1], p8[0], p8[1], p9[0], p9[1],
                p3[0], p3[1], p14[0], p14[1], p13[0], p13[1],
                p3[0], p3[1], p13[0], p13[1], p12[0], p12[1],
                p3[0], p3[1], p12[0], p12[1], p11[0], p11[1],
                p3[0], p3[1], p11[0], p11[1], p10[0], p10[1],
                p3[0], p3[1], p10[0], p10[1], p9[0], p9[1],
                p17[0], p17[1], p15[0], p15[1], p4[0], p4[1],
                p17[0], p17[1], p21[0], p21[1], p18[0], p18[1],
                p17[0], p17[1], p16[0], p16[1], p14[0], p14[1],
                p17[0], p17[1], p22[0], p22[1], p18[0], p18[1],
                p20[0], p20[1], p17[0], p17[1], p4[0], p4[1],
                p20[0], p20[1], p4[0], p4[1], p5[0], p5[1],
                p20[0], p20[1], p5[0], p5[1], p18[0], p18[1],
                p20[0], p20[1], p18[0], p18[1], p21[0], p21[1],
                p20[0], p20[1], p21[0], p21[1], p17[0], p17[1],
                p23[0], p23[1], p17[0], p17[1], p14[0], p14[1],
                p23[0], p23[1], p14[0], p14[1], p13[0], p13[1],
                p23[0], p23[1], p13[0], p13[1], p18[0], p18[1],
                p23[0], p23[1], p18[0], p18[1], p22[0], p22[1],
                p23[0], p23[1], p22[0], p22[1], p17[0], p17[1],
                p18[0], p18[1], p5[0], p5[1], p6[0], p6[1],
                p18[0], p18[1], p6[0], p6[1], p19[0], p19[1],
                p18[0], p18[1], p13[0], p13[1], p12[0], p12[1],
                p18[0], p18[1], p12[0], p12[1], p19[0], p19[1],
                p19[0], p19[1], p6[0], p6[1], p7[0], p7[1],
                p19[0], p19[1], p7[0], p7[1], p8[0], p8[1],
                p19[0], p19[1], p8[0], p8[1], p9[0], p9[1],
                p19[0], p19[1], p12[0], p12[1], p11[0], p11[1],
                p19[0], p19[1], p11[0], p11[1], p10[0], p10[1],
                p19[0], p19[1], p10[0], p10[1], p9[0], p9[1],
                p9[0], p9[1], p2[0], p2[1], p3[0], p3[1],
                p15[0], p15[1], p4[0], p4[1], p0[0], p0[1],
                p15[0], p15[1], p0[0], p0[1], p16[0], p16[1],
                p15[0], p15[1], p16[0], p16[1], p17[0], p17[1],
                p16[0], p16[1], p14[0], p14[1], p1[0], p1[1],
                p16[0], p16[1], p1[0], p1[1], p0[0], p0[1]};

        // Direct, native-order storage at 4 bytes per float, which glVertexAttribPointer needs for
        // a client-side array.
        textureCoordBuffer = ByteBuffer.allocateDirect(o.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        textureCoordBuffer.position(0);
        // put leaves the position at the end; draw rewinds it to 0 before handing the buffer to
        // GL.
        textureCoordBuffer.put(o);
    }

    /**
     * Rebuilds both landmark-driven buffers from faceLandmarks and the four corners, so
     * computeMaskPoints must run first.
     */
    private void updateVertexBuffers() {
        // Built from the image size in BitmapHolder on every call, so a new image size takes
        // effect on the next update.
        CoordTransform ct = new CoordTransform(BitmapHolder.width, BitmapHolder.height);
        // Vertex list in image coordinates, one triangle per three x,y pairs, in the same triangle
        // order as the template in initTextureCoords. The highest landmark index read is 87, so
        // BeautyData has to hold at least 88 points.
        float[] s = new float[]{lowerLeftCoords[0], lowerLeftCoords[1], faceLandmarks.getPoint(0)[0], faceLandmarks.getPoint(0)[1],
                upperLeftCoords[0], upperLeftCoords[1],
                lowerRightCoords[0], lowerRightCoords[1], faceLandmarks.getPoint(32)[0], faceLandmarks.getPoint(32)[1],
                upperRightCoords[0], upperRightCoords[1],
                upperLeftCoords[0], upperLeftCoords[1], faceLandmarks.getPoint(0)[0], faceLandmarks.getPoint(0)[1],
                        faceLandmarks.getPoint(4)[0], faceLandmarks.getPoint(4)[1],
                upperLeftCoords[0], upperLeftCoords[1], faceLandmarks.getPoint(4)[0], faceLandmarks.getPoint(4)[1],
                        faceLandmarks.getPoint(8)[0], faceLandmarks.getPoint(8)[1],
                upperLeftCoords[0], upperLeftCoords[1], faceLandmarks.getPoint(8)[0], faceLandmarks.getPoint(8)[1],
                        faceLandmarks.getPoint(12)[0], faceLandmarks.getPoint(12)[1],
                upperLeftCoords[0], upperLeftCoords[1], faceLandmarks.getPoint(12)[0], faceLandmarks.getPoint(12)[1],
                        faceLandmarks.getPoint(14)[0], faceLandmarks.getPoint(14)[1],
                upperLeftCoords[0], upperLeftCoords[1], faceLandmarks.getPoint(14)[0], faceLandmarks.getPoint(14)[1],
                        faceLandmarks.getPoint(16)[0], faceLandmarks.getPoint(16)[1],
                upperRightCoords[0], upperRightCoords[1], faceLandmarks.getPoint(32)[0], faceLandmarks.getPoint(32)[1],
                        faceLandmarks.getPoint(28)[0], faceLandmarks.getPoint(28)[1],
                upperRightCoords[0], upperRightCoords[1], faceLandmarks.getPoint(28)[0], faceLandmarks.getPoint(28)[1],
                        faceLandmarks.getPoint(24)[0], faceLandmarks.getPoint(24)[1],
                upperRightCoords[0], upperRightCoords[1], faceLandmarks.getPoint(24)[0], faceLandmarks.getPoint(24)[1],
                        faceLandmarks.getPoint(20)[0], faceLandmarks.getPoint(20)[1],
                upperRightCoords[0], upperRightCoords[1], faceLandmarks.getPoint(20)[0], faceLandmarks.getPoint(20)[1],
                        faceLandmarks.getPoint(18)[0], faceLandmarks.getPoint(18)[1],
                upperRightCoords[0], upperRightCoords[1], faceLandmarks.getPoint(18)[0], faceLandmarks.getPoint(18)[1],
                        faceLandmarks.getPoint(16)[0], faceLandmarks.getPoint(16)[1],
                faceLandmarks.getPoint(43)[0], faceLandmarks.getPoint(43)[1], faceLandmarks.getPoint(36)[0], faceLandmarks.getPoint(36)[1],
                        faceLandmarks.getPoint(0)[0], faceLandmarks.getPoint(0)[1],
                faceLandmarks.getPoint(43)[0], faceLandmarks.getPoint(43)[1], faceLandmarks.getPoint(55)[0], faceLandmarks.getPoint(55)[1],
                        faceLandmarks.getPoint(46)[0], faceLandmarks.getPoint(46)[1],
                faceLandmarks.getPoint(43)[0], faceLandmarks.getPoint(43)[1], faceLandmarks.getPoint(39)[0], faceLandmarks.getPoint(39)[1],
                        faceLandmarks.getPoint(32)[0], faceLandmarks.getPoint(32)[1],
                faceLandmarks.getPoint(43)[0], faceLandmarks.getPoint(43)[1], faceLandmarks.getPoint(58)[0], faceLandmarks.getPoint(58)[1],
                        faceLandmarks.getPoint(46)[0], faceLandmarks.getPoint(46)[1],
                faceLandmarks.getPoint(52)[0], faceLandmarks.getPoint(52)[1], faceLandmarks.getPoint(43)[0], faceLandmarks.getPoint(43)[1],
                        faceLandmarks.getPoint(0)[0], faceLandmarks.getPoint(0)[1],
                faceLandmarks.getPoint(52)[0], faceLandmarks.getPoint(52)[1], faceLandmarks.getPoint(0)[0], faceLandmarks.getPoint(0)[1],
                        faceLandmarks.getPoint(4)[0], faceLandmarks.getPoint(4)[1],
                faceLandmarks.getPoint(52)[0], faceLandmarks.getPoint(52)[1], faceLandmarks.getPoint(4)[0], faceLandmarks.getPoint(4)[1],
                        faceLandmarks.getPoint(46)[0], faceLandmarks.getPoint(46)[1],
                faceLandmarks.getPoint(52)[0], faceLandmarks.getPoint(52)[1], faceLandmarks.getPoint(46)[0], faceLandmarks.getPoint(46)[1],
                        faceLandmarks.getPoint(55)[0], faceLandmarks.getPoint(55)[1],
                faceLandmarks.getPoint(52)[0], faceLandmarks.getPoint(52)[1], faceLandmarks.getPoint(55)[0], faceLandmarks.getPoint(55)[1],
                        faceLandmarks.getPoint(43)[0], faceLandmarks.getPoint(43)[1],
                faceLandmarks.getPoint(61)[0], faceLandmarks.getPoint(61)[1], faceLandmarks.getPoint(43)[0], faceLandmarks.getPoint(43)[1],
                        faceLandmarks.getPoint(32)[0], faceLandmarks.getPoint(32)[1],
                faceLandmarks.getPoint(61)[0], faceLandmarks.getPoint(61)[1], faceLandmarks.getPoint(32)[0], faceLandmarks.getPoint(32)[1],
                        faceLandmarks.getPoint(28)[0], faceLandmarks.getPoint(28)[1],
                faceLandmarks.getPoint(61)[0], faceLandmarks.getPoint(61)[1], faceLandmarks.getPoint(28)[0], faceLandmarks.getPoint(28)[1],
                        faceLandmarks.getPoint(46)[0], faceLandmarks.getPoint(46)[1],
                faceLandmarks.getPoint(61)[0], faceLandmarks.getPoint(61)[1], faceLandmarks.getPoint(46)[0], faceLandmarks.getPoint(46)[1],
                        faceLandmarks.getPoint(58)[0], faceLandmarks.getPoint(58)[1],
                faceLandmarks.getPoint(61)[0], faceLandmarks.getPoint(61)[1], faceLandmarks.getPoint(58)[0], faceLandmarks.getPoint(58)[1],
                        faceLandmarks.getPoint(43)[0], faceLandmarks.getPoint(43)[1],
                faceLandmarks.getPoint(46)[0], faceLandmarks.getPoint(46)[1], faceLandmarks.getPoint(4)[0], faceLandmarks.getPoint(4)[1],
                        faceLandmarks.getPoint(8)[0], faceLandmarks.getPoint(8)[1],
                faceLandmarks.getPoint(46)[0], faceLandmarks.getPoint(46)[1], faceLandmarks.getPoint(8)[0], faceLandmarks.getPoint(8)[1],
                        faceLandmarks.getPoint(87)[0], faceLandmarks.getPoint(87)[1],
                faceLandmarks.getPoint(46)[0], faceLandmarks.getPoint(46)[1], faceLandmarks.getPoint(28)[0], faceLandmarks.getPoint(28)[1],
                        faceLandmarks.getPoint(24)[0], faceLandmarks.getPoint(24)[1],
                faceLandmarks.getPoint(46)[0], faceLandmarks.getPoint(46)[1], faceLandmarks.getPoint(24)[0], faceLandmarks.getPoint(24)[1],
                        faceLandmarks.getPoint(87)[0], faceLandmarks.getPoint(87)[1],
                faceLandmarks.getPoint(87)[0], faceLandmarks.getPoint(87)[1], faceLandmarks.getPoint(8)[0], faceLandmarks.getPoint(8)[1],
                        faceLandmarks.getPoint(12)[0], faceLandmarks.getPoint(12)[1],
                faceLandmarks.getPoint(87)[0], faceLandmarks.getPoint(87)[1], faceLandmarks.getPoint(12)[0], faceLandmarks.getPoint(12)[1],
                        faceLandmarks.getPoint(14)[0], faceLandmarks.getPoint(14)[1],
                faceLandmarks.getPoint(87)[0], faceLandmarks.getPoint(87)[1], faceLandmarks.getPoint(14)[0], faceLandmarks.getPoint(14)[1],
                        faceLandmarks.getPoint(16)[0], faceLandmarks.getPoint(16)[1],
                faceLandmarks.getPoint(87)[0], faceLandmarks.getPoint(87)[1], faceLandmarks.getPoint(24)[0], faceLandmarks.getPoint(24)[1],
                        faceLandmarks.getPoint(20)[0], faceLandmarks.getPoint(20)[1],
                faceLandmarks.getPoint(87)[0], faceLandmarks.getPoint(87)[1], faceLandmarks.getPoint(20)[0], faceLandmarks.getPoint(20)[1],
                        faceLandmarks.getPoint(18)[0], faceLandmarks.getPoint(18)[1],
                faceLandmarks.getPoint(87)[0], faceLandmarks.getPoint(87)[1], faceLandmarks.getPoint(18)[0], faceLandmarks.getPoint(18)[1],
                        faceLandmarks.getPoint(16)[0], faceLandmarks.getPoint(16)[1],
                faceLandmarks.getPoint(16)[0], faceLandmarks.getPoint(16)[1], upperLeftCoords[0], upperLeftCoords[1],
                upperRightCoords[0], upperRightCoords[1],
                faceLandmarks.getPoint(36)[0], faceLandmarks.getPoint(36)[1], faceLandmarks.getPoint(0)[0], faceLandmarks.getPoint(0)[1],
                lowerLeftCoords[0], lowerLeftCoords[1],
                faceLandmarks.getPoint(36)[0], faceLandmarks.getPoint(36)[1], lowerLeftCoords[0], lowerLeftCoords[1],
                faceLandmarks.getPoint(39)[0], faceLandmarks.getPoint(39)[1],
                faceLandmarks.getPoint(36)[0], faceLandmarks.getPoint(36)[1], faceLandmarks.getPoint(39)[0], faceLandmarks.getPoint(39)[1],
                faceLandmarks.getPoint(43)[0], faceLandmarks.getPoint(43)[1],
                faceLandmarks.getPoint(39)[0], faceLandmarks.getPoint(39)[1], faceLandmarks.getPoint(32)[0], faceLandmarks.getPoint(32)[1],
                lowerRightCoords[0], lowerRightCoords[1],
                faceLandmarks.getPoint(39)[0], faceLandmarks.getPoint(39)[1], lowerRightCoords[0], lowerRightCoords[1],
                lowerLeftCoords[0], lowerLeftCoords[1]};

        // The list has a fixed shape, so this is 252 on every call.
        vertexCount = s.length;
        float[] transformed = new float[s.length];
        // Converts image coordinates into the clip space that positionBuffer needs, using the size
        // given to ct.
        ct.toClipSpaceFlipY(s, transformed);
        float[] finalOfTransformed = new float[s.length];
        // flip the y coordinates
        for (int i = 0; i < vertexCount; i++) {
            if (i % 2 == 1) {
                finalOfTransformed[i] = -transformed[i];
            } else {
                finalOfTransformed[i] = transformed[i];
            }
        }

        // Allocated on the first call only and reused afterwards. This works because s is always
        // 252 floats; a longer list would make put throw BufferOverflowException.
        if (texture2CoordBuffer == null) {
            texture2CoordBuffer = ByteBuffer.allocateDirect(vertexCount * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
        }
        // clear resets position and limit, so put writes from the start and overwrites the
        // previous update's vertices.
        texture2CoordBuffer.clear();
        // This attribute gets the untransformed coordinates as BeautyData returned them; only
        // positionBuffer gets the clip-space copy.
        texture2CoordBuffer.put(s).position(0);

        // Same allocate-once rule as texture2CoordBuffer.
        if (positionBuffer == null) {
            positionBuffer = ByteBuffer.allocateDirect(vertexCount * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
        }
        positionBuffer.clear();
        // position(0) after put leaves the buffer ready to read; draw rewinds it again anyway.
        positionBuffer.put(finalOfTransformed).position(0);
    }

    @Override
    public GPUImageFilter copyFilter() {
        // The copy takes its landmarks from BeautyData.getInstance(), not from this filter's
        // faceLandmarks. Its generators read the selections in MakeupStatus as they are when they
        // run.
        StereoFaceFilter filter = new StereoFaceFilter(context);
        // Only the two ratios carry over. The copy gets new texture holders, so it loads its own
        // masks rather than sharing this filter's textures.
        filter.setShadowRatio(shadowRatio);
        filter.setHighLightRatio(highLightRatio);
        // Fresh generators are queued on the copy, and they run when the copy itself draws.
        filter.setBaseMask(createBlankMask());
        filter.setContourMask(createContourMask());
        filter.setHighlightMask(createHighlightMask());
        return filter;
    }

    /**
     * Calls glDelete directly, so this must run where the GL context is current.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each handle is reset to -1 after deletion, so a second call deletes nothing.
        if (programHandle != -1) {
            GLES20.glDeleteProgram(programHandle);
            programHandle = -1;
            // Cleared together with the program, so locations are fetched again for a program
            // built by a later onInit.
            locationsFetched = false;
        }
        // The name goes in a one-element array because glDeleteTextures takes an array and an
        // offset.
        if (maskTexture.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{maskTexture.get()}, 0);
            maskTexture.set(-1);
        }
        if (contourTexture.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{contourTexture.get()}, 0);
            contourTexture.set(-1);
        }
        if (highlightTexture.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{highlightTexture.get()}, 0);
            highlightTexture.set(-1);
        }
    }

    /**
     * Each call makes a new image-sized ARGB_4444 bitmap, wraps it in a BlurredRegionMask and
     * returns that mask's bitmap. MakeupStatus is never read here, so the base mask is the same
     * for every selection.
     */
    private MaskGenerator createBlankMask() {
        return new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                // Uses BitmapHolder's size at the time the generator runs, not when it is created.
                Bitmap srcBmp = Bitmap.createBitmap(BitmapHolder.width,
                        BitmapHolder.height, Bitmap.Config.ARGB_4444);
                BlurredRegionMask mask = new BlurredRegionMask(srcBmp);
                return mask.generateBitmap();
            }
        };
    }

    /**
     * The generator picks its bitmap when it runs: a stereo-face selection wins over a theme, and
     * -1 means nothing is selected. It returns null when neither is set or when the theme has no
     * contour entry.
     */
    private MaskGenerator createContourMask() {
        return new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                Bitmap tempBitmap = null;
                if (MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos != -1) {
                    // A new provider is made on every call.
                    ContourMaterialProvider mContourMaterialProvider = new ContourMaterialProvider(context);
                    tempBitmap = mContourMaterialProvider.getBitmap(MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos);
                } else if (MakeupStatus.ThemeStatus.sCurSelectThemePos != -1) {
                    ThemeMaterialProvider m = new ThemeMaterialProvider(context);
                    ThemeParam themeParam = m.getThemeParam(MakeupStatus.ThemeStatus.sCurSelectThemePos);
                    if (themeParam != null && themeParam.getContour() != null)
                        tempBitmap = m.getThemeBitmap(MakeupStatus.ThemeStatus.sCurSelectThemePos, themeParam.getContour().getContour_name());
                }
                return tempBitmap;
            }
        };
    }

    /**
     * Same priority as createContourMask, but it asks for the highlight bitmap and the theme's
     * highlight name.
     */
    private MaskGenerator createHighlightMask() {
        return new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                Bitmap tempBitmap = null;
                if (MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos != -1) {
                    ContourMaterialProvider mHighlightMaterialProvider = new ContourMaterialProvider(context);
                    tempBitmap = mHighlightMaterialProvider.getHighlightBitmap(MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos);
                } else if (MakeupStatus.ThemeStatus.sCurSelectThemePos != -1) {
                    ThemeMaterialProvider m = new ThemeMaterialProvider(context);
                    ThemeParam themeParam = m.getThemeParam(MakeupStatus.ThemeStatus.sCurSelectThemePos);
                    if (themeParam != null && themeParam.getContour() != null)
                        tempBitmap = m.getThemeBitmap(MakeupStatus.ThemeStatus.sCurSelectThemePos, themeParam.getContour().getHighlight_name());
                }
                return tempBitmap;
            }
        };
    }

    /**
     * Only queues a TextureLoaderTask holding maskTexture; the generator runs and the texture
     * changes when draw next runs the pending tasks.
     */
    public void setBaseMask(MaskGenerator generator) {
        runOnDraw(new TextureLoaderTask(maskTexture, generator, true));
    }

    /**
     * Same as setBaseMask, for contourTexture on unit 1.
     */
    public void setContourMask(MaskGenerator generator) {
        runOnDraw(new TextureLoaderTask(contourTexture, generator, true));
    }

    /**
     * Same as setBaseMask, for highlightTexture on unit 2.
     */
    public void setHighlightMask(MaskGenerator generator) {
        runOnDraw(new TextureLoaderTask(highlightTexture, generator, true));
    }

    /**
     * Order matters: updateVertexBuffers reads the corners and landmarks that computeMaskPoints
     * stores. Both run on the caller's thread and rewrite the buffers that draw reads.
     */
    @Override
    public void update(BeautyData faceData, int t) {
        computeMaskPoints(faceData);
        updateVertexBuffers();
    }

    /**
     * One ratio maps onto the shadow strength only; highLightRatio keeps its last value.
     */
    @Override
    public void adjustRatio(float ratio) {
        setShadowRatio(ratio);
    }
}
