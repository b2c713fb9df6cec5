/*
 * Lets a fragment shader sample three extra bitmaps alongside the main input, on texture units 2,
 * 3 and 4. Bitmaps passed to setBitmap2/3/4 are cached, and the work that turns them into GL
 * textures is wrapped in Runnables passed to runOnDraw. onInit re-applies any cached bitmap once
 * the program and its attribute and uniform locations exist. Before each draw, onDrawArraysPre
 * binds the three textures, points each sampler uniform at its unit and feeds each extra
 * coordinate attribute from its own buffer. setRotation fills those buffers, and the constructor
 * seeds them with the unrotated, unflipped layout; onDestroy deletes the textures and resets their
 * handles to -1.
 */
package meltavik.best.libfacestickercamera.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.util.OpenGlUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.util.Rotation;
import org.obvivex.lib.filter.gpu.util.TextureRotationUtil;

/**
 * A filter that takes four textures as inputs.
 */
public class GPUImageFourInputFilter extends GPUImageFilter {


    /**
     * Default vertex shader: passes the position through unchanged and copies the xy of each of
     * the four coordinate attributes into its own varying, so the fragment shader gets one
     * coordinate per input.
     */
    private static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            "attribute vec4 inputTextureCoordinate3;\n" +
            "attribute vec4 inputTextureCoordinate4;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "varying vec2 textureCoordinate3;\n" +
            "varying vec2 textureCoordinate4;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "    textureCoordinate3 = inputTextureCoordinate3.xy;\n" +
            "    textureCoordinate4 = inputTextureCoordinate4.xy;\n" +
            "}";

    /**
     * -1 means no GL texture exists yet for the second input; setBitmap2 uses it to choose between
     * first upload and replace, and onDestroy restores it after deleting. The fields for inputs 3
     * and 4 follow the same rule.
     */
    public int filterSourceTexture2 = -1;
    public int filterTextureCoordinateAttribute2;
    public int filterInputTextureUniform2;
    public int filterSourceTexture3 = -1;
    public int filterTextureCoordinateAttribute3;
    public int filterInputTextureUniform3;
    public int filterSourceTexture4 = -1;
    public int filterTextureCoordinateAttribute4;
    public int filterInputTextureUniform4;

    /**
     * Last bitmap handed to each setter, kept so onInit can upload it again once the program
     * exists; it is stored even when null.
     */
    private Bitmap mBitmap2;
    private Bitmap mBitmap3;
    private Bitmap mBitmap4;

    /**
     * Direct, native-order buffers of 8 floats (4 vertices, 2 coordinates each) fed to the extra
     * coordinate attributes; they are set by setRotation, so they are non-null from construction
     * on.
     */
    private ByteBuffer mTextureCoordinatesBuffer2;
    private ByteBuffer mTextureCoordinatesBuffer3;
    private ByteBuffer mTextureCoordinatesBuffer4;

    public GPUImageFourInputFilter(String fragmentShader) {
        this(VERTEX_SHADER, fragmentShader);
    }

    public GPUImageFourInputFilter(String vertexShader, String fragmentShader) {

        super(vertexShader, fragmentShader);
        // Seeds the three coordinate buffers before any draw, since onDrawArraysPre uses them
        // without a null check.
        setRotation(Rotation.NORMAL, false, false);
    }

    @Override
    public void onInit() {
        super.onInit();

        // Locations are looked up only after super.onInit, so getProgram is read once the base
        // class has done its own setup.
        filterTextureCoordinateAttribute2 = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        filterInputTextureUniform2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2"); // This does
        // assume a name of
        // "inputImageTexture2" for
        // second input texture in the
        // fragment shader
        GLES20.glEnableVertexAttribArray(filterTextureCoordinateAttribute2);
        // Replays a bitmap that was set before init so its texture upload is queued again for this
        // program.
        if (mBitmap2 != null) {
            setBitmap2(mBitmap2);
        }


        filterTextureCoordinateAttribute3 = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate3");
        filterInputTextureUniform3 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3"); // This does
        // assume a name of
        // "inputImageTexture3" for
        // third input texture in the
        // fragment shader
        GLES20.glEnableVertexAttribArray(filterTextureCoordinateAttribute3);
        if (mBitmap3 != null) {
            setBitmap3(mBitmap3);
        }

        filterTextureCoordinateAttribute4 = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate4");
        filterInputTextureUniform4 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture4"); // This does
        // assume a name of
        // "inputImageTexture4" for
        // fourth input texture in the
        // fragment shader
        GLES20.glEnableVertexAttribArray(filterTextureCoordinateAttribute4);
        if (mBitmap4 != null) {
            setBitmap4(mBitmap4);
        }


    }

    /**
     * Texture work is wrapped in a Runnable for runOnDraw rather than done in this call. A null or
     * recycled bitmap leaves the current texture, if any, in place.
     */
    public void setBitmap2(final Bitmap bitmap) {
        mBitmap2 = bitmap;
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                if (filterSourceTexture2 == -1) {
                    // Unit 2 is made active only on first upload; on replace the old texture is
                    // deleted and a new handle loaded, so the handle can change between calls.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                    if (null != bitmap && !bitmap.isRecycled()) {
                        filterSourceTexture2 = OpenGlUtils.loadTexture(bitmap, -1, false);
                    } else {
                        return;
                    }
                } else {
                    if (null != bitmap && !bitmap.isRecycled()) {
                        // Deletes the previous texture before loading the new one so replacing a
                        // bitmap does not leave the old texture allocated.
                        GLES20.glDeleteTextures(1, new int[]{filterSourceTexture2}, 0);
                        filterSourceTexture2 = OpenGlUtils.loadTexture(bitmap, -1, false);
                    } else {
                        return;
                    }
                }
            }
        });
    }

    /**
     * Same rules as setBitmap2, for the third input on unit 3.
     */
    public void setBitmap3(final Bitmap bitmap) {
        mBitmap3 = bitmap;
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                if (filterSourceTexture3 == -1) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    if (null != bitmap && !bitmap.isRecycled()) {
                        filterSourceTexture3 = OpenGlUtils.loadTexture(bitmap, -1, false);
                    } else {
                        return;
                    }
                } else {
                    if (null != bitmap && !bitmap.isRecycled()) {
                        GLES20.glDeleteTextures(1, new int[]{filterSourceTexture3}, 0);
                        filterSourceTexture3 = OpenGlUtils.loadTexture(bitmap, -1, false);
                    } else {
                        return;
                    }
                }

            }
        });
    }

    /**
     * Same rules as setBitmap2, for the fourth input on unit 4.
     */
    public void setBitmap4(final Bitmap bitmap) {
        mBitmap4 = bitmap;
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                if (filterSourceTexture4 == -1) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
                    if (null != bitmap && !bitmap.isRecycled()) {
                        filterSourceTexture4 = OpenGlUtils.loadTexture(bitmap, -1, false);
                    } else {
                        return;
                    }
                } else {
                    if (null != bitmap && !bitmap.isRecycled()) {
                        GLES20.glDeleteTextures(1, new int[]{filterSourceTexture4}, 0);
                        filterSourceTexture4 = OpenGlUtils.loadTexture(bitmap, -1, false);
                    } else {
                        return;
                    }
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        // Handles go back to -1 so a later setBitmap call uploads fresh; the cached bitmaps are
        // kept, so a later onInit queues them again.
        super.onDestroy();
        if (filterSourceTexture2 != -1) {
            GLES20.glDeleteTextures(1, new int[]{filterSourceTexture2}, 0);
            filterSourceTexture2 = -1;
        }
        if (filterSourceTexture3 != -1) {
            GLES20.glDeleteTextures(1, new int[]{filterSourceTexture3}, 0);
            filterSourceTexture3 = -1;
        }
        if (filterSourceTexture4 != -1) {
            GLES20.glDeleteTextures(1, new int[]{filterSourceTexture4}, 0);
            filterSourceTexture4 = -1;
        }
    }

    @Override
    protected void onDrawArraysPre() {
        // Each input is bound to unit N and its sampler uniform is set to the integer N; for
        // example, inputImageTexture3 reads unit 3.
        GLES20.glEnableVertexAttribArray(filterTextureCoordinateAttribute2);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2);
        GLES20.glUniform1i(filterInputTextureUniform2, 2);

        GLES20.glEnableVertexAttribArray(filterTextureCoordinateAttribute3);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture3);
        GLES20.glUniform1i(filterInputTextureUniform3, 3);

        GLES20.glEnableVertexAttribArray(filterTextureCoordinateAttribute4);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture4);
        GLES20.glUniform1i(filterInputTextureUniform4, 4);

        ((Buffer) mTextureCoordinatesBuffer2).position(0);
        ((Buffer) mTextureCoordinatesBuffer3).position(0);
        ((Buffer) mTextureCoordinatesBuffer4).position(0);
        // Positions are reset to 0 first because the pointer starts at the buffer's current
        // position; size 2 with stride 0 matches the tightly packed x,y pairs written by
        // setRotation.
        GLES20.glVertexAttribPointer(filterTextureCoordinateAttribute2, 2, GLES20.GL_FLOAT, false, 0, mTextureCoordinatesBuffer2);
        GLES20.glVertexAttribPointer(filterTextureCoordinateAttribute3, 2, GLES20.GL_FLOAT, false, 0, mTextureCoordinatesBuffer3);
        GLES20.glVertexAttribPointer(filterTextureCoordinateAttribute4, 2, GLES20.GL_FLOAT, false, 0, mTextureCoordinatesBuffer4);
    }

    /**
     * Builds three separate buffers from the same rotation and flips, so all extra inputs share
     * one orientation; calling it again replaces all three.
     */
    public void setRotation(final Rotation rotation,
                            final boolean flipHorizontal, final boolean flipVertical) {
        float[] buffer = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        // 32 bytes hold the 8 floats of four x,y coordinate pairs.
        ByteBuffer bBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder());
        FloatBuffer fBuffer = bBuffer.asFloatBuffer();
        fBuffer.put(buffer);
        ((Buffer) fBuffer).flip();
        mTextureCoordinatesBuffer2 = bBuffer;

        buffer = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        bBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder());
        fBuffer = bBuffer.asFloatBuffer();
        fBuffer.put(buffer);
        ((Buffer) fBuffer).flip();
        mTextureCoordinatesBuffer3 = bBuffer;

        buffer = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        bBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder());
        fBuffer = bBuffer.asFloatBuffer();
        fBuffer.put(buffer);
        ((Buffer) fBuffer).flip();
        mTextureCoordinatesBuffer4 = bBuffer;
    }
}
