/*
 * Draws the input image, then blends a textured parallelogram around each of two landmark points
 * using a second shader program read from raw resources. Landmarks arrive through update, which
 * passes ten points to setEyePoints. That method turns them into two sets of four corners in
 * image-normalized coordinates, and the next draw converts those corners with CoordTransform into
 * position arrays. Two mask textures are loaded by runOnDraw tasks that draw executes after
 * switching to the second program; they feed the shader together with a mix coefficient and two
 * colors. Until both mask ids leave -1, only the plain image is drawn.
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
import com.miribex.libbeautycommon.mask.BlurredFeatureMask;
import com.miribex.libbeautycommon.mask.MaskGenerator;
import com.miribex.libmakeup.MakeupResources;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.data.ThemeParam;
import com.miribex.libmakeup.helper.LandmarkAdjuster;
import com.miribex.libmakeup.material.EyecontactResSource;
import com.miribex.libmakeup.material.ThemeMaterialProvider;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Implements FilterUpdatable through update and RatioAdjustable through adjustRatio. The base
 * BitmapTextureFilter program draws the plain image and programId draws the overlay.
 */
public class EyeContactFilter extends BitmapTextureFilter implements FilterUpdatable, RatioAdjustable {

    /**
     * Location of singleStepOffset in programId, refreshed by setupUniformLocations;
     * onOutputSizeChanged writes one texel step into it.
     */
    private int singleStepOffsetLocation;
    /**
     * Multiplier on every quad half-extent in setEyePoints; at 1 the half-extents equal the C–D
     * distance (first quad) or E–F distance (second quad) in pixels.
     */
    private float scale;

    /**
     * Corners of the quad around A, in the same normalized image coordinates as the input points;
     * null until setEyePoints runs, which draw checks before rebuilding buffers.
     */
    private float[] eyeQuadTopLeft, eyeQuadTopRight, eyeQuadBottomLeft, eyeQuadBottomRight;

    /**
     * Corners of the quad around B, sized from the E–F distance instead of C–D.
     */
    private float[] lowerQuadTopLeft, lowerQuadTopRight, lowerQuadBottomLeft, lowerQuadBottomRight;

    /**
     * Locations in programId; inputTextureCoordinate2 receives the unit-square coordinates from
     * vertexCoordsFirst and vertexCoordsSecond.
     */
    private int positionLocation, textureCoordLocation, textureCoord2Location, imageTextureLocation, imageTexture2Location;

    /**
     * Last points passed to setEyePoints, kept so setScale and copyFilter can recompute the
     * corners with another scale.
     */
    float[] eyeCenterA, eyeCenterB, eyeCenterC, eyeCenterD, eyeCornerE, eyeCornerF, eyeCornerG, eyeCornerH, pupilPointI, pupilPointJ;

    private int mixCoefLocation, colorRGBTextureLocation, colorSkinAvgLocation, isOriginLocation;
    /**
     * Sent to colorRGBTexture each draw; setColorRGB stores the caller's array itself, so later
     * changes to that array reach the shader.
     */
    private float[] colorRGB = new float[]{0.9f, 0.1f, 0.2f, 1};

    private float[] colorSkinAvgRGB = new float[]{0.9f, 0.1f, 0.2f, 1};
    /**
     * Sent as mixCOEF; adjustRatio writes it and it takes effect on the next draw.
     */
    private float mixCoef = 0.6f;

    // Unit texture corners: K (0,0), L (1,0), M (0,1), N (1,1)
    float[] texCoordPointK = {0, 0.0f};
    float[] texCoordPointL = {1, 0};
    float[] texCoordPointM = {0, 1};
    float[] texCoordPointN = {1, 1};
    /**
     * Unit coordinates per vertex, paired index by index with the quad corners: K, N, M, K, N, L
     * forms two triangles that share the K–N diagonal.
     */
    float[] vertexCoordsFirst = {
            texCoordPointK[0], texCoordPointK[1], texCoordPointN[0], texCoordPointN[1], texCoordPointM[0], texCoordPointM[1],
            texCoordPointK[0], texCoordPointK[1], texCoordPointN[0], texCoordPointN[1], texCoordPointL[0], texCoordPointL[1]};

    float[] vertexCoordsSecond = {
            texCoordPointK[0], texCoordPointK[1], texCoordPointN[0], texCoordPointN[1], texCoordPointM[0], texCoordPointM[1],
            texCoordPointK[0], texCoordPointK[1], texCoordPointN[0], texCoordPointN[1], texCoordPointL[0], texCoordPointL[1]};

    /**
     * textureCoordsFirst and textureCoordsSecond hold six quad-corner vertices in normalized image
     * coordinates and feed inputTextureCoordinate. The Buffer arrays receive their CoordTransform
     * output and become the positions after the optional y flip in draw.
     */
    float[] textureCoordsFirst = new float[12], textureCoordsFirstBuffer = new float[12],
            textureCoordsSecond = new float[12], textureCoordsSecondBuffer = new float[12];
    private Context context;
    private String vertexShaderSource, fragmentShaderSource;
    /**
     * -1 until onInit links the overlay program; onDestroy deletes it and resets the value to -1.
     */
    private int programId = -1;

    /**
     * -1 means not loaded; draw binds maskTexture1 to unit 0 and maskTexture2 to unit 1, and skips
     * the overlay while either is -1. The holders themselves are handed to TextureLoaderTask.
     */
    private AtomicInteger maskTexture1 = new AtomicInteger(-1);

    private AtomicInteger maskTexture2 = new AtomicInteger(-1);

    /**
     * Written by both update and draw; volatile so a write in update is visible to draw even if
     * they run on different threads.
     */
    private volatile boolean needsInit = false;

    public EyeContactFilter(Context context) {
        // The passthrough shaders given to the base class draw the unmodified image. The overlay
        // shader sources are only read here and are compiled later in onInit.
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
        vertexShaderSource = TextResourceReader2.readRawResource(
                this.context,
                MakeupResources.raw.change_eyecontact_vertex);
        fragmentShaderSource = TextResourceReader2.readRawResource(
                this.context,
                MakeupResources.raw.eyecontact_fragment_shader);
    }


    @Override
    public void onInit() {
        super.onInit();

        // The overlay program is linked next to the base one, and both are used in every draw.
        programId = OpenGlUtils.loadProgram(vertexShaderSource, fragmentShaderSource);

        positionLocation = GLES20.glGetAttribLocation(programId, "position");
        textureCoordLocation = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        textureCoord2Location = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate2");
        imageTextureLocation = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        imageTexture2Location = GLES20.glGetUniformLocation(programId, "inputImageTexture2");
        setupUniformLocations();

        // Both loads are queued with runOnDraw and run inside draw after glUseProgram(programId).
        // The eye-contact bitmap goes to maskTexture2 and the image-sized blurred bitmap to
        // maskTexture1.
        setRightMask(createEyeContactMask());
        setLeftMask(createEmptyMask());
    }

    /**
     * Reads the overlay program's uniform locations; draw calls it each frame right after
     * glUseProgram(programId).
     */
    private void setupUniformLocations() {

        mixCoefLocation = GLES20.glGetUniformLocation(programId, "mixCOEF");
        colorRGBTextureLocation = GLES20.glGetUniformLocation(programId, "colorRGBTexture");
        colorSkinAvgLocation = GLES20.glGetUniformLocation(programId, "colorSkinAvgRGB");
        isOriginLocation = GLES20.glGetUniformLocation(programId, "isOrigin");
        singleStepOffsetLocation = GLES20.glGetUniformLocation(programId, "singleStepOffset");

    }

    /**
     * Draws the input texture with the base program, then draws each quad as two triangles with
     * the overlay program under premultiplied-alpha blending.
     */
    @Override
    public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // update() clears needsInit, so the first draw after new landmarks rebuilds both quads
        // here. Until setEyePoints has stored corners they are null, and the rebuild waits.
        if (!needsInit && eyeQuadTopLeft != null) {
            needsInit = true;
            updateVertexBuffers();
        }

        GLES20.glUseProgram(mGLProgId);
        int error = GLES20.glGetError();
        if (error != 0) {
            String hexError = Integer.toHexString(error);
            Log.e("GLES", "1 glGetError: 0x" + hexError);
        }
        if (!mIsInitialized) {
            return;
        }

        // Depth testing stays off for both passes and is turned back on at the end.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // A textureId of -1 leaves whatever texture is already bound on unit 0.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }

        error = GLES20.glGetError();
        if (error != 0) {
            String hexError = Integer.toHexString(error);
            Log.e("GLES", "2 glGetError: 0x" + hexError);
        }
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        error = GLES20.glGetError();
        if (error != 0) {
            String hexError = Integer.toHexString(error);
            Log.e("GLES", "3 glGetError: 0x" + hexError);
        }

        // Four vertices as a strip cover the target with the unmodified image; the overlay is
        // blended over it below.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);


        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

        GLES20.glEnable(GLES20.GL_BLEND);
        // The result is dst = src + dst·(1 − srcA), so the overlay output is treated as
        // premultiplied: a fragment (0.3, 0.1, 0.1, 0.5) over white yields (0.8, 0.6, 0.6).
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);


        float[] tempTextureCoordsSecond = new float[textureCoordsFirstBuffer.length];

        // The y value of the first base texture coordinate decides the orientation. Above zero,
        // the transformed positions are used as is; otherwise every odd index (a y value) is
        // negated, so 0.4 becomes −0.4. The loop length comes from vertexCoordsFirst, which has
        // the same 12 floats as the buffer.
        if (textureBuffer.get(1) > 0) {
            for (int i = 0; i < vertexCoordsFirst.length; ++i) {
                tempTextureCoordsSecond[i] = textureCoordsFirstBuffer[i];
            }
        } else {
            for (int i = 0; i < vertexCoordsFirst.length; ++i) {

                // y coordinate need flip
                if (i % 2 == 1) {
                    tempTextureCoordsSecond[i] = -textureCoordsFirstBuffer[i];
                } else {
                    tempTextureCoordsSecond[i] = textureCoordsFirstBuffer[i];
                }
            }
        }

        // The same rule is applied to the second quad's positions.
        float[] tempTextureCoordsSecond2 = new float[textureCoordsSecondBuffer.length];
        if (textureBuffer.get(1) > 0) {
            for (int i = 0; i < vertexCoordsSecond.length; ++i) {
                tempTextureCoordsSecond2[i] = textureCoordsSecondBuffer[i];
            }
        } else {
            for (int i = 0; i < vertexCoordsSecond.length; ++i) {

                // y coordinate need flip
                if (i % 2 == 1) {
                    tempTextureCoordsSecond2[i] = -textureCoordsSecondBuffer[i];
                } else {
                    tempTextureCoordsSecond2[i] = textureCoordsSecondBuffer[i];
                }
            }
        }

        GLES20.glUseProgram(programId);
        setupUniformLocations();
        // Queued mask loads run here, with the overlay program current, before the check below
        // reads the ids.
        runPendingOnDrawTasks();

        // Without both masks, only the base image drawn above remains in the frame.
        if (maskTexture1.get() == -1 || maskTexture2.get() == -1) {
            return;
        }

        FloatBuffer mVertexBuffer;
        // The GLES20 binding needs direct buffers for client-side attribute arrays. Each 12-float
        // array takes 48 bytes and is allocated anew every frame.
        mVertexBuffer = ByteBuffer.allocateDirect(tempTextureCoordsSecond.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mVertexBuffer.put(tempTextureCoordsSecond).position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);

        FloatBuffer textureBu = null;
        textureBu = ByteBuffer.allocateDirect(textureCoordsFirst.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        textureBu.put(textureCoordsFirst).position(0);

        // Corner coordinates in normalized image space go to inputTextureCoordinate, while the
        // unit-square corners below go to inputTextureCoordinate2.
        GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureBu);
        GLES20.glEnableVertexAttribArray(textureCoordLocation);

        textureBu = ByteBuffer.allocateDirect(vertexCoordsFirst.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        textureBu.put(vertexCoordsFirst).position(0);
        GLES20.glVertexAttribPointer(textureCoord2Location, 2, GLES20.GL_FLOAT, false, 0, textureBu);
        GLES20.glEnableVertexAttribArray(textureCoord2Location);

        // Unit 0 now holds maskTexture1 instead of the input texture bound for the base pass.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture1.get());
        GLES20.glUniform1i(imageTextureLocation, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture2.get());
        GLES20.glUniform1i(imageTexture2Location, 1);

        GLES20.glUniform1f(mixCoefLocation, mixCoef);
        // isOrigin is always 0 in this filter.
        GLES20.glUniform1f(isOriginLocation, 0f);

        // Each color is sent as a single vec4, so each array needs at least four floats.
        GLES20.glUniform4fv(colorRGBTextureLocation, 1, colorRGB, 0);
        FloatBuffer mColorRGBBuffer = FloatBuffer.wrap(colorSkinAvgRGB);
        GLES20.glUniform4fv(colorSkinAvgLocation, 1, mColorRGBBuffer);

        // 12 floats divided by 2 components gives 6 vertices, which makes two triangles sharing
        // the top-left to bottom-right diagonal.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, tempTextureCoordsSecond.length / 2);

        // second quad
        mVertexBuffer = ByteBuffer.allocateDirect(tempTextureCoordsSecond2.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // The second quad reuses every uniform and both bound textures; only the three attribute
        // arrays change.
        mVertexBuffer.put(tempTextureCoordsSecond2).position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);

        textureBu = ByteBuffer.allocateDirect(textureCoordsSecond.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        textureBu.put(textureCoordsSecond).position(0);

        GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureBu);
        GLES20.glEnableVertexAttribArray(textureCoordLocation);

        textureBu = ByteBuffer.allocateDirect(vertexCoordsSecond.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        textureBu.put(vertexCoordsSecond).position(0);
        GLES20.glVertexAttribPointer(textureCoord2Location, 2, GLES20.GL_FLOAT, false, 0, textureBu);
        GLES20.glEnableVertexAttribArray(textureCoord2Location);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, tempTextureCoordsSecond2.length / 2);

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordLocation);
        GLES20.glDisableVertexAttribArray(textureCoord2Location);

        // Restores the depth test that was turned off before the base pass.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        // Unit 1 is still active here, so only that unit is unbound and unit 0 keeps mask 1.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // For example, 1080×1920 gives a step of (1/1080, 1/1920) ≈ (0.000926, 0.000521).
        updateStepOffset(width, height);
    }

    private void updateStepOffset(final float width, final float height) {
        setFloatVec2(singleStepOffsetLocation, new float[]{1.0f / width, 1.0f / height});
    }

    /**
     * 输入的点都是归一化到图片大小之后的值，需要转换成屏幕上要显示的比例
     */
    public void setEyePoints(float[] A, float[] B, float[] C, float[] D, float[] E, float[] F, float[] G, float[] H, float[] I, float[] J, float scale) {
        // Without a live original bitmap nothing is stored, so earlier points and corners stay in
        // place.
        if (BitmapHolder.originalBitmap == null || BitmapHolder.originalBitmap.isRecycled()) {
            return;
        }

        eyeCenterA = A;
        eyeCenterB = B;
        eyeCenterC = C;
        eyeCenterD = D;
        eyeCornerE = E;
        eyeCornerF = F;
        eyeCornerG = G;
        eyeCornerH = H;
        pupilPointI = I;
        pupilPointJ = J;
        this.scale = scale;

        //两瞳孔之间的距离（像素）
        float ij = MathUtil.distance(new float[]{pupilPointI[0] * BitmapHolder.width, pupilPointI[1] * BitmapHolder.height},
                new float[]{pupilPointJ[0] * BitmapHolder.width, pupilPointJ[1] * BitmapHolder.height});
        //两眼球中心点之间的距离（像素）
        float gh = MathUtil.distance(new float[]{eyeCornerG[0] * BitmapHolder.width, eyeCornerG[1] * BitmapHolder.height},
                new float[]{eyeCornerH[0] * BitmapHolder.width, eyeCornerH[1] * BitmapHolder.height});
        //第一只眼睛上下眼睑之间的距离（像素）
        float cd = MathUtil.distance(new float[]{eyeCenterC[0] * BitmapHolder.width, eyeCenterC[1] * BitmapHolder.height},
                new float[]{eyeCenterD[0] * BitmapHolder.width, eyeCenterD[1] * BitmapHolder.height});
        //第二只眼睛上下眼睑之间的距离（像素）
        float ef = MathUtil.distance(new float[]{eyeCornerE[0] * BitmapHolder.width, eyeCornerE[1] * BitmapHolder.height},
                new float[]{eyeCornerF[0] * BitmapHolder.width, eyeCornerF[1] * BitmapHolder.height});
        //矢量IJ
        float[] n = {pupilPointI[0] - pupilPointJ[0], pupilPointI[1] - pupilPointJ[1]};
        float aRatio = cd / ij;
        float bRatio = ef / ij;
        // n is in normalized units, but its pixel length is ij, so the offset n·aRatio·scale has
        // pixel length cd·scale. With cd = 20 px and scale 1, a1 and a2 lie 20 px from A on either
        // side along I→J. b1 and b2 do the same around B with ef, with the signs swapped.
        float[] a1 = {A[0] + n[0] * aRatio * scale, A[1] + n[1] * aRatio * scale};
        float[] a2 = {A[0] - n[0] * aRatio * scale, A[1] - n[1] * aRatio * scale};
        float[] b1 = {B[0] - n[0] * bRatio * scale, B[1] - n[1] * bRatio * scale};
        float[] b2 = {B[0] + n[0] * bRatio * scale, B[1] + n[1] * bRatio * scale};
        // m = G − H likewise has pixel length gh, so lRatio and kRatio give offsets of cd·scale
        // and ef·scale pixels along G→H. The quad around A is therefore a parallelogram with sides
        // of 2·cd·scale pixels.
        float[] m = {G[0] - H[0], G[1] - H[1]};
        float lRatio = cd / gh * scale;
        float kRatio = ef / gh * scale;
        // Top corners are offset from a1 and Bottom corners from a2; Left adds m and Right
        // subtracts it. The names do not depend on where the points lie on screen.
        eyeQuadTopLeft = new float[]{a1[0] + m[0] * lRatio, a1[1] + m[1] * lRatio};
        eyeQuadTopRight = new float[]{a1[0] - m[0] * lRatio, a1[1] - m[1] * lRatio};
        eyeQuadBottomLeft = new float[]{a2[0] + m[0] * lRatio, a2[1] + m[1] * lRatio};
        eyeQuadBottomRight = new float[]{a2[0] - m[0] * lRatio, a2[1] - m[1] * lRatio};

        lowerQuadTopLeft = new float[]{b1[0] + m[0] * kRatio, b1[1] + m[1] * kRatio};
        lowerQuadTopRight = new float[]{b1[0] - m[0] * kRatio, b1[1] - m[1] * kRatio};
        lowerQuadBottomLeft = new float[]{b2[0] + m[0] * kRatio, b2[1] + m[1] * kRatio};
        lowerQuadBottomRight = new float[]{b2[0] - m[0] * kRatio, b2[1] - m[1] * kRatio};

    }

    @Override
    public void adjustRatio(float value) {
        // The adjustment value is used directly as the mix coefficient, with no range mapping.
        setMixCoef(value);
    }

    public void setMixCoef(float mixCoef) {
        this.mixCoef = mixCoef;
    }


    public void setColorRGB(float[] colorRGB) {
        this.colorRGB = colorRGB;
    }

    public void setColorSkinAvgRGB(float[] colorSkinAvgRGB) {
        this.colorSkinAvgRGB = colorSkinAvgRGB;
    }


    /**
     * The right mask fills maskTexture2 and the left mask fills maskTexture1; each call queues a
     * TextureLoaderTask that runs at the next draw.
     */
    public void setRightMask(MaskGenerator generator) {
        runOnDraw(new TextureLoaderTask(maskTexture2, generator, true));
    }

    public void setLeftMask(MaskGenerator generator) {
        runOnDraw(new TextureLoaderTask(maskTexture1, generator, true));
    }


    @Override
    public GPUImageFilter copyFilter() {
        // The copy gets the same points and scale, so setEyePoints gives it the same corners as
        // this filter.
        CoordTransform coordTransform = new CoordTransform(BitmapHolder.width, BitmapHolder.height);

        EyeContactFilter filter = new EyeContactFilter(context);

        filter.setEyePoints(eyeCenterA, eyeCenterB, eyeCenterC, eyeCenterD, eyeCornerE, eyeCornerF, eyeCornerG, eyeCornerH, pupilPointI, pupilPointJ, scale);

        // CoordTransform converts this filter's current quad coordinates into fresh arrays for the
        // copy, while textureCoordsFirst and textureCoordsSecond are handed over by reference. The
        // copy's needsInit starts false, so its first draw rebuilds all four arrays from its own
        // corners when those were set.
        float[] textureCoordsFirstBufferFlipped = new float[12];
        float[] textureCoordsSecondBufferFlipped = new float[12];
        coordTransform.toClipSpaceFlipY(textureCoordsFirst, textureCoordsFirstBufferFlipped);
        coordTransform.toClipSpaceFlipY(textureCoordsSecond, textureCoordsSecondBufferFlipped);
        filter.setTextureCoords(textureCoordsFirstBufferFlipped, textureCoordsSecondBufferFlipped,
                textureCoordsFirst, textureCoordsSecond);

        filter.setMixCoef(mixCoef);
        // The color arrays are shared with the copy, not duplicated.
        filter.setColorRGB(colorRGB);
        filter.setColorSkinAvgRGB(colorSkinAvgRGB);
        // The copy queues its own mask generation instead of receiving this filter's texture ids.
        filter.setRightMask(createEyeContactMask());
        filter.setLeftMask(createEmptyMask());
        return filter;
    }


    /**
     * Stores all four arrays by reference; only copyFilter calls it.
     */
    private void setTextureCoords(float[] textureCoordsFirstBuffer,
                                  float[] textureCoordsSecondBuffer,
                                  float[] textureCoordsFirst,
                                  float[] textureCoordsSecond) {
        this.textureCoordsFirstBuffer = textureCoordsFirstBuffer;
        this.textureCoordsSecondBuffer = textureCoordsSecondBuffer;
        this.textureCoordsFirst = textureCoordsFirst;
        this.textureCoordsSecond = textureCoordsSecond;
    }


    /**
     * Needs all eight corners set; it is called from draw after the null check and from setScale.
     */
    private void updateVertexBuffers() {

        CoordTransform coordTransform = new CoordTransform(BitmapHolder.width, BitmapHolder.height);

        // Six vertices make two triangles: TL, BR, TR and TL, BR, BL. Paired with
        // vertexCoordsFirst, TL gets unit (0,0), BR gets (1,1), TR gets (0,1) and BL gets (1,0).
        textureCoordsFirst = new float[]{eyeQuadTopLeft[0], eyeQuadTopLeft[1], eyeQuadBottomRight[0], eyeQuadBottomRight[1], eyeQuadTopRight[0], eyeQuadTopRight[1],
                eyeQuadTopLeft[0], eyeQuadTopLeft[1], eyeQuadBottomRight[0], eyeQuadBottomRight[1], eyeQuadBottomLeft[0], eyeQuadBottomLeft[1]
        };

        // The transformed values are written into the existing textureCoordsFirstBuffer array,
        // which draw reads as positions.
        coordTransform.toClipSpaceFlipY(textureCoordsFirst, textureCoordsFirstBuffer);

        textureCoordsSecond = new float[]{lowerQuadTopLeft[0], lowerQuadTopLeft[1], lowerQuadBottomRight[0], lowerQuadBottomRight[1], lowerQuadTopRight[0], lowerQuadTopRight[1],
                lowerQuadTopLeft[0], lowerQuadTopLeft[1], lowerQuadBottomRight[0], lowerQuadBottomRight[1], lowerQuadBottomLeft[0], lowerQuadBottomLeft[1]};

        coordTransform.toClipSpaceFlipY(textureCoordsSecond, textureCoordsSecondBuffer);
    }

    /**
     * Must follow a setEyePoints call that stored points and corners. If the original bitmap is
     * gone, setEyePoints keeps the old corners and only the scale field changes.
     */
    public void setScale(float value) {
        this.scale = value;
        setEyePoints(eyeCenterA, eyeCenterB, eyeCenterC, eyeCenterD, eyeCornerE, eyeCornerF, eyeCornerG, eyeCornerH, pupilPointI, pupilPointJ, scale);
        // Buffers are rebuilt right away instead of through the needsInit path, which only fires
        // after update.
        updateVertexBuffers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each resource is freed once and reset to -1, so a repeated onDestroy deletes nothing
        // more.
        if (programId != -1) {
            GLES20.glDeleteProgram(programId);
            programId = -1;
        }

        if (maskTexture1.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{maskTexture1.get()}, 0);
            maskTexture1.set(-1);
        }

        if (maskTexture2.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{maskTexture2.get()}, 0);
            maskTexture2.set(-1);
        }
    }

    /**
     * The bitmap is chosen when the loader task runs: the selected eye-contact resource if any,
     * else the selected theme's eyecolor bitmap, else null.
     */
    private MaskGenerator createEyeContactMask() {
        return new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                Bitmap bitmap = null;
                if (MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos != -1) {
                    bitmap = new EyecontactResSource(context).getBitmap(MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos);
                } else {
                    if (MakeupStatus.ThemeStatus.sCurSelectThemePos != -1) {
                        ThemeMaterialProvider mThemeMaterialProvider = new ThemeMaterialProvider(context);
                        ThemeParam param = mThemeMaterialProvider.getThemeParam(MakeupStatus.ThemeStatus.sCurSelectThemePos);
                        if (param != null && param.getEyecolor() != null) {
                            bitmap = mThemeMaterialProvider.getThemeBitmap(MakeupStatus.ThemeStatus.sCurSelectThemePos, param.getEyecolor().getRes_name());
                        }
                    }
                }

                return bitmap;
            }
        };
    }

    private MaskGenerator createEmptyMask() {
        return new MaskGenerator() {

            @Override
            public Bitmap generateBitmap() {
                // An ARGB_4444 bitmap at the image size, processed by BlurredFeatureMask; since it
                // is generated when the task runs, it uses the size at that moment.
                Bitmap bitmap = Bitmap.createBitmap(BitmapHolder.width, BitmapHolder.height, Bitmap.Config.ARGB_4444);
                return new BlurredFeatureMask(bitmap).generateBitmap();
            }
        };
    }

    @Override
    public void update(BeautyData data, int coordScale) {
        // With no bitmap there is no landmark update, and the previous quads stay.
        if (BitmapHolder.originalBitmap == null || BitmapHolder.originalBitmap.isRecycled()) {
            return;
        }

        LandmarkAdjuster instance = new LandmarkAdjuster();
        // adjust runs on data before the points are read. Points 74 and 77 become centres A and B,
        // 52/55 and 58/61 size the two quads, and 43/49 and 78/79 give their two axes.
        instance.adjust(data, coordScale);
        // needsInit is cleared after the new points are stored, so the next draw rebuilds the
        // quads from them. The left mask is regenerated because its bitmap is sized to the current
        // image.
        setEyePoints(data.getPoint(74), data.getPoint(77), data.getPoint(52), data.getPoint(55), data.getPoint(58), data.getPoint(61),
                data.getPoint(43), data.getPoint(49), data.getPoint(78), data.getPoint(79), scale);
        needsInit = false;
        setLeftMask(createEmptyMask());
    }
}
