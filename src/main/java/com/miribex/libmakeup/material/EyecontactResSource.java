/*
 * Builds a position-indexed list of eye-contact resource asset paths and hands it to a
 * MaterialBitmapSource, together with the eye-contact material list from the shared storage. That
 * loader answers every count, bitmap and selection query. Position 0 is a null placeholder, so the
 * i-th listed asset sits at position i+1.
 */
package com.miribex.libmakeup.material;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EyecontactResSource implements BitmapProvider {

    /**
     * Receives its paths and materials once in the constructor, and every public method delegates
     * to it.
     */
    private MaterialBitmapSource loader;

    public EyecontactResSource (Context context) {
        loader = new MaterialBitmapSource(context);
        List<String> paths = new ArrayList<>();
        // slot 0 holds no asset
        paths.add(null);
        try {
            // Listed names are relative to the folder, so the folder prefix is added. If listing
            // throws, only the null placeholder is passed on, but the materials are still set.
            String[] names = context.getAssets().list("makeup/eyecontact/res");
            for (String name : names)
                paths.add("makeup/eyecontact/res/"+name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        loader.setPaths(paths);
        loader.setMaterials(WBMaterialResStorage.getSingletonInstance().getEyecontactMaterialResList());
    }

    @Override
    public int getCount() {
        return loader.getCount();
    }

    @Override
    public Bitmap getBitmap(int position) {
        return loader.getBitmap(position);
    }

    /**
     * Answers with the loader's hasImage result for the same position.
     */
    public boolean isSelected(int position){
      return  loader.hasImage(position);
    }
}
