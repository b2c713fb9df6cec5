/*
 * Extends the two-input pass with a third texture. A bitmap handed to setBitmap3 is kept, uploaded
 * on the draw thread into texture unit 4, and bound with its own coordinate buffer before each
 * draw, after the superclass has set up the second texture. The stored bitmap is queued for upload
 * again on every init, and its texture is released on destroy.
 */
package org.obvivex.lib.filter.gpu.father;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import org.obvivex.lib.filter.gpu.util.OpenGlUtils;
import org.obvivex.lib.filter.gpu.util.Rotation;
import org.obvivex.lib.filter.gpu.util.TextureRotationUtil;

/**
 * A two-input pass with one more texture: inputImageTexture3 on unit 4, sampled at
 * inputTextureCoordinate3.
 */
public class GPUImageThreeInputFilter extends GPUImageTwoInputFilter {

    private static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            "attribute vec4 inputTextureCoordinate3;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "varying vec2 textureCoordinate3;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "    textureCoordinate3 = inputTextureCoordinate3.xy;\n" +
            "}";

    /**
     * Attribute and uniform locations, valid only after onInit.
     */
    public int filterThirdTextureCoordinateAttribute;
    public int filterInputTextureUniform3;
    /**
     * OpenGlUtils.NO_TEXTURE until the third bitmap is uploaded; onDestroy puts it back.
     */
    public int filterSourceTexture3 = OpenGlUtils.NO_TEXTURE;
    // No initializer: the super constructor's setRotation call sets it.
    private FloatBuffer mTexture3CoordinatesBuffer;
    /**
     * Held so onInit can queue the upload again after the GL texture was released.
     */
    protected Bitmap mBitmap3;

    public GPUImageThreeInputFilter(String fragmentShader) {
        this(VERTEX_SHADER, fragmentShader);
    }

    public GPUImageThreeInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        filterThirdTextureCoordinateAttribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate3");
        filterInputTextureUniform3 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");
        GLES20.glEnableVertexAttribArray(filterThirdTextureCoordinateAttribute);
        // A recycled bitmap is left out, so no third texture is uploaded for it.
        if (mBitmap3 != null && !mBitmap3.isRecycled()) {
            setBitmap3(mBitmap3);
        }
    }

    /**
     * Same as setBitmap: it sets the second texture, on unit 3.
     */
    public void setBitmap2(final Bitmap bitmap) {
        setBitmap(bitmap);
    }

    public void setBitmap3(final Bitmap bitmap) {
        // Null or recycled bitmaps are ignored, and the previous bitmap stays in place.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        mBitmap3 = bitmap;
        // GL calls are deferred to the next draw, which runs queued tasks on the GL thread.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The bitmap may have been recycled between queuing and running.
                if (bitmap.isRecycled()) {
                    return;
                }
                // A repeated setBitmap3 deletes the old texture before making the new one.
                if (filterSourceTexture3 != OpenGlUtils.NO_TEXTURE) {
                    GLES20.glDeleteTextures(1, new int[]{filterSourceTexture3}, 0);
                }
                // Unit 4 is made active first so the upload's texture binding lands there, not on
                // unit 3, which the second texture uses.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
                filterSourceTexture3 = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (filterSourceTexture3 != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{filterSourceTexture3}, 0);
            filterSourceTexture3 = OpenGlUtils.NO_TEXTURE;
        }
    }

    @Override
    protected void onDrawArraysPre() {
        // The superclass binds the second texture on unit 3 first, and the third is added after
        // it.
        super.onDrawArraysPre();
        GLES20.glEnableVertexAttribArray(filterThirdTextureCoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture3);
        // Points the sampler at unit 4, matching the bind above.
        GLES20.glUniform1i(filterInputTextureUniform3, 4);
        // Rewound before each draw because glVertexAttribPointer reads from the buffer's current
        // position.
        mTexture3CoordinatesBuffer.position(0);
        GLES20.glVertexAttribPointer(filterThirdTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0,
                mTexture3CoordinatesBuffer);
    }

    /**
     * Sets the coordinates both extra textures are sampled at.
     */
    @Override
    public void setRotation(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        super.setRotation(rotation, flipHorizontal, flipVertical);
        mTexture3CoordinatesBuffer = OpenGlUtils.toBuffer(TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical));
    }
}
