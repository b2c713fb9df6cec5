/*
 * Builds the wig image list for a MaterialBitmapSource: null at position 0, then each file under
 * makeup/wig/res, then the wig materials from WBMaterialResStorage. Position 0 returns no bitmap.
 */
package com.miribex.libmakeup.material;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WigResProvider implements BitmapProvider {

    private MaterialBitmapSource resSource;

    public WigResProvider(Context context) {
        resSource = new MaterialBitmapSource(context);

        List<String> thumbPaths = new ArrayList<>();
        thumbPaths.add(null);

        try {
            String[] wigres = context.getAssets().list("makeup/wig/res");
            for (String wig : wigres) {
                String wig_res_path = "makeup/wig/res" + "/" + wig;
                thumbPaths.add(wig_res_path);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Set outside the try, so even when listing fails the source still gets the placeholder
        // and the materials.
        resSource.setPaths(thumbPaths);
        resSource.setMaterials(WBMaterialResStorage.getSingletonInstance().getWigMaterialResList());
    }

    @Override
    public int getCount() {
        return resSource.getCount();
    }

    @Override
    public Bitmap getBitmap(int index) {
        // Position 0 is the placeholder, answered here without calling the source.
        if (index == 0) {
            return null;
        }
        return resSource.getBitmap(index);
    }
}
