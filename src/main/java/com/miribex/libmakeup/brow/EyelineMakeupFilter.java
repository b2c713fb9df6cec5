/*
 * Draws eyeliner onto both eyes with OpenGL ES 2.0. Each frame first redraws the input image, then
 * blends a mask bitmap over two 40-triangle meshes fitted around the eyes. Face data enters
 * through update, which moves eight landmarks per eye slightly toward a reference landmark,
 * expands them with MathUtil.interpolatePoints into sixteen contour points per eye, and clears
 * needsMeshBuild. The next draw builds pixel-space meshes from those points plus twenty frame
 * points given through setMeshParts, maps them into clip space, and pairs each vertex with a fixed
 * texture coordinate from texCoordStripA or texCoordStripB. The colour uniform and the mask load
 * are queued with runOnDraw and run by runPendingOnDrawTasks at the start of draw. setMeshParts
 * must have been called before the first draw after an update, since buildMeshVertices reads every
 * part.
 */
package com.miribex.libmakeup.brow;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.h.geometry.CoordTransform;
import com.miribex.libbeautycommon.filter.BitmapTextureFilter;
import com.miribex.libbeautycommon.filter.FilterUpdatable;
import com.miribex.libbeautycommon.filter.RatioAdjustable;
import com.miribex.libbeautycommon.mask.MaskGenerator;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.data.ThemeParam;
import com.miribex.libmakeup.helper.LandmarkAdjuster;
import com.miribex.libmakeup.material.EyelineResSource;
import com.miribex.libmakeup.material.ThemeMaterialProvider;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Implements FilterUpdatable through update, which feeds new landmarks, and RatioAdjustable
 * through adjustRatio, whose value becomes the strength of the eyeline pass.
 */
public class EyelineMakeupFilter extends BitmapTextureFilter implements FilterUpdatable, RatioAdjustable {
    /**
     * Uniform locations filled by onInit; until it runs they hold the int default 0.
     */
    private int mixCoefLocation;
    private int colorTextureLocation;
    private int isOriginLocation;
    /**
     * RGBA values sent to the colorRGBTexture uniform during the eyeline pass; setEyelineColor
     * swaps in the caller's array itself rather than a copy.
     */
    private float[] eyelineColor = {
            0.9f,
            0.1f,
            0.2f,
            1.0f
    };
    /**
     * Strength written to mixCOEF for the eyeline pass; setMixCoef and adjustRatio replace it. The
     * base pass uses 1.0 instead.
     */
    private float mixCoef = 0.5f;
    /**
     * Sent only from onInit; draw sets isOrigin itself on every frame, 1.0 for the base pass and
     * 0.0 for the eyeline pass.
     */
    private float originFlag = 1.0f;
    /**
     * Kept so copyFilter can build a new filter with the same tag.
     */
    private String resourceTag;
    /**
     * Used to create the material providers inside the mask generator and passed on to copies.
     */
    private Context appContext;
    /**
     * Frame points of the mask texture sit on the edges y = 0 and y = 1 at x = 0, 0.25, 0.5, 0.75
     * and 1, ten in all. Each one is paired with a meshPart landmark at the same slot of the mesh;
     * origin pairs with meshPartA4 on the left eye and meshPartA3 on the right.
     */
    float[] origin = {
            0.0f,
            0.0f
    };
    /**
     * Pairs with meshPartA1 on the left mesh and meshPartA12 on the right.
     */
    float[] bottomX100 = {
            1.0f,
            0.0f
    };
    /**
     * Pairs with meshPartA5 on the left mesh and meshPartA13 on the right.
     */
    float[] bottomX075 = {
            0.75f,
            0.0f
    };
    /**
     * Pairs with meshPartA6 on the left mesh and meshPartA14 on the right.
     */
    float[] bottomX050 = {
            0.5f,
            0.0f
    };
    /**
     * Pairs with meshPartA7 on the left mesh and meshPartA15 on the right.
     */
    float[] bottomX025 = {
            0.25f,
            0.0f
    };
    /**
     * Pairs with meshPartA8 on the left mesh and meshPartA2 on the right.
     */
    float[] topOrigin = {
            0.0f,
            1.0f
    };
    /**
     * Pairs with meshPartA0 on the left mesh and meshPartA16 on the right.
     */
    float[] topX100 = {
            1.0f,
            1.0f
    };
    /**
     * Pairs with meshPartA9 on the left mesh and meshPartA17 on the right.
     */
    float[] topX075 = {
            0.75f,
            1.0f
    };
    /**
     * Pairs with meshPartA10 on the left mesh and meshPartA18 on the right.
     */
    float[] topX050 = {
            0.5f,
            1.0f
    };
    /**
     * Pairs with meshPartA11 on the left mesh and meshPartA19 on the right.
     */
    float[] topX025 = {
            0.25f,
            1.0f
    };
    /**
     * First point of a sixteen-point closed contour inside the mask, with x in about 0.30 to 0.70
     * and y in 0.35 to 0.60. ringPoint i is drawn where leftEyePoint i lies.
     */
    float[] ringPoint0 = {
            0.31777778f,
            0.47833332f
    };
    float[] ringPoint1 = {
            0.35147223f,
            0.43413544f
    };
    float[] ringPoint2 = {
            0.40666667f,
            0.395f
    };
    float[] ringPoint3 = {
            0.45677775f,
            0.36139584f
    };
    /**
     * Smallest y on contour A, 0.35; ringPoint12 has the largest, 0.6016667, and both sit near x =
     * 0.5.
     */
    float[] ringPoint4 = {
            0.5088889f,
            0.35f
    };
    float[] ringPoint5 = {
            0.5631597f,
            0.36f
    };
    float[] ringPoint6 = {
            0.6155556f,
            0.38666666f
    };
    float[] ringPoint7 = {
            0.6691458f,
            0.43413544f
    };
    /**
     * ringPoint0 and ringPoint8 are the two ends of contour A along x, 0.318 and 0.701, both at y
     * 0.4783. The fill triangles zigzag between ringPoint i and ringPoint 16 − i, from (0, 15, 1)
     * down to (7, 9, 8).
     */
    float[] ringPoint8 = {
            0.70111114f,
            0.47833332f
    };
    float[] ringPoint9 = {
            0.6691458f,
            0.52336454f
    };
    float[] ringPoint10 = {
            0.6155556f,
            0.56333333f
    };
    float[] ringPoint11 = {
            0.5631597f,
            0.5894375f
    };
    float[] ringPoint12 = {
            0.5088889f,
            0.6016667f
    };
    float[] ringPoint13 = {
            0.45677775f,
            0.5894375f
    };
    float[] ringPoint14 = {
            0.40666667f,
            0.56333333f
    };
    float[] ringPoint15 = {
            0.35147223f,
            0.52336454f
    };
    /**
     * Contour B is drawn where rightEyePoint i lies, with ringPoint16 + i at slot i. Its x values
     * are 1 minus those of contour A read from the other end, with the same y. For example
     * ringPoint16.x 0.29888886 = 1 − ringPoint8.x 0.70111114, ringPoint17 mirrors ringPoint7, and
     * ringPoint24 mirrors ringPoint0.
     */
    float[] ringPoint16 = {
            0.29888886f,
            0.47833332f
    };
    float[] ringPoint17 = {
            0.33085418f,
            0.43413544f
    };
    float[] ringPoint18 = {
            0.38444442f,
            0.38666666f
    };
    float[] ringPoint19 = {
            0.4368403f,
            0.36f
    };
    float[] ringPoint20 = {
            0.4911111f,
            0.35f
    };
    float[] ringPoint21 = {
            0.54322225f,
            0.36139584f
    };
    float[] ringPoint22 = {
            0.59333336f,
            0.395f
    };
    float[] ringPoint23 = {
            0.64852774f,
            0.43413544f
    };
    float[] ringPoint24 = {
            0.68222225f,
            0.47833332f
    };
    float[] ringPoint25 = {
            0.64852774f,
            0.52336454f
    };
    float[] ringPoint26 = {
            0.59333336f,
            0.56333333f
    };
    float[] ringPoint27 = {
            0.54322225f,
            0.5894375f
    };
    float[] ringPoint28 = {
            0.4911111f,
            0.6016667f
    };
    float[] ringPoint29 = {
            0.4368403f,
            0.5894375f
    };
    float[] ringPoint30 = {
            0.38444442f,
            0.56333333f
    };
    float[] ringPoint31 = {
            0.33085418f,
            0.52336454f
    };
    // Texture coordinates of the 40 mask triangles, one triangle per line
    float[] texCoordStripA = {
            origin[0], origin[1], ringPoint0[0], ringPoint0[1], topOrigin[0], topOrigin[1],
            origin[0], origin[1], ringPoint0[0], ringPoint0[1], ringPoint1[0], ringPoint1[1],
            origin[0], origin[1], ringPoint1[0], ringPoint1[1], bottomX025[0], bottomX025[1],
            ringPoint1[0], ringPoint1[1], ringPoint2[0], ringPoint2[1], bottomX025[0], bottomX025[1],
            bottomX025[0], bottomX025[1], ringPoint2[0], ringPoint2[1], ringPoint3[0], ringPoint3[1],
            bottomX025[0], bottomX025[1], bottomX050[0], bottomX050[1], ringPoint3[0], ringPoint3[1],
            ringPoint3[0], ringPoint3[1], ringPoint4[0], ringPoint4[1], bottomX050[0], bottomX050[1],
            ringPoint4[0], ringPoint4[1], ringPoint5[0], ringPoint5[1], bottomX050[0], bottomX050[1],
            bottomX050[0], bottomX050[1], ringPoint5[0], ringPoint5[1], bottomX075[0], bottomX075[1],
            ringPoint5[0], ringPoint5[1], ringPoint6[0], ringPoint6[1], bottomX075[0], bottomX075[1],
            ringPoint6[0], ringPoint6[1], ringPoint7[0], ringPoint7[1], bottomX075[0], bottomX075[1],
            bottomX075[0], bottomX075[1], ringPoint7[0], ringPoint7[1], bottomX100[0], bottomX100[1],
            ringPoint7[0], ringPoint7[1], ringPoint8[0], ringPoint8[1], bottomX100[0], bottomX100[1],
            bottomX100[0], bottomX100[1], ringPoint8[0], ringPoint8[1], topX100[0], topX100[1],
            ringPoint8[0], ringPoint8[1], topX100[0], topX100[1], ringPoint9[0], ringPoint9[1],
            ringPoint9[0], ringPoint9[1], topX100[0], topX100[1], topX075[0], topX075[1],
            ringPoint9[0], ringPoint9[1], topX075[0], topX075[1], ringPoint10[0], ringPoint10[1],
            ringPoint10[0], ringPoint10[1], topX075[0], topX075[1], ringPoint11[0], ringPoint11[1],
            ringPoint11[0], ringPoint11[1], topX075[0], topX075[1], topX050[0], topX050[1],
            topX050[0], topX050[1], ringPoint11[0], ringPoint11[1], ringPoint12[0], ringPoint12[1],
            ringPoint12[0], ringPoint12[1], topX050[0], topX050[1], ringPoint13[0], ringPoint13[1],
            ringPoint13[0], ringPoint13[1], topX050[0], topX050[1], topX025[0], topX025[1],
            topX025[0], topX025[1], ringPoint14[0], ringPoint14[1], ringPoint13[0], ringPoint13[1],
            topX025[0], topX025[1], ringPoint14[0], ringPoint14[1], ringPoint15[0], ringPoint15[1],
            topOrigin[0], topOrigin[1], topX025[0], topX025[1], ringPoint15[0], ringPoint15[1],
            topOrigin[0], topOrigin[1], ringPoint15[0], ringPoint15[1], ringPoint0[0], ringPoint0[1],
            ringPoint0[0], ringPoint0[1], ringPoint15[0], ringPoint15[1], ringPoint1[0], ringPoint1[1],
            ringPoint1[0], ringPoint1[1], ringPoint15[0], ringPoint15[1], ringPoint14[0], ringPoint14[1],
            ringPoint1[0], ringPoint1[1], ringPoint14[0], ringPoint14[1], ringPoint2[0], ringPoint2[1],
            ringPoint2[0], ringPoint2[1], ringPoint14[0], ringPoint14[1], ringPoint13[0], ringPoint13[1],
            ringPoint2[0], ringPoint2[1], ringPoint13[0], ringPoint13[1], ringPoint3[0], ringPoint3[1],
            ringPoint3[0], ringPoint3[1], ringPoint13[0], ringPoint13[1], ringPoint12[0], ringPoint12[1],
            ringPoint3[0], ringPoint3[1], ringPoint12[0], ringPoint12[1], ringPoint4[0], ringPoint4[1],
            ringPoint4[0], ringPoint4[1], ringPoint12[0], ringPoint12[1], ringPoint11[0], ringPoint11[1],
            ringPoint4[0], ringPoint4[1], ringPoint11[0], ringPoint11[1], ringPoint5[0], ringPoint5[1],
            ringPoint5[0], ringPoint5[1], ringPoint11[0], ringPoint11[1], ringPoint10[0], ringPoint10[1],
            ringPoint5[0], ringPoint5[1], ringPoint10[0], ringPoint10[1], ringPoint6[0], ringPoint6[1],
            ringPoint6[0], ringPoint6[1], ringPoint10[0], ringPoint10[1], ringPoint9[0], ringPoint9[1],
            ringPoint6[0], ringPoint6[1], ringPoint9[0], ringPoint9[1], ringPoint7[0], ringPoint7[1],
            ringPoint7[0], ringPoint7[1], ringPoint9[0], ringPoint9[1], ringPoint8[0], ringPoint8[1]
    };
    /**
     * Uses the same 40-triangle layout as strip A, with ringPoint16 to 31 in place of ringPoint0
     * to 15. 40 triangles × 3 vertices × 2 floats = 240 values, matching meshVerticesB. Triangles
     * 1 to 26 join the frame to the contour, and 27 to 40 fill the contour itself, since a
     * 16-point outline needs 14 triangles. The constructor passes this array through
     * MathUtil.mirrorHorizontal in place.
     */
    float[] texCoordStripB = {
            origin[0], origin[1], ringPoint16[0], ringPoint16[1], topOrigin[0], topOrigin[1],
            origin[0], origin[1], ringPoint16[0], ringPoint16[1], ringPoint17[0], ringPoint17[1],
            origin[0], origin[1], ringPoint17[0], ringPoint17[1], bottomX025[0], bottomX025[1],
            ringPoint17[0], ringPoint17[1], ringPoint18[0], ringPoint18[1], bottomX025[0], bottomX025[1],
            bottomX025[0], bottomX025[1], ringPoint18[0], ringPoint18[1], ringPoint19[0], ringPoint19[1],
            bottomX025[0], bottomX025[1], bottomX050[0], bottomX050[1], ringPoint19[0], ringPoint19[1],
            ringPoint19[0], ringPoint19[1], ringPoint20[0], ringPoint20[1], bottomX050[0], bottomX050[1],
            ringPoint20[0], ringPoint20[1], ringPoint21[0], ringPoint21[1], bottomX050[0], bottomX050[1],
            bottomX050[0], bottomX050[1], ringPoint21[0], ringPoint21[1], bottomX075[0], bottomX075[1],
            ringPoint21[0], ringPoint21[1], ringPoint22[0], ringPoint22[1], bottomX075[0], bottomX075[1],
            ringPoint22[0], ringPoint22[1], ringPoint23[0], ringPoint23[1], bottomX075[0], bottomX075[1],
            bottomX075[0], bottomX075[1], ringPoint23[0], ringPoint23[1], bottomX100[0], bottomX100[1],
            ringPoint23[0], ringPoint23[1], ringPoint24[0], ringPoint24[1], bottomX100[0], bottomX100[1],
            bottomX100[0], bottomX100[1], ringPoint24[0], ringPoint24[1], topX100[0], topX100[1],
            ringPoint24[0], ringPoint24[1], topX100[0], topX100[1], ringPoint25[0], ringPoint25[1],
            ringPoint25[0], ringPoint25[1], topX100[0], topX100[1], topX075[0], topX075[1],
            ringPoint25[0], ringPoint25[1], topX075[0], topX075[1], ringPoint26[0], ringPoint26[1],
            ringPoint26[0], ringPoint26[1], topX075[0], topX075[1], ringPoint27[0], ringPoint27[1],
            ringPoint27[0], ringPoint27[1], topX075[0], topX075[1], topX050[0], topX050[1],
            topX050[0], topX050[1], ringPoint27[0], ringPoint27[1], ringPoint28[0], ringPoint28[1],
            ringPoint28[0], ringPoint28[1], topX050[0], topX050[1], ringPoint29[0], ringPoint29[1],
            ringPoint29[0], ringPoint29[1], topX050[0], topX050[1], topX025[0], topX025[1],
            topX025[0], topX025[1], ringPoint30[0], ringPoint30[1], ringPoint29[0], ringPoint29[1],
            topX025[0], topX025[1], ringPoint30[0], ringPoint30[1], ringPoint31[0], ringPoint31[1],
            topOrigin[0], topOrigin[1], topX025[0], topX025[1], ringPoint31[0], ringPoint31[1],
            topOrigin[0], topOrigin[1], ringPoint31[0], ringPoint31[1], ringPoint16[0], ringPoint16[1],
            ringPoint16[0], ringPoint16[1], ringPoint31[0], ringPoint31[1], ringPoint17[0], ringPoint17[1],
            ringPoint17[0], ringPoint17[1], ringPoint31[0], ringPoint31[1], ringPoint30[0], ringPoint30[1],
            ringPoint17[0], ringPoint17[1], ringPoint30[0], ringPoint30[1], ringPoint18[0], ringPoint18[1],
            ringPoint18[0], ringPoint18[1], ringPoint30[0], ringPoint30[1], ringPoint29[0], ringPoint29[1],
            ringPoint18[0], ringPoint18[1], ringPoint29[0], ringPoint29[1], ringPoint19[0], ringPoint19[1],
            ringPoint19[0], ringPoint19[1], ringPoint29[0], ringPoint29[1], ringPoint28[0], ringPoint28[1],
            ringPoint19[0], ringPoint19[1], ringPoint28[0], ringPoint28[1], ringPoint20[0], ringPoint20[1],
            ringPoint20[0], ringPoint20[1], ringPoint28[0], ringPoint28[1], ringPoint27[0], ringPoint27[1],
            ringPoint20[0], ringPoint20[1], ringPoint27[0], ringPoint27[1], ringPoint21[0], ringPoint21[1],
            ringPoint21[0], ringPoint21[1], ringPoint27[0], ringPoint27[1], ringPoint26[0], ringPoint26[1],
            ringPoint21[0], ringPoint21[1], ringPoint26[0], ringPoint26[1], ringPoint22[0], ringPoint22[1],
            ringPoint22[0], ringPoint22[1], ringPoint26[0], ringPoint26[1], ringPoint25[0], ringPoint25[1],
            ringPoint22[0], ringPoint22[1], ringPoint25[0], ringPoint25[1], ringPoint23[0], ringPoint23[1],
            ringPoint23[0], ringPoint23[1], ringPoint25[0], ringPoint25[1], ringPoint24[0], ringPoint24[1]
    };
    /**
     * Left-eye mesh in image pixels, 40 triangles × 3 vertices × 2 floats = 240. buildMeshVertices
     * replaces this array. copyFilter reads it and finds all zeros if no build has happened yet.
     */
    float[] meshVertices = new float[240];
    /**
     * Clip-space form of the left mesh, filled by toClipSpaceFlipY as its destination and read by
     * draw. The flip loops in draw index it up to texCoordStripA.length, so it must hold at least
     * 240 floats.
     */
    float[] mappedVertices = new float[240];
    /**
     * Right-eye mesh in image pixels, same 240-float layout as the left one.
     */
    float[] meshVerticesB = new float[240];
    /**
     * Clip-space form of the right mesh, indexed by draw up to texCoordStripB.length.
     */
    float[] mappedVerticesB = new float[240];
    /**
     * Frame landmarks as [x, y] pairs, stored only by setMeshParts. The left mesh uses parts 0, 1
     * and 4 to 11, and the right mesh uses 2, 3 and 12 to 19.
     */
    private float[] meshPartA0;
    private float[] meshPartA1;
    private float[] meshPartA2;
    private float[] meshPartA3;
    private float[] meshPartA4;
    private float[] meshPartA5;
    private float[] meshPartA6;
    private float[] meshPartA7;
    private float[] meshPartA8;
    private float[] meshPartA9;
    private float[] meshPartA10;
    private float[] meshPartA11;
    private float[] meshPartA12;
    private float[] meshPartA13;
    private float[] meshPartA14;
    private float[] meshPartA15;
    private float[] meshPartA16;
    /**
     * Left contour points, two-float copies cut from leftEyeCoords by setEyePoints.
     */
    float[] leftEyePoint0;
    float[] leftEyePoint1;
    float[] leftEyePoint2;
    float[] leftEyePoint3;
    float[] leftEyePoint4;
    float[] leftEyePoint5;
    float[] leftEyePoint6;
    float[] leftEyePoint7;
    float[] leftEyePoint8;
    float[] leftEyePoint9;
    float[] leftEyePoint10;
    float[] leftEyePoint11;
    float[] leftEyePoint12;
    float[] leftEyePoint13;
    float[] leftEyePoint14;
    float[] leftEyePoint15;
    /**
     * Right contour points, filled the same way from rightEyeCoords.
     */
    float[] rightEyePoint0;
    float[] rightEyePoint1;
    float[] rightEyePoint2;
    float[] rightEyePoint3;
    float[] rightEyePoint4;
    float[] rightEyePoint5;
    float[] rightEyePoint6;
    float[] rightEyePoint7;
    float[] rightEyePoint8;
    float[] rightEyePoint9;
    float[] rightEyePoint10;
    float[] rightEyePoint11;
    float[] rightEyePoint12;
    float[] rightEyePoint13;
    float[] rightEyePoint14;
    float[] rightEyePoint15;
    /**
     * Frame parts for the right mesh, declared apart from the others but set by the same
     * setMeshParts call.
     */
    private float[] meshPartA17;
    private float[] meshPartA18;
    private float[] meshPartA19;
    /**
     * The raw arrays last given to setEyePoints, kept so copyFilter can pass them on.
     */
    private float[] leftEyeCoords;
    private float[] rightEyeCoords;
    /**
     * Mask texture id, with -1 meaning no texture. The load task queued by setMaskSource receives
     * this holder. draw returns before drawing anything while it is -1, and onDestroy puts -1 back
     * after deleting.
     */
    private AtomicInteger maskTextureId = new AtomicInteger(-1);
    /**
     * False means the meshes must be rebuilt from the current parts and points. draw builds them
     * and sets it true; update sets it back to false.
     */
    private boolean needsMeshBuild = false;

    /**
     * Only vertex shader source is given here, together with resourceTag. The shader passes
     * positions through unchanged, so every vertex this filter draws must already be in clip
     * space.
     */
    public EyelineMakeupFilter(String resourceTag, Context appContext) {
        super("attribute vec4 position;"+
                "attribute vec4 inputTextureCoordinate;\n" +
                " varying vec2 textureCoordinate;\n" +
                " void main()\n" +
                "{" +
                "    gl_Position = vec4(position.xyz, 1.0);" +
                "    textureCoordinate = inputTextureCoordinate.xy;" +
                "\n}", resourceTag);
        // Kept for copyFilter.
        this.resourceTag = resourceTag;
        this.appContext = appContext;
        // texCoordStripB is given as both input and output of MathUtil.mirrorHorizontal, so it
        // changes in place once per instance. Each copy starts from its own freshly initialised
        // array and repeats this.
        MathUtil.mirrorHorizontal(texCoordStripB, texCoordStripB);
    }

    @Override
    public void onInit() {
        // The base class creates the program here, which getProgram needs just below.
        super.onInit();
        // Looks up the uniforms in the linked program; a name the program lacks gives location -1.
        mixCoefLocation = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        colorTextureLocation = GLES20.glGetUniformLocation(getProgram(), "colorRGBTexture");
        isOriginLocation = GLES20.glGetUniformLocation(getProgram(), "isOrigin");
        // These calls follow the lookups because updateMixUniform and updateOriginUniform pass the
        // location value as it is at call time.
        updateColorUniform();
        updateMixUniform();
        updateOriginUniform();
        // A fresh generator is queued here. Which bitmap it yields is decided when generateBitmap
        // runs, not now.
        MaskGenerator maskSource = createMaskSource();
        setMaskSource(maskSource);
    }

    @Override
    public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // The flag is set before building, so later frames reuse the meshes until update clears it
        // again.
        if (!needsMeshBuild) {
            needsMeshBuild = true;
            this.buildMeshVertices();
        }
        // The program is made current before the queued tasks run, so the uniform writes inside
        // them reach this program.
        GLES20.glUseProgram(this.mGLProgId);
        // Runs work queued by runOnDraw, including the colour upload and the task queued by
        // setMaskSource.
        this.runPendingOnDrawTasks();

        // With no mask texture yet the whole frame is skipped, so this filter does not draw even
        // the input image.
        if(this.maskTextureId.get() == -1){
            return;
        }

        // Errors are only logged; the numbers 1 to 3 in the messages tell which checkpoint saw
        // them.
        int error = GLES20.glGetError();
        if (error != 0) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error));
        }

        // Base class flag; while false nothing is drawn.
        if (!this.mIsInitialized) {
            return;
        } else {
            // First pass: draw the source image unchanged
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            // Base pass settings: mix 1.0, isOrigin 1.0 and black, sampling the input texture.
            GLES20.glUniform1f(this.mixCoefLocation, 1.0f);
            GLES20.glUniform1f(this.isOriginLocation, 1.0f);
            float[] baseColor = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
            GLES20.glUniform4fv(this.colorTextureLocation, 1, baseColor, 0);
            // With textureId -1 no input texture is bound, and the pass samples whatever unit 0
            // already holds.
            if (textureId != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLES20.glUniform1i(this.mGLUniformTexture, 0);
            }

            error = GLES20.glGetError();
            if (error != 0) {
                Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error));
            }

            // glVertexAttribPointer reads a Java buffer from its current position, so both caller
            // buffers are rewound first.
            vertexBuffer.position(0);
            // Two floats per vertex; the shader gets z = 0 from the attribute default and forces w
            // to 1.
            GLES20.glVertexAttribPointer(this.mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            GLES20.glEnableVertexAttribArray(this.mGLAttribPosition);
            textureBuffer.position(0);
            GLES20.glVertexAttribPointer(this.mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
            GLES20.glEnableVertexAttribArray(this.mGLAttribTextureCoordinate);
            error = GLES20.glGetError();
            if (error != 0) {
                Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error));
            }

            // Four vertices as a strip: the caller's full-frame quad.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(this.mGLAttribPosition);
            GLES20.glDisableVertexAttribArray(this.mGLAttribTextureCoordinate);
            // Second pass: blend the eyeline mask over both eye meshes
            GLES20.glEnable(GLES20.GL_BLEND);
            // The source is added at full weight and the destination is scaled by 1 − source
            // alpha, so the pass expects premultiplied colour. For example, a fragment (0.45,
            // 0.05, 0.1, 0.5) over white gives red 0.45 + 0.5 = 0.95.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            // Eyeline pass settings: the current strength, isOrigin 0 and the chosen colour.
            GLES20.glUniform1f(this.mixCoefLocation, this.mixCoef);
            GLES20.glUniform1f(this.isOriginLocation, 0.0f);
            GLES20.glUniform4fv(this.colorTextureLocation, 1, this.eyelineColor, 0);
            // Flip the mesh vertically when the texture coordinates are inverted
            float[] modifiedMesh = new float[this.mappedVertices.length];
            // Reused first as a loop index and later as a byte count.
            int meshBuffer;
            // textureBuffer.get(1) is the y of the first texture coordinate. A positive value
            // copies the mesh as is. Zero or negative negates every y, so (0.2, 0.5) becomes (0.2,
            // −0.5).
            if (textureBuffer.get(1) > 0.0f) {
                // Runs to texCoordStripA.length, 240, which lines up with mappedVertices only
                // while both stay 240 long.
                for (meshBuffer = 0; meshBuffer < this.texCoordStripA.length; ++meshBuffer) {
                    modifiedMesh[meshBuffer] = this.mappedVertices[meshBuffer];
                }
            } else {
                for (meshBuffer = 0; meshBuffer < this.texCoordStripA.length; ++meshBuffer) {
                    // Odd indices are y components because vertices are packed as x, y.
                    if (meshBuffer % 2 == 1) {
                        modifiedMesh[meshBuffer] = -1.0f * this.mappedVertices[meshBuffer];
                    } else {
                        modifiedMesh[meshBuffer] = this.mappedVertices[meshBuffer];
                    }
                }
            }

            // Same choice for the right mesh, made from the same first texture coordinate.
            float[] modifiedMeshB = new float[this.mappedVerticesB.length];
            if (textureBuffer.get(1) > 0.0f) {
                for (meshBuffer = 0; meshBuffer < this.texCoordStripB.length; ++meshBuffer) {
                    modifiedMeshB[meshBuffer] = this.mappedVerticesB[meshBuffer];
                }
            } else {
                for (meshBuffer = 0; meshBuffer < this.texCoordStripB.length; ++meshBuffer) {
                    if (meshBuffer % 2 == 1) {
                        modifiedMeshB[meshBuffer] = -1.0f * this.mappedVerticesB[meshBuffer];
                    } else {
                        modifiedMeshB[meshBuffer] = this.mappedVerticesB[meshBuffer];
                    }
                }
            }

            // The same sampler uniform is pointed at unit 2 for the mask, and the input texture
            // stays bound on unit 0.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.maskTextureId.get());
            GLES20.glUniform1i(this.mGLUniformTexture, 2);
            // Byte size of the buffer: 240 floats × 4 bytes = 960.
            meshBuffer = modifiedMesh.length * 4;
            // glVertexAttribPointer needs direct buffers in native order. Four new ones are
            // allocated on every frame.
            FloatBuffer meshVertexBuffer = ByteBuffer.allocateDirect(meshBuffer).order(ByteOrder.nativeOrder()).asFloatBuffer();
            meshVertexBuffer.put(modifiedMesh).position(0);
            GLES20.glVertexAttribPointer(this.mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, meshVertexBuffer);
            GLES20.glEnableVertexAttribArray(this.mGLAttribPosition);
            // Texture coordinates come from the fixed strip and line up by index with the mesh:
            // vertex k uses pair k of texCoordStripA.
            meshBuffer = this.texCoordStripA.length * 4;
            FloatBuffer texCoordBufferA = ByteBuffer.allocateDirect(meshBuffer).order(ByteOrder.nativeOrder()).asFloatBuffer();
            texCoordBufferA.put(this.texCoordStripA).position(0);
            GLES20.glVertexAttribPointer(this.mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, texCoordBufferA);
            GLES20.glEnableVertexAttribArray(this.mGLAttribTextureCoordinate);
            // 240 floats / 2 = 120 vertices, drawn as 40 separate triangles (GL_TRIANGLES).
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, modifiedMesh.length / 2);
            // Right mesh with texCoordStripB, under the same blend state and mask.
            meshBuffer = modifiedMeshB.length * 4;
            FloatBuffer modifiedMeshBuffer = ByteBuffer.allocateDirect(meshBuffer).order(ByteOrder.nativeOrder()).asFloatBuffer();
            modifiedMeshBuffer.put(modifiedMeshB).position(0);
            GLES20.glVertexAttribPointer(this.mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, modifiedMeshBuffer);
            GLES20.glEnableVertexAttribArray(this.mGLAttribPosition);
            meshBuffer = this.texCoordStripB.length * 4;
            FloatBuffer texCoordBufferB = ByteBuffer.allocateDirect(meshBuffer).order(ByteOrder.nativeOrder()).asFloatBuffer();
            texCoordBufferB.put(this.texCoordStripB).position(0);
            GLES20.glVertexAttribPointer(this.mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, texCoordBufferB);
            GLES20.glEnableVertexAttribArray(this.mGLAttribTextureCoordinate);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, modifiedMeshB.length / 2);
            // Turns off blending and the vertex arrays and turns depth testing back on. The unbind
            // affects unit 2, which is still the active unit.
            GLES20.glDisableVertexAttribArray(this.mGLAttribPosition);
            GLES20.glDisableVertexAttribArray(this.mGLAttribTextureCoordinate);
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }


    /**
     * Only forwards; mesh mapping uses BitmapHolder.width and height, not this size.
     */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
    }

    private void updateColorUniform() {
        // The Runnable reads eyelineColor when it runs, so every queued update sends the array
        // current at that moment.
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                GLES20.glUniform4fv(colorTextureLocation, 1, eyelineColor, 0);
            }
        });
    }

    private void updateOriginUniform() {
        // Hands isOrigin's location and originFlag to setFloat. draw overwrites isOrigin on every
        // pass.
        setFloat(isOriginLocation, originFlag);
    }

    private void updateMixUniform() {
        // Hands mixCOEF's location and mixCoef to setFloat. draw also writes mixCOEF directly on
        // every pass.
        setFloat(mixCoefLocation, mixCoef);
    }

    /**
     * References are stored without copying, so later writes into the caller's arrays show up at
     * the next mesh build. Each array needs at least two floats, x then y, in the same pixel space
     * as the eye points.
     */
    public void setMeshParts(float[] meshPartA0,
                             float[]
                                     meshPartA1,
                             float[]
                                     meshPartA2,
                             float[]
                                     meshPartA3,
                             float[]
                                     meshPartA4,
                             float[]
                                     meshPartA5,
                             float[]
                                     meshPartA6,
                             float[]
                                     meshPartA7,
                             float[]
                                     meshPartA8,
                             float[]
                                     meshPartA9,
                             float[]
                                     meshPartA10,
                             float[]
                                     meshPartA11,
                             float[]
                                     meshPartA12,
                             float[]
                                     meshPartA13,
                             float[]
                                     meshPartA14,
                             float[]
                                     meshPartA15,
                             float[]
                                     meshPartA16,
                             float[]
                                     meshPartA17,
                             float[]
                                     meshPartA18,
                             float[]
                                     meshPartA19) {
        this.meshPartA0 = meshPartA0;
        this.meshPartA1 = meshPartA1;
        this.meshPartA2 = meshPartA2;
        this.meshPartA3 = meshPartA3;
        this.meshPartA4 = meshPartA4;
        this.meshPartA5 = meshPartA5;
        this.meshPartA6 = meshPartA6;
        this.meshPartA7 = meshPartA7;
        this.meshPartA8 = meshPartA8;
        this.meshPartA9 = meshPartA9;
        this.meshPartA10 = meshPartA10;
        this.meshPartA11 = meshPartA11;
        this.meshPartA12 = meshPartA12;
        this.meshPartA13 = meshPartA13;
        this.meshPartA14 = meshPartA14;
        this.meshPartA15 = meshPartA15;
        this.meshPartA16 = meshPartA16;
        this.meshPartA17 = meshPartA17;
        this.meshPartA18 = meshPartA18;
        this.meshPartA19 = meshPartA19;
    }

    /**
     * Each array needs at least 32 floats, 16 x, y pairs. Shorter input throws
     * ArrayIndexOutOfBoundsException after the stored arrays and some points have already been
     * replaced.
     */
    public void setEyePoints(float[] leftEyeCoords, float[] rightEyeCoords) {
        // Stored as given for copyFilter; the point fields below are copies.
        this.leftEyeCoords = leftEyeCoords;
        this.rightEyeCoords = rightEyeCoords;
        // Pair k sits at indices 2k and 2k + 1, so leftEyePoint9 is (leftEyeCoords[18],
        // leftEyeCoords[19]). needsMeshBuild is not touched here, so new points only reach the
        // meshes at the next rebuild.
        leftEyePoint0 = new float[]{leftEyeCoords[0], leftEyeCoords[1]};
        leftEyePoint1 = new float[]{leftEyeCoords[2], leftEyeCoords[3]};
        leftEyePoint2 = new float[]{leftEyeCoords[4], leftEyeCoords[5]};
        leftEyePoint3 = new float[]{leftEyeCoords[6], leftEyeCoords[7]};
        leftEyePoint4 = new float[]{leftEyeCoords[8], leftEyeCoords[9]};
        leftEyePoint5 = new float[]{leftEyeCoords[10], leftEyeCoords[11]};
        leftEyePoint6 = new float[]{leftEyeCoords[12], leftEyeCoords[13]};
        leftEyePoint7 = new float[]{leftEyeCoords[14], leftEyeCoords[15]};
        leftEyePoint8 = new float[]{leftEyeCoords[16], leftEyeCoords[17]};

        leftEyePoint9 = new float[]{leftEyeCoords[18], leftEyeCoords[19]};
        leftEyePoint10 = new float[]{leftEyeCoords[20], leftEyeCoords[21]};
        leftEyePoint11 = new float[]{leftEyeCoords[22], leftEyeCoords[23]};
        leftEyePoint12 = new float[]{leftEyeCoords[24], leftEyeCoords[25]};
        leftEyePoint13 = new float[]{leftEyeCoords[26], leftEyeCoords[27]};
        leftEyePoint14 = new float[]{leftEyeCoords[28], leftEyeCoords[29]};
        leftEyePoint15 = new float[]{leftEyeCoords[30], leftEyeCoords[31]};
        rightEyePoint0 = new float[]{rightEyeCoords[0], rightEyeCoords[1]};
        rightEyePoint1 = new float[]{rightEyeCoords[2], rightEyeCoords[3]};
        rightEyePoint2 = new float[]{rightEyeCoords[4], rightEyeCoords[5]};
        rightEyePoint3 = new float[]{rightEyeCoords[6], rightEyeCoords[7]};
        rightEyePoint4 = new float[]{rightEyeCoords[8], rightEyeCoords[9]};
        rightEyePoint5 = new float[]{rightEyeCoords[10], rightEyeCoords[11]};
        rightEyePoint6 = new float[]{rightEyeCoords[12], rightEyeCoords[13]};
        rightEyePoint7 = new float[]{rightEyeCoords[14], rightEyeCoords[15]};
        rightEyePoint8 = new float[]{rightEyeCoords[16], rightEyeCoords[17]};

        rightEyePoint9 = new float[]{rightEyeCoords[18], rightEyeCoords[19]};
        rightEyePoint10 = new float[]{rightEyeCoords[20], rightEyeCoords[21]};
        rightEyePoint11 = new float[]{rightEyeCoords[22], rightEyeCoords[23]};
        rightEyePoint12 = new float[]{rightEyeCoords[24], rightEyeCoords[25]};
        rightEyePoint13 = new float[]{rightEyeCoords[26], rightEyeCoords[27]};
        rightEyePoint14 = new float[]{rightEyeCoords[28], rightEyeCoords[29]};
        rightEyePoint15 = new float[]{rightEyeCoords[30], rightEyeCoords[31]};
    }

    /**
     * Used by adjustRatio and copyFilter. The value goes to mixCOEF as given.
     */
    public void setMixCoef(float mixCoefArg) {
        this.mixCoef = mixCoefArg;
        updateMixUniform();
    }

    /**
     * The array is kept by reference, so the queued upload and each draw read whatever it holds at
     * that time. glUniform4fv needs at least four floats.
     */
    public void setEyelineColor(float[] eyelineColorArg) {
        this.eyelineColor = eyelineColorArg;
        updateColorUniform();
    }

    public void setMaskSource(MaskGenerator mask) {
        // Queues a TextureLoaderTask with the shared id holder, the generator and true; it runs in
        // a later draw after glUseProgram.
        runOnDraw(new TextureLoaderTask(this.maskTextureId, mask, true));
    }

    /**
     * Builds a new filter from the same tag, context, landmarks and settings; the landmark arrays
     * are shared, not copied. Clip-space meshes are computed from this filter's pixel meshes, but
     * the copy starts with needsMeshBuild false, so its first draw rebuilds them from the shared
     * parts and points.
     */
    @Override
    public GPUImageFilter copyFilter() {
        // Uses the current static BitmapHolder size, the same size buildMeshVertices reads.
        CoordTransform transform = new CoordTransform(BitmapHolder.width, BitmapHolder.height);
        EyelineMakeupFilter copy = new EyelineMakeupFilter(this.resourceTag, this.appContext);
        copy.setMeshParts(this.meshPartA0, this.meshPartA1, this.meshPartA2, this.meshPartA3, this.meshPartA4, this.meshPartA5, this.meshPartA6, this.meshPartA7, this.meshPartA8, this.meshPartA9, this.meshPartA10, this.meshPartA11, this.meshPartA12, this.meshPartA13, this.meshPartA14, this.meshPartA15, this.meshPartA16, this.meshPartA17, this.meshPartA18, this.meshPartA19);
        copy.setEyePoints(this.leftEyeCoords, this.rightEyeCoords);
        float[] copiedMapped = new float[240];
        float[] copiedMappedB = new float[240];
        transform.toClipSpaceFlipY(this.meshVertices, copiedMapped);
        transform.toClipSpaceFlipY(this.meshVerticesB, copiedMappedB);
        copy.setMappedVertices(copiedMapped, copiedMappedB);
        copy.setMixCoef(this.mixCoef);
        copy.setEyelineColor(this.eyelineColor);
        // The copy gets its own generator and its own id holder, so it loads a separate texture.
        copy.setMaskSource(this.createMaskSource());
        return copy;
    }

    /**
     * Stores the arrays as given. buildMeshVertices later writes its clip-space results into them.
     */
    private void setMappedVertices(float[] mappedVertices, float[] mappedVerticesB) {
        this.mappedVertices = mappedVertices;
        this.mappedVerticesB = mappedVerticesB;
    }

    // Builds both eye meshes (40 triangles each) and maps them to clip space
    private void buildMeshVertices() {
        // Pixel-to-clip mapping uses the static BitmapHolder size at build time; a size change
        // reaches the meshes only after the next update.
        CoordTransform transform = new CoordTransform(BitmapHolder.width, BitmapHolder.height);
        // Vertex k takes texture coordinate k of texCoordStripA. Each frame part stands where its
        // paired frame point is, and leftEyePoint i stands where ringPoint i is, so the mask is
        // stretched between the surrounding landmarks and the eye contour.
        this.meshVertices = new float[]{
                meshPartA4[0], meshPartA4[1], leftEyePoint0[0], leftEyePoint0[1], meshPartA8[0], meshPartA8[1],
                meshPartA4[0], meshPartA4[1], leftEyePoint0[0], leftEyePoint0[1], leftEyePoint1[0], leftEyePoint1[1],
                meshPartA4[0], meshPartA4[1], leftEyePoint1[0], leftEyePoint1[1], meshPartA7[0], meshPartA7[1],
                leftEyePoint1[0], leftEyePoint1[1], leftEyePoint2[0], leftEyePoint2[1], meshPartA7[0], meshPartA7[1],
                meshPartA7[0], meshPartA7[1], leftEyePoint2[0], leftEyePoint2[1], leftEyePoint3[0], leftEyePoint3[1],
                meshPartA7[0], meshPartA7[1], meshPartA6[0], meshPartA6[1], leftEyePoint3[0], leftEyePoint3[1],
                leftEyePoint3[0], leftEyePoint3[1], leftEyePoint4[0], leftEyePoint4[1], meshPartA6[0], meshPartA6[1],
                leftEyePoint4[0], leftEyePoint4[1], leftEyePoint5[0], leftEyePoint5[1], meshPartA6[0], meshPartA6[1],
                meshPartA6[0], meshPartA6[1], leftEyePoint5[0], leftEyePoint5[1], meshPartA5[0], meshPartA5[1],
                leftEyePoint5[0], leftEyePoint5[1], leftEyePoint6[0], leftEyePoint6[1], meshPartA5[0], meshPartA5[1],
                leftEyePoint6[0], leftEyePoint6[1], leftEyePoint7[0], leftEyePoint7[1], meshPartA5[0], meshPartA5[1],
                meshPartA5[0], meshPartA5[1], leftEyePoint7[0], leftEyePoint7[1], meshPartA1[0], meshPartA1[1],
                leftEyePoint7[0], leftEyePoint7[1], leftEyePoint8[0], leftEyePoint8[1], meshPartA1[0], meshPartA1[1],
                meshPartA1[0], meshPartA1[1], leftEyePoint8[0], leftEyePoint8[1], meshPartA0[0], meshPartA0[1],
                leftEyePoint8[0], leftEyePoint8[1], meshPartA0[0], meshPartA0[1], leftEyePoint9[0], leftEyePoint9[1],
                leftEyePoint9[0], leftEyePoint9[1], meshPartA0[0], meshPartA0[1], meshPartA9[0], meshPartA9[1],
                leftEyePoint9[0], leftEyePoint9[1], meshPartA9[0], meshPartA9[1], leftEyePoint10[0], leftEyePoint10[1],
                leftEyePoint10[0], leftEyePoint10[1], meshPartA9[0], meshPartA9[1], leftEyePoint11[0], leftEyePoint11[1],
                leftEyePoint11[0], leftEyePoint11[1], meshPartA9[0], meshPartA9[1], meshPartA10[0], meshPartA10[1],
                meshPartA10[0], meshPartA10[1], leftEyePoint11[0], leftEyePoint11[1], leftEyePoint12[0], leftEyePoint12[1],
                leftEyePoint12[0], leftEyePoint12[1], meshPartA10[0], meshPartA10[1], leftEyePoint13[0], leftEyePoint13[1],
                leftEyePoint13[0], leftEyePoint13[1], meshPartA10[0], meshPartA10[1], meshPartA11[0], meshPartA11[1],
                meshPartA11[0], meshPartA11[1], leftEyePoint14[0], leftEyePoint14[1], leftEyePoint13[0], leftEyePoint13[1],
                meshPartA11[0], meshPartA11[1], leftEyePoint14[0], leftEyePoint14[1], leftEyePoint15[0], leftEyePoint15[1],
                meshPartA8[0], meshPartA8[1], meshPartA11[0], meshPartA11[1], leftEyePoint15[0], leftEyePoint15[1],
                meshPartA8[0], meshPartA8[1], leftEyePoint15[0], leftEyePoint15[1], leftEyePoint0[0], leftEyePoint0[1],
                leftEyePoint0[0], leftEyePoint0[1], leftEyePoint15[0], leftEyePoint15[1], leftEyePoint1[0], leftEyePoint1[1],
                leftEyePoint1[0], leftEyePoint1[1], leftEyePoint15[0], leftEyePoint15[1], leftEyePoint14[0], leftEyePoint14[1],
                leftEyePoint1[0], leftEyePoint1[1], leftEyePoint14[0], leftEyePoint14[1], leftEyePoint2[0], leftEyePoint2[1],
                leftEyePoint2[0], leftEyePoint2[1], leftEyePoint14[0], leftEyePoint14[1], leftEyePoint13[0], leftEyePoint13[1],
                leftEyePoint2[0], leftEyePoint2[1], leftEyePoint13[0], leftEyePoint13[1], leftEyePoint3[0], leftEyePoint3[1],
                leftEyePoint3[0], leftEyePoint3[1], leftEyePoint13[0], leftEyePoint13[1], leftEyePoint12[0], leftEyePoint12[1],
                leftEyePoint3[0], leftEyePoint3[1], leftEyePoint12[0], leftEyePoint12[1], leftEyePoint4[0], leftEyePoint4[1],
                leftEyePoint4[0], leftEyePoint4[1], leftEyePoint12[0], leftEyePoint12[1], leftEyePoint11[0], leftEyePoint11[1],
                leftEyePoint4[0], leftEyePoint4[1], leftEyePoint11[0], leftEyePoint11[1], leftEyePoint5[0], leftEyePoint5[1],
                leftEyePoint5[0], leftEyePoint5[1], leftEyePoint11[0], leftEyePoint11[1], leftEyePoint10[0], leftEyePoint10[1],
                leftEyePoint5[0], leftEyePoint5[1], leftEyePoint10[0], leftEyePoint10[1], leftEyePoint6[0], leftEyePoint6[1],
                leftEyePoint6[0], leftEyePoint6[1], leftEyePoint10[0], leftEyePoint10[1], leftEyePoint9[0], leftEyePoint9[1],
                leftEyePoint6[0], leftEyePoint6[1], leftEyePoint9[0], leftEyePoint9[1], leftEyePoint7[0], leftEyePoint7[1],
                leftEyePoint7[0], leftEyePoint7[1], leftEyePoint9[0], leftEyePoint9[1], leftEyePoint8[0], leftEyePoint8[1]
        };
        // mappedVertices is passed as the destination and must already be 240 floats long.
        transform.toClipSpaceFlipY(this.meshVertices, this.mappedVertices);
        // Same triangle order for the right eye, using parts 2, 3 and 12 to 19 with rightEyePoint
        // i at slot i.
        this.meshVerticesB = new float[]{
                meshPartA3[0], meshPartA3[1], rightEyePoint0[0], rightEyePoint0[1], meshPartA2[0], meshPartA2[1],
                meshPartA3[0], meshPartA3[1], rightEyePoint0[0], rightEyePoint0[1], rightEyePoint1[0], rightEyePoint1[1],
                meshPartA3[0], meshPartA3[1], rightEyePoint1[0], rightEyePoint1[1], meshPartA15[0], meshPartA15[1],
                rightEyePoint1[0], rightEyePoint1[1], rightEyePoint2[0], rightEyePoint2[1], meshPartA15[0], meshPartA15[1],
                meshPartA15[0], meshPartA15[1], rightEyePoint2[0], rightEyePoint2[1], rightEyePoint3[0], rightEyePoint3[1],
                meshPartA15[0], meshPartA15[1], meshPartA14[0], meshPartA14[1], rightEyePoint3[0], rightEyePoint3[1],
                rightEyePoint3[0], rightEyePoint3[1], rightEyePoint4[0], rightEyePoint4[1], meshPartA14[0], meshPartA14[1],
                rightEyePoint4[0], rightEyePoint4[1], rightEyePoint5[0], rightEyePoint5[1], meshPartA14[0], meshPartA14[1],
                meshPartA14[0], meshPartA14[1], rightEyePoint5[0], rightEyePoint5[1], meshPartA13[0], meshPartA13[1],
                rightEyePoint5[0], rightEyePoint5[1], rightEyePoint6[0], rightEyePoint6[1], meshPartA13[0], meshPartA13[1],
                rightEyePoint6[0], rightEyePoint6[1], rightEyePoint7[0], rightEyePoint7[1], meshPartA13[0], meshPartA13[1],
                meshPartA13[0], meshPartA13[1], rightEyePoint7[0], rightEyePoint7[1], meshPartA12[0], meshPartA12[1],
                rightEyePoint7[0], rightEyePoint7[1], rightEyePoint8[0], rightEyePoint8[1], meshPartA12[0], meshPartA12[1],
                meshPartA12[0], meshPartA12[1], rightEyePoint8[0], rightEyePoint8[1], meshPartA16[0], meshPartA16[1],
                rightEyePoint8[0], rightEyePoint8[1], meshPartA16[0], meshPartA16[1], rightEyePoint9[0], rightEyePoint9[1],
                rightEyePoint9[0], rightEyePoint9[1], meshPartA16[0], meshPartA16[1], meshPartA17[0], meshPartA17[1],
                rightEyePoint9[0], rightEyePoint9[1], meshPartA17[0], meshPartA17[1], rightEyePoint10[0], rightEyePoint10[1],
                rightEyePoint10[0], rightEyePoint10[1], meshPartA17[0], meshPartA17[1], rightEyePoint11[0], rightEyePoint11[1],
                rightEyePoint11[0], rightEyePoint11[1], meshPartA17[0], meshPartA17[1], meshPartA18[0], meshPartA18[1],
                meshPartA18[0], meshPartA18[1], rightEyePoint11[0], rightEyePoint11[1], rightEyePoint12[0], rightEyePoint12[1],
                rightEyePoint12[0], rightEyePoint12[1], meshPartA18[0], meshPartA18[1], rightEyePoint13[0], rightEyePoint13[1],
                rightEyePoint13[0], rightEyePoint13[1], meshPartA18[0], meshPartA18[1], meshPartA19[0], meshPartA19[1],
                meshPartA19[0], meshPartA19[1], rightEyePoint14[0], rightEyePoint14[1], rightEyePoint13[0], rightEyePoint13[1],
                meshPartA19[0], meshPartA19[1], rightEyePoint14[0], rightEyePoint14[1], rightEyePoint15[0], rightEyePoint15[1],
                meshPartA2[0], meshPartA2[1], meshPartA19[0], meshPartA19[1], rightEyePoint15[0], rightEyePoint15[1],
                meshPartA2[0], meshPartA2[1], rightEyePoint15[0], rightEyePoint15[1], rightEyePoint0[0], rightEyePoint0[1],
                rightEyePoint0[0], rightEyePoint0[1], rightEyePoint15[0], rightEyePoint15[1], rightEyePoint1[0], rightEyePoint1[1],
                rightEyePoint1[0], rightEyePoint1[1], rightEyePoint15[0], rightEyePoint15[1], rightEyePoint14[0], rightEyePoint14[1],
                rightEyePoint1[0], rightEyePoint1[1], rightEyePoint14[0], rightEyePoint14[1], rightEyePoint2[0], rightEyePoint2[1],
                rightEyePoint2[0], rightEyePoint2[1], rightEyePoint14[0], rightEyePoint14[1], rightEyePoint13[0], rightEyePoint13[1],
                rightEyePoint2[0], rightEyePoint2[1], rightEyePoint13[0], rightEyePoint13[1], rightEyePoint3[0], rightEyePoint3[1],
                rightEyePoint3[0], rightEyePoint3[1], rightEyePoint13[0], rightEyePoint13[1], rightEyePoint12[0], rightEyePoint12[1],
                rightEyePoint3[0], rightEyePoint3[1], rightEyePoint12[0], rightEyePoint12[1], rightEyePoint4[0], rightEyePoint4[1],
                rightEyePoint4[0], rightEyePoint4[1], rightEyePoint12[0], rightEyePoint12[1], rightEyePoint11[0], rightEyePoint11[1],
                rightEyePoint4[0], rightEyePoint4[1], rightEyePoint11[0], rightEyePoint11[1], rightEyePoint5[0], rightEyePoint5[1],
                rightEyePoint5[0], rightEyePoint5[1], rightEyePoint11[0], rightEyePoint11[1], rightEyePoint10[0], rightEyePoint10[1],
                rightEyePoint5[0], rightEyePoint5[1], rightEyePoint10[0], rightEyePoint10[1], rightEyePoint6[0], rightEyePoint6[1],
                rightEyePoint6[0], rightEyePoint6[1], rightEyePoint10[0], rightEyePoint10[1], rightEyePoint9[0], rightEyePoint9[1],
                rightEyePoint6[0], rightEyePoint6[1], rightEyePoint9[0], rightEyePoint9[1], rightEyePoint7[0], rightEyePoint7[1],
                rightEyePoint7[0], rightEyePoint7[1], rightEyePoint9[0], rightEyePoint9[1], rightEyePoint8[0], rightEyePoint8[1]
        };
        // mappedVerticesB is the destination here, read by draw for the second mesh.
        transform.toClipSpaceFlipY(this.meshVerticesB, this.mappedVerticesB);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletes only an existing texture and then resets the holder to -1, so a second call
        // deletes nothing and draw skips from then on.
        if (this.maskTextureId.get() != -1) {
            int[] textures = new int[]{this.maskTextureId.get()};
            GLES20.glDeleteTextures(1, textures, 0);
            this.maskTextureId.set(-1);
        }

    }

    /**
     * The returned generator decides on each generateBitmap call. A selected eyeline style wins
     * over a theme, and it returns null when neither is selected or the theme has no eyeline
     * entry.
     */
    private MaskGenerator createMaskSource() {
        return new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                Bitmap res = null;

                // -1 in these static selection fields means nothing is selected.
                if(MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos != -1){
                    // A new provider is created on every call from the stored application context.
                    EyelineResSource materialProvider = new EyelineResSource(appContext);
                    res = materialProvider.getBitmap(MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos);
                }else if(MakeupStatus.ThemeStatus.sCurSelectThemePos != -1){
                    ThemeMaterialProvider themeMaterialProvider = new ThemeMaterialProvider(appContext);
                    ThemeParam themeParam = themeMaterialProvider.getThemeParam(MakeupStatus.ThemeStatus.sCurSelectThemePos);
                    // The theme parameter or its eyeline entry may be absent; res then stays null.
                    if(themeParam != null && themeParam.getEyeline() != null){
                        String clipName = themeParam.getEyeline().getRes_name();
                        res = themeMaterialProvider.getThemeBitmap(MakeupStatus.ThemeStatus.sCurSelectThemePos,clipName);
                    }

                }
                return res;
            }
        };

    }

    @Override
    public void update(BeautyData data, int index) {
        // LandmarkAdjuster may change the landmarks first, so the points below come from the
        // adjusted data. Mesh parts are not refreshed here.
        new LandmarkAdjuster().adjust(data, index);
        // Clearing the flag makes the next draw call buildMeshVertices with the points set below.
        this.needsMeshBuild = false;
        // Eye contour points pulled 4% toward a reference landmark, as x, y pairs
        float[] leftPoints = new float[]{(data.getPoint(1 * 2 + 50)[0] - data.getPoint(2 * 52)[0]) * 0.96f + data.getPoint(2 * 52)[0], (data.getPoint(1 * 2 + 50)[1] - data.getPoint(2 * 52)[1]) * 0.96f + data.getPoint(2 * 52)[1],
                (data.getPoint(1 * 2 + 51)[0] - data.getPoint(2 * 52)[0]) * 0.96f + data.getPoint(2 * 52)[0], (data.getPoint(1 * 2 + 51)[1] - data.getPoint(2 * 52)[1]) * 0.96f + data.getPoint(2 * 52)[1],
                (data.getPoint(1 * 2 + 70)[0] - data.getPoint(2 * 52)[0]) * 0.96f + data.getPoint(2 * 52)[0], (data.getPoint(1 * 2 + 70)[1] - data.getPoint(2 * 52)[1]) * 0.96f + data.getPoint(2 * 52)[1],
                (data.getPoint(1 * 2 + 52)[0] - data.getPoint(2 * 52)[0]) * 0.96f + data.getPoint(2 * 52)[0], (data.getPoint(1 * 2 + 52)[1] - data.getPoint(2 * 52)[1]) * 0.96f + data.getPoint(2 * 52)[1],
                (data.getPoint(1 * 2 + 53)[0] - data.getPoint(2 * 52)[0]) * 0.96f + data.getPoint(2 * 52)[0], (data.getPoint(1 * 2 + 53)[1] - data.getPoint(2 * 52)[1]) * 0.96f + data.getPoint(2 * 52)[1],
                (data.getPoint(1 * 2 + 54)[0] - data.getPoint(2 * 52)[0]) * 0.96f + data.getPoint(2 * 52)[0], (data.getPoint(1 * 2 + 54)[1] - data.getPoint(2 * 52)[1]) * 0.96f + data.getPoint(2 * 52)[1],
                (data.getPoint(1 * 2 + 71)[0] - data.getPoint(2 * 52)[0]) * 0.96f + data.getPoint(2 * 52)[0], (data.getPoint(1 * 2 + 71)[1] - data.getPoint(2 * 52)[1]) * 0.96f + data.getPoint(2 * 52)[1],
                (data.getPoint(1 * 2 + 55)[0] - data.getPoint(2 * 52)[0]) * 0.96f + data.getPoint(2 * 52)[0], (data.getPoint(1 * 2 + 55)[1] - data.getPoint(2 * 52)[1]) * 0.96f + data.getPoint(2 * 52)[1]};

        // The left landmarks above are 52, 53, 72, 54, 55, 56, 73 and 57 around reference 104,
        // since 1 * 2 + 50 = 52 and 2 * 52 = 104. The right ones are 58, 59, 75, 60, 61, 62, 76
        // and 63 around 105. Each point p becomes c + 0.96 (p − c), so p = (100, 50) with c =
        // (110, 60) gives (100.4, 50.4).
        float[] rightPoints = new float[]{(data.getPoint(58)[0] - data.getPoint(105)[0]) * 0.96f + data.getPoint(105)[0], (data.getPoint(58)[1] - data.getPoint(105)[1]) * 0.96f + data.getPoint(105)[1],
                (data.getPoint(59)[0] - data.getPoint(105)[0]) * 0.96f + data.getPoint(105)[0], (data.getPoint(59)[1] - data.getPoint(105)[1]) * 0.96f + data.getPoint(105)[1],
                (data.getPoint(75)[0] - data.getPoint(105)[0]) * 0.96f + data.getPoint(105)[0], (data.getPoint(75)[1] - data.getPoint(105)[1]) * 0.96f + data.getPoint(105)[1],
                (data.getPoint(60)[0] - data.getPoint(105)[0]) * 0.96f + data.getPoint(105)[0], (data.getPoint(60)[1] - data.getPoint(105)[1]) * 0.96f + data.getPoint(105)[1],
                (data.getPoint(61)[0] - data.getPoint(105)[0]) * 0.96f + data.getPoint(105)[0], (data.getPoint(61)[1] - data.getPoint(105)[1]) * 0.96f + data.getPoint(105)[1],
                (data.getPoint(62)[0] - data.getPoint(105)[0]) * 0.96f + data.getPoint(105)[0], (data.getPoint(62)[1] - data.getPoint(105)[1]) * 0.96f + data.getPoint(105)[1],
                (data.getPoint(76)[0] - data.getPoint(105)[0]) * 0.96f + data.getPoint(105)[0], (data.getPoint(76)[1] - data.getPoint(105)[1]) * 0.96f + data.getPoint(105)[1],
                (data.getPoint(63)[0] - data.getPoint(105)[0]) * 0.96f + data.getPoint(105)[0], (data.getPoint(63)[1] - data.getPoint(105)[1]) * 0.96f + data.getPoint(105)[1]};
        // Only 8 points per eye are computed here, but setEyePoints reads 16 per eye.
        // interpolatePoints must therefore return at least 32 floats for each eye.
        setEyePoints(MathUtil.interpolatePoints(leftPoints), MathUtil.interpolatePoints(rightPoints));
    }

    @Override
    public void adjustRatio(float ratio) {
        // The ratio becomes the eyeline strength directly; 0.3 makes the next eyeline pass use
        // mixCOEF 0.3.
        setMixCoef(ratio);
    }


}
