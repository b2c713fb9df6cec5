/*
 * Drives a MovieRenderer from a render thread bound to a SurfaceHolder. The filter and image are
 * kept here so that a renderer created later in onSurfaceCreated starts with them. Once the
 * renderer exists, the setters also forward to it. Each onDrawFrame draws and swaps the EGL
 * surface when a reset is pending or the size changed, then notifies the frame listener.
 */
package com.miribex.prettycamera.sticker.video_effect.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.SurfaceHolder;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class MovieRenderThread extends RenderThread {
	protected static final String TAG = "b";
	private MovieRenderer renderer;
	/**
	 * This starts true and restart sets it again. While it is true, every onDrawFrame redraws
	 * whether or not dirty is set.
	 */
	private volatile boolean resetPending = true;
	private FrameListener listener;
	private boolean dirty;
	private boolean paused = false;
	
	private boolean stopped;
	private GPUImageFilter filter;
	private Bitmap image;
	private Context context;
	
	
	public MovieRenderThread(Context context, SurfaceHolder holder) {
		super(holder);
		this.context = context;
	}
	
	public void setFilter(GPUImageFilter filter) {
		this.filter = filter;
		if(renderer !=null) {
			renderer.setFilter(filter);
		}
	}
	
	public void setImage(Bitmap image) {
		this.image = image;
		if(renderer !=null) {
			renderer.setImage(image);
		}
	}
	
	
	@Override
	public void start() {
		setName("MovieThread GL render");
		super.start();
		// start returns only after waitUntilReady returns, so callers get a thread that has
		// already started.
		waitUntilReady();
	}

    
	public interface FrameListener {
		void onFrameRendered();
	}


	@Override
	public void onSurfaceCreated() {
		super.onSurfaceCreated();
		Log.d(TAG, "surfaceCreated");
		// The renderer is built at most once. Later surface creations reuse it until release sets
		// it to null.
		if(renderer==null){  
            renderer = new MovieRenderer(context);
            renderer.setFilter(filter);
            renderer.setImage(image);
            renderer.onSurfaceCreated();
        }
	}


	@Override
	public void onSurfaceChanged(int width, int height) {
		Log.d(TAG, "surfaceChanged");
		
		// This requires onSurfaceCreated to have run first, since renderer is only assigned there.
		renderer.onSurfaceChanged(width, height);
		dirty = true;
		
	}


	@Override
	public void restart() {
		Log.d(TAG, "restart");
		resetPending = true;
		stopped = false;
	}
	
	

	@Override
	public void onDrawFrame() { 
		if (stopped) {
			return;
		}
		Log.d(TAG, "do frame");
		if (!resetPending) {
			if (dirty) {
				renderer.onDrawFrame();
				eglSurface.swapBuffers();
				dirty = false;
			}
		} else {
			renderer.onDrawFrame();
			eglSurface.swapBuffers();
			dirty = false;
		}

		// The listener fires on every call that is not stopped, including calls where nothing was
		// drawn.
		if (listener != null) {
			listener.onFrameRendered();
		}
		
	}
	
	public void setFrameListener(FrameListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void release() {
		// The renderer is released before the superclass, while the GL context it needs for its
		// deletes is still held.
		if (renderer != null) {
			renderer.release();
			renderer = null;
		}
		super.release();
	}
}
