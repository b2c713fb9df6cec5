/*
 * Lists the eyeliner thumbnail assets once at construction and loads one on demand per position,
 * in asset-listing order. getMaterialList returns the matching material list from the shared
 * storage. No code here matches thumbnail positions to material entries.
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

public class EyelineThumbSource implements BitmapProvider, MaterialListProvider {

    private Context context;
    private List<String> thumbPaths;

    public EyelineThumbSource(Context context) {
        this.context = context;
        // The list is created before the listing call, so a failed listing leaves it empty and
        // getCount returns 0.
        thumbPaths = new ArrayList<>();
        try {
            // Names are relative to the folder, so the prefix is prepended for BitmapUtil.
            String[] names = context.getAssets().list("makeup/eyeline/thumb");
            for (String name : names)
                thumbPaths.add("makeup/eyeline/thumb/" + name);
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
        // Nothing is cached; each call loads the asset again, and an out-of-range position throws
        // from List.get.
        return BitmapUtil.loadFromAssets(context.getResources(), thumbPaths.get(position));
    }

    @Override
    public List<MaterialRes> getMaterialList() {
        return WBMaterialResStorage.getSingletonInstance().getEyelineMaterialResList();
    }

}
