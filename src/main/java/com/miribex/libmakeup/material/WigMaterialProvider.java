/*
 * Lists wig thumbnails under makeup/wig/thumb and, through getWigColor, maps a wig position to the
 * index of its colour in LipstickColorPalette. Positions below the thumbnail count minus one use a
 * built-in colour table. Later positions map onto downloaded wig materials, whose colour comes
 * from a text file in the material's folder parsed with fastjson into WigThumbColorParam. A result
 * of -1 means no matching palette entry or no readable colour.
 */
package com.miribex.libmakeup.material;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import org.obvivex.lib.bitmap.BitmapUtil;
import com.miribex.libbeautycommon.facebeauty.TextResourceReader2;
import com.miribex.libbeautycommon.online.material.MaterialRes;
import com.miribex.libmakeup.data.WBMaterialResStorage;
import com.miribex.libmakeup.data.WigThumbColorParam;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WigMaterialProvider implements BitmapProvider, MaterialListProvider {
    private Context context;
    private List<String> thumbPaths;
    /**
     * Colour ints for the built-in wig positions; getWigColor forces the alpha byte to full before
     * comparing.
     */
    private int[] presetColors;

    public WigMaterialProvider(Context context) {
        this.context = context;
        thumbPaths = new ArrayList<>();

        try {
            String[] thumbpatterns = this.context.getAssets().list("makeup/wig/thumb");
            thumbPaths = new ArrayList<>();

            for (String pattern : thumbpatterns) {
                String pattern_thumb_path = "makeup/wig/thumb" + "/" + pattern;
                thumbPaths.add(pattern_thumb_path);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        presetColors = new int[]{-1, 10051902, 7208961, 6573120, 6513505};
    }

    @Override
    public int getCount() {
        return thumbPaths.size();
    }

    @Override
    public Bitmap getBitmap(int index) {
        return BitmapUtil.loadFromAssets(context.getResources(), thumbPaths.get(index));
    }

    public int getWigColor(int index) {
        List<MaterialRes> materialList = getMaterialList();

        // Thumbnail count minus one sets where materials begin: with 5 thumbnails, positions 0 to
        // 3 are built-in and position 4 is material 0.
        int presetColorSize = thumbPaths.size() - 1;
        int materialColorSize = materialList.size();

        // A fresh palette is built on each call, only for its reverse lookup.
        LipstickColorPalette colors = new LipstickColorPalette();

        if (index >= 0 && index < presetColorSize) {
            // OR with 0xFF000000 sets the top byte, so the value can equal a palette entry stored
            // with full alpha; no match gives -1.
            int color = presetColors[index] | 0xFF000000;
            return colors.indexOfColor(color);
        } else if (index >= presetColorSize) {
            int curIndex = index - presetColorSize;
            if (curIndex >= 0 && curIndex < materialColorSize) {
                String materialpath = materialList.get(curIndex).getLocalPath();

                File dir = new File(materialpath);
                if (dir.isDirectory()) {
                    String[] listNames = dir.list();
                    for (String curFileName : listNames) {
                        // The first file whose lowercase name contains "txt" is read; if its text
                        // is null, the loop goes on to later matching names.
                        if (curFileName.toLowerCase().contains("txt")) {

                            File textFile = new File(dir, curFileName);
                            String text = TextResourceReader2.readFileText(textFile);

                            if (text != null) {
                                WigThumbColorParam colorParam = JSON.parseObject(text, WigThumbColorParam.class);
                                int color = colorParam.getWigThumbColor() | 0xFF000000;
                                return colors.indexOfColor(color);
                            }

                        }
                    }

                }

            }
        }

        return -1;
    }

    @Override
    public List<MaterialRes> getMaterialList() {
        return WBMaterialResStorage.getSingletonInstance().getWigMaterialResList();
    }

    public List<String> getThumbPaths() {
        return thumbPaths;
    }
}
