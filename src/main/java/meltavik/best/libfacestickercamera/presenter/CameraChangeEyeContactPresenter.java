/*
 * Applies colored-lens effects through one eye-contact filter in the shared makeup filter group.
 * start loads the lens resources and reuses the group's filter if one is present, otherwise
 * creating one through CameraFilterFactory. actionSelect swaps the lens texture, records its index
 * in MakeupStatus.EyeContactStatus and adds the filter once. actionChangeProgress reads two slider
 * values, the mix strength and the lens size.
 */
package meltavik.best.libfacestickercamera.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libmakeup.data.MakeupStatus;
import meltavik.best.libfacestickercamera.filter.CameraFilterFactory;
import meltavik.best.libfacestickercamera.filter.CameraGPUImageEyeContactFilter;
import meltavik.best.libfacestickercamera.filter.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.render.cam.RenderManager;
import meltavik.best.libfacestickercamera.resource.eyecontact.CameraEyeContactRes;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;

import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.filter.GPUDrawFilter;
import com.miribex.libbeautycommon.listener.ControllerContract;
import com.miribex.libbeautycommon.mask.MaskGenerator;

/**
 * 美瞳调整
 */

public class CameraChangeEyeContactPresenter implements ControllerContract {

    private CameraBeautyViewNew mBeautyView;
    private Context mContext;
    private CameraEyeContactRes mEyeContactRes;
    private CameraMakeUpFilterGroup mMakeUpFilterGroup;
    private CameraGPUImageEyeContactFilter mGPUImageEyeContactFilter;

    /**
     * True while the filter is in the shared group; it keeps later selections from adding the
     * filter again.
     */
    private boolean containCurrentFilter = false;

    public CameraChangeEyeContactPresenter(Context mContext, CameraBeautyViewNew beautyView) {
        this.mContext = mContext;
        this.mBeautyView = beautyView;
    }

    /**
     * start must run before any action, since the resources, group and filter fields are null
     * until it does.
     */
    @Override
    public void start() {
        mEyeContactRes = new CameraEyeContactRes(mContext);
        mMakeUpFilterGroup = CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.getInstance();

        GPUDrawFilter eyeContactFilter = mMakeUpFilterGroup.getFilterByType(CameraGPUImageEyeContactFilter.class);
        if (eyeContactFilter != null && eyeContactFilter instanceof CameraGPUImageEyeContactFilter) {
            mGPUImageEyeContactFilter = (CameraGPUImageEyeContactFilter) eyeContactFilter;
            containCurrentFilter = true;
        } else {
            mGPUImageEyeContactFilter = CameraFilterFactory.createEyeContactFilter(mContext);
        }
    }

    @Override
    public void actionSelect(boolean isClickOnSameItem, final int... pos) {

        // pos[0] is -1 to remove the lens effect, -2 to keep the current lens, or a resource
        // index; only pos[0] is read here.
        if (pos[0] == -1) {
            mMakeUpFilterGroup.removeFilterByType(CameraGPUImageEyeContactFilter.class);
            containCurrentFilter = false;
            RenderManager.getInstance().removeFilterByType(CameraGPUImageEyeContactFilter.class);
            RenderManager.getInstance().refreshFilterGroup();
            return;
        } else if (pos[0] == -2) {
            //保持当前选中的美瞳
        } else {
            if (!mEyeContactRes.isResExist(pos[0])) {
                return;
            }
            // This filter takes its lens texture through setBitmap3, and the generator reads the
            // bitmap only when the filter asks for it.
            mGPUImageEyeContactFilter.setBitmap3(new MaskGenerator() {
                @Override
                public Bitmap generateBitmap() {
                    return mEyeContactRes.getBitmap(pos[0]);
                }
            });
            // The index is stored in shared static status only for a real index, so -2 leaves the
            // stored choice unchanged.
            MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos = pos[0];
        }
        if (!containCurrentFilter) {
            containCurrentFilter = true;
            mMakeUpFilterGroup.addFilterByOrder(mGPUImageEyeContactFilter);
            RenderManager.getInstance().refreshFilterGroup();
        }
    }

    @Override
    public void actionChangeProgress(boolean isClickOnSameItem, int... pos) {

        if (mBeautyView != null) {
            mBeautyView.showProgress(pos[0]);
        }
        // A -2 in either slot leaves that setting alone, although the view above still receives
        // pos[0]. For the mix strength, 75 gives 0.75 and 130 clamps to 1.0.
        if (pos[0] != -2) {
            mGPUImageEyeContactFilter.setMixCOEF(MathUtil.clamp(pos[0] / 100.0f, 0.0f, 1.0f));
        }
        if (pos.length > 1 && pos[1] != -2) {
            // The size slider maps 0..100 linearly onto 0.15..0.31: pos[1] = 50 gives 0.15 + 0.5 *
            // 0.16 = 0.23, and values outside 0..100 clamp to the ends.
            mGPUImageEyeContactFilter.setEyeContactSizeRatio(MathUtil.clamp(0.15f + pos[1] / 100.0f * (0.31f - 0.15f), 0.15f, 0.31f));
        }
    }

    @Override
    public void destroy() {

    }

}
