/*
 * Lists the brow thumbnails under makeup/brow/thumb and loads each one from assets by position,
 * with no placeholder slot, so getCount equals the number of files found.
 */
package com.miribex.libmakeup.material;

import android.content.Context;
import android.graphics.Bitmap;

import org.obvivex.lib.bitmap.BitmapUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BrowThumbProvider implements BitmapProvider {

    private Context context;
    private List<String> thumbPaths;

    public BrowThumbProvider(Context context) {
        this.context = context;
        // Created before listing, so a failed listing leaves an empty list rather than null.
        thumbPaths = new ArrayList<>();

        try {
            String[] browthumbs = context.getAssets().list("makeup/brow/thumb");
            for (String thumb : browthumbs) {
                String brow_pattern_thumb_path = "makeup/brow/thumb" + "/" + thumb;
                thumbPaths.add(brow_pattern_thumb_path);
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
        // Index must be from 0 to getCount() - 1, else List.get throws IndexOutOfBoundsException.
        return BitmapUtil.loadFromAssets(context.getResources(), thumbPaths.get(index));
    }
}
