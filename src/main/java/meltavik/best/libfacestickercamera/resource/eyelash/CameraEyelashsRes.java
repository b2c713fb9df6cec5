/*
 * Builds the bitmap source for eyelash makeup images. The constructor lists
 * cameramakeup/eyelash/res, adds those paths after a leading null entry, and hands them to a
 * MaterialBitmapSource together with the eyelash material list from the storage singleton. The
 * count, bitmap and existence queries are all passed straight to that source, so they rely on both
 * setters having run in the constructor.
 */
package meltavik.best.libfacestickercamera.resource.eyelash;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libmakeup.data.WBMaterialResStorage;
import com.miribex.libmakeup.material.BitmapProvider;
import com.miribex.libmakeup.material.MaterialBitmapSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraEyelashsRes implements BitmapProvider {

    /**
     * Set up fully in the constructor; this class keeps no other state.
     */
    private MaterialBitmapSource mImagesResPolicy;

    public CameraEyelashsRes(Context context) {

        mImagesResPolicy = new MaterialBitmapSource(context);
        List<String> mSkeletonLinePaths = new ArrayList<>();
        // slot 0 has no asset path
        mSkeletonLinePaths.add(null);
        String[] fs = null;
        try {
            fs = context.getAssets().list("cameramakeup/eyelash/res");
            // Listed order fixes the index order, so the first file ends up at index 1 behind the
            // null entry. On IOException only that null entry remains.
            for (String f : fs) {
                mSkeletonLinePaths.add("cameramakeup/eyelash/res/" + f);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        mImagesResPolicy.setPaths(mSkeletonLinePaths);
        // This list is also what CameraEyelashThumbsRes.getMaterialList returns.
        mImagesResPolicy.setMaterials(WBMaterialResStorage.getSingletonInstance().getEyelashMaterialResList());

    }


    @Override
    public int getCount() {
        return mImagesResPolicy.getCount();
    }

    @Override
    public Bitmap getBitmap(int index) {
        return mImagesResPolicy.getBitmap(index);
    }

    /**
     * The decision rests entirely with MaterialBitmapSource.hasImage; the value is forwarded
     * unchanged.
     */
    public boolean isResExist(int internalColor) {

        return mImagesResPolicy.hasImage(internalColor);
    }

}
