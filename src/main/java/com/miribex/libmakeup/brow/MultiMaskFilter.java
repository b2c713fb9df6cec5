/*
 * Extends the base GPU filter with three extra textures on units 2, 3 and 4, each with its own
 * texture-coordinate attribute. Texture 2 is uploaded from a bitmap; textures 3 and 4 come from
 * MaskGenerator bitmaps produced when the upload runs. Every upload is queued with runOnDraw, so
 * it happens on the GL thread before the next draw. The setters remember their source, so onInit
 * can queue the uploads again once the program exists. onDrawArraysPre binds all three textures
 * and points the attributes at buffers built by setTextureRotation.
 */
package com.miribex.libmakeup.brow;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.obvivex.lib.filter.gpu.util.OpenGlUtils;
import com.miribex.libbeautycommon.mask.MaskGenerator;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.util.Rotation;
import org.obvivex.lib.filter.gpu.util.TextureRotationUtil;

public class MultiMaskFilter extends GPUImageFilter {
    /**
     * Attribute and uniform locations are filled in onInit; each texture id stays -1 until its
     * first successful upload.
     */
    public int coordAttrib2;
    public int textureUniform2;
    public int texture2Id = -1;

    public int coordAttrib3;
    public int textureUniform3;
    public int texture3Id = -1;

    public int coordAttrib4;
    public int textureUniform4;
    public int texture4Id = -1;

    /**
     * Sources kept so onInit can repeat the uploads.
     */
    private Bitmap texture2Source;
    private MaskGenerator maskSource3;
    private MaskGenerator maskSource4;

    private ByteBuffer coordBuffer2;
    private ByteBuffer coordBuffer3;
    private ByteBuffer coordBuffer4;


    public MultiMaskFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        // Must run here because onDrawArraysPre dereferences the coordinate buffers; the default
        // is NORMAL rotation with no flips.
        setTextureRotation(Rotation.NORMAL, false, false);
    }

    @Override
    public void onInit() {
        super.onInit();

        coordAttrib2 = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        textureUniform2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        GLES20.glEnableVertexAttribArray(coordAttrib2);
        // Replayed with recycle false so the stored bitmap stays usable for any later replay.
        if (texture2Source != null) setTexture2Bitmap(texture2Source, false);

        coordAttrib3 = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate3");
        textureUniform3 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");
        GLES20.glEnableVertexAttribArray(coordAttrib3);
        // Masks generate a new bitmap on each run, so they are replayed with recycle true.
        if (maskSource3 != null) setTexture3Mask(maskSource3, true);

        coordAttrib4 = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate4");
        textureUniform4 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture4");
        GLES20.glEnableVertexAttribArray(coordAttrib4);
        if (maskSource4 != null) setTexture4Mask(maskSource4, true);
    }


    /**
     * On first load a null or recycled bitmap leaves the id at -1. On replacement such a bitmap
     * keeps the old texture; otherwise the old texture is deleted before the new one is loaded.
     */
    public void setTexture2Bitmap(final Bitmap bitmap, final boolean recycle) {
        texture2Source = bitmap;
        runOnDraw(new Runnable() {
            public void run() {
                if (texture2Id == -1) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                    if (bitmap != null && !bitmap.isRecycled())
                        texture2Id = OpenGlUtils.loadTexture(bitmap, -1, recycle);
                } else {
                    if (bitmap == null || bitmap.isRecycled()) return;
                    GLES20.glDeleteTextures(1, new int[]{texture2Id}, 0);
                    texture2Id = OpenGlUtils.loadTexture(bitmap, -1, recycle);
                }
            }
        });

    }

    public void setTexture3Mask(final MaskGenerator mask, final boolean recycle) {
        maskSource3 = mask;
        runOnDraw(new Runnable() {
            public void run() {
                // The bitmap is generated on the GL thread when the task runs, so it reflects the
                // generator's state at that moment.
                Bitmap bitmap = mask.generateBitmap();
                if (texture3Id == -1) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    if (bitmap != null && !bitmap.isRecycled())
                        texture3Id = OpenGlUtils.loadTexture(bitmap, -1, recycle);
                } else {
                    if (bitmap == null || bitmap.isRecycled()) return;
                    GLES20.glDeleteTextures(1, new int[]{texture3Id}, 0);
                    texture3Id = OpenGlUtils.loadTexture(bitmap, -1, recycle);
                }
            }
        });
    }

    public void setTexture4Mask(final MaskGenerator mask, final boolean recycle) {
        maskSource4 = mask;
        runOnDraw(new Runnable() {
            public void run() {
                Bitmap bitmap = mask.generateBitmap();
                if (texture4Id == -1) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
                    if (bitmap != null && !bitmap.isRecycled())
                        texture4Id = OpenGlUtils.loadTexture(bitmap, -1, recycle);
                } else {
                    if (bitmap == null || bitmap.isRecycled()) return;
                    GLES20.glDeleteTextures(1, new int[]{texture4Id}, 0);
                    texture4Id = OpenGlUtils.loadTexture(bitmap, -1, recycle);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each id is reset to -1 so a later onInit and its uploads take the first-load path.
        if (texture2Id != -1) {
            GLES20.glDeleteTextures(1, new int[]{texture2Id}, 0);
            texture2Id = -1;
        }

        if (texture3Id != -1) {
            GLES20.glDeleteTextures(1, new int[]{texture3Id}, 0);
            texture3Id = -1;
        }

        if (texture4Id != -1) {
            GLES20.glDeleteTextures(1, new int[]{texture4Id}, 0);
            texture4Id = -1;
        }
    }

    @Override
    protected void onDrawArraysPre() {

        GLES20.glEnableVertexAttribArray(coordAttrib2);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2Id);
        GLES20.glUniform1i(textureUniform2, 2);

        GLES20.glEnableVertexAttribArray(coordAttrib3);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture3Id);
        GLES20.glUniform1i(textureUniform3, 3);

        GLES20.glEnableVertexAttribArray(coordAttrib4);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture4Id);
        GLES20.glUniform1i(textureUniform4, 4);

        // Rewound because glVertexAttribPointer reads from each buffer's current position.
        coordBuffer2.position(0);
        coordBuffer3.position(0);
        coordBuffer4.position(0);

        GLES20.glVertexAttribPointer(coordAttrib2, 2, GLES20.GL_FLOAT, false, 0, coordBuffer2);
        GLES20.glVertexAttribPointer(coordAttrib3, 2, GLES20.GL_FLOAT, false, 0, coordBuffer3);
        GLES20.glVertexAttribPointer(coordAttrib4, 2, GLES20.GL_FLOAT, false, 0, coordBuffer4);
    }


    public void setTextureRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coords2 = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        // 32 bytes = 8 floats = four 2D coordinates. flip() acts on the float view only, so the
        // byte buffer handed to GL stays at position 0.
        ByteBuffer bb2 = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder());
        FloatBuffer tb2 = bb2.asFloatBuffer();
        tb2.put(coords2);
        tb2.flip();
        coordBuffer2 = bb2;

        // All three coordinate sets come from the same arguments, so the three extra textures are
        // always sampled with identical coordinates.
        float[] coords3 = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        ByteBuffer bb3 = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder());
        FloatBuffer tb3 = bb3.asFloatBuffer();
        tb3.put(coords3);
        tb3.flip();
        coordBuffer3 = bb3;

        float[] coords4 = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        ByteBuffer bb4 = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder());
        FloatBuffer tb4 = bb4.asFloatBuffer();
        tb4.put(coords4);
        tb4.flip();
        coordBuffer4 = bb4;
    }
}
