/*
 * Supplies hat overlay bitmaps and parameter text under one shared index. The constructor lists
 * the bundled res and param asset folders and puts a null placeholder at index 0 of each list. It
 * then hands the lists to MaterialBitmapSource and BrowParamReader together with the downloaded
 * hat materials, which follow the bundled entries.
 */
package com.miribex.libmakeup.material;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 妆容叠加层提供者
 */
public class HatMaterialProvider implements BitmapProvider {

	private MaterialBitmapSource bitmapSource;
	private BrowParamReader pathSource;

	public HatMaterialProvider(Context context){
		bitmapSource = new MaterialBitmapSource(context);
		pathSource = new BrowParamReader(context);
		//Contrasting static list item to bitmap pairs
		try {
			String[] files = context.getAssets().list("makeup/hat/res");
			List<String> paths = new ArrayList<String>();
			// The placeholder at index 0 means bundled file i sits at index i+1.
			paths.add(null);

			for (String file: files) {
				paths.add("makeup/hat/res" + "/" + file);
			}

			bitmapSource.setPaths(paths);
			bitmapSource.setMaterials(WBMaterialResStorage.getSingletonInstance().getHatMaterialRes());

			String[] files2 = context.getAssets().list("makeup/hat/param");
			List<String> paths2 = new ArrayList<String>();
			paths2.add(null);

			for (String file: files2) {
				paths2.add("makeup/hat/param" + "/" + file);
			}
			pathSource.setThumbPaths(paths2);
			pathSource.setMaterials(WBMaterialResStorage.getSingletonInstance().getHatMaterialRes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return bitmapSource.getCount();
	}
	/**
	 * Uses the same index as getBitmap(), delegated to the param reader.
	 */
	public String getPath(int index){
		return pathSource.readParamText(index);

	}

	@Override
		public Bitmap getBitmap(int index){
		return bitmapSource.getBitmap(index);
	}
}
