/*
 * Supplies eye-contact thumbnail bitmaps and their material list. The constructor lists the asset
 * folder cameramakeup/eyecontact/thumb once and stores a full path per file. getBitmap decodes the
 * file at a given index through BitmapUtil on every call. getMaterialList reads the eye-contact
 * list from the shared storage singleton.
 */
package meltavik.best.libfacestickercamera.resource.eyecontact;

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

public class CameraEyecontactThumbsRes implements BitmapProvider,MaterialListProvider{

    /**
     * Unlike the res classes there is no leading null slot here, so index 0 is the first listed
     * thumbnail.
     */
    private List<String> mEyeshadowThumbPaths;
    private Context mContext;

    public CameraEyecontactThumbsRes(Context mContext) {
        this.mContext = mContext;
        String[] fs;
        try {
            fs = mContext.getAssets().list("cameramakeup/eyecontact/thumb");
            // The list is created only after the asset listing has returned.
            mEyeshadowThumbPaths = new ArrayList<String>();
            for(String f : fs) {
                mEyeshadowThumbPaths.add("cameramakeup/eyecontact/thumb/" + f);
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

        // Nothing is cached, so each call decodes the asset again; the index must lie in 0 to
        // getCount()-1 or List.get throws.
        return BitmapUtil.loadFromAssets(mContext.getResources(), mEyeshadowThumbPaths.get(index));
    }


    @Override
    public List<MaterialRes> getMaterialList() {
        // Same list that CameraEyeContactRes hands to its bitmap source.
        return WBMaterialResStorage.getSingletonInstance().getEyecontactMaterialResList();
    }
}
