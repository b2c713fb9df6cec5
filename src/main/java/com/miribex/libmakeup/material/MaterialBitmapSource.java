/*
 * Maps one index range onto two sources: bundled asset paths come first, then downloaded
 * materials, each stored as a local directory. For a material, the bitmap is the first file in its
 * directory whose lowercased name contains the key, "picsjoin" by default. Example: with 3 paths
 * and 2 materials, getCount() is 5. Indexes 0–2 load assets, 3–4 search the two material
 * directories, and any other index gives false or null.
 */
package com.miribex.libmakeup.material;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libbeautycommon.online.material.MaterialRes;
import org.obvivex.lib.bitmap.BitmapUtil;

import java.io.File;
import java.util.List;

/**
 * 素材位图与路径的联合帮助类
 */
public class MaterialBitmapSource{

	private Context context;
	private List<String> paths;
	private List<MaterialRes> materials;
	
	public MaterialBitmapSource(Context context){
		this.context = context;
	}

	public void setPaths(List<String> paths){
		this.paths = paths;
	}

	public void setMaterials(List<MaterialRes> materials){
		this.materials = materials;
	}

	public int getCount(){
		int ret = 0;
		if(paths != null){
			ret += paths.size();
		}
		if(materials != null){
			ret += materials.size();
		}
		return ret;
	}

	public boolean hasImage(int index){
		return hasImageWithKey(index, "picsjoin");
	}

	public boolean hasImageWithKey(int index, String key){

		int pathsCount = 0;
		int materialsCount = 0;

		if(paths != null){
			pathsCount = paths.size();
		}
		if(materials != null){
			materialsCount = materials.size();
		}
		// An asset index returns true without checking that the asset exists or that its path is
		// non-null.
		if(index >= 0 && index < pathsCount){
			return true;
		}else if(index >= pathsCount){
			int realIndex = index - pathsCount;
			if(realIndex >= 0 && realIndex < materialsCount){
				//search directory
				if(materials != null){
					String dirPath = materials.get(realIndex).getLocalPath();
					File dirFile = new File(dirPath);
					if(dirFile.isDirectory()){
						String[] files = dirFile.list();
						for(String file : files){
							//Find the specific image
							if(file.toLowerCase().contains(key)){
								File target = new File(dirFile, file);
								return target.exists();
							}
						}
					}
				}
			}
		}
		return false;
	}

	public Bitmap getBitmap(int index){
		return getBitmapWithKey(index, "picsjoin");
	}

	public Bitmap getBitmapWithKey(int index,String key){

		int pathsCount = 0;
		int materialsCount = 0;

		if(paths != null){
			pathsCount = paths.size();
		}
		if(materials != null){
			materialsCount = materials.size();
		}

		Bitmap ret = null;
		if(index >= 0 && index < pathsCount){
			ret = BitmapUtil.loadFromAssets(context.getResources(), paths.get(index));
		}else if(index >= pathsCount) {
			int realIndex = index - pathsCount;
			if (realIndex >= 0 && realIndex < materialsCount) {
				//search directory
				if (materials != null) {
					String dirPath = materials.get(realIndex).getLocalPath();
					File dirFile = new File(dirPath);
					if (dirFile.isDirectory()) {
						String[] files = dirFile.list();
						for (String file : files) {
							//Find the specific image
							if(file.toLowerCase().contains(key)){
								File target = new File(dirFile, file);
								ret = BitmapUtil.loadBitmapFromFile(context, target.getPath());
								// Stops at the first matching file even if loading it returned
								// null.
								break;
							}
						}
					}
				}
			}
		}
		
		return ret;
	}
}
