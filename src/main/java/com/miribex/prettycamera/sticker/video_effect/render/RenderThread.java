package com.miribex.prettycamera.sticker.video_effect.render;

import android.view.SurfaceHolder;

import meltavik.best.libfacestickercamera.render.gles.EglCore;
import meltavik.best.libfacestickercamera.video.core.WindowSurface;

/**
 * A GL thread that draws into a SurfaceHolder's surface. It makes its EGL context when it starts,
 * and an EGL window surface (eglSurface) once the holder's surface exists; then it calls
 * onSurfaceCreated, onSurfaceChanged with each new size, and onDrawFrame once a frame interval
 * while the surface exists and drawing is not paused. The callbacks run with the thread's lock
 * held, so pauseRendering returns only after the frame being drawn is done.
 */
public abstract class RenderThread extends Thread implements GlRenderer, SurfaceHolder.Callback {
	private static final long FRAME_INTERVAL_MS = 40;

	private final SurfaceHolder holder;
	private final Object lock = new Object();
	private EglCore eglCore;
	protected WindowSurface eglSurface;
	private boolean ready;
	private boolean running = true;
	private boolean paused;
	private boolean surfaceAvailable;
	private boolean sizeChanged;
	private int width, height;

	public RenderThread(SurfaceHolder holder) {
		this.holder = holder;
		holder.addCallback(this);
	}

	/**
	 * Blocks until the thread has made its EGL context.
	 */
	public void waitUntilReady() {
		synchronized (lock) {
			while (!ready) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	@Override
	public void onSurfaceCreated() {
	}

	/**
	 * Called when drawing goes on after pauseRendering.
	 */
	public void restart() {
	}

	public void pauseRendering() {
		synchronized (lock) {
			paused = true;
		}
	}

	public void resumeRendering() {
		synchronized (lock) {
			paused = false;
			restart();
			lock.notifyAll();
		}
	}

	/**
	 * Ends the thread; it frees its EGL surface and context on its way out.
	 */
	public void release() {
		synchronized (lock) {
			running = false;
			lock.notifyAll();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		synchronized (lock) {
			surfaceAvailable = true;
			lock.notifyAll();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		synchronized (lock) {
			this.width = width;
			this.height = height;
			sizeChanged = true;
			lock.notifyAll();
		}
	}

	/**
	 * Returns once the thread has let go of the surface, which is invalid after this call.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (lock) {
			surfaceAvailable = false;
			lock.notifyAll();
			while (eglSurface != null && running && isAlive()) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	@Override
	public void run() {
		synchronized (lock) {
			eglCore = new EglCore(null, 0);
			ready = true;
			lock.notifyAll();
		}
		try {
			while (true) {
				synchronized (lock) {
					while (running && (!surfaceAvailable || paused)) {
						if (!surfaceAvailable && eglSurface != null) {
							releaseSurface();
						}
						lock.wait();
					}
					if (!running) {
						break;
					}
					if (eglSurface == null) {
						eglSurface = new WindowSurface(eglCore, holder.getSurface(), false);
						eglSurface.makeCurrent();
						onSurfaceCreated();
					}
					if (sizeChanged) {
						sizeChanged = false;
						onSurfaceChanged(width, height);
					}
					onDrawFrame();
				}
				Thread.sleep(FRAME_INTERVAL_MS);
			}
		} catch (InterruptedException e) {
			// ends the thread
		} finally {
			synchronized (lock) {
				if (eglSurface != null) {
					releaseSurface();
				}
				eglCore.release();
				lock.notifyAll();
			}
		}
	}

	private void releaseSurface() {
		eglSurface.release();
		eglSurface = null;
		lock.notifyAll();
	}
}
