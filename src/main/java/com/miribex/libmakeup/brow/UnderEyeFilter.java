/*
 * A multi-mask filter for the under-eye area. It sends ten eye landmarks, two eye centres, skin
 * sample positions, average colours, a mix coefficient and the picture size to its fragment
 * shader. It also sends a per-pixel step offset derived from the output size. Each setter stores
 * its value and uploads it at once, and onInit looks up every uniform location and re-uploads what
 * is stored. copyFilter rebuilds the filter from the shader source, reuses the stored arrays and
 * mask bitmap, and gives it fresh pouch and blur mask generators.
 */
package com.miribex.libmakeup.brow;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

import com.miribex.libbeautycommon.data.BitmapHolder;
import org.obvivex.lib.bitmap.BitmapUtil;
import com.miribex.libbeautycommon.filter.RatioAdjustable;
import com.miribex.libbeautycommon.mask.ContourMask2;
import com.miribex.libbeautycommon.mask.MaskGenerator;

public class UnderEyeFilter extends MultiMaskFilter implements RatioAdjustable {
	private Context context;
	private String FRAGMENT_SHADER;
	private Bitmap maskBitmap;
	/**
	 * Effect strength, set directly or through adjustRatio; 0 until set.
	 */
	private float mixCoef = 0.0F;
	private float picWidth = 0.0F;
	private float picHeight = 0.0F;
	/**
	 * Five x,y pairs, sent in order to pos52, pos73, pos78, pos80 and pos4.
	 */
	private float[] leftEyePoints;
	/**
	 * Five x,y pairs, sent in order to pos61, pos76, pos79, pos81 and pos28.
	 */
	private float[] rightEyePoints;
	/**
	 * Sent as pos43; rightEyeCenter goes to pos39.
	 */
	private float[] leftEyeCenter;
	private float[] rightEyeCenter;
	private float[] leftSkinPos;
	private float[] rightSkinPos;
	private float[] leftCenter;
	private float[] rightCenter;
	/**
	 * Four components each, sent as avgRBGColor_left and avgRBGColor_right.
	 */
	private float[] leftAvgColor;
	private float[] rightAvgColor;
	private int leftCenterLocation;
	private int rightCenterLocation;
	private int leftSkinPosLocation;
	private int rightSkinPosLocation;
	private int mixCoefLocation;
	private int stepOffsetLocation;
	private int picWidthLocation;
	private int picHeightLocation;
	private int leftAvgColorLocation;
	private int rightAvgColorLocation;
	private int pos52Location;
	private int pos73Location;
	private int pos78Location;
	private int pos80Location;
	private int pos4Location;
	private int pos61Location;
	private int pos76Location;
	private int pos79Location;
	private int pos81Location;
	private int pos28Location;
	private int pos43Location;
	private int pos39Location;

	public UnderEyeFilter(String paramString, Context paramContext) {
		super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
				paramString);
		FRAGMENT_SHADER = paramString;
		context = paramContext;
	}

	@Override
	public void onInit() {
		super.onInit();
		leftCenterLocation = GLES20.glGetUniformLocation(getProgram(),
				"leftCenter");
		rightCenterLocation = GLES20.glGetUniformLocation(getProgram(),
				"rightCenter");
		leftSkinPosLocation = GLES20.glGetUniformLocation(getProgram(),
				"leftSkinPos");
		rightSkinPosLocation = GLES20.glGetUniformLocation(getProgram(),
				"rightSkinPos");
		mixCoefLocation = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
		stepOffsetLocation = GLES20.glGetUniformLocation(getProgram(),
				"singleStepOffset");
		picWidthLocation = GLES20.glGetUniformLocation(getProgram(),
				"pic_width");
		picHeightLocation = GLES20.glGetUniformLocation(getProgram(),
				"pic_height");
		leftAvgColorLocation = GLES20.glGetUniformLocation(getProgram(),
				"avgRBGColor_left");
		rightAvgColorLocation = GLES20.glGetUniformLocation(getProgram(),
				"avgRBGColor_right");
		pos52Location = GLES20.glGetUniformLocation(getProgram(), "pos52");
		pos73Location = GLES20.glGetUniformLocation(getProgram(), "pos73");
		pos78Location = GLES20.glGetUniformLocation(getProgram(), "pos78");
		pos80Location = GLES20.glGetUniformLocation(getProgram(), "pos80");
		pos4Location = GLES20.glGetUniformLocation(getProgram(), "pos4");
		pos61Location = GLES20.glGetUniformLocation(getProgram(), "pos61");
		pos76Location = GLES20.glGetUniformLocation(getProgram(), "pos76");
		pos79Location = GLES20.glGetUniformLocation(getProgram(), "pos79");
		pos81Location = GLES20.glGetUniformLocation(getProgram(), "pos81");
		pos28Location = GLES20.glGetUniformLocation(getProgram(), "pos28");
		pos43Location = GLES20.glGetUniformLocation(getProgram(), "pos43");
		pos39Location = GLES20.glGetUniformLocation(getProgram(), "pos39");
		// uploadEyePoints reads its arrays without null checks, so setEyePoints must be called
		// before the filter is initialised. The other uploads skip unset arrays or send the stored
		// scalars.
		uploadEyePoints();
		uploadAvgColors();
		uploadMixCoef();
		uploadSkinPos();
		uploadCenters();
		uploadPicWidth();
		uploadPicHeight();
	}

	@Override
	public void onOutputSizeChanged(int paramInt1, int paramInt2) {
		super.onOutputSizeChanged(paramInt1, paramInt2);
		// The step offset is only sent here, so it always matches the latest output size.
		uploadStepOffset(paramInt1, paramInt2);
	}

	private void uploadAvgColors() {
		if (leftAvgColor != null)
			setFloatVec4(leftAvgColorLocation, leftAvgColor);
		if (rightAvgColor != null)
			setFloatVec4(rightAvgColorLocation, rightAvgColor);
	}

	private void uploadStepOffset(float paramFloat1, float paramFloat2) {
		// A step of seven pixels in texture coordinates: a 720×1280 output gives about 0.0097 and
		// 0.0055.
		float[] arrayOfFloat = { 7.0F / paramFloat1, 7.0F / paramFloat2 };
		setFloatVec2(stepOffsetLocation, arrayOfFloat);
	}

	private void uploadEyePoints() {
		// Each eye array needs at least ten floats; indices 0–9 are split into five vec2 uniforms.
		float[] arrayOfFloat1 = { leftEyePoints[0], leftEyePoints[1] };
		setFloatVec2(pos52Location, arrayOfFloat1);
		float[] arrayOfFloat2 = { leftEyePoints[2], leftEyePoints[3] };
		setFloatVec2(pos73Location, arrayOfFloat2);
		float[] arrayOfFloat3 = { leftEyePoints[4], leftEyePoints[5] };
		setFloatVec2(pos78Location, arrayOfFloat3);
		float[] arrayOfFloat4 = { leftEyePoints[6], leftEyePoints[7] };
		setFloatVec2(pos80Location, arrayOfFloat4);
		float[] arrayOfFloat5 = { leftEyePoints[8], leftEyePoints[9] };
		setFloatVec2(pos4Location, arrayOfFloat5);
		float[] arrayOfFloat6 = { rightEyePoints[0], rightEyePoints[1] };
		setFloatVec2(pos61Location, arrayOfFloat6);
		float[] arrayOfFloat7 = { rightEyePoints[2], rightEyePoints[3] };
		setFloatVec2(pos76Location, arrayOfFloat7);
		float[] arrayOfFloat8 = { rightEyePoints[4], rightEyePoints[5] };
		setFloatVec2(pos79Location, arrayOfFloat8);
		float[] arrayOfFloat9 = { rightEyePoints[6], rightEyePoints[7] };
		setFloatVec2(pos81Location, arrayOfFloat9);
		float[] arrayOfFloat10 = { rightEyePoints[8], rightEyePoints[9] };
		setFloatVec2(pos28Location, arrayOfFloat10);
		// Centres are passed through as given, so each must hold at least two floats.
		setFloatVec2(pos43Location, leftEyeCenter);
		setFloatVec2(pos39Location, rightEyeCenter);
	}

	private void uploadMixCoef() {
		setFloat(mixCoefLocation, mixCoef);
	}

	private void uploadPicWidth() {
		setFloat(picWidthLocation, picWidth);
	}

	private void uploadPicHeight() {
		setFloat(picHeightLocation, picHeight);
	}

	private void uploadSkinPos() {
		if (leftSkinPos != null)
			setFloatVec2(leftSkinPosLocation, leftSkinPos);
		if (rightSkinPos != null)
			setFloatVec2(rightSkinPosLocation, rightSkinPos);
	}

	private void uploadCenters() {
		if (leftCenter != null)
			setFloatVec2(leftCenterLocation, leftCenter);
		if (rightCenter != null)
			setFloatVec2(rightCenterLocation, rightCenter);
	}

	/**
	 * Arrays are stored by reference, so later changes by the caller show up in the next upload.
	 */
	public void setEyePoints(float[] paramArrayOfFloat1,
			float[] paramArrayOfFloat2, float[] paramArrayOfFloat3,
			float[] paramArrayOfFloat4) {
		leftEyePoints = paramArrayOfFloat1;
		rightEyePoints = paramArrayOfFloat2;
		leftEyeCenter = paramArrayOfFloat3;
		rightEyeCenter = paramArrayOfFloat4;
		uploadEyePoints();
	}

	public void setMixCoef(float paramFloat) {
		mixCoef = paramFloat;
		uploadMixCoef();
	}

	public void setPicWidth(float paramFloat) {
		picWidth = paramFloat;
		uploadPicWidth();
	}

	public void setPicHeight(float paramFloat) {
		picHeight = paramFloat;
		uploadPicHeight();
	}

	public void setSkinPos(float[] paramArrayOfFloat1,
			float[] paramArrayOfFloat2) {
		leftSkinPos = paramArrayOfFloat1;
		rightSkinPos = paramArrayOfFloat2;
		uploadSkinPos();
	}

	public void setAvgColors(float[] paramArrayOfFloat1,
			float[] paramArrayOfFloat2) {
		leftAvgColor = paramArrayOfFloat1;
		rightAvgColor = paramArrayOfFloat2;
		uploadAvgColors();
	}

	public void setCenters(float[] paramArrayOfFloat1,
			float[] paramArrayOfFloat2) {
		leftCenter = paramArrayOfFloat1;
		rightCenter = paramArrayOfFloat2;
		uploadCenters();
	}

	@Override
	public void setTexture2Bitmap(Bitmap paramBitmap, boolean paramBoolean) {
		super.setTexture2Bitmap(paramBitmap, paramBoolean);
		// Kept so copyFilter can hand the same bitmap to the copy.
		maskBitmap = paramBitmap;
	}

	@Override
	public GPUImageFilter copyFilter() {
		// The copy receives the same array references as this filter, not copies of them.
		UnderEyeFilter underEyeFilter = new UnderEyeFilter(FRAGMENT_SHADER,
				context);
		underEyeFilter.setMixCoef(mixCoef);
		underEyeFilter.setCenters(leftCenter, rightCenter);
		underEyeFilter.setAvgColors(leftAvgColor, rightAvgColor);
		underEyeFilter.setSkinPos(leftSkinPos, rightSkinPos);
		underEyeFilter.setPicWidth(picWidth);
		underEyeFilter.setPicHeight(picHeight);
		underEyeFilter.setEyePoints(leftEyePoints, rightEyePoints,
				leftEyeCenter, rightEyeCenter);
		// Same mask bitmap as this filter; masks 3 and 4 get generators that build new bitmaps.
		underEyeFilter.setTexture2Bitmap(maskBitmap, false);
		underEyeFilter.setTexture3Mask(createRemovePouchMask(), true);
		underEyeFilter.setTexture4Mask(createBlurMask(), true);
		return underEyeFilter;
	}

	/**
	 * Loads the pouch blur mask from the app's assets each time the mask is generated.
	 */
	private MaskGenerator createRemovePouchMask() {
		return new MaskGenerator() {
			@Override
			public Bitmap generateBitmap() {
				return BitmapUtil
						.loadFromAssets(context.getResources(),
								"makeup/removepouch/removepouch_blur_mask.png");
			}
		};
	}

	/**
	 * Builds a contour mask at BitmapHolder's size at generation time.
	 */
	private MaskGenerator createBlurMask() {
		return new MaskGenerator() {
			@Override
			public Bitmap generateBitmap() {
				return new ContourMask2(Bitmap.createBitmap(BitmapHolder.width,
						BitmapHolder.height, Bitmap.Config.ARGB_4444)).generateBitmap();
			}
		};
	}

	@Override
	public void adjustRatio(float paramFloat) {
		setMixCoef(paramFloat);
	}

}
