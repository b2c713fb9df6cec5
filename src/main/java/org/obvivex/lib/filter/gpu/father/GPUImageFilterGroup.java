/*
 * Chains filters into a multi-pass render: each active filter reads the previous pass's output
 * texture and, except the last, writes into one of the group's own offscreen framebuffers. Init,
 * destroy and output-size changes go to every non-null member, while draw works only on the
 * members switched on at that moment. Framebuffers are made lazily in draw at the current output
 * size, and are dropped on a size change or destroy so the next draw rebuilds them. All GL work
 * here has to run on the thread that owns the GL context.
 */
package org.obvivex.lib.filter.gpu.father;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.filter.gpu.util.OpenGlUtils;

/**
 * Runs its filters one after another, in list order: each pass draws into a framebuffer whose
 * texture feeds the next, and the last pass draws into the framebuffer that was bound when draw()
 * was called. Keeps the caller's list, so changes to that list show in the next draw. Null
 * entries and filters switched off with isUsedThisFilter(false) are skipped.
 */
public class GPUImageFilterGroup extends GPUImageFilter {

    /**
     * Coordinates that copy a framebuffer texture unchanged, for every pass after the first.
     */
    private static final float[] FRAMEBUFFER_COORDINATES = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Same list object the caller passed in, so outside edits reach the next draw; entries may be
     * null.
     */
    protected final List<GPUImageFilter> mFilters;
    private final FloatBuffer mFramebufferCoordinates;
    /**
     * One framebuffer per pass except the last, matched by index with mFrameBufferTextures; null
     * until the first draw and again after destroyFramebuffers.
     */
    private int[] mFrameBuffers;
    private int[] mFrameBufferTextures;

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        mFilters = filters;
        mFramebufferCoordinates = OpenGlUtils.toBuffer(FRAMEBUFFER_COORDINATES);
    }

    public void addFilter(GPUImageFilter filter) {
        // -1 falls outside the list, so the filter is appended.
        addFilter(filter, -1);
    }

    /**
     * Inserts at index; an index outside the list appends.
     */
    public void addFilter(GPUImageFilter filter, int index) {
        // An index equal to the size takes the else branch, which also appends.
        if (index < 0 || index > mFilters.size()) {
            mFilters.add(filter);
        } else {
            mFilters.add(index, filter);
        }
    }

    /**
     * Takes the filter out and frees its GL objects; call on the GL thread.
     */
    public void removeFilter(GPUImageFilter filter) {
        // Nothing is destroyed when the filter was not in the list or was never initialized.
        if (mFilters.remove(filter) && filter != null && filter.isInitialized()) {
            filter.destroy();
        }
    }

    /**
     * The filter keeps its GL objects, and the caller then owns their release.
     */
    public void removeFilterWithoutDestroy(GPUImageFilter filter) {
        mFilters.remove(filter);
    }

    /**
     * Live list, not a copy, so changes made through it show in the next draw.
     */
    public List<GPUImageFilter> getFilters() {
        return mFilters;
    }

    @Override
    public void onInit() {
        // Switched-off filters are initialized too, so turning one on later needs no setup in
        // draw.
        super.onInit();
        for (GPUImageFilter filter : mFilters) {
            if (filter != null) {
                filter.init();
            }
        }
    }

    @Override
    public void onDestroy() {
        destroyFramebuffers();
        for (GPUImageFilter filter : mFilters) {
            if (filter != null) {
                filter.destroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        // The framebuffers still have the old size; dropping them makes the next draw build new
        // ones at width x height.
        destroyFramebuffers();
        for (GPUImageFilter filter : mFilters) {
            if (filter != null) {
                filter.onOutputSizeChanged(width, height);
            }
        }
    }

    @Override
    public void draw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        GLES20.glUseProgram(mGLProgId);
        // Queued tasks run before the initialized check, so they are consumed even when nothing
        // gets drawn.
        runPendingOnDrawTasks();
        if (!isInitialized()) {
            return;
        }
        // Rebuilt on every draw, so toggling isUsedThisFilter or editing the list takes effect at
        // once.
        List<GPUImageFilter> passes = activeFilters();
        if (passes.isEmpty()) {
            return;
        }
        int[] target = new int[1];
        // Remembers the caller's target so the last pass draws there rather than to the default
        // framebuffer.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, target, 0);
        // Only passes before the last need offscreen targets: three active filters use two
        // framebuffers, and a single filter uses none and draws straight to the saved target.
        ensureFramebuffers(passes.size() - 1);

        int input = textureId;
        for (int i = 0; i < passes.size(); i++) {
            GPUImageFilter filter = passes.get(i);
            if (!filter.isInitialized()) {
                // Added after the group was initialized.
                filter.init();
                // Gives the late-added filter the group's current size, so its size-dependent
                // values are set before it draws.
                filter.onOutputSizeChanged(mOutputWidth, mOutputHeight);
            }
            boolean last = i == passes.size() - 1;
            if (!last) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
                // Each intermediate target is cleared to the background colour, so areas a pass
                // leaves uncovered don't keep the previous frame.
                GLES20.glClearColor(gpuBgColors[0], gpuBgColors[1], gpuBgColors[2], gpuBgColors[3]);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            } else {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target[0]);
            }
            // The first pass always samples with the caller's coordinates; later passes use
            // FRAMEBUFFER_COORDINATES only when mUseImageOnDraw is set, and otherwise reuse the
            // caller's coordinates.
            FloatBuffer coordinates = (i == 0 || !mUseImageOnDraw) ? textureBuffer : mFramebufferCoordinates;
            filter.draw(input, cubeBuffer, coordinates);
            if (!last) {
                // The texture that pass i just rendered into becomes the input of pass i+1.
                input = mFrameBufferTextures[i];
            }
        }
    }

    @Override
    public GPUImageFilter copyFilter() {
        // Each member is copied through its own copyFilter into a fresh list, so the copy shares
        // no filter objects with this group; null entries stay null in their positions.
        GPUImageFilterGroup group = new GPUImageFilterGroup(new ArrayList<GPUImageFilter>());
        for (GPUImageFilter filter : mFilters) {
            group.addFilter(filter == null ? null : filter.copyFilter());
        }
        group.setUseImageOnDraw(mUseImageOnDraw);
        return group;
    }

    private List<GPUImageFilter> activeFilters() {
        List<GPUImageFilter> passes = new ArrayList<GPUImageFilter>();
        for (GPUImageFilter filter : mFilters) {
            if (filter != null && filter.isUsedThisFilter()) {
                passes.add(filter);
            }
        }
        return passes;
    }

    /**
     * Keeps count framebuffers of the output size, building them again when the count changes.
     */
    private void ensureFramebuffers(int count) {
        // Only the count is checked, not the size; a size change is handled because
        // onOutputSizeChanged clears the arrays first.
        if (mFrameBuffers != null && mFrameBuffers.length == count) {
            return;
        }
        destroyFramebuffers();
        mFrameBuffers = new int[count];
        mFrameBufferTextures = new int[count];
        for (int i = 0; i < count; i++) {
            GLES20.glGenFramebuffers(1, mFrameBuffers, i);
            GLES20.glGenTextures(1, mFrameBufferTextures, i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameBufferTextures[i]);
            // Null data allocates storage of the current output size without filling it.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mOutputWidth, mOutputHeight, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, mFrameBufferTextures[i], 0);
        }
        // The last framebuffer built stays bound, but draw binds its own target before every pass.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    private void destroyFramebuffers() {
        if (mFrameBuffers == null) {
            return;
        }
        GLES20.glDeleteTextures(mFrameBufferTextures.length, mFrameBufferTextures, 0);
        GLES20.glDeleteFramebuffers(mFrameBuffers.length, mFrameBuffers, 0);
        // Nulling both arrays is what makes ensureFramebuffers rebuild them on the next draw.
        mFrameBuffers = null;
        mFrameBufferTextures = null;
    }
}
