/*
 * Draws an eyelid makeup overlay in two passes. The first pass draws the input texture as a full
 * quad. The second blends a mask texture over each eye, using a five-triangle mesh whose corners
 * come from face landmarks. update() derives eyelid contour points from BeautyData and clears
 * needsRebuild, and the next draw() rebuilds both meshes from those points and the anchors given
 * through setAnchors. The mask bitmap comes from createMaskProvider and is uploaded on the GL
 * thread into maskTextureId by a queued TextureLoaderTask; until that id is set, draw() renders
 * nothing.
 */
package com.miribex.libmakeup.brow;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.filter.BitmapTextureFilter;
import com.miribex.libbeautycommon.filter.FilterUpdatable;
import com.miribex.libbeautycommon.filter.RatioAdjustable;
import com.miribex.libbeautycommon.h.geometry.CoordTransform;
import com.miribex.libbeautycommon.mask.MaskGenerator;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.data.ThemeParam;
import com.miribex.libmakeup.helper.LandmarkAdjuster;
import com.miribex.libmakeup.material.EyelidResSource;
import com.miribex.libmakeup.material.ThemeMaterialProvider;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * FilterUpdatable supplies update(), which feeds landmarks in. RatioAdjustable supplies
 * adjustRatio(), which maps a slider ratio straight onto the mask-pass mix coefficient.
 */
public class EyeLidFilter extends BitmapTextureFilter implements FilterUpdatable, RatioAdjustable {
    /**
     * Uniform locations looked up in onInit; per the GL spec each is -1 when the shader has no
     * uniform of that name.
     */
    private int mixCoefLocation;
    private int isOriginLocation;
    private int colorTextureLocation;

    /**
     * RGBA color sent to colorRGBTexture during the mask pass; setOverlayColor replaces the array
     * by reference.
     */
    private float[] overlayColor = {0.9f, 0.1f, 0.2f, 1.0f};
    /**
     * Strength of the mask pass, sent again on every draw; the base pass always sends 1 instead.
     */
    private float mixCoef = 0.5f;
    private float isOriginValue = 1.0f;

    /**
     * Corners of the mask texture's unit square; with the three eye*Top points they form the
     * texture side of the left-eye mesh.
     */
    private float[] unitOrigin = new float[]{0.0f, 0.0f};
    private float[] unitRight = new float[]{1.0f, 0.0f};
    private float[] unitUp = new float[]{0.0f, 1.0f};
    private float[] unitCorner = new float[]{1.0f, 1.0f};

    /**
     * Points inside the mask texture that line up with the start, middle and end eyelid points of
     * the left eye.
     */
    private float[] eyeLeftTop = new float[]{0.31777778f, 0.47833332f};
    private float[] eyeMidTop = new float[]{0.5088889f, 0.35f};
    private float[] eyeRightTop = new float[]{0.70111114f, 0.47833332f};

    /**
     * Right-eye counterparts of eyeLeftTop, eyeMidTop and eyeRightTop (A, B, C match start, mid,
     * end), given before the constructor mirrors textureCoordsRight.
     */
    float[] shapeCoordsA = new float[]{0.29888886f, 0.47833332f};
    float[] shapeCoordsB = new float[]{0.4911111f, 0.35f};
    float[] shapeCoordsC = new float[]{0.68222225f, 0.47833332f};


    /**
     * Five triangles, 15 vertices, 30 floats, in the same vertex order as vertexBufferLeft, so
     * mesh triangle n samples texture triangle n: origin/start/mid, origin/mid/right,
     * right/mid/end, origin/start/up, right/end/corner. Reordering one array without the other
     * warps the mask.
     */
    float[] textureCoordsLeft = new float[]{
            unitOrigin[0], unitOrigin[1], eyeLeftTop[0], eyeLeftTop[1],       eyeMidTop[0], eyeMidTop[1],
            unitOrigin[0], unitOrigin[1], eyeMidTop[0],  eyeMidTop[1],       unitRight[0], unitRight[1],

            unitRight[0],  unitRight[1],  eyeMidTop[0],  eyeMidTop[1], eyeRightTop[0],      eyeRightTop[1],
            unitOrigin[0], unitOrigin[1], eyeLeftTop[0], eyeLeftTop[1],       unitUp[0],          unitUp[1],

            unitRight[0],  unitRight[1],  eyeRightTop[0],     eyeRightTop[1],       unitCorner[0],  unitCorner[1]
    };

    /**
     * Same layout as textureCoordsLeft, built from the shapeCoords points and then mirrored
     * left-right in the constructor.
     */
    float[] textureCoordsRight = new float[]{
            unitOrigin[0], unitOrigin[1], shapeCoordsA[0], shapeCoordsA[1],       shapeCoordsB[0], shapeCoordsB[1],
            unitOrigin[0], unitOrigin[1], shapeCoordsB[0], shapeCoordsB[1],       unitRight[0],    unitRight[1],

            unitRight[0],  unitRight[1],  shapeCoordsB[0], shapeCoordsB[1],        shapeCoordsC[0], shapeCoordsC[1],
            unitOrigin[0], unitOrigin[1], shapeCoordsA[0], shapeCoordsA[1],        unitUp[0],       unitUp[1],

            unitRight[0],  unitRight[1],  shapeCoordsC[0],     shapeCoordsC[1],     unitCorner[0], unitCorner[1]
    };

    /**
     * vertexBuffer* hold the meshes in landmark coordinates; vertexOut* receive the CoordTransform
     * result that draw() actually uses. All four hold 30 floats to match the texture arrays.
     */
    float[] vertexBufferLeft = new float[30];
    float[] vertexOutLeft = new float[30];
    float[] vertexBufferRight = new float[30];
    float[] vertexOutRight = new float[30];

    /**
     * In the left mesh landmarkSetA and landmarkSetC sit where the texture has unitUp and
     * unitCorner; in the right mesh landmarkSetD and landmarkSetB take those roles.
     */
    private float[] landmarkSetA, landmarkSetB, landmarkSetC, landmarkSetD;
    private float[] eyeRegionLeft, eyeRegionRight;
    /**
     * Points 0, 4 and 8 of each interpolated eye contour, taken in setEyeRegions.
     */
    float[] pointStartLeft, pointMidLeft, pointEndLeft;

    float[] pointStartRight, pointMidRight, pointEndRight;

    /**
     * anchorY and anchorW match unitOrigin and unitRight for the left eye; anchorX and anchorZ do
     * so for the right eye.
     */
    private float[] anchorW, anchorX, anchorY, anchorZ;
    private Context context;
    private String themeKey;



    /**
     * Mask texture id, with -1 meaning none loaded. The queued TextureLoaderTask writes it,
     * onDestroy resets it, and draw() returns early while it is -1.
     */
    private AtomicInteger maskTextureId = new AtomicInteger(-1);

    public EyeLidFilter(String themeKey, Context context) {
        super("attribute vec4 position;attribute vec4 inputTextureCoordinate;\n varying vec2 textureCoordinate;\n void main()\n{    gl_Position = vec4(position.xyz, 1.0);    textureCoordinate = inputTextureCoordinate.xy;\n}",
                themeKey);
        this.themeKey = themeKey;
        this.context = context;
        // Source and destination are the same array, so the right-eye texture coordinates are
        // mirrored in place and the right eye samples the mask flipped left-right.
        MathUtil.mirrorHorizontal(textureCoordsRight, textureCoordsRight);
    }

    @Override
    public void onInit() {
        super.onInit();
        mixCoefLocation = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        colorTextureLocation = GLES20.glGetUniformLocation(getProgram(), "colorRGBTexture");
        isOriginLocation = GLES20.glGetUniformLocation(getProgram(), "isOrigin");

        // Runs after the lookups above because the queued uniform updates need those locations.
        updateColorUniform();
        updateMixUniform();
        updateOriginUniform();

        // Queues the mask upload; it runs at the next draw's runPendingOnDrawTasks, just before
        // the maskTextureId check.
        setMaskProvider(createMaskProvider());
    }

    /**
     * The meaning is inverted: false means the meshes must be rebuilt on the next draw. It starts
     * false so the first draw builds them, update() sets it false again, and draw() sets it true
     * after rebuilding.
     */
    private boolean needsRebuild = false;

    @Override
    public void draw(int texId, FloatBuffer vertexBuf, FloatBuffer texCoordBuf) {

        // setAnchors and setEyeRegions (or update) must have run before the first draw, because
        // buildVertexBuffers reads those arrays without null checks.
        if (!needsRebuild) {
            needsRebuild = true;
            buildVertexBuffers();
        }

        GLES20.glUseProgram(mGLProgId);
        // Pending tasks run here, so a mask queued by onInit or setMaskProvider is already loaded
        // when maskTextureId is tested below.
        runPendingOnDrawTasks();

        // With no mask yet, or after onDestroy, both passes are skipped and this filter draws
        // nothing for the frame.
        if (maskTextureId.get() == -1) return;

        int err;
        if ((err = GLES20.glGetError()) != 0) Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(err));
        if (!mIsInitialized) return;


        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // Base-pass uniforms: mix 1, isOrigin 1 and opaque black, sent directly because the
        // program is already in use.
        GLES20.glUniform1f(mixCoefLocation, 1.0f);
        GLES20.glUniform1f(isOriginLocation, 1.0f);
        GLES20.glUniform4fv(colorTextureLocation, 1, new float[]{0f, 0f, 0f, 1f}, 0);


        // With texId -1 nothing is bound, and unit 0 keeps whatever texture it already held.
        if (texId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        if ((err = GLES20.glGetError()) != 0) Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(err));

        vertexBuf.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, vertexBuf);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);

        texCoordBuf.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, texCoordBuf);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        if ((err = GLES20.glGetError()) != 0) Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(err));

        // The caller's four vertices form a strip, which is the full-frame quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

        // Source factor one and destination factor one minus source alpha assume colors already
        // scaled by alpha, so the mask composites over the base pass.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUniform1f(mixCoefLocation, mixCoef);
        GLES20.glUniform1f(isOriginLocation, 0.0f);
        GLES20.glUniform4fv(colorTextureLocation, 1, overlayColor, 0);


        // Negate the y coordinates when the incoming texture coordinates are flipped
        float[] vertLeft = new float[vertexOutLeft.length];
        // Index 1 is the v of the first incoming texture coordinate. When it is 0 or less, every
        // odd index (a y value) is negated, e.g. vertex (0.2, 0.4) becomes (0.2, -0.4); v exactly
        // 0 takes the negating branch.
        float TextCoL = texCoordBuf.get(1);
        if (TextCoL > 0) {
            for (int i = 0; i < textureCoordsLeft.length; i++) {
                vertLeft[i] = vertexOutLeft[i];
            }
        } else {
            for (int i = 0; i < textureCoordsLeft.length; i++) {
                if (i % 2 == 1)
                    vertLeft[i] = -vertexOutLeft[i];
                else
                    vertLeft[i] = vertexOutLeft[i];
            }
        }

        float[] vertRight = new float[vertexOutRight.length];
        // Same test on the same buffer value as the left eye, so both eyes always take the same
        // branch.
        float TextCoR = texCoordBuf.get(1);
        if (TextCoR > 0) {
            for (int i = 0; i < textureCoordsRight.length; i++) {
                vertRight[i] = vertexOutRight[i];
            }
        } else {
            for (int i = 0; i < textureCoordsRight.length; i++) {
                if (i % 2 == 1)
                    vertRight[i] = -vertexOutRight[i];
                else
                    vertRight[i] = vertexOutRight[i];
            }
        }

        // The mask goes on unit 2 and the sampler uniform is pointed from unit 0 to unit 2, so
        // both eye meshes sample the mask rather than the frame.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId.get());
        GLES20.glUniform1i(mGLUniformTexture, 2);

        // Fresh direct buffers are allocated on every draw, at 4 bytes per float, in native order
        // as GL requires.
        FloatBuffer triangleVertices = ByteBuffer.allocateDirect(vertLeft.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        triangleVertices.put(vertLeft).position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, triangleVertices);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);

        FloatBuffer triangleTexCoord = ByteBuffer.allocateDirect(textureCoordsLeft.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        triangleTexCoord.put(textureCoordsLeft).position(0);

        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, triangleTexCoord);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        // 30 floats / 2 = 15 vertices, i.e. 5 separate triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertLeft.length / 2);

        FloatBuffer triangleVerticesRight = ByteBuffer.allocateDirect(vertRight.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        triangleVerticesRight.put(vertRight).position(0);

        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, triangleVerticesRight);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);

        // The right eye uses the mirrored textureCoordsRight layout.
        FloatBuffer triangleTexCoordRight = ByteBuffer.allocateDirect(textureCoordsRight.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        triangleTexCoordRight.put(textureCoordsRight).position(0);

        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, triangleTexCoordRight);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertRight.length / 2);

        // Restores state after both eyes: blending off and the texture unbound. Depth testing is
        // re-enabled whatever its state was before draw.
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);

        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    }


    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
    }

    /**
     * The runnable reads the field when it runs, so the color sent is whatever overlayColor holds
     * at the next draw, not at queue time.
     */
    private void updateColorUniform() {
        runOnDraw(new Runnable() {
            public void run() {
                GLES20.glUniform4fv(colorTextureLocation, 1, overlayColor, 0);
            }
        });
    }

    private void updateOriginUniform() {
        setFloat(isOriginLocation, isOriginValue);
    }

    private void updateMixUniform() {
        setFloat(mixCoefLocation, mixCoef);
    }


    /**
     * Stores references without copying; buildVertexBuffers reads indices 0 and 1 of each array.
     */
    public void setAnchors(float[] a, float[] b, float[] c, float[] d,
                           float[] w, float[] x, float[] y, float[] z) {
        this.landmarkSetA = a;
        this.landmarkSetB = b;
        this.landmarkSetC = c;
        this.landmarkSetD = d;
        this.anchorW = w;
        this.anchorX = x;
        this.anchorY = y;
        this.anchorZ = z;
    }

    /**
     * Each array needs at least 18 floats, because floats 0–1, 8–9 and 16–17 (points 0, 4 and 8)
     * become the start, middle and end of the eyelid. The arrays are kept by reference.
     */
    public void setEyeRegions(float[] left, float[] right) {
        eyeRegionLeft = left;
        eyeRegionRight = right;

        pointStartLeft = new float[]{left[0], left[1]};
        pointMidLeft = new float[]{left[8], left[9]};
        pointEndLeft = new float[]{left[16], left[17]};

        pointStartRight = new float[]{right[0], right[1]};
        pointMidRight = new float[]{right[8], right[9]};
        pointEndRight = new float[]{right[16], right[17]};
    }

    /**
     * draw() resends mixCoef on every frame anyway, so the new value takes effect at the next draw
     * in either case.
     */
    public void setMixCoef(float coef) {
        this.mixCoef = coef;
        updateMixUniform();
    }

    public void setOverlayColor(float[] color) {
        this.overlayColor = color;
        updateColorUniform();
    }

    public void setMaskProvider(final MaskGenerator maskProvider) {
        runOnDraw(new TextureLoaderTask(maskTextureId, maskProvider, true));
    }

    /**
     * The copy shares this filter's anchor and eye-region arrays, takes its mix and color, and
     * gets clip-space vertices from this filter's current landmark meshes. It also gets a new mask
     * provider, which reloads the current selection.
     */
    @Override
    public GPUImageFilter copyFilter() {
        // Uses the static BitmapHolder size as it stands when the copy is made.
        CoordTransform transform = new CoordTransform(BitmapHolder.width, BitmapHolder.height);
        EyeLidFilter copy = new EyeLidFilter(themeKey, context);
        copy.setAnchors(landmarkSetA, landmarkSetB, landmarkSetC, landmarkSetD, anchorW, anchorX, anchorY, anchorZ);
        copy.setEyeRegions(eyeRegionLeft, eyeRegionRight);

        float[] newLeft = new float[vertexBufferLeft.length];
        float[] newRight = new float[vertexBufferRight.length];
        transform.toClipSpaceFlipY(vertexBufferLeft, newLeft);
        transform.toClipSpaceFlipY(vertexBufferRight, newRight);
        copy.setVertexBuffers(newLeft, newRight);

        copy.setMixCoef(mixCoef);
        copy.setOverlayColor(overlayColor);
        copy.setMaskProvider(createMaskProvider());
        return copy;
    }

    private void setVertexBuffers(float[] left, float[] right) {
        this.vertexOutLeft = left;
        this.vertexOutRight = right;
    }


    /**
     * Conversion uses the static BitmapHolder width and height at rebuild time, and writes into
     * the existing vertexOut arrays.
     */
    private void buildVertexBuffers() {
        CoordTransform transform = new CoordTransform(BitmapHolder.width, BitmapHolder.height);

        // Vertex order mirrors textureCoordsLeft: anchorY↔origin, start↔leftTop, mid↔midTop,
        // anchorW↔right, end↔rightTop, landmarkSetA↔up, landmarkSetC↔corner.
        vertexBufferLeft = new float[]{
                anchorY[0], anchorY[1], pointStartLeft[0], pointStartLeft[1], pointMidLeft[0], pointMidLeft[1],
                anchorY[0], anchorY[1], pointMidLeft[0], pointMidLeft[1], anchorW[0], anchorW[1],
                anchorW[0], anchorW[1], pointMidLeft[0], pointMidLeft[1], pointEndLeft[0], pointEndLeft[1],
                anchorY[0], anchorY[1], pointStartLeft[0], pointStartLeft[1], landmarkSetA[0], landmarkSetA[1],
                anchorW[0], anchorW[1], pointEndLeft[0], pointEndLeft[1], landmarkSetC[0], landmarkSetC[1]
        };

        transform.toClipSpaceFlipY(vertexBufferLeft, vertexOutLeft);

        // Same order for the right eye, with anchorX/anchorZ as base corners and
        // landmarkSetD/landmarkSetB as outer corners.
        vertexBufferRight = new float[]{
                anchorX[0], anchorX[1], pointStartRight[0], pointStartRight[1], pointMidRight[0], pointMidRight[1],
                anchorX[0], anchorX[1], pointMidRight[0], pointMidRight[1], anchorZ[0], anchorZ[1],
                anchorZ[0], anchorZ[1], pointMidRight[0], pointMidRight[1], pointEndRight[0], pointEndRight[1],
                anchorX[0], anchorX[1], pointStartRight[0], pointStartRight[1], landmarkSetD[0], landmarkSetD[1],
                anchorZ[0], anchorZ[1], pointEndRight[0], pointEndRight[1], landmarkSetB[0], landmarkSetB[1]
        };

        transform.toClipSpaceFlipY(vertexBufferRight, vertexOutRight);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a loaded texture is deleted; resetting to -1 makes any later draw return early.
        if (maskTextureId.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{maskTextureId.get()}, 0);
            maskTextureId.set(-1);
        }
    }


    /**
     * An individual eyelid selection takes precedence over a theme. A theme is used only when it
     * has eyelid parameters, and with neither the generator returns null.
     */
    private MaskGenerator createMaskProvider() {
        return new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                Bitmap eyeBitmap = null;
                if (MakeupStatus.EyeLidStatus.sCurSelectEyelidPos != -1) {
                    EyelidResSource sourceEye = new EyelidResSource(context);
                    eyeBitmap = sourceEye.getBitmap(MakeupStatus.EyeLidStatus.sCurSelectEyelidPos);
                } else if (MakeupStatus.ThemeStatus.sCurSelectThemePos != -1) {
                    ThemeMaterialProvider themeEye = new ThemeMaterialProvider(context);
                    ThemeParam param = themeEye.getThemeParam(MakeupStatus.ThemeStatus.sCurSelectThemePos);
                    if (param != null && param.getEyelid() != null) {
                        eyeBitmap = themeEye.getThemeBitmap(MakeupStatus.ThemeStatus.sCurSelectThemePos, param.getEyelid().getRes_name());
                    }
                }
                return eyeBitmap;
            }
        };
    }


    @Override
    public void update(BeautyData data, int faceIndex) {
        // Runs before any point is read, so whatever it changes in data is seen by the
        // computations below.
        new LandmarkAdjuster().adjust(data, faceIndex);
        // Makes the next draw rebuild both meshes from the new eye regions.
        needsRebuild = false;


        // Each point p becomes c + (p − c)·0.98, with c = point 104; point 52 uses 0.98·1.3 =
        // 1.274. E.g. c = (100,100) and p = (80,100) give (74.52,100), while 0.98 alone would give
        // (80.4,100).
        float[] eyeRegionLeft = new float[]{
                (((data.getPoint(52)[0] - data.getPoint(104)[0]) * 0.98f) * 1.3f) + data.getPoint(104)[0], (((data.getPoint(52)[1] - data.getPoint(104)[1]) * 0.98f) * 1.3f) + data.getPoint(104)[1],
                (data.getPoint(53)[0] - data.getPoint(104)[0]) * 0.98f + data.getPoint(104)[0], (data.getPoint(53)[1] - data.getPoint(104)[1]) * 0.98f + data.getPoint(104)[1],
                (data.getPoint(72)[0] - data.getPoint(104)[0]) * 0.98f + data.getPoint(104)[0], (data.getPoint(72)[1] - data.getPoint(104)[1]) * 0.98f + data.getPoint(104)[1],
                (data.getPoint(54)[0] - data.getPoint(104)[0]) * 0.98f + data.getPoint(104)[0], (data.getPoint(54)[1] - data.getPoint(104)[1]) * 0.98f + data.getPoint(104)[1],
                (data.getPoint(55)[0] - data.getPoint(104)[0]) * 0.98f + data.getPoint(104)[0], (data.getPoint(55)[1] - data.getPoint(104)[1]) * 0.98f + data.getPoint(104)[1],
                (data.getPoint(56)[0] - data.getPoint(104)[0]) * 0.98f + data.getPoint(104)[0], (data.getPoint(56)[1] - data.getPoint(104)[1]) * 0.98f + data.getPoint(104)[1],
                (data.getPoint(73)[0] - data.getPoint(104)[0]) * 0.98f + data.getPoint(104)[0], (data.getPoint(73)[1] - data.getPoint(104)[1]) * 0.98f + data.getPoint(104)[1],
                (data.getPoint(57)[0] - data.getPoint(104)[0]) * 0.98f + data.getPoint(104)[0], (data.getPoint(57)[1] - data.getPoint(104)[1]) * 0.98f + data.getPoint(104)[1]
        };


        // Same scaling toward point 105; the fifth entry (point 61) gets the 1.274 stretch instead
        // of the first.
        float[] eyeRegionRight = new float[]{
                (data.getPoint(58)[0] - data.getPoint(105)[0]) * 0.98f + data.getPoint(105)[0], (data.getPoint(58)[1] - data.getPoint(105)[1]) * 0.98f + data.getPoint(105)[1],
                (data.getPoint(59)[0] - data.getPoint(105)[0]) * 0.98f + data.getPoint(105)[0], (data.getPoint(59)[1] - data.getPoint(105)[1]) * 0.98f + data.getPoint(105)[1],
                (data.getPoint(75)[0] - data.getPoint(105)[0]) * 0.98f + data.getPoint(105)[0], (data.getPoint(75)[1] - data.getPoint(105)[1]) * 0.98f + data.getPoint(105)[1],
                (data.getPoint(60)[0] - data.getPoint(105)[0]) * 0.98f + data.getPoint(105)[0], (data.getPoint(60)[1] - data.getPoint(105)[1]) * 0.98f + data.getPoint(105)[1],
                (((data.getPoint(61)[0] - data.getPoint(105)[0]) * 0.98f) * 1.3f) + data.getPoint(105)[0], (((data.getPoint(61)[1] - data.getPoint(105)[1]) * 0.98f) * 1.3f) + data.getPoint(105)[1],
                (data.getPoint(62)[0] - data.getPoint(105)[0]) * 0.98f + data.getPoint(105)[0], (data.getPoint(62)[1] - data.getPoint(105)[1]) * 0.98f + data.getPoint(105)[1],
                (data.getPoint(76)[0] - data.getPoint(105)[0]) * 0.98f + data.getPoint(105)[0], (data.getPoint(76)[1] - data.getPoint(105)[1]) * 0.98f + data.getPoint(105)[1],
                (data.getPoint(63)[0] - data.getPoint(105)[0]) * 0.98f + data.getPoint(105)[0], (data.getPoint(63)[1] - data.getPoint(105)[1]) * 0.98f + data.getPoint(105)[1]
        };

        // These locals shadow the fields; the fields receive the interpolated arrays through
        // setEyeRegions.
        setEyeRegions(MathUtil.interpolatePoints(eyeRegionLeft), MathUtil.interpolatePoints(eyeRegionRight));
    }

    @Override
    public void adjustRatio(float ratio) {
        setMixCoef(ratio);
    }

}
