/*
 * Builds the bitmap source for eye-contact makeup images. The constructor lists the files under
 * the asset folder cameramakeup/eyecontact/res, puts them after a leading null entry, and pairs
 * that path list with the eye-contact material list from the shared storage singleton. getCount,
 * getBitmap and isResExist all delegate to that MaterialBitmapSource, so they rely on the
 * constructor having run setPaths and setMaterials first.
 */
package meltavik.best.libfacestickercamera.resource.eyecontact;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libmakeup.data.WBMaterialResStorage;
import com.miribex.libmakeup.material.BitmapProvider;
import com.miribex.libmakeup.material.MaterialBitmapSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraEyeContactRes implements BitmapProvider {

    /**
     * Assigned once in the constructor and never replaced; every query on this class goes through
     * it.
     */
    private MaterialBitmapSource mImagesResPolicy;


    public CameraEyeContactRes(Context context) {

        mImagesResPolicy = new MaterialBitmapSource(context);
        List<String> mSkeletonLinePaths = new ArrayList<>();
        // slot 0 has no asset path
        mSkeletonLinePaths.add(null);
        String[] fs = null;
        try {
            fs = context.getAssets().list("cameramakeup/eyecontact/res");
            // The order returned by the asset listing fixes the index order, so the first listed
            // file sits at index 1. If list throws, the loop is skipped and only the null entry is
            // passed on.
            for (String f : fs) {
                mSkeletonLinePaths.add("cameramakeup/eyecontact/res/" + f);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        mImagesResPolicy.setPaths(mSkeletonLinePaths);
        // This is the same list that CameraEyecontactThumbsRes.getMaterialList returns, so images
        // and thumbnails read one shared material list.
        mImagesResPolicy.setMaterials(WBMaterialResStorage.getSingletonInstance().getEyecontactMaterialResList());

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
     * The argument goes unchanged to MaterialBitmapSource.hasImage, which alone decides the
     * answer.
     */
    public boolean isResExist(int internalColor) {

        return mImagesResPolicy.hasImage(internalColor);
    }

}
