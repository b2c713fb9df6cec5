/*
 * Builds a fixed, ordered list of six face-beauty entries from assets and serves it to a filter
 * bar through the ResManager interface. The constructor fills resList through initAssetItem in
 * display order. Each entry gets a localized name, a normal and a selected icon path, and a
 * BeautyFilterType. A shallow clone of the finished list is then kept. getInstance creates one
 * shared manager on first use, and every reader sees the same public list.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.graphics.Bitmap;

import meltavik.best.libfacestickercamera.R;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.instafilter.resource.GPUFilterRes;
import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.ResManager;

public class FilterBeautyManager implements ResManager {

    /**
     * The single shared manager; it stays null until the first getInstance call creates it.
     */
    private static FilterBeautyManager instance;
    /**
     * Live list in display order, so index 0 is RESET. It is public and returned as-is by
     * getResList, so any change a caller makes is seen by every later reader.
     */
    public List<CameraBeautyFilterRes> resList = new ArrayList<CameraBeautyFilterRes>();
    private Context mContext;
    private String strValue;

    /**
     * The clone is shallow: it holds the same entry objects, so reordering resList leaves it
     * unchanged, but edits to an entry show in both.
     */
    private List<CameraBeautyFilterRes> resList_ori = new ArrayList<CameraBeautyFilterRes>();

    public FilterBeautyManager(Context context) {
        mContext = context;
        resList.clear();
        // RESET puts its unable-state icon in the selected-icon slot, so getIconSelectedBitmap
        // returns that image for this entry.
        initAssetItem(R.string.camera_beautyfilter_name_reset, "filter/beauty/icon/icon_reset.png", "filter/beauty/icon/icon_reset_unable.png", BeautyFilterType.RESET);
        initAssetItem(R.string.camera_beautyfilter_name_smooth, "filter/beauty/icon/icon_smooth.png", "filter/beauty/icon/icon_smooth_selected.png", BeautyFilterType.SMOOTH);
        initAssetItem(R.string.camera_beautyfilter_name_slimface, "filter/beauty/icon/icon_slimface.png", "filter/beauty/icon/icon_slimface_selected.png", BeautyFilterType.SLIMFACE);
        initAssetItem(R.string.camera_beautyfilter_name_enlargeeye, "filter/beauty/icon/icon_enlargeeye.png", "filter/beauty/icon/icon_enlargeeye_selected.png", BeautyFilterType.ENLARGEEYE);
        initAssetItem(R.string.camera_beautyfilter_name_chin, "filter/beauty/icon/icon_chin.png", "filter/beauty/icon/icon_chin_selected.png", BeautyFilterType.SHORTCHIN);
        initAssetItem(R.string.camera_beautyfilter_name_nosewing, "filter/beauty/icon/icon_nose.png", "filter/beauty/icon/icon_nose_selected.png", BeautyFilterType.NOSEWING);

        // snapshot of the list in its original order
        resList_ori = (List<CameraBeautyFilterRes>) ((ArrayList<CameraBeautyFilterRes>) resList).clone();
    }

    /**
     * Call order decides list position, because each call appends to resList; mContext must
     * already be set, since the name is resolved from resources.
     */
    private CameraBeautyFilterRes initAssetItem(int nameId, String iconFile, String selectIconFile, BeautyFilterType filterType) {
        CameraBeautyFilterRes res = new CameraBeautyFilterRes();
        String name = mContext.getResources().getString(nameId);
        res.setContext(mContext);
        res.setName(name);
        res.setIconFileName(iconFile);
        res.setSelectedIconFileName(selectIconFile);
        // ASSERT matches the asset-relative paths passed in, which getIconSelectedBitmap also
        // loads with loadFromAssets.
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIsShowText(true);
        res.setShowText(name);
        res.setCameraBeautyFilterType(filterType);
        resList.add(res);
        return res;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int location) {
        // An out-of-range location throws IndexOutOfBoundsException rather than returning null.
        return resList.get(location);
    }

    /**
     * Linear search for an exact name match that returns the first hit, or null when none matches;
     * a null name throws, because String.compareTo rejects null.
     */
    public WBRes getRes(String name) {
        for (int i = 0; i < resList.size(); i++) {
            WBRes res = resList.get(i);
            if (res.getName().compareTo(name) == 0) {
                return res;
            }
        }

        return null;
    }

    public boolean isRes(String name) {
        return false;
    }

    /**
     * Only the first caller's context is used, converted to the application context so no Activity
     * is held; contexts passed on later calls are ignored.
     */
    public static FilterBeautyManager getInstance(Context mContext) {
        if (instance == null) {
            synchronized (FilterBeautyManager.class) {
                if (instance == null) {
                    instance = new FilterBeautyManager(mContext.getApplicationContext());
                }
            }
        }

        return instance;
    }

    public List<CameraBeautyFilterRes> getResList() {
        return resList;
    }


    public static enum BeautyFilterType {
        RESET, SMOOTH, SLIMFACE, ENLARGEEYE, SHORTCHIN, NOSEWING
    }

    /**
     * Adds a beauty type tag and a second icon path for the selected state to the base GPU filter
     * resource.
     */
    public static class CameraBeautyFilterRes extends GPUFilterRes {

        private BeautyFilterType mCameraBeautyType;

        public void setCameraBeautyFilterType(BeautyFilterType cameraBeautyType) {
            mCameraBeautyType = cameraBeautyType;
        }

        public BeautyFilterType getCameraBeautyType() {
            return mCameraBeautyType;
        }

        private String selectedIconFileName;

        public String getSelectedIconFileName() {
            return selectedIconFileName;
        }

        public void setSelectedIconFileName(String s) {
            selectedIconFileName = s;
        }

        /**
         * Decodes the asset again on every call, with no caching, so callers that redraw often pay
         * a load each time.
         */
        public Bitmap getIconSelectedBitmap() {
            return BitmapUtil.loadFromAssets(getResources(), selectedIconFileName);
        }
    }
}
