/*
 * Applies a ready-made makeup theme: a theme position is turned into a set of filters on a
 * background thread, and a slider then scales them together. ThemeLoadTask reads the theme's
 * ThemeParam and creates one filter per part present. It adds each filter to the shared
 * MakeupFilterGroup singleton, records it with a base strength, then copies the singleton's
 * filters into its own FilterChain. The result is posted to the main thread and kept in
 * themeResult, where applyProgress turns a progress value into each filter's ratio and renders the
 * chain and sticker manager. start() must run first, because it creates the repository every load
 * uses.
 */
package com.miribex.libmakeup.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.filter.FilterChain;
import com.miribex.libbeautycommon.filter.RatioAdjustable;
import com.miribex.libbeautycommon.layer.AdjustableLayer;
import com.miribex.libbeautycommon.listener.ControllerContract;
import com.miribex.libbeautycommon.mask.MaskGenerator;
import com.miribex.libbeautycommon.view.BlushView;
import com.miribex.libmakeup.brow.BlushEffect;
import com.miribex.libmakeup.brow.BrowFilter;
import com.miribex.libmakeup.brow.EyeContactFilter;
import com.miribex.libmakeup.brow.EyeLidFilter;
import com.miribex.libmakeup.brow.EyeShadowFilter;
import com.miribex.libmakeup.brow.EyelashFilter;
import com.miribex.libmakeup.brow.EyelineMakeupFilter;
import com.miribex.libmakeup.brow.FaceRatioFilter;
import com.miribex.libmakeup.brow.FoundationFilter;
import com.miribex.libmakeup.brow.GlossReductionEffect;
import com.miribex.libmakeup.brow.HairColorEffect;
import com.miribex.libmakeup.brow.LipstickFilter;
import com.miribex.libmakeup.brow.MakeupEffects;
import com.miribex.libmakeup.brow.MakeupFilterGroup;
import com.miribex.libmakeup.brow.MixFilter;
import com.miribex.libmakeup.brow.StereoFaceFilter;
import com.miribex.libmakeup.brow.UnderEyeFilter;
import com.miribex.libmakeup.data.BrowParam;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.data.ThemeParam;
import com.miribex.libmakeup.helper.ColorConverter;
import com.miribex.libmakeup.helper.MakeupStatusChecker;
import com.miribex.libmakeup.material.ThemeMaterialProvider;
import com.miribex.libmakeup.transform.StickerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class ThemeMakeupController implements ControllerContract{

    private BlushView view;

    private Context context;

    /**
     * Theme material source; null until start() runs, and every ThemeLoadTask is handed this same
     * instance.
     */
    private ThemeMaterialProvider repository;

    /**
     * Last delivered load result, replaced on the main thread by each load callback; it keeps the
     * previous load until the new one arrives and becomes null when a load fails.
     */
    private ThemeResult themeResult;

    public ThemeMakeupController(Context context, BlushView view){
        this.context = context;
        this.view = view;
    }

    /**
     * Receives a load's result on the main thread, or null when the theme could not be read or the
     * wait was interrupted.
     */
    private interface LoadCallback{
        void onThemeLoaded(ThemeResult result);
    }

    /**
     * Everything one load produces: the chain to render, the sticker manager to show, and the
     * filters and layers the slider scales.
     */
    private static class ThemeResult{
        private FilterChain filterGroup;

        private StickerManager makeupManager;

        private List<WeightedFilter> filters;

        private List<ProgressLayer> progressLayers;

        private ThemeResult(FilterChain filterGroup, StickerManager makeupManager, List<WeightedFilter> filters,
                            List<ProgressLayer> progressLayers){
            this.filterGroup = filterGroup;
            this.makeupManager = makeupManager;
            this.filters = filters;
            this.progressLayers = progressLayers;
        }
    }


    @Override
    public void start() {
        repository = new ThemeMaterialProvider(context);
        // Restores a stored theme only when the checker reports no other makeup and a theme
        // position was kept; this callback just keeps the result and hides loading, so nothing is
        // rendered until the next progress change.
        if(!MakeupStatusChecker.hasAnyMakeup() && MakeupStatus.ThemeStatus.sCurSelectThemePos != -1){
            view.showLoading();
            Thread loadThread = new Thread(new ThemeLoadTask(context, repository,
                    MakeupStatus.ThemeStatus.sCurSelectThemePos, new LoadCallback() {
                @Override
                public void onThemeLoaded(ThemeResult result) {
                    themeResult = result;
                    view.hideLoading();
                }
            }));
            loadThread.start();
        }
    }

    @Override
    public void actionSelect(boolean isFinish,int... args) {
        // Both singletons and every status are cleared before the -1 check, so choosing no theme
        // also discards all makeup.
        MakeupFilterGroup.SingletonHolder.reset();
        StickerManager.reset();
        resetMakeupStatus();

        // -1 means no theme: the view shows BitmapHolder.maskBitmap and its sticker is cleared.
        if(args[0] == -1){
            view.showBitmap(BitmapHolder.maskBitmap);
            view.addSticker(null,false);
            return;
        }

        view.showLoading();
        Thread loadThread = new Thread(new ThemeLoadTask(context, repository, args[0], new LoadCallback() {
            @Override
            public void onThemeLoaded(ThemeResult result) {
                themeResult = result;
                // A failed load leaves themeResult null, so later slider changes do nothing until
                // another theme loads.
                if(themeResult == null){
                    view.hideLoading();
                    return;
                }
                // A newly loaded theme is shown at full strength, and applyProgress does the
                // rendering.
                applyProgress(100);
            }
        }));
        loadThread.start();
    }

    /**
     * Progress changes made before a load arrives act on whatever themeResult holds then; a call
     * with no args throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public void actionChangeProgress(boolean isFinish,int... args) {
        applyProgress(args[0]);
    }

    /**
     * Only ratios, layer progress and the rendered output change here; filters that are not
     * RatioAdjustable keep the settings they got at load.
     */
    private void applyProgress(int progress){
        if(themeResult != null){
            //first apply weight
            for(WeightedFilter weighted : themeResult.filters){
                // Non-brow filters scale linearly: a lipstick strength of 0.8 at progress 50 gives
                // 0.8 × 0.5 = 0.4. Brow filters instead get MathUtil.mapProgress with half their
                // strength and their full strength as the bounds.
                if(weighted.filter instanceof RatioAdjustable){
                    ((RatioAdjustable)weighted.filter).adjustRatio(weighted.filter instanceof BrowFilter ?
                            MathUtil.mapProgress(progress, weighted.strength * 0.5f, weighted.strength) :
                            weighted.strength * (progress / 100.0f));
                }
            }
            for(ProgressLayer progressLayer : themeResult.progressLayers){
                // The float product is cut to an int, so progress 50 with strength 75 gives 37.
                progressLayer.layer.setProgress((int)((progress / 100.0f) * progressLayer.strength));
            }
            // The same FilterChain object is rendered every time; only the ratios on its filters
            // differ between calls.
            view.renderFilter(themeResult.filterGroup);
            view.addSticker(themeResult.makeupManager,false);
        }
    }

    /**
     * Clears the stored selection of each makeup part, so no part keeps a choice made before this
     * theme.
     */
    private void resetMakeupStatus(){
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

    @Override
    public void destroy() {
    }

    /**
     * A theme filter paired with its base strength. The strength is the part's own theme progress
     * divided by 100, times a per-part ceiling, and applyProgress scales it by the slider.
     */
    private static class WeightedFilter{
        private GPUImageFilter filter;

        private float strength;

        private WeightedFilter(GPUImageFilter filter, float strength){
            this.filter = filter;
            this.strength = strength;
        }
    }

    /**
     * A layer whose integer progress applyProgress sets from the slider and this strength.
     */
    private static class ProgressLayer{
        private AdjustableLayer layer;

        private float strength;
    }

    /**
     * Loads one theme position on its own thread and hands the outcome to the callback on the main
     * thread.
     */
    private static class ThemeLoadTask implements Runnable{

        private Context context;

        private ThemeMaterialProvider repository;

        private int themePos;

        private LoadCallback callback;

        /**
         * Filled by loadTheme; a local flag in run() shares this name, hence
         * ThemeLoadTask.this.result there.
         */
        private ThemeResult result;

        /**
         * Only stores its arguments and builds the empty result; loading starts in run().
         */
        private ThemeLoadTask(Context context, ThemeMaterialProvider repository,
                              int themePos, LoadCallback callback){
            this.context = context;
            this.repository = repository;
            this.themePos = themePos;
            this.callback = callback;

            // These containers are made on the thread that builds the task, so
            // StickerManager.getInstance is called there rather than on the load thread.
            FilterChain fg = new FilterChain(new ArrayList<>());

            StickerManager sm = StickerManager.getInstance(context);

            List<WeightedFilter> filters = new ArrayList<>();

            List<ProgressLayer> progressLayers = new ArrayList<>();

            result = new ThemeResult(fg, sm, filters,progressLayers);

        }

        /**
         * Builds the theme's filters into the shared group and into result. It returns false if
         * the theme has no ThemeParam or the wait for the asynchronous filters is interrupted, and
         * true otherwise.
         */
        private boolean loadTheme(){
            ThemeParam themeParam = repository.getThemeParam(themePos);
            // A missing theme returns before any filter is created, so the shared group is left as
            // it was.
            if(themeParam == null){
                return false;
            }

            // one count each for the asynchronously loaded brow and eyebag filters, one for this thread
            final CountDownLatch latch = new CountDownLatch(3);

            // Filters go into the process-wide group; actionSelect resets it before starting a
            // load.
            final MakeupFilterGroup filterGroup = MakeupFilterGroup.SingletonHolder.getInstance();

            final ThemeParam.EyebrowsBean eyebrows = themeParam.getEyebrows();
            if(eyebrows != null){
                // fastjson parses the brow parameters. The brow filter is only made when the
                // resource file exists and parsing gave an object; otherwise the latch is counted
                // down at once so the wait still ends.
                String paramsText = repository.getThemeText(themePos, eyebrows.getParams_name());
                BrowParam browParam = JSON.parseObject(paramsText, BrowParam.class);

                if(repository.hasThemeFile(themePos, eyebrows.getRes_name()) && browParam != null){
                    MakeupEffects.createBrowEffect(context, new MakeupEffects.FilterCallback<BrowFilter>() {
                        @Override
                        public void onFiltered(BrowFilter data) {
                            data.setBrowColor(ColorConverter.toNormalizedRgba(eyebrows.getColor(), 0x10));
                            // The bitmap is read from the theme only when the filter asks for its
                            // mask, not while loading.
                            data.setBrColorTexture(new MaskGenerator() {
                                @Override
                                public Bitmap generateBitmap() {
                                    return repository.getThemeBitmap(themePos, eyebrows.getRes_name());
                                }
                            });
                            data.applyBrowParam(browParam);
                            // Every add to the group and to result.filters locks on the group,
                            // because the brow and eyebag callbacks may add while this thread is
                            // adding.
                            synchronized (filterGroup) {
                                filterGroup.addFilter(data);
                                //strength default is 1.0f
                                result.filters.add(new WeightedFilter(data,
                                        (eyebrows.getProgress() / 100f) * 1.0f));
                            }
                            // Counted down only after the filter is stored, so when await returns
                            // the filter is in both lists.
                            latch.countDown();
                        }
                    });
                }else {
                    latch.countDown();
                }
            }else latch.countDown();

            final ThemeParam.EyebagBean eyebag = themeParam.getEyebag();
            if(eyebag != null){
                // Eyebag needs no resource file; its position in the group depends on when its
                // callback runs relative to the synchronous parts below.
                MakeupEffects.createWipeBlackEffect(context, new MakeupEffects.FilterCallback<UnderEyeFilter>() {
                    @Override
                    public void onFiltered(UnderEyeFilter data) {
                        synchronized (filterGroup) {
                            filterGroup.addFilter(data);
                            result.filters.add(new WeightedFilter(data,
                                    (eyebag.getProgress() / 100f) * 1.0f));
                        }
                        latch.countDown();
                    }
                });
            }else latch.countDown();

            ThemeParam.LipcolorBean lipcolor = themeParam.getLipcolor();
            if(lipcolor != null){
                LipstickFilter data = MakeupEffects.createLipstickEffect(context);
                data.setLipstickColor(ColorConverter.toNormalizedRgba(lipcolor.getColor(), 0x10));
                synchronized (filterGroup) {
                    filterGroup.addFilter(data);
                    result.filters.add(new WeightedFilter(data,
                            (lipcolor.getProgress() / 100f) * 1.0f));
                }
            }

            ThemeParam.EyelineBean eyeline = themeParam.getEyeline();
            // A part that needs a mask resource is skipped entirely when hasThemeFile reports the
            // file missing.
            if(eyeline != null && repository.hasThemeFile(themePos, eyeline.getRes_name())){
                EyelineMakeupFilter data = MakeupEffects.createEyeliner(context);
                data.setEyelineColor(ColorConverter.toNormalizedRgba(eyeline.getColor(), 0x10));
                data.setMaskSource(new MaskGenerator() {
                    @Override
                    public Bitmap generateBitmap() {
                        return repository.getThemeBitmap(themePos, eyeline.getRes_name());
                    }
                });
                synchronized (filterGroup) {
                    filterGroup.addFilter(data);
                    result.filters.add(new WeightedFilter(data,
                            (eyeline.getProgress() / 100f) * 1.0f));
                }
            }

            ThemeParam.EyeshadowBean eyeshadow = themeParam.getEyeshadow();
            if(eyeshadow != null && repository.hasThemeFile(themePos, eyeshadow.getRes_name())){
                EyeShadowFilter data = MakeupEffects.createEyebrowEffect(context);
                data.setMaskGenerator(new MaskGenerator() {
                    @Override
                    public Bitmap generateBitmap() {
                        return repository.getThemeBitmap(themePos, eyeshadow.getRes_name());
                    }
                });

                synchronized (filterGroup) {
                    filterGroup.addFilter(data);
                    result.filters.add(new WeightedFilter(data,
                            (eyeshadow.getProgress() / 100f) * 1.0f));
                }
            }

            ThemeParam.EyelashBean eyelash = themeParam.getEyelash();
            if(eyelash != null && repository.hasThemeFile(themePos, eyelash.getRes_name())){
                EyelashFilter data = MakeupEffects.createEyelash(context);
                data.setEyelashColor(ColorConverter.toNormalizedRgba(eyelash.getColor(), 0x10));
                data.setMaskGenerator(new MaskGenerator() {
                    @Override
                    public Bitmap generateBitmap() {
                        return repository.getThemeBitmap(themePos, eyelash.getRes_name());
                    }
                });

                synchronized (filterGroup) {
                    filterGroup.addFilter(data);
                    result.filters.add(new WeightedFilter(data,
                            (eyelash.getProgress() / 100f) * 1.0f));
                }
            }

            ThemeParam.FoundationBean foundation = themeParam.getFoundation();
            if(foundation != null){
                FoundationFilter data = MakeupEffects.createFoundationSmear(context);
                data.setFoundationColor(ColorConverter.toNormalizedRgba(foundation.getColor(), 0x10));
                synchronized (filterGroup) {
                    filterGroup.addFilter(data);
                    // Ceilings differ by part: foundation at theme progress 100 gets 0.15, where
                    // lipstick would get 1.0.
                    result.filters.add(new WeightedFilter(data,
                            (foundation.getProgress() / 100f) * 0.15f));
                }
            }

            ThemeParam.EyecolorBean eyecolor = themeParam.getEyecolor();
            if(eyecolor != null && repository.hasThemeFile(themePos, eyecolor.getRes_name())){
                EyeContactFilter data = MakeupEffects.createContour(context);
                data.setRightMask(new MaskGenerator() {
                    @Override
                    public Bitmap generateBitmap() {
                        return repository.getThemeBitmap(themePos, eyecolor.getRes_name());
                    }
                });
                synchronized (filterGroup) {
                    filterGroup.addFilter(data);
                    result.filters.add(new WeightedFilter(data,
                            (eyecolor.getProgress() / 100f) * 0.7f));
                }
            }

            ThemeParam.BlushBean blush = themeParam.getBlush();
            if(blush != null && repository.hasThemeFile(themePos, blush.getRes_name())){
                BlushEffect data = MakeupEffects.createBlush(context);
                data.setColor(ColorConverter.toNormalizedRgba(blush.getColor(), 0x10));
                data.setMask(new MaskGenerator() {
                    @Override
                    public Bitmap generateBitmap() {
                        return repository.getThemeBitmap(themePos, blush.getRes_name());
                    }
                });

                synchronized (filterGroup) {
                    filterGroup.addFilter(data);
                    result.filters.add(new WeightedFilter(data,
                            (blush.getProgress() / 100f) * 1.0f));
                }
            }

            ThemeParam.HaircolorBean haircolor = themeParam.getHaircolor();
            if(haircolor != null){
                HairColorEffect data = MakeupEffects.createHairColor(context);
                data.setColor(ColorConverter.toNormalizedRgba(haircolor.getColor(),0x10));
                synchronized (filterGroup) {
                    // Hair colour joins the rendered group but gets no WeightedFilter, so the
                    // slider never changes it.
                    filterGroup.addFilter(data);
                }
            }

            ThemeParam.ContourBean contour = themeParam.getContour();
            // Contour needs both its contour file and its highlight file; missing either skips the
            // part.
            if(contour != null && repository.hasThemeFile(themePos, contour.getContour_name()) &&
                    repository.hasThemeFile(themePos, contour.getHighlight_name())){
                StereoFaceFilter data = MakeupEffects.createSkinSmooth(context);
                data.setContourMask(new MaskGenerator() {
                    @Override
                    public Bitmap generateBitmap() {
                        return repository.getThemeBitmap(themePos, contour.getContour_name());
                    }
                });
                data.setHighlightMask(new MaskGenerator() {
                    @Override
                    public Bitmap generateBitmap() {
                        return repository.getThemeBitmap(themePos, contour.getHighlight_name());
                    }
                });
                synchronized (filterGroup) {
                    filterGroup.addFilter(data);
                    result.filters.add(new WeightedFilter(data,
                            (contour.getProgress() / 100f) * 0.7f));
                }
            }

            ThemeParam.NoseshadowBean noseshadow = themeParam.getNoseshadow();
            if(noseshadow != null){
                FaceRatioFilter data = MakeupEffects.createNoseShadow(context);
                synchronized (filterGroup) {
                    filterGroup.addFilter(data);
                    result.filters.add(new WeightedFilter(data,
                            (noseshadow.getProgress() / 100f) * 0.11f));
                }
            }

            ThemeParam.TeethBean teeth = themeParam.getTeeth();
            if(teeth != null){
                MixFilter data = MakeupEffects.createToothWhitening(context);
                synchronized (filterGroup) {
                    filterGroup.addFilter(data);

                    // Tooth whitening at theme progress 100 gets 0.35, the same upper bound
                    // TeethWhitenController passes for its slider.
                    result.filters.add(new WeightedFilter(data,
                            (teeth.getProgress() / 100f) * 0.35f));
                }
            }

            ThemeParam.OilfreeBean oilfree = themeParam.getOilfree();
            if(oilfree != null){
                GlossReductionEffect data = MakeupEffects.createGlossReduction(context);
                synchronized (filterGroup) {
                    filterGroup.addFilter(data);
                    result.filters.add(new WeightedFilter(data,
                            (oilfree.getProgress() / 100f) * 0.34f));
                }
            }

            ThemeParam.EyelidBean eyelid = themeParam.getEyelid();
            if(eyelid != null && repository.hasThemeFile(themePos, eyelid.getRes_name())){
                EyeLidFilter data = MakeupEffects.createEyelid(context);
                data.setMaskProvider(new MaskGenerator() {
                    @Override
                    public Bitmap generateBitmap() {
                        return repository.getThemeBitmap(themePos, eyelid.getRes_name());
                    }
                });
                synchronized (filterGroup) {
                    filterGroup.addFilter(data);
                    result.filters.add(new WeightedFilter(data,
                            (eyelid.getProgress() / 100f) * 1.0f));
                }
            }

            // This thread's count, taken after every synchronous part is added; after this only
            // the two callbacks can hold up await.
            latch.countDown();

            try {
                // Waits with no timeout until both callbacks have counted down.
                latch.await();
                // Copies whatever the shared group holds at this moment, in its order, into the
                // task's own chain.
                for(GPUImageFilter filter : filterGroup.getFilters()){
                    result.filterGroup.addFilter(filter);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        public void run() {
            // Runs on the load thread; all filter creation and the latch wait happen off the main
            // thread.
            final boolean result = loadTheme();
            if(callback != null){
                // Posting to the main looper lets the callback touch the view and themeResult on
                // the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(result){
                            callback.onThemeLoaded(ThemeLoadTask.this.result);
                        }else {
                            callback.onThemeLoaded(null);
                        }
                    }
                });
            }
        }
    }
}
