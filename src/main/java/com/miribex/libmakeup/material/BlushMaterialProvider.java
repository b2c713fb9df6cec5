/*
 * Lists the blush pattern images under the assets folder makeup/blush/res and loads them as
 * bitmaps by position. Position 0 is an empty slot holding a null path, so the count is the number
 * of asset files plus one.
 */
package com.miribex.libmakeup.material;

import android.content.Context;
import android.graphics.Bitmap;

import org.obvivex.lib.bitmap.BitmapUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BlushMaterialProvider implements BitmapProvider {

    private Context context;
    private List<String> paths;

    public BlushMaterialProvider(Context context) {
        this.context = context;
        paths = new ArrayList<>();

        try {
            String[] blushpatterns = this.context.getAssets().list("makeup/blush/res");

            paths = new ArrayList<>();
            // Slot 0 is a null placeholder; with three asset files the list holds four entries,
            // and the files sit at positions 1 to 3.
            paths.add(null);
            for (String pattern : blushpatterns) {
                String blush_pattern_thumb_path = "makeup/blush/res" + "/" + pattern;
                paths.add(blush_pattern_thumb_path);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Bitmap getBitmap(int index) {
        if (index >= 0 && index < paths.size()) {
            return BitmapUtil.loadFromAssets(context.getResources(), paths.get(index));
        }
        return null;
    }

    public boolean isValidIndex(int materialIndex) {
        return materialIndex >= 0 && materialIndex < paths.size();
    }
}
