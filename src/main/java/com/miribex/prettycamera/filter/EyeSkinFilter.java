/*
 * Feeds a caller-supplied fragment shader with eye point arrays, left and right skin positions, a
 * mix coefficient and a step offset that comes from the output size. onInit looks up every uniform
 * location and then queues uploads of the values stored so far. Each setter stores its values and
 * uploads them again, so values set after init still reach the shader. The vertex shader applies
 * transformMatrix to each position and passes the texture coordinate through unchanged.
 */
package com.miribex.prettycamera.filter;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class EyeSkinFilter extends GPUImageFilter {

	private float mixCoef = 0.07f;
	private int leftEyeLocation;
	private int rightEyeLocation;
	private float[] leftEye;
	private float[] rightEye;
	private int mixCoefLocation;
	private int leftSkinPosLocation;
	private int rightSkinPosLocation;
	private float[] leftSkinPos;
	private float[] rightSkinPos;

	private int singleStepOffsetLocation;

	public EyeSkinFilter(String fragmentShader) {
		super(
				"attribute vec4 position;\n" +
						"attribute vec4 inputTextureCoordinate;\n" +
						" \n" +
						"uniform mat4 transformMatrix;\n" +
						"\n" +
						"varying vec2 textureCoordinate;\n" +
						" \n" +
						"void main()\n" +
						"{\n" +
						"    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
						"    textureCoordinate = inputTextureCoordinate.xy;\n" +
						"}",
				fragmentShader
				);
	}

	@Override
	public void onInit() {
		super.onInit();
		leftEyeLocation = GLES20.glGetUniformLocation(getProgram(), "leftEye");
		rightEyeLocation = GLES20.glGetUniformLocation(getProgram(), "rightEye");
		leftSkinPosLocation = GLES20.glGetUniformLocation(getProgram(), "leftSkinPos");
		rightSkinPosLocation = GLES20.glGetUniformLocation(getProgram(), "rightSkinPos");
		mixCoefLocation = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
		singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");

		uploadLeftEye();
		uploadRightEye();
		uploadMixCoef();
		uploadSkinPositions();
	}

	@Override
	public void onOutputSizeChanged(int width, int height) {
		super.onOutputSizeChanged(width, height);
		uploadSingleStepOffset(width, height);
	}

	/**
	 * The offset spans seven texels on each axis. For example, a 700 by 350 output gives 0.01 by
	 * 0.02.
	 */
	private void uploadSingleStepOffset(float width, float height) {
		setFloatVec2(singleStepOffsetLocation, new float[] { 7.0f / width, 7.0f / height });
	}

	/**
	 * The eye arrays are read when the queued task runs on the GL thread, not when it is queued,
	 * so the latest array set wins. The count is in float pairs, so 8 floats upload four vec2
	 * entries.
	 */
	private void uploadRightEye() {
		runOnDraw(new Runnable() {
			@Override
			public void run() {
				GLES20.glUniform2fv(rightEyeLocation, rightEye.length / 2, rightEye , 0);
			}
		});
	}

	private void uploadLeftEye() {
		runOnDraw(new Runnable() {
			@Override
			public void run() {
				GLES20.glUniform2fv(leftEyeLocation, leftEye.length / 2, leftEye , 0);
			}
		});
	}

	private void uploadMixCoef() {
		setFloat(mixCoefLocation, mixCoef);
	}

	/**
	 * Each skin position is sent as a single vec2, so each array is expected to hold an x and a y.
	 */
	private void uploadSkinPositions() {
		setFloatVec2(leftSkinPosLocation, leftSkinPos);
		setFloatVec2(rightSkinPosLocation, rightSkinPos);
	}

	public void setEyes(float[] left, float[] right) {
		leftEye = left;
		rightEye = right;
		uploadLeftEye();
		uploadRightEye();
	}

	public void setMixCoef(float coef) {
		mixCoef = coef;
		uploadMixCoef();
	}

	public void setSkinPositions(float[] left, float[] right) {
		leftSkinPos = left;
		rightSkinPos = right;
		uploadSkinPositions();
	}

}
