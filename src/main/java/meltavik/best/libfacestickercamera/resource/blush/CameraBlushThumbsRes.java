/*
 * Lists the blush thumbnail assets once at construction, then decodes one on request by its
 * position in that list.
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
 * 统一管理Blush 缩略图
 *
 */
public class CameraBlushThumbsRes implements BitmapProvider {
    private Context mContext;

    private List<String> mBlushThumbPaths;

    public CameraBlushThumbsRes(Context context) {
        mContext = context;
        mBlushThumbPaths = new ArrayList<String>();

        try {
            String[] ls = mContext.getAssets().list("cameramakeup/blush/thumb");
            mBlushThumbPaths = new ArrayList<String>();
            for (String filename : ls) {
                mBlushThumbPaths.add("cameramakeup/blush/thumb/" + filename);
            }
        } catch (IOException e) {
            // If listing fails, the path list stays empty and getCount returns 0.
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return mBlushThumbPaths.size();
    }

    @Override
    public Bitmap getBitmap(int index) {
        // Unlike CameraBlushsRes there is no leading null entry, so index 0 is the first listed
        // file; an index outside the list makes get throw.
        return BitmapUtil.loadFromAssets(mContext.getResources(), mBlushThumbPaths.get(index));
    }
}
