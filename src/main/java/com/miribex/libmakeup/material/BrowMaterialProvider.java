/*
 * Merges built-in brow images and brow parameter texts from assets with downloaded brow materials
 * into one index space. The constructor gives a MaterialBitmapSource the image paths and a
 * BrowParamReader the parameter paths, each list led by a null slot at position 0, and gives both
 * the brow material list from WBMaterialResStorage. Bitmaps, parameter text and the validity check
 * all use that same index in both sources.
 */
package com.miribex.libmakeup.material;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BrowMaterialProvider implements BitmapProvider {

    private MaterialBitmapSource resSource;
    private BrowParamReader paramSource;

    public BrowMaterialProvider(Context context) {
        resSource = new MaterialBitmapSource(context);
        paramSource = new BrowParamReader(context);

        try {
            // If listing either folder throws IOException, the remaining setters are skipped and
            // the sources keep only what was set so far.
            String[] browres = context.getAssets().list("makeup/brow/res");

            List<String> thumbPaths = new ArrayList<>();
            // Null placeholder at position 0, matching the one in the parameter paths, so both
            // lists line up by index.
            thumbPaths.add(null);

            for (String pattern : browres) {
                String lip_pattern_thumb_path = "makeup/brow/res" + "/" + pattern;
                thumbPaths.add(lip_pattern_thumb_path);
            }

            resSource.setPaths(thumbPaths);
            resSource.setMaterials(WBMaterialResStorage.getSingletonInstance().getBrowMaterialResList());

            String[] browparam = context.getAssets().list("makeup/brow/param");

            List<String> browParamPaths = new ArrayList<>();
            browParamPaths.add(null);

            for (String pattern : browparam) {
                String lip_pattern_thumb_path = "makeup/brow/param" + "/" + pattern;
                browParamPaths.add(lip_pattern_thumb_path);
            }

            paramSource.setThumbPaths(browParamPaths);
            paramSource.setMaterials(WBMaterialResStorage.getSingletonInstance().getBrowMaterialResList());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return resSource.getCount();
    }

    public String getBrowParamText(int index) {
        return paramSource.readParamText(index);
    }

    @Override
    public Bitmap getBitmap(int index) {
        return resSource.getBitmap(index);
    }

    public boolean isBrowValid(int index) {
        // An index is valid only when both the image source and the parameter reader accept it.
        return resSource.hasImage(index) && paramSource.hasParamFile(index);
    }
}
