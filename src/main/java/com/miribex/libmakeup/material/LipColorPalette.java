/*
 * Lip palette of packed ARGB colors, read by index as the raw int or as RGBA floats in 0–1.
 */
package com.miribex.libmakeup.material;

import android.graphics.Color;

public class LipColorPalette implements PaletteColors{
	private int[] colors = {
			-93309,
			-1341055,
			-1010330,
			-228771,
			-38039,
			-1352620,
			-894603,
			-3711637,
			-5805962,
			-1851941,
			-2839870,
			-3309925,
			-361049,
			-1351523,
			-185713,
			-1621916,
	};

	@Override
	public int getCount(){
		
		return colors.length;
	}
	@Override
	public int getColor(int index){
		return colors[index];
	}
	
	@Override
	public float[] getGPUColor(int index){

		// Unlike the general palette, index 0 is valid here; only indexes outside 0 to count-1
		// return null.
		if(index < 0 || index >= colors.length){
			return null;
		}

		int color = colors[index];
		float[] data = new float[4];

		data[0] = Color.red(color) / 255f;
		data[1] = Color.green(color) / 255f;
		data[2] = Color.blue(color) / 255f;
		data[3] = Color.alpha(color) / 255f;

		return data;
	}
}
