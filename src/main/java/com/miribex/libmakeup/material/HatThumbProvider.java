/*
 * Lists the hat thumbnail files under the assets folder at construction and loads one by index on
 * request. It also exposes the downloaded hat material list from the shared storage.
 */
package com.miribex.libmakeup.material;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libbeautycommon.online.material.MaterialRes;
import org.obvivex.lib.bitmap.BitmapUtil;
import com.miribex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 妆容缩略图提供者
 */
public class HatThumbProvider implements BitmapProvider, MaterialListProvider{

	private List<String> thumbPaths;
	private Context context;
	
	public HatThumbProvider(Context context){
		this.context = context;
		//Contrasting static list item to bitmap pairs
		try {
			// Thumbnails keep the order the asset listing returns. Unlike the material providers,
			// there is no null placeholder at index 0.
			String[] files = this.context.getAssets().list("makeup/hat/thumb");
			thumbPaths = new ArrayList<String>();
			
			for (String file: files) {
				thumbPaths.add("makeup/hat/thumb" + "/" + file);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int getCount() {
		return thumbPaths.size();
	}
	
	@Override
	public Bitmap getBitmap(int index){
		// Loaded fresh on every call, with no caching.
		return BitmapUtil.loadFromAssets(context.getResources(), thumbPaths.get(index));
	}

	@Override
	public List<MaterialRes> getMaterialList(){
		return WBMaterialResStorage.getSingletonInstance().getHatMaterialRes();
	}
}
