/*
 * Drives the one-tap fair-skin effect. start() shows loading and copies the non-null filters of
 * the shared MakeupFilterGroup into a FilterChain. It then runs three nested asynchronous renders
 * whose outputs become the inputs of a SmoothFilter placed in slot 0 of the FaceMakeupGroup.
 * Progress calls switch white or black mode or set the intensity, then re-render through
 * applyFilter. applyFilter stores the skin result in BitmapHolder.maskBitmap and either hands it
 * to the brow pipeline, when a BrowFilter is present, or shows it itself. The static
 * MakeupStatus.FairStatus.sCurAutoFair flag makes start apply the effect at once and makes the
 * first result open a loading dialog, after which the flag is cleared.
 */
package com.miribex.libmakeup.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.miribex.effects.gpu.EdgeLineFilter;
import com.miribex.effects.filter.SmoothFilter;
import com.miribex.libbeautycommon.callback.action.ProgressListener;
import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.facebeauty.TextResourceReader2;
import com.miribex.libbeautycommon.filter.FilterChain;
import com.miribex.libbeautycommon.listener.Lifecycle;
import com.miribex.libbeautycommon.mask.ToggleBlurMask;
import com.miribex.libbeautycommon.render.FilterRenderer;
import com.miribex.libbeautycommon.view.BlushView;
import com.miribex.libbeautycommon.view.OneKeyFairLoadingView;
import com.miribex.libmakeup.MakeupResources;
import com.miribex.libmakeup.brow.BlurBrowEffect;
import com.miribex.libmakeup.brow.BrowFilter;
import com.miribex.libmakeup.brow.FaceMakeupGroup;
import com.miribex.libmakeup.brow.MakeupFilterGroup;
import com.miribex.libmakeup.brow.PointPairFilter;
import com.miribex.libmakeup.data.MakeupStatus;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.newfilter.GPUImageBilateralNewFilter;
import org.obvivex.lib.filter.gpu.newfilter.GPUImageGaussianBlurNewFilter;
import org.obvivex.lib.filter.gpu.normal.GPUImageSobelEdgeDetection;
import org.obvivex.lib.util.ScreenInfoUtil;

/**
 * start() must run before actionChangeProgress, because skinFilter, filterManager and filterGroup
 * are assigned only there.
 */
public class FairAction implements ProgressListener, Lifecycle {
    private Context context;
    private BlushView panel;
    /**
     * Created in start before any render finishes; the SmoothFilter reaches slot 0 only when the
     * third render's callback runs.
     */
    private FaceMakeupGroup skinFilter;
    private MakeupFilterGroup filterManager;
    /**
     * Snapshot of the manager's filters taken in start; its size chooses between renderFilter and
     * a plain bitmap display.
     */
    private FilterChain filterGroup;
    private BeautyData dataSource;

    public FairAction(Context context, BlushView        panel, BeautyData    dataSource) {
        this.context = context;
        this.panel = panel;
        this.dataSource = dataSource;
    }

    @Override
    public void start() {
        panel.showLoading();
        // The singleton is shared with the other makeup actions, so filters they added are
        // included here.
        filterManager = MakeupFilterGroup.SingletonHolder.getInstance();
        //规划Filter列表
        List<GPUImageFilter> list = new ArrayList<>();
        filterGroup = new FilterChain(list);

        // Null slots are skipped so the chain holds only real filters.
        for (GPUImageFilter filter : filterManager.getFilters()) {
            if (filter == null) {
                continue;
            }
            filterGroup.addFilter(filter);
        }

        // First of three nested renders; each callback starts the next, so the edge, line and
        // bilateral bitmaps all exist only inside the innermost callback.
        final GPUImageSobelEdgeDetection edgeFilter = new GPUImageSobelEdgeDetection();
        edgeFilter.setLineSize(MathUtil.mapProgress(20, 0f, 5f));
        // Created synchronously, so progress calls made while the renders are still pending find a
        // non-null skinFilter.
        skinFilter = new FaceMakeupGroup(context, dataSource);
        FilterRenderer.render(BitmapHolder.originalBitmap, edgeFilter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(final Bitmap edgeBitmap) {
                EdgeLineFilter sfilter = new EdgeLineFilter();
                sfilter.setLineSize(MathUtil.mapProgress(20, 0f, 5f));
                // The second pass runs on the edge-detection output, not on the original bitmap.
                FilterRenderer.render(edgeBitmap, sfilter,
                        new OnPostFilteredListener() {
                            @Override
                            public void postFiltered(final Bitmap lineBitmap) {
                                GPUImageBilateralNewFilter bfilter = new GPUImageBilateralNewFilter();
                                bfilter.setDistanceNormalizationFactor(6.5f);
                                // The third pass goes back to the original bitmap, so the
                                // bilateral result does not depend on the edge passes; lineBitmap
                                // is captured from the enclosing callback.
                                FilterRenderer.render(BitmapHolder.originalBitmap,
                                        bfilter,
                                        new OnPostFilteredListener() {
                                            @Override
                                            public void postFiltered(final Bitmap bilateralBitmap) {
                                                String fragmentSmooth = TextResourceReader2.readRawResource(context,
                                                        MakeupResources.raw.smoothskin_fragment_shader);
                                                SmoothFilter smoothFilter = new SmoothFilter(fragmentSmooth);
                                                // The SmoothFilter takes the bilateral result as its
                                                // second texture and the line image as its third.
                                                smoothFilter.setBitmap2( bilateralBitmap);
                                                smoothFilter.setBitmap3( lineBitmap);
                                                skinFilter.setFilter( smoothFilter,0);

                                                // Without the auto flag the display is left as it is
                                                // until a progress call renders the effect.
                                                if (MakeupStatus.FairStatus.sCurAutoFair) {
                                                    applyFairFilter();
                                                } else {
                                                    panel.hideLoading();
                                                }
                                            }
                                        });

                            }
                        });
            }
        });
    }

    @Override
    public void actionChangeProgress(boolean readyToUpdated, int... args) {
        if (args.length > 1) {
            if (args[1] == 1) {
                skinFilter.applyWhite();
            } else if (args[1] == 0) {
                skinFilter.applyBlack();
            }
            // Any second-argument value still re-renders when readyToUpdated is true, including
            // values that changed no mode.
            if (readyToUpdated) {
                applyFairFilter();
            }
            return;
        }
        // -1 is the sentinel for no effect.
        if (args[0] == -1) {
            if (readyToUpdated) {
                clearFilter();
            }
            return;
        }
        skinFilter.setIntensity(args[0]);
        if (readyToUpdated) {
            applyFairFilter();
        }
    }

    /**
     * Passes null as the filter through the same path as the skin filter, so the result still
     * replaces maskBitmap and still goes through the brow step.
     */
    private void clearFilter() {
        applyFilter(null);
    }

    private void applyFairFilter() {
        applyFilter(skinFilter);
    }

    /**
     * Rebuilds the brow texture from the latest skin result in four steps: a blur mask is made,
     * brow-point removal runs on maskBitmap, the output gets a Gaussian blur, and BlurBrowEffect
     * runs with a second mask. The final bitmap becomes the BrowFilter's texture, and maskBitmap
     * becomes its second texture.
     */
    private void applyBrowFilters(final BrowFilter browFilter) {
        // The mask is generated from a blank bitmap of the holder's size; this pass uses the
        // arguments 2 and false, and the later pass uses 5f and true.
        Bitmap mask = new ToggleBlurMask(Bitmap.createBitmap(BitmapHolder.width, BitmapHolder.height, Bitmap.Config.ARGB_8888),
                2, false).generateBitmap();
        String fragment_remove_brow = TextResourceReader2.readRawResource(context, MakeupResources.raw.removebrow_fragment_shader);
        PointPairFilter removeBrow = new PointPairFilter(fragment_remove_brow, context);

        //加入眉毛点，点与点要成对
        removeBrow.setPoints(dataSource.getPoint(43), dataSource.getPoint(49));
        removeBrow.setBitmap( mask);

        final GPUImageGaussianBlurNewFilter gfilter = new GPUImageGaussianBlurNewFilter();
        gfilter.setBlurSize(MathUtil.mapProgress(100, 0f, 3.0f));
        // The input is maskBitmap, which applyFilter set to the fresh skin result just before
        // calling this method.
        FilterRenderer.render(BitmapHolder.maskBitmap, removeBrow,
                new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(final Bitmap browRemovedBitmap) {
                        FilterRenderer.render(browRemovedBitmap,
                                gfilter, new OnPostFilteredListener() {
                                    @Override
                                    public void postFiltered(final Bitmap gaussianBitmap) {
                                        Bitmap mask = new ToggleBlurMask(Bitmap.createBitmap(BitmapHolder.width,
                                                BitmapHolder.height, Bitmap.Config.ARGB_8888), 5f, true).generateBitmap();
                                        String browFragments = TextResourceReader2.readRawResource(context, MakeupResources.raw.blurbrow_fragment_shader);
                                        BlurBrowEffect blurBrowEffect = new BlurBrowEffect(browFragments, context);
                                        blurBrowEffect.setEyePoints(dataSource.getPoint(43), dataSource.getPoint(49));
                                        blurBrowEffect.setBitmap2( mask);
                                        // maskBitmap is read when this callback runs, so it is
                                        // whatever applyFilter most recently stored.
                                        blurBrowEffect.setBitmap3( BitmapHolder.maskBitmap);
                                        FilterRenderer.render(gaussianBitmap, blurBrowEffect, new OnPostFilteredListener() {
                                            @Override
                                            public void postFiltered(Bitmap bitmap) {
                                                browFilter.setBrowTexture( bitmap);
                                                browFilter.setBrowTexture2( BitmapHolder.maskBitmap);
                                                // Repeats the display tail of applyFilter, because
                                                // applyFilter returns before reaching that tail
                                                // whenever it hands off here.
                                                if (filterGroup.size() > 0) {
                                                    panel.renderFilter(filterGroup);
                                                } else {
                                                    panel.showBitmap(bitmap);
                                                    panel.hideLoading();
                                                }
                                                // The flag is cleared before the dialog opens, so
                                                // the dialog appears at most once per auto-fair run.
                                                if (MakeupStatus.FairStatus.sCurAutoFair) {
                                                    MakeupStatus.FairStatus.sCurAutoFair = false;
                                                    showLoadingDialog();
                                                }
                                            }
                                        });
                                    }
                                });
                    }
                });
    }

    /**
     * Renders the original bitmap through the given filter; a null or recycled result returns
     * without touching maskBitmap or the panel.
     */
    private void applyFilter(GPUImageFilter filter) {
        panel.showLoading();
        FilterRenderer.render(BitmapHolder.originalBitmap, filter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap result) {
                if (result == null || result.isRecycled()) {
                    return;
                }
                // The result is stored globally so the brow pipeline and the other actions render
                // on top of it.
                BitmapHolder.maskBitmap = result;
                panel.setRenderBitmap( BitmapHolder.maskBitmap);
                // Only the first BrowFilter in the manager is handled; the return skips the
                // display below because applyBrowFilters finishes the display itself.
                for (GPUImageFilter filter : filterManager.getFilters()) {
                    if (filter instanceof BrowFilter) {
                        applyBrowFilters((BrowFilter) filter);
                        return;
                    }
                }
                if (filterGroup.size() > 0) {
                    panel.renderFilter(filterGroup);
                } else {
                    // Loading is hidden only on this branch, where the bitmap is shown directly.
                    panel.showBitmap(result);
                    panel.hideLoading();
                }
                if (MakeupStatus.FairStatus.sCurAutoFair) {
                    MakeupStatus.FairStatus.sCurAutoFair = false;
                    showLoadingDialog();
                }
            }
        });
    }

    /**
     * Does nothing unless the context is an Activity; the dialog cannot be cancelled and is shown
     * only while the activity is not finishing.
     */
    private void showLoadingDialog() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Dialog animDlg = new Dialog(context, MakeupResources.style.CustomDialog);
            animDlg.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Window window = animDlg.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.TOP | Gravity.LEFT);
            params.width = ScreenInfoUtil.getScreenWidth(context);
            // The height keeps a 4:3 portrait ratio to the screen width, for example 1080 wide
            // gives 1440 high.
            params.height = (int) (params.width * 4.f / 3);
            window.setAttributes(params);
            // The loading view receives the dialog itself along with the context.
            animDlg.setContentView(new OneKeyFairLoadingView(context, animDlg));
            animDlg.setCancelable(false);
            if (!animDlg.isShowing() && !activity.isFinishing()) {
                animDlg.show();
            }
        }
    }

    /**
     * Nothing is released here; filters added to the shared manager stay there.
     */
    @Override
    public void destroy() {

    }
}
