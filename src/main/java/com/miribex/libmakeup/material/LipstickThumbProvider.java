/*
 * Holds a fixed list of fifty-four lipstick thumbnail asset paths and loads one by index from the
 * app's assets on request. List order is the only mapping from index to file. Inserting or
 * removing an entry therefore shifts every later index and changes which thumbnail a stored index
 * shows.
 */
package com.miribex.libmakeup.material;

import android.content.Context;
import android.graphics.Bitmap;

import org.obvivex.lib.bitmap.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 妆容图片提供者
 */
public class LipstickThumbProvider implements BitmapProvider {

	/**
	 * Relative asset paths, filled once in the constructor and never changed afterwards.
	 */
	private List<String> thumbPaths;
	private Context context;
	
	/**
	 * Only the context is kept; its resources are looked up again on each getBitmap call.
	 */
	public LipstickThumbProvider(Context context){
		this.context = context;
			thumbPaths = new ArrayList<String>();
			// Index 0 is 00.png. Indexes 1 to 8 load 1.png to 8.png, with no leading zero.
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "00.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "1.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "2.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "3.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "4.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "5.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "6.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "7.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "8.png");
			// There is no 9.png entry, so from here on the index is one less than the file number:
			// index 9 loads 10.png and index 20 loads 21.png.
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "10.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "11.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "12.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "13.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "14.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "15.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "16.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "17.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "18.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "19.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "20.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "21.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "22.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "23.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "24.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "25.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "26.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "27.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "28.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "29.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "30.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "31.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "32.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "33.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "34.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "35.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "36.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "37.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "38.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "39.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "40.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "41.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "42.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "43.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "44.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "45.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "46.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "47.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "48.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "49.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "50.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "51.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "52.png");
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "53.png");
			// Last entry: index 53 loads 54.png, so valid indexes run from 0 to 53.
			thumbPaths.add("makeup/lipstick_thumb" + "/" + "54.png");
	}
	
	@Override
	public int getCount() {
		// Always 54, since the list is filled only in the constructor.
		return thumbPaths.size();
	}
	
	@Override
	public Bitmap getBitmap(int index){
		// Reads the asset again on every call, with no caching. An index outside 0–53 throws
		// IndexOutOfBoundsException from List.get before any load starts.
		return BitmapUtil.loadFromAssets(context.getResources(), thumbPaths.get(index));
	}
}
