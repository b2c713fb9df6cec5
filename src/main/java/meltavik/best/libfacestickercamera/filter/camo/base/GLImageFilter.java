package meltavik.best.libfacestickercamera.filter.camo.base;

import android.opengl.GLES20;
import android.opengl.Matrix;

import meltavik.best.libfacestickercamera.render.util.TextureRotationUtils;

import org.obvivex.lib.filter.gpu.util.OpenGlUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * A filter of the camera render chain. Its program is built in the constructor, so it is made on
 * the GL thread with the context current. Vertices have three coordinates
 * (TextureRotationUtils.CubeVertices); the vertex shader names aPosition, aTextureCoord and
 * uMVPMatrix, the fragment shader's input texture is inputTexture.
 */
public class GLImageFilter {

    private static final String VERTEX_SHADER = ""
            + "uniform mat4 uMVPMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = uMVPMatrix * aPosition;\n"
            + "    textureCoordinate = aTextureCoord.xy;\n"
            + "}\n";

    private static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputTexture, textureCoordinate);\n"
            + "}\n";

    protected int mProgramHandle;
    private final int maPositionLoc;
    private final int maTextureCoordLoc;
    private final int muMVPMatrixLoc;
    private final int mInputTextureLoc;
    private final float[] mMVPMatrix = new float[16];

    private final LinkedList<Runnable> mRunOnDraw = new LinkedList<Runnable>();

    public GLImageFilter() {
        this(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public GLImageFilter(String vertexShader, String fragmentShader) {
        mProgramHandle = OpenGlUtils.loadProgram(vertexShader, fragmentShader);
        maPositionLoc = GLES20.glGetAttribLocation(mProgramHandle, "aPosition");
        maTextureCoordLoc = GLES20.glGetAttribLocation(mProgramHandle, "aTextureCoord");
        muMVPMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uMVPMatrix");
        mInputTextureLoc = GLES20.glGetUniformLocation(mProgramHandle, "inputTexture");
        Matrix.setIdentityM(mMVPMatrix, 0);
    }

    /**
     * Size of the texture this filter is given. The filter draws into whatever viewport is bound,
     * so it keeps no size.
     */
    public void onInputSizeChanged(int width, int height) {
    }

    /**
     * Size of the view the chain ends in; not needed either, as above.
     */
    public void onDisplayChanged(int width, int height) {
    }

    /**
     * Draws textureId over the quad into the bound framebuffer and viewport.
     */
    protected void drawFrame(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(mProgramHandle);
        runPendingOnDrawTasks();

        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(maPositionLoc, TextureRotationUtils.CoordsPerVertex,
                GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(maPositionLoc);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);

        GLES20.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mMVPMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureType(), textureId);
        GLES20.glUniform1i(mInputTextureLoc, 0);
        onDrawArraysPre();

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(maPositionLoc);
        GLES20.glDisableVertexAttribArray(maTextureCoordLoc);
        GLES20.glBindTexture(getTextureType(), 0);
        GLES20.glUseProgram(0);
    }

    /**
     * Hook for a subclass's own uniforms, with the program bound, just before drawing.
     */
    protected void onDrawArraysPre() {
    }

    /**
     * Target the input texture is bound to.
     */
    protected int getTextureType() {
        return GLES20.GL_TEXTURE_2D;
    }

    /**
     * Uniform uploads are queued and run at the next draw, on the GL thread.
     */
    protected void setFloat(final int location, final float value) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, value);
            }
        });
    }

    protected void setFloatVec2(final int location, final float[] value) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform2fv(location, 1, value, 0);
            }
        });
    }

    private void runOnDraw(Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.addLast(runnable);
        }
    }

    private void runPendingOnDrawTasks() {
        synchronized (mRunOnDraw) {
            while (!mRunOnDraw.isEmpty()) {
                mRunOnDraw.removeFirst().run();
            }
        }
    }

    /**
     * Deletes the program; call on the GL thread.
     */
    public void release() {
        GLES20.glDeleteProgram(mProgramHandle);
        mProgramHandle = -1;
    }

    protected static FloatBuffer createFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
