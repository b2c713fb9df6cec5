/*
 * Lists the eyeshadow thumbnail assets once at construction and loads one on demand per position,
 * following the order of the asset listing. getMaterialList returns the eyeshadow material list
 * from the shared storage. Nothing here ties thumbnail positions to material entries, so their
 * alignment rests on how assets and materials are packaged.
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

public class EyeshadowThumbSource implements BitmapProvider, MaterialListProvider {

    private Context context;
    private List<String> thumbPaths;

    public EyeshadowThumbSource(Context context) {
        this.context = context;
        try {
            // Names come back relative to the folder, so the folder prefix is prepended to form a
            // full asset path.
            String[] names = context.getAssets().list("makeup/eyeshadow/thumb");
            thumbPaths = new ArrayList<>();
            for (String name : names)
                thumbPaths.add("makeup/eyeshadow/thumb/" + name);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return thumbPaths.size();
    }

    @Override
    public Bitmap getBitmap(int position) {
        // No result is kept, so each call loads the asset again through BitmapUtil.
        return BitmapUtil.loadFromAssets(context.getResources(), thumbPaths.get(position));
    }

    @Override
    public List<MaterialRes> getMaterialList() {
        return WBMaterialResStorage.getSingletonInstance().getEyeshadowMaterialResList();
    }

}
