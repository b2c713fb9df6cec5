/*
 * Turns a bitmap into a filtered copy, synchronously on the caller's thread. filter() first builds
 * an OffscreenContext, then render() uploads the bitmap, draws it through the filter into a
 * texture-backed framebuffer and reads the pixels back. release() runs in a finally block, putting
 * back the thread's earlier EGL state even when rendering throws. The filter's GL objects exist
 * only for the length of one call, because init and destroy both happen inside render.
 */
package org.obvivex.lib.filter.gpu;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.util.OpenGlUtils;
import org.obvivex.lib.filter.gpu.util.Rotation;
import org.obvivex.lib.filter.gpu.util.TextureRotationUtil;

/**
 * Renders a bitmap through a filter off screen, on the calling thread: a pbuffer context of its
 * own, a framebuffer of the bitmap's size, and glReadPixels back into a new bitmap of that size.
 * The filter is initialized in that context and destroyed after, so it can be used again. When no
 * EGL context can be made the GL calls still run, without effect, and the bitmap comes back
 * blank.
 */
public class AsyncGpuFliterUtil {

    private static final String TAG = "AsyncGpuFliterUtil";
    /**
     * Not defined in EGL14, so it is declared here; it is the renderable type asked for when
     * looking for a GLES 3 config.
     */
    private static final int EGL_OPENGL_ES3_BIT = 0x40;

    /**
     * Vertically flipped coordinates: framebuffer row 0 takes the bitmap's top row, which is the
     * row glReadPixels returns first, so the result needs no flip.
     */
    private static final float[] OFFSCREEN_COORDINATES =
            TextureRotationUtil.getRotation(Rotation.NORMAL, false, true);

    private AsyncGpuFliterUtil() {
    }

    public static Bitmap filter(Bitmap bitmap, GPUImageFilter filter) {
        return filter(bitmap, filter, false);
    }

    /**
     * recycle frees the source bitmap once it is uploaded.
     */
    public static Bitmap filter(Bitmap bitmap, GPUImageFilter filter, boolean recycle) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The context is made current before render, because every GL call that follows needs a
        // current context on this thread; the pbuffer gets the bitmap's size.
        OffscreenContext context = new OffscreenContext(width, height);
        try {
            return render(bitmap, filter, recycle, width, height);
        } finally {
            // Runs even when render throws, so a failed job never leaves its context current on
            // the executor thread.
            context.release();
        }
    }

    private static Bitmap render(Bitmap bitmap, GPUImageFilter filter, boolean recycle, int width, int height) {
        int[] frameBuffer = new int[1];
        // An empty RGBA texture of the bitmap's size becomes the framebuffer's colour target, so
        // the filter draws into it instead of into the pbuffer.
        int[] frameBufferTexture = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenTextures(1, frameBufferTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, frameBufferTexture[0], 0);
        // The viewport matches the target texture, so the full-size quad covers every output
        // pixel.
        GLES20.glViewport(0, 0, width, height);

        // The id of the uploaded source is kept in input so it can be deleted together with the
        // target texture at the end.
        int input = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, recycle);
        // init runs only now, with this context current, so the filter's programs belong to it;
        // onOutputSizeChanged follows so the filter knows the target size before drawing.
        filter.init();
        filter.onOutputSizeChanged(width, height);
        // Cleared to fully transparent, so any pixel the filter leaves untouched comes back as
        // zero in all four channels.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        filter.draw(input, OpenGlUtils.toBuffer(TextureRotationUtil.CUBE), OpenGlUtils.toBuffer(OFFSCREEN_COORDINATES));

        // Four bytes per pixel; for example, a 1000x800 bitmap needs 3,200,000 bytes, in a direct
        // buffer as glReadPixels expects.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        // copyPixelsFromBuffer reads from the buffer's current position, so that position is set
        // back to zero first.
        pixels.rewind();
        // ARGB_8888 keeps its bytes in R, G, B, A order, as glReadPixels wrote them.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.copyPixelsFromBuffer(pixels);

        // Cleanup runs in this order: the filter is destroyed, the framebuffer is unbound so it is
        // no longer in use, and then the source texture, the target texture and the framebuffer
        // are deleted.
        filter.destroy();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteTextures(2, new int[]{input, frameBufferTexture[0]}, 0);
        GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
        return result;
    }

    /**
     * A pbuffer surface and a GLES 3 context (GLES 2 when 3 is not offered) made current on this
     * thread; release() puts back whatever context was current before.
     */
    private static final class OffscreenContext {
        /**
         * The EGL state that was current before is saved, so a caller that already has its own
         * context, such as a GL thread, gets it back after filter returns.
         */
        private final EGLContext previousContext;
        private final EGLDisplay previousDisplay;
        private final EGLSurface previousDraw;
        private final EGLSurface previousRead;
        private EGLDisplay display;
        private EGLContext context;
        private EGLSurface surface;

        OffscreenContext(int width, int height) {
            previousContext = EGL14.eglGetCurrentContext();
            previousDisplay = EGL14.eglGetCurrentDisplay();
            previousDraw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
            previousRead = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);

            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            if (display == null || display.equals(EGL14.EGL_NO_DISPLAY)
                    || !EGL14.eglInitialize(display, version, 0, version, 1)) {
                Log.e(TAG, "no EGL display");
                display = null;
                return;
            }
            // Tries version 3 first and falls back to 2; the loop ends once a context and pbuffer
            // exist. On a device with no ES3 config, chooseConfig returns null on the first pass
            // and the second pass uses ES2.
            for (int clientVersion = 3; clientVersion >= 2 && context == null; clientVersion--) {
                EGLConfig config = chooseConfig(clientVersion == 3 ? EGL_OPENGL_ES3_BIT : EGL14.EGL_OPENGL_ES2_BIT);
                if (config == null) {
                    continue;
                }
                int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, clientVersion, EGL14.EGL_NONE};
                EGLContext created = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,
                        contextAttributes, 0);
                // If the context cannot be created for this version, the loop tries the next lower
                // version.
                if (created == null || created.equals(EGL14.EGL_NO_CONTEXT)) {
                    continue;
                }
                int[] surfaceAttributes = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
                EGLSurface pbuffer = EGL14.eglCreatePbufferSurface(display, config, surfaceAttributes, 0);
                // The context made for this pass is destroyed here, because without a pbuffer it
                // would be left unused when the next version is tried.
                if (pbuffer == null || pbuffer.equals(EGL14.EGL_NO_SURFACE)) {
                    EGL14.eglDestroyContext(display, created);
                    continue;
                }
                context = created;
                surface = pbuffer;
            }
            // On failure the error is only logged: display stays set, so release still unbinds,
            // and the GL calls in render run without a context.
            if (context == null || !EGL14.eglMakeCurrent(display, surface, surface, context)) {
                Log.e(TAG, "no EGL context, error 0x" + Integer.toHexString(EGL14.eglGetError()));
            }
        }

        /**
         * Asks for 8-bit RGBA with pbuffer support and takes only the first matching config.
         */
        private EGLConfig chooseConfig(int renderableType) {
            int[] attributes = {
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, renderableType,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                    EGL14.EGL_NONE
            };
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            // A failed call or zero matches gives null, which makes the constructor skip this
            // version.
            if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                return null;
            }
            return configs[0];
        }

        void release() {
            // display is null only when eglInitialize failed, and in that case nothing was made
            // current, so there is nothing to undo.
            if (display == null) {
                return;
            }
            // With a previous context, that context and its surfaces become current again;
            // otherwise the thread is left with no context before the objects are destroyed.
            boolean hadPrevious = previousContext != null && !previousContext.equals(EGL14.EGL_NO_CONTEXT)
                    && previousDisplay != null && !previousDisplay.equals(EGL14.EGL_NO_DISPLAY);
            if (hadPrevious) {
                EGL14.eglMakeCurrent(previousDisplay, previousDraw, previousRead, previousContext);
            } else {
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            }
            if (surface != null) {
                EGL14.eglDestroySurface(display, surface);
            }
            if (context != null) {
                EGL14.eglDestroyContext(display, context);
            }
        }
    }
}
