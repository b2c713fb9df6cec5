/*
 * Resolves theme images and text files across one combined index: bundled asset theme folders
 * first, then downloaded theme materials from shared storage. The constructor builds the asset
 * path list and hands it, with the material list, to two policies that index the same way. One
 * policy loads bitmaps and the other loads text. getThemeParams builds on the text policy to parse
 * a theme's parameter file as JSON. If the asset listing throws, neither policy receives any list,
 * so the count is 0 and every lookup returns null or false.
 */
package meltavik.best.libfacestickercamera.resource.theme;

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

public class CameraThemesRes {

    private ThemeImagesPolicy mThemeImagesPolicy;
    private ThemeStringsPolicy mThemeStringsPolicy;

    public CameraThemesRes(Context context) {
        mThemeImagesPolicy = new ThemeImagesPolicy(context);
        mThemeStringsPolicy = new ThemeStringsPolicy(context);

        try {
            String[] assertImagesPaths = context.getAssets().list("cameramakeup/zhuti/res");

            List<String> themeAssertPaths = new ArrayList<>();
            // A null entry fills index 0, so asset themes start at index 1 and the asset count is
            // the folder count plus one.
            themeAssertPaths.add(null);
            for (String imagesPath : assertImagesPaths) {
                // Each path ends in a slash so that a file name can be appended directly.
                themeAssertPaths.add("cameramakeup/zhuti/res/" + imagesPath + "/");
            }

            mThemeImagesPolicy.setAssertPaths(themeAssertPaths);
            // Both policies get the same path list and material list, so their counts and index
            // mapping agree.
            mThemeImagesPolicy.setWBMaterialResList(WBMaterialResStorage.getSingletonInstance().getZhutiMaterialResList());

            mThemeStringsPolicy.setAssertPaths(themeAssertPaths);
            mThemeStringsPolicy.setWBMaterialResList(WBMaterialResStorage.getSingletonInstance().getZhutiMaterialResList());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the count from the image policy, which matches the string policy because both hold the
     * same lists.
     */
    public int getCount() {
        return mThemeImagesPolicy.getCount();
    }

    /**
     * Returns null when the text is absent. Parse failures from fastjson are caught and logged,
     * and they also yield null.
     */
    public ThemeParam getThemeParams(int index) {
        String themeParamsString = getString(index, "theme_params.txt");
        if (themeParamsString == null) {
            return null;
        }

        ThemeParam themeParams = null;
        try {
            themeParams = JSON.parseObject(themeParamsString, ThemeParam.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return themeParams;
    }

    public boolean isImageExist(int index, String imageAssertPath) {
        return mThemeImagesPolicy.isImageExist(index, imageAssertPath);
    }

    public boolean isStringExist(int index, String stringAssertPath) {
        return mThemeStringsPolicy.isStringExist(index, stringAssertPath);
    }

    public Bitmap getBitmap(int index, String imageAssertPath) {
        return mThemeImagesPolicy.getBitmap(index, imageAssertPath);
    }

    public String getString(int index, String stringAssertPath) {
        return mThemeStringsPolicy.getString(index, stringAssertPath);
    }

    private static class ThemeImagesPolicy {
        private List<String> mAssertPaths;
        private Context mContext;
        private List<MaterialRes> mWBMaterialResList;

        private ThemeImagesPolicy(Context context) {
            this.mContext = context;
        }

        public void setAssertPaths(List<String> assertPaths) {
            this.mAssertPaths = assertPaths;
        }

        public void setWBMaterialResList(List<MaterialRes> WBMaterialResList) {
            this.mWBMaterialResList = WBMaterialResList;
        }

        /**
         * Covers the full index range: asset entries (the null slot included) plus materials, with
         * an unset list counting as zero.
         */
        public int getCount() {
            int count = 0;
            if (mAssertPaths != null) {
                count += mAssertPaths.size();
            }
            if (mWBMaterialResList != null) {
                count += mWBMaterialResList.size();
            }
            return count;
        }

        /**
         * Worked case: the null slot plus three asset folders gives assetCount 4, with two
         * materials. Index 2 loads from the second asset folder and index 5 maps to material 1.
         * Index 6, or any negative index, falls through both branches and returns null.
         */
        public Bitmap getBitmap(int index, String imageAssertPath) {
            int assetCount = mAssertPaths != null ? mAssertPaths.size() : 0;
            int materialCount = mWBMaterialResList != null ? mWBMaterialResList.size() : 0;
            if (index >= 0 && index < assetCount) { // asset 素材
                return BitmapUtil.loadFromAssets(mContext.getResources(), mAssertPaths.get(index) + imageAssertPath);
            } else if (index >= assetCount) {
                int materialIndex = index - assetCount;
                if (materialIndex >= 0 && materialIndex < materialCount// 在素材范围内
                        && mWBMaterialResList != null) { // 素材不为空

                    // 获取已经下载完毕图片
                    String path = mWBMaterialResList.get(materialIndex).getLocalPath();
                    File pathDir = new File(path);
                    // A downloaded material is read from disk, its local path joined with the file
                    // name through File.
                    return BitmapUtil.loadBitmapFromFile(mContext, new File(pathDir, imageAssertPath).getPath());
                }
            }

            return null;
        }

        public boolean isImageExist(int index, String imageAssertPath) {
            int assetCount = mAssertPaths != null ? mAssertPaths.size() : 0;
            int materialCount = mWBMaterialResList != null ? mWBMaterialResList.size() : 0;
            // Asset themes report true here without checking that the named file is present in the
            // folder.
            if (index >= 0 && index < assetCount) { // asset 素材
                return true;
            } else if (index >= assetCount) {
                int materialIndex = index - assetCount;
                if (materialIndex >= 0 && materialIndex < materialCount// 在素材范围内
                        && mWBMaterialResList != null) { // 素材不为空

                    // 获取已经下载完毕图片
                    String path = mWBMaterialResList.get(materialIndex).getLocalPath();
                    File pathDir = new File(path);
                    // Materials, unlike assets, are checked on disk.
                    return new File(pathDir, imageAssertPath).exists();
                }
            }

            return false;
        }
    }

    private static class ThemeStringsPolicy {
        private List<String> mAssertPaths;
        private Context mContext;
        private List<MaterialRes> mWBMaterialResList;

        private ThemeStringsPolicy(Context context) {
            this.mContext = context;
        }

        public void setAssertPaths(List<String> assertPaths) {
            this.mAssertPaths = assertPaths;
        }

        public void setWBMaterialResList(List<MaterialRes> WBMaterialResList) {
            this.mWBMaterialResList = WBMaterialResList;
        }

        public int getCount() {
            int count = 0;
            if (mAssertPaths != null) {
                count += mAssertPaths.size();
            }
            if (mWBMaterialResList != null) {
                count += mWBMaterialResList.size();
            }
            return count;
        }

        /**
         * Uses the same index split as ThemeImagesPolicy.getBitmap, with text readers in place of
         * bitmap loaders.
         */
        public String getString(int index, String stringAssertPath) {
            int assetCount = mAssertPaths != null ? mAssertPaths.size() : 0;
            int materialCount = mWBMaterialResList != null ? mWBMaterialResList.size() : 0;
            if (index >= 0 && index < assetCount) { // asset 素材
                // Asset text is read through TextResourceReader2 from the folder path plus the
                // file name.
                return TextResourceReader2.readAssetText(mContext, mAssertPaths.get(index) + stringAssertPath);
            } else if (index >= assetCount) {
                int materialIndex = index - assetCount;
                if (materialIndex >= 0 && materialIndex < materialCount// 在素材范围内
                        && mWBMaterialResList != null) { // 素材不为空

                    // 获取已经下载完毕文本
                    String path = mWBMaterialResList.get(materialIndex).getLocalPath();
                    // The material text path is the local path, a slash and the file name, joined
                    // as strings rather than through File(dir, name).
                    return TextResourceReader2.readFileText(new File(path + "/" + stringAssertPath));
                }
            }

            return null;
        }

        public boolean isStringExist(int index, String stringAssertPath) {
            int assetCount = mAssertPaths != null ? mAssertPaths.size() : 0;
            int materialCount = mWBMaterialResList != null ? mWBMaterialResList.size() : 0;
            // As in the image policy, asset entries count as present without a lookup.
            if (index >= 0 && index < assetCount) { // asset 素材
                return true;
            } else if (index >= assetCount) {
                int materialIndex = index - assetCount;
                if (materialIndex >= 0 && materialIndex < materialCount// 在素材范围内
                        && mWBMaterialResList != null) { // 素材不为空

                    // 获取已经下载完毕文本
                    String path = mWBMaterialResList.get(materialIndex).getLocalPath();
                    // Builds the path by the same rule as getString, so true means getString reads
                    // an existing file.
                    return new File(path + "/" + stringAssertPath).exists();
                }
            }

            return false;
        }
    }
}
