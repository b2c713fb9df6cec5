/*
 * Builds the bitmap source for eyeliner makeup images. The constructor lists
 * cameramakeup/eyeline/res, places those paths after a leading null entry, and pairs them with the
 * eyeliner material list from the storage singleton inside a MaterialBitmapSource. getCount,
 * getBitmap and isResExist forward straight to that source and depend on the constructor having
 * configured it.
 */
package meltavik.best.libfacestickercamera.resource.eyeline;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libmakeup.data.WBMaterialResStorage;
import com.miribex.libmakeup.material.BitmapProvider;
import com.miribex.libmakeup.material.MaterialBitmapSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraEyelinesRes implements BitmapProvider {

    /**
     * Built and configured once in the constructor; all queries go through it.
     */
    private MaterialBitmapSource mImagesResPolicy;

    public CameraEyelinesRes(Context context) {

        mImagesResPolicy = new MaterialBitmapSource(context);
        List<String> mSkeletonLinePaths = new ArrayList<>();
        // slot 0 has no asset path
        mSkeletonLinePaths.add(null);
        String[] fs = null;
        try {
            fs = context.getAssets().list("cameramakeup/eyeline/res");
            // The first listed file lands at index 1 because of the null entry ahead of it. If
            // list throws, only that null entry is passed on.
            for (String f : fs) {
                mSkeletonLinePaths.add("cameramakeup/eyeline/res/" + f);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        mImagesResPolicy.setPaths(mSkeletonLinePaths);
        // CameraEyelineThumbsRes.getMaterialList returns this same list.
        mImagesResPolicy.setMaterials(WBMaterialResStorage.getSingletonInstance().getEyelineMaterialResList());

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
     * Forwards the value unchanged; MaterialBitmapSource.hasImage alone decides the result.
     */
    public boolean isResExist(int internalColor) {

        return mImagesResPolicy.hasImage(internalColor);
    }

}
