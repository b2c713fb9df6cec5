/*
 * Resolves theme resources by one index over the built-in asset folders under makeup/theme/res and
 * the downloaded theme materials from WBMaterialResStorage. The constructor hands the same path
 * list, led by a null placeholder, and the same storage getter result to two nested sources:
 * ThemeBitmapSource for images and existence checks, ThemeTextSource for text. Each resource is
 * named by its file name inside the theme folder, and getThemeParam reads theme_params.txt and
 * parses it with fastjson into ThemeParam.
 */
package com.miribex.libmakeup.material;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import org.obvivex.lib.bitmap.BitmapUtil;
import com.miribex.libbeautycommon.facebeauty.TextResourceReader2;
import com.miribex.libbeautycommon.online.material.MaterialRes;
import com.miribex.libmakeup.data.ThemeParam;
import com.miribex.libmakeup.data.WBMaterialResStorage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ThemeMaterialProvider {

    private ThemeBitmapSource bitmapSource;
    private ThemeTextSource textSource;

    public ThemeMaterialProvider(Context context) {
        bitmapSource = new ThemeBitmapSource(context);
        textSource = new ThemeTextSource(context);

        try {
            // If listing throws IOException no source gets its lists, so every lookup returns null
            // or false.
            String[] files = context.getAssets().list("makeup/theme/res");

            List<String> thumbPaths = new ArrayList<>();
            thumbPaths.add(null);
            for (String name : files) {
                // The trailing slash lets callers append a bare file name: folder x plus
                // theme_params.txt gives makeup/theme/res/x/theme_params.txt.
                thumbPaths.add("makeup/theme/res/" + name + "/");
            }

            // Both sources get the same list object, so they agree on where the asset range ends.
            bitmapSource.setThumbPaths(thumbPaths);
            bitmapSource.setMaterialList(WBMaterialResStorage.getSingletonInstance().getThemeMaterialResList());

            textSource.setThumbPaths(thumbPaths);
            textSource.setMaterialList(WBMaterialResStorage.getSingletonInstance().getThemeMaterialResList());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no text comes back for that index, such as an index outside both ranges.
     */
    public ThemeParam getThemeParam(int paramIndex) {

        String text = getThemeText(paramIndex, "theme_params.txt");
        if (text == null) {
            return null;
        }

        return JSON.parseObject(text, ThemeParam.class);
    }

    public boolean hasThemeFile(int index, String specImage) {

        return bitmapSource.hasThemeResFile(index, specImage);
    }

    public Bitmap getThemeBitmap(int index, String specImage) {
        return bitmapSource.loadThemeBitmap(index, specImage);
    }

    public String getThemeText(int index, String specText) {
        return textSource.readThemeText(index, specText);
    }

    /**
     * Reads a named text file for a combined index: positions below the asset path count read from
     * assets, later positions from the material's local folder.
     */
    private static class ThemeTextSource {

        private Context context;

        /**
         * 字符串形式的内置资源路径
         */
        private List<String> thumbPaths;

        /**
         * 本地素材资源
         */
        private List<MaterialRes> materialList;

        private ThemeTextSource(Context context) {
            this.context = context;
        }

        public void setThumbPaths(List<String> thumbPaths) {
            this.thumbPaths = thumbPaths;
        }

        public void setMaterialList(List<MaterialRes> materialList) {
            this.materialList = materialList;
        }

        public String readThemeText(int index, String textname) {

            int thumbsSize = 0;
            if (thumbPaths != null) {
                thumbsSize += thumbPaths.size();
            }

            int materialSize = 0;
            if (materialList != null) {
                materialSize = materialList.size();
            }

            String text = null;

            // With 4 asset paths (placeholder plus 3 folders), indices 0 to 3 read assets and
            // index 5 reads material 1.
            if (index >= 0 && index < thumbsSize) {

                String pathName = thumbPaths.get(index) + textname;

                text = TextResourceReader2.readAssetText(context, pathName);

            } else if (index >= thumbsSize) {
                int curIndex = index - thumbsSize;

                if (curIndex >= 0 && curIndex < materialSize && materialList != null) {

                    String materialPath = materialList.get(curIndex).getLocalPath();

                    // Unlike the brow and contour lookups, the file is opened by its exact name in
                    // the material folder, with no folder listing or keyword search.
                    text = TextResourceReader2.readFileText(new File(materialPath + "/" + textname));
                }
            }

            return text;
        }

    }

    /**
     * Loads theme images and checks that they exist, using the same index split as
     * ThemeTextSource.
     */
    private static class ThemeBitmapSource {
        private Context context;

        /**
         * 字符串形式的内置资源路径
         */
        private List<String> thumbPaths;

        /**
         * 本地图片资源
         */
        private List<MaterialRes> materialList;

        private ThemeBitmapSource(Context context) {
            this.context = context;
        }

        public void setThumbPaths(List<String> thumbPaths) {
            this.thumbPaths = thumbPaths;
        }

        public void setMaterialList(List<MaterialRes> materialList) {
            this.materialList = materialList;
        }

        public Bitmap loadThemeBitmap(int index, String resName) {

            int thumbsSize = 0;
            if (thumbPaths != null) {
                thumbsSize += thumbPaths.size();
            }

            int materialSize = 0;
            if (materialList != null) {
                materialSize = materialList.size();
            }

            Bitmap bitmap = null;
            if (index >= 0 && index < thumbsSize) {

                String pathName = thumbPaths.get(index) + resName;
                bitmap = BitmapUtil.loadFromAssets(context.getResources(), pathName);

            } else if (index >= thumbsSize) {
                // Index past the asset range: curIndex 0 is the first material.
                int curIndex = index - thumbsSize;

                if (curIndex >= 0 && curIndex < materialSize && materialList != null) {

                    String materialPath = materialList.get(curIndex).getLocalPath();
                    File dir = new File(materialPath);

                    // Builds the path with File(dir, resName), so the material folder path needs
                    // no trailing slash.
                    bitmap = BitmapUtil.loadBitmapFromFile(context, new File(dir, resName).getPath());
                }
            }

            return bitmap;
        }

        public boolean hasThemeResFile(int paramIndex, String resName) {

            int thumbsSize = 0;
            if (thumbPaths != null) {
                thumbsSize += thumbPaths.size();
            }

            int materialSize = 0;
            if (materialList != null) {
                materialSize = materialList.size();
            }

            // Asset positions report true without checking the asset; only material positions test
            // that the named file exists.
            if (paramIndex >= 0 && paramIndex < thumbsSize) {
                return true;

            } else if (paramIndex >= thumbsSize) {
                int curIndex = paramIndex - thumbsSize;

                if (curIndex >= 0 && curIndex < materialSize && materialList != null) {

                    String materialPath = materialList.get(curIndex).getLocalPath();
                    File dir = new File(materialPath);

                    File file = new File(dir, resName);
                    return file.exists();
                }
            }

            // Negative indices and indices past both ranges return false.
            return false;
        }
    }
}
