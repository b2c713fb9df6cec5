/*
 * Supplies theme thumbnail bitmaps from the app's assets and, separately, the theme material list
 * held by the shared storage singleton. The constructor lists the asset thumbnail folder once.
 * getCount and getBitmap then index into that fixed path list.
 */
package meltavik.best.libfacestickercamera.resource.theme;

import android.content.Context;
import android.graphics.Bitmap;

import org.obvivex.lib.bitmap.BitmapUtil;
import com.miribex.libbeautycommon.online.material.MaterialRes;
import com.miribex.libmakeup.data.WBMaterialResStorage;
import com.miribex.libmakeup.material.BitmapProvider;
import com.miribex.libmakeup.material.MaterialListProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraThemeThumbsRes implements BitmapProvider, MaterialListProvider {
    private Context mContext;
    private List<String> mThemeThumbPaths;

    public CameraThemeThumbsRes(Context context) {
        mContext = context;
        mThemeThumbPaths = new ArrayList<>();
        try {
            // If listing throws, the IOException is logged and the list stays empty, so getCount
            // returns 0.
            String[] assertThumbPaths = mContext.getAssets().list("cameramakeup/zhuti/thumb");

            mThemeThumbPaths = new ArrayList<>();
            for (String assertPath : assertThumbPaths) {
                // Asset names come back without their folder, so the folder is prepended to form a
                // full asset path.
                mThemeThumbPaths.add("cameramakeup/zhuti/thumb/" + assertPath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getCount() {
        return mThemeThumbPaths.size();
    }

    @Override
    public Bitmap getBitmap(int index) {
        // index must lie in 0..getCount()-1, or List.get throws IndexOutOfBoundsException.
        Bitmap sample = BitmapUtil.loadFromAssets(mContext.getResources(), mThemeThumbPaths.get(index));
        return sample;
    }

    @Override
    public List<MaterialRes> getMaterialList() {
        // This list comes from storage and is independent of the asset paths counted by getCount.
        return WBMaterialResStorage.getSingletonInstance().getZhutiMaterialResList();
    }
}
