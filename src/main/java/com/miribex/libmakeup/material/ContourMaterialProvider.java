/*
 * Serves contour and highlight bitmaps for face contour materials, joining the built-in asset
 * folders under makeup/face_contour_pattern and the downloaded materials from WBMaterialResStorage
 * into one index space. The nested ContourSource puts the asset entries first, led by a null
 * placeholder at position 0, and the materials after them. For an asset entry a fixed file name
 * such as /contour.jpg is appended to the folder path; for a material, the first file in its
 * folder whose lowercase name contains a keyword is used.
 */
package com.miribex.libmakeup.material;

import android.content.Context;
import android.graphics.Bitmap;

import org.obvivex.lib.bitmap.BitmapUtil;
import com.miribex.libbeautycommon.online.material.MaterialRes;
import com.miribex.libmakeup.data.WBMaterialResStorage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ContourMaterialProvider implements BitmapProvider {

    private ContourSource contourSource;

    public ContourMaterialProvider(Context context) {
        contourSource = new ContourSource(context);

        try {
            // If listing throws IOException both setters are skipped, so count() is 0 and every
            // lookup returns false or null.
            String[] files = context.getAssets().list("makeup/face_contour_pattern");

            List<String> thumbPaths = new ArrayList<>();
            // Placeholder at position 0; with two asset folders, positions 1 and 2 are the folders
            // and materials start at position 3.
            thumbPaths.add(null);
            for (String name : files) {
                thumbPaths.add("makeup/face_contour_pattern/" + name);
            }

            contourSource.setThumbPaths(thumbPaths);
            contourSource.setMaterialList(WBMaterialResStorage.getSingletonInstance().getContourMaterialResList());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return contourSource.count();
    }


    /**
     * An asset position is accepted without checking the asset; a material position needs one file
     * matching "contour" and one matching "high".
     */
    public boolean hasContourAndHighlight(int index) {
        return contourSource.hasContourFile(index, "/contour.jpg", "contour") &&
                contourSource.hasContourFile(index, "/highlight.jpg", "high");
    }

    @Override
    public Bitmap getBitmap(int index) {
        return contourSource.loadContourBitmap(index, "/contour.jpg", "contour");
    }

    public Bitmap getHighlightBitmap(int index) {
        return contourSource.loadContourBitmap(index, "/highlight.jpg", "high");
    }



    /**
     * Holds the two lists and resolves one combined index to either an asset folder path or a
     * material folder.
     */
    private static class ContourSource {
        private Context context;

        /**
         * 字符串形式的内置资源路径
         */
        private List<String> thumbPaths;

        /**
         * 本地图片资源
         */
        private List<MaterialRes> materialList;

        private ContourSource(Context context) {
            this.context = context;
        }

        public void setThumbPaths(List<String> thumbPaths) {
            this.thumbPaths = thumbPaths;
        }

        public void setMaterialList(List<MaterialRes> materialList) {
            this.materialList = materialList;
        }

        /**
         * Null lists count as empty; 3 asset paths plus 2 materials give 5.
         */
        public int count() {
            int size = 0;
            if (thumbPaths != null) {
                size += thumbPaths.size();
            }
            if (materialList != null) {
                size += materialList.size();
            }

            return size;
        }

        public boolean hasContourFile(int index, String name, String checkWord) {

            int thumbsSize = 0;
            if (thumbPaths != null) {
                thumbsSize += thumbPaths.size();
            }

            int materialSize = 0;
            if (materialList != null) {
                materialSize = materialList.size();
            }

            if (index >= 0 && index < thumbsSize) {
                return true;
            } else if (index >= thumbsSize) {
                // Index past the asset range: with 3 asset paths, index 3 is material 0 and index
                // 4 is material 1.
                int curIndex = index - thumbsSize;

                if (curIndex >= 0 && curIndex < materialSize && materialList != null) {

                    String materialPath = materialList.get(curIndex).getLocalPath();
                    File materialDir = new File(materialPath);

                    if (materialDir.isDirectory()) {

                        String[] listNames = materialDir.list();
                        for (String curFileName : listNames) {

                            // Only the first name containing the keyword is checked; the match is
                            // on the lowercased file name and may hit the keyword anywhere, as in
                            // highlight_2.png for "high".
                            if (curFileName.toLowerCase().contains(checkWord)) {
                                File file = new File(materialDir, curFileName);
                                return file.exists();
                            }
                        }

                    }

                }
            }

            return false;
        }

        public Bitmap loadContourBitmap(int index, String name, String checkWord) {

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

                // Appends the fixed file name to the folder path, giving
                // makeup/face_contour_pattern/<folder>/contour.jpg.
                String pathName = thumbPaths.get(index) + name;
                bitmap = BitmapUtil.loadFromAssets(context.getResources(), pathName);

            } else if (index >= thumbsSize) {
                int curIndex = index - thumbsSize;

                if (curIndex >= 0 && curIndex < materialSize && materialList != null) {

                    String materialPath = materialList.get(curIndex).getLocalPath();
                    File materialDir = new File(materialPath);

                    if (materialDir.isDirectory()) {

                        String[] listNames = materialDir.list();

                        for (String curFileName : listNames) {

                            if (curFileName.toLowerCase().contains(checkWord)) {

                                bitmap = BitmapUtil.loadBitmapFromFile(context, new File(materialDir,
                                        curFileName).getPath());
                                // Stops at the first matching file; if none matches or the folder
                                // is missing, the bitmap stays null.
                                break;

                            }

                        }

                    }

                }


            }

            return bitmap;
        }
    }
}
