package com.miribex.libbeautycommon.filter;

import android.opengl.GLES20;
import android.util.Log;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Used by the beauty library's acne pass (FaceRetouchProcessor) and by WhiteTeethActivity.
 * Filter that feeds tooth and pick-color point arrays, a mix coefficient and a texel step into the
 * shader it is given.
 */
public class AcneBinaryFilter extends GPUImageFilter {

	private float mixCoef = 0.25f;
	private int toothPosLocation;
	private float[] toothPos;
	private int mixCoefLocation;
	private int pickColorsPosLocation;
	private float[] pickColorsPos;

	private int singleStepOffsetLocation;
	private float texelWidth;
	private float texelHeight;

	public AcneBinaryFilter(String fragmentShader) {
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
		toothPosLocation = GLES20.glGetUniformLocation(getProgram(), "toothPos");
		mixCoefLocation = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
		pickColorsPosLocation = GLES20.glGetUniformLocation(getProgram(), "pickColorsPos");
		singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");

		// These uploads need the locations looked up above. The queued draw tasks read toothPos
		// and pickColorsPos when they run, so both must be set before the first draw.
		uploadToothPos();
		uploadPickColorsPos();
		uploadMixCoef();
		uploadSingleStepOffset();
	}

	@Override
	public void onOutputSizeChanged(int width, int height) {
		super.onOutputSizeChanged(width, height);
	}

	/**
	 * Only stored here. The shader gets the new values at the next onInit, which is the only
	 * caller of uploadSingleStepOffset.
	 */
	public void setTexelSize(final float w, final float h) {
		Log.i("luca", "GPUImageACNEBinaryImageFilter setTexelSize w:" + w + "   h:" + h);
		texelWidth = w;
		texelHeight = h;
	}

	private void uploadSingleStepOffset() {
		setFloatVec2(singleStepOffsetLocation, new float[] { texelWidth, texelHeight });
	}

	private void uploadToothPos() {
		runOnDraw(new Runnable() {
			@Override
			public void run() {
				// The count is in float pairs, so 6 values upload three vec2 entries. The field is
				// read when the task runs on the GL thread, so the latest array set wins. The acne
				// pass of FaceRetouchProcessor sets no positions and uploads none.
				if (toothPos == null) {
					return;
				}
				GLES20.glUniform2fv(toothPosLocation, toothPos.length / 2, toothPos , 0);
			}
		});
	}

	private void uploadPickColorsPos() {
		runOnDraw(new Runnable() {
			@Override
			public void run() {
				if (pickColorsPos == null) {
					return;
				}
				GLES20.glUniform2fv(pickColorsPosLocation, pickColorsPos.length / 2, pickColorsPos , 0);
			}
		});
	}

	private void uploadMixCoef() {
		setFloat(mixCoefLocation, mixCoef);
	}


	public void setToothPos(float[] pos) {
		toothPos = pos;
		uploadToothPos();
	}

	public void setPickColorsPos(float[] pos) {
		pickColorsPos = pos;
		uploadPickColorsPos();
	}

	public void setMixCoef(float coef) {
		mixCoef = coef;
		uploadMixCoef();
	}

}
