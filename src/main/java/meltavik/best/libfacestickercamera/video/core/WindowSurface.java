package meltavik.best.libfacestickercamera.video.core;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import meltavik.best.libfacestickercamera.render.gles.EglCore;

import javax.microedition.khronos.egl.EGLSurface;

/**
 * Recordable EGL window surface.
 * <p>
 * It's good practice to explicitly release() the surface, preferably from a "finally" block.
 */
@TargetApi(18)
public class WindowSurface extends EglSurfaceBase {
    private Surface mSurface;
    private boolean mReleaseSurface;

    /**
     * Associates an EGL surface with the native window surface.
     * <p>
     * Set releaseSurface to true if you want the Surface to be released when release() is called.
     * This is convenient, but can interfere with framework classes that expect to manage the Surface themselves.
     */
    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        super(eglCore);
        createWindowSurface(surface);
        mSurface = surface;
        // Only when true does release() also release the Surface; otherwise the caller keeps
        // ownership of it.
        mReleaseSurface = releaseSurface;
    }

    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface, EGLSurface surface2) {
        super(eglCore);
        createWindowSurface(surface);
        mSurface = surface;
        mReleaseSurface = releaseSurface;
    }


    /**
     * Wraps a SurfaceTexture, so mSurface stays null: release() frees only the EGL surface and
     * recreate() throws.
     */
    public WindowSurface(EglCore eglCore, SurfaceTexture surfaceTexture) {
        super(eglCore);
        createWindowSurface(surfaceTexture);
    }

    /**
     * Releases any resources associated with the EGL surface (and, if configured to do so,
     * with the Surface as well).
     * <p>
     * Does not require that the surface's EGL context be current.
     */
    public void release() {
        releaseEglSurface();
        // Null after a first release or for the SurfaceTexture form, so a repeated release() skips
        // the Surface.
        if (mSurface != null) {
            if (mReleaseSurface) {
                mSurface.release();
            }
            mSurface = null;
        }
    }

    /**
     * Recreate the EGLSurface, using the new EglBase. The caller should have already
     * freed the old EGLSurface with releaseEglSurface().
     * <p>
     * This is useful when we want to update the EGLSurface associated with a Surface.
     * For example, if we want to share with a different EGLContext, which can only
     * be done by tearing down and recreating the context. (That's handled by the caller;
     * this just creates a new EGLSurface for the Surface we were handed earlier.)
     * <p>
     * If the previous EGLSurface isn't fully destroyed, e.g. it's still lingering in a
     * release queue, we'll fail.
     */
    public void recreate(EglCore newEglCore) {
        // Only the Surface form keeps a window to rebuild from.
        if (mSurface == null) {
            throw new RuntimeException("not yet implemented for SurfaceTexture");
        }
        // Assigned before createWindowSurface so the new EGL surface belongs to the new core.
        mEglCore = newEglCore;          // switch to new context
        createWindowSurface(mSurface);  // create new surface
    }
}
