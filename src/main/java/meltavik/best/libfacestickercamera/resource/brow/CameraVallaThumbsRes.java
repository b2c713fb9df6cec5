/*
 * Lists the valla thumbnail assets once at construction and decodes one on request by its index in
 * that list.
 */
package meltavik.best.libfacestickercamera.resource.brow;

import android.content.Context;
import android.graphics.Bitmap;

import org.obvivex.lib.bitmap.BitmapUtil;
import com.miribex.libmakeup.material.BitmapProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 统一管理Valla 缩略图
 *
 */
public class CameraVallaThumbsRes implements BitmapProvider {
    private Context mContext;

    private List<String> mEyeBrowThumbPaths;

    public CameraVallaThumbsRes(Context context) {
        mContext = context;
        mEyeBrowThumbPaths = new ArrayList<String>();

        try {
            String[] ls = mContext.getAssets().list("cameramakeup/valla/thumb");
            for (String filename : ls) {
                mEyeBrowThumbPaths.add("cameramakeup/valla/thumb/" + filename);
            }
        } catch (IOException e) {
            // The list is created before the try, so after a listing failure it stays empty and
            // getCount returns 0.
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return mEyeBrowThumbPaths.size();
    }

    @Override
    public Bitmap getBitmap(int index) {
        // No null entry is put first here, unlike CameraVallaRes, so thumbnail index 0 is the
        // first file; an out-of-range index makes get throw.
        return BitmapUtil.loadFromAssets(mContext.getResources(), mEyeBrowThumbPaths.get(index));
    }
}
