/*
 * Builds the earring image list for a MaterialBitmapSource: a null placeholder at position 0, then
 * each file under makeup/earring/res, followed by the earring materials from WBMaterialResStorage.
 * Count and bitmap lookups go straight to that source.
 */
package com.miribex.libmakeup.material;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EarringMaterialProvider implements BitmapProvider {

    private MaterialBitmapSource resSource;

    public EarringMaterialProvider(Context context) {
        resSource = new MaterialBitmapSource(context);

        try {
            // If listing throws IOException, neither paths nor materials are set on the source.
            String[] eardres = context.getAssets().list("makeup/earring/res");

            List<String> thumbPaths = new ArrayList<>();
            // Position 0 holds null, so asset file k is at position k + 1.
            thumbPaths.add(null);

            for (String pattern : eardres) {
                String kebrow_res_path = "makeup/earring/res" + "/" + pattern;
                thumbPaths.add(kebrow_res_path);
            }

            resSource.setPaths(thumbPaths);
            resSource.setMaterials(WBMaterialResStorage.getSingletonInstance().getEarringMaterialRes());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return resSource.getCount();
    }

    @Override
    public Bitmap getBitmap(int index) {
        return resSource.getBitmap(index);
    }
}
