/*
 * Builds a fixed chain of face-beauty GPU filters for one face and tunes them as a group. The
 * chain covers slimming, eye enlarging, whitening or darkening, acne removal, eye brightening and
 * dark-circle wiping. The constructor first renders a contour mask at BitmapHolder's size, then
 * buildFilters reads each filter's shader and point-index resources and feeds it landmarks from
 * BeautyData. setIntensity pushes one slider value into every filter type it recognises.
 * applyWhite and applyBlack swap the skin-tone filter in place, caching each instance so a toggle
 * reuses it.
 */
package com.miribex.libmakeup.brow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.alibaba.fastjson.JSON;
import com.miribex.effects.EffectResources.ShaderResources;
import com.miribex.effects.filter.BeautyDarkFilter;
import com.miribex.effects.filter.EnlargeEyesFilter;
import com.miribex.effects.filter.LightEyeFilter;
import com.miribex.effects.filter.RemoveAcneFilter;
import com.miribex.effects.filter.SlimFaceFilter;
import com.miribex.effects.filter.SmoothFilter;
import com.miribex.effects.filter.WhitenFilter;
import com.miribex.effects.filter.WipeBlackFilter;
import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.data.FacePointsIndexParam;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.facebeauty.TextResourceReader2;
import com.miribex.libbeautycommon.filter.FilterChain;
import com.miribex.libbeautycommon.mask.ContourMask;
import com.miribex.libmakeup.data.MakeupStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class FaceMakeupGroup extends FilterChain {
	/**
	 * Contour mask shared by the eye-enlarge, light-eye and wipe-black filters; built once, at
	 * BitmapHolder's width and height at construction time.
	 */
	private Bitmap maskBitmap;
	/**
	 * Cached darkening filter; kept after being swapped out so applyBlack can put the same
	 * instance back with its settings.
	 */
	private GPUImageFilter blackFilter;
	private BeautyData faceData;
	/**
	 * Cached whitening filter, created either by buildFilters or lazily by applyWhite.
	 */
	private GPUImageFilter whiteFilter;

	private Context context;

	public FaceMakeupGroup(Context context, BeautyData faceData) {
		super(new ArrayList());
		this.context = context;
		this.faceData = faceData;
		// The mask must exist before buildFilters runs, because three of the create methods hand
		// it to their filters.
		maskBitmap = new ContourMask(
				Bitmap.createBitmap(BitmapHolder.width,
						BitmapHolder.height, Bitmap.Config.ARGB_4444)).generateBitmap();

		buildFilters();
	}

	/**
	 * paramInt is read as a 0–100 slider value: smoothing and eye light take it divided by 100 (40
	 * becomes 0.4), the others go through MathUtil.mapProgress with the bounds shown. Only filters
	 * matching a branch are changed; the rest keep their current settings.
	 */
	public void setIntensity(int paramInt) {
		Iterator localIterator = getFilters().iterator();
		while (true) {
			if (!localIterator.hasNext())
				return;
			GPUImageFilter filter = (GPUImageFilter) localIterator.next();
			if ((filter instanceof SmoothFilter))
				((SmoothFilter) filter).setSmoothLevel(paramInt / 100.0F);
			else if ((filter instanceof SlimFaceFilter))
				((SlimFaceFilter) filter).setRatio(MathUtil.mapProgress(paramInt, 0.0F, 0.5F));
			else if ((filter instanceof EnlargeEyesFilter))
				((EnlargeEyesFilter) filter).setRatio(MathUtil.mapProgress(paramInt, 0.0F, 0.5F));
			else if ((filter instanceof LightEyeFilter))
				((LightEyeFilter) filter).setRatio(paramInt / 100.0F);
			else if ((filter instanceof WhitenFilter))
				((WhitenFilter) filter).setRatio(MathUtil.mapProgress(paramInt, 1.0F, 0.7F));
			if ((filter instanceof BeautyDarkFilter))
				((BeautyDarkFilter) filter).setRatio(MathUtil.mapProgress(paramInt, 0.0F, 0.24F));
		}
	}

	public void applyWhite() {
		// Puts the white filter in the dark filter's slot so its position in the chain is kept;
		// appended at the end when no dark filter is present; nothing changes when whitening is
		// already in the chain.
		if (indexOfFilter(WhitenFilter.class) != -1) {
			return;
		}
		int index = indexOfFilter(BeautyDarkFilter.class);
		// Reusing the cached instance keeps whatever ratio it had before a white/black toggle.
		if (whiteFilter == null) {
			whiteFilter = createWhite();
		}
		List<GPUImageFilter> filters = getFilters();
		if (index != -1) {
			filters.set(index, whiteFilter);
		} else {
			filters.add(this.whiteFilter);
		}
	}

	/**
	 * Mirror of applyWhite: returns when a dark filter is already in the chain, otherwise puts it
	 * into the whitening filter's slot or appends it.
	 */
	public void applyBlack() {
		if (indexOfFilter(BeautyDarkFilter.class) != -1) {
			return;
		}
		int index = indexOfFilter(WhitenFilter.class);
		if (blackFilter == null) {
			blackFilter = createBlack();
		}
		List<GPUImageFilter> filters = getFilters();
		if (index != -1) {
			filters.set(index, blackFilter);
		} else {
			filters.add(blackFilter);
		}
	}

	/**
	 * This order is the render order: shape changes (slim, enlarge) run before skin tone, acne
	 * removal, eye light and dark-circle wiping. The static sCurBeautyType picks whitening when it
	 * equals 1 and darkening for any other value.
	 */
	private void buildFilters() {
		addFilter(createSlimFace());
		addFilter(createEnlargeEyes());
		if (MakeupStatus.FairStatus.sCurBeautyType == 1) {
			whiteFilter = createWhite();
			addFilter(whiteFilter);
		} else {
			blackFilter = createBlack();
			addFilter(blackFilter);
		}

		addFilter(createRemoveAcne());
		addFilter(createNoFilter());
		addFilter(createLightEye());
		addFilter(createWipeBlack());
	}

	/**
	 * Reads the shader and a JSON list of landmark indices; the filter is sized to that list, and
	 * point i is the face point at index pointindexarray[i]. It starts at ratio 0.2 with zero
	 * offsets.
	 */
	private GPUImageFilter createSlimFace() {
		String slimface_fragment_shader = TextResourceReader2.readRawResource(
				context, ShaderResources.slimface_fragment_shader);
		String str2 = TextResourceReader2.readRawResource(context,
				ShaderResources.slimface_params);
		int[] pointindexarray = JSON
				.parseObject(str2, FacePointsIndexParam.class)
				.getPointindexarray();
		SlimFaceFilter slimFaceFilter = new SlimFaceFilter(
				slimface_fragment_shader, pointindexarray.length);
		for (int i = 0; i < pointindexarray.length; i++) {
			slimFaceFilter.setPoint(i, faceData.getPoint(pointindexarray[i]));
		}

		slimFaceFilter.setRatio(0.2F);
		slimFaceFilter.setOffsetRatio(0.0F);
		slimFaceFilter.setStartOffset(new float[] { 0.0F, 0.0F });
		slimFaceFilter.setEndOffset(new float[] { 0.0F, 0.0F });
		return slimFaceFilter;
	}

	/**
	 * Same index-list pattern as createSlimFace, plus the shared contour mask; starting ratio 0.3.
	 */
	private GPUImageFilter createEnlargeEyes() {
		String landmark_texture_fragment_shader = TextResourceReader2
				.readRawResource(context, ShaderResources.enlarge_eyes);
		String str2 = TextResourceReader2.readRawResource(context,
				ShaderResources.enlarge_eyes_params);
		int[] pointindexarray = JSON
				.parseObject(str2, FacePointsIndexParam.class)
				.getPointindexarray();
		EnlargeEyesFilter eyesFilter = new EnlargeEyesFilter(
				landmark_texture_fragment_shader, pointindexarray.length);
		eyesFilter.setBitmap(maskBitmap);

		for (int i = 0; i < pointindexarray.length; i++) {
			eyesFilter.setPoint(i, faceData.getPoint(pointindexarray[i]));
		}

		eyesFilter.setRatio(0.3F);
		return eyesFilter;
	}

	private GPUImageFilter createWhite() {
		String beauty_white_shader = TextResourceReader2.readRawResource(context,
				ShaderResources.beauty_white_shader);
		WhitenFilter whitenFilter = new WhitenFilter(beauty_white_shader);
		return whitenFilter;

	}

	private GPUImageFilter createBlack() {
		String beauty_black_shader = TextResourceReader2.readRawResource(context,
				ShaderResources.beauty_black_shader);
		BeautyDarkFilter darkFilter = new BeautyDarkFilter(beauty_black_shader);
		// Default darkening strength until setIntensity changes it.
		darkFilter.setRatio(0.12F);
		return darkFilter;
	}

	private GPUImageFilter createRemoveAcne() {
		// With no usable source photo, no acne filter is built and null is returned.
		if (BitmapHolder.originalBitmap == null
				|| BitmapHolder.originalBitmap.isRecycled()) {
			return null;
		}
		// landmarks holds x,y pairs; d is the squared distance between the pairs at 86/87 and
		// 98/99.
		float[] landmarks = faceData.getLandmarks();
		double d = (landmarks[98] - landmarks[86])
				* (landmarks[98] - landmarks[86]) + (landmarks[99] - landmarks[87]) * (landmarks[99] - landmarks[87]);
		// Scales that distance into a radius: a distance of 120 gives f = 120 × 3.8 / 480 = 0.95.
		float f = (float) Math.sqrt(d) * 3.8F / 480.0F;
		String paramString = TextResourceReader2.readRawResource(context,
				ShaderResources.remove_acne);
		RemoveAcneFilter acneFilter = new RemoveAcneFilter(
				paramString);
		// Texel sizes are one pixel in texture coordinates, e.g. 1/720 for a 720-wide image.
		acneFilter.setTexelWidth(1.0F / BitmapHolder.width);
		acneFilter.setTexelHeight(1.0F / BitmapHolder.height);
		acneFilter.setBitmap2(BitmapHolder.backgroundBitmap);
		acneFilter.setBitmap3(BitmapHolder.resultBitmap);
		// The x radius is scaled by height/width so both radii cover the same number of pixels:
		// with f 0.95 on a 720×1280 image, x gets 1280 × 0.95 / 720 ≈ 1.69 and y keeps 0.95.
		acneFilter.setRadius(BitmapHolder.height * f / BitmapHolder.width, f);

		return acneFilter;
	}

	private GPUImageFilter createLightEye() {
		String lighteye_fragment_shader = TextResourceReader2.readRawResource(
				context, ShaderResources.lighteye_fragment_shader);
		LightEyeFilter eyeFilter = new LightEyeFilter(
				lighteye_fragment_shader);
		eyeFilter.setBitmap(maskBitmap);
		return eyeFilter;
	}

	private GPUImageFilter createWipeBlack() {
		String str4 = TextResourceReader2.readRawResource(context,
				ShaderResources.wipeblack_fragment_shader);
		WipeBlackFilter blackFilter = new WipeBlackFilter(str4);
		float[] landmarks = faceData.getLandmarks();
		// Five points per eye packed as x,y: a landmark, two midpoints of landmark pairs, then a
		// point carried 1.4 times along the line from one landmark toward another (from 100 toward
		// 200 lands at 240), then a closing landmark.
		float[] arrayOfFloat = { landmarks[156], landmarks[157],
				(0.5F * (landmarks[146] + landmarks[164])),
				(0.5F * (landmarks[147] + landmarks[165])),
				(0.5F * (landmarks[14] + landmarks[104])),
				(0.5F * (landmarks[15] + landmarks[105])),
				(landmarks[208] + 1.4F * (landmarks[104] - landmarks[208])),
				(landmarks[209] + 1.4F * (landmarks[105] - landmarks[209])),
				landmarks[146], landmarks[147] };
		// Same layout for the other eye with its own landmark indices.
		float[] arrayOfFloat2 = { landmarks[158], landmarks[159],
				(0.5F * (landmarks[152] + landmarks[166])),
				(0.5F * (landmarks[153] + landmarks[167])),
				(0.5F * (landmarks[50] + landmarks[122])),
				(0.5F * (landmarks[51] + landmarks[123])),
				(landmarks[210] + 1.4F * (landmarks[122] - landmarks[210])),
				(landmarks[211] + 1.4F * (landmarks[123] - landmarks[211])),
				landmarks[152], landmarks[153] };
		blackFilter.setEyePoints(arrayOfFloat, arrayOfFloat2);
		// Each eye centre is the midpoint of two landmarks.
		PointF localPointF1 = new PointF(
				0.5F * (landmarks[14] + landmarks[110]),
				0.5F * (landmarks[15] + landmarks[111]));
		PointF localPointF2 = new PointF(
				0.5F * (landmarks[50] + landmarks[116]),
				0.5F * (landmarks[51] + landmarks[117]));
		blackFilter.setEyeCenters(new float[] { localPointF1.x, localPointF1.y },
				new float[] { localPointF2.x, localPointF2.y });
		blackFilter.setBitmap(maskBitmap);
		return blackFilter;
	}

	private GPUImageFilter createNoFilter() {
		return null;
	}

}
