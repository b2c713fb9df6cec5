/*
 * Builds an index of blush image asset paths at construction, with a null first entry standing for
 * no blush, and decodes an image by index on request; getCount counts that null entry too.
 */
package meltavik.best.libfacestickercamera.resource.blush;

import android.content.Context;
import android.graphics.Bitmap;

import org.obvivex.lib.bitmap.BitmapUtil;
import com.miribex.libmakeup.material.BitmapProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 统一管理blush资源
 *
 */
public class CameraBlushsRes implements BitmapProvider {
    private Context mContext;

    private List<String> mBlushPaths;

    public CameraBlushsRes(Context context) {
        mContext = context;
        mBlushPaths = new ArrayList<String>();

        try {
            String[] ls = mContext.getAssets().list("cameramakeup/blush/res");
            mBlushPaths = new ArrayList<String>();
            // add null path which means no blush image
            mBlushPaths.add(null);
            for (String filename : ls) {
                mBlushPaths.add("cameramakeup/blush/res/" + filename);
            }
        } catch (IOException e) {
            // Listing runs before the null is added, so a failure leaves the list empty rather
            // than holding only the null.
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return mBlushPaths.size();
    }

    @Override
    public Bitmap getBitmap(int index) {
        if (index < 0 || index >= mBlushPaths.size()) {
            return null;
        }
        return BitmapUtil.loadFromAssets(mContext.getResources(), mBlushPaths.get(index));
    }

    /**
     * Checks only the index range, so index 0, the null entry, also counts as existing.
     */
    public boolean isResExist(int index) {
        return index >= 0 && index < mBlushPaths.size();
    }
}
