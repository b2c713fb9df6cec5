/*
 * A two-input GPU filter that passes two 2D points to its fragment shader as the uniforms pos43
 * and pos49. Its vertex shader transforms positions by transformMatrix and forwards texture
 * coordinates. setPoints stores the points and sends them, and onInit sends the stored points
 * again once the uniform locations are known.
 */
package com.miribex.libmakeup.brow;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageTwoInputFilter;

public class PointPairFilter extends GPUImageTwoInputFilter {
	private Context context;
	private String FRAGMENT_SHADER;
	private float ratioX = 0.0F;
	private float ratioY = 0.0F;
	private float ratioZ = 0.0F;
	private int pos43Location;
	/**
	 * Sent as pos43; null until setPoints is called, and skipped while null.
	 */
	private float[] pointsA;
	private int pos49Location;
	/**
	 * Sent as pos49, with the same null handling as pointsA.
	 */
	private float[] pointsB;

	public PointPairFilter(String paramString, Context paramContext) {
		super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
				paramString);
		FRAGMENT_SHADER = paramString;
		context = paramContext;
	}

	@Override
	public void onInit() {
		super.onInit();
		pos43Location = GLES20.glGetUniformLocation(getProgram(), "pos43");
		pos49Location = GLES20.glGetUniformLocation(getProgram(), "pos49");
		uploadPoints();
	}

	@Override
	public void onOutputSizeChanged(int paramInt1, int paramInt2) {
		super.onOutputSizeChanged(paramInt1, paramInt2);
	}

	private void uploadPoints() {
		// Each point is sent only when set, so setting one leaves the other uniform as it was.
		if (pointsA != null) {
			setFloatVec2(pos43Location, pointsA);
		}
		if (pointsB != null) {
			setFloatVec2(pos49Location, pointsB);
		}
	}

	public void setPoints(float[] paramArrayOfFloat1,
			float[] paramArrayOfFloat2) {
		pointsA = paramArrayOfFloat1;
		pointsB = paramArrayOfFloat2;
		uploadPoints();
	}

	@Override
	public void setBitmap(Bitmap bitmap) {
		super.setBitmap(bitmap);
	}

}
