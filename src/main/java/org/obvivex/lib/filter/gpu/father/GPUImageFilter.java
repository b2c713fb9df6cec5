/*
 * Wraps one vertex/fragment program pair and draws a texture through it as a single quad. init
 * runs onInit, which links the program and looks up attribute and uniform locations, and then
 * onInitialized, which uploads stored values; subclasses extend both in that order. Uniform
 * setters never touch GL directly. They add a task to a locked queue, and draw empties it right
 * after glUseProgram, so values set from any thread reach this program on the GL thread at the
 * next draw. The flip, rotation, background and image-mode fields are only stored and returned
 * here; draw does not read them.
 */
package org.obvivex.lib.filter.gpu.father;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;
import java.util.LinkedList;

import org.obvivex.lib.filter.gpu.util.OpenGlUtils;
import org.obvivex.lib.filter.gpu.util.Rotation;

/**
 * One shader pass on GLES 2.0. The program is built by init() on the GL thread; uniform setters
 * queue their upload, and the queue runs at the start of the next draw().
 */
public class GPUImageFilter {

    /**
     * Passes the position through untouched, so positions are taken as clip space from -1 to 1. It
     * hands the first two texture coordinates to the fragment stage.
     */
    public static final String NO_FILTER_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    /**
     * Copies the sampled texel, so a filter built with the no-argument constructor draws its input
     * unchanged.
     */
    public static final String NO_FILTER_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform sampler2D inputImageTexture;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    /**
     * Holds pending GL uploads, guarded by locking the list itself. runOnDraw fills it from any
     * thread, and the GL thread drains it in FIFO order.
     */
    protected final LinkedList<Runnable> mRunOnDraw;
    protected String mVertexShader;
    protected String mFragmentShader;
    /**
     * -1 means no program is linked; reInitFilter resets it to that.
     */
    protected int mGLProgId = -1;
    protected int mGLAttribPosition;
    protected int mGLUniformTexture;
    protected int mGLAttribTextureCoordinate;
    protected int mOutputWidth;
    protected int mOutputHeight;
    /**
     * Set at the end of onInit and cleared by destroy and reInitFilter; draw skips rendering while
     * it is false.
     */
    protected boolean mIsInitialized;

    /**
     * Strength of the effect, uploaded to a "mixturePercent" uniform when the shader has one.
     */
    protected float mMix = 1.0f;
    /**
     * Stays -1 until onInit. GL ignores uploads to location -1, which is also what the lookup
     * returns when the shader has no such uniform.
     */
    protected int mMixLocation = -1;

    /**
     * Column-major 4x4 matrix for a "transformMatrix" uniform of the vertex shader, when it has
     * one; identity until setTransform.
     */
    protected float[] mTransform = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    protected int mTransformLocation = -1;

    /**
     * Clear colour (r, g, b, a) of the passes a group draws into its own framebuffers.
     */
    protected float[] gpuBgColors = {0.0f, 0.0f, 0.0f, 0.0f};

    /**
     * True when the input is a still image: a group then keeps the first pass's orientation for
     * its later passes. A camera chain turns it off and every pass takes the caller's coordinates.
     */
    protected boolean mUseImageOnDraw = true;

    /**
     * These flags and the rotation are read only through the getters below; draw does not use
     * them.
     */
    protected boolean isUseFilter = true;
    protected boolean isFlipVertical = false;
    protected boolean isFlipVertical2 = false;
    protected boolean isFlipHorizontal = false;
    protected Rotation mRotate = Rotation.NORMAL;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(final String vertexShader, final String fragmentShader) {
        mRunOnDraw = new LinkedList<Runnable>();
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
    }

    /**
     * Builds the program in the current GL context; call on the GL thread.
     */
    public final void init() {
        onInit();
        onInitialized();
    }

    public void onInit() {
        // The program is linked first because every location below is looked up in it.
        // mIsInitialized is set only after all of them are known.
        mGLProgId = OpenGlUtils.loadProgram(mVertexShader, mFragmentShader);
        mGLAttribPosition = GLES20.glGetAttribLocation(mGLProgId, "position");
        mGLUniformTexture = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture");
        mGLAttribTextureCoordinate = GLES20.glGetAttribLocation(mGLProgId, "inputTextureCoordinate");
        mMixLocation = GLES20.glGetUniformLocation(mGLProgId, "mixturePercent");
        mTransformLocation = GLES20.glGetUniformLocation(mGLProgId, "transformMatrix");
        mIsInitialized = true;
    }

    /**
     * Runs after onInit, when the uniform locations are known; uploads the current mix and
     * transform.
     */
    public void onInitialized() {
        // setMix and setTransform upload only when initialized, which onInit has just made true,
        // so values stored before init are sent now.
        setMix(mMix);
        setTransform(mTransform);
    }

    public final void destroy() {
        mIsInitialized = false;
        GLES20.glDeleteProgram(getProgram());
        onDestroy();
    }

    public void onDestroy() {
    }

    /**
     * Deletes the program and takes new sources; the next init() builds them.
     */
    public void reInitFilter(String vertexShader, String fragmentShader) {
        // Skips the delete when no program exists, as for a filter that was never initialized.
        if (mGLProgId != -1) {
            GLES20.glDeleteProgram(mGLProgId);
        }
        mGLProgId = -1;
        mIsInitialized = false;
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
    }

    /**
     * Only stored here. GPUImageSharpenFilter overrides this, calls it first, and then derives its
     * texel steps.
     */
    public void onOutputSizeChanged(final int width, final int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    /**
     * Draws the texture through the program into the bound framebuffer. cubeBuffer and
     * textureBuffer hold four (x, y) and four (s, t) pairs for a triangle strip.
     */
    public void draw(final int textureId, final FloatBuffer cubeBuffer,
                     final FloatBuffer textureBuffer) {
        // The program must be current before the queue runs, since glUniform calls write to the
        // program in use. Tasks are drained even when draw then returns early.
        GLES20.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();
        if (!mIsInitialized) {
            return;
        }

        // glVertexAttribPointer reads from the buffer's current position, so both buffers are
        // rewound. Each vertex is two tightly packed floats (stride 0).
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        // With NO_TEXTURE the input binding and sampler upload are skipped. Otherwise the input
        // goes on unit 0 and the sampler uniform is pointed at it.
        if (textureId != OpenGlUtils.NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        onDrawArraysPre();
        // Four vertices drawn as a strip make the two triangles of one quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Leaves the attribute arrays disabled and no 2D texture bound on the active unit, so the
        // next pass starts from that state.
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Hook for extra textures and attributes, after the input is bound and before drawing.
     */
    protected void onDrawArraysPre() {
    }

    protected void runPendingOnDrawTasks() {
        synchronized (mRunOnDraw) {
            // The lock is held while tasks run, so runOnDraw from another thread waits until the
            // drain ends. A task queued by a running task on this thread runs in the same drain.
            while (!mRunOnDraw.isEmpty()) {
                mRunOnDraw.removeFirst().run();
            }
        }
    }

    protected void runOnDraw(final Runnable runnable) {
        synchronized (mRunOnDraw) {
            // Tasks are appended to the end, so uploads of the same uniform apply in call order
            // and the last one wins.
            mRunOnDraw.addLast(runnable);
        }
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public int getOutputWidth() {
        return mOutputWidth;
    }

    public int getOutputHeight() {
        return mOutputHeight;
    }

    public int getProgram() {
        return mGLProgId;
    }

    public int getAttribPosition() {
        return mGLAttribPosition;
    }

    public int getAttribTextureCoordinate() {
        return mGLAttribTextureCoordinate;
    }

    public int getUniformTexture() {
        return mGLUniformTexture;
    }

    /**
     * Before init the value is only kept; onInitialized uploads it.
     */
    public void setMix(final float mix) {
        mMix = mix;
        // Before init, mMixLocation is still -1 and the value waits in mMix for onInitialized.
        if (mIsInitialized) {
            setFloat(mMixLocation, mMix);
        }
    }

    public float getMix() {
        return mMix;
    }

    /**
     * Before init the matrix is only kept; onInitialized uploads it.
     */
    public void setTransform(final float[] transform) {
        // The array is kept by reference, and the queued upload reads it when it runs. Changing
        // the array before the next draw therefore changes what is sent.
        mTransform = transform;
        if (mIsInitialized) {
            setUniformMatrix4f(mTransformLocation, mTransform);
        }
    }

    public void setGpuBgColors(float r, float g, float b, float a) {
        // A new array is made on each call, so an earlier reference is not changed.
        gpuBgColors = new float[]{r, g, b, a};
    }

    public void setUseImageOnDraw(boolean useImageOnDraw) {
        mUseImageOnDraw = useImageOnDraw;
    }

    public void isUsedThisFilter(boolean isUseFilter) {
        this.isUseFilter = isUseFilter;
    }

    public boolean isUsedThisFilter() {
        return isUseFilter;
    }

    /**
     * A new, uninitialized filter with the same shaders; subclasses copy their own settings.
     */
    public GPUImageFilter copyFilter() {
        // Copies only the shaders and the mix. Transform, flags, background and rotation start at
        // their defaults, and the copy needs its own init.
        GPUImageFilter filter = new GPUImageFilter(mVertexShader, mFragmentShader);
        filter.setMix(mMix);
        return filter;
    }

    public void setFilpVertical(boolean filpVertical) {
        isFlipVertical = filpVertical;
    }

    public void setFilpVertical2(boolean filpVertical2) {
        isFlipVertical2 = filpVertical2;
    }

    public boolean isFlipVertical() {
        return isFlipVertical;
    }

    public boolean isFlipVertical2() {
        return isFlipVertical2;
    }

    public boolean isFlipHorizontal() {
        return isFlipHorizontal;
    }

    public void setFlipHorizontal(boolean flipHorizontal) {
        isFlipHorizontal = flipHorizontal;
    }

    public Rotation getmRotate() {
        return mRotate;
    }

    public void setmRotate(Rotation rotate) {
        mRotate = rotate;
    }

    /**
     * Same fields as GPUDrawFilter: flipVertical goes to isFlipVertical2.
     */
    public void setmRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        mRotate = rotation;
        isFlipHorizontal = flipHorizontal;
        isFlipVertical2 = flipVertical;
    }

    public void setInteger(final int location, final int intValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1i(location, intValue);
            }
        });
    }

    /**
     * The location and value are captured now; the GL call happens at the next draw of this
     * filter.
     */
    public void setFloat(final int location, final float floatValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, floatValue);
            }
        });
    }

    public void setFloatVec2(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // FloatBuffer.wrap does not copy, so the array's contents at draw time are sent,
                // not those at call time.
                GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    public void setFloatVec3(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    public void setFloatVec4(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform4fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    /**
     * Tagged variants also log the upload and any GL error it raised.
     */
    public void setFloat(final String tag, final int location, final float floatValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, floatValue);
                logError(tag);
            }
        });
    }

    public void setFloatVec2(final String tag, final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(arrayValue));
                logError(tag);
            }
        });
    }

    public void setFloatVec3(final String tag, final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(arrayValue));
                logError(tag);
            }
        });
    }

    public void setFloatVec4(final String tag, final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform4fv(location, 1, FloatBuffer.wrap(arrayValue));
                logError(tag);
            }
        });
    }

    private static void logError(String tag) {
        // Logs the tag on every tagged upload, not only on error.
        Log.i("GLES", tag + "");
        // glGetError returns and clears one error flag, so it reports what the upload just raised
        // only if no earlier error was pending. For example, GL_INVALID_OPERATION prints as 0x502.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GLES_" + tag, "glGetError: 0x" + Integer.toHexString(error));
        }
    }

    public void setFloatArray(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Uploads arrayValue.length elements starting at the location, for a float array
                // uniform.
                GLES20.glUniform1fv(location, arrayValue.length, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    public void setPoint(final int location, final PointF point) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // point.x and point.y are read when the task runs, so later changes to the same
                // PointF before the draw are what gets sent.
                GLES20.glUniform2fv(location, 1, new float[]{point.x, point.y}, 0);
            }
        });
    }

    public void setUniformMatrix3f(final int location, final float[] matrix) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // transpose must be false in GLES 2.0, so matrices are given in column-major
                // order.
                GLES20.glUniformMatrix3fv(location, 1, false, matrix, 0);
            }
        });
    }

    public void setUniformMatrix4f(final int location, final float[] matrix) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0);
            }
        });
    }
}
