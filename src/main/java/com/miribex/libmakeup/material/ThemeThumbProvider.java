/*
 * Lists theme thumbnails under makeup/theme/thumb for loading by position and hands out the
 * downloaded theme materials through getMaterialList. The thumbnail list has no placeholder slot,
 * unlike the theme resource paths in ThemeMaterialProvider, which start with null.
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

public class ThemeThumbProvider implements BitmapProvider, MaterialListProvider {
    private Context context;
    private List<String> thumbPaths;

    public ThemeThumbProvider(Context context) {
        this.context = context;
        // Created before listing, so a failed listing leaves an empty list and getCount returns 0.
        thumbPaths = new ArrayList<>();

        try {
            String[] files = this.context.getAssets().list("makeup/theme/thumb");

            thumbPaths = new ArrayList<>();
            for (String name : files) {
                String path = "makeup/theme/thumb" + "/" + name;
                thumbPaths.add(path);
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
        // Index must lie in 0 to getCount() - 1.
        return BitmapUtil.loadFromAssets(context.getResources(), thumbPaths.get(index));
    }

    @Override
    public List<MaterialRes> getMaterialList() {
        return WBMaterialResStorage.getSingletonInstance().getThemeMaterialResList();
    }
}
