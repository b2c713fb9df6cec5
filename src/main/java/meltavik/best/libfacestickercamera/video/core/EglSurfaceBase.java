package meltavik.best.libfacestickercamera.video.core;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import meltavik.best.libfacestickercamera.render.gles.EglCore;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An EGL surface of an EglCore: made current, swapped and read back.
 */
public class EglSurfaceBase {
    protected EglCore mEglCore;

    private EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;

    protected EglSurfaceBase(EglCore eglCore) {
        mEglCore = eglCore;
    }

    /**
     * surface is a Surface or a SurfaceTexture.
     */
    public void createWindowSurface(Object surface) {
        mEGLSurface = mEglCore.createWindowSurface(surface);
    }

    /**
     * The surface's width; asked from EGL, since the window may change size.
     */
    public int getWidth() {
        return mEglCore.querySurface(mEGLSurface, EGL14.EGL_WIDTH);
    }

    public int getHeight() {
        return mEglCore.querySurface(mEGLSurface, EGL14.EGL_HEIGHT);
    }

    public void releaseEglSurface() {
        mEglCore.releaseSurface(mEGLSurface);
        mEGLSurface = EGL14.EGL_NO_SURFACE;
    }

    public void makeCurrent() {
        mEglCore.makeCurrent(mEGLSurface);
    }

    public boolean swapBuffers() {
        return mEglCore.swapBuffers(mEGLSurface);
    }

    public void setPresentationTime(long nsecs) {
        mEglCore.setPresentationTime(mEGLSurface, nsecs);
    }

    /**
     * The pixels drawn so far in this frame, RGBA, bottom row first; call before swapBuffers.
     */
    public ByteBuffer getCurrentFrame() {
        int width = getWidth();
        int height = getHeight();
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        buffer.rewind();
        return buffer;
    }
}
