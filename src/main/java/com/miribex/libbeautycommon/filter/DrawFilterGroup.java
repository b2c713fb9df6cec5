package com.miribex.libbeautycommon.filter;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs its GPUDrawFilters one after another, each drawing into a framebuffer of the output size
 * whose texture feeds the next; drawFrameBuffer returns the last one's texture. Keeps the
 * caller's list; null entries and filters switched off with isUsedThisFilter(false) are skipped.
 */
public class DrawFilterGroup extends GPUDrawFilter {

    /**
     * The filters take two coordinates per vertex, so every pass draws this full quad.
     */
    private static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Coordinates that copy a framebuffer texture unchanged.
     */
    private static final float[] FRAMEBUFFER_COORDINATES = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    private final List<GPUDrawFilter> mFilters;
    private final FloatBuffer mCubeBuffer;
    private final FloatBuffer mFramebufferCoordinates;
    private int[] mFrameBuffers;
    private int[] mFrameBufferTextures;
    private int mFrameWidth;
    private int mFrameHeight;

    public DrawFilterGroup(List<GPUDrawFilter> filters) {
        mFilters = filters;
        mCubeBuffer = toBuffer(CUBE);
        mFramebufferCoordinates = toBuffer(FRAMEBUFFER_COORDINATES);
    }

    public void addFilter(GPUDrawFilter filter) {
        addFilter(filter, -1);
    }

    /**
     * Inserts at index; an index outside the list appends.
     */
    public void addFilter(GPUDrawFilter filter, int index) {
        if (index < 0 || index > mFilters.size()) {
            mFilters.add(filter);
        } else {
            mFilters.add(index, filter);
        }
    }

    /**
     * Takes the filter out and frees its GL objects; call on the GL thread.
     */
    public void removeFilter(GPUDrawFilter filter) {
        if (mFilters.remove(filter) && filter != null && filter.isInitialized()) {
            filter.destroy();
        }
    }

    public void removeFilterWithoutDestroy(GPUDrawFilter filter) {
        mFilters.remove(filter);
    }

    public List<GPUDrawFilter> getFilters() {
        return mFilters;
    }

    /**
     * Puts filter in place of the first filter of filterClass.
     */
    public void changeOneFilter(GPUDrawFilter filter, Class<? extends GPUDrawFilter> filterClass) {
        for (int i = 0; i < mFilters.size(); i++) {
            if (filterClass.isInstance(mFilters.get(i))) {
                mFilters.set(i, filter);
                return;
            }
        }
    }

    @Override
    public void onInit() {
        for (GPUDrawFilter filter : mFilters) {
            if (filter != null) {
                filter.init();
            }
        }
        mIsInitialized = true;
    }

    @Override
    public void onDestroy() {
        destroyFramebuffers();
        for (GPUDrawFilter filter : mFilters) {
            if (filter != null) {
                filter.destroy();
            }
        }
        super.onDestroy();
    }

    /**
     * Frees the framebuffers and the filters' GL objects; init builds them again.
     */
    public void release() {
        destroy();
    }

    @Override
    public void onInputSizeChanged(int width, int height) {
        super.onInputSizeChanged(width, height);
        for (GPUDrawFilter filter : mFilters) {
            if (filter != null) {
                filter.onInputSizeChanged(width, height);
            }
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        for (GPUDrawFilter filter : mFilters) {
            if (filter != null) {
                filter.onOutputSizeChanged(width, height);
            }
        }
    }

    @Override
    public void onDisplayChanged(int displayWidth, int displayHeight) {
        super.onDisplayChanged(displayWidth, displayHeight);
        for (GPUDrawFilter filter : mFilters) {
            if (filter != null) {
                filter.onDisplayChanged(displayWidth, displayHeight);
            }
        }
    }

    /**
     * Draws textureId through the filters and returns the texture of the last pass. The first
     * pass reads the input at textureBuffer's coordinates; later passes read the previous pass
     * whole when the group uses the image on draw, else at textureBuffer's coordinates too.
     * Returns textureId when no filter is active. cubeBuffer is not read: the filters take two
     * coordinates per vertex and draw the group's own quad.
     */
    public int drawFrameBuffer(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        List<GPUDrawFilter> passes = activeFilters();
        if (passes.isEmpty()) {
            return textureId;
        }
        ensureFramebuffers(passes.size());
        GLES20.glViewport(0, 0, mFrameWidth, mFrameHeight);
        int input = textureId;
        for (int i = 0; i < passes.size(); i++) {
            GPUDrawFilter filter = passes.get(i);
            if (!filter.isInitialized()) {
                // Added after the group was initialized.
                filter.init();
                filter.onOutputSizeChanged(mOutputWidth, mOutputHeight);
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
            GLES20.glClearColor(gpuBgColors[0], gpuBgColors[1], gpuBgColors[2], gpuBgColors[3]);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            FloatBuffer coordinates = (i == 0 || !mUseImageOnDraw) ? textureBuffer : mFramebufferCoordinates;
            filter.draw(input, mCubeBuffer, coordinates);
            input = mFrameBufferTextures[i];
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return input;
    }

    private List<GPUDrawFilter> activeFilters() {
        List<GPUDrawFilter> passes = new ArrayList<GPUDrawFilter>();
        for (GPUDrawFilter filter : mFilters) {
            if (filter != null && filter.isUsedThisFilter()) {
                passes.add(filter);
            }
        }
        return passes;
    }

    /**
     * Keeps count framebuffers of the output size, building them again when the count or the
     * size changes.
     */
    private void ensureFramebuffers(int count) {
        if (mFrameBuffers != null && mFrameBuffers.length == count
                && mFrameWidth == mOutputWidth && mFrameHeight == mOutputHeight) {
            return;
        }
        destroyFramebuffers();
        mFrameWidth = mOutputWidth;
        mFrameHeight = mOutputHeight;
        mFrameBuffers = new int[count];
        mFrameBufferTextures = new int[count];
        GLES20.glGenFramebuffers(count, mFrameBuffers, 0);
        GLES20.glGenTextures(count, mFrameBufferTextures, 0);
        for (int i = 0; i < count; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameBufferTextures[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mFrameWidth, mFrameHeight, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, mFrameBufferTextures[i], 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    private void destroyFramebuffers() {
        if (mFrameBuffers == null) {
            return;
        }
        GLES20.glDeleteTextures(mFrameBufferTextures.length, mFrameBufferTextures, 0);
        GLES20.glDeleteFramebuffers(mFrameBuffers.length, mFrameBuffers, 0);
        mFrameBuffers = null;
        mFrameBufferTextures = null;
    }

    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
