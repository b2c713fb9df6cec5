package meltavik.best.libfacestickercamera.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.filter.CameraChangeBrowFilter;
import meltavik.best.libfacestickercamera.filter.CameraChangeLipFilter;
import meltavik.best.libfacestickercamera.filter.CameraFilterFactory;
import meltavik.best.libfacestickercamera.filter.CameraGPUImageBlushFilter;
import meltavik.best.libfacestickercamera.filter.CameraGPUImageEyeContactFilter;
import meltavik.best.libfacestickercamera.filter.CameraGPUImageEyeLashFilter;
import meltavik.best.libfacestickercamera.filter.CameraGPUImageEyeLineFilter;
import meltavik.best.libfacestickercamera.filter.CameraGPUImageEyeShadowFilter;
import meltavik.best.libfacestickercamera.filter.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.filter.CameraNarrowBrowFilter;
import meltavik.best.libfacestickercamera.presenter.CameraStickerPresenter;
import meltavik.best.libfacestickercamera.render.cam.CaptureFrameCallback;
import meltavik.best.libfacestickercamera.render.cam.RenderStateChangedListener;
import meltavik.best.libfacestickercamera.resource.blush.CameraBlushsRes;
import meltavik.best.libfacestickercamera.resource.brow.CameraVallaRes;
import meltavik.best.libfacestickercamera.resource.eyecontact.CameraEyeContactRes;
import meltavik.best.libfacestickercamera.resource.eyelash.CameraEyelashsRes;
import meltavik.best.libfacestickercamera.resource.eyeline.CameraEyelinesRes;
import meltavik.best.libfacestickercamera.resource.eyeshadow.CameraEyeShadowsRes;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import meltavik.best.libfacestickercamera.resource.theme.CameraThemesRes;
import meltavik.best.libfacestickercamera.view.BrightnessSeekbar;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;
import meltavik.best.libfacestickercamera.view.RectOnCamera;

import com.alibaba.fastjson.JSON;
import com.miribex.libbeautycommon.facebeauty.ColorUtil;
import com.miribex.libbeautycommon.filter.GPUDrawFilter;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.mask.MaskGenerator;
import com.miribex.libbeautycommon.vip.dialog.VipItem;
import com.miribex.libmakeup.data.BrowParam;
import com.miribex.libmakeup.data.ThemeParam;

import org.obvivex.lib.activity.FragmentActivityTemplate;

/**
 * Camera screen that rebuilds the makeup filter chain from the saved selections in
 * CameraMakeupStatus. Most callback and hook methods here have empty bodies or return null.
 */
public class TemplateMakeupCameraActivityBest extends FragmentActivityTemplate
        implements SurfaceHolder.Callback, CaptureFrameCallback, RenderStateChangedListener, CameraBeautyViewNew,RectOnCamera.IAutoFocus {

    private CameraStickerPresenter cameraStickerPresenter;
    /**
     * Starts at 1.7777778f. loadFilterTemp overwrites it with the mapped theme brow strength when
     * a theme with usable eyebrows is applied.
     */
    private float ratio = 1.7777778f;
    private BrightnessSeekbar brightnessSeekbar;

    @Override
    public void showVipDialog(ViewGroup parentView, VipItem item) {
    }

    /**
     * Fixed cache name for the original image. Anything reading that cache must use the same
     * string.
     */
    public String getOriCacheName() {
        return "camera_ori_img";
    }


    public void sendUmengToolsEvents(String music) {

    }

    public void sendUMengStickerEvents(String music) {

    }

    public void sendCameraItemUmengEvents(String strEvent) {

    }

    public Class getCameraSettingActivity() {
        return null;
    }

    public Class getCameraShareActivity() {
        return null;
    }

    public Class getCameraShareVideoActivity() {
        return null;
    }

    public Class getPreviewActivity() {
        return null;
    }

    public Class getVideoPreviewActivity() {
        return null;
    }

    // Rebuilds the makeup filter chain from the saved theme and per-feature selections.
    private void loadFilterTemp() {
        // Shared group instance. This method only adds filters to it and never removes any.
        final CameraMakeUpFilterGroup filterGroup = CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.getInstance();
        // The sticker state is restored before any makeup filter is added. A position of -1 means
        // nothing is selected, here and in every status check below.
        if (CameraMakeupStatus.StickerStatus.sCurSelectStickerPos != -1) {
            cameraStickerPresenter.initBeforeStickerStatus();

        }
        // The theme's filters are added before any single-feature selection. Every theme strength
        // is scaled by sCurThemeProgress.
        if (CameraMakeupStatus.ThemeStatus.sCurSelectThemePos != -1) {
            final int mIndex = CameraMakeupStatus.ThemeStatus.sCurSelectThemePos;
            final CameraThemesRes mCameraThemesRes = new CameraThemesRes(TemplateMakeupCameraActivityBest.this);
            ThemeParam themeParams;
            themeParams = mCameraThemesRes.getThemeParams(mIndex);

            // This return ends the whole method, not just the theme branch. When theme params are
            // missing, the brow, lipstick, eye and blush selections below are never applied
            // either.
            if (themeParams == null) {
                return;
            }
            final ThemeParam.EyebrowsBean eyebrowsBean = themeParams.getEyebrows();
            if (eyebrowsBean != null) {
                BrowParam browParamEyes = null;
                try {
                    // A parse failure is only printed. browParamEyes then stays null, and the brow
                    // filters are skipped.
                    browParamEyes = JSON.parseObject(mCameraThemesRes.getString(mIndex, eyebrowsBean.getParams_name()), BrowParam.class);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Both brow filters are added only when the theme image exists and its params
                // parsed. If either is missing, the eyebrows are silently left out.
                if (!mCameraThemesRes.isImageExist(mIndex, eyebrowsBean.getRes_name())) {
                } else if (browParamEyes == null) {
                } else {
                    // The narrow-brow filter is added just before the colour brow filter. The
                    // single-brow branch below keeps the same order.
                    filterGroup.addFilterByOrder(CameraFilterFactory.createNarrowBrowFilter(TemplateMakeupCameraActivityBest.this));
                    final CameraChangeBrowFilter curFilter = CameraFilterFactory.createBrowFilter(TemplateMakeupCameraActivityBest.this);
                    // The theme colour string is parsed as base-16.
                    curFilter.setColorRGB(ColorUtil.parseColor(eyebrowsBean.getColor(), 16));

                    // The mask bitmap is produced later by the generator, not loaded here. The
                    // captured mIndex and bean fix which theme image it reads.
                    curFilter.setBitmap2(new MaskGenerator() {
                        @Override
                        public Bitmap generateBitmap() {
                            return mCameraThemesRes
                                    .getBitmap(mIndex, eyebrowsBean.getRes_name());

                        }
                    });


                    curFilter.setBrowParam(browParamEyes);
                    // Maps theme progress onto half-to-full brow strength. For example, a brow
                    // progress of 80 gives a range of 0.4 to 0.8. The mix coefficient on the next
                    // line uses the full 0.8, not this value.
                    ratio = MathUtil.mapProgress(CameraMakeupStatus.ThemeStatus.sCurThemeProgress, (eyebrowsBean.getProgress() * .5f / 100) * 1, eyebrowsBean.getProgress() / 100f * 1);
                    curFilter.setMixCOEF(eyebrowsBean.getProgress() / 100f * 1);
                    filterGroup.addFilterByOrder(curFilter);


                }
            }
            ThemeParam.LipcolorBean lipcolorBean = themeParams.getLipcolor();
            // The lip theme part needs only a colour, so there is no image-exists check.
            if (lipcolorBean != null) {
                final CameraChangeLipFilter lipFilter = CameraFilterFactory.createLipstickFilter(TemplateMakeupCameraActivityBest.this);
                lipFilter.setColorRGB(ColorUtil.parseColor(lipcolorBean.getColor(), 16));
                // Mix = theme progress/100 × part progress/100. For example, a theme at 50 and a
                // lip at 80 give 0.4. The trailing "* 1" has no effect.
                lipFilter.setMixCOEF(CameraMakeupStatus.ThemeStatus.sCurThemeProgress / 100f * lipcolorBean.getProgress() / 100f * 1);
                filterGroup.addFilterByOrder(lipFilter);

            }
            final ThemeParam.EyelineBean eyelineBean = themeParams.getEyeline();
            if (eyelineBean != null) {
                // Like the other image-backed theme parts, the eyeline filter is skipped without
                // notice when its image is missing.
                if (!mCameraThemesRes.isImageExist(mIndex, eyelineBean.getRes_name())) {
                } else {
                    final CameraGPUImageEyeLineFilter lineFilter = CameraFilterFactory.createEyeLineFilter(TemplateMakeupCameraActivityBest.this);
                    lineFilter.setColorRGB(ColorUtil.parseColor(eyelineBean.getColor(), 16));
                    lineFilter.setBitmap2(new MaskGenerator() {
                        @Override
                        public Bitmap generateBitmap() {
                            return mCameraThemesRes
                                    .getBitmap(mIndex, eyelineBean.getRes_name());

                        }
                    });
                    lineFilter.setMixCOEF(CameraMakeupStatus.ThemeStatus.sCurThemeProgress / 100f * eyelineBean.getProgress() / 100f * 1);
                    filterGroup.addFilterByOrder(lineFilter);
                }
            }
            final ThemeParam.EyeshadowBean eyeshadowBean = themeParams.getEyeshadow();
            if (eyeshadowBean != null) {
                if (!mCameraThemesRes.isImageExist(mIndex, eyeshadowBean.getRes_name())) {
                } else {
                    final CameraGPUImageEyeShadowFilter eyeShadowFilter = CameraFilterFactory.createEyeShadowFilter(TemplateMakeupCameraActivityBest.this);
                    eyeShadowFilter.setBitmap2(new MaskGenerator() {
                        @Override
                        public Bitmap generateBitmap() {
                            return mCameraThemesRes
                                    .getBitmap(mIndex, eyeshadowBean.getRes_name());

                        }
                    });
                    eyeShadowFilter.setMixCOEF(CameraMakeupStatus.ThemeStatus.sCurThemeProgress / 100f * eyeshadowBean.getProgress() / 100f * 1);
                    filterGroup.addFilterByOrder(eyeShadowFilter);
                }
            }
            final ThemeParam.EyelashBean eyelashBean = themeParams.getEyelash();
            if (eyelashBean != null) {
                if (!mCameraThemesRes.isImageExist(mIndex, eyelashBean.getRes_name())) {

                } else {
                    final CameraGPUImageEyeLashFilter eyeLashFilter = CameraFilterFactory.createEyeLashFilter(TemplateMakeupCameraActivityBest.this);
                    eyeLashFilter.setColorRGB(ColorUtil.parseColor(eyelashBean.getColor(), 16));
                    eyeLashFilter.setBitmap2(new MaskGenerator() {
                        @Override
                        public Bitmap generateBitmap() {
                            return mCameraThemesRes
                                    .getBitmap(mIndex, eyelashBean.getRes_name());

                        }
                    });
                    eyeLashFilter.setMixCOEF(CameraMakeupStatus.ThemeStatus.sCurThemeProgress / 100f * eyelashBean.getProgress() / 100f * 1);
                    filterGroup.addFilterByOrder(eyeLashFilter);
                }
            }
            final ThemeParam.BlushBean blushBean = themeParams.getBlush();
            if (blushBean != null) {
                if (!mCameraThemesRes.isImageExist(mIndex, blushBean.getRes_name())) {

                } else {
                    final CameraGPUImageBlushFilter blushFilter = CameraFilterFactory.createBlushFilter(TemplateMakeupCameraActivityBest.this);
                    blushFilter.setColorRGB(ColorUtil.parseColor(blushBean.getColor(), 16));
                    blushFilter.setBitmap2(new MaskGenerator() {
                        @Override
                        public Bitmap generateBitmap() {
                            return mCameraThemesRes
                                    .getBitmap(mIndex, blushBean.getRes_name());

                        }
                    });
                    blushFilter.setMixCOEF(CameraMakeupStatus.ThemeStatus.sCurThemeProgress / 100f * blushBean.getProgress() / 100f * 1);
                    filterGroup.addFilterByOrder(blushFilter);
                }
            }

        }

        // The single brow selection is applied after any theme brow, so both can end up in the
        // group.
        if (CameraMakeupStatus.BrowStatus.sCurSelectBrowPos != -1) {
            final CameraChangeBrowFilter curFilter = CameraFilterFactory.createBrowFilter(TemplateMakeupCameraActivityBest.this);

            final CameraNarrowBrowFilter nbf = CameraFilterFactory.createNarrowBrowFilter(TemplateMakeupCameraActivityBest.this);
            final CameraVallaRes mCameraVallaRes = new CameraVallaRes(TemplateMakeupCameraActivityBest.this);
            curFilter.setBitmap2(new MaskGenerator() {
                @Override
                public Bitmap generateBitmap() {
                    return mCameraVallaRes
                            .getBitmap(CameraMakeupStatus.BrowStatus.sCurSelectBrowPos);

                }
            });

            BrowParam browParam = null;
            // The mask generator and this lookup read sCurSelectBrowPos directly instead of a
            // captured copy. If that position changes before the bitmap is generated, the mask can
            // come from a different entry than the params.
            final String browJson = mCameraVallaRes.getString(CameraMakeupStatus.BrowStatus.sCurSelectBrowPos);
            try {
                browParam = JSON.parseObject(browJson, BrowParam.class);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // This return skips the lipstick, eye contact, eye shadow, eyeline, blush and eyelash
            // selections that follow. Neither brow filter is added.
            if (browParam == null) {
                return;
            }
            // Maps the colour progress onto a 0–1 mix range through MathUtil.mapProgress.
            curFilter.setMixCOEF(MathUtil.mapProgress(CameraMakeupStatus.BrowStatus.sCurBrowColorProgress, 0, 1f));
            curFilter.setBrowParam(browParam);
            // The narrow-brow filter goes in before the colour brow filter, matching the theme
            // branch.
            filterGroup.addFilterByOrder(nbf);
            filterGroup.addFilterByOrder(curFilter);
        }


        if (CameraMakeupStatus.LipStickStatus.sCurSelectLipColorPos != -1) {
            final CameraChangeLipFilter curFilter = CameraFilterFactory.createLipstickFilter(TemplateMakeupCameraActivityBest.this);
            // No colour is set on this lipstick filter here, only its mix strength.
            curFilter.setMixCOEF(MathUtil.mapProgress(CameraMakeupStatus.LipStickStatus.sCurLipstickColorProgress, 0, 1f));
            filterGroup.addFilterByOrder(curFilter);
        }

        if (CameraMakeupStatus.EyeContactStatus.sCurSelectEyeContactPos != -1) {
            final CameraGPUImageEyeContactFilter eyeContactFilter = CameraFilterFactory.createEyeContactFilter(TemplateMakeupCameraActivityBest.this);

            final CameraEyeContactRes mEyeContactRes = new CameraEyeContactRes(TemplateMakeupCameraActivityBest.this);
            // Eye contact supplies its mask through setBitmap3, while the other features use
            // setBitmap2.
            eyeContactFilter.setBitmap3(new MaskGenerator() {
                @Override
                public Bitmap generateBitmap() {
                    return mEyeContactRes
                            .getBitmap(CameraMakeupStatus.EyeContactStatus.sCurSelectEyeContactPos);

                }
            });
            eyeContactFilter.setMixCOEF(MathUtil.mapProgress(CameraMakeupStatus.EyeContactStatus.sCurEyeContactColorProgress, 0, 1f));
            filterGroup.addFilterByOrder(eyeContactFilter);
        }

        if (CameraMakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos != -1) {
            final CameraGPUImageEyeShadowFilter eyeShadowFilter = CameraFilterFactory.createEyeShadowFilter(TemplateMakeupCameraActivityBest.this);
            final CameraEyeShadowsRes eyeshadowRes = new CameraEyeShadowsRes(TemplateMakeupCameraActivityBest.this);
            eyeShadowFilter.setBitmap2(new MaskGenerator() {
                @Override
                public Bitmap generateBitmap() {
                    return eyeshadowRes
                            .getBitmap(CameraMakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos);

                }
            });
            eyeShadowFilter.setMixCOEF(MathUtil.mapProgress(CameraMakeupStatus.EyeShadowStatus.sCurEyeshadowProgress, 0, 1f));
            filterGroup.addFilterByOrder(eyeShadowFilter);
        }

        if (CameraMakeupStatus.EyeLineStatus.sCurSelectEyeLinePos != -1) {
            final CameraGPUImageEyeLineFilter lineFilter = CameraFilterFactory.createEyeLineFilter(this);

            final CameraEyelinesRes mEyeLashsRes = new CameraEyelinesRes(TemplateMakeupCameraActivityBest.this);
            lineFilter.setBitmap2(new MaskGenerator() {
                @Override
                public Bitmap generateBitmap() {
                    return mEyeLashsRes
                            .getBitmap(CameraMakeupStatus.EyeLineStatus.sCurSelectEyeLinePos);

                }
            });
            lineFilter.setMixCOEF(MathUtil.mapProgress(CameraMakeupStatus.EyeLineStatus.sCurEyelineProgress, 0, 1f));
            filterGroup.addFilterByOrder(lineFilter);
        }

        if (CameraMakeupStatus.BlushStatus.sCurSelectBlushPos != -1) {
            final CameraGPUImageBlushFilter blushFilter = CameraFilterFactory.createBlushFilter(TemplateMakeupCameraActivityBest.this);
            final CameraBlushsRes mBlushRes = new CameraBlushsRes(TemplateMakeupCameraActivityBest.this);
            blushFilter.setBitmap2(new MaskGenerator() {
                @Override
                public Bitmap generateBitmap() {
                    return mBlushRes
                            .getBitmap(CameraMakeupStatus.BlushStatus.sCurSelectBlushPos);

                }
            });
            // The blush strength is read from BrowStatus.sCurBrowBlurProgress, not from a blush
            // field.
            blushFilter.setMixCOEF(MathUtil.mapProgress(CameraMakeupStatus.BrowStatus.sCurBrowBlurProgress, 0, 1f));
            filterGroup.addFilterByOrder(blushFilter);
        }

        if (CameraMakeupStatus.EyeLashStatus.sCurSelectEyeLashPos != -1) {
            final CameraGPUImageEyeLashFilter eyeLashFilter = CameraFilterFactory.createEyeLashFilter(TemplateMakeupCameraActivityBest.this);
            final CameraEyelashsRes cameraEyelashsRes = new CameraEyelashsRes(TemplateMakeupCameraActivityBest.this);
            eyeLashFilter.setBitmap2(new MaskGenerator() {
                @Override
                public Bitmap generateBitmap() {
                    return cameraEyelashsRes
                            .getBitmap(CameraMakeupStatus.EyeLashStatus.sCurSelectEyeLashPos);

                }
            });
            eyeLashFilter.setMixCOEF(MathUtil.mapProgress(CameraMakeupStatus.EyeLashStatus.sCurEyelashProgress, 0, 1f));

            filterGroup.addFilterByOrder(eyeLashFilter);
        }

    }

    @Override
    public void autoFocus(MotionEvent e) {

    }

    // Hides the brightness seekbar after a few seconds without interaction.
    public class HideControl {
        public final static int MSG_HIDE = 1;

        /**
         * A Handler built with no arguments binds to the looper of the thread that creates it.
         * HideControl must therefore be created on a looper thread for the hide to run there.
         */
        private HideHandler mHideHandler = new HideHandler();
        private Runnable hideRunable = new Runnable() {
            @Override
            public void run() {
                // The runnable only sends MSG_HIDE. The visibility change itself happens in
                // handleMessage.
                mHideHandler.obtainMessage(MSG_HIDE).sendToTarget();
            }
        };

        /**
         * Cancels any pending hide, makes the seekbar visible if it was INVISIBLE, and schedules a
         * new hide. A seekbar that is GONE stays GONE.
         */
        public void startHideTimer() {
            mHideHandler.removeCallbacks(hideRunable);

            if (brightnessSeekbar != null) {
                if (brightnessSeekbar.getVisibility() == View.INVISIBLE)
                    brightnessSeekbar.setVisibility(View.VISIBLE);
            }
            // Calling this repeatedly keeps only the latest 3000 ms countdown.
            mHideHandler.postDelayed(hideRunable, 3000);
        }

        /**
         * Removes only the pending runnable. An MSG_HIDE message already sent still hides the
         * seekbar.
         */
        public void endHideTimer() {
            mHideHandler.removeCallbacks(hideRunable);
        }

        /**
         * Restarts the countdown without touching visibility. Use startHideTimer when the seekbar
         * must also be shown.
         */
        public void resetHideTimer() {
            mHideHandler.removeCallbacks(hideRunable);
            mHideHandler.postDelayed(hideRunable, 3000);
        }


        public class HideHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                    case MSG_HIDE:
                        // The seekbar may still be null when the message arrives, so the null
                        // check guards against that.
                        if (brightnessSeekbar != null) {
                            brightnessSeekbar.setVisibility(View.INVISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void onAlbumClicker() {

    }

    @Override
    public void nextFilterClickEvent(boolean isLeft) {

    }

    @Override
    public void isZoomByTouchEvent(boolean isIn) {

    }

    @Override
    public void showAdjustPopWindowEvent() {

    }

    @Override
    public void slideEvent(MotionEvent event) {

    }

    @Override
    public void updateGPUImage(GPUDrawFilter filter) {

    }

    @Override
    public void updateGPUImageOneFilter(GPUDrawFilter filter, Class<? extends GPUDrawFilter> cls) {

    }

    protected void sendTakePhotoEvent(String photo) {

    }

    protected void sendRecordVideoEvent(String record) {


    }

    private void checkFlashModesSupports() {


    }

    private void sendTakePhotoEvent() {

    }

    protected void onStickerStartDownload(WBStickerMaterialRes wbStickerMaterialRes, int position) {

    }

    protected void onStickerDownloading(WBStickerMaterialRes wbStickerMaterialRes, int currentSize, int totalSize, boolean hasCancelled) {

    }



}
