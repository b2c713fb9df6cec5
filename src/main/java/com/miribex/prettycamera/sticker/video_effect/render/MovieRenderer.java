/*
 * Draws a bitmap texture through a GPUImageFilter onto a quad that fills the view. setImage and
 * setFilter do not touch GL directly. They queue tasks under a lock, and those tasks run on the GL
 * thread at the start of the next onDrawFrame, so the setters can be called from other threads.
 * onSurfaceChanged records the view size and rebuilds the vertex and texture-coordinate buffers
 * that each draw passes to the filter.
 */
package com.miribex.prettycamera.sticker.video_effect.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.util.OpenGlUtils;

public class MovieRenderer implements GlRenderer {

	private final static String TAG = "MovieRenderer";
	/**
	 * These are four x,y corners in clip space: bottom-left, bottom-right, top-left, top-right.
	 */
	private final static float[] VERTICES = { -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f };
	/**
	 * This is the identity 4x4 matrix given to each filter when it is installed.
	 */
	private float[] transform = new float[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };
	private volatile int frameCounter = 0;
	private boolean enabled;
	/**
	 * The value -1 means no texture is loaded. release deletes the texture only when the id is
	 * something else.
	 */
	private int textureId = -1;
	private int imageWidth, imageHeight;
	private int viewWidth, viewHeight;
	/**
	 * Only CenterCrop changes the texture coordinates, so the default Full maps the whole image.
	 */
	private ScaleType scaleType = ScaleType.Full;
	private GPUImageFilter filter;
	private FloatBuffer vertexBuffer;
	private FloatBuffer textureBuffer;
	private final LinkedList<Runnable> pendingTasks;
	private Context context;

	public enum ScaleType {
		CenterInside, CenterCrop, Full
	}

	public MovieRenderer(Context context) {
		this.context = context;
		pendingTasks = new LinkedList<Runnable>();
	}

	/**
	 * The size is stored at once so that onSurfaceChanged can crop with it. The upload waits for
	 * the GL thread. A null bitmap keeps the old size but still queues the upload.
	 */
	public void setImage(final Bitmap bitmap) {
		if (bitmap != null) {
			imageWidth = bitmap.getWidth();
			imageHeight = bitmap.getHeight();
		}

		queueTask(new Runnable() {

			@Override
			public void run() {
				float[] coords = computeTexCoords(scaleType);
				if (textureBuffer != null) {
					textureBuffer.clear();
				}

				textureBuffer = ByteBuffer.allocateDirect(coords.length * 4 * 2).order(ByteOrder.nativeOrder()).asFloatBuffer();
				textureBuffer.put(coords).position(0);

				textureId = OpenGlUtils.loadTexture(bitmap, textureId, false);

			}
		});

	}

	private float[] computeTexCoords(ScaleType scaleType) {

		// These pair with VERTICES in order, so texture row t=0 lands at the top of the view.
		float[] coords = new float[] { 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f };
		// An unknown image or view size falls back to the uncropped mapping.
		if (imageWidth <= 0 || imageHeight <= 0 || viewWidth <= 0 || viewHeight <= 0)
			return coords;
		float offset = 0;
		switch (scaleType) {
		case CenterCrop:
			float imageRatio = 1.0f * imageWidth / imageHeight;
			float viewRatio = 1.0f * viewWidth / viewHeight;
			if (imageRatio > viewRatio) {
				// For example, an image of 1920 by 1080 (ratio 1.778) in a 1080 by 1080 view gives
				// (0.778 × 0.5) / 1.778 ≈ 0.219, so u spans 0.219 to 0.781.
				offset = (imageRatio - viewRatio) * 0.5f / imageRatio;
			} else {
				float inverseImageRatio = 1.0f / imageRatio;
				offset = (inverseImageRatio - 1.0f / viewRatio) * 0.5f / inverseImageRatio;
			}
			coords = new float[] { 0.0f + offset, 1.0f, 1.0f - offset, 1.0f, 0.0f + offset, 0.0f, 1.0f - offset, 0.0f };
			break;
		case CenterInside:
			break;
		case Full:
			break;
		}

		return coords;

	}

	@Override
	public void onSurfaceCreated() {

		Log.d(TAG, "surfaceCreated");
		GLES20.glClearColor(0f, 0f, 0f, 0f);
		
	}

	public void setFilter(final GPUImageFilter newFilter) {

		// Destroying the old filter and initializing the new one need the GL context, so both
		// happen inside the queued task. The task uses the view size current when it runs.
		queueTask(new Runnable() {
			@Override
			public void run() {
				final GPUImageFilter oldFilter = filter;
				filter = newFilter;
				if (oldFilter != null) {
					oldFilter.destroy();
				}
				if (filter != null) {
					filter.init();
					// The filter's program is made current first, so any uniforms that the size
					// and transform calls set go to this program.
					GLES20.glUseProgram(filter.getProgram());
					filter.onOutputSizeChanged(viewWidth, viewHeight);

					filter.setTransform(transform);

				}
			}
		});

	}

	@Override
	public void onSurfaceChanged(int width, int height) {
		Log.d(TAG, "surfaceChanged");
		this.viewWidth = width;
		this.viewHeight = height;

		if (vertexBuffer != null) {
			vertexBuffer.clear();
		}

		vertexBuffer = ByteBuffer.allocateDirect(VERTICES.length * 4 * 2).order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertexBuffer.put(VERTICES).position(0);

		// The coordinates are recomputed here because the CenterCrop offset depends on the view's
		// aspect ratio.
		float[] coords = computeTexCoords(scaleType);
		if (textureBuffer != null) {
			textureBuffer.clear();
		}

		textureBuffer = ByteBuffer.allocateDirect(coords.length * 4 * 2).order(ByteOrder.nativeOrder()).asFloatBuffer();
		textureBuffer.put(coords).position(0);

		if (filter != null) {
			filter.onOutputSizeChanged(width, height);
		}

	}

	/**
	 * Tasks run first in, first out while the lock is held. A setter on another thread blocks
	 * until the whole batch finishes.
	 */
	private void runPendingTasks() {
		synchronized (pendingTasks) {
			while (!pendingTasks.isEmpty()) {
				pendingTasks.removeFirst().run();
			}
		}
	}

	private void queueTask(Runnable runnable) {
		synchronized (pendingTasks) {
			pendingTasks.add(runnable);
		}
	}

	@Override
	public void onDrawFrame() {
		
		// Clearing happens before the queued tasks run, and nothing is drawn until a filter has
		// been installed.
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

		 runPendingTasks();

		if (filter != null) {
			filter.draw(textureId, vertexBuffer, textureBuffer);
		}

	}

	/**
	 * This issues GL calls, so it must run on the thread that holds the context.
	 */
	public void release() {
		if (textureId != -1) {
			GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
			textureId = -1;
		}
		if (filter != null) {
			filter.destroy();
		}

	}

	public boolean isReady() {
		return false;
		
	}

	public void setEnabled(boolean status) {
		enabled = status;
		
	}

}
