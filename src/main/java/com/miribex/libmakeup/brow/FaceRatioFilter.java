/*
 * A mask-textured filter whose one tunable is a float uniform named ratio, set through setRatio or
 * through RatioAdjustable's adjustRatio. Whenever it is copied or updated, its mask is replaced
 * with a generator for a blank blurred shape at BitmapHolder's size. The face data passed to
 * update is not used.
 */
package com.miribex.libmakeup.brow;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.filter.FilterUpdatable;
import com.miribex.libbeautycommon.filter.MaskTextureFilter;
import com.miribex.libbeautycommon.filter.RatioAdjustable;
import com.miribex.libbeautycommon.mask.BlurredShapeMask;
import com.miribex.libbeautycommon.mask.MaskGenerator;

public class FaceRatioFilter extends MaskTextureFilter implements FilterUpdatable,
		RatioAdjustable {
	/**
	 * Kept on the Java side so onInit and copyFilter can send it again.
	 */
	private float ratio;
	private int ratioLocation;
	private String source;

	public FaceRatioFilter(String paramString) {
		super(paramString);
		source = paramString;
	}

	public void setRatio(float paramFloat) {
		ratio = paramFloat;
		setFloat(ratioLocation, ratio);
	}

	@Override
	public void onInit() {
		super.onInit();
		// The location is only known once the program exists, so the stored ratio is pushed again
		// right after.
		ratioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
		setRatio(ratio);
	}

	@Override
	public GPUImageFilter copyFilter() {
		// The copy is rebuilt from the shader source rather than sharing this filter's GL program.
		FaceRatioFilter faceRatio = new FaceRatioFilter(source);
		faceRatio.setRatio(ratio);
		faceRatio.setMask(createBlankMask(), true);
		return faceRatio;
	}

	@Override
	public void update(BeautyData paramFaceData, int paramInt) {
		setMask(createBlankMask(), true);
	}

	/**
	 * The bitmap is built only when the mask is generated, using BitmapHolder's width and height
	 * at that moment.
	 */
	private MaskGenerator createBlankMask() {
		return new MaskGenerator() {
			@Override
			public Bitmap generateBitmap() {
				return new BlurredShapeMask(Bitmap.createBitmap(BitmapHolder.width,
						BitmapHolder.height, Bitmap.Config.ARGB_4444)).generateBitmap();
			}
		};
	}

	@Override
	public void adjustRatio(float paramFloat) {
		setRatio(paramFloat);
	}
}
