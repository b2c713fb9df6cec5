/*
 * Applies a whole makeup theme, chosen by index, to the shared makeup filter group, then lets one
 * slider scale every part of it. actionSelect cancels any worker still building the previous
 * theme, clears the group and the static makeup status, and starts a SetupThemeInfoWorker on a new
 * thread. The worker reads the theme parameters, builds filters for the parts the theme defines,
 * and adds them to the singleton group. It posts its ThemeInfo back to the main thread, where the
 * presenter stores it, applies a progress of 50 and refreshes rendering. actionChangeProgress
 * later rescales the stored filters.
 */
package meltavik.best.libfacestickercamera.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.miribex.libmakeup.data.MakeupStatus;
import meltavik.best.libfacestickercamera.filter.CameraChangeBrowFilter;
import meltavik.best.libfacestickercamera.filter.CameraChangeLipFilter;
import meltavik.best.libfacestickercamera.filter.CameraFilterFactory;
import meltavik.best.libfacestickercamera.filter.CameraGPUImageBlushFilter;
import meltavik.best.libfacestickercamera.filter.CameraGPUImageEyeLashFilter;
import meltavik.best.libfacestickercamera.filter.CameraGPUImageEyeLineFilter;
import meltavik.best.libfacestickercamera.filter.CameraGPUImageEyeShadowFilter;
import meltavik.best.libfacestickercamera.filter.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.render.cam.RenderManager;
import meltavik.best.libfacestickercamera.resource.theme.CameraThemesRes;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;

import com.alibaba.fastjson.JSON;
import com.miribex.libmakeup.helper.ColorConverter;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.filter.GPUDrawFilter;
import com.miribex.libbeautycommon.filter.RatioAdjustable;
import com.miribex.libbeautycommon.listener.ControllerContract;
import com.miribex.libbeautycommon.mask.MaskGenerator;
import com.miribex.libbeautycommon.sticker.Sticker;
import com.miribex.libmakeup.data.BrowParam;
import com.miribex.libmakeup.data.ThemeParam;

import java.util.ArrayList;
import java.util.List;

public class CameraChangeThemePresenter implements ControllerContract {

    private Context mContext;

    private CameraBeautyViewNew mCameraBeautyViewNew;

    private CameraThemesRes mCameraThemesRes;

    /**
     * Filters of the last theme that finished loading, with their theme-defined maxima. It is null
     * until a load succeeds and becomes null again when a load reports failure.
     */
    private ThemeInfo mThemeInfo;

    /**
     * Most recently started worker, kept so the next selection can cancel it.
     */
    private SetupThemeInfoWorker mWorker;

    public CameraChangeThemePresenter(Context mContext, CameraBeautyViewNew mBeautyView) {
        this.mContext = mContext;
        this.mCameraBeautyViewNew = mBeautyView;
    }

    @Override
    public void start() {
        // Only the theme resources are created here. start must run before actionSelect, which
        // hands them to the worker.
        mCameraThemesRes = new CameraThemesRes(mContext);
    }

    @Override
    public void actionSelect(boolean b, int... ints) {
        Log.i("lucabug1", "actionSelect  1");
        //TODO(待讨论)选中主题的时候显示Loading吗？
        mCameraBeautyViewNew.showLoading();

        // The flag is set inside the worker's own monitor, so it cannot land between a worker's
        // cancel check and its addFilterByOrder call. Once this block exits, the old worker adds
        // nothing more to the group.
        if (mWorker != null) {
            synchronized (mWorker) {
                mWorker.mCancelled = true;
            }
        }
        // The group is cleared only after cancellation, so a stale worker cannot put its filters
        // back into the freshly emptied group.
        CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.getInstance().destroyOnlyMakeupFilterGroup();
        // Every MakeupStatus section is reset because the theme replaces whatever single items
        // were set before.
        resetStatus();
        // -1 means no theme: the group is already cleared, so a render refresh is all that is
        // left.
        if (ints[0] == -1) {
            RenderManager.getInstance().refreshFilterGroup(mCameraBeautyViewNew);
            return;
        }

        // The worker gets the index and resources. Its callback runs on the main thread and only
        // if the worker was not cancelled by then.
        mWorker = new SetupThemeInfoWorker(mContext,
                mCameraThemesRes, ints[0], new SetupThemeInfoListener() {
            @Override
            public void onResponse(ThemeInfo result) {
                mThemeInfo = result;
                // A failed load leaves mThemeInfo null, so later slider moves only update the
                // progress display.
                if (mThemeInfo == null) {
                    mCameraBeautyViewNew.dismissLoading();
                    return;
                } else {
                    // A new theme starts at slider 50. For example, a lip part with theme progress
                    // 80 has mMaxRatio 0.8 and is adjusted to 0.8 * 0.5 = 0.4.
                    int changelevel = 50;
                    updateCameraBeautyViewNew(changelevel);
                }

                RenderManager.getInstance().refreshFilterGroup(mCameraBeautyViewNew);
            }
        });
        // Loading runs off the main thread. Nothing joins or interrupts this thread, so stopping a
        // stale load relies only on mCancelled.
        new Thread(mWorker).start();
    }

    @Override
    public void actionChangeProgress(boolean b, int... ints) {
        int changelevel = ints[0];
        updateCameraBeautyViewNew(changelevel);
    }

    /**
     * Shows the slider value, then, once a theme is loaded, scales each RatioAdjustable filter
     * stored in mThemeInfo. Non-brow filters get mMaxRatio times changelevel/100, so slider 100
     * restores the theme's own strength and slider 0 gives ratio 0. The brow filter is instead
     * passed to MathUtil.mapProgress with bounds of half and all of its mMaxRatio.
     */
    private void updateCameraBeautyViewNew(int changelevel) {
        if (mCameraBeautyViewNew != null) {
            mCameraBeautyViewNew.showProgress(changelevel);
        }

        // Until a theme has loaded, only the progress display changes.
        if (mThemeInfo == null) {
            return;
        }

        List<FilterInfo> filterInfos = mThemeInfo.mCanChangeProgressFilterInfos;
        for (FilterInfo filterInfo : filterInfos) {
            if (filterInfo.mBeautyFilter instanceof RatioAdjustable) {
                float ratio = changelevel / 100.0f;
                ((RatioAdjustable) filterInfo.mBeautyFilter).adjustRatio(
                        filterInfo.mBeautyFilter instanceof CameraChangeBrowFilter
                                ? MathUtil.mapProgress(changelevel, filterInfo.mMaxRatio * 0.5f, filterInfo.mMaxRatio)
                                : filterInfo.mMaxRatio * ratio);
            }
        }
    }

    @Override
    public void destroy() {
    }

    /**
     * Builds the filters of one theme off the main thread and reports them through the listener on
     * the main looper. mCancelled is written by the presenter under this object's monitor and read
     * without a lock on the main thread, hence volatile.
     */
    private static class SetupThemeInfoWorker implements Runnable {
        private Context mContext;
        private CameraThemesRes mCameraThemesRes;
        private int mIndex;
        private ThemeInfo mThemeInfo;
        private SetupThemeInfoListener mListener;
        private volatile boolean mCancelled;

        private SetupThemeInfoWorker(Context mContext,
                                     CameraThemesRes cameraThemesRes,
                                     int index, SetupThemeInfoListener listener) {
            this.mContext = mContext;
            this.mCameraThemesRes = cameraThemesRes;
            this.mIndex = index;
            this.mListener = listener;
            // Each worker owns a new ThemeInfo, so a cancelled worker's filters never mix into the
            // list of a newer one.
            List<FilterInfo> filterInfos = new ArrayList<>();
            List<StickerInfo> stickerInfos = new ArrayList<>();
            this.mThemeInfo = new ThemeInfo(filterInfos, stickerInfos);
        }

        /**
         * Returns false only when the index has no theme parameters; otherwise it returns true,
         * even if no part qualified and no filter was added. Each part's filter gets a start
         * strength of progress/100 (progress 80 gives 0.8). The filter is added to the group
         * unless the worker has been cancelled, and it is recorded in mThemeInfo with that same
         * value as its maximum.
         */
        private boolean setupFiltersInfo() {
            ThemeParam themeParams = mCameraThemesRes.getThemeParams(mIndex);
            if (themeParams == null) {
                return false;
            }

            CameraMakeUpFilterGroup makeUpFilterGroup =
                    CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.getInstance();
            ThemeParam.EyebrowsBean eyebrowsBean = themeParams.getEyebrows();
            if (eyebrowsBean != null) {
                BrowParam browParam;
                // A missing or malformed brow parameter JSON is caught here and skips only the
                // brow part, not the whole theme.
                try {
                    String paramsJson = mCameraThemesRes.getString(mIndex, eyebrowsBean.getParams_name());
                    browParam = JSON.parseObject(paramsJson, BrowParam.class);
                } catch (Throwable e) {
                    e.printStackTrace();
                    browParam = null;
                }
                // The brow part needs both its image and parsed parameters.
                if (mCameraThemesRes.isImageExist(mIndex, eyebrowsBean.getRes_name())
                        && browParam != null) {
                    // The narrow brow filter goes in before the brow filter and is not recorded in
                    // ThemeInfo, so the slider never rescales it.
                    synchronized (this) {
                        if (!mCancelled) {
                            makeUpFilterGroup.addFilterByOrder(CameraFilterFactory.createNarrowBrowFilter(mContext));
                        }
                    }
                    CameraChangeBrowFilter eyebrowsFilter = CameraFilterFactory.createBrowFilter(mContext);
                    // Theme colors are converted with radix 16 into the normalized RGBA that the
                    // filters take.
                    eyebrowsFilter.setColorRGB(ColorConverter.toNormalizedRgba(eyebrowsBean.getColor(), 16));
                    // The brow bitmap is loaded from the theme resources only when the filter asks
                    // for it.
                    eyebrowsFilter.setBitmap2(new MaskGenerator() {
                        @Override
                        public Bitmap generateBitmap() {
                            return mCameraThemesRes.getBitmap(mIndex, eyebrowsBean.getRes_name());
                        }
                    });
                    eyebrowsFilter.setBrowParam(browParam);
                    float max = 1.0f;
                    float ratio = max * (eyebrowsBean.getProgress() / 100.0f);
                    eyebrowsFilter.setMixCOEF(ratio);
                    synchronized (this) {
                        if (!mCancelled) {
                            makeUpFilterGroup.addFilterByOrder(eyebrowsFilter);
                        }
                    }
                    // The filter is recorded here even after cancellation; that list is thrown
                    // away because a cancelled worker never delivers it.
                    mThemeInfo.mCanChangeProgressFilterInfos.add(
                            new FilterInfo(eyebrowsFilter, max * (eyebrowsBean.getProgress() / 100.0f)));
                }
            }

            ThemeParam.LipcolorBean lipcolorBean = themeParams.getLipcolor();
            // The lip part needs only its bean, not an image.
            if (lipcolorBean != null) {
                CameraChangeLipFilter lipFilter = CameraFilterFactory.createLipstickFilter(mContext);
                lipFilter.setColorRGB(ColorConverter.toNormalizedRgba(lipcolorBean.getColor(), 16));
                float max = 1.0f;
                float ratio = max * (lipcolorBean.getProgress() / 100.0f);
                lipFilter.setMixCOEF(ratio);
                synchronized (this) {
                    if (!mCancelled) {
                        makeUpFilterGroup.addFilterByOrder(lipFilter);
                    }
                }
                mThemeInfo.mCanChangeProgressFilterInfos.add(
                        new FilterInfo(lipFilter, max * (lipcolorBean.getProgress() / 100.0f)));
            }

            ThemeParam.EyelineBean eyelineBean = themeParams.getEyeline();
            if (eyelineBean != null && mCameraThemesRes.isImageExist(mIndex, eyelineBean.getRes_name())) {
                CameraGPUImageEyeLineFilter eyelineFilter = CameraFilterFactory.createEyeLineFilter(mContext);
                eyelineFilter.setColorRGB(ColorConverter.toNormalizedRgba(eyelineBean.getColor(), 16));
                eyelineFilter.setBitmap2(new MaskGenerator() {
                    @Override
                    public Bitmap generateBitmap() {
                        return mCameraThemesRes.getBitmap(mIndex, eyelineBean.getRes_name());
                    }
                });
                float max = 1.0f;
                float ratio = max * (eyelineBean.getProgress() / 100.0f);
                eyelineFilter.setMixCOEF(ratio);
                synchronized (this) {
                    if (!mCancelled) {
                        makeUpFilterGroup.addFilterByOrder(eyelineFilter);
                    }
                }
                mThemeInfo.mCanChangeProgressFilterInfos.add(
                        new FilterInfo(eyelineFilter, max * (eyelineBean.getProgress() / 100.0f)));
            }

            ThemeParam.EyeshadowBean eyeshadowBean = themeParams.getEyeshadow();
            // Eye shadow takes its look from the mask image alone; no color is set on it.
            if (eyeshadowBean != null && mCameraThemesRes.isImageExist(mIndex, eyeshadowBean.getRes_name())) {
                CameraGPUImageEyeShadowFilter eyeShadowFilter = CameraFilterFactory.createEyeShadowFilter(mContext);
                eyeShadowFilter.setBitmap2(new MaskGenerator() {
                    @Override
                    public Bitmap generateBitmap() {
                        return mCameraThemesRes.getBitmap(mIndex, eyeshadowBean.getRes_name());
                    }
                });
                float max = 1.0f;
                float ratio = max * (eyeshadowBean.getProgress() / 100.0f);
                eyeShadowFilter.setMixCOEF(ratio);
                synchronized (this) {
                    if (!mCancelled) {
                        makeUpFilterGroup.addFilterByOrder(eyeShadowFilter);
                    }
                }
                mThemeInfo.mCanChangeProgressFilterInfos.add(
                        new FilterInfo(eyeShadowFilter, max * (eyeshadowBean.getProgress() / 100.0f)));
            }

            ThemeParam.EyelashBean eyelashBean = themeParams.getEyelash();
            if (eyelashBean != null && mCameraThemesRes.isImageExist(mIndex, eyelashBean.getRes_name())) {
                CameraGPUImageEyeLashFilter eyeLashFilter = CameraFilterFactory.createEyeLashFilter(mContext);
                eyeLashFilter.setColorRGB(ColorConverter.toNormalizedRgba(eyelashBean.getColor(), 16));
                eyeLashFilter.setBitmap2(new MaskGenerator() {
                    @Override
                    public Bitmap generateBitmap() {
                        return mCameraThemesRes.getBitmap(mIndex, eyelashBean.getRes_name());
                    }
                });
                float max = 1.0f;
                float ratio = max * (eyelashBean.getProgress() / 100.0f);
                eyeLashFilter.setMixCOEF(ratio);
                synchronized (this) {
                    if (!mCancelled) {
                        makeUpFilterGroup.addFilterByOrder(eyeLashFilter);
                    }
                }
                mThemeInfo.mCanChangeProgressFilterInfos.add(
                        new FilterInfo(eyeLashFilter, max * (eyelashBean.getProgress() / 100.0f)));
            }

            ThemeParam.BlushBean brushBean = themeParams.getBlush();
            if (brushBean != null && mCameraThemesRes.isImageExist(mIndex, brushBean.getRes_name())) {
                CameraGPUImageBlushFilter blushFilter = CameraFilterFactory.createBlushFilter(mContext);
                blushFilter.setColorRGB(ColorConverter.toNormalizedRgba(brushBean.getColor(), 16));
                blushFilter.setBitmap2(new MaskGenerator() {
                    @Override
                    public Bitmap generateBitmap() {
                        return mCameraThemesRes.getBitmap(mIndex, brushBean.getRes_name());
                    }
                });
                float max = 1.0f;
                float ratio = max * (brushBean.getProgress() / 100.0f);
                blushFilter.setMixCOEF(ratio);
                synchronized (this) {
                    if (!mCancelled) {
                        makeUpFilterGroup.addFilterByOrder(blushFilter);
                    }
                }
                mThemeInfo.mCanChangeProgressFilterInfos.add(
                        new FilterInfo(blushFilter, max * (brushBean.getProgress() / 100.0f)));
            }
            // Reaching here means the parameters existed, whether or not any part was added.
            return true;
        }

        @Override
        public void run() {
            // All filter building above finishes on the worker thread before anything is posted to
            // the main thread.
            final boolean success = setupFiltersInfo();
            if (mListener != null) {
                //设置主线程
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is checked again on the main thread, so a worker cancelled
                        // after it finished building never overwrites mThemeInfo.
                        if (mCancelled) {
                            return;
                        }
                        if (success) {
                            mListener.onResponse(mThemeInfo);
                        } else {
                            // A failed load is delivered as null, which makes the presenter
                            // dismiss the loading indicator.
                            mListener.onResponse(null);
                        }
                    }
                });
            }
        }
    }

    /**
     * Called on the main thread with the loaded ThemeInfo, or null when the theme had no
     * parameters.
     */
    private interface SetupThemeInfoListener {
        void onResponse(ThemeInfo result);
    }

    /**
     * Holds only the filters that the slider may rescale.
     */
    private static class ThemeInfo {
        private List<FilterInfo> mCanChangeProgressFilterInfos;

        private ThemeInfo(List<FilterInfo> canChangeProgressFilterInfos,
                          List<StickerInfo> noChangeProgressStickerInfos) {
            this.mCanChangeProgressFilterInfos = canChangeProgressFilterInfos;
        }
    }

    /**
     * Pairs a filter with the strength the theme gave it; slider changes scale from this value.
     */
    private static class FilterInfo {
        private GPUDrawFilter mBeautyFilter;
        private float mMaxRatio;

        private FilterInfo(GPUDrawFilter beautyFilter, float maxRatio) {
            this.mBeautyFilter = beautyFilter;
            this.mMaxRatio = maxRatio;
        }
    }

    private static class StickerInfo {
        private Sticker mSticker;
        private float mMaxRatio;

        private StickerInfo(Sticker sticker, float maxRatio) {
            this.mSticker = sticker;
            this.mMaxRatio = maxRatio;
        }
    }

    /**
     * 重置美妆变量状态
     */
    private void resetStatus() {
        //美妆
        MakeupStatus.FoundationStatus.resetStatus();
        MakeupStatus.LipStickStatus.resetStatus();
        MakeupStatus.EyeShadowStatus.resetStatus();
        MakeupStatus.EyeLineStatus.resetStatus();
        MakeupStatus.EyeLashStatus.resetStatus();
        MakeupStatus.EyeLidStatus.resetStatus();
        MakeupStatus.BlushStatus.resetStatus();
        MakeupStatus.WigStatus.resetStatus();
        MakeupStatus.HairColorStatus.resetStatus();
        MakeupStatus.NoseShadowStatus.resetStatus();
        MakeupStatus.DeGlossStatus.resetStatus();
        MakeupStatus.StereoFaceStatus.resetStatus();
        MakeupStatus.EyeContactStatus.resetStatus();
        MakeupStatus.BrowStatus.resetStatus();
        MakeupStatus.WhiteToothStatus.resetStatus();
        MakeupStatus.RemovePouchStatus.resetStatus();
        MakeupStatus.EyewearStatus.resetStatus();
        MakeupStatus.HatStatus.resetStatus();
        MakeupStatus.NecklaceStatus.resetStatus();
        MakeupStatus.EarringStatus.resetStatus();
    }
}
