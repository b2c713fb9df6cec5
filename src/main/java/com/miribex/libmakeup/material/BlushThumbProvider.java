/*
 * Lists the blush thumbnails under makeup/blush/thumb and loads each one from assets by position,
 * with no placeholder slot, so position n is the n-th listed file.
 */
package com.miribex.libmakeup.material;

import android.content.Context;
import android.graphics.Bitmap;

import org.obvivex.lib.bitmap.BitmapUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BlushThumbProvider implements BitmapProvider {

    private Context context;
    private List<String> thumbPaths;

    public BlushThumbProvider(Context context) {
        this.context = context;
        // Created before listing, so a failed listing leaves an empty list and getCount returns 0.
        thumbPaths = new ArrayList<>();

        try {
            String[] blushThumbs = this.context.getAssets().list("makeup/blush/thumb");

            thumbPaths = new ArrayList<>();
            for (String name : blushThumbs) {
                String blush_pattern_thumb_path = "makeup/blush/thumb" + "/" + name;
                thumbPaths.add(blush_pattern_thumb_path);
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
        // Callers must pass an index from 0 to getCount() - 1; List.get throws
        // IndexOutOfBoundsException otherwise.
        return BitmapUtil.loadFromAssets(context.getResources(), thumbPaths.get(index));
    }
}
