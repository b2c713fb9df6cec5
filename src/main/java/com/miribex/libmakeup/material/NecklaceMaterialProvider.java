/*
 * Supplies necklace overlay bitmaps through MaterialBitmapSource. Bundled files under the res
 * asset folder come first, behind a null placeholder at index 0, and the downloaded necklace
 * materials follow them.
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
public class NecklaceMaterialProvider implements BitmapProvider {

	private MaterialBitmapSource bitmapSource;
	
	public NecklaceMaterialProvider(Context context){
		bitmapSource = new MaterialBitmapSource(context);

		//Contrasting static list item to bitmap pairs
		try {
			String[] files = context.getAssets().list("makeup/necklace/res");
			List<String> paths = new ArrayList<String>();
			// The placeholder means bundled file i sits at index i+1.
			paths.add(null);
			
			for (String file: files) {
				paths.add("makeup/necklace/res" + "/" + file);
			}
			
			bitmapSource.setPaths(paths);
			bitmapSource.setMaterials(WBMaterialResStorage.getSingletonInstance().getNecklaceMaterialRes());
		} catch (IOException e) {
			// If listing fails, neither setter runs and getCount() returns 0.
			e.printStackTrace();
		}
	}
	
	@Override
	public int getCount() {
		return bitmapSource.getCount();
	}
	
	@Override
	public Bitmap getBitmap(int index){
		return bitmapSource.getBitmap(index);
	}
}
