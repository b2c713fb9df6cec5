/*
 * Fixed palette of packed ARGB colors. Each entry is read by index, either as the raw int or as an
 * RGBA float array scaled to 0–1 for GPU use.
 */
package com.miribex.libmakeup.material;

import android.graphics.Color;

public class ColorPalette implements PaletteColors{
	
	private int[] colors = {
		-1,
		-2014085,
		-117606,
		-2089096,
		-2155432,
		-2226104,
		-1048576,
		-61681,
		-43906,
		-1081694,
		-91482,
		-492100,
		-5826255,
		-4193746,
		-2030294,
		-2932135,
		-940876,
		-35876,
		-3043354,
		-20737,
		-8841899,
		-7335084,
		-5092723,
		-5483914,
		-4246684,
		-2149281,
		-1621174,
		-2479844,
		-44720,
		-369597,
		-174299,
		-30105,
		-32767,
		-1409698,
		-2588304,
		-2845560,
		-4693156,
		-4884131,
		-5612713,
		-5552813,
		-6473931,
		-7012096,
		-5177331,
		-10018012,
		-9885385,
		-11138763,
		-12310990,
		-16579579,
		-15966942,
		-12379927,
		-15146476,
		-14749986,
		-15104,
		-5065549,
	};


	@Override
	public int getCount(){
		return colors.length;
	}
	@Override
	public int getColor(int index){
		// There is no bounds check, so an index outside the array throws.
		return colors[index];
	}
	
	@Override
	public float[] getGPUColor(int index) {

		// Index 0 also returns null, so the first entry has no GPU color; GPU colors exist only
		// for indexes 1 to count-1.
		if(index <= 0 || index >= colors.length){
			return null;
		}

		int color = colors[index];
		float[] data = new float[4];
		
		// Each channel is divided by 255, so 255 maps to 1.0 and 128 to about 0.502.
		data[0] = Color.red(color) / 255f;
		data[1] = Color.green(color) / 255f;
		data[2] = Color.blue(color) / 255f;
		data[3] = Color.alpha(color) / 255f;
		
		return data;
	}
}
