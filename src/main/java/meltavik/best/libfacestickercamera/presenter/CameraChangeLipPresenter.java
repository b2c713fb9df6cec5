/*
 * Drives the lipstick filter of the shared makeup filter group from color picks and a strength
 * slider. start() must come first: it builds the color palette and either reuses a lipstick filter
 * already in the singleton group or creates one, and notes which in containCurrentFilter.
 * actionSelect removes, recolors or re-adds the filter, and actionChangeProgress sets its blend
 * strength; each reads only ints[0].
 */
package meltavik.best.libfacestickercamera.presenter;

import android.content.Context;

import meltavik.best.libfacestickercamera.filter.CameraChangeLipFilter;
import meltavik.best.libfacestickercamera.filter.CameraFilterFactory;
import meltavik.best.libfacestickercamera.filter.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.render.cam.RenderManager;
import com.miribex.libmakeup.material.ColorPalette;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;

import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.filter.FilterChain;
import com.miribex.libbeautycommon.filter.GPUDrawFilter;
import com.miribex.libbeautycommon.listener.ControllerContract;
import com.miribex.libmakeup.material.PaletteColors;

public class CameraChangeLipPresenter implements ControllerContract {

    private PaletteColors mLipstickColorsRes;
    private CameraChangeLipFilter mGPUImageChangeLipFilter;
    private Context mContext;
    private CameraBeautyViewNew mBeautyView;

    /**
     * True while the lipstick filter sits in the singleton group, so picking several colors in a
     * row adds it only once.
     */
    private boolean containCurrentFilter = false;
    private CameraMakeUpFilterGroup mMakeUpFilterGroup;
    private FilterChain mCurAndAfterFilter;

    public CameraChangeLipPresenter(Context mContext, CameraBeautyViewNew mBeautyView) {
        this.mContext = mContext;
        this.mBeautyView = mBeautyView;
    }


    @Override
    public void start() {

        mLipstickColorsRes = new ColorPalette();

        mMakeUpFilterGroup = CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.getInstance();

        GPUDrawFilter mFilter = mMakeUpFilterGroup.getFilterByType(CameraChangeLipFilter.class);

        if (mFilter != null && mFilter instanceof CameraChangeLipFilter) {
            mGPUImageChangeLipFilter = (CameraChangeLipFilter) mFilter;
            containCurrentFilter = true;
        } else {
            mGPUImageChangeLipFilter = CameraFilterFactory.createLipstickFilter(mContext);
        }

    }

    @Override
    public void actionSelect(boolean b, int... ints) {
        // -1 removes the lipstick from the makeup group and the render manager, then refreshes. -2
        // falls through without recoloring, so it only re-adds the existing filter with its last
        // color.
        if (ints[0] == -1) {
            mMakeUpFilterGroup.removeFilterByType(CameraChangeLipFilter.class);
            containCurrentFilter = false;
            RenderManager.getInstance().removeFilterByType(CameraChangeLipFilter.class);
            RenderManager.getInstance().refreshFilterGroup();
            return;
        } else if (ints[0] != -2) {
            // ints[0] is used directly as the palette color index, and the resulting GPU color
            // replaces the filter's current one.
            mGPUImageChangeLipFilter.setColorRGB(mLipstickColorsRes.getGPUColor(ints[0]));
        }

        // Recoloring a filter that is already in the group needs no refresh here; only the first
        // add triggers refreshFilterGroup.
        if (!containCurrentFilter) {
            containCurrentFilter = true;
            mMakeUpFilterGroup.addFilterByOrder(mGPUImageChangeLipFilter);
            RenderManager.getInstance().refreshFilterGroup();
        }
    }

    @Override
    public void actionChangeProgress(boolean b, int... ints) {
        if (mBeautyView != null) {
            mBeautyView.showProgress(ints[0]);
        }
        // The slider value is mapped with bounds 0.0 and 1.0 into the blend coefficient, the same
        // way as in the eye shadow presenter.
        float mix = MathUtil.mapProgress(ints[0], 0.0f, 1.0f);
        mGPUImageChangeLipFilter.setMixCOEF(mix);

    }

    @Override
    public void destroy() {

    }
}
