/*
 * GPU filter that feeds two extra mask textures, on texture units 2 and 3, to its shader alongside
 * the base input. setMask2 and setMask3 store a generator and queue a runOnDraw task that renders
 * its bitmap and uploads it, replacing any earlier texture for that slot. onInit looks up the
 * attribute and sampler handles and calls the setters again for stored masks, so an upload is
 * queued once the program exists. Before each draw, onDrawArraysPre binds both textures and points
 * the two coordinate attributes at the buffers built by updateTextureBuffers. onDestroy deletes
 * both textures and resets their ids.
 */
package com.miribex.libbeautycommon.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.util.OpenGlUtils;
import com.miribex.libbeautycommon.mask.MaskGenerator;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.util.Rotation;
import org.obvivex.lib.filter.gpu.util.TextureRotationUtil;

/**
 * 双mask
 */
public class DualMaskTextureFilter extends GPUImageFilter {

    /**
     * Texture ids of the uploaded masks. A value of -1 means nothing has been uploaded yet, and
     * the upload task checks it to decide whether an old texture must be deleted first.
     */
    public int mask2Texture = -1;
    public int mask3Texture = -1;

    public int textureCoordinate2Handle;
    public int inputImageTexture2Handle;

    public int textureCoordinate3Handle;
    public int inputImageTexture3Handle;

    /**
     * Native-order direct buffers of 8 floats each (4 vertices × 2 coordinates) that feed
     * inputTextureCoordinate2 and inputTextureCoordinate3 on every draw.
     */
    private ByteBuffer textureCoordBuffer2;
    private ByteBuffer textureCoordBuffer3;

    /**
     * Last generator and flip flag passed to each setter, kept so onInit can queue the upload
     * again.
     */
    private MaskGenerator mask2;
    private boolean mask2Flipped;
    private MaskGenerator mask3;
    private boolean mask3Flipped;

    public DualMaskTextureFilter(String vertexShader, String fragmentShader) {
        super(vertexShader,fragmentShader);

        // Fills the coordinate buffers at construction, so onDrawArraysPre always has buffers to
        // rewind and pass.
        updateTextureBuffers(Rotation.NORMAL, false, false);
    }

    @Override
    public void onInit() {
        super.onInit();

        textureCoordinate2Handle = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        inputImageTexture2Handle = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        // A handle of -1, returned when the shader lacks the attribute, is passed through
        // unchecked here and in onDrawArraysPre.
        GLES20.glEnableVertexAttribArray(textureCoordinate2Handle);

        // Calls the setter again for a mask assigned before init, so the upload is queued now that
        // the program and handles exist.
        if (mask2 != null) {
            setMask2(mask2, mask2Flipped);
        }

        textureCoordinate3Handle = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate3");
        inputImageTexture3Handle = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");
        GLES20.glEnableVertexAttribArray(textureCoordinate3Handle);
        if (mask3 != null) {
            setMask3(mask3, mask3Flipped);
        }

    }

    /**
     * Stores the mask and queues a draw-thread task that generates its bitmap and uploads it as
     * mask2Texture. A null or recycled bitmap leaves the current texture and id untouched.
     */
    public void setMask2(final MaskGenerator mask, final boolean flipped) {
        this.mask2 = mask;
        this.mask2Flipped = flipped;

        runOnDraw(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = mask.generateBitmap();
                // First upload for this slot: unit 2 is made active before loading, and the flip
                // flag is handed to loadTexture as is.
                if (mask2Texture == -1) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                    if (bitmap !=null && bitmap.isRecycled() == false) {
                        if (flipped == true) {
                            mask2Texture = OpenGlUtils.loadTexture(bitmap, -1, true);
                        } else {
                            mask2Texture = OpenGlUtils.loadTexture(bitmap, -1, false);
                        }
                    }
                } else {
                    // On replacement, the old texture is deleted only after the new bitmap proves
                    // usable, so a failed generation keeps the previous mask bound.
                    if (bitmap !=null && bitmap.isRecycled() == false) {
                        GLES20.glDeleteTextures(1, new int[]{mask2Texture}, 0);
                        if (flipped == true) {
                            mask2Texture = OpenGlUtils.loadTexture(bitmap, -1, true);
                        } else {
                            mask2Texture = OpenGlUtils.loadTexture(bitmap, -1, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Same flow as setMask2, but for mask3Texture on texture unit 3.
     */
    public void setMask3(final MaskGenerator mask, final boolean flipped) {
        this.mask3 = mask;
        this.mask3Flipped = flipped;

        runOnDraw(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = mask.generateBitmap();
                if (mask3Texture == -1) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    if (bitmap != null && bitmap.isRecycled() == false) {
                        if (flipped == true) {
                            mask3Texture = OpenGlUtils.loadTexture(bitmap, -1, true);
                        } else {
                            mask3Texture = OpenGlUtils.loadTexture(bitmap, -1, false);
                        }
                    }
                } else {
                    if (bitmap != null && bitmap.isRecycled() == false) {
                        GLES20.glDeleteTextures(1, new int[]{mask3Texture}, 0);
                        if (flipped == true) {
                            mask3Texture = OpenGlUtils.loadTexture(bitmap, -1, true);
                        } else {
                            mask3Texture = OpenGlUtils.loadTexture(bitmap, -1, false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each id goes back to -1 so a later setter call uploads a fresh texture and a repeated
        // onDestroy does not delete twice.
        if (mask2Texture != -1) {
            GLES20.glDeleteTextures(1, new int[]{mask2Texture}, 0);
            mask2Texture = -1;
        }
        if (mask3Texture != -1) {
            GLES20.glDeleteTextures(1, new int[]{mask3Texture}, 0);
            mask3Texture = -1;
        }
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glEnableVertexAttribArray(textureCoordinate2Handle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mask2Texture);
        GLES20.glUniform1i(inputImageTexture2Handle, 2);
        GLES20.glEnableVertexAttribArray(textureCoordinate3Handle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mask3Texture);
        GLES20.glUniform1i(inputImageTexture3Handle, 3);
        textureCoordBuffer2.position(0);
        textureCoordBuffer3.position(0);

        GLES20.glVertexAttribPointer(textureCoordinate2Handle, 2, GLES20.GL_FLOAT, false, 0, textureCoordBuffer2);
        GLES20.glVertexAttribPointer(textureCoordinate3Handle, 2, GLES20.GL_FLOAT, false, 0, textureCoordBuffer3);
    }

    /**
     * Rebuilds the mask coordinate buffers from one rotation and flip lookup, so both masks always
     * share the same orientation. Each call allocates new direct buffers rather than reusing the
     * old ones.
     */
    public void updateTextureBuffers(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        //mask 02
        float[] data = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);

        // 4 bytes per float × 8 floats = 32 bytes, enough for four 2D texture coordinates.
        ByteBuffer buffer = ByteBuffer.allocateDirect(4 * 8)
                .order(ByteOrder.nativeOrder());
        FloatBuffer bf = buffer.asFloatBuffer();
        bf.put(data);
        bf.flip();
        this.textureCoordBuffer2 = buffer;

        float[] data2 = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);

        ByteBuffer buffer2 = ByteBuffer.allocateDirect(4 * 8)
                .order(ByteOrder.nativeOrder());
        FloatBuffer bf2 = buffer2.asFloatBuffer();
        bf2.put(data2);
        bf2.flip();
        this.textureCoordBuffer3 = buffer2;

        float[] data3 = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        FloatBuffer bf32 = buffer.asFloatBuffer();
        bf32.put(data3);
        bf32.flip();
    }
}
