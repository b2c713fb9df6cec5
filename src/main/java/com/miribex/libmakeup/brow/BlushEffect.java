/*
 * Renders in two passes with one program, changing uniforms between passes. The first pass always
 * copies the picture. The second pass runs only when the material texture and both cheek regions
 * exist; it blends the material as two four-vertex strips. setMask queues a TextureLoaderTask that
 * holds maskTextureId. draw and onDestroy treat -1 in that field as meaning no material. Regions
 * are turned into clip space on every draw from the current BitmapHolder size, so they must
 * describe the picture held there.
 */
package com.miribex.libmakeup.brow;

import android.content.Context;
import android.opengl.GLES20;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.filter.BitmapTextureFilter;
import com.miribex.libbeautycommon.filter.FilterUpdatable;
import com.miribex.libbeautycommon.filter.RatioAdjustable;
import com.miribex.libbeautycommon.h.geometry.CoordTransform;
import com.miribex.libbeautycommon.mask.MaskGenerator;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Blush: copies the picture, then lays the blush material over two cheek regions (four corners
 * each, normalized image coordinates) in the blush colour, the right cheek with the material
 * mirrored. Strength is the intensity, 0..1.
 */
public class BlushEffect extends BitmapTextureFilter implements FilterUpdatable, RatioAdjustable {
    /**
     * No matrix is applied: positions go straight to gl_Position, so each vertex must already be
     * in clip space, which is why toClip runs before pass two.
     */
    private static final String VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\nvoid main()\n{\n    gl_Position = vec4(position.xyz, 1.0);\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n}";
    /** Material corners for the corner order of setRegions; the right cheek mirrors u. */
    private static final float[] LEFT_TEX = {1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f};
    /**
     * The strip order is b, a, c, d. LEFT_TEX maps b to (1,0), a to (0,0), c to (1,1) and d to
     * (0,1). RIGHT_TEX maps b to (0,0), a to (1,0), c to (0,1) and d to (1,1), so only u is
     * swapped.
     */
    private static final float[] RIGHT_TEX = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final String fragmentShader;
    private final Context context;
    /**
     * The defaults are an opaque red-pink and half intensity, used until setColor or setIntensity
     * is called.
     */
    private float[] color = {0.9f, 0.1f, 0.2f, 1f};
    private float intensity = 0.5f;
    private float[] leftRegion;
    private float[] rightRegion;
    /**
     * The generator is kept so that onInit and copyFilter can queue another load of it.
     */
    private MaskGenerator mask;
    /**
     * The value -1 means no material texture is loaded. The AtomicInteger is handed to the load
     * task queued by setMask.
     */
    private final AtomicInteger maskTextureId = new AtomicInteger(-1);
    private int mixLocation;
    private int colorLocation;
    private int isOriginLocation;

    public BlushEffect(String fragmentShader, Context context) {
        super(VERTEX_SHADER, fragmentShader);
        this.fragmentShader = fragmentShader;
        this.context = context;
    }

    @Override
    public void onInit() {
        super.onInit();
        mixLocation = GLES20.glGetUniformLocation(getProgram(), "mixturePercent");
        colorLocation = GLES20.glGetUniformLocation(getProgram(), "colorRGBTexture");
        isOriginLocation = GLES20.glGetUniformLocation(getProgram(), "isOrigin");
        // This queues one more load of a mask set earlier. The load happens at the next draw,
        // after the program exists.
        if (mask != null) {
            setMask(mask);
        }
    }

    public void setColor(float[] color) {
        this.color = color;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    /** The material is generated on the GL thread at the next draw. */
    public void setMask(MaskGenerator mask) {
        this.mask = mask;
        runOnDraw(new TextureLoaderTask(maskTextureId, mask, false));
    }

    /** Each region is four x,y corners: a, b, c and a + c - b. */
    public void setRegions(float[] leftRegion, float[] rightRegion) {
        this.leftRegion = leftRegion;
        this.rightRegion = rightRegion;
    }

    @Override
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The program is bound before the pending tasks run, so tasks that set uniforms act on
        // this program. If the filter is not yet initialized, draw returns after those tasks and
        // draws nothing.
        GLES20.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();
        if (!mIsInitialized) {
            return;
        }
        // Pass one copies the picture.
        GLES20.glUniform1f(mixLocation, 1f);
        GLES20.glUniform1f(isOriginLocation, 1f);
        GLES20.glUniform4fv(colorLocation, 1, new float[]{0f, 0f, 0f, 1f}, 0);
        drawStrip(textureId, cubeBuffer, textureBuffer);
        // Until the material texture and both regions exist, only the copy is drawn.
        if (maskTextureId.get() == -1 || leftRegion == null || rightRegion == null) {
            return;
        }
        // Pass two blends the material over both cheeks (premultiplied alpha).
        GLES20.glEnable(GLES20.GL_BLEND);
        // Blending stays on only for the two cheek strips and is turned off at the end, so later
        // drawing in the chain is not blended.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUniform1f(mixLocation, intensity);
        GLES20.glUniform1f(isOriginLocation, 0f);
        GLES20.glUniform4fv(colorLocation, 1, color, 0);
        // This reads v of the first texture vertex. A value of 0 or below, as in a first pair of
        // (0,0), means the coordinates run upside down, so the cheek y values are negated to
        // match.
        boolean flipped = textureBuffer.get(1) <= 0;
        // New direct buffers are built on every draw. The mask texture is bound to unit 0 for both
        // cheeks.
        drawStrip(maskTextureId.get(), toBuffer(toClip(leftRegion, flipped)), toBuffer(LEFT_TEX));
        drawStrip(maskTextureId.get(), toBuffer(toClip(rightRegion, flipped)), toBuffer(RIGHT_TEX));
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * This binds the texture to unit 0, draws four vertices as a triangle strip, and disables both
     * attributes afterwards, so no attribute state carries over to the next draw.
     */
    private void drawStrip(int textureId, FloatBuffer positions, FloatBuffer texCoords) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(mGLUniformTexture, 0);
        positions.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        texCoords.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
    }

    /**
     * Corners a, b, c, d (d opposite b) in strip order b, a, c, d, in clip space; y is negated
     * again when the texture coordinates run upside down.
     */
    private static float[] toClip(float[] region, boolean flipped) {
        // The input holds a, b, c and d at indices 0 through 7 and is reordered to b, a, c, d.
        // With b at (0,0), a at (1,0), c at (0,1) and d at (1,1), the strip triangles are (b,a,c)
        // and (a,c,d), which meet along the diagonal from a to c and cover the whole quad.
        float[] strip = {region[2], region[3], region[0], region[1], region[4], region[5], region[6], region[7]};
        float[] clip = new float[8];
        new CoordTransform(BitmapHolder.width, BitmapHolder.height).toClipSpaceFlipY(strip, clip);
        if (flipped) {
            // Only odd indices are negated, which are the y values.
            for (int i = 1; i < clip.length; i += 2) {
                clip[i] = -clip[i];
            }
        }
        return clip;
    }

    private static FloatBuffer toBuffer(float[] values) {
        // GL reads client-side arrays from native-order direct buffers. Each float takes 4 bytes,
        // so eight floats take 32.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The id is reset to -1 after deletion, so a later draw skips pass two instead of binding
        // a deleted texture.
        if (maskTextureId.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{maskTextureId.get()}, 0);
            maskTextureId.set(-1);
        }
    }

    @Override
    public GPUImageFilter copyFilter() {
        // The copy gets the same color and region arrays, not clones, so changing their entries in
        // place affects both filters.
        BlushEffect copy = new BlushEffect(fragmentShader, context);
        copy.setColor(color);
        copy.setIntensity(intensity);
        copy.setRegions(leftRegion, rightRegion);
        if (mask != null) {
            copy.setMask(mask);
        }
        return copy;
    }

    /** Rebuilds the cheek regions from the (trimmed) landmarks. */
    @Override
    public void update(BeautyData beautyData, int index) {
        // beautyData and index are not read. A whole new effect is built through
        // MakeupEffects.createBlush, and only its two regions are kept.
        BlushEffect fresh = MakeupEffects.createBlush(context);
        setRegions(fresh.leftRegion, fresh.rightRegion);
    }

    @Override
    public void adjustRatio(float ratio) {
        // The ratio becomes the intensity unchanged, with no clamping.
        setIntensity(ratio);
    }
}
