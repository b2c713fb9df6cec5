/*
 * Holds a fixed, ordered list of fifteen asset paths for foundation thumbnails. Each request loads
 * the thumbnail at the given index from the app's assets.
 */
package com.miribex.libmakeup.material;

import android.content.Context;
import android.graphics.Bitmap;

import org.obvivex.lib.bitmap.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class FoundationThumbProvider implements BitmapProvider {

    private List<String> thumbPaths;
    private Context context;

    public FoundationThumbProvider(Context context){
        this.context = context;
        thumbPaths = new ArrayList<String>();
        // List order defines the index. The names skip 09, so index 9 loads thumb_10.png and index
        // 14 loads thumb_15.png.
        thumbPaths.add("founfation/thumb_" + "00.png");
        thumbPaths.add("founfation/thumb_" + "01.png");
        thumbPaths.add("founfation/thumb_" + "02.png");
        thumbPaths.add("founfation/thumb_" + "03.png");
        thumbPaths.add("founfation/thumb_" + "04.png");
        thumbPaths.add("founfation/thumb_" + "05.png");
        thumbPaths.add("founfation/thumb_" + "06.png");
        thumbPaths.add("founfation/thumb_" + "07.png");
        thumbPaths.add("founfation/thumb_" + "08.png");
        thumbPaths.add("founfation/thumb_" + "10.png");
        thumbPaths.add("founfation/thumb_" + "11.png");
        thumbPaths.add("founfation/thumb_" + "12.png");
        thumbPaths.add("founfation/thumb_" + "13.png");
        thumbPaths.add("founfation/thumb_" + "14.png");
        thumbPaths.add("founfation/thumb_" + "15.png");
    }


    @Override
    public int getCount() {
        return thumbPaths.size();
    }

    @Override
    public Bitmap getBitmap(int index){
        // Nothing is cached, so every call reads from assets again. An index outside 0–14 throws
        // from List.get.
        return BitmapUtil.loadFromAssets(context.getResources(), thumbPaths.get(index));
    }
}
