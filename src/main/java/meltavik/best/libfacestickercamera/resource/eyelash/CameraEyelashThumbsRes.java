/*
 * Supplies eyelash thumbnail bitmaps and the eyelash material list. The constructor lists
 * cameramakeup/eyelash/thumb once and keeps the full asset path of each file in listed order.
 * getBitmap decodes one of those paths through BitmapUtil on every call. getMaterialList reads
 * from the shared storage singleton.
 */
package meltavik.best.libfacestickercamera.resource.eyelash;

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

public class CameraEyelashThumbsRes implements BitmapProvider, MaterialListProvider {

    private List<String> mEyelashThumbPaths;
    private Context mContext;

    public CameraEyelashThumbsRes(Context mContext) {
        this.mContext = mContext;

        try {
            // Lists the folder through the AssetManager of the Context's Resources; listed order
            // becomes thumbnail index order, starting at 0.
            String[] fs = this.mContext.getResources().getAssets().list("cameramakeup/eyelash/thumb");
            mEyelashThumbPaths = new ArrayList<String>();
            for (String f : fs) {
                mEyelashThumbPaths.add("cameramakeup/eyelash/thumb/" + f);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return mEyelashThumbPaths.size();
    }

    @Override
    public Bitmap getBitmap(int index) {
        // Each call decodes the asset anew; valid indices run from 0 to getCount()-1.
        return BitmapUtil.loadFromAssets(mContext.getResources(), mEyelashThumbPaths.get(index));
    }


    @Override
    public List<MaterialRes> getMaterialList() {
        // This is the list CameraEyelashsRes passes to its bitmap source, so thumbnails and images
        // share materials.
        return WBMaterialResStorage.getSingletonInstance().getEyelashMaterialResList();
    }

}
