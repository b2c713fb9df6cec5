/*
 * Renders eye shadow over an input texture by first copying the input to the output with the
 * inherited pass-through program, then blending two 40-triangle meshes, one per eye, through a
 * second shader program that samples both the input and a mask bitmap. Mesh corners come from 20
 * mask points and two 16-point contours, which update derives from face landmarks. Template UV
 * arrays tie each mesh vertex to a spot on the mask image. Point data must be supplied before a
 * draw that finds buffersBuilt false, because draw builds the position arrays lazily at that
 * moment. The mask texture is loaded by a task queued in onInit and run inside draw, and its id
 * passes between the task and draw through a shared AtomicInteger.
 */
package com.miribex.libmakeup.brow;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.facebeauty.TextResourceReader2;
import org.obvivex.lib.filter.gpu.util.OpenGlUtils;
import com.miribex.libbeautycommon.h.geometry.CoordTransform;
import com.miribex.libbeautycommon.filter.BitmapTextureFilter;
import com.miribex.libbeautycommon.filter.FilterUpdatable;
import com.miribex.libbeautycommon.filter.RatioAdjustable;
import com.miribex.libbeautycommon.mask.MaskGenerator;
import com.miribex.libmakeup.MakeupResources;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.data.ThemeParam;
import com.miribex.libmakeup.helper.LandmarkAdjuster;
import com.miribex.libmakeup.material.EyeshadowResSource;
import com.miribex.libmakeup.material.ThemeMaterialProvider;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Two GL programs take part in each frame: the inherited mGLProgId, built from the pass-through
 * shaders handed to super, copies the input, and programId, built from the raw shader resources,
 * draws the eye meshes. FilterUpdatable is met by update, which feeds new landmarks, and
 * RatioAdjustable is met by adjustRatio, which drives the blend strength.
 */
public class EyeShadowFilter extends BitmapTextureFilter implements FilterUpdatable, RatioAdjustable {
    /**
     * Uploaded with glUniform4fv to colorRGBTexture on every mesh pass, so whatever array
     * setShadowColor installs must hold at least four floats; only the reference is stored.
     */
    private float[] shadowColor = new float[]{0.9F, 0.1F, 0.2F, 1.0F};
    /**
     * Each mask point is a two-float pair stored by reference. The left mesh uses points 0, 1 and
     * 4 through 11 as its outer border and the right mesh uses 2, 3 and 12 through 19, so all
     * twenty must be set before buildPositionData runs.
     */
    private float[] maskPoints0;
    private float[] maskPoints1;
    private float[] maskPoints2;
    private float[] maskPoints3;
    private float[] maskPoints4;
    private float[] maskPoints5;
    private float[] maskPoints6;
    private float[] maskPoints7;
    private float[] maskPoints8;
    private float[] maskPoints9;
    private float[] maskPoints10;
    private float[] maskPoints11;
    private float[] maskPoints12;
    private float[] maskPoints13;
    private float[] maskPoints14;
    private float[] maskPoints15;
    private float[] maskPoints16;
    private float[] maskPoints17;
    private float[] maskPoints18;
    private float[] maskPoints19;
    /**
     * Rebuilt by setLandmarkPoints from consecutive pairs of landmarkX, so upperLidPoint3 holds
     * landmarkX[6] and landmarkX[7]. The sixteen points form the left mesh's inner contour and
     * line up one-to-one with eyeContourOuter0 through 15.
     */
    float[] upperLidPoint0;
    float[] upperLidPoint1;
    float[] upperLidPoint2;
    float[] upperLidPoint3;
    float[] upperLidPoint4;
    float[] upperLidPoint5;
    float[] upperLidPoint6;
    float[] upperLidPoint7;
    float[] upperLidPoint8;
    float[] upperLidPoint9;
    float[] upperLidPoint10;
    float[] upperLidPoint11;
    float[] upperLidPoint12;
    float[] upperLidPoint13;
    float[] upperLidPoint14;
    float[] upperLidPoint15;

    /**
     * Filled the same way from pairs of landmarkY and used as the right mesh's inner contour,
     * matched one-to-one with eyeContourInner0 through 15.
     */
    float[] lowerLidPoint0;
    float[] lowerLidPoint1;
    float[] lowerLidPoint2;
    float[] lowerLidPoint3;
    float[] lowerLidPoint4;
    float[] lowerLidPoint5;
    float[] lowerLidPoint6;
    float[] lowerLidPoint7;
    float[] lowerLidPoint8;
    float[] lowerLidPoint9;
    float[] lowerLidPoint10;
    float[] lowerLidPoint11;
    float[] lowerLidPoint12;
    float[] lowerLidPoint13;
    float[] lowerLidPoint14;
    float[] lowerLidPoint15;
    /**
     * The flat arrays last passed to setLandmarkPoints, kept only so copyFilter can hand the same
     * data to the new filter.
     */
    private float[] landmarkX;
    private float[] landmarkY;
    /**
     * Uniform locations in programId. fetchUniformLocations fills them in onInit and fills them
     * again on every draw.
     */
    private int mixCoefLocation;
    /**
     * Default blend strength until setMixCoef or adjustRatio replaces it. It is sent as mixCOEF in
     * the mesh pass.
     */
    private float mixCoef = 0.6F;
    private int colorRGBLocation;
    private int isOriginLocation;
    private int singleStepOffsetLocation;
    private float defaultStrength = 1.0F;
    /**
     * Ten fixed template points: u at 0, 0.25, 0.5, 0.75 and 1 along the top edge (v = 0) and
     * along the bottom edge (v = 1) of the unit square. They form the outer border of both
     * template meshes.
     */
    float[] uvZeroZero = new float[]{0.0F, 0.0F};
    float[] uvOneZero = new float[]{1.0F, 0.0F};
    float[] uvThreeQuarterZero = new float[]{0.75F, 0.0F};
    float[] uvHalfZero = new float[]{0.5F, 0.0F};
    float[] uvQuarterZero = new float[]{0.25F, 0.0F};
    float[] uvZeroOne = new float[]{0.0F, 1.0F};
    float[] uvOneOne = new float[]{1.0F, 1.0F};
    float[] uvThreeQuarterOne = new float[]{0.75F, 1.0F};
    float[] uvHalfOne = new float[]{0.5F, 1.0F};
    float[] uvQuarterOne = new float[]{0.25F, 1.0F};
    /**
     * A closed 16-point template contour in mask UV space. Point 0 is the leftmost (u about
     * 0.318), point 4 is the top (v = 0.35), point 8 is the rightmost (u about 0.701), and points
     * 9 to 15 return along the bottom.
     */
    float[] eyeContourOuter0 = new float[]{0.31777778F, 0.47833332F};
    float[] eyeContourOuter1 = new float[]{0.35147223F, 0.43413544F};
    float[] eyeContourOuter2 = new float[]{0.40666667F, 0.395F};
    float[] eyeContourOuter3 = new float[]{0.45677775F, 0.36139584F};
    float[] eyeContourOuter4 = new float[]{0.5088889F, 0.35F};
    float[] eyeContourOuter5 = new float[]{0.5631597F, 0.36F};
    float[] eyeContourOuter6 = new float[]{0.6155556F, 0.38666666F};
    float[] eyeContourOuter7 = new float[]{0.6691458F, 0.43413544F};
    float[] eyeContourOuter8 = new float[]{0.70111114F, 0.47833332F};
    float[] eyeContourOuter9 = new float[]{0.6691458F, 0.52336454F};
    float[] eyeContourOuter10 = new float[]{0.6155556F, 0.56333333F};
    float[] eyeContourOuter11 = new float[]{0.5631597F, 0.5894375F};
    float[] eyeContourOuter12 = new float[]{0.5088889F, 0.6016667F};
    float[] eyeContourOuter13 = new float[]{0.45677775F, 0.5894375F};
    float[] eyeContourOuter14 = new float[]{0.40666667F, 0.56333333F};
    float[] eyeContourOuter15 = new float[]{0.35147223F, 0.52336454F};
    /**
     * These literals are the outer contour reflected about u = 0.5 with the order reversed. For
     * example, 1 − 0.70111114 (Outer8) = 0.29888886 (Inner0), and 1 − 0.6691458 (Outer7) ≈
     * 0.3308542 (Inner1), with the same v of 0.43413544.
     */
    float[] eyeContourInner0 = new float[]{0.29888886F, 0.47833332F};
    float[] eyeContourInner1 = new float[]{0.33085418F, 0.43413544F};
    float[] eyeContourInner2 = new float[]{0.38444442F, 0.38666666F};
    float[] eyeContourInner3 = new float[]{0.4368403F, 0.36F};
    float[] eyeContourInner4 = new float[]{0.4911111F, 0.35F};
    float[] eyeContourInner5 = new float[]{0.54322225F, 0.36139584F};
    float[] eyeContourInner6 = new float[]{0.59333336F, 0.395F};
    float[] eyeContourInner7 = new float[]{0.64852774F, 0.43413544F};
    float[] eyeContourInner8 = new float[]{0.68222225F, 0.47833332F};
    float[] eyeContourInner9 = new float[]{0.64852774F, 0.52336454F};
    float[] eyeContourInner10 = new float[]{0.59333336F, 0.56333333F};
    float[] eyeContourInner11 = new float[]{0.54322225F, 0.5894375F};
    float[] eyeContourInner12 = new float[]{0.4911111F, 0.6016667F};
    float[] eyeContourInner13 = new float[]{0.4368403F, 0.5894375F};
    float[] eyeContourInner14 = new float[]{0.38444442F, 0.56333333F};
    float[] eyeContourInner15 = new float[]{0.33085418F, 0.52336454F};
    /**
     * 240 floats make 120 vertices, or 40 triangles. The first 26 triangles stitch the ten border
     * points to the 16 contour points, and the last 14 fan across the inside of the contour.
     * Vertex k here must match vertex k of basePositionsL, so any change to the triangle order has
     * to be made in both arrays together.
     */
    float[] leftTexCoords = new float[]{
            uvZeroZero[0], uvZeroZero[1], eyeContourOuter0[0], eyeContourOuter0[1], uvZeroOne[0], uvZeroOne[1],
            uvZeroZero[0], uvZeroZero[1], eyeContourOuter0[0], eyeContourOuter0[1], eyeContourOuter1[0], eyeContourOuter1[1],
            uvZeroZero[0], uvZeroZero[1], eyeContourOuter1[0], eyeContourOuter1[1], uvQuarterZero[0], uvQuarterZero[1],
            eyeContourOuter1[0], eyeContourOuter1[1], eyeContourOuter2[0], eyeContourOuter2[1], uvQuarterZero[0], uvQuarterZero[1],
            uvQuarterZero[0], uvQuarterZero[1], eyeContourOuter2[0], eyeContourOuter2[1], eyeContourOuter3[0], eyeContourOuter3[1],
            uvQuarterZero[0], uvQuarterZero[1], uvHalfZero[0], uvHalfZero[1], eyeContourOuter3[0], eyeContourOuter3[1],
            eyeContourOuter3[0], eyeContourOuter3[1], eyeContourOuter4[0], eyeContourOuter4[1], uvHalfZero[0], uvHalfZero[1],
            eyeContourOuter4[0], eyeContourOuter4[1], eyeContourOuter5[0], eyeContourOuter5[1], uvHalfZero[0], uvHalfZero[1],
            uvHalfZero[0], uvHalfZero[1], eyeContourOuter5[0], eyeContourOuter5[1], uvThreeQuarterZero[0], uvThreeQuarterZero[1],
            eyeContourOuter5[0], eyeContourOuter5[1], eyeContourOuter6[0], eyeContourOuter6[1], uvThreeQuarterZero[0], uvThreeQuarterZero[1],
            eyeContourOuter6[0], eyeContourOuter6[1], eyeContourOuter7[0], eyeContourOuter7[1], uvThreeQuarterZero[0], uvThreeQuarterZero[1],
            uvThreeQuarterZero[0], uvThreeQuarterZero[1], eyeContourOuter7[0], eyeContourOuter7[1], uvOneZero[0], uvOneZero[1],
            eyeContourOuter7[0], eyeContourOuter7[1], eyeContourOuter8[0], eyeContourOuter8[1], uvOneZero[0], uvOneZero[1],
            uvOneZero[0], uvOneZero[1], eyeContourOuter8[0], eyeContourOuter8[1], uvOneOne[0], uvOneOne[1],
            eyeContourOuter8[0], eyeContourOuter8[1], uvOneOne[0], uvOneOne[1], eyeContourOuter9[0], eyeContourOuter9[1],
            eyeContourOuter9[0], eyeContourOuter9[1], uvOneOne[0], uvOneOne[1], uvThreeQuarterOne[0], uvThreeQuarterOne[1],
            eyeContourOuter9[0], eyeContourOuter9[1], uvThreeQuarterOne[0], uvThreeQuarterOne[1], eyeContourOuter10[0], eyeContourOuter10[1],
            eyeContourOuter10[0], eyeContourOuter10[1], uvThreeQuarterOne[0], uvThreeQuarterOne[1], eyeContourOuter11[0], eyeContourOuter11[1],
            eyeContourOuter11[0], eyeContourOuter11[1], uvThreeQuarterOne[0], uvThreeQuarterOne[1], uvHalfOne[0], uvHalfOne[1],
            uvHalfOne[0], uvHalfOne[1], eyeContourOuter11[0], eyeContourOuter11[1], eyeContourOuter12[0], eyeContourOuter12[1],
            eyeContourOuter12[0], eyeContourOuter12[1], uvHalfOne[0], uvHalfOne[1], eyeContourOuter13[0], eyeContourOuter13[1],
            eyeContourOuter13[0], eyeContourOuter13[1], uvHalfOne[0], uvHalfOne[1], uvQuarterOne[0], uvQuarterOne[1],
            uvQuarterOne[0], uvQuarterOne[1], eyeContourOuter14[0], eyeContourOuter14[1], eyeContourOuter13[0], eyeContourOuter13[1],
            uvQuarterOne[0], uvQuarterOne[1], eyeContourOuter14[0], eyeContourOuter14[1], eyeContourOuter15[0], eyeContourOuter15[1],
            uvZeroOne[0], uvZeroOne[1], uvQuarterOne[0], uvQuarterOne[1], eyeContourOuter15[0], eyeContourOuter15[1],
            uvZeroOne[0], uvZeroOne[1], eyeContourOuter15[0], eyeContourOuter15[1], eyeContourOuter0[0], eyeContourOuter0[1],
            eyeContourOuter0[0], eyeContourOuter0[1], eyeContourOuter15[0], eyeContourOuter15[1], eyeContourOuter1[0], eyeContourOuter1[1],
            eyeContourOuter1[0], eyeContourOuter1[1], eyeContourOuter15[0], eyeContourOuter15[1], eyeContourOuter14[0], eyeContourOuter14[1],
            eyeContourOuter1[0], eyeContourOuter1[1], eyeContourOuter14[0], eyeContourOuter14[1], eyeContourOuter2[0], eyeContourOuter2[1],
            eyeContourOuter2[0], eyeContourOuter2[1], eyeContourOuter14[0], eyeContourOuter14[1], eyeContourOuter13[0], eyeContourOuter13[1],
            eyeContourOuter2[0], eyeContourOuter2[1], eyeContourOuter13[0], eyeContourOuter13[1], eyeContourOuter3[0], eyeContourOuter3[1],
            eyeContourOuter3[0], eyeContourOuter3[1], eyeContourOuter13[0], eyeContourOuter13[1], eyeContourOuter12[0], eyeContourOuter12[1],
            eyeContourOuter3[0], eyeContourOuter3[1], eyeContourOuter12[0], eyeContourOuter12[1], eyeContourOuter4[0], eyeContourOuter4[1],
            eyeContourOuter4[0], eyeContourOuter4[1], eyeContourOuter12[0], eyeContourOuter12[1], eyeContourOuter11[0], eyeContourOuter11[1],
            eyeContourOuter4[0], eyeContourOuter4[1], eyeContourOuter11[0], eyeContourOuter11[1], eyeContourOuter5[0], eyeContourOuter5[1],
            eyeContourOuter5[0], eyeContourOuter5[1], eyeContourOuter11[0], eyeContourOuter11[1], eyeContourOuter10[0], eyeContourOuter10[1],
            eyeContourOuter5[0], eyeContourOuter5[1], eyeContourOuter10[0], eyeContourOuter10[1], eyeContourOuter6[0], eyeContourOuter6[1],
            eyeContourOuter6[0], eyeContourOuter6[1], eyeContourOuter10[0], eyeContourOuter10[1], eyeContourOuter9[0], eyeContourOuter9[1],
            eyeContourOuter6[0], eyeContourOuter6[1], eyeContourOuter9[0], eyeContourOuter9[1], eyeContourOuter7[0], eyeContourOuter7[1],
            eyeContourOuter7[0], eyeContourOuter7[1], eyeContourOuter9[0], eyeContourOuter9[1], eyeContourOuter8[0], eyeContourOuter8[1]};
    /**
     * Same triangle order as leftTexCoords, but over the mirrored contour. The constructor then
     * passes this array through MathUtil.mirrorHorizontal in place, so the values drawn are not the
     * literals written here.
     */
    float[] rightTexCoords = new float[]{
            uvZeroZero[0], uvZeroZero[1], eyeContourInner0[0], eyeContourInner0[1], uvZeroOne[0], uvZeroOne[1],
            uvZeroZero[0], uvZeroZero[1], eyeContourInner0[0], eyeContourInner0[1], eyeContourInner1[0], eyeContourInner1[1],
            uvZeroZero[0], uvZeroZero[1], eyeContourInner1[0], eyeContourInner1[1], uvQuarterZero[0], uvQuarterZero[1],
            eyeContourInner1[0], eyeContourInner1[1], eyeContourInner2[0], eyeContourInner2[1], uvQuarterZero[0], uvQuarterZero[1],
            uvQuarterZero[0], uvQuarterZero[1], eyeContourInner2[0], eyeContourInner2[1], eyeContourInner3[0], eyeContourInner3[1],
            uvQuarterZero[0], uvQuarterZero[1], uvHalfZero[0], uvHalfZero[1], eyeContourInner3[0], eyeContourInner3[1],
            eyeContourInner3[0], eyeContourInner3[1], eyeContourInner4[0], eyeContourInner4[1], uvHalfZero[0], uvHalfZero[1],
            eyeContourInner4[0], eyeContourInner4[1], eyeContourInner5[0], eyeContourInner5[1], uvHalfZero[0], uvHalfZero[1],
            uvHalfZero[0], uvHalfZero[1], eyeContourInner5[0], eyeContourInner5[1], uvThreeQuarterZero[0], uvThreeQuarterZero[1],
            eyeContourInner5[0], eyeContourInner5[1], eyeContourInner6[0], eyeContourInner6[1], uvThreeQuarterZero[0], uvThreeQuarterZero[1],
            eyeContourInner6[0], eyeContourInner6[1], eyeContourInner7[0], eyeContourInner7[1], uvThreeQuarterZero[0], uvThreeQuarterZero[1],
            uvThreeQuarterZero[0], uvThreeQuarterZero[1], eyeContourInner7[0], eyeContourInner7[1], uvOneZero[0], uvOneZero[1],
            eyeContourInner7[0], eyeContourInner7[1], eyeContourInner8[0], eyeContourInner8[1], uvOneZero[0], uvOneZero[1],
            uvOneZero[0], uvOneZero[1], eyeContourInner8[0], eyeContourInner8[1], uvOneOne[0], uvOneOne[1],
            eyeContourInner8[0], eyeContourInner8[1], uvOneOne[0], uvOneOne[1], eyeContourInner9[0], eyeContourInner9[1],
            eyeContourInner9[0], eyeContourInner9[1], uvOneOne[0], uvOneOne[1], uvThreeQuarterOne[0], uvThreeQuarterOne[1],
            eyeContourInner9[0], eyeContourInner9[1], uvThreeQuarterOne[0], uvThreeQuarterOne[1], eyeContourInner10[0], eyeContourInner10[1],
            eyeContourInner10[0], eyeContourInner10[1], uvThreeQuarterOne[0], uvThreeQuarterOne[1], eyeContourInner11[0], eyeContourInner11[1],
            eyeContourInner11[0], eyeContourInner11[1], uvThreeQuarterOne[0], uvThreeQuarterOne[1], uvHalfOne[0], uvHalfOne[1],
            uvHalfOne[0], uvHalfOne[1], eyeContourInner11[0], eyeContourInner11[1], eyeContourInner12[0], eyeContourInner12[1],
            eyeContourInner12[0], eyeContourInner12[1], uvHalfOne[0], uvHalfOne[1], eyeContourInner13[0], eyeContourInner13[1],
            eyeContourInner13[0], eyeContourInner13[1], uvHalfOne[0], uvHalfOne[1], uvQuarterOne[0], uvQuarterOne[1],
            uvQuarterOne[0], uvQuarterOne[1], eyeContourInner14[0], eyeContourInner14[1], eyeContourInner13[0], eyeContourInner13[1],
            uvQuarterOne[0], uvQuarterOne[1], eyeContourInner14[0], eyeContourInner14[1], eyeContourInner15[0], eyeContourInner15[1],
            uvZeroOne[0], uvZeroOne[1], uvQuarterOne[0], uvQuarterOne[1], eyeContourInner15[0], eyeContourInner15[1],
            uvZeroOne[0], uvZeroOne[1], eyeContourInner15[0], eyeContourInner15[1], eyeContourInner0[0], eyeContourInner0[1],
            eyeContourInner0[0], eyeContourInner0[1], eyeContourInner15[0], eyeContourInner15[1], eyeContourInner1[0], eyeContourInner1[1],
            eyeContourInner1[0], eyeContourInner1[1], eyeContourInner15[0], eyeContourInner15[1], eyeContourInner14[0], eyeContourInner14[1],
            eyeContourInner1[0], eyeContourInner1[1], eyeContourInner14[0], eyeContourInner14[1], eyeContourInner2[0], eyeContourInner2[1],
            eyeContourInner2[0], eyeContourInner2[1], eyeContourInner14[0], eyeContourInner14[1], eyeContourInner13[0], eyeContourInner13[1],
            eyeContourInner2[0], eyeContourInner2[1], eyeContourInner13[0], eyeContourInner13[1], eyeContourInner3[0], eyeContourInner3[1],
            eyeContourInner3[0], eyeContourInner3[1], eyeContourInner13[0], eyeContourInner13[1], eyeContourInner12[0], eyeContourInner12[1],
            eyeContourInner3[0], eyeContourInner3[1], eyeContourInner12[0], eyeContourInner12[1], eyeContourInner4[0], eyeContourInner4[1],
            eyeContourInner4[0], eyeContourInner4[1], eyeContourInner12[0], eyeContourInner12[1], eyeContourInner11[0], eyeContourInner11[1],
            eyeContourInner4[0], eyeContourInner4[1], eyeContourInner11[0], eyeContourInner11[1], eyeContourInner5[0], eyeContourInner5[1],
            eyeContourInner5[0], eyeContourInner5[1], eyeContourInner11[0], eyeContourInner11[1], eyeContourInner10[0], eyeContourInner10[1],
            eyeContourInner5[0], eyeContourInner5[1], eyeContourInner10[0], eyeContourInner10[1], eyeContourInner6[0], eyeContourInner6[1],
            eyeContourInner6[0], eyeContourInner6[1], eyeContourInner10[0], eyeContourInner10[1], eyeContourInner9[0], eyeContourInner9[1],
            eyeContourInner6[0], eyeContourInner6[1], eyeContourInner9[0], eyeContourInner9[1], eyeContourInner7[0], eyeContourInner7[1],
            eyeContourInner7[0], eyeContourInner7[1], eyeContourInner9[0], eyeContourInner9[1], eyeContourInner8[0], eyeContourInner8[1]};
    /**
     * All zeros until buildPositionData replaces this array with a new one. Draw passes its
     * untransformed points to the inputTextureCoordinate attribute, and toClipSpaceFlipY turns
     * them into flippedPositionsL.
     */
    float[] basePositionsL = new float[240];
    /**
     * The constructor allocates these with 240 slots. toClipSpaceFlipY writes into them in place,
     * and draw copies them each frame, possibly negating y, before using them as vertex positions.
     */
    float[] flippedPositionsL;
    float[] flippedPositionsR;
    /**
     * Right-eye counterpart of basePositionsL, built from the lower-lid points and mask points 2,
     * 3 and 12 to 19.
     */
    float[] basePositionsR;
    /**
     * Null until setBrowPickColor runs. glUniform3fv reads three floats from it during every mesh
     * pass.
     */
    private float[] browPickColor;
    private int browPickColorLocation;
    /**
     * Attribute and sampler locations in programId. They are read once in onInit, and GL reports
     * -1 for any name the linked shaders lack.
     */
    private int positionLocation;
    private int texCoordLocation;
    private int texCoord2Location;
    private int inputTextureLocation;
    private int inputTexture2Location;
    /**
     * Read from raw resources in the constructor and compiled in onInit, once a GL context is
     * available.
     */
    private String vertexShaderSource;
    private String fragmentShaderSource;
    private Context context;
    /**
     * -1 means not compiled yet or already deleted. onDestroy relies on this value to avoid
     * deleting the program twice.
     */
    private int programId;
    /**
     * Holds the mask texture id, or -1 when no texture exists yet. It is shared with the queued
     * TextureLoaderTask, and draw skips both mesh passes while it is -1.
     */
    private AtomicInteger maskTextureId;
    /**
     * Set to false by update. Draw checks it to rebuild the position arrays once and then reuse
     * them on later frames.
     */
    private boolean buffersBuilt;

    /**
     * Makes no GLES20 calls itself, so the filter can be built before a context is current. The
     * context is kept for shader resources and later mask bitmap lookups.
     */
    public EyeShadowFilter(Context context) {
        // This pass-through shader pair becomes the inherited program. Draw uses it for the
        // full-screen copy of the input before the eye meshes are blended on top.
        super("attribute vec4 position;attribute vec4 inputTextureCoordinate;\n varying vec2 textureCoordinate;\n void main()\n{    gl_Position = vec4(position.xyz, 1.0);    textureCoordinate = inputTextureCoordinate.xy;\n}", "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        this.flippedPositionsL = new float[240];
        this.flippedPositionsR = new float[240];
        this.basePositionsR = new float[240];
        // Sentinels for "no program" and "no mask texture", tested in draw and onDestroy.
        this.programId = -1;
        this.maskTextureId = new AtomicInteger(-1);
        this.buffersBuilt = false;
        this.context = context;
        // Vertex and fragment sources for programId. Reading them here means onInit only has to
        // compile them.
        this.vertexShaderSource = TextResourceReader2.readRawResource(this.context, MakeupResources.raw.change_eyeshadow_vertex);
        this.fragmentShaderSource = TextResourceReader2.readRawResource(this.context, MakeupResources.raw.eyeshadownew_fragment_shader);
        MathUtil.mirrorHorizontal(this.rightTexCoords, this.rightTexCoords);
    }

    @Override
    public void onInit() {
        super.onInit();
        this.programId = OpenGlUtils.loadProgram(this.vertexShaderSource, this.fragmentShaderSource);
        this.fetchUniformLocations();
        this.positionLocation = GLES20.glGetAttribLocation(this.programId, "position");
        this.texCoordLocation = GLES20.glGetAttribLocation(this.programId, "inputTextureCoordinate");
        // Receives the template mask UVs, while inputTextureCoordinate receives the untransformed
        // base positions.
        this.texCoord2Location = GLES20.glGetAttribLocation(this.programId, "inputTextureCoordinate2");
        this.inputTextureLocation = GLES20.glGetUniformLocation(this.programId, "inputImageTexture");
        this.inputTexture2Location = GLES20.glGetUniformLocation(this.programId, "inputImageTexture2");
        // The mask bitmap is not loaded here. The loader task waits in the draw queue and runs
        // inside draw's runPendingOnDrawTasks call.
        this.setMaskGenerator(this.createMaskGenerator());
    }
    /**
     * Looks up each uniform by name in programId. A name the shader lacks yields -1, and GL
     * ignores glUniform calls that use location -1.
     */
    private void fetchUniformLocations() {
        this.mixCoefLocation = GLES20.glGetUniformLocation(this.programId, "mixCOEF");
        this.colorRGBLocation = GLES20.glGetUniformLocation(this.programId, "colorRGBTexture");
        this.isOriginLocation = GLES20.glGetUniformLocation(this.programId, "isOrigin");
        this.singleStepOffsetLocation = GLES20.glGetUniformLocation(this.programId, "singleStepOffset");
        this.browPickColorLocation = GLES20.glGetUniformLocation(this.programId, "browPickColor");
    }

    @Override
    public void draw(int buffer, FloatBuffer mVertexBuffer, FloatBuffer mTextureBuffer) {
        // The flag is set before the build, so a build that throws is not retried until update
        // clears the flag again.
        if (!this.buffersBuilt) {
            this.buffersBuilt = true;
            this.buildPositionData();
        }
        // Binds the base program before the init check. The glGetError calls numbered 1, 2 and 3
        // show which stage raised an error.
        GLES20.glUseProgram(super.mGLProgId);
        int error = GLES20.glGetError();
        if (error != 0) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error));
        }

        // With the filter not yet initialized, nothing is drawn this frame.
        if (!this.mIsInitialized) {
            return;
        }
        // Depth testing stays off for both passes and is switched back on only at the end of the
        // mesh path.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // glUniform calls apply to the program currently in use, so programId has to be current
        // while these values are set.
        GLES20.glUseProgram(this.programId);
        GLES20.glUniform1f(this.mixCoefLocation, 1.0F);
        GLES20.glUniform1f(this.isOriginLocation, 1.0F);
        float[] c3 = new float[]{0.0F, 0.0F, 0.0F, 1.0F};
        GLES20.glUniform4fv(this.colorRGBLocation, 1, c3, 0);
        // Switches back to the pass-through program for the copy of the input texture.
        GLES20.glUseProgram(super.mGLProgId);
        if (buffer != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, buffer);
            GLES20.glUniform1i(super.mGLUniformTexture, 0);
        }

        int error2 = GLES20.glGetError();
        if (error2 != 0) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error2));
        }

        ((Buffer) mVertexBuffer).position(0);
        // Two floats per vertex, read from the caller's vertex and texture buffers after rewinding
        // them to position 0.
        GLES20.glVertexAttribPointer(super.mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(super.mGLAttribPosition);
        ((Buffer) mTextureBuffer).position(0);
        GLES20.glVertexAttribPointer(super.mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
        GLES20.glEnableVertexAttribArray(super.mGLAttribTextureCoordinate);
        int error3 = GLES20.glGetError();
        if (error3 != 0) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error3));
        }

        // Four strip vertices cover the whole output with the input texture. Blending is still off
        // at this point, so the copy overwrites what is there.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(super.mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(super.mGLAttribTextureCoordinate);
        // Premultiplied "over" blending: result = src + dst × (1 − srcAlpha). For example, a
        // source channel of 0.2 with alpha 0.5 over a destination of 0.8 gives 0.2 + 0.8 × 0.5 =
        // 0.6.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // A fresh copy is made each frame, so the stored flippedPositionsL keeps its values from
        // one frame to the next.
        float[] positionBuffer = new float[this.flippedPositionsL.length];
        // Logs the flip sample on every frame.
        Log.i("devlog", "textureBuffer.get(1) :" + mTextureBuffer.get(1));
        // Negate the y coordinates when the texture buffer is flipped vertically
        int index;
        // The second float of the texture buffer is the v of its first vertex. With v = 1.0 the
        // positions are copied unchanged; with v = 0.0 each odd index (a y value) is negated, so y
        // = 0.4 becomes −0.4.
        if (mTextureBuffer.get(1) > 0.0F) {
            for(index = 0; index < this.leftTexCoords.length; ++index) {
                positionBuffer[index] = this.flippedPositionsL[index];
            }
        } else {
            // The loop runs to leftTexCoords.length (240) but writes into an array sized by
            // flippedPositionsL, so both must hold 240 floats.
            for(index = 0; index < this.leftTexCoords.length; ++index) {
                if (index % 2 == 1) {
                    positionBuffer[index] = -this.flippedPositionsL[index];
                } else {
                    positionBuffer[index] = this.flippedPositionsL[index];
                }
            }
        }

        // Applies the same y handling to the right-eye positions, bounded by
        // rightTexCoords.length.
        float[] rightPositionBuffer = new float[this.flippedPositionsR.length];
        int rightIndex;
        if (mTextureBuffer.get(1) > 0.0F) {
            for(rightIndex = 0; rightIndex < this.rightTexCoords.length; ++rightIndex) {
                rightPositionBuffer[rightIndex] = this.flippedPositionsR[rightIndex];
            }
        } else {
            for(rightIndex = 0; rightIndex < this.rightTexCoords.length; ++rightIndex) {
                if (rightIndex % 2 == 1) {
                    rightPositionBuffer[rightIndex] = -this.flippedPositionsR[rightIndex];
                } else {
                    rightPositionBuffer[rightIndex] = this.flippedPositionsR[rightIndex];
                }
            }
        }

        // Rebinds programId, refreshes its uniform locations and then runs queued tasks. A mask
        // loader queued by setMaskGenerator therefore runs here, before the check below.
        GLES20.glUseProgram(this.programId);
        this.fetchUniformLocations();
        this.runPendingOnDrawTasks();
        // While no task has stored a texture id, the frame ends with only the copied input drawn.
        if (this.maskTextureId.get() == -1) {
            return;
        } else {
            // 240 floats × 4 bytes gives a 960-byte direct buffer in native byte order, which GL
            // can read. Six buffers like this are allocated on each frame that reaches the mesh
            // passes.
            FloatBuffer leftPositionData = ByteBuffer.allocateDirect(positionBuffer.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) leftPositionData.put(positionBuffer)).position(0);
            // Clip-space vertex positions for the left mesh.
            GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 0, leftPositionData);
            GLES20.glEnableVertexAttribArray(this.positionLocation);
            FloatBuffer leftBaseData = ByteBuffer.allocateDirect(this.basePositionsL.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) leftBaseData.put(this.basePositionsL)).position(0);
            // The untransformed left base points go to inputTextureCoordinate, so the shader
            // receives each vertex's original coordinates as well as its clip position.
            GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, leftBaseData);
            GLES20.glEnableVertexAttribArray(this.texCoordLocation);
            FloatBuffer leftTexCoordData = ByteBuffer.allocateDirect(this.leftTexCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) leftTexCoordData.put(this.leftTexCoords)).position(0);
            // Template UVs that place each vertex on the mask bitmap.
            GLES20.glVertexAttribPointer(this.texCoord2Location, 2, GLES20.GL_FLOAT, false, 0, leftTexCoordData);
            GLES20.glEnableVertexAttribArray(this.texCoord2Location);
            // Texture unit 0 holds the input image and unit 1 holds the mask. The samplers are
            // pointed at those units by number.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, buffer);
            GLES20.glUniform1i(this.inputTextureLocation, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.maskTextureId.get());
            GLES20.glUniform1i(this.inputTexture2Location, 1);
            // The mix coefficient, isOrigin = 0, the shadow color and the brow pick color are set
            // once here and serve both eye passes.
            GLES20.glUniform1f(this.mixCoefLocation, this.mixCoef);
            GLES20.glUniform1f(this.isOriginLocation, 0.0F);
            GLES20.glUniform4fv(this.colorRGBLocation, 1, this.shadowColor, 0);
            GLES20.glUniform3fv(this.browPickColorLocation, 1, this.browPickColor, 0);
            // 240 floats / 2 = 120 vertices, which is 40 triangles.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, positionBuffer.length / 2);
            // The right pass keeps the textures, uniforms and blending from the left pass; only
            // the three vertex attributes are swapped.
            FloatBuffer rightPositionData = ByteBuffer.allocateDirect(rightPositionBuffer.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) rightPositionData.put(rightPositionBuffer)).position(0);
            GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 0, rightPositionData);
            GLES20.glEnableVertexAttribArray(this.positionLocation);
            FloatBuffer rightBaseData = ByteBuffer.allocateDirect(this.basePositionsR.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) rightBaseData.put(this.basePositionsR)).position(0);
            GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, rightBaseData);
            GLES20.glEnableVertexAttribArray(this.texCoordLocation);
            FloatBuffer rightTexCoordData = ByteBuffer.allocateDirect(this.rightTexCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) rightTexCoordData.put(this.rightTexCoords)).position(0);
            GLES20.glVertexAttribPointer(this.texCoord2Location, 2, GLES20.GL_FLOAT, false, 0, rightTexCoordData);
            GLES20.glEnableVertexAttribArray(this.texCoord2Location);
            // Draws the right eye's 40 triangles over the result of the left pass.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, rightPositionBuffer.length / 2);
            GLES20.glDisableVertexAttribArray(this.positionLocation);
            GLES20.glDisableVertexAttribArray(this.texCoordLocation);
            GLES20.glDisableVertexAttribArray(this.texCoord2Location);
            // Restores depth testing, which was turned off at the start of the frame.
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            // The active unit is still GL_TEXTURE1, so this unbinds only the mask; unit 0 keeps
            // the input texture bound.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        this.updateStepOffset(width, height);
    }

    private void updateStepOffset(float width, float height) {
        // The step is the size of one pixel in texture space. For a 720×1280 output it is (1/720,
        // 1/1280) ≈ (0.0013889, 0.00078125); a zero dimension gives Infinity.
        this.setFloatVec2(this.singleStepOffsetLocation, new float[]{1.0F / width, 1.0F / height});
    }

    /**
     * Stores the twenty references without copying them. They take effect at the next
     * buildPositionData, which runs only after update has cleared buffersBuilt or on the first
     * draw.
     */
    public void setMaskPoints(float[] maskPoints0, float[] maskPoints1, float[] maskPoints2, float[] maskPoints3, float[] maskPoints4, float[] maskPoints5, float[] maskPoints6, float[] maskPoints7, float[] maskPoints8, float[] maskPoints9, float[] maskPoints10, float[] maskPoints11, float[] maskPoints12, float[] maskPoints13, float[] maskPoints14, float[] maskPoints15, float[] maskPoints16, float[] maskPoints17, float[] maskPoints18, float[] maskPoints19) {
        this.maskPoints0 = maskPoints0;
        this.maskPoints1 = maskPoints1;
        this.maskPoints2 = maskPoints2;
        this.maskPoints3 = maskPoints3;
        this.maskPoints4 = maskPoints4;
        this.maskPoints5 = maskPoints5;
        this.maskPoints6 = maskPoints6;
        this.maskPoints7 = maskPoints7;
        this.maskPoints8 = maskPoints8;
        this.maskPoints9 = maskPoints9;
        this.maskPoints10 = maskPoints10;
        this.maskPoints11 = maskPoints11;
        this.maskPoints12 = maskPoints12;
        this.maskPoints13 = maskPoints13;
        this.maskPoints14 = maskPoints14;
        this.maskPoints15 = maskPoints15;
        this.maskPoints16 = maskPoints16;
        this.maskPoints17 = maskPoints17;
        this.maskPoints18 = maskPoints18;
        this.maskPoints19 = maskPoints19;
    }

    /**
     * Both arrays need at least 32 floats, read as 16 interleaved x,y pairs. The 2-float point
     * arrays are new, but the flat arrays are kept by reference. This method does not clear
     * buffersBuilt.
     */
    public void setLandmarkPoints(float[] landmarkX, float[] landmarkY) {
        this.landmarkX = landmarkX;
        this.landmarkY = landmarkY;
        // Point n takes indices 2n and 2n+1. For example, upperLidPoint15 reads landmarkX[30] and
        // landmarkX[31].
        this.upperLidPoint0 = new float[]{landmarkX[0], landmarkX[1]};
        this.upperLidPoint1 = new float[]{landmarkX[2], landmarkX[3]};
        this.upperLidPoint2 = new float[]{landmarkX[4], landmarkX[5]};
        this.upperLidPoint3 = new float[]{landmarkX[6], landmarkX[7]};
        this.upperLidPoint4 = new float[]{landmarkX[8], landmarkX[9]};
        this.upperLidPoint5 = new float[]{landmarkX[10], landmarkX[11]};
        this.upperLidPoint6 = new float[]{landmarkX[12], landmarkX[13]};
        this.upperLidPoint7 = new float[]{landmarkX[14], landmarkX[15]};
        this.upperLidPoint8 = new float[]{landmarkX[16], landmarkX[17]};
        this.upperLidPoint9 = new float[]{landmarkX[18], landmarkX[19]};
        this.upperLidPoint10 = new float[]{landmarkX[20], landmarkX[21]};
        this.upperLidPoint11 = new float[]{landmarkX[22], landmarkX[23]};
        this.upperLidPoint12 = new float[]{landmarkX[24], landmarkX[25]};
        this.upperLidPoint13 = new float[]{landmarkX[26], landmarkX[27]};
        this.upperLidPoint14 = new float[]{landmarkX[28], landmarkX[29]};
        this.upperLidPoint15 = new float[]{landmarkX[30], landmarkX[31]};
        this.lowerLidPoint0 = new float[]{landmarkY[0], landmarkY[1]};
        this.lowerLidPoint1 = new float[]{landmarkY[2], landmarkY[3]};
        this.lowerLidPoint2 = new float[]{landmarkY[4], landmarkY[5]};
        this.lowerLidPoint3 = new float[]{landmarkY[6], landmarkY[7]};
        this.lowerLidPoint4 = new float[]{landmarkY[8], landmarkY[9]};
        this.lowerLidPoint5 = new float[]{landmarkY[10], landmarkY[11]};
        this.lowerLidPoint6 = new float[]{landmarkY[12], landmarkY[13]};
        this.lowerLidPoint7 = new float[]{landmarkY[14], landmarkY[15]};
        this.lowerLidPoint8 = new float[]{landmarkY[16], landmarkY[17]};
        this.lowerLidPoint9 = new float[]{landmarkY[18], landmarkY[19]};
        this.lowerLidPoint10 = new float[]{landmarkY[20], landmarkY[21]};
        this.lowerLidPoint11 = new float[]{landmarkY[22], landmarkY[23]};
        this.lowerLidPoint12 = new float[]{landmarkY[24], landmarkY[25]};
        this.lowerLidPoint13 = new float[]{landmarkY[26], landmarkY[27]};
        this.lowerLidPoint14 = new float[]{landmarkY[28], landmarkY[29]};
        this.lowerLidPoint15 = new float[]{landmarkY[30], landmarkY[31]};
    }

    /**
     * Stored as given with no clamping, and sent as mixCOEF on the next mesh pass.
     */
    public void setMixCoef(float mixCoef) {
        this.mixCoef = mixCoef;
    }

    /**
     * Stores the reference, so later changes to the same array show up on the next draw.
     */
    public void setShadowColor(float[] shadowColor) {
        this.shadowColor = shadowColor;
    }

    /**
     * Must be set before a draw reaches the mesh passes, since glUniform3fv reads three floats
     * from this array.
     */
    public void setBrowPickColor(float[] browPickColor) {
        this.browPickColor = browPickColor;
    }

    public void setMaskGenerator(MaskGenerator maskGenerator) {
        // Queues a loader task that shares maskTextureId. The task runs later on the draw path
        // inside runPendingOnDrawTasks, not during this call.
        this.runOnDraw(new BitmapTextureFilter.TextureLoaderTask(this.maskTextureId, maskGenerator, true));
    }

    @Override
    public GPUImageFilter copyFilter() {
        // Uses the image size held by BitmapHolder at copy time.
        CoordTransform maximumImageTransform = new CoordTransform(BitmapHolder.width, BitmapHolder.height);
        EyeShadowFilter eyeShadow = new EyeShadowFilter(this.context);
        // The point arrays are passed by reference, so the new filter and this one read the same
        // arrays.
        eyeShadow.setMaskPoints(this.maskPoints0, this.maskPoints1, this.maskPoints2, this.maskPoints3, this.maskPoints4, this.maskPoints5, this.maskPoints6, this.maskPoints7, this.maskPoints8, this.maskPoints9, this.maskPoints10, this.maskPoints11, this.maskPoints12, this.maskPoints13, this.maskPoints14, this.maskPoints15, this.maskPoints16, this.maskPoints17, this.maskPoints18, this.maskPoints19);
        eyeShadow.setLandmarkPoints(this.landmarkX, this.landmarkY);
        // Computes the copy's clip-space positions from this filter's current base arrays. If this
        // filter has not drawn yet, those arrays are still all zeros.
        float[] flippedPositionsLMaximum = new float[this.basePositionsL.length];
        float[] flippedPositionsRMaximum = new float[this.basePositionsR.length];
        maximumImageTransform.toClipSpaceFlipY(this.basePositionsL, flippedPositionsLMaximum);
        maximumImageTransform.toClipSpaceFlipY(this.basePositionsR, flippedPositionsRMaximum);

        // The base arrays are shared. buildPositionData assigns new base arrays instead of writing
        // into the existing ones, so when the copy rebuilds on its first draw, this filter's data
        // is untouched.
        eyeShadow.setPositionBuffers(flippedPositionsLMaximum, flippedPositionsRMaximum,
                basePositionsL, basePositionsR);

        eyeShadow.setMixCoef(this.mixCoef);
        eyeShadow.setShadowColor(this.shadowColor);
        // Queues a mask load on the copy. The copy's own onInit queues another one.
        eyeShadow.setMaskGenerator(this.createMaskGenerator());
        eyeShadow.setBrowPickColor(this.browPickColor);
        return eyeShadow;
    }

    /**
     * Replaces all four position arrays at once. Only copyFilter calls it.
     */
    private void setPositionBuffers(float[] flippedPositionsL, float[] flippedPositionsR, float[] basePositionsL, float[] basePositionsR) {
        this.flippedPositionsL = flippedPositionsL;
        this.flippedPositionsR = flippedPositionsR;
        this.basePositionsL = basePositionsL;
        this.basePositionsR = basePositionsR;
    }

    /**
     * Every one of the twenty mask points and all 32 lid points must be set, or building throws a
     * NullPointerException. The corners map to the template as follows: maskPoints4, 7, 6, 5 and 1
     * match uvZeroZero, Quarter, Half, ThreeQuarter and OneZero, and maskPoints0, 9, 10, 11 and 8
     * match uvOneOne, ThreeQuarterOne, HalfOne, QuarterOne and ZeroOne.
     */
    private void buildPositionData() {
        // Each rebuild reads the current BitmapHolder size, so a size change takes effect at the
        // next rebuild.
        CoordTransform maximumImageTransform = new CoordTransform(BitmapHolder.width, BitmapHolder.height);
        this.basePositionsL = new float[]{
                this.maskPoints4[0], this.maskPoints4[1], this.upperLidPoint0[0], this.upperLidPoint0[1], this.maskPoints8[0], this.maskPoints8[1],
                this.maskPoints4[0], this.maskPoints4[1], this.upperLidPoint0[0], this.upperLidPoint0[1], this.upperLidPoint1[0], this.upperLidPoint1[1],
                this.maskPoints4[0], this.maskPoints4[1], this.upperLidPoint1[0], this.upperLidPoint1[1], this.maskPoints7[0], this.maskPoints7[1],
                this.upperLidPoint1[0], this.upperLidPoint1[1], this.upperLidPoint2[0], this.upperLidPoint2[1], this.maskPoints7[0], this.maskPoints7[1],
                this.maskPoints7[0], this.maskPoints7[1], this.upperLidPoint2[0], this.upperLidPoint2[1], this.upperLidPoint3[0], this.upperLidPoint3[1],
                this.maskPoints7[0], this.maskPoints7[1], this.maskPoints6[0], this.maskPoints6[1], this.upperLidPoint3[0], this.upperLidPoint3[1],
                this.upperLidPoint3[0], this.upperLidPoint3[1], this.upperLidPoint4[0], this.upperLidPoint4[1], this.maskPoints6[0], this.maskPoints6[1],
                this.upperLidPoint4[0], this.upperLidPoint4[1], this.upperLidPoint5[0], this.upperLidPoint5[1], this.maskPoints6[0], this.maskPoints6[1],
                this.maskPoints6[0], this.maskPoints6[1], this.upperLidPoint5[0], this.upperLidPoint5[1], this.maskPoints5[0], this.maskPoints5[1],
                this.upperLidPoint5[0], this.upperLidPoint5[1], this.upperLidPoint6[0], this.upperLidPoint6[1], this.maskPoints5[0], this.maskPoints5[1],
                this.upperLidPoint6[0], this.upperLidPoint6[1], this.upperLidPoint7[0], this.upperLidPoint7[1], this.maskPoints5[0], this.maskPoints5[1],
                this.maskPoints5[0], this.maskPoints5[1], this.upperLidPoint7[0], this.upperLidPoint7[1], this.maskPoints1[0], this.maskPoints1[1],
                this.upperLidPoint7[0], this.upperLidPoint7[1], this.upperLidPoint8[0], this.upperLidPoint8[1], this.maskPoints1[0], this.maskPoints1[1],
                this.maskPoints1[0], this.maskPoints1[1], this.upperLidPoint8[0], this.upperLidPoint8[1], this.maskPoints0[0], this.maskPoints0[1],
                this.upperLidPoint8[0], this.upperLidPoint8[1], this.maskPoints0[0], this.maskPoints0[1], this.upperLidPoint9[0], this.upperLidPoint9[1],
                this.upperLidPoint9[0], this.upperLidPoint9[1], this.maskPoints0[0], this.maskPoints0[1], this.maskPoints9[0], this.maskPoints9[1],
                this.upperLidPoint9[0], this.upperLidPoint9[1], this.maskPoints9[0], this.maskPoints9[1], this.upperLidPoint10[0], this.upperLidPoint10[1],
                this.upperLidPoint10[0], this.upperLidPoint10[1], this.maskPoints9[0], this.maskPoints9[1], this.upperLidPoint11[0], this.upperLidPoint11[1],
                this.upperLidPoint11[0], this.upperLidPoint11[1], this.maskPoints9[0], this.maskPoints9[1], this.maskPoints10[0], this.maskPoints10[1],
                this.maskPoints10[0], this.maskPoints10[1], this.upperLidPoint11[0], this.upperLidPoint11[1], this.upperLidPoint12[0], this.upperLidPoint12[1],
                this.upperLidPoint12[0], this.upperLidPoint12[1], this.maskPoints10[0], this.maskPoints10[1], this.upperLidPoint13[0], this.upperLidPoint13[1],
                this.upperLidPoint13[0], this.upperLidPoint13[1], this.maskPoints10[0], this.maskPoints10[1], this.maskPoints11[0], this.maskPoints11[1],
                this.maskPoints11[0], this.maskPoints11[1], this.upperLidPoint14[0], this.upperLidPoint14[1], this.upperLidPoint13[0], this.upperLidPoint13[1],
                this.maskPoints11[0], this.maskPoints11[1], this.upperLidPoint14[0], this.upperLidPoint14[1], this.upperLidPoint15[0], this.upperLidPoint15[1],
                this.maskPoints8[0], this.maskPoints8[1], this.maskPoints11[0], this.maskPoints11[1], this.upperLidPoint15[0], this.upperLidPoint15[1],
                this.maskPoints8[0], this.maskPoints8[1], this.upperLidPoint15[0], this.upperLidPoint15[1], this.upperLidPoint0[0], this.upperLidPoint0[1],
                this.upperLidPoint0[0], this.upperLidPoint0[1], this.upperLidPoint15[0], this.upperLidPoint15[1], this.upperLidPoint1[0], this.upperLidPoint1[1],
                this.upperLidPoint1[0], this.upperLidPoint1[1], this.upperLidPoint15[0], this.upperLidPoint15[1], this.upperLidPoint14[0], this.upperLidPoint14[1],
                this.upperLidPoint1[0], this.upperLidPoint1[1], this.upperLidPoint14[0], this.upperLidPoint14[1], this.upperLidPoint2[0], this.upperLidPoint2[1],
                this.upperLidPoint2[0], this.upperLidPoint2[1], this.upperLidPoint14[0], this.upperLidPoint14[1], this.upperLidPoint13[0], this.upperLidPoint13[1],
                this.upperLidPoint2[0], this.upperLidPoint2[1], this.upperLidPoint13[0], this.upperLidPoint13[1], this.upperLidPoint3[0], this.upperLidPoint3[1],
                this.upperLidPoint3[0], this.upperLidPoint3[1], this.upperLidPoint13[0], this.upperLidPoint13[1], this.upperLidPoint12[0], this.upperLidPoint12[1],
                this.upperLidPoint3[0], this.upperLidPoint3[1], this.upperLidPoint12[0], this.upperLidPoint12[1], this.upperLidPoint4[0], this.upperLidPoint4[1],
                this.upperLidPoint4[0], this.upperLidPoint4[1], this.upperLidPoint12[0], this.upperLidPoint12[1], this.upperLidPoint11[0], this.upperLidPoint11[1],
                this.upperLidPoint4[0], this.upperLidPoint4[1], this.upperLidPoint11[0], this.upperLidPoint11[1], this.upperLidPoint5[0], this.upperLidPoint5[1],
                this.upperLidPoint5[0], this.upperLidPoint5[1], this.upperLidPoint11[0], this.upperLidPoint11[1], this.upperLidPoint10[0], this.upperLidPoint10[1],
                this.upperLidPoint5[0], this.upperLidPoint5[1], this.upperLidPoint10[0], this.upperLidPoint10[1], this.upperLidPoint6[0], this.upperLidPoint6[1],
                this.upperLidPoint6[0], this.upperLidPoint6[1], this.upperLidPoint10[0], this.upperLidPoint10[1], this.upperLidPoint9[0], this.upperLidPoint9[1],
                this.upperLidPoint6[0], this.upperLidPoint6[1], this.upperLidPoint9[0], this.upperLidPoint9[1], this.upperLidPoint7[0], this.upperLidPoint7[1],
                this.upperLidPoint7[0], this.upperLidPoint7[1], this.upperLidPoint9[0], this.upperLidPoint9[1], this.upperLidPoint8[0], this.upperLidPoint8[1]};
        // Writes into the existing flippedPositionsL, which must hold at least 240 floats.
        maximumImageTransform.toClipSpaceFlipY(this.basePositionsL, this.flippedPositionsL);
        // For the right eye, maskPoints3, 15, 14, 13 and 12 lie along the template's top edge from
        // uvZeroZero to uvOneZero, and maskPoints16, 17, 18, 19 and 2 run from uvOneOne back to
        // uvZeroOne, in the same triangle order as rightTexCoords.
        this.basePositionsR = new float[]{
                this.maskPoints3[0], this.maskPoints3[1], this.lowerLidPoint0[0], this.lowerLidPoint0[1], this.maskPoints2[0], this.maskPoints2[1],
                this.maskPoints3[0], this.maskPoints3[1], this.lowerLidPoint0[0], this.lowerLidPoint0[1], this.lowerLidPoint1[0], this.lowerLidPoint1[1],
                this.maskPoints3[0], this.maskPoints3[1], this.lowerLidPoint1[0], this.lowerLidPoint1[1], this.maskPoints15[0], this.maskPoints15[1],
                this.lowerLidPoint1[0], this.lowerLidPoint1[1], this.lowerLidPoint2[0], this.lowerLidPoint2[1], this.maskPoints15[0], this.maskPoints15[1],
                this.maskPoints15[0], this.maskPoints15[1], this.lowerLidPoint2[0], this.lowerLidPoint2[1], this.lowerLidPoint3[0], this.lowerLidPoint3[1],
                this.maskPoints15[0], this.maskPoints15[1], this.maskPoints14[0], this.maskPoints14[1], this.lowerLidPoint3[0], this.lowerLidPoint3[1],
                this.lowerLidPoint3[0], this.lowerLidPoint3[1], this.lowerLidPoint4[0], this.lowerLidPoint4[1], this.maskPoints14[0], this.maskPoints14[1],
                this.lowerLidPoint4[0], this.lowerLidPoint4[1], this.lowerLidPoint5[0], this.lowerLidPoint5[1], this.maskPoints14[0], this.maskPoints14[1],
                this.maskPoints14[0], this.maskPoints14[1], this.lowerLidPoint5[0], this.lowerLidPoint5[1], this.maskPoints13[0], this.maskPoints13[1],
                this.lowerLidPoint5[0], this.lowerLidPoint5[1], this.lowerLidPoint6[0], this.lowerLidPoint6[1], this.maskPoints13[0], this.maskPoints13[1],
                this.lowerLidPoint6[0], this.lowerLidPoint6[1], this.lowerLidPoint7[0], this.lowerLidPoint7[1], this.maskPoints13[0], this.maskPoints13[1],
                this.maskPoints13[0], this.maskPoints13[1], this.lowerLidPoint7[0], this.lowerLidPoint7[1], this.maskPoints12[0], this.maskPoints12[1],
                this.lowerLidPoint7[0], this.lowerLidPoint7[1], this.lowerLidPoint8[0], this.lowerLidPoint8[1], this.maskPoints12[0], this.maskPoints12[1],
                this.maskPoints12[0], this.maskPoints12[1], this.lowerLidPoint8[0], this.lowerLidPoint8[1], this.maskPoints16[0], this.maskPoints16[1],
                this.lowerLidPoint8[0], this.lowerLidPoint8[1], this.maskPoints16[0], this.maskPoints16[1], this.lowerLidPoint9[0], this.lowerLidPoint9[1],
                this.lowerLidPoint9[0], this.lowerLidPoint9[1], this.maskPoints16[0], this.maskPoints16[1], this.maskPoints17[0], this.maskPoints17[1],
                this.lowerLidPoint9[0], this.lowerLidPoint9[1], this.maskPoints17[0], this.maskPoints17[1], this.lowerLidPoint10[0], this.lowerLidPoint10[1],
                this.lowerLidPoint10[0], this.lowerLidPoint10[1], this.maskPoints17[0], this.maskPoints17[1], this.lowerLidPoint11[0], this.lowerLidPoint11[1],
                this.lowerLidPoint11[0], this.lowerLidPoint11[1], this.maskPoints17[0], this.maskPoints17[1], this.maskPoints18[0], this.maskPoints18[1],
                this.maskPoints18[0], this.maskPoints18[1], this.lowerLidPoint11[0], this.lowerLidPoint11[1], this.lowerLidPoint12[0], this.lowerLidPoint12[1],
                this.lowerLidPoint12[0], this.lowerLidPoint12[1], this.maskPoints18[0], this.maskPoints18[1], this.lowerLidPoint13[0], this.lowerLidPoint13[1],
                this.lowerLidPoint13[0], this.lowerLidPoint13[1], this.maskPoints18[0], this.maskPoints18[1], this.maskPoints19[0], this.maskPoints19[1],
                this.maskPoints19[0], this.maskPoints19[1], this.lowerLidPoint14[0], this.lowerLidPoint14[1], this.lowerLidPoint13[0], this.lowerLidPoint13[1],
                this.maskPoints19[0], this.maskPoints19[1], this.lowerLidPoint14[0], this.lowerLidPoint14[1], this.lowerLidPoint15[0], this.lowerLidPoint15[1],
                this.maskPoints2[0], this.maskPoints2[1], this.maskPoints19[0], this.maskPoints19[1], this.lowerLidPoint15[0], this.lowerLidPoint15[1],
                this.maskPoints2[0], this.maskPoints2[1], this.lowerLidPoint15[0], this.lowerLidPoint15[1], this.lowerLidPoint0[0], this.lowerLidPoint0[1],
                this.lowerLidPoint0[0], this.lowerLidPoint0[1], this.lowerLidPoint15[0], this.lowerLidPoint15[1], this.lowerLidPoint1[0], this.lowerLidPoint1[1],
                this.lowerLidPoint1[0], this.lowerLidPoint1[1], this.lowerLidPoint15[0], this.lowerLidPoint15[1], this.lowerLidPoint14[0], this.lowerLidPoint14[1],
                this.lowerLidPoint1[0], this.lowerLidPoint1[1], this.lowerLidPoint14[0], this.lowerLidPoint14[1], this.lowerLidPoint2[0], this.lowerLidPoint2[1],
                this.lowerLidPoint2[0], this.lowerLidPoint2[1], this.lowerLidPoint14[0], this.lowerLidPoint14[1], this.lowerLidPoint13[0], this.lowerLidPoint13[1],
                this.lowerLidPoint2[0], this.lowerLidPoint2[1], this.lowerLidPoint13[0], this.lowerLidPoint13[1], this.lowerLidPoint3[0], this.lowerLidPoint3[1],
                this.lowerLidPoint3[0], this.lowerLidPoint3[1], this.lowerLidPoint13[0], this.lowerLidPoint13[1], this.lowerLidPoint12[0], this.lowerLidPoint12[1],
                this.lowerLidPoint3[0], this.lowerLidPoint3[1], this.lowerLidPoint12[0], this.lowerLidPoint12[1], this.lowerLidPoint4[0], this.lowerLidPoint4[1],
                this.lowerLidPoint4[0], this.lowerLidPoint4[1], this.lowerLidPoint12[0], this.lowerLidPoint12[1], this.lowerLidPoint11[0], this.lowerLidPoint11[1],
                this.lowerLidPoint4[0], this.lowerLidPoint4[1], this.lowerLidPoint11[0], this.lowerLidPoint11[1], this.lowerLidPoint5[0], this.lowerLidPoint5[1],
                this.lowerLidPoint5[0], this.lowerLidPoint5[1], this.lowerLidPoint11[0], this.lowerLidPoint11[1], this.lowerLidPoint10[0], this.lowerLidPoint10[1],
                this.lowerLidPoint5[0], this.lowerLidPoint5[1], this.lowerLidPoint10[0], this.lowerLidPoint10[1], this.lowerLidPoint6[0], this.lowerLidPoint6[1],
                this.lowerLidPoint6[0], this.lowerLidPoint6[1], this.lowerLidPoint10[0], this.lowerLidPoint10[1], this.lowerLidPoint9[0], this.lowerLidPoint9[1],
                this.lowerLidPoint6[0], this.lowerLidPoint6[1], this.lowerLidPoint9[0], this.lowerLidPoint9[1], this.lowerLidPoint7[0], this.lowerLidPoint7[1],
                this.lowerLidPoint7[0], this.lowerLidPoint7[1], this.lowerLidPoint9[0], this.lowerLidPoint9[1], this.lowerLidPoint8[0], this.lowerLidPoint8[1]};
        // Writes the right eye's clip-space positions into the existing flippedPositionsR.
        maximumImageTransform.toClipSpaceFlipY(this.basePositionsR, this.flippedPositionsR);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.programId != -1) {
            GLES20.glDeleteProgram(this.programId);
            this.programId = -1;
        }
        if (this.maskTextureId.get() != -1) {
            int[] textures = new int[]{this.maskTextureId.get()};
            GLES20.glDeleteTextures(1, textures, 0);
            this.maskTextureId.set(-1);
        }

    }

    /**
     * The generator reads the global makeup selection when generateBitmap is called, not when the
     * generator is created.
     */
    private MaskGenerator createMaskGenerator() {
        return new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                Bitmap maskBitmap = null;
                // A selected eye-shadow item takes priority. A theme is consulted only when no
                // eye-shadow item is selected (position -1).
                if (MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos != -1) {
                    maskBitmap = (new EyeshadowResSource(EyeShadowFilter.this.context)).getBitmap(MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos);
                } else if (MakeupStatus.ThemeStatus.sCurSelectThemePos != -1) {
                    ThemeMaterialProvider themeMaterialProvider = new ThemeMaterialProvider(context);
                    ThemeParam themeParam = themeMaterialProvider.getThemeParam(MakeupStatus.ThemeStatus.sCurSelectThemePos);
                    // A theme without eye-shadow data leaves the bitmap null.
                    if (themeParam != null && themeParam.getEyeshadow() != null) {
                        maskBitmap = themeMaterialProvider.getThemeBitmap(MakeupStatus.ThemeStatus.sCurSelectThemePos, themeParam.getEyeshadow().getRes_name());
                    }
                }

                // Null when neither an eye-shadow item nor a theme with eye shadow is selected.
                return maskBitmap;
            }
        };
    }

    @Override
    public void update(BeautyData beautyData, int index) {
        LandmarkAdjuster landmarkAdjuster = new LandmarkAdjuster();
        // The adjuster runs before any point is read, so every value below reflects its
        // adjustment.
        landmarkAdjuster.adjust(beautyData, index);
        // Forces the next draw to rebuild the meshes from the new contours.
        this.buffersBuilt = false;
        // Pull each contour point toward the reference landmark (104 / 105) by this factor
        float k = 0.96F;

        // Each point p becomes c + (p − c) × 0.96, with c at index 104 for the first list and 105
        // for the second. For example, x = 200 with c = 100 gives 100 + 100 × 0.96 = 196. Each
        // list holds 8 points (16 floats), and interpolatePoints must return at least 32 floats
        // for setLandmarkPoints.
        this.setLandmarkPoints(MathUtil.interpolatePoints(new float[]{
                        (beautyData.getPoint(52)[0] - beautyData.getPoint(104)[0]) * k + beautyData.getPoint(104)[0],
                        (beautyData.getPoint(52)[1] - beautyData.getPoint(104)[1]) * k + beautyData.getPoint(104)[1],
                        (beautyData.getPoint(53)[0] - beautyData.getPoint(104)[0]) * k + beautyData.getPoint(104)[0],
                        (beautyData.getPoint(53)[1] - beautyData.getPoint(104)[1]) * k + beautyData.getPoint(104)[1],
                        (beautyData.getPoint(72)[0] - beautyData.getPoint(104)[0]) * k + beautyData.getPoint(104)[0],
                        (beautyData.getPoint(72)[1] - beautyData.getPoint(104)[1]) * k + beautyData.getPoint(104)[1],
                        (beautyData.getPoint(54)[0] - beautyData.getPoint(104)[0]) * k + beautyData.getPoint(104)[0],
                        (beautyData.getPoint(54)[1] - beautyData.getPoint(104)[1]) * k + beautyData.getPoint(104)[1],
                        (beautyData.getPoint(55)[0] - beautyData.getPoint(104)[0]) * k + beautyData.getPoint(104)[0],
                        (beautyData.getPoint(55)[1] - beautyData.getPoint(104)[1]) * k + beautyData.getPoint(104)[1],
                        (beautyData.getPoint(56)[0] - beautyData.getPoint(104)[0]) * k + beautyData.getPoint(104)[0],
                        (beautyData.getPoint(56)[1] - beautyData.getPoint(104)[1]) * k + beautyData.getPoint(104)[1],
                        (beautyData.getPoint(73)[0] - beautyData.getPoint(104)[0]) * k + beautyData.getPoint(104)[0],
                        (beautyData.getPoint(73)[1] - beautyData.getPoint(104)[1]) * k + beautyData.getPoint(104)[1],
                        (beautyData.getPoint(57)[0] - beautyData.getPoint(104)[0]) * k + beautyData.getPoint(104)[0],
                        (beautyData.getPoint(57)[1] - beautyData.getPoint(104)[1]) * k + beautyData.getPoint(104)[1],
                }),
                MathUtil.interpolatePoints(new float[]{
                        (beautyData.getPoint(58)[0] - beautyData.getPoint(105)[0]) * k + beautyData.getPoint(105)[0],
                        (beautyData.getPoint(58)[1] - beautyData.getPoint(105)[1]) * k + beautyData.getPoint(105)[1],
                        (beautyData.getPoint(59)[0] - beautyData.getPoint(105)[0]) * k + beautyData.getPoint(105)[0],
                        (beautyData.getPoint(59)[1] - beautyData.getPoint(105)[1]) * k + beautyData.getPoint(105)[1],
                        (beautyData.getPoint(75)[0] - beautyData.getPoint(105)[0]) * k + beautyData.getPoint(105)[0],
                        (beautyData.getPoint(75)[1] - beautyData.getPoint(105)[1]) * k + beautyData.getPoint(105)[1],
                        (beautyData.getPoint(60)[0] - beautyData.getPoint(105)[0]) * k + beautyData.getPoint(105)[0],
                        (beautyData.getPoint(60)[1] - beautyData.getPoint(105)[1]) * k + beautyData.getPoint(105)[1],
                        (beautyData.getPoint(61)[0] - beautyData.getPoint(105)[0]) * k + beautyData.getPoint(105)[0],
                        (beautyData.getPoint(61)[1] - beautyData.getPoint(105)[1]) * k + beautyData.getPoint(105)[1],
                        (beautyData.getPoint(62)[0] - beautyData.getPoint(105)[0]) * k + beautyData.getPoint(105)[0],
                        (beautyData.getPoint(62)[1] - beautyData.getPoint(105)[1]) * k + beautyData.getPoint(105)[1],
                        (beautyData.getPoint(76)[0] - beautyData.getPoint(105)[0]) * k + beautyData.getPoint(105)[0],
                        (beautyData.getPoint(76)[1] - beautyData.getPoint(105)[1]) * k + beautyData.getPoint(105)[1],
                        (beautyData.getPoint(63)[0] - beautyData.getPoint(105)[0]) * k + beautyData.getPoint(105)[0],
                        (beautyData.getPoint(63)[1] - beautyData.getPoint(105)[1]) * k + beautyData.getPoint(105)[1],
                })
        );
    }

    @Override
    public void adjustRatio(float ratio) {
        this.setMixCoef(ratio);
    }

}
