/*
 * Drives the eye shadow filter of the shared makeup filter group from picker and slider events.
 * start() must run first: it loads the eye shadow resources and either adopts the eye shadow
 * filter already in the singleton group or creates a new one, and records which in
 * containCurrentFilter. actionSelect then swaps the mask, re-adds the filter or removes it, and
 * actionChangeProgress sets its blend strength. Both read only ints[0], so callers must pass at
 * least one value.
 */
package meltavik.best.libfacestickercamera.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import meltavik.best.libfacestickercamera.filter.CameraFilterFactory;
import meltavik.best.libfacestickercamera.filter.CameraGPUImageEyeShadowFilter;
import meltavik.best.libfacestickercamera.filter.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.render.cam.RenderManager;
import meltavik.best.libfacestickercamera.resource.eyeshadow.CameraEyeShadowsRes;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;

import com.miribex.libbeautycommon.filter.GPUDrawFilter;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.listener.ControllerContract;
import com.miribex.libbeautycommon.mask.MaskGenerator;

public class CameraChangeEyeShadowPresenter implements ControllerContract {

    private Context mContext;
    private CameraBeautyViewNew mBeautyView;

    private CameraEyeShadowsRes mEyeShadowRes;
    private CameraGPUImageEyeShadowFilter mGPUImageEyeShadowFilter;

    private CameraMakeUpFilterGroup mMakeUpFilterGroup;
    /**
     * True while the filter is part of the singleton makeup group; it keeps actionSelect from
     * adding the same filter twice when several masks are picked in a row.
     */
    private boolean containCurrentFilter = false;

    public CameraChangeEyeShadowPresenter(Context mContext, CameraBeautyViewNew mBeautyView) {
        this.mContext = mContext;
        this.mBeautyView = mBeautyView;
    }

    @Override
    public void start() {

        mEyeShadowRes = new CameraEyeShadowsRes(mContext);

        mMakeUpFilterGroup = CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.getInstance();

        GPUDrawFilter mFilter = mMakeUpFilterGroup.getFilterByType(CameraGPUImageEyeShadowFilter.class);

        if (mFilter != null && mFilter instanceof CameraGPUImageEyeShadowFilter) {
            mGPUImageEyeShadowFilter = (CameraGPUImageEyeShadowFilter) mFilter;
            containCurrentFilter = true;
        } else {
            mGPUImageEyeShadowFilter = CameraFilterFactory.createEyeShadowFilter(mContext);
        }

    }

    @Override
    public void actionSelect(boolean b, int... ints) {
        // -1 clears the eye shadow: the filter leaves both the makeup group and the render
        // manager, then rendering is refreshed. The filter object itself is kept, so a later
        // selection can add it back.
        if (ints[0] == -1) {
            mMakeUpFilterGroup.removeFilterByType(CameraGPUImageEyeShadowFilter.class);
            containCurrentFilter = false;
            RenderManager.getInstance().removeFilterByType(CameraGPUImageEyeShadowFilter.class);
            RenderManager.getInstance().refreshFilterGroup();
            return;
        } else if (ints[0] != -2) {
            if (!mEyeShadowRes.isResExist(ints[0])) return;
            // The mask bitmap is fetched only when the filter calls generateBitmap, not at
            // selection time.
            mGPUImageEyeShadowFilter.setBitmap2(new MaskGenerator() {
                @Override
                public Bitmap generateBitmap() {
                    return mEyeShadowRes.getBitmap(ints[0]);
                }
            });
        }

        if (!containCurrentFilter) {
            containCurrentFilter = true;
            mMakeUpFilterGroup.addFilterByOrder(mGPUImageEyeShadowFilter);
            RenderManager.getInstance().refreshFilterGroup();
        }
    }

    @Override
    public void actionChangeProgress(boolean b, int... ints) {
        if (mBeautyView != null) {
            mBeautyView.showProgress(ints[0]);
        }
        // The slider value is mapped with bounds 0.0 and 1.0 into the filter's blend coefficient.
        float mix = MathUtil.mapProgress(ints[0], 0.0f, 1.0f);
        mGPUImageEyeShadowFilter.setMixCOEF(mix);
    }

    @Override
    public void destroy() {

    }
}
