/*
 * Keeps one shared copy of the online makeup material groups and splits them into per-category
 * lists. fillStorage builds a resource config, then either fetches from the network or reads the
 * local cache file, depending on a force flag and the time since the last recorded request. On
 * success the loader callback stores the group list, runs categorizeMaterialRes to refill the
 * category lists, and then notifies the optional OnFillListener. The getters hand out the same
 * list objects that each refill clears and repopulates, so a caller holding a list sees the new
 * contents after a later fill.
 */
package com.miribex.libmakeup.data;

import android.content.Context;

import com.miribex.libbeautycommon.online.NetworkHelper;
import com.miribex.libbeautycommon.online.OnlineResourceLoader;
import com.miribex.libbeautycommon.online.material.MaterialRes;
import com.miribex.libbeautycommon.online.bean.ResourceConfig;
import com.miribex.libbeautycommon.online.bean.ResourceItem;

import org.obvivex.lib.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class WBMaterialResStorage {
    /**
     * Two hours in milliseconds: 2 × 60 × 60 × 1000 = 7,200,000. While the last recorded request
     * is younger than this, the cache file is read instead of the network.
     */
    private static final long REQUEST_DELTA_TIME_FROM_NET = 2 * 60 * 60 * 1000;
    /**
     * Created lazily by getSingletonInstance, with no locking.
     */
    private static WBMaterialResStorage instance;
    /**
     * Raw groups from the last successful load. It stays null until the first success, which
     * isEmpty reports.
     */
    private List<ResourceItem> mWBMaterialGroupRes;
    private List<MaterialRes> mThemeMaterialResList = new ArrayList<>(); //主题
    private List<MaterialRes> mEyelineMaterialResList = new ArrayList<>(); //眼线
    private List<MaterialRes> mEyeshadowMaterialResList = new ArrayList<>(); //眼影
    private List<MaterialRes> mEyelashMaterialResList = new ArrayList<>(); //睫毛
    private List<MaterialRes> mEyecontactMaterialResList = new ArrayList<>(); //美瞳
    private List<MaterialRes> mWigMaterialResList = new ArrayList<>(); //假发
    private List<MaterialRes> mEyelidMaterialResList = new ArrayList<>(); //双眼皮
    private List<MaterialRes> mBrowMaterialResList = new ArrayList<>(); //眉型
    private List<MaterialRes> mContourMaterialResList = new ArrayList<>(); //立体轮廓
    private List<MaterialRes> mEyewearMaterialResList = new ArrayList<>(); //墨镜
    private List<MaterialRes> mHatMaterialResList = new ArrayList<>(); //帽子
    private List<MaterialRes> mNecklaceMaterialResList = new ArrayList<>(); //项链
    private List<MaterialRes> mEarringMaterialResList = new ArrayList<>(); //耳环
    private List<MaterialRes> mZhuTiMaterialResList = new ArrayList<>(); //主题
    private List<MaterialRes> mVallaMaterialResList = new ArrayList<>();

    private WBMaterialResStorage() {
        super();
    }

    /**
     * Returns the same instance on every call after the first; the constructor is private, so this
     * is the only way to get one.
     */
    public static WBMaterialResStorage getSingletonInstance() {
        if (instance == null) {
            instance = new WBMaterialResStorage();
        }
        return instance;
    }

    public List<ResourceItem> getWBMaterialGroupRes() {
        return mWBMaterialGroupRes;
    }

    public boolean isEmpty() {
        return mWBMaterialGroupRes == null;
    }

    public void fillStorage(Context context) {
        // Non-forced fill with no listener: the network is used only once the two-hour window has
        // passed.
        this.fillStorage(context, null, false);
    }

    /**
     * justLoad forces a network fetch whatever the stored time. The listener may be null. A failed
     * load leaves the current group list and category lists untouched.
     */
    public void fillStorage(Context context, final OnFillListener listener, boolean justLoad) {
        ResourceConfig cfg = new ResourceConfig();
        cfg.setProduct("prettycamera");
        cfg.setKind("eyewear");
        cfg.setCacheFile(".eyewearjsoncache.txt");
        OnlineResourceLoader loader = new OnlineResourceLoader(context, new OnlineResourceLoader.OnlineResourceListener() {
            @Override
            public void onOnlineResLoaded(List<ResourceItem> wbMaterialGroupRes) {
                mWBMaterialGroupRes = wbMaterialGroupRes;
                categorizeMaterialRes();
                if (listener != null) {
                    listener.onFillSuccess();
                }
            }

            @Override
            public void onOnlineResLoadFailed() {
                if (listener != null) {
                    listener.onFillFail();
                }
            }
        });
        // The timestamp is written before the fetch, and only when a connection is reported. A
        // fetch that then fails still restarts the two-hour window, while an offline attempt does
        // not. Example: a request stored one hour ago gives 3,600,000 ms elapsed, which is not
        // over 7,200,000, so the cache file is read.
        if (justLoad || isOverAssignedDeltaTime(context)) {
            if (NetworkHelper.isNetworkAvailable(context)) {
                PreferencesUtil.put(context, "prettymakeup_request_time_from_net", "last_request_time_from_net", String.valueOf(System.currentTimeMillis()));
            }
            loader.fetchResource(cfg.getProduct(), cfg.getKind(), cfg.getCacheFile());
        } else {
            loader.loadResource(cfg.getCacheFile());
        }
    }

    /**
     * Returns true when no time was ever stored. The stored text is parsed as a long, so a
     * non-numeric entry throws NumberFormatException here.
     */
    private boolean isOverAssignedDeltaTime(Context context) {
        String time = PreferencesUtil.get(context, "prettymakeup_request_time_from_net", "last_request_time_from_net");
        if (time == null) {
            return true;
        } else {
            return System.currentTimeMillis() - Long.valueOf(time) > REQUEST_DELTA_TIME_FROM_NET;
        }
    }

    /**
     * Matches each group by substring of its lower-cased name, testing the keywords in the fixed
     * order below and taking only the first hit; "eyewear_hat" fills the eyewear list, never the
     * hat list. Each matched list is cleared before it is filled, so when two groups map to one
     * category the later group wins. Categories with no matching group keep what they held from an
     * earlier fill, and unmatched groups are dropped. Requires mWBMaterialGroupRes and every name
     * to be non-null.
     */
    private void categorizeMaterialRes() {
        for (ResourceItem item : mWBMaterialGroupRes) {
            String title = item.getName().toLowerCase();
            if (title.contains("theme")) {
                mThemeMaterialResList.clear();
                mThemeMaterialResList.addAll(item.getMaterials());
            } else if (title.contains("eyeline")) {//eyeline
                mEyelineMaterialResList.clear();
                mEyelineMaterialResList.addAll(item.getMaterials());
            } else if (title.contains("eyeshadow")) {//眼影
                mEyeshadowMaterialResList.clear();
                mEyeshadowMaterialResList.addAll(item.getMaterials());
            } else if (title.contains("eyelash")) {//睫毛
                mEyelashMaterialResList.clear();
                mEyelashMaterialResList.addAll(item.getMaterials());
            } else if (title.contains("eyecontact")) {//美瞳
                mEyecontactMaterialResList.clear();
                mEyecontactMaterialResList.addAll(item.getMaterials());
            } else if (title.contains("wig")) {//假发
                mWigMaterialResList.clear();
                mWigMaterialResList.addAll(item.getMaterials());
            } else if (title.contains("lid")) {//双眼皮
                mEyelidMaterialResList.clear();
                mEyelidMaterialResList.addAll(item.getMaterials());
            } else if (title.contains("s_eyebroes_01")) {//眉型
                mBrowMaterialResList.clear();
                mBrowMaterialResList.addAll(item.getMaterials());
            } else if (title.contains("three")) {//立体轮廓
                mContourMaterialResList.clear();
                mContourMaterialResList.addAll(item.getMaterials());
            } else if (title.contains("eyewear")) {//墨镜
                mEyewearMaterialResList.clear();
                mEyewearMaterialResList.addAll(item.getMaterials());
            } else if (title.contains("necklace")) {//项链
                mNecklaceMaterialResList.clear();
                mNecklaceMaterialResList.addAll(item.getMaterials());
            } else if (title.contains("hat")) {//帽子
                mHatMaterialResList.clear();
                mHatMaterialResList.addAll(item.getMaterials());
            } else if (title.contains("earring")) {//耳环
                mEarringMaterialResList.clear();
                mEarringMaterialResList.addAll(item.getMaterials());
            }
        }
    }

    /**
     * Each getter returns the live internal list, not a copy, so a change made by one caller is
     * seen by every other caller.
     */
    public List<MaterialRes> getThemeMaterialResList() {
        return mThemeMaterialResList;
    }

    public List<MaterialRes> getEyelineMaterialResList() {
        return mEyelineMaterialResList;
    }

    public List<MaterialRes> getEyeshadowMaterialResList() {
        return mEyeshadowMaterialResList;
    }

    public List<MaterialRes> getEyelashMaterialResList() {
        return mEyelashMaterialResList;
    }

    public List<MaterialRes> getEyecontactMaterialResList() {
        return mEyecontactMaterialResList;
    }

    public List<MaterialRes> getWigMaterialResList() {
        return mWigMaterialResList;
    }

    public List<MaterialRes> getEyelidMaterialResList() {
        return mEyelidMaterialResList;
    }

    public List<MaterialRes> getBrowMaterialResList() {
        return mBrowMaterialResList;
    }

    public List<MaterialRes> getContourMaterialResList() {
        return mContourMaterialResList;
    }

    public List<MaterialRes> getEyeWearMaterialRes() {
        return mEyewearMaterialResList;
    }

    public List<MaterialRes> getHatMaterialRes() {
        return mHatMaterialResList;
    }

    public List<MaterialRes> getNecklaceMaterialRes() {
        return mNecklaceMaterialResList;
    }

    public List<MaterialRes> getEarringMaterialRes() {
        return mEarringMaterialResList;
    }

    public List<MaterialRes> getZhutiMaterialResList() {
        return mZhuTiMaterialResList;
    }

    public List<MaterialRes> getVallaMaterialResList() {
        return mVallaMaterialResList;
    }

    /**
     * Success fires only after the category lists are refilled; failure fires when the loader
     * reports a failed load.
     */
    public interface OnFillListener {
        public void onFillSuccess();

        public void onFillFail();
    }

    public enum Gender {
        Girl,
        Boy
    }

}
