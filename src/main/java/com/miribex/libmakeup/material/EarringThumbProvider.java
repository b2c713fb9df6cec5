/*
 * Lists earring thumbnails under makeup/earring/thumb for loading by position and hands out the
 * earring materials from WBMaterialResStorage through getMaterialList. The thumbnail list has no
 * placeholder slot, unlike the earring image list built by EarringMaterialProvider.
 */
package com.miribex.libmakeup.material;

import android.content.Context;
import android.graphics.Bitmap;

import org.obvivex.lib.bitmap.BitmapUtil;
import com.miribex.libbeautycommon.online.material.MaterialRes;
import com.miribex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EarringThumbProvider implements BitmapProvider, MaterialListProvider {

    private Context context;
    private List<String> thumbPaths;

    public EarringThumbProvider(Context context) {
        this.context = context;

        try {
            String[] earthumbs = this.context.getAssets().list("makeup/earring/thumb");

            thumbPaths = new ArrayList<>();
            for (String earthumb : earthumbs) {
                String kebrow_thumb_path = "makeup/earring/thumb" + "/" + earthumb;
                thumbPaths.add(kebrow_thumb_path);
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
    public Bitmap getBitmap(int index) {
        // Index must lie in 0 to getCount() - 1; List.get throws IndexOutOfBoundsException
        // otherwise.
        return BitmapUtil.loadFromAssets(context.getResources(), thumbPaths.get(index));
    }

    @Override
    public List<MaterialRes> getMaterialList() {
        // Same storage getter that EarringMaterialProvider passes to its bitmap source.
        return WBMaterialResStorage.getSingletonInstance().getEarringMaterialRes();
    }
}
