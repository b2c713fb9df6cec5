/*
 * Reads brow parameter text for a position in two ranges: positions below the asset path count
 * read an asset file, and later positions map onto the downloaded materials. A material's text
 * comes from the first file in its folder whose name contains "txt". setThumbPaths and
 * setMaterials may be called in any order, since the cached counts are refreshed by each setter
 * and again before each lookup.
 */
package com.miribex.libmakeup.material;

import android.content.Context;

import com.miribex.libbeautycommon.facebeauty.TextResourceReader2;
import com.miribex.libbeautycommon.online.material.MaterialRes;

import java.io.File;
import java.util.List;

/**
 * 定义的基本的参数数据读取
 */
public class BrowParamReader {
    private Context context;

    /**
     * 字符串形式的内置资源路径
     */
    private List<String> thumbPaths;

    /**
     * 本地素材资源
     */
    private List<MaterialRes> materials;

    /**
     * Cached list sizes; each stays 0 while its list is null, which leaves that range empty.
     */
    private int thumbCount;
    private int materialCount;

    public BrowParamReader(Context context) {
        this.context = context;
    }

    public void setThumbPaths(List<String> thumbPaths) {
        this.thumbPaths = thumbPaths;
        checkData();
    }

    public void setMaterials(List<MaterialRes> materials) {
        this.materials = materials;
        checkData();
    }

    private void checkData() {
        if (thumbPaths != null) {
            thumbCount = thumbPaths.size();
        }

        if (materials != null) {
            materialCount = materials.size();
        }
    }


    public boolean hasParamFile(int index) {
        checkData();

        // Asset positions count as present without opening the asset; with 3 asset paths and 2
        // materials, index 4 maps to material 1 and its folder is checked.
        if (index >= 0 && index < thumbCount) {
            return true;
        } else if (index >= thumbCount) {
            int curIndex = index - thumbCount;
            if (curIndex >= 0 && curIndex < materialCount) {
                String materialpath = materials.get(curIndex).getLocalPath();

                File dir = new File(materialpath);
                if (dir.isDirectory()) {
                    String[] listNames = dir.list();
                    for (String curFileName : listNames) {
                        // The first matching name decides the result; the test is case-insensitive
                        // and finds "txt" anywhere in the name, not only in the extension.
                        if (curFileName.toLowerCase().contains("txt")) {
                            File file = new File(dir, curFileName);
                            return file.exists();
                        }
                    }
                }
            }
        }

        return false;
    }

    public String readParamText(int index) {
        checkData();
        String text = null;

        if (index >= 0 && index < thumbCount) {

            text = TextResourceReader2.readAssetText(context, thumbPaths.get(index));

        } else if (index >= thumbCount) {
            int curIndex = index - thumbCount;
            if (curIndex >= 0 && curIndex < materialCount) {
                String materialpath = materials.get(curIndex).getLocalPath();

                File dir = new File(materialpath);
                if (dir.isDirectory()) {
                    String[] listNames = dir.list();
                    for (String curFileName : listNames) {
                        if (curFileName.toLowerCase().contains("txt")) {
                            File file = new File(dir, curFileName);
                            text = TextResourceReader2.readFileText(file);
                            break;
                        }
                    }
                }
            }

        }

        return text;
    }
}
