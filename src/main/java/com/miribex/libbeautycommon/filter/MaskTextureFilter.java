/*
 * GPU filter that blends one mask texture into its shader. setMask stores a generator and queues a
 * MaskUploadTask through runOnDraw, which renders the bitmap and uploads it to texture unit 3.
 * onInit fetches the inputTextureCoordinate2 and inputImageTexture2 handles and re-queues a stored
 * mask. onDrawArraysPre binds the mask and the coordinate buffer from updateTextureBuffers before
 * each draw. The one-argument constructor supplies a vertex shader that passes both coordinate
 * sets through untouched.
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
 * mask
 */
public class MaskTextureFilter extends GPUImageFilter {

    /**
     * Mask texture id. A value of -1 means none has been uploaded yet; the upload task and
     * onDestroy both branch on this.
     */
    public int maskTexture = -1;

    public int textureCoordinate2Handle;
    public int inputImageTexture2Handle;

    /**
     * Direct native-order buffer of 8 floats giving the mask's texture coordinates.
     */
    private ByteBuffer textureCoordBuffer;

    /**
     * Kept so onInit can queue the upload again for a mask set before the program existed.
     */
    private MaskGenerator mask;
    private boolean maskFlipped;


    public MaskTextureFilter(String vertexShader,
                             String fragmentShader) {

        super(vertexShader, fragmentShader);

        updateTextureBuffers(Rotation.NORMAL, false, false);
    }

    /**
     * Default vertex shader: position goes straight to gl_Position, and both texture coordinate
     * sets are copied to varyings for the fragment shader.
     */
    public MaskTextureFilter(String fragmentShader) {
        this(
                "" +
                        "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "attribute vec4 inputTextureCoordinate2;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "varying vec2 textureCoordinate2;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
                        "}",
                fragmentShader);
        updateTextureBuffers(Rotation.NORMAL, false, false);
    }

    @Override
    public void onInit() {
        super.onInit();

        textureCoordinate2Handle = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        inputImageTexture2Handle = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        GLES20.glEnableVertexAttribArray(textureCoordinate2Handle);

        // Re-applies a mask assigned before init, so its upload is queued with valid handles.
        if (mask != null) {
            setMask(mask, maskFlipped);
        }
    }

    /**
     * Records the mask and flag, then queues the upload to run on the draw thread, where a GL
     * context is current.
     */
    public void setMask(final MaskGenerator mask, final boolean flipped) {
        this.mask = mask;
        this.maskFlipped = flipped;

        runOnDraw(new MaskUploadTask(mask, flipped));
    }

    /**
     * Captures the generator and flag at queue time, so each queued upload uses the values from
     * its own setMask call.
     */
    private class MaskUploadTask implements Runnable {
        private MaskGenerator mask;
        private boolean flipped;

        private MaskUploadTask(MaskGenerator mask, boolean flipped) {
            this.mask = mask;
            this.flipped = flipped;
        }

        @Override
        public void run() {
            Bitmap bitmap = mask.generateBitmap();

            // First upload: activates unit 3, then loads the bitmap. The flip flag is passed to
            // loadTexture unchanged.
            if (maskTexture == -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                if (bitmap != null && bitmap.isRecycled() == false) {
                    if (flipped == true) {
                        maskTexture = OpenGlUtils.loadTexture(bitmap, -1, true);
                    } else {
                        maskTexture = OpenGlUtils.loadTexture(bitmap, -1, false);
                    }
                }
            } else {
                // Deletes the old texture only once the new bitmap is non-null and not recycled. A
                // failed generation therefore keeps the previous mask.
                if (bitmap != null && bitmap.isRecycled() == false) {
                    GLES20.glDeleteTextures(1, new int[]{
                            maskTexture
                    }, 0);
                    if (flipped == true) {
                        maskTexture = OpenGlUtils.loadTexture(bitmap, -1, true);
                    } else {
                        maskTexture = OpenGlUtils.loadTexture(bitmap, -1, false);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting to -1 makes a later setMask upload a fresh texture and keeps a second
        // onDestroy from deleting again.
        if (maskTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{
                    maskTexture
            }, 0);
            maskTexture = -1;
        }
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glEnableVertexAttribArray(textureCoordinate2Handle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture);
        GLES20.glUniform1i(inputImageTexture2Handle, 3);
        textureCoordBuffer.position(0);

        GLES20.glVertexAttribPointer(textureCoordinate2Handle, 2, GLES20.GL_FLOAT, false, 0, textureCoordBuffer);
    }

    /**
     * Replaces the coordinate buffer with a new 32-byte direct buffer holding the rotation and
     * flip lookup for the given options.
     */
    public void updateTextureBuffers(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        //--mask---
        float[] data = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        ByteBuffer buffer2 = ByteBuffer.allocateDirect(4 * 8)
                .order(ByteOrder.nativeOrder());
        FloatBuffer bf2 = buffer2.asFloatBuffer();
        bf2.put(data);
        bf2.flip();
        this.textureCoordBuffer = buffer2;
    }
}
