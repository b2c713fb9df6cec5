/*
 * Supplies eyeliner thumbnail bitmaps and the eyeliner material list. The constructor lists
 * cameramakeup/eyeline/thumb once and keeps one full asset path per file. getBitmap decodes the
 * path at an index through BitmapUtil on every call. getMaterialList reads from the shared storage
 * singleton.
 */
package meltavik.best.libfacestickercamera.resource.eyeline;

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

public class CameraEyelineThumbsRes implements BitmapProvider,MaterialListProvider{

    private List<String> mEyelineThumbPaths;
    private Context mContext;

    public CameraEyelineThumbsRes(Context mContext) {
        this.mContext = mContext;

        // Created before the try block, so if the listing throws the list stays empty and getCount
        // returns 0.
        mEyelineThumbPaths = new ArrayList<String>();
        try {
            String[] fs;
            fs = mContext.getAssets().list("cameramakeup/eyeline/thumb");
            // Listed order becomes index order, starting at 0, with no leading null slot.
            for( String f : fs ){
                mEyelineThumbPaths.add("cameramakeup/eyeline/thumb/"+f);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getCount() {
        return mEyelineThumbPaths.size();
    }

    @Override
    public Bitmap getBitmap(int index) {

        // Nothing is cached, so each call decodes the asset again; the index must be between 0 and
        // getCount()-1.
        return BitmapUtil.loadFromAssets(mContext.getResources(), mEyelineThumbPaths.get(index));
    }


    @Override
    public List<MaterialRes> getMaterialList() {
        // Same list that CameraEyelinesRes gives to its bitmap source.
        return WBMaterialResStorage.getSingletonInstance().getEyelineMaterialResList();
    }
}
