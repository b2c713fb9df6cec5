/*
 * Pairs each valla image asset with a parameter text asset by a shared index. Two asset folders
 * are listed into path lists, each led by a null entry meaning no valla. Each list goes to its own
 * object, an image source or a parameter reader, and both get the same material list from
 * WBMaterialResStorage. Bitmaps and parameter text are then fetched by index through those two
 * objects.
 */
package meltavik.best.libfacestickercamera.resource.brow;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libmakeup.data.WBMaterialResStorage;
import com.miribex.libmakeup.material.BitmapProvider;
import com.miribex.libmakeup.material.BrowParamReader;
import com.miribex.libmakeup.material.MaterialBitmapSource;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 统一管理Valla资源
 *
 */
public class CameraVallaRes implements BitmapProvider {

    private MaterialBitmapSource mImagesResPolicy;
    private BrowParamReader mStringsResPolicy;

    public CameraVallaRes(Context context) {
        mImagesResPolicy = new MaterialBitmapSource(context);
        mStringsResPolicy = new BrowParamReader(context);

        try {
            String[] ls = context.getAssets().list("cameramakeup/valla/res");
            ArrayList<String> list = new ArrayList<String>();
            // add null path which means no valla image
            list.add(null);
            for (String filename : ls) {
                list.add("cameramakeup/valla/res/" + filename);
            }
            mImagesResPolicy.setPaths(list);
            mImagesResPolicy.setMaterials(WBMaterialResStorage.getSingletonInstance().getVallaMaterialResList());

            // This listing shares the try block with the image listing, so a failure there skips
            // the parameter setup entirely.
            ls = context.getAssets().list("cameramakeup/valla/param");
            list = new ArrayList<String>();
            // add null path which means no valla param
            list.add(null);
            for (String filename : ls) {
                list.add("cameramakeup/valla/param/" + filename);
            }
            mStringsResPolicy.setThumbPaths(list);
            mStringsResPolicy.setMaterials(WBMaterialResStorage.getSingletonInstance().getVallaMaterialResList());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // The count comes from the image paths alone, so it can differ from the number of
        // parameter paths when the two folders hold different numbers of files.
        return mImagesResPolicy.getCount();
    }

    public String getString(int index) {
        return mStringsResPolicy.readParamText(index);
    }

    @Override
    public Bitmap getBitmap(int index) {
        return mImagesResPolicy.getBitmap(index);
    }

    public boolean isResExist(int index) {
        // An index counts only when the image source and the parameter reader both report a file
        // for it.
        return mImagesResPolicy.hasImage(index) && mStringsResPolicy.hasParamFile(index);
    }
}
