/*
 * Records a video from one bitmap drawn through a GPUImageFilter by wrapping a VideoEncoder that
 * writes to a file. A Timer task asks the encoder for a frame, stamped with System.nanoTime(),
 * once per frame interval. create builds and configures the encoder, then start, stop and release
 * drive it.
 */
package com.miribex.prettycamera.sticker.video_effect.recorder;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.prettycamera.sticker.video_effect.render.VideoEncoder;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class FrameRecorder {
	
	private VideoEncoder encoder;
	private Timer timer = new Timer();
	/**
	 * Runs on the Timer's own thread, so encodeFrame is called off the caller's thread.
	 */
	private TimerTask frameTask = new TimerTask() {
		@Override
		public void run() {
			encoder.encodeFrame(System.nanoTime());
		}
	};

	/**
	 * Only create sets the encoder field, so an instance built any other way has no encoder for
	 * start to use.
	 */
	public static FrameRecorder create(Context context, Bitmap bitmap, GPUImageFilter filter, String outputPath, int width, int height) {
		FrameRecorder frameRecorder = new FrameRecorder();
		VideoEncoder encoder = new VideoEncoder(context);
		encoder.setImage(bitmap);
		encoder.setFilter(filter);
		
		File output = new File(outputPath);
		if(!output.getParentFile().exists()) {
			output.getParentFile().mkdirs();
		}
		// A failure to create the file only prints the stack trace, and setup carries on with the
		// same File.
		if(!output.exists()) {
			try {
				output.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		encoder.setOutputFile(output);
		encoder.setFilter(filter);
		
		// round odd dimensions down to even ones
		width = (width & 1) == 1 ? width - 1 : width;
	    height = (height & 1) == 1 ? height - 1 : height;

	    // For example, 721 by 1281 becomes 720 by 1280, while 720 by 1280 passes through
	    // unchanged.
	    encoder.setVideoSize(width, height);
		
		frameRecorder.encoder = encoder;
		return frameRecorder;
	}
	
	public void start() {
		// The first task runs at once, then repeats every getFrameInterval() milliseconds. A Timer
		// that has been cancelled or a TimerTask already scheduled makes schedule throw
		// IllegalStateException, so each instance can be started only once.
		timer.schedule(frameTask, 0, encoder.getFrameInterval());
		encoder.startRecording();
	}
	
	public void stop() {
		encoder.stopRecording();
		timer.cancel();
		frameTask.cancel();
	}
	
	/**
	 * release resource manually
	 */
	public void release() {
		// This can follow stop, because repeated cancel calls have no further effect.
		timer.cancel();
		frameTask.cancel();
		if(encoder != null) {
			encoder.release();
		}
	}
	
	public void setListener(VideoEncoder.EncodeListener listener) {
		if(encoder != null) {
			encoder.setListener(listener);
		}
	}
	
}
