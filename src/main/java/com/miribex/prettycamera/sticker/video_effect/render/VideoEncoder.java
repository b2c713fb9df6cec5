package com.miribex.prettycamera.sticker.video_effect.render;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

import meltavik.best.libfacestickercamera.multimedia.MediaEncoder;
import meltavik.best.libfacestickercamera.multimedia.MediaMuxerWrapper;
import meltavik.best.libfacestickercamera.multimedia.MediaVideoEncoder;
import meltavik.best.libfacestickercamera.render.gles.EglCore;
import meltavik.best.libfacestickercamera.video.core.WindowSurface;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Encodes the image drawn through the filter into an H.264 MP4 at the output file. Each
 * encodeFrame draws one frame (MovieRenderer) into the video encoder's input surface, on the
 * calling thread, which holds the EGL context from the first frame on; MediaVideoEncoder drains
 * the frames into the file on its own thread. The listener hears onEncodeFinished(false, null)
 * after each frame, then once onEncodeFinished(true, null) when the file is complete after
 * stopRecording, or onEncodeFinished(false, err) when recording fails, after which nothing more.
 */
public class VideoEncoder implements MediaEncoder.MediaEncoderListener {
	private static final int FRAME_RATE = 25;
	private static final int BIT_RATE = 4 * 1024 * 1024;

	private enum State { IDLE, RECORDING, STOPPING, DONE }

	private final Context context;
	private Bitmap image;
	private GPUImageFilter filter;
	private File outputFile;
	private int width, height;
	private EncodeListener listener;
	private State state = State.IDLE;

	private MediaMuxerWrapper muxer;
	private MediaVideoEncoder videoEncoder;
	// The thread that draws only.
	private EglCore eglCore;
	private WindowSurface inputSurface;
	private MovieRenderer renderer;

	public interface EncodeListener {
		void onEncodeFinished(boolean finished, Throwable err);
	}

	public VideoEncoder(Context context) {
		this.context = context;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public void setFilter(GPUImageFilter filter) {
		this.filter = filter;
	}

	public void setOutputFile(File outputFile) {
		this.outputFile = outputFile;
	}

	public void setVideoSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setListener(EncodeListener listener) {
		this.listener = listener;
	}

	/**
	 * Milliseconds between two frames.
	 */
	public long getFrameInterval() {
		return 1000 / FRAME_RATE;
	}

	public synchronized void startRecording() {
		if (state != State.IDLE) {
			return;
		}
		try {
			muxer = new MediaMuxerWrapper(outputFile.getPath());
			videoEncoder = new MediaVideoEncoder(muxer, this, width, height, BIT_RATE);
			muxer.prepare();
			muxer.startRecording();
			state = State.RECORDING;
		} catch (Exception e) {
			if (muxer != null) {
				muxer.stopRecording();
			}
			fail(e);
		}
	}

	/**
	 * Draws and encodes one frame shown at timestampNanos; does nothing unless recording.
	 */
	public synchronized void encodeFrame(long timestampNanos) {
		if (state != State.RECORDING) {
			return;
		}
		try {
			if (renderer == null) {
				eglCore = new EglCore(null, EglCore.FLAG_RECORDABLE);
				inputSurface = new WindowSurface(eglCore, videoEncoder.getInputSurface(), false);
				inputSurface.makeCurrent();
				renderer = new MovieRenderer(context);
				renderer.setImage(image);
				renderer.setFilter(filter);
				renderer.onSurfaceCreated();
				renderer.onSurfaceChanged(width, height);
			}
			renderer.onDrawFrame();
			inputSurface.setPresentationTime(timestampNanos);
			inputSurface.swapBuffers();
			videoEncoder.frameAvailableSoon();
		} catch (Exception e) {
			fail(e);
			return;
		}
		if (listener != null) {
			listener.onEncodeFinished(false, null);
		}
	}

	/**
	 * Ends the stream; the listener hears that it finished once the file is complete.
	 */
	public synchronized void stopRecording() {
		if (state == State.RECORDING) {
			state = State.STOPPING;
			muxer.stopRecording();
		}
	}

	/**
	 * Frees the drawing side; a recording not stopped is dropped without a report.
	 */
	public synchronized void release() {
		if (state == State.RECORDING) {
			state = State.DONE;
			muxer.stopRecording();
		}
		if (renderer != null) {
			renderer.release();
			renderer = null;
		}
		if (inputSurface != null) {
			inputSurface.release();
			inputSurface = null;
		}
		if (eglCore != null) {
			eglCore.release();
			eglCore = null;
		}
	}

	private void fail(Exception e) {
		if (state == State.RECORDING) {
			muxer.stopRecording();
		}
		state = State.DONE;
		if (listener != null) {
			listener.onEncodeFinished(false, e);
		}
	}

	@Override
	public void onPrepared(MediaEncoder encoder) {
	}

	@Override
	public void onStarted(MediaEncoder encoder) {
	}

	@Override
	public void onStopped(MediaEncoder encoder) {
	}

	/**
	 * On the video encoder's thread, after the file is closed.
	 */
	@Override
	public void onReleased(MediaEncoder encoder) {
		synchronized (this) {
			if (state != State.STOPPING) {
				return;
			}
			state = State.DONE;
		}
		if (listener != null) {
			listener.onEncodeFinished(true, null);
		}
	}
}
