/*
 * Adds a second texture to the base pass. The bitmap given to setBitmap is kept and uploaded on
 * the draw thread into unit 3, and before each draw onDrawArraysPre binds it and feeds its
 * coordinate buffer to the shader. The coordinates come from setRotation, which the constructor
 * sets to the unrotated layout. onInit looks up the shader locations and queues the stored bitmap
 * again, and onDestroy frees the texture.
 */
package org.obvivex.lib.filter.gpu.father;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import org.obvivex.lib.filter.gpu.util.OpenGlUtils;
import org.obvivex.lib.filter.gpu.util.Rotation;
import org.obvivex.lib.filter.gpu.util.TextureRotationUtil;

/**
 * A pass with a second texture on unit 3, sampled as inputImageTexture2 at
 * inputTextureCoordinate2.
 */
public class GPUImageTwoInputFilter extends GPUImageFilter {

    private static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "}";

    /**
     * Locations looked up in onInit; they mean nothing before it.
     */
    public int filterSecondTextureCoordinateAttribute;
    public int filterInputTextureUniform2;
    /**
     * -1 until the bitmap is uploaded; onDestroy puts it back to -1.
     */
    public int filterSourceTexture2 = OpenGlUtils.NO_TEXTURE;
    /**
     * Set by the constructor's setRotation call, so it is never null after construction.
     */
    private FloatBuffer mTexture2CoordinatesBuffer;
    /**
     * Kept so that an init after a destroy uploads it again.
     */
    protected Bitmap mBitmap;

    public GPUImageTwoInputFilter(String fragmentShader) {
        this(VERTEX_SHADER, fragmentShader);
    }

    public GPUImageTwoInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        // Dispatches to any subclass override too, which runs before that subclass's own field
        // initializers.
        setRotation(Rotation.NORMAL, false, false);
    }

    @Override
    public void onInit() {
        super.onInit();
        filterSecondTextureCoordinateAttribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        filterInputTextureUniform2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        GLES20.glEnableVertexAttribArray(filterSecondTextureCoordinateAttribute);
        // Queues the upload again, for example after a destroy and a new init.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            setBitmap(mBitmap);
        }
    }

    /**
     * Keeps the bitmap and uploads it at the next draw, replacing any earlier second texture.
     */
    public void setBitmap(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        mBitmap = bitmap;
        // Deferred because GL calls must run on the draw thread; the task runs at the start of the
        // next draw.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The bitmap may have been recycled since the task was queued.
                if (bitmap.isRecycled()) {
                    return;
                }
                // Frees the earlier upload so repeated calls don't leave old textures behind.
                if (filterSourceTexture2 != OpenGlUtils.NO_TEXTURE) {
                    GLES20.glDeleteTextures(1, new int[]{filterSourceTexture2}, 0);
                }
                // Unit 3 is made active before loading so the new texture is bound on the unit
                // that onDrawArraysPre samples.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                filterSourceTexture2 = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
            }
        });
    }

    /**
     * Returns the last accepted bitmap, even when its GL upload has not run yet.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (filterSourceTexture2 != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{filterSourceTexture2}, 0);
            filterSourceTexture2 = OpenGlUtils.NO_TEXTURE;
        }
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glEnableVertexAttribArray(filterSecondTextureCoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2);
        // Points the sampler at unit 3, where the texture was bound above.
        GLES20.glUniform1i(filterInputTextureUniform2, 3);
        // Rewound because glVertexAttribPointer reads from the current position; each vertex takes
        // two floats.
        mTexture2CoordinatesBuffer.position(0);
        GLES20.glVertexAttribPointer(filterSecondTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0,
                mTexture2CoordinatesBuffer);
    }

    /**
     * Sets the coordinates the second texture is sampled at.
     */
    public void setRotation(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        // Replaces the whole buffer, which takes effect at the next draw.
        mTexture2CoordinatesBuffer = OpenGlUtils.toBuffer(TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical));
    }
}
