/*
 * Supplies eyeshadow thumbnail bitmaps and the eyeshadow material list. The constructor lists
 * cameramakeup/eyeshadow/thumb once and stores one full asset path per file in listed order.
 * getBitmap decodes a path through BitmapUtil on every call. getMaterialList reads from the shared
 * storage singleton.
 */
package meltavik.best.libfacestickercamera.resource.eyeshadow;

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

public class CameraEyeshadowThumbsRes implements BitmapProvider,MaterialListProvider{

    /**
     * Indices start at 0 with the first listed thumbnail; there is no leading null slot as in the
     * res classes.
     */
    private List<String> mEyeshadowThumbPaths;
    private Context mContext;

    public CameraEyeshadowThumbsRes(Context mContext) {
        this.mContext = mContext;
        String[] fs;
        try {
            fs = mContext.getAssets().list("cameramakeup/eyeshadow/thumb");
            // The list is created only after the asset listing has returned.
            mEyeshadowThumbPaths = new ArrayList<String>();
            for(String f : fs) {
                mEyeshadowThumbPaths.add("cameramakeup/eyeshadow/thumb/" + f);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return mEyeshadowThumbPaths.size();
    }

    @Override
    public Bitmap getBitmap(int index) {

        // Each call decodes the asset again; valid indices run from 0 to getCount()-1.
        return BitmapUtil.loadFromAssets(mContext.getResources(), mEyeshadowThumbPaths.get(index));
    }


    @Override
    public List<MaterialRes> getMaterialList() {
        // CameraEyeShadowsRes passes this same list to its bitmap source.
        return WBMaterialResStorage.getSingletonInstance().getEyeshadowMaterialResList();
    }
}
