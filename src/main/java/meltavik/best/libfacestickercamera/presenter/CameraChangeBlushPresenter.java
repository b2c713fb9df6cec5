/*
 * Connects the blush picker's shape and color choices to one blush filter in the shared makeup
 * filter group from CameraMakeUpFilterGroup's singleton creator. start must run first, because it
 * builds the shape and color resources and either reuses a blush filter already in that group or
 * creates one through CameraFilterFactory. actionSelect sets the mask and color and adds the
 * filter to the group once, or removes it from the group and from RenderManager for the none
 * choice. actionChangeProgress sets the mix strength, and containCurrentFilter tracks whether the
 * filter is in the group.
 */
package meltavik.best.libfacestickercamera.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import meltavik.best.libfacestickercamera.filter.CameraFilterFactory;
import meltavik.best.libfacestickercamera.filter.CameraGPUImageBlushFilter;
import meltavik.best.libfacestickercamera.filter.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.render.cam.RenderManager;
import meltavik.best.libfacestickercamera.resource.blush.CameraBlushsRes;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;

import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.filter.GPUDrawFilter;
import com.miribex.libbeautycommon.listener.ControllerContract;
import com.miribex.libbeautycommon.mask.MaskGenerator;
import com.miribex.libmakeup.material.LipColorPalette;
import com.miribex.libmakeup.material.PaletteColors;

/**
 * 换腮红
 */

public class CameraChangeBlushPresenter implements ControllerContract {

    private Context mContext;
    private CameraBeautyViewNew mBeautyView;
    private CameraBlushsRes mBlushRes;
    private PaletteColors mBlushColorsRes;
    private CameraMakeUpFilterGroup mMakeUpFilterGroup;
    private CameraGPUImageBlushFilter gpuImageBlushFilter;

    /**
     * True while the blush filter is in the shared group. start sets it when it finds an existing
     * filter, removal clears it, and actionSelect checks it so the filter is added only when it is
     * absent.
     */
    private boolean containCurrentFilter = false;

    public CameraChangeBlushPresenter(Context context, CameraBeautyViewNew cameraBeautyView) {
        this.mContext = context;
        this.mBeautyView = cameraBeautyView;
    }

    @Override
    public void start() {
        mBlushColorsRes = new LipColorPalette();
        mBlushRes = new CameraBlushsRes(mContext);
        //获取腮红滤镜
        mMakeUpFilterGroup = CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.getInstance();
        // Reusing a filter already in the group keeps its current mask, color and strength instead
        // of starting from a new filter.
        GPUDrawFilter blushFilter = mMakeUpFilterGroup.getFilterByType(CameraGPUImageBlushFilter.class);
        if (blushFilter != null && blushFilter instanceof CameraGPUImageBlushFilter) {
            gpuImageBlushFilter = (CameraGPUImageBlushFilter) blushFilter;
            containCurrentFilter = true;
        } else {
            gpuImageBlushFilter = CameraFilterFactory.createBlushFilter(mContext);
        }
    }

    @Override
    public void actionSelect(boolean isClickOnSameItem, final int... pos) {
        // pos[0] selects the shape: -1 removes the effect, -2 keeps the current shape so only the
        // color step below applies, and any other value is a resource index; pos[1], when present,
        // is a palette color index.
        if (pos[0] == -1) {
            //对应none选项,表示移除滤镜
            mBeautyView.showLoading();
            // The filter is dropped from both the makeup group and RenderManager, and clearing the
            // flag lets the next real selection add it back.
            mMakeUpFilterGroup.removeFilterByType(CameraGPUImageBlushFilter.class);
            containCurrentFilter = false;

            RenderManager.getInstance().removeFilterByType(CameraGPUImageBlushFilter.class);
            RenderManager.getInstance().refreshFilterGroup(mBeautyView);
            return;
        } else if (pos[0] == -2) {
            //对应color选项,表示使用默认选项
        } else {
            //获取选中的腮红
            if (!mBlushRes.isResExist(pos[0])) {
                // An index with no resource returns before the color and add steps, so the filter
                // stays exactly as it was.
                return;
            }
            // The mask is handed over as a MaskGenerator, so the bitmap is read from the resources
            // only when the filter calls generateBitmap, using the pos array captured here.
            gpuImageBlushFilter.setBitmap2(new MaskGenerator() {
                @Override
                public Bitmap generateBitmap() {
                    return mBlushRes.getBitmap(pos[0]);
                }
            });

        }
        // A -2 or -1 in the color slot keeps the current color; for example pos {3, 5} sets shape
        // 3 and palette color 5.
        if (pos.length > 1 && pos[1] != -2 && pos[1] != -1) {
            //获取选中的颜色
            gpuImageBlushFilter.setColorRGB(mBlushColorsRes.getGPUColor(pos[1]));
        }

        //判断滤镜是否加入了滤镜链
        if (!containCurrentFilter) {
            mBeautyView.showLoading();
            containCurrentFilter = true;
            mMakeUpFilterGroup.addFilterByOrder(gpuImageBlushFilter);
            // Adding the filter refreshes the render chain and passes the view, as the removal
            // path does.
            RenderManager.getInstance().refreshFilterGroup(mBeautyView);
        }
    }


    @Override
    public void actionChangeProgress(final boolean isClickOnSameItem, int... pics) {
        if (mBeautyView != null) {
            mBeautyView.showProgress(pics[0]);
        }
        // The percentage progress is scaled to a mix strength held to 0..1.
        gpuImageBlushFilter.setMixCOEF(MathUtil.clamp(pics[0] / 100.0f, 0.0f, 1.0f));
    }


    @Override
    public void destroy() {

    }
}
