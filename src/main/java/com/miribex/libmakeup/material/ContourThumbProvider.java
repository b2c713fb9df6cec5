/*
 * Lists face contour thumbnails under makeup/face_contour_pattern_thumb for loading by position,
 * and hands out the downloaded contour materials from WBMaterialResStorage through
 * getMaterialList. The thumbnail list has no placeholder slot.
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

public class ContourThumbProvider implements BitmapProvider, MaterialListProvider {
    private Context context;
    private List<String> thumbPaths;

    public ContourThumbProvider(Context context) {
        this.context = context;

        try {
            String[] thumbpatterns = this.context.getResources().getAssets().list("makeup/face_contour_pattern_thumb");
            thumbPaths = new ArrayList<>();

            for (String pattern : thumbpatterns) {
                String pattern_thumb_path = "makeup/face_contour_pattern_thumb" + "/" + pattern;
                thumbPaths.add(pattern_thumb_path);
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
        // Index must lie in 0 to getCount() - 1; List.get throws otherwise.
        return BitmapUtil.loadFromAssets(context.getResources(), thumbPaths.get(index));
    }

    @Override
    public List<MaterialRes> getMaterialList() {
        // Comes from the same storage getter that ContourMaterialProvider uses for its material
        // range.
        return WBMaterialResStorage.getSingletonInstance().getContourMaterialResList();
    }
}
