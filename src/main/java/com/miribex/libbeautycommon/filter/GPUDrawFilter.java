/*
 * Runs one GLES 3.0 shader pass. onInit compiles the vertex and fragment sources into a program
 * and caches the attribute and uniform locations. draw binds the input texture to unit 0, feeds
 * two-component vertex and texture coordinates, and draws a four-vertex triangle strip. Each
 * uniform setter only enqueues a Runnable in mRunOnDraw, and draw drains that queue right after
 * glUseProgram, so values reach this program even when they were set from another thread. onInit
 * must run before draw does any drawing. reInitFilter deletes the program and clears the
 * initialized flag until onInit runs again.
 */
package com.miribex.libbeautycommon.filter;

import android.graphics.PointF;
import android.opengl.GLES30;
import android.util.Log;

import org.obvivex.lib.filter.gpu.util.OpenGlUtils;

import java.nio.FloatBuffer;
import java.util.LinkedList;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.util.Rotation;

/**
 * Filter drawn with GLES 3.0; queued uniform updates run before each draw.
 */
public class GPUDrawFilter extends GPUImageFilter {

    /**
     * Pass-through shaders. Their attribute and uniform names must match the ones looked up in
     * onInit. This fragment shader declares no mixturePercent, so its mix location comes back as
     * -1, and GL ignores uploads to -1.
     */
    public static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = vec4(position.xyz, 1.0);\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    public static final String NO_FILTER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform sampler2D inputImageTexture;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";


    protected String mVertexShader;
    protected String mFragmentShader;

    /**
     * -1 means no program exists; reInitFilter deletes any live program and resets the field to
     * this value.
     */
    protected int mGLProgId = -1;
    protected int mGLAttribPosition;

    protected int mGLAttribTextureCoordinate;

    protected int mGLUniformTexture;
    protected float[] gpuBgColors;
    protected int mOutputWidth;
    protected int mOutputHeight;
    /**
     * Defaults to full strength; onInitialized queues this value for upload.
     */
    protected float mMix = 1.0f;
    protected int mMixLocation;
    protected float[] mTransform = new float[16];

    //Whether onInit has run
    protected boolean mIsInitialized;

    //Whether this filter is used, on by default
    protected boolean isUseFilter = true;

    //Whether to flip up and down
    protected boolean isFlipVertical = false;
    /**
     * Written by setFilpVertical2 and by setmRotation. It is separate from isFlipVertical, which
     * only setFilpVertical writes.
     */
    protected boolean isFlipVertical2 = false;
    protected boolean isFlipHorizontal = false;

    //Rotation direction, you can use the default head-up, you can also rotate 90 degrees, etc.
    protected Rotation mRotate = Rotation.NORMAL;

    /**
     * FIFO of pending GL uniform uploads. Every access synchronizes on the list itself, because
     * callers enqueue from any thread while draw drains it.
     */
    protected LinkedList<Runnable> mRunOnDraw;
    public boolean ignoreRendering = false;

    @Override
    public void setGpuBgColors(float r, float g, float b, float a) {
        this.gpuBgColors = new float[]{r, g, b, a};
    }

    public GPUDrawFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUDrawFilter(String vertexShader, String fragmentShader) {

        mRunOnDraw = new LinkedList<>();

        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
        // The initial background is transparent black, with all four components 0.
        setGpuBgColors(0.0f, 0.0f, 0.0f, 0.0f);
    }


    @Override
    public void reInitFilter(String mVertexShader, String mFragmentShader) {

        // glDeleteProgram needs a current GL context. Clearing mIsInitialized makes draw return
        // before drawing until onInit builds a program from the new sources.
        if (mGLProgId != -1) {
            GLES30.glDeleteProgram(mGLProgId);
            mGLProgId = -1;
        }
        mIsInitialized = false;
        mGLProgId = -1;

        this.mVertexShader = mVertexShader;
        this.mFragmentShader = mFragmentShader;
    }

    @Override
    public void onInitialized() {
        setMix(mMix);
    }

    @Override
    public void onInit() {
        // Locations for names missing from the shaders come back as -1.
        mGLProgId = OpenGlUtils.loadProgram(mVertexShader, mFragmentShader);

        mGLAttribPosition = GLES30.glGetAttribLocation(mGLProgId, "position");
        mGLUniformTexture = GLES30.glGetUniformLocation(mGLProgId, "inputImageTexture");
        mGLAttribTextureCoordinate = GLES30.glGetAttribLocation(mGLProgId, "inputTextureCoordinate");
        mMixLocation = GLES30.glGetUniformLocation(mGLProgId, "mixturePercent");

        mIsInitialized = true;
    }

    @Override
    public void setMix(final float newValue) {
        // Location and value are captured when the task is queued, and the value reaches the
        // shader only during the next draw.
        this.mMix = newValue;
        setFloat(mMixLocation, this.mMix);
    }

    @Override
    public float getMix() {
        return mMix;
    }

    /**
     * Hook called after the input texture is bound and before vertex data is set; a subclass
     * override can set extra GL state there.
     */
    @Override
    protected void onDrawArraysPre() {

    }

    protected int mImageWidth;
    protected int mImageHeight;
    protected int mDisplayWidth;
    protected int mDisplayHeight;

    public void onInputSizeChanged(final int width, final int height) {

        mImageWidth = width;
        mImageHeight = height;
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public void onDisplayChanged(int displayWidth, int displayHeight) {
        mDisplayWidth = displayWidth;
        mDisplayHeight = displayHeight;

        // The display size replaces the output size. After onOutputSizeChanged(720, 1280),
        // onDisplayChanged(1080, 1920) makes getOutputWidth return 1080.
        mOutputWidth = mDisplayWidth;
        mOutputHeight = mDisplayHeight;
    }


    @Override
    public void draw(int textureId,FloatBuffer mGLCubeBuffer,FloatBuffer mGLTextureBuffer) {

        // If either buffer is missing, the call returns before using the program, so queued tasks
        // stay pending.
        if (mGLCubeBuffer == null || mGLTextureBuffer == null) {
            return;
        }

        GLES30.glUseProgram(mGLProgId);

        // Queued uniform uploads run after glUseProgram because glUniform writes into the current
        // program.
        runPendingOnDrawTasks();

        // The result is discarded; these calls read and clear a pending GL error flag.
        GLES30.glGetError();


        // Tasks drained above are gone even when this early return skips the drawing.
        if (!mIsInitialized) {
            return;
        }

        // With -1 nothing is bound, and the sampler reads whatever texture unit 0 already holds.
        if (textureId != -1) {
            //绑定纹理
            GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
            GLES30.glUniform1i(mGLUniformTexture, 0);

        }

        onDrawArraysPre();

        GLES30.glGetError();

        // Each vertex takes 2 floats and the strip draws 4 vertices, so each buffer needs at least
        // 8 floats, read from position 0.
        mGLCubeBuffer.position(0);
        //为管线position赋值加载顶点数据
        GLES30.glVertexAttribPointer(mGLAttribPosition, 2, GLES30.GL_FLOAT, false, 0,
                mGLCubeBuffer);
        GLES30.glEnableVertexAttribArray(mGLAttribPosition);
        mGLTextureBuffer.position(0);
        //为管线inputTextureCoordinate赋值加载纹理数据
        GLES30.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES30.GL_FLOAT, false, 0,
                mGLTextureBuffer);
        GLES30.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        GLES30.glGetError();

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);

        // Disabling the arrays and unbinding the texture leaves clean state for the next filter
        // drawn.
        GLES30.glDisableVertexAttribArray(mGLAttribPosition);
        GLES30.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
    }

    @Override
    protected void runPendingOnDrawTasks() {
        // Tasks run while the lock is held, so runOnDraw calls from other threads wait until the
        // queue is empty. A task that enqueues on this thread runs in the same pass.
        synchronized (mRunOnDraw) {
            while (!mRunOnDraw.isEmpty()) {
                mRunOnDraw.removeFirst().run();
            }
        }
    }


    @Override
    public void isUsedThisFilter(boolean isUseFilter) {
        this.isUseFilter = isUseFilter;
    }

    @Override
    public boolean isUsedThisFilter() {

        return isUseFilter;
    }

    @Override
    public boolean isInitialized() {
        return mIsInitialized;
    }


    @Override
    public int getOutputWidth() {
        return mOutputWidth;
    }

    @Override
    public int getOutputHeight() {
        return mOutputHeight;
    }

    @Override
    public int getProgram() {
        return mGLProgId;
    }

    @Override
    public int getAttribPosition() {
        return mGLAttribPosition;
    }

    @Override
    public int getAttribTextureCoordinate() {
        return mGLAttribTextureCoordinate;
    }

    @Override
    public int getUniformTexture() {
        return mGLUniformTexture;
    }

    /**
     * 传递整型参数值
     *
     * @param location
     * @param intValue
     */
    @Override
    public void setInteger(final int location, final int intValue) {

        // Uniform setters only queue the upload, which happens inside the next draw of this
        // filter.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES30.glUniform1i(location, intValue);
            }
        });
    }

    /**
     * 传递浮点参数值
     *
     * @param location
     * @param floatValue
     */
    @Override
    public void setFloat(final int location, final float floatValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES30.glUniform1f(location, floatValue);
            }
        });
    }

    @Override
    public void setFloatVec2(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // FloatBuffer.wrap does not copy, so the upload uses the array's contents as they
                // are at draw time, including changes made after this call.
                GLES30.glUniform2fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    @Override
    public void setFloatVec3(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES30.glUniform3fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    @Override
    public void setFloatVec4(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES30.glUniform4fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    /**
     * 传递浮点参数值
     *
     * @param location
     * @param floatValue
     */
    @Override
    public void setFloat(final String tag, final int location, final float floatValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The tagged variants log the tag, upload the value, and then log any glGetError
                // code in hex under GLES_ plus the tag.
                Log.i("GLES", tag + "");
                GLES30.glUniform1f(location, floatValue);
                int error = GLES30.glGetError();
                if (error != 0) {
                    Log.e("GLES_" + tag, "glGetError: 0x" + Integer.toHexString(error));
                }

            }
        });
    }

    @Override
    public void setFloatVec2(final String tag, final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                Log.i("GLES", tag + "");
                GLES30.glUniform2fv(location, 1, FloatBuffer.wrap(arrayValue));
                int error = GLES30.glGetError();
                if (error != 0) {
                    Log.e("GLES_" + tag, "glGetError: 0x" + Integer.toHexString(error));
                }
            }
        });
    }

    @Override
    public void setFloatVec3(final String tag, final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                Log.i("GLES", tag + "");
                GLES30.glUniform3fv(location, 1, FloatBuffer.wrap(arrayValue));
                int error = GLES30.glGetError();
                if (error != 0) {
                    Log.e("GLES_" + tag, "glGetError: 0x" + Integer.toHexString(error));
                }
            }
        });
    }

    @Override
    public void setFloatVec4(final String tag, final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                Log.i("GLES", tag + "");
                GLES30.glUniform4fv(location, 1, FloatBuffer.wrap(arrayValue));
                int error = GLES30.glGetError();
                if (error != 0) {
                    Log.e("GLES_" + tag, "glGetError: 0x" + Integer.toHexString(error));
                }
            }
        });
    }

    @Override
    public void setFloatArray(final int location, final float[] arrayValue) {

        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The count is the array length, so 5 floats fill elements 0 to 4 of a float array
                // uniform.
                GLES30.glUniform1fv(location, arrayValue.length, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    /**
     * 传递点的位置给shader
     *
     * @param location
     * @param point
     */
    @Override
    public void setPoint(final int location, final PointF point) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // point.x and point.y are read when the task runs, not when it is queued.
                float[] vec2 = new float[2];
                vec2[0] = point.x;
                vec2[1] = point.y;
                GLES30.glUniform2fv(location, 1, vec2, 0);
            }
        });
    }

    @Override
    public void setUniformMatrix3f(final int location, final float[] matrix) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // With transpose false, the array is read in column-major order; the 4x4 variant
                // below does the same.
                GLES30.glUniformMatrix3fv(location, 1, false, matrix, 0);
            }
        });
    }

    @Override
    public void setUniformMatrix4f(final int location, final float[] matrix) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES30.glUniformMatrix4fv(location, 1, false, matrix, 0);
            }
        });
    }

    @Override
    protected void runOnDraw(final Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.addLast(runnable);
        }
    }

    @Override
    public GPUDrawFilter copyFilter() {
        // The copy uses the default pass-through shaders and carries no mix, size or flip state
        // from this instance.
        return new GPUDrawFilter();
    }

    @Override
    public void setFilpVertical(boolean filpVertical) {
        isFlipVertical = filpVertical;
    }

    @Override
    public void setFilpVertical2(boolean filpVertical2) {
        this.isFlipVertical2 = filpVertical2;
    }

    @Override
    public boolean isFlipVertical() {
        return isFlipVertical;
    }

    @Override
    public boolean isFlipVertical2() {
        return isFlipVertical2;
    }


    @Override
    public boolean isFlipHorizontal() {
        return isFlipHorizontal;
    }

    @Override
    public void setFlipHorizontal(boolean flipHorizontal) {
        isFlipHorizontal = flipHorizontal;
    }

    @Override
    public Rotation getmRotate() {
        return mRotate;
    }

    @Override
    public void setmRotate(Rotation mRotate) {
        this.mRotate = mRotate;
    }

    @Override
    public void setmRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        // The flipVertical argument lands in isFlipVertical2, not in isFlipVertical.
        mRotate = rotation;
        isFlipHorizontal = flipHorizontal;
        isFlipVertical2 = flipVertical;
    }

}
