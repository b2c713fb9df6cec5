/*
 * Blends an eyelash mask over the input frame around both eyes in two GL passes. update moves
 * eight eye-contour points per eye slightly toward an anchor point, expands each list through
 * MathUtil.interpolatePoints into a 16-point ring, and clears dataReady. The next draw then
 * rebuilds two 40-triangle meshes: the outer frame of each comes from the twenty points given to
 * setLandmarkSets, the inner ring comes from the eye points, and both are converted to clip space.
 * draw copies the input texture with a full-screen strip, then blends the mask onto both meshes
 * using fixed texture-coordinate tables. The mask is loaded through a MaskGenerator that reads the
 * current eyelash or theme selection. Uniform writes and the mask load are queued with runOnDraw
 * and run after glUseProgram in the next draw; while no mask texture exists, draw returns without
 * drawing.
 */
package com.miribex.libmakeup.brow;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.filter.BitmapTextureFilter;
import com.miribex.libbeautycommon.filter.FilterUpdatable;
import com.miribex.libbeautycommon.filter.RatioAdjustable;
import com.miribex.libbeautycommon.h.geometry.CoordTransform;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.mask.MaskGenerator;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.data.ThemeParam;
import com.miribex.libmakeup.helper.LandmarkAdjuster;
import com.miribex.libmakeup.material.EyelashResSource;
import com.miribex.libmakeup.material.ThemeMaterialProvider;

import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Implements FilterUpdatable through update and RatioAdjustable through adjustRatio, which passes
 * the ratio straight through as the blend coefficient of the mesh pass.
 */
public class EyelashFilter extends BitmapTextureFilter implements FilterUpdatable, RatioAdjustable {

    /**
     * Kept so copyFilter can compile the same fragment shader into a new instance.
     */
    private final String fragmentSource;
    /**
     * Used by EyelashResSource and ThemeMaterialProvider when the mask bitmap is generated, and
     * handed on to copies.
     */
    private Context context;
    /**
     * Location of the vec4 uniform colorRGBTexture; draw writes opaque black there for the copy
     * pass and eyelashColor for the mesh pass.
     */
    private int colorTextureLocation;
    /**
     * RGBA tint for the mesh pass. setEyelashColor stores the caller's array itself, so a filter
     * made by copyFilter shares this array object with the original.
     */
    private float[] eyelashColor = {0.9f, 0.1f, 0.2f, 1.0f};

    private int mixCoefLocation;
    /**
     * Sent to mixCOEF only for the mesh pass; the copy pass always sends 1.0. adjustRatio and
     * setMixCoef overwrite it without any range check.
     */
    private float mixCoef = 0.6f;
    /**
     * Twenty outer-frame points, each read as [x, y] at indices 0 and 1 in the space
     * toClipSpaceFlipY converts from. Sets 0, 1 and 4 to 11 frame the left mesh, and sets 2, 3 and
     * 12 to 19 frame the right; all twenty must be non-null before any draw that rebuilds the
     * meshes.
     */
    private float[] landmarkSet0;
    private float[] landmarkSet1;
    private float[] landmarkSet2;
    private float[] landmarkSet3;
    private float[] landmarkSet4;
    private float[] landmarkSet5;
    private float[] landmarkSet6;
    private float[] landmarkSet7;
    private float[] landmarkSet8;
    private float[] landmarkSet9;
    private float[] landmarkSet10;
    private float[] landmarkSet11;
    private float[] landmarkSet12;
    private float[] landmarkSet13;
    private float[] landmarkSet14;
    private float[] landmarkSet15;
    private float[] landmarkSet16;
    private float[] landmarkSet17;
    private float[] landmarkSet18;
    private float[] landmarkSet19;
    /**
     * The arrays last passed to setEyeLandmarks, kept by reference so copyFilter can pass them on;
     * the per-point fields below hold copies of their values.
     */
    private float[] leftPoints;
    private float[] rightPoints;
    /**
     * leftPointK is ring vertex K of the left mesh and takes texture coordinate ringPoint(K+1);
     * for example, leftPoint0 pairs with ringPoint1 and leftPoint15 with ringPoint16.
     */
    float[] leftPoint0;
    float[] leftPoint1;
    float[] leftPoint2;
    float[] leftPoint3;
    float[] leftPoint4;
    float[] leftPoint5;
    float[] leftPoint6;
    float[] leftPoint7;
    float[] leftPoint8;
    float[] leftPoint9;
    float[] leftPoint10;
    float[] leftPoint11;
    float[] leftPoint12;
    float[] leftPoint13;
    float[] leftPoint14;
    float[] leftPoint15;
    /**
     * rightPointK pairs the same way with innerRingPoint(K+1) of the right mesh's texture table.
     */
    float[] rightPoint0;
    float[] rightPoint1;
    float[] rightPoint2;
    float[] rightPoint3;
    float[] rightPoint4;
    float[] rightPoint5;
    float[] rightPoint6;
    float[] rightPoint7;
    float[] rightPoint8;
    float[] rightPoint9;
    float[] rightPoint10;
    float[] rightPoint11;
    float[] rightPoint12;
    float[] rightPoint13;
    float[] rightPoint14;
    float[] rightPoint15;

    /**
     * draw writes isOrigin itself for each pass: 1.0 for the copy pass and 0.0 for the mesh pass.
     * originValue is only the value queued from onInit.
     */
    private int isOriginLocation;
    private float originValue = 1.0f;

    /**
     * Texture coordinates of the outer frame: five points on y = 0 at x = 0, 0.25, 0.5, 0.75 and
     * 1, and five on y = 1. Left mesh: landmarkSet4, 7, 6, 5, 1 map to the y = 0 row from x = 0 to
     * 1, and landmarkSet8, 11, 10, 9, 0 map to the y = 1 row. Right mesh: 3, 15, 14, 13, 12 map to
     * the y = 0 row and 2, 19, 18, 17, 16 to the y = 1 row.
     */
    float[] coordOrigin = {0, 0};
    float[] coordRight = {1, 0};
    float[] coordBottom075 = {3f/4f, 0};
    float[] coordBottomHalf = {2f/4f, 0};
    float[] coordBottomQuarter = {1f/4f, 0};
    float[] coordTop = {0f, 1};
    float[] coordTopRight = {1, 1};
    float[] coordTop075 = {3f/4f, 1};
    float[] coordTopHalf = {2f/4f, 1};
    float[] coordTopQuarter = {1f/4f, 1};

    /**
     * Sixteen ring coordinates. The ring runs from ringPoint1 at x 0.318 along the arc with y
     * below 0.478 to ringPoint9 at x 0.701, then returns along the arc with y above 0.478.
     */
    float[] ringPoint1 = {0.31777778f, 0.47833332f};
    float[] ringPoint2 = {0.35147223f, 0.43413544f};
    float[] ringPoint3 = {0.40666667f, 0.395f};
    float[] ringPoint4 = {0.45677775f, 0.36139584f};
    float[] ringPoint5 = {0.5088889f, 0.35f};
    float[] ringPoint6 = {0.5631597f, 0.36f};
    float[] ringPoint7 = {0.6155556f, 0.38666666f};
    float[] ringPoint8 = {0.6691458f, 0.43413544f};
    float[] ringPoint9 = {0.70111114f, 0.47833332f};
    float[] ringPoint10 = {0.6691458f, 0.52336454f};
    float[] ringPoint11 = {0.6155556f, 0.56333333f};
    float[] ringPoint12 = {0.5631597f, 0.5894375f};
    float[] ringPoint13 = {0.5088889f, 0.6016667f};
    float[] ringPoint14 = {0.45677775f, 0.5894375f};
    float[] ringPoint15 = {0.40666667f, 0.56333333f};
    float[] ringPoint16 = {0.35147223f, 0.52336454f};

    /**
     * Each value is the outer ring mirrored about x = 0.5 with its order reversed on each arc. For
     * example, innerRingPoint2 has x = 1 − 0.6691458 = 0.3308542 from ringPoint8, with the same y
     * of 0.43413544; points 5 and 13 pair with themselves.
     */
    float[] innerRingPoint1 = {0.29888886f, 0.47833332f};
    float[] innerRingPoint2 = {0.33085418f, 0.43413544f};
    float[] innerRingPoint3 = {0.38444442f, 0.38666666f};
    float[] innerRingPoint4 = {0.4368403f, 0.36f};
    float[] innerRingPoint5 = {0.4911111f, 0.35f};
    float[] innerRingPoint6 = {0.54322225f, 0.36139584f};
    float[] innerRingPoint7 = {0.59333336f, 0.395f};
    float[] innerRingPoint8 = {0.64852774f, 0.43413544f};
    float[] innerRingPoint9 = {0.68222225f, 0.47833332f};
    float[] innerRingPoint10 = {0.64852774f, 0.52336454f};
    float[] innerRingPoint11 = {0.59333336f, 0.56333333f};
    float[] innerRingPoint12 = {0.54322225f, 0.5894375f};
    float[] innerRingPoint13 = {0.4911111f, 0.6016667f};
    float[] innerRingPoint14 = {0.4368403f, 0.5894375f};
    float[] innerRingPoint15 = {0.38444442f, 0.56333333f};
    float[] innerRingPoint16 = {0.33085418f, 0.52336454f};

    /**
     * Left-mesh texture coordinates, three pairs per triangle, in the same order as
     * leftVertexSource. The first 26 rows join ring edges to the outer frame, and the last 14
     * triangulate the 16-point ring, giving 40 triangles or 240 floats. Field initializers run in
     * textual order, so the point arrays above must stay declared before this table.
     */
    float[] mainStripCoords = {
            coordOrigin[0], coordOrigin[1], ringPoint1[0], ringPoint1[1], coordTop[0], coordTop[1],
            coordOrigin[0], coordOrigin[1], ringPoint1[0], ringPoint1[1], ringPoint2[0], ringPoint2[1],
            coordOrigin[0], coordOrigin[1], ringPoint2[0], ringPoint2[1], coordBottomQuarter[0], coordBottomQuarter[1],
            ringPoint2[0], ringPoint2[1], ringPoint3[0], ringPoint3[1], coordBottomQuarter[0], coordBottomQuarter[1],
            coordBottomQuarter[0], coordBottomQuarter[1], ringPoint3[0], ringPoint3[1], ringPoint4[0], ringPoint4[1],
            coordBottomQuarter[0], coordBottomQuarter[1], coordBottomHalf[0], coordBottomHalf[1], ringPoint4[0], ringPoint4[1],
            ringPoint4[0], ringPoint4[1], ringPoint5[0], ringPoint5[1], coordBottomHalf[0], coordBottomHalf[1],
            ringPoint5[0], ringPoint5[1], ringPoint6[0], ringPoint6[1], coordBottomHalf[0], coordBottomHalf[1],
            coordBottomHalf[0], coordBottomHalf[1], ringPoint6[0], ringPoint6[1], coordBottom075[0], coordBottom075[1],
            ringPoint6[0], ringPoint6[1], ringPoint7[0], ringPoint7[1], coordBottom075[0], coordBottom075[1],
            ringPoint7[0], ringPoint7[1], ringPoint8[0], ringPoint8[1], coordBottom075[0], coordBottom075[1],
            coordBottom075[0], coordBottom075[1], ringPoint8[0], ringPoint8[1], coordRight[0], coordRight[1],
            ringPoint8[0], ringPoint8[1], ringPoint9[0], ringPoint9[1], coordRight[0], coordRight[1],
            coordRight[0], coordRight[1], ringPoint9[0], ringPoint9[1], coordTopRight[0], coordTopRight[1],
            ringPoint9[0], ringPoint9[1], coordTopRight[0], coordTopRight[1], ringPoint10[0], ringPoint10[1],
            ringPoint10[0], ringPoint10[1], coordTopRight[0], coordTopRight[1], coordTop075[0], coordTop075[1],
            ringPoint10[0], ringPoint10[1], coordTop075[0], coordTop075[1], ringPoint11[0], ringPoint11[1],
            ringPoint11[0], ringPoint11[1], coordTop075[0], coordTop075[1], ringPoint12[0], ringPoint12[1],
            ringPoint12[0], ringPoint12[1], coordTop075[0], coordTop075[1], coordTopHalf[0], coordTopHalf[1],
            coordTopHalf[0], coordTopHalf[1], ringPoint12[0], ringPoint12[1], ringPoint13[0], ringPoint13[1],
            ringPoint13[0], ringPoint13[1], coordTopHalf[0], coordTopHalf[1], ringPoint14[0], ringPoint14[1],
            ringPoint14[0], ringPoint14[1], coordTopHalf[0], coordTopHalf[1], coordTopQuarter[0], coordTopQuarter[1],
            coordTopQuarter[0], coordTopQuarter[1], ringPoint15[0], ringPoint15[1], ringPoint14[0], ringPoint14[1],
            coordTopQuarter[0], coordTopQuarter[1], ringPoint15[0], ringPoint15[1], ringPoint16[0], ringPoint16[1],
            coordTop[0], coordTop[1], coordTopQuarter[0], coordTopQuarter[1], ringPoint16[0], ringPoint16[1],
            coordTop[0], coordTop[1], ringPoint16[0], ringPoint16[1], ringPoint1[0], ringPoint1[1],
            ringPoint1[0], ringPoint1[1], ringPoint16[0], ringPoint16[1], ringPoint2[0], ringPoint2[1],
            ringPoint2[0], ringPoint2[1], ringPoint16[0], ringPoint16[1], ringPoint15[0], ringPoint15[1],
            ringPoint2[0], ringPoint2[1], ringPoint15[0], ringPoint15[1], ringPoint3[0], ringPoint3[1],
            ringPoint3[0], ringPoint3[1], ringPoint15[0], ringPoint15[1], ringPoint14[0], ringPoint14[1],
            ringPoint3[0], ringPoint3[1], ringPoint14[0], ringPoint14[1], ringPoint4[0], ringPoint4[1],
            ringPoint4[0], ringPoint4[1], ringPoint14[0], ringPoint14[1], ringPoint13[0], ringPoint13[1],
            ringPoint4[0], ringPoint4[1], ringPoint13[0], ringPoint13[1], ringPoint5[0], ringPoint5[1],
            ringPoint5[0], ringPoint5[1], ringPoint13[0], ringPoint13[1], ringPoint12[0], ringPoint12[1],
            ringPoint5[0], ringPoint5[1], ringPoint12[0], ringPoint12[1], ringPoint6[0], ringPoint6[1],
            ringPoint6[0], ringPoint6[1], ringPoint12[0], ringPoint12[1], ringPoint11[0], ringPoint11[1],
            ringPoint6[0], ringPoint6[1], ringPoint11[0], ringPoint11[1], ringPoint7[0], ringPoint7[1],
            ringPoint7[0], ringPoint7[1], ringPoint11[0], ringPoint11[1], ringPoint10[0], ringPoint10[1],
            ringPoint7[0], ringPoint7[1], ringPoint10[0], ringPoint10[1], ringPoint8[0], ringPoint8[1],
            ringPoint8[0], ringPoint8[1], ringPoint10[0], ringPoint10[1], ringPoint9[0], ringPoint9[1],
    };

    /**
     * Same triangle layout as mainStripCoords, built over innerRingPoint and paired vertex by
     * vertex with rightVertexSource.
     */
    float[] secondStripCoords = {
            coordOrigin[0], coordOrigin[1], innerRingPoint1[0], innerRingPoint1[1], coordTop[0], coordTop[1],
            coordOrigin[0], coordOrigin[1], innerRingPoint1[0], innerRingPoint1[1], innerRingPoint2[0], innerRingPoint2[1],
            coordOrigin[0], coordOrigin[1], innerRingPoint2[0], innerRingPoint2[1], coordBottomQuarter[0], coordBottomQuarter[1],
            innerRingPoint2[0], innerRingPoint2[1], innerRingPoint3[0], innerRingPoint3[1], coordBottomQuarter[0], coordBottomQuarter[1],
            coordBottomQuarter[0], coordBottomQuarter[1], innerRingPoint3[0], innerRingPoint3[1], innerRingPoint4[0], innerRingPoint4[1],
            coordBottomQuarter[0], coordBottomQuarter[1], coordBottomHalf[0], coordBottomHalf[1], innerRingPoint4[0], innerRingPoint4[1],
            innerRingPoint4[0], innerRingPoint4[1], innerRingPoint5[0], innerRingPoint5[1], coordBottomHalf[0], coordBottomHalf[1],
            innerRingPoint5[0], innerRingPoint5[1], innerRingPoint6[0], innerRingPoint6[1], coordBottomHalf[0], coordBottomHalf[1],
            coordBottomHalf[0], coordBottomHalf[1], innerRingPoint6[0], innerRingPoint6[1], coordBottom075[0], coordBottom075[1],
            innerRingPoint6[0], innerRingPoint6[1], innerRingPoint7[0], innerRingPoint7[1], coordBottom075[0], coordBottom075[1],
            innerRingPoint7[0], innerRingPoint7[1], innerRingPoint8[0], innerRingPoint8[1], coordBottom075[0], coordBottom075[1],
            coordBottom075[0], coordBottom075[1], innerRingPoint8[0], innerRingPoint8[1], coordRight[0], coordRight[1],
            innerRingPoint8[0], innerRingPoint8[1], innerRingPoint9[0], innerRingPoint9[1], coordRight[0], coordRight[1],
            coordRight[0], coordRight[1], innerRingPoint9[0], innerRingPoint9[1], coordTopRight[0], coordTopRight[1],
            innerRingPoint9[0], innerRingPoint9[1], coordTopRight[0], coordTopRight[1], innerRingPoint10[0], innerRingPoint10[1],
            innerRingPoint10[0], innerRingPoint10[1], coordTopRight[0], coordTopRight[1], coordTop075[0], coordTop075[1],
            innerRingPoint10[0], innerRingPoint10[1], coordTop075[0], coordTop075[1], innerRingPoint11[0], innerRingPoint11[1],
            innerRingPoint11[0], innerRingPoint11[1], coordTop075[0], coordTop075[1], innerRingPoint12[0], innerRingPoint12[1],
            innerRingPoint12[0], innerRingPoint12[1], coordTop075[0], coordTop075[1], coordTopHalf[0], coordTopHalf[1],
            coordTopHalf[0], coordTopHalf[1], innerRingPoint12[0], innerRingPoint12[1], innerRingPoint13[0], innerRingPoint13[1],
            innerRingPoint13[0], innerRingPoint13[1], coordTopHalf[0], coordTopHalf[1], innerRingPoint14[0], innerRingPoint14[1],
            innerRingPoint14[0], innerRingPoint14[1], coordTopHalf[0], coordTopHalf[1], coordTopQuarter[0], coordTopQuarter[1],
            coordTopQuarter[0], coordTopQuarter[1], innerRingPoint15[0], innerRingPoint15[1], innerRingPoint14[0], innerRingPoint14[1],
            coordTopQuarter[0], coordTopQuarter[1], innerRingPoint15[0], innerRingPoint15[1], innerRingPoint16[0], innerRingPoint16[1],
            coordTop[0], coordTop[1], coordTopQuarter[0], coordTopQuarter[1], innerRingPoint16[0], innerRingPoint16[1],
            coordTop[0], coordTop[1], innerRingPoint16[0], innerRingPoint16[1], innerRingPoint1[0], innerRingPoint1[1],
            innerRingPoint1[0], innerRingPoint1[1], innerRingPoint16[0], innerRingPoint16[1], innerRingPoint2[0], innerRingPoint2[1],
            innerRingPoint2[0], innerRingPoint2[1], innerRingPoint16[0], innerRingPoint16[1], innerRingPoint15[0], innerRingPoint15[1],
            innerRingPoint2[0], innerRingPoint2[1], innerRingPoint15[0], innerRingPoint15[1], innerRingPoint3[0], innerRingPoint3[1],
            innerRingPoint3[0], innerRingPoint3[1], innerRingPoint15[0], innerRingPoint15[1], innerRingPoint14[0], innerRingPoint14[1],
            innerRingPoint3[0], innerRingPoint3[1], innerRingPoint14[0], innerRingPoint14[1], innerRingPoint4[0], innerRingPoint4[1],
            innerRingPoint4[0], innerRingPoint4[1], innerRingPoint14[0], innerRingPoint14[1], innerRingPoint13[0], innerRingPoint13[1],
            innerRingPoint4[0], innerRingPoint4[1], innerRingPoint13[0], innerRingPoint13[1], innerRingPoint5[0], innerRingPoint5[1],
            innerRingPoint5[0], innerRingPoint5[1], innerRingPoint13[0], innerRingPoint13[1], innerRingPoint12[0], innerRingPoint12[1],
            innerRingPoint5[0], innerRingPoint5[1], innerRingPoint12[0], innerRingPoint12[1], innerRingPoint6[0], innerRingPoint6[1],
            innerRingPoint6[0], innerRingPoint6[1], innerRingPoint12[0], innerRingPoint12[1], innerRingPoint11[0], innerRingPoint11[1],
            innerRingPoint6[0], innerRingPoint6[1], innerRingPoint11[0], innerRingPoint11[1], innerRingPoint7[0], innerRingPoint7[1],
            innerRingPoint7[0], innerRingPoint7[1], innerRingPoint11[0], innerRingPoint11[1], innerRingPoint10[0], innerRingPoint10[1],
            innerRingPoint7[0], innerRingPoint7[1], innerRingPoint10[0], innerRingPoint10[1], innerRingPoint8[0], innerRingPoint8[1],
            innerRingPoint8[0], innerRingPoint8[1], innerRingPoint10[0], innerRingPoint10[1], innerRingPoint9[0], innerRingPoint9[1],
    };

    /**
     * 240 floats each, two per vertex of the 40 triangles. The sources hold landmark-space
     * positions from buildVertexArrays; the targets hold the converted positions that draw
     * uploads.
     */
    private float[] leftVertexSource = new float[240];
    private float[] leftVertexTarget = new float[240];
    private float[] rightVertexSource = new float[240];
    private float[] rightVertexTarget = new float[240];


    /**
     * Id of the mask texture, -1 while none is loaded. The TextureLoaderTask queued by
     * setMaskGenerator receives this holder; draw skips all drawing while it is -1, and onDestroy
     * resets it.
     */
    private AtomicInteger maskTextureId = new AtomicInteger(-1);
    /**
     * Cleared by update and set by draw just before buildVertexArrays, so the meshes are rebuilt
     * once per landmark change; volatile so a write made by update is visible to the thread
     * running draw.
     */
    private volatile boolean dataReady = false;

    @Override
    public void update(BeautyData model, int ref) {
        LandmarkAdjuster adjuster = new LandmarkAdjuster();
        // Runs on the model before any point below is read, so the points used are those present
        // after adjust returns.
        adjuster.adjust(model, ref);
        // Cleared before the new points are stored so that the next draw rebuilds both meshes from
        // them.
        dataReady = false;
        setEyeLandmarks(
                MathUtil.interpolatePoints(// left eye
                        new float[]{
                                (model.getPoint(52)[0] - model.getPoint(104)[0])*0.98f + model.getPoint(104)[0],
                                (model.getPoint(52)[1] - model.getPoint(104)[1])*0.98f + model.getPoint(104)[1],
                                (model.getPoint(53)[0] - model.getPoint(104)[0])*0.98f + model.getPoint(104)[0],
                                (model.getPoint(53)[1] - model.getPoint(104)[1])*0.98f + model.getPoint(104)[1],
                                (model.getPoint(72)[0] - model.getPoint(104)[0])*0.98f + model.getPoint(104)[0],
                                (model.getPoint(72)[1] - model.getPoint(104)[1])*0.98f + model.getPoint(104)[1],
                                (model.getPoint(54)[0] - model.getPoint(104)[0])*0.98f + model.getPoint(104)[0],
                                (model.getPoint(54)[1] - model.getPoint(104)[1])*0.98f + model.getPoint(104)[1],
                                (model.getPoint(55)[0] - model.getPoint(104)[0])*0.98f + model.getPoint(104)[0],
                                (model.getPoint(55)[1] - model.getPoint(104)[1])*0.98f + model.getPoint(104)[1],
                                (model.getPoint(56)[0] - model.getPoint(104)[0])*0.98f + model.getPoint(104)[0],
                                (model.getPoint(56)[1] - model.getPoint(104)[1])*0.98f + model.getPoint(104)[1],
                                (model.getPoint(73)[0] - model.getPoint(104)[0])*0.98f + model.getPoint(104)[0],
                                (model.getPoint(73)[1] - model.getPoint(104)[1])*0.98f + model.getPoint(104)[1],
                                (model.getPoint(57)[0] - model.getPoint(104)[0])*0.98f + model.getPoint(104)[0],
                                (model.getPoint(57)[1] - model.getPoint(104)[1])*0.98f + model.getPoint(104)[1],
                        }),
                MathUtil.interpolatePoints(// right eye
                        new float[]{
                                (model.getPoint(58)[0] - model.getPoint(105)[0])*0.98f + model.getPoint(105)[0],
                                (model.getPoint(58)[1] - model.getPoint(105)[1])*0.98f + model.getPoint(105)[1],
                                (model.getPoint(59)[0] - model.getPoint(105)[0])*0.98f + model.getPoint(105)[0],
                                (model.getPoint(59)[1] - model.getPoint(105)[1])*0.98f + model.getPoint(105)[1],
                                (model.getPoint(75)[0] - model.getPoint(105)[0])*0.98f + model.getPoint(105)[0],
                                (model.getPoint(75)[1] - model.getPoint(105)[1])*0.98f + model.getPoint(105)[1],
                                (model.getPoint(60)[0] - model.getPoint(105)[0])*0.98f + model.getPoint(105)[0],
                                (model.getPoint(60)[1] - model.getPoint(105)[1])*0.98f + model.getPoint(105)[1],
                                (model.getPoint(61)[0] - model.getPoint(105)[0])*0.98f + model.getPoint(105)[0],
                                (model.getPoint(61)[1] - model.getPoint(105)[1])*0.98f + model.getPoint(105)[1],
                                (model.getPoint(62)[0] - model.getPoint(105)[0])*0.98f + model.getPoint(105)[0],
                                (model.getPoint(62)[1] - model.getPoint(105)[1])*0.98f + model.getPoint(105)[1],
                                (model.getPoint(76)[0] - model.getPoint(105)[0])*0.98f + model.getPoint(105)[0],
                                (model.getPoint(76)[1] - model.getPoint(105)[1])*0.98f + model.getPoint(105)[1],
                                (model.getPoint(63)[0] - model.getPoint(105)[0])*0.98f + model.getPoint(105)[0],
                                (model.getPoint(63)[1] - model.getPoint(105)[1])*0.98f + model.getPoint(105)[1],
                        }));
    }

    /**
     * The ratio becomes the mesh-pass coefficient as is; a ratio of 0.5 sends 0.5 to mixCOEF on
     * the next draw.
     */
    @Override
    public void adjustRatio(float ratio) {
        setMixCoef(ratio);
    }

    /**
     * The vertex shader copies position with w forced to 1 and passes the texture coordinate
     * through unchanged, so only the fragment shader differs between instances.
     */
    public EyelashFilter(String fragmentShader, Context context) {
        super("attribute vec4 position;attribute vec4 inputTextureCoordinate;\n varying vec2 textureCoordinate;\n void main()\n{    gl_Position = vec4(position.xyz, 1.0);    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentShader);
        this.fragmentSource = fragmentShader;
        this.context = context;
        // Only secondStripCoords is passed through mirrorHorizontal, in place, once per instance;
        // mainStripCoords keeps its literal values. A copy runs this step again on its own arrays.
        MathUtil.mirrorHorizontal(secondStripCoords, secondStripCoords);
    }

    @Override
    public void onInit() {
        // The base class builds the program first; the uniform lookups below need its id.
        super.onInit();
        // Names must match the fragment shader passed to the constructor; GL returns -1 for a
        // missing name and ignores writes to location -1.
        mixCoefLocation = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        colorTextureLocation = GLES20.glGetUniformLocation(getProgram(), "colorRGBTexture");
        isOriginLocation = GLES20.glGetUniformLocation(getProgram(), "isOrigin");

        updateColorUniform();
        setMixCoefUniform();

        setOriginUniform();

        // Queues the mask load; until that task runs during a draw, maskTextureId stays -1 and
        // draw returns early.
        setMaskGenerator(createMaskGenerator());
    }

    @Override
    public void draw(int texture, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // The meshes are rebuilt here rather than in update so that the work happens on the
        // drawing thread; the flag is set before the rebuild.
        if (!dataReady) {
            dataReady = true;
            buildVertexArrays();
        }

        GLES20.glUseProgram(mGLProgId);
        // Runs queued uniform writes and the mask load now that this program is current, since
        // glUniform calls apply to the current program.
        runPendingOnDrawTasks();

        // Without a mask, nothing is drawn at all, not even the input copy below.
        if (maskTextureId.get() == -1) {
            return;
        }

        // GL errors are only logged, tagged 1, 2 and 3 by stage, and drawing continues.
        int error1 = GLES20.glGetError();
        if (error1 != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error1));
        }

        if (!mIsInitialized) {
            return;
        }

        // Pass one copies the input texture with mixCOEF 1.0, isOrigin 1.0 and an opaque black
        // colour.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glUniform1f(mixCoefLocation, 1.0f);
        GLES20.glUniform1f(isOriginLocation, 1.0f);
        GLES20.glUniform4fv(colorTextureLocation, 1, new float[]{0, 0, 0, 1}, 0);
        // A texture id of -1 leaves whatever unit 0 already holds bound.
        if (texture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }

        int error2 = GLES20.glGetError();
        if (error2 != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error2));
        }

        // Both caller buffers are rewound and read as two floats per vertex; the strip below uses
        // their first four vertices.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        int error3 = GLES20.glGetError();
        if (error3 != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error3));
        }

        // Blending is still off here, so the copy overwrites the target instead of mixing into it.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

        // Pass two blends over the copy: result = src + dst × (1 − src alpha). A fragment with
        // alpha 0.25 keeps 75% of the copied pixel and adds its own colour.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // These direct writes replace the pass-one values and stay in force for both mesh draws.
        GLES20.glUniform1f(mixCoefLocation, mixCoef);
        GLES20.glUniform1f(isOriginLocation, 0f);
        GLES20.glUniform4fv(colorTextureLocation, 1, eyelashColor, 0);

        // Negate the y values when the input texture coordinates are flipped
        float[] transformedLeftVertexTarget = new float[leftVertexTarget.length];
        // textureBuffer.get(1) is the y of the first texture coordinate. When it is 0 or less,
        // every odd index, a y value, is negated, so a y of 0.3 becomes −0.3; otherwise the array
        // is copied unchanged. The bound is the 240 of mainStripCoords, which equals the target
        // length.
        if (textureBuffer.get(1) > 0) {
            for (int i = 0; i < mainStripCoords.length; i++) {
                transformedLeftVertexTarget[i] = leftVertexTarget[i];
            }
        } else {
            for (int i = 0; i < mainStripCoords.length; i++) {
                if (i % 2 == 1) {
                    transformedLeftVertexTarget[i] = -leftVertexTarget[i];
                } else {
                    transformedLeftVertexTarget[i] = leftVertexTarget[i];
                }
            }
        }

        // Same rule for the right mesh, bounded by the 240 floats of secondStripCoords.
        float[] transformedRightVertexTarget = new float[rightVertexTarget.length];
        if (textureBuffer.get(1) > 0) {
            for (int i = 0; i < secondStripCoords.length; i++) {
                transformedRightVertexTarget[i] = rightVertexTarget[i];
            }
        } else {
            for (int i = 0; i < secondStripCoords.length; i++) {
                if (i % 2 == 1) {
                    transformedRightVertexTarget[i] = -rightVertexTarget[i];
                } else {
                    transformedRightVertexTarget[i] = rightVertexTarget[i];
                }
            }
        }

        // The mask goes on unit 2, and the sampler uniform used for the input is pointed there, so
        // both mesh draws sample the mask instead of the input.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId.get());
        GLES20.glUniform1i(mGLUniformTexture, 2);

        {
            // GL reads attribute data from these buffers at draw time, so each array is copied
            // into a direct buffer in native byte order: 240 floats × 4 bytes = 960 bytes,
            // allocated anew on every draw.
            FloatBuffer transformedVertexBuffer = java.nio.ByteBuffer.allocateDirect(transformedLeftVertexTarget.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            transformedVertexBuffer.put(transformedLeftVertexTarget).position(0);

            GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, transformedVertexBuffer);
            GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        }


        {
            FloatBuffer tmpFloatBuffer = java.nio.ByteBuffer.allocateDirect(mainStripCoords.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            tmpFloatBuffer.put(mainStripCoords).position(0);

            GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, tmpFloatBuffer);

            GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        }

        // 240 floats / 2 = 120 vertices, drawn as 40 separate triangles; vertex i takes position i
        // of the left target and texture coordinate i of mainStripCoords.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, transformedLeftVertexTarget.length / 2);

        {
            FloatBuffer transformedVertexBuffer = java.nio.ByteBuffer.allocateDirect(transformedRightVertexTarget.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            transformedVertexBuffer.put(transformedRightVertexTarget).position(0);

            GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, transformedVertexBuffer);
            GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        }


        {
            FloatBuffer tmpFloatBuffer = java.nio.ByteBuffer.allocateDirect(secondStripCoords.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            tmpFloatBuffer.put(secondStripCoords).position(0);

            GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, tmpFloatBuffer);

            GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        }

        // The right mesh is textured with the inner-ring layout, which mirrorHorizontal has
        // processed.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, transformedRightVertexTarget.length / 2);

        // Both attribute arrays are switched off so that later filters sharing these attribute
        // slots start clean.
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

        // 禁用混合
        GLES20.glDisable(GLES20.GL_BLEND);

        // Restores the state changed at the start of pass one; depth testing ends enabled whatever
        // its state before draw.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        // Unbinds unit 2, the unit still active after the mesh pass; unit 0 keeps the input
        // texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);

    }

    /**
     * GL calls must run with this program current on the drawing thread, so the write is queued.
     * The task reads eyelashColor when it runs, not when it is queued.
     */
    private void updateColorUniform() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform4fv(colorTextureLocation, 1, eyelashColor, 0);
            }
        });
    }

    private void setOriginUniform() {
        setFloat(isOriginLocation, originValue);
    }

    private void setMixCoefUniform() {
        setFloat(mixCoefLocation, mixCoef);
    }

    /**
     * Stores the twenty references without copying, so later writes into the caller's arrays show
     * up at the next mesh rebuild. Within this class, only this method sets the frame points;
     * update does not call it.
     */
    public void setLandmarkSets(
            float[] landmarkSet0,
            float[] landmarkSet1,
            float[] landmarkSet2,
            float[] landmarkSet3,
            float[] landmarkSet4,
            float[] landmarkSet5,
            float[] landmarkSet6,
            float[] landmarkSet7,
            float[] landmarkSet8,
            float[] landmarkSet9,
            float[] landmarkSet10,
            float[] landmarkSet11,
            float[] landmarkSet12,
            float[] landmarkSet13,
            float[] landmarkSet14,
            float[] landmarkSet15,
            float[] landmarkSet16,
            float[] landmarkSet17,
            float[] landmarkSet18,
            float[] landmarkSet19
    ) {
        this.landmarkSet0 = landmarkSet0;
        this.landmarkSet1 = landmarkSet1;
        this.landmarkSet2 = landmarkSet2;
        this.landmarkSet3 = landmarkSet3;
        this.landmarkSet4 = landmarkSet4;
        this.landmarkSet5 = landmarkSet5;
        this.landmarkSet6 = landmarkSet6;
        this.landmarkSet7 = landmarkSet7;
        this.landmarkSet8 = landmarkSet8;
        this.landmarkSet9 = landmarkSet9;
        this.landmarkSet10 = landmarkSet10;
        this.landmarkSet11 = landmarkSet11;
        this.landmarkSet12 = landmarkSet12;
        this.landmarkSet13 = landmarkSet13;
        this.landmarkSet14 = landmarkSet14;
        this.landmarkSet15 = landmarkSet15;
        this.landmarkSet16 = landmarkSet16;
        this.landmarkSet17 = landmarkSet17;
        this.landmarkSet18 = landmarkSet18;
        this.landmarkSet19 = landmarkSet19;
    }

    /**
     * @param leftPoints 32 values
     * @param rightPoints 32 values
     */
    public void setEyeLandmarks(float[] leftPoints, float[] rightPoints) {
        // Splits each array into sixteen fresh two-float points, pair K taken from indices 2K and
        // 2K + 1; for example, leftPoint5 = {leftPoints[10], leftPoints[11]}. An array shorter
        // than 32 throws ArrayIndexOutOfBoundsException. dataReady is not touched here, so outside
        // update the points reach the meshes only at the next rebuild.
        this.leftPoints = leftPoints;
        this.rightPoints = rightPoints;

        leftPoint0 = new float[] {leftPoints[0], leftPoints[1]};
        leftPoint1 = new float[] {leftPoints[2], leftPoints[3]};
        leftPoint2 = new float[] {leftPoints[4], leftPoints[5]};
        leftPoint3 = new float[] {leftPoints[6], leftPoints[7]};
        leftPoint4 = new float[] {leftPoints[8], leftPoints[9]};
        leftPoint5 = new float[] {leftPoints[10], leftPoints[11]};
        leftPoint6 = new float[] {leftPoints[12], leftPoints[13]};
        leftPoint7 = new float[] {leftPoints[14], leftPoints[15]};
        leftPoint8 = new float[] {leftPoints[16], leftPoints[17]};
        leftPoint9 = new float[] {leftPoints[18], leftPoints[19]};
        leftPoint10 = new float[] {leftPoints[20], leftPoints[21]};
        leftPoint11 = new float[] {leftPoints[22], leftPoints[23]};
        leftPoint12 = new float[] {leftPoints[24], leftPoints[25]};
        leftPoint13 = new float[] {leftPoints[26], leftPoints[27]};
        leftPoint14 = new float[] {leftPoints[28], leftPoints[29]};
        leftPoint15 = new float[] {leftPoints[30], leftPoints[31]};

        rightPoint0 = new float[] {rightPoints[0], rightPoints[1]};
        rightPoint1 = new float[] {rightPoints[2], rightPoints[3]};
        rightPoint2 = new float[] {rightPoints[4], rightPoints[5]};
        rightPoint3 = new float[] {rightPoints[6], rightPoints[7]};
        rightPoint4 = new float[] {rightPoints[8], rightPoints[9]};
        rightPoint5 = new float[] {rightPoints[10], rightPoints[11]};
        rightPoint6 = new float[] {rightPoints[12], rightPoints[13]};
        rightPoint7 = new float[] {rightPoints[14], rightPoints[15]};
        rightPoint8 = new float[] {rightPoints[16], rightPoints[17]};
        rightPoint9 = new float[] {rightPoints[18], rightPoints[19]};
        rightPoint10 = new float[] {rightPoints[20], rightPoints[21]};
        rightPoint11 = new float[] {rightPoints[22], rightPoints[23]};
        rightPoint12 = new float[] {rightPoints[24], rightPoints[25]};
        rightPoint13 = new float[] {rightPoints[26], rightPoints[27]};
        rightPoint14 = new float[] {rightPoints[28], rightPoints[29]};
        rightPoint15 = new float[] {rightPoints[30], rightPoints[31]};
    }

    /**
     * Both the field and a uniform write are updated; the field is what draw sends to mixCOEF for
     * the mesh pass.
     */
    public void setMixCoef(float coef) {
        mixCoef = coef;
        setMixCoefUniform();
    }

    /**
     * The array must hold at least four floats, the count that glUniform4fv reads from offset 0.
     */
    public void setEyelashColor(float[] color) {
        eyelashColor = color;
        updateColorUniform();
    }

    /**
     * Each call queues another load that runs at the next draw; the task receives the same
     * maskTextureId holder that draw and onDestroy read.
     */
    public void setMaskGenerator(MaskGenerator generator) {
        runOnDraw(new BitmapTextureFilter.TextureLoaderTask(maskTextureId, generator, true));
    }

    /**
     * Builds a separate instance with its own program from the same shader and context. It carries
     * over the landmarks, eye points, blend coefficient, colour and a new mask generator.
     */
    @Override
    public GPUImageFilter copyFilter() {
        // Uses BitmapHolder's current size for the conversion, as buildVertexArrays does.
        CoordTransform transform = new CoordTransform(BitmapHolder.width, BitmapHolder.height);
        EyelashFilter filter;
        filter = new EyelashFilter(fragmentSource, context);
        // The landmark arrays are passed by reference, so both filters read the same twenty
        // arrays.
        filter.setLandmarkSets(
                landmarkSet0,
                landmarkSet1,
                landmarkSet2,
                landmarkSet3,
                landmarkSet4,
                landmarkSet5,
                landmarkSet6,
                landmarkSet7,
                landmarkSet8,
                landmarkSet9,
                landmarkSet10,
                landmarkSet11,
                landmarkSet12,
                landmarkSet13,
                landmarkSet14,
                landmarkSet15,
                landmarkSet16,
                landmarkSet17,
                landmarkSet18,
                landmarkSet19
        );
        filter.setEyeLandmarks(leftPoints, rightPoints);
        // Converts this filter's latest source meshes into new target arrays; before any rebuild
        // on this filter, the sources are the initial 240 zeros. The copy starts with dataReady
        // false, so its first draw runs buildVertexArrays, which converts its own sources into
        // these same arrays.
        float[] newLeftVertexTarget = new float[240];
        float[] newRightVertexTarget = new float[240];
        transform.toClipSpaceFlipY(leftVertexSource, newLeftVertexTarget);
        transform.toClipSpaceFlipY(rightVertexSource, newRightVertexTarget);
        filter.setVertexArrays(newLeftVertexTarget, newRightVertexTarget);
        filter.setMixCoef(mixCoef);
        filter.setEyelashColor(eyelashColor);
        // The new generator reads the selection state when the copy loads its mask, not when the
        // copy is made.
        filter.setMaskGenerator(createMaskGenerator());
        return filter;
    }

    /**
     * Replaces both arrays by reference; the flip loops in draw read 240 floats from each, so
     * shorter arrays throw.
     */
    private void setVertexArrays(float[] leftVertexTarget, float[] rightVertexTarget) {
        this.leftVertexTarget = leftVertexTarget;
        this.rightVertexTarget = rightVertexTarget;
    }

    /**
     * Fills both source meshes from the current landmark sets and eye points in the same triangle
     * order as the texture tables, then converts each into its target array with toClipSpaceFlipY
     * at BitmapHolder's size. In the first left triangle, landmarkSet4, leftPoint0 and
     * landmarkSet8 take (0, 0), ringPoint1 and (0, 1). A row changed here without the matching row
     * in the tables puts the mask on the wrong triangle.
     */
    private void buildVertexArrays() {
        CoordTransform transform = new CoordTransform(BitmapHolder.width, BitmapHolder.height);

        leftVertexSource = new float[] {
                landmarkSet4[0], landmarkSet4[1], leftPoint0[0], leftPoint0[1], landmarkSet8[0], landmarkSet8[1],
                landmarkSet4[0], landmarkSet4[1], leftPoint0[0], leftPoint0[1], leftPoint1[0], leftPoint1[1],
                landmarkSet4[0], landmarkSet4[1], leftPoint1[0], leftPoint1[1], landmarkSet7[0], landmarkSet7[1],
                leftPoint1[0], leftPoint1[1], leftPoint2[0], leftPoint2[1], landmarkSet7[0], landmarkSet7[1],
                landmarkSet7[0], landmarkSet7[1], leftPoint2[0], leftPoint2[1], leftPoint3[0], leftPoint3[1],
                landmarkSet7[0], landmarkSet7[1], landmarkSet6[0], landmarkSet6[1], leftPoint3[0], leftPoint3[1],
                leftPoint3[0], leftPoint3[1], leftPoint4[0], leftPoint4[1], landmarkSet6[0], landmarkSet6[1],
                leftPoint4[0], leftPoint4[1], leftPoint5[0], leftPoint5[1], landmarkSet6[0], landmarkSet6[1],
                landmarkSet6[0], landmarkSet6[1], leftPoint5[0], leftPoint5[1], landmarkSet5[0], landmarkSet5[1],
                leftPoint5[0], leftPoint5[1], leftPoint6[0], leftPoint6[1], landmarkSet5[0], landmarkSet5[1],
                leftPoint6[0], leftPoint6[1], leftPoint7[0], leftPoint7[1], landmarkSet5[0], landmarkSet5[1],
                landmarkSet5[0], landmarkSet5[1], leftPoint7[0], leftPoint7[1], landmarkSet1[0], landmarkSet1[1],
                leftPoint7[0], leftPoint7[1], leftPoint8[0], leftPoint8[1], landmarkSet1[0], landmarkSet1[1],
                landmarkSet1[0], landmarkSet1[1], leftPoint8[0], leftPoint8[1], landmarkSet0[0], landmarkSet0[1],
                leftPoint8[0], leftPoint8[1], landmarkSet0[0], landmarkSet0[1], leftPoint9[0], leftPoint9[1],
                leftPoint9[0], leftPoint9[1], landmarkSet0[0], landmarkSet0[1], landmarkSet9[0], landmarkSet9[1],
                leftPoint9[0], leftPoint9[1], landmarkSet9[0], landmarkSet9[1], leftPoint10[0], leftPoint10[1],
                leftPoint10[0], leftPoint10[1], landmarkSet9[0], landmarkSet9[1], leftPoint11[0], leftPoint11[1],
                leftPoint11[0], leftPoint11[1], landmarkSet9[0], landmarkSet9[1], landmarkSet10[0], landmarkSet10[1],
                landmarkSet10[0], landmarkSet10[1], leftPoint11[0], leftPoint11[1], leftPoint12[0], leftPoint12[1],
                leftPoint12[0], leftPoint12[1], landmarkSet10[0], landmarkSet10[1], leftPoint13[0], leftPoint13[1],
                leftPoint13[0], leftPoint13[1], landmarkSet10[0], landmarkSet10[1], landmarkSet11[0], landmarkSet11[1],
                landmarkSet11[0], landmarkSet11[1], leftPoint14[0], leftPoint14[1], leftPoint13[0], leftPoint13[1],
                landmarkSet11[0], landmarkSet11[1], leftPoint14[0], leftPoint14[1], leftPoint15[0], leftPoint15[1],
                landmarkSet8[0], landmarkSet8[1], landmarkSet11[0], landmarkSet11[1], leftPoint15[0], leftPoint15[1],
                landmarkSet8[0], landmarkSet8[1], leftPoint15[0], leftPoint15[1], leftPoint0[0], leftPoint0[1],
                leftPoint0[0], leftPoint0[1], leftPoint15[0], leftPoint15[1], leftPoint1[0], leftPoint1[1],
                leftPoint1[0], leftPoint1[1], leftPoint15[0], leftPoint15[1], leftPoint14[0], leftPoint14[1],
                leftPoint1[0], leftPoint1[1], leftPoint14[0], leftPoint14[1], leftPoint2[0], leftPoint2[1],
                leftPoint2[0], leftPoint2[1], leftPoint14[0], leftPoint14[1], leftPoint13[0], leftPoint13[1],
                leftPoint2[0], leftPoint2[1], leftPoint13[0], leftPoint13[1], leftPoint3[0], leftPoint3[1],
                leftPoint3[0], leftPoint3[1], leftPoint13[0], leftPoint13[1], leftPoint12[0], leftPoint12[1],
                leftPoint3[0], leftPoint3[1], leftPoint12[0], leftPoint12[1], leftPoint4[0], leftPoint4[1],
                leftPoint4[0], leftPoint4[1], leftPoint12[0], leftPoint12[1], leftPoint11[0], leftPoint11[1],
                leftPoint4[0], leftPoint4[1], leftPoint11[0], leftPoint11[1], leftPoint5[0], leftPoint5[1],
                leftPoint5[0], leftPoint5[1], leftPoint11[0], leftPoint11[1], leftPoint10[0], leftPoint10[1],
                leftPoint5[0], leftPoint5[1], leftPoint10[0], leftPoint10[1], leftPoint6[0], leftPoint6[1],
                leftPoint6[0], leftPoint6[1], leftPoint10[0], leftPoint10[1], leftPoint9[0], leftPoint9[1],
                leftPoint6[0], leftPoint6[1], leftPoint9[0], leftPoint9[1], leftPoint7[0], leftPoint7[1],
                leftPoint7[0], leftPoint7[1], leftPoint9[0], leftPoint9[1], leftPoint8[0], leftPoint8[1],
        };
        // The result goes into the existing leftVertexTarget array, so an array installed by
        // setVertexArrays is filled here.
        transform.toClipSpaceFlipY(leftVertexSource, leftVertexTarget);

        // Right-mesh frame: landmarkSet3 and 2 sit at (0, 0) and (0, 1), and landmarkSet12 and 16
        // at (1, 0) and (1, 1).
        rightVertexSource = new float[] {
                landmarkSet3[0], landmarkSet3[1], rightPoint0[0], rightPoint0[1], landmarkSet2[0], landmarkSet2[1],
                landmarkSet3[0], landmarkSet3[1], rightPoint0[0], rightPoint0[1], rightPoint1[0], rightPoint1[1],
                landmarkSet3[0], landmarkSet3[1], rightPoint1[0], rightPoint1[1], landmarkSet15[0], landmarkSet15[1],
                rightPoint1[0], rightPoint1[1], rightPoint2[0], rightPoint2[1], landmarkSet15[0], landmarkSet15[1],
                landmarkSet15[0], landmarkSet15[1], rightPoint2[0], rightPoint2[1], rightPoint3[0], rightPoint3[1],
                landmarkSet15[0], landmarkSet15[1], landmarkSet14[0], landmarkSet14[1], rightPoint3[0], rightPoint3[1],
                rightPoint3[0], rightPoint3[1], rightPoint4[0], rightPoint4[1], landmarkSet14[0], landmarkSet14[1],
                rightPoint4[0], rightPoint4[1], rightPoint5[0], rightPoint5[1], landmarkSet14[0], landmarkSet14[1],
                landmarkSet14[0], landmarkSet14[1], rightPoint5[0], rightPoint5[1], landmarkSet13[0], landmarkSet13[1],
                rightPoint5[0], rightPoint5[1], rightPoint6[0], rightPoint6[1], landmarkSet13[0], landmarkSet13[1],
                rightPoint6[0], rightPoint6[1], rightPoint7[0], rightPoint7[1], landmarkSet13[0], landmarkSet13[1],
                landmarkSet13[0], landmarkSet13[1], rightPoint7[0], rightPoint7[1], landmarkSet12[0], landmarkSet12[1],
                rightPoint7[0], rightPoint7[1], rightPoint8[0], rightPoint8[1], landmarkSet12[0], landmarkSet12[1],
                landmarkSet12[0], landmarkSet12[1], rightPoint8[0], rightPoint8[1], landmarkSet16[0], landmarkSet16[1],
                rightPoint8[0], rightPoint8[1], landmarkSet16[0], landmarkSet16[1], rightPoint9[0], rightPoint9[1],
                rightPoint9[0], rightPoint9[1], landmarkSet16[0], landmarkSet16[1], landmarkSet17[0], landmarkSet17[1],
                rightPoint9[0], rightPoint9[1], landmarkSet17[0], landmarkSet17[1], rightPoint10[0], rightPoint10[1],
                rightPoint10[0], rightPoint10[1], landmarkSet17[0], landmarkSet17[1], rightPoint11[0], rightPoint11[1],
                rightPoint11[0], rightPoint11[1], landmarkSet17[0], landmarkSet17[1], landmarkSet18[0], landmarkSet18[1],
                landmarkSet18[0], landmarkSet18[1], rightPoint11[0], rightPoint11[1], rightPoint12[0], rightPoint12[1],
                rightPoint12[0], rightPoint12[1], landmarkSet18[0], landmarkSet18[1], rightPoint13[0], rightPoint13[1],
                rightPoint13[0], rightPoint13[1], landmarkSet18[0], landmarkSet18[1], landmarkSet19[0], landmarkSet19[1],
                landmarkSet19[0], landmarkSet19[1], rightPoint14[0], rightPoint14[1], rightPoint13[0], rightPoint13[1],
                landmarkSet19[0], landmarkSet19[1], rightPoint14[0], rightPoint14[1], rightPoint15[0], rightPoint15[1],
                landmarkSet2[0], landmarkSet2[1], landmarkSet19[0], landmarkSet19[1], rightPoint15[0], rightPoint15[1],
                landmarkSet2[0], landmarkSet2[1], rightPoint15[0], rightPoint15[1], rightPoint0[0], rightPoint0[1],
                rightPoint0[0], rightPoint0[1], rightPoint15[0], rightPoint15[1], rightPoint1[0], rightPoint1[1],
                rightPoint1[0], rightPoint1[1], rightPoint15[0], rightPoint15[1], rightPoint14[0], rightPoint14[1],
                rightPoint1[0], rightPoint1[1], rightPoint14[0], rightPoint14[1], rightPoint2[0], rightPoint2[1],
                rightPoint2[0], rightPoint2[1], rightPoint14[0], rightPoint14[1], rightPoint13[0], rightPoint13[1],
                rightPoint2[0], rightPoint2[1], rightPoint13[0], rightPoint13[1], rightPoint3[0], rightPoint3[1],
                rightPoint3[0], rightPoint3[1], rightPoint13[0], rightPoint13[1], rightPoint12[0], rightPoint12[1],
                rightPoint3[0], rightPoint3[1], rightPoint12[0], rightPoint12[1], rightPoint4[0], rightPoint4[1],
                rightPoint4[0], rightPoint4[1], rightPoint12[0], rightPoint12[1], rightPoint11[0], rightPoint11[1],
                rightPoint4[0], rightPoint4[1], rightPoint11[0], rightPoint11[1], rightPoint5[0], rightPoint5[1],
                rightPoint5[0], rightPoint5[1], rightPoint11[0], rightPoint11[1], rightPoint10[0], rightPoint10[1],
                rightPoint5[0], rightPoint5[1], rightPoint10[0], rightPoint10[1], rightPoint6[0], rightPoint6[1],
                rightPoint6[0], rightPoint6[1], rightPoint10[0], rightPoint10[1], rightPoint9[0], rightPoint9[1],
                rightPoint6[0], rightPoint6[1], rightPoint9[0], rightPoint9[1], rightPoint7[0], rightPoint7[1],
                rightPoint7[0], rightPoint7[1], rightPoint9[0], rightPoint9[1], rightPoint8[0], rightPoint8[1],
        };
        transform.toClipSpaceFlipY(rightVertexSource, rightVertexTarget);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (maskTextureId.get() != -1) {
            int[] textureIds = {maskTextureId.get()};
            GLES20.glDeleteTextures(1, textureIds, 0);
            maskTextureId.set(-1);
        }
    }

    /**
     * generateBitmap reads the static selection state each time it runs. A selected eyelash
     * position takes priority over a selected theme, and a theme contributes only when its
     * parameters name an eyelash resource. With neither selected, or with a theme that lacks an
     * eyelash, it returns null.
     */
    private MaskGenerator createMaskGenerator() {
        return new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                Bitmap map = null;
                // -1 in either static position means nothing is selected there.
                if(MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos != -1){
                    EyelashResSource eyelashResSource = new EyelashResSource(context);
                    map = eyelashResSource.getBitmap(MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos);
                }else if(MakeupStatus.ThemeStatus.sCurSelectThemePos!= -1){
                    ThemeMaterialProvider provider = new ThemeMaterialProvider(context);
                    ThemeParam param = provider.getThemeParam(MakeupStatus.ThemeStatus.sCurSelectThemePos);
                    if(param != null && param.getEyelash() != null){
                        map = provider.getThemeBitmap(MakeupStatus.ThemeStatus.sCurSelectThemePos, param.getEyelash().getRes_name());
                    }
                }

                return map;
            }
        };
    }
}
