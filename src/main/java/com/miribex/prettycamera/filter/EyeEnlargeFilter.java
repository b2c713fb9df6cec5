package com.miribex.prettycamera.filter;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Brightens the eyes with the light-eye shader: each eye is an outline of eight points (leftEye,
 * rightEye, 0..1 picture coordinates) and inside it the picture is lifted by mixCOEF (0..1).
 */
public class EyeEnlargeFilter extends GPUImageFilter {

	private float mixValue = 0.2f;
	private int mixValueLocation;
	private int leftEyeLocation;
	private int rightEyeLocation;
	private float[] leftEye;
	private float[] rightEye;

	public EyeEnlargeFilter(String fragmentShader) {
		super(NO_FILTER_VERTEX_SHADER, fragmentShader);
	}

	@Override
	public void onInit() {
		super.onInit();
		mixValueLocation = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
		leftEyeLocation = GLES20.glGetUniformLocation(getProgram(), "leftEye");
		rightEyeLocation = GLES20.glGetUniformLocation(getProgram(), "rightEye");
		setMixValue(mixValue);
		uploadEyes();
	}

	public void setMixValue(float value) {
		mixValue = value;
		setFloat(mixValueLocation, value);
	}

	/**
	 * Each array holds eight x, y pairs.
	 */
	public void setEyePoints(float[] left, float[] right) {
		leftEye = left;
		rightEye = right;
		uploadEyes();
	}

	private void uploadEyes() {
		runOnDraw(new Runnable() {
			@Override
			public void run() {
				if (leftEye != null && rightEye != null) {
					GLES20.glUniform2fv(leftEyeLocation, leftEye.length / 2, leftEye, 0);
					GLES20.glUniform2fv(rightEyeLocation, rightEye.length / 2, rightEye, 0);
				}
			}
		});
	}
}
