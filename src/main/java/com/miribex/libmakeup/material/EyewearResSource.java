/*
 * Builds a position-indexed list of eyewear resource asset paths and gives it to a
 * MaterialBitmapSource, with the eyewear material list from the shared storage. Count and bitmap
 * queries go to that loader. Position 0 is a null placeholder, so the i-th listed asset sits at
 * position i+1.
 */
package com.miribex.libmakeup.material;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EyewearResSource implements BitmapProvider {

    /**
     * Set up only in the constructor; both public methods delegate to it.
     */
    private MaterialBitmapSource loader;

    public EyewearResSource (Context context) {
        loader = new MaterialBitmapSource(context);
        // Both paths and materials are handed over inside the try, so if the listing throws, the
        // loader gets neither.
        try {
            String[] names = context.getAssets().list("makeup/eyewear/res");
            List<String> paths = new ArrayList<>();
            // slot 0 holds no asset
            paths.add(null);
            for (String name : names)
                paths.add("makeup/eyewear/res/"+name);

            loader.setPaths(paths);
            loader.setMaterials(WBMaterialResStorage.getSingletonInstance().getEyeWearMaterialRes());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // The count comes from the loader and includes whatever it makes of the null placeholder
        // slot.
        return loader.getCount();
    }

    @Override
    public Bitmap getBitmap(int position) {
        return loader.getBitmap(position);
    }

}
