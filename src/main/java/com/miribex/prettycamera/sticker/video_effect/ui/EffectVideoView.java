package com.miribex.prettycamera.sticker.video_effect.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.miribex.prettycamera.sticker.video_effect.render.MovieRenderThread;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Previews the image through the filter as a moving picture: its MovieRenderThread draws a frame
 * every frame interval into this view's surface and tells the preview listener after each one.
 */
public class EffectVideoView extends SurfaceView {
	private final MovieRenderThread renderThread;
	private GPUImageFilter filter;

	public EffectVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		renderThread = new MovieRenderThread(context, getHolder());
		renderThread.start();
	}

	public void setImage(Bitmap image) {
		renderThread.setImage(image);
	}

	public void setFilter(GPUImageFilter filter) {
		this.filter = filter;
		renderThread.setFilter(filter);
	}

	public GPUImageFilter getFilter() {
		return filter;
	}

	public void setOnVideoPreviewListener(MovieRenderThread.FrameListener listener) {
		renderThread.setFrameListener(listener);
	}

	/**
	 * Stops drawing, so that the filter and the sticker frames are the recorder's alone.
	 */
	public void prepareForSave() {
		renderThread.pauseRendering();
	}

	public void pausePreview() {
		renderThread.pauseRendering();
	}

	/**
	 * Draws again; the filter is set anew, since a recording may have used it in its own GL
	 * context meanwhile.
	 */
	public void resumePreview() {
		renderThread.setFilter(filter);
		renderThread.resumeRendering();
	}

	public void releasePreview() {
		renderThread.pauseRendering();
		renderThread.release();
	}
}
