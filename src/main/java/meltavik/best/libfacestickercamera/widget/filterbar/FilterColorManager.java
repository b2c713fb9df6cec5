/*
 * Lists the camera's colour filters for a filter bar and turns a chosen filter type into a GPU
 * filter. The constructor builds 27 entries in display order, each with a localized name, an asset
 * thumbnail and a CameraFilterType, and keeps a shallow clone of that order. addLikeWhichFilter
 * looks an entry up in the clone and inserts it at the front of the live list, which getCount and
 * getRes then reflect. CameraFilterFactory is separate from the list. Given a type from an entry,
 * it loads the matching tone-curve, lookup or skin-white asset and returns a new filter.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.graphics.Bitmap;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.filter.normal.GPUImageStickerFilter;

import org.obvivex.lib.bitmap.BitmapUtil;
import com.miribex.libbeautycommon.filter.LookupFilter512;
import com.miribex.libbeautycommon.filter.LookupFilter64;
import com.miribex.libbeautycommon.filter.SkinWhiteFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.instafilter.resource.GPUFilterRes;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.normal.GPUImageToneCurveFilter;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.ResManager;

public class FilterColorManager implements ResManager {
    private static FilterColorManager instance;
    /**
     * Display-order list; index 0 is Original until addLikeWhichFilter inserts entries in front of
     * it.
     */
    public List<CameraGPUFilterRes> resList = new ArrayList<CameraGPUFilterRes>();
    private Context mContext;
    /**
     * addLikeWhichFilter never changes this list, so every name lookup it makes searches the
     * constructor's 27 entries in their first order, whatever has been added to resList since.
     */
    private List<CameraGPUFilterRes> resList_ori = new ArrayList<CameraGPUFilterRes>();
    private String strValue;

    public FilterColorManager(Context context) {
        mContext = context;
        resList.clear();
        initAssetItem(R.string.camera_filter_name_Original, "filter/icon/icon_00.png", CameraFilterType.NO_FILTER);
        initAssetItem(R.string.camera_filter_name_Natural, "filter/icon/icon_01.png", CameraFilterType.WT_9);
        // Natural and White share the thumbnail icon_01.png. From Breeze on, each thumbnail number
        // is the list index minus one; for example, Breeze at index 3 uses icon_02.
        initAssetItem(R.string.camera_filter_name_White, "filter/icon/icon_01.png", CameraFilterType.WHITE_1);
        initAssetItem(R.string.camera_filter_name_Breeze, "filter/icon/icon_02.png", CameraFilterType.LUT_6);
        initAssetItem(R.string.camera_filter_name_Gorgeous, "filter/icon/icon_03.png", CameraFilterType.LUT_FUZHOUT_2);
        initAssetItem(R.string.camera_filter_name_Glossy, "filter/icon/icon_04.png", CameraFilterType.LUT_5);
        initAssetItem(R.string.camera_filter_name_lucid, "filter/icon/icon_05.png", CameraFilterType.WT_13);
        initAssetItem(R.string.camera_filter_name_Pure, "filter/icon/icon_06.png", CameraFilterType.WT_6);

        initAssetItem(R.string.camera_filter_name_Charm, "filter/icon/icon_07.png", CameraFilterType.MT_5);
        initAssetItem(R.string.camera_filter_name_Splendid, "filter/icon/icon_08.png", CameraFilterType.MT_6);
        initAssetItem(R.string.camera_filter_name_Queen, "filter/icon/icon_09.png", CameraFilterType.MT_4);
        initAssetItem(R.string.camera_filter_name_Paris, "filter/icon/icon_10.png", CameraFilterType.LUT_1);
        initAssetItem(R.string.camera_filter_name_Romantic, "filter/icon/icon_11.png", CameraFilterType.MT_8);
        initAssetItem(R.string.camera_filter_name_Frozen, "filter/icon/icon_12.png", CameraFilterType.LUT_FUZHOUT_4);
        initAssetItem(R.string.camera_filter_name_Cream, "filter/icon/icon_13.png", CameraFilterType.LUT_FUZHOUT_5);
        initAssetItem(R.string.camera_filter_name_Noble, "filter/icon/icon_14.png", CameraFilterType.LS_CHOCOLATE);
        initAssetItem(R.string.camera_filter_name_Luna, "filter/icon/icon_15.png", CameraFilterType.WT_14);
        initAssetItem(R.string.camera_filter_name_Kiss, "filter/icon/icon_16.png", CameraFilterType.WT_4);
        initAssetItem(R.string.camera_filter_name_Marryme, "filter/icon/icon_17.png", CameraFilterType.LS_SNNSHINE);
        initAssetItem(R.string.camera_filter_name_Pink, "filter/icon/icon_18.png", CameraFilterType.LS_MOREN);
        initAssetItem(R.string.camera_filter_name_Lovely, "filter/icon/icon_19.png", CameraFilterType.MT_3);
        initAssetItem(R.string.camera_filter_name_Mellow, "filter/icon/icon_20.png", CameraFilterType.WT_10);
        initAssetItem(R.string.camera_filter_name_Milk, "filter/icon/icon_21.png", CameraFilterType.WT_12);
        initAssetItem(R.string.camera_filter_name_Cocoa, "filter/icon/icon_22.png", CameraFilterType.MT_2);
        initAssetItem(R.string.camera_filter_name_Sophie, "filter/icon/icon_23.png", CameraFilterType.WT_3);
        initAssetItem(R.string.camera_filter_name_Noir, "filter/icon/icon_24.png", CameraFilterType.MT_9);
        initAssetItem(R.string.camera_filter_name_Dusk, "filter/icon/icon_25.png", CameraFilterType.WT_7);

        // snapshot of the list in its original order
        resList_ori = (List<CameraGPUFilterRes>) ((ArrayList<CameraGPUFilterRes>) resList).clone();
    }

    /**
     * Same steps as the beauty manager's builder but with only one icon; appending to resList
     * makes call order the display order.
     */
    private CameraGPUFilterRes initAssetItem(int nameId, String thumb, CameraFilterType filterType) {
        CameraGPUFilterRes res = new CameraGPUFilterRes();
        String name = mContext.getResources().getString(nameId);
        res.setContext(mContext);
        res.setName(name);
        res.setIconFileName(thumb);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIsShowText(true);
        res.setShowText(name);
        res.setCameraFilterType(filterType);
        resList.add(res);
        return res;
    }

    // puts the original item with the given name at the front of the list
    public void addLikeWhichFilter(String name) {
        // Exact, case-sensitive match against localized names, so callers must pass the text for
        // the current locale. If nothing matches, _index ends equal to the size and the get below
        // throws IndexOutOfBoundsException.
        int _index = 0;
        for (; _index < resList_ori.size(); _index++) {
            if (resList_ori.get(_index).getName().equals(name)) {
                break;
            }
        }
        // Inserts the same object, not a copy, so the entry then appears twice. For example,
        // "Paris" sits at index 11 in the snapshot; after the call it is at 0 and at 12, and
        // getCount goes from 27 to 28. Each further call adds one more entry.
        resList.add(0, resList_ori.get(_index));
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int location) {
        return resList.get(location);
    }

    /**
     * Returns the first match, so after addLikeWhichFilter the front copy is found; it is the same
     * object as the original anyway.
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
     * Only the first call's context matters, and only as its application context; later arguments
     * are ignored.
     */
    public static FilterColorManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FilterColorManager.class) {
                if (instance == null) {
                    instance = new FilterColorManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public List<CameraGPUFilterRes> getResList() {
        return resList;
    }

    /**
     * Each constant is used by exactly one constructor entry. In createFilter, the LS_ constants
     * load tone curves, LUT_1 and the LUT_FUZHOUT_ constants use the 512 lookup, the other LUT_,
     * MT_ and WT_ constants use the 64 lookup, and WHITE_1 uses the skin-white filter.
     */
    public enum CameraFilterType {
        NO_FILTER,
        LS_CHOCOLATE,
        LS_SNNSHINE,
        LS_MOREN,
        LUT_1,
        LUT_5,
        LUT_6,
        LUT_FUZHOUT_2,
        LUT_FUZHOUT_4,
        LUT_FUZHOUT_5,
        MT_2,
        MT_3,
        MT_4,
        MT_5,
        MT_6,
        MT_8,
        MT_9,
        WT_3,
        WT_4,
        WT_6,
        WT_7,
        WT_9,
        WT_10,
        WT_12,
        WT_13,
        WT_14,
        WHITE_1
    }

    /**
     * Adds only a colour filter type tag to the base GPU filter resource; the factory below reads
     * that tag to build the filter.
     */
    public static class CameraGPUFilterRes extends GPUFilterRes {
        private CameraFilterType mCameraFilterType;

        public void setCameraFilterType(CameraFilterType cameraFilterType) {
            mCameraFilterType = cameraFilterType;
        }

        public CameraFilterType getCameraFilterType() {
            return mCameraFilterType;
        }
    }

    public static class CameraFilterFactory {
        /**
         * Builds a new filter and reloads its asset on every call, so callers should reuse the
         * result rather than call this for each frame. A null type throws NullPointerException,
         * because a Java switch on a null enum throws.
         */
        public static GPUImageFilter createFilter(final Context context, CameraFilterType type) {
            GPUImageFilter cameraFilter;
            switch (type) {
                case LS_CHOCOLATE:
                    cameraFilter = getToneCurveFilter(context, "filter/camera_filter/4chocolate.acv");
                    break;
                case LS_SNNSHINE:
                    cameraFilter = getToneCurveFilter(context, "filter/camera_filter/17snnshine.acv");
                    break;
                case LS_MOREN:
                    cameraFilter = getToneCurveFilter(context, "filter/camera_filter/21moren.acv");
                    break;
                case LUT_1:
                    cameraFilter = getLookupFilter512(context, "filter/camera_filter/lut_1.png");
                    break;
                case LUT_5:
                    cameraFilter = getLookupFilter64(context, "filter/camera_filter/lut_5.png");
                    break;
                case LUT_6:
                    cameraFilter = getLookupFilter64(context, "filter/camera_filter/lut_6.png");
                    break;
                case LUT_FUZHOUT_2:
                    cameraFilter = getLookupFilter512(context, "filter/camera_filter/lut_fuzhout_2.png");
                    break;
                case LUT_FUZHOUT_4:
                    cameraFilter = getLookupFilter512(context, "filter/camera_filter/lut_fuzhout_4.png");
                    break;
                case LUT_FUZHOUT_5:
                    cameraFilter = getLookupFilter512(context, "filter/camera_filter/lut_fuzhout_5.png");
                    break;
                case MT_2:
                    cameraFilter = getLookupFilter64(context, "filter/camera_filter/mt_2.png");
                    break;
                case MT_3:
                    cameraFilter = getLookupFilter64(context, "filter/camera_filter/mt_3.png");
                    break;
                case MT_4:
                    cameraFilter = getLookupFilter64(context, "filter/camera_filter/mt_4.png");
                    break;
                case MT_5:
                    cameraFilter = getLookupFilter64(context, "filter/camera_filter/mt_5.png");
                    break;
                case MT_6:
                    cameraFilter = getLookupFilter64(context, "filter/camera_filter/mt_6.png");
                    break;
                case MT_8:
                    cameraFilter = getLookupFilter64(context, "filter/camera_filter/mt_8.png");
                    break;
                case MT_9:
                    cameraFilter = getLookupFilter64(context, "filter/camera_filter/mt_9.png");
                    break;
                case WT_3:
                    cameraFilter = getLookupFilter64(context, "filter/camera_filter/wt_3.png");
                    break;
                case WT_4:
                    cameraFilter = getLookupFilter64(context, "filter/camera_filter/wt_4.png");
                    break;
                case WT_6:
                    cameraFilter = getLookupFilter64(context, "filter/camera_filter/wt_6.png");
                    break;
                case WT_7:
                    cameraFilter = getLookupFilter64(context, "filter/camera_filter/wt_7.png");
                    break;
                case WT_9:
                    cameraFilter = getLookupFilter64(context, "filter/camera_filter/wt_9.png");
                    break;
                case WT_10:
                    cameraFilter = getLookupFilter64(context, "filter/camera_filter/wt_10.png");
                    break;
                case WT_12:
                    cameraFilter = getLookupFilter64(context, "filter/camera_filter/wt_12.png");
                    break;
                case WT_13:
                    cameraFilter = getLookupFilter64(context, "filter/camera_filter/wt_13.png");
                    break;
                case WT_14:
                    cameraFilter = getLookupFilter64(context, "filter/camera_filter/wt_14.png");
                    break;
                case WHITE_1:
                    cameraFilter = getSkinWhiteFilter(context, "filter/camera_filter/white.png");
                    break;
                // Every constant except NO_FILTER has its own case, so only NO_FILTER lands here
                // and gets a plain GPUImageFilter.
                default:
                    cameraFilter = new GPUImageFilter();
                    break;
            }
            return cameraFilter;
        }

        /**
         * Parses the .acv curve from an asset stream. Any IOException, whether from opening or
         * from parsing, falls back to a plain GPUImageFilter, so a missing curve file still yields
         * a usable filter.
         */
        private static GPUImageFilter getToneCurveFilter(final Context context, final String path) {
            try {
                GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
                toneCurveFilter.setFromAcvCurveFileInputStream(context.getResources().getAssets().open(path));
                return toneCurveFilter;
            } catch (IOException e) {
                return new GPUImageFilter();
            }
        }

        /**
         * Unlike the tone-curve loader, this has no fallback: it passes whatever loadFromAssets
         * returns straight to setBitmap. All three bitmap loaders set the same mix of 0.8f.
         */
        private static GPUImageFilter getLookupFilter512(final Context context, final String path) {
            LookupFilter512 lookupFilter512 = new LookupFilter512();
            lookupFilter512.setBitmap(BitmapUtil.loadFromAssets(context.getResources(), path));
            lookupFilter512.setMix(0.8f);
            return lookupFilter512;
        }

        /**
         * Same steps as the 512 loader, but builds a LookupFilter64; createFilter picks between
         * the two loaders by filter type.
         */
        private static GPUImageFilter getLookupFilter64(final Context context, final String path) {
            LookupFilter64 lookupFilter64 = new LookupFilter64();
            lookupFilter64.setBitmap(BitmapUtil.loadFromAssets(context.getResources(), path));
            lookupFilter64.setMix(0.8f);
            return lookupFilter64;
        }

        /**
         * Same pattern as the lookup loaders, with white.png fed to a SkinWhiteFilter at the same
         * 0.8f mix.
         */
        private static GPUImageFilter getSkinWhiteFilter(final Context context, final String path) {
            SkinWhiteFilter skinWhiteFilter = new SkinWhiteFilter();
            skinWhiteFilter.setBitmap(BitmapUtil.loadFromAssets(context.getResources(), path));
            skinWhiteFilter.setMix(0.8f);
            return skinWhiteFilter;
        }

        /**
         * Resources come from the application context, and the default background bitmap is
         * decoded afresh, so every call returns a new sticker filter with its own bitmap.
         */
        public static GPUImageStickerFilter createStickerFilter(Context context) {
            Bitmap bmp = BitmapUtil.loadFromAssets(context.getApplicationContext().getResources(), "sticker_camera/defaultbg.png");
            GPUImageStickerFilter stickerf = new GPUImageStickerFilter();
            stickerf.setBitmap(bmp);
            return stickerf;
        }
    }


}
