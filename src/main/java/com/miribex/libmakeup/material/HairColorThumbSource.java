/*
 * Lists the hair-colour thumbnail assets once at construction and loads one on demand per
 * position, in asset-listing order. Unlike the makeup thumbnail sources, it offers no material
 * list.
 */
package com.miribex.libmakeup.material;

import android.content.Context;
import android.graphics.Bitmap;

import org.obvivex.lib.bitmap.BitmapUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HairColorThumbSource implements BitmapProvider {

    private Context context;
    private List<String> thumbPaths;

    public HairColorThumbSource(Context context) {
        this.context = context;
        thumbPaths = new ArrayList<>();
        try {
            // Listed names are relative to the folder, so the folder prefix is prepended to form a
            // full asset path.
            String[] names = context.getAssets().list("makeup/hair_color_thumb");
            thumbPaths = new ArrayList<>();
            for (String name : names)
                thumbPaths.add("makeup/hair_color_thumb/" + name);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // Counts the listed thumbnails, which is the upper bound for getBitmap positions.
        return thumbPaths.size();
    }

    @Override
    public Bitmap getBitmap(int position) {
        // No result is kept, so each call loads the asset again; an out-of-range position throws
        // from List.get.
        return BitmapUtil.loadFromAssets(context.getResources(), thumbPaths.get(position));
    }

}
