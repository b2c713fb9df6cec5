/*
 * Drives eyebrow replacement with two filters, a brow-change filter and a narrow-brow filter,
 * which actionSelect adds to and removes from the shared makeup filter group together. start
 * builds the brow resources and a fixed color palette, then either takes both filters from the
 * group or makes both through CameraFilterFactory. actionSelect stores the chosen brow index in
 * the static MakeupStatus.BrowStatus.sCurSelectBrowPos, sets mask and color, and reloads the brow
 * parameters from the resource text at that stored index. setPosForNarrow places the narrow filter
 * from the first tracked face.
 */
package meltavik.best.libfacestickercamera.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libmakeup.data.MakeupStatus;
import meltavik.best.libfacestickercamera.filter.CameraChangeBrowFilter;
import meltavik.best.libfacestickercamera.filter.CameraFilterFactory;
import meltavik.best.libfacestickercamera.filter.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.filter.CameraNarrowBrowFilter;
import meltavik.best.libfacestickercamera.render.cam.RenderManager;
import meltavik.best.libfacestickercamera.resource.brow.CameraVallaRes;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;

import com.alibaba.fastjson.JSON;
import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.face.FaceManager;
import com.miribex.libbeautycommon.filter.FilterChain;
import com.miribex.libbeautycommon.filter.GPUDrawFilter;
import com.miribex.libbeautycommon.listener.ControllerContract;
import com.miribex.libbeautycommon.mask.MaskGenerator;
import com.miribex.libmakeup.material.FixedColorPalette;
import com.miribex.libmakeup.material.PaletteColors;
import com.miribex.libmakeup.data.BrowParam;

/**
 * 换眉毛
 */

public class CameraChangeBrowPresenter implements ControllerContract {

    private Context mContext;
    private CameraBeautyViewNew mBeautyView;
    private CameraVallaRes mCameraVallaRes;
    private PaletteColors mBrowColorRes;
    private CameraMakeUpFilterGroup mMakeUpFilterGroup;

    /**
     * Set by start when the brow-change filter is already in the group; both filters are then
     * treated as present, since only that one is checked.
     */
    private boolean containCurrentFilter = false;
    private CameraChangeBrowFilter mGPUImageChangeBrowFilter;
    private CameraNarrowBrowFilter mGPUImageNarrowBrowFilter;
    private FilterChain mCurAndAfterFilter;

    public CameraChangeBrowPresenter(Context context, CameraBeautyViewNew cameraBeautyView) {
        this.mContext = context;
        this.mBeautyView = cameraBeautyView;
    }

    @Override
    public void start() {
        mBrowColorRes = new FixedColorPalette();
        mCameraVallaRes = new CameraVallaRes(mContext);
        mMakeUpFilterGroup = CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.getInstance();
        GPUDrawFilter changeBrowFilter = mMakeUpFilterGroup.getFilterByType(CameraChangeBrowFilter.class);
        GPUDrawFilter narrowBrowFilter = mMakeUpFilterGroup.getFilterByType(CameraNarrowBrowFilter.class);
        if (changeBrowFilter != null && changeBrowFilter instanceof CameraChangeBrowFilter) {
            mGPUImageChangeBrowFilter = (CameraChangeBrowFilter) changeBrowFilter;
            // Only the brow-change filter's presence decides this branch; the narrow filter is
            // read from the group in the same step.
            mGPUImageNarrowBrowFilter = (CameraNarrowBrowFilter) narrowBrowFilter;
            containCurrentFilter = true;
        } else {
            mGPUImageChangeBrowFilter = CameraFilterFactory.createBrowFilter(mContext);
            mGPUImageNarrowBrowFilter = CameraFilterFactory.createNarrowBrowFilter(mContext);
        }
    }

    @Override
    public void actionSelect(boolean isClickOnSameItem, final int... pos) {
        // pos[0] is -1 to remove both filters, -2 to keep the current brow shape, or a resource
        // index; pos[1], if present and not -2, indexes the fixed color palette.
        if (pos[0] == -1) {
            if (mBeautyView != null) {
                mBeautyView.showLoading();
            }
            // Both filters leave the group and RenderManager together, so no half of the pair
            // stays in the render chain.
            mMakeUpFilterGroup.removeFilterByType(CameraChangeBrowFilter.class);
            mMakeUpFilterGroup.removeFilterByType(CameraNarrowBrowFilter.class);
            containCurrentFilter = false;

            RenderManager.getInstance().removeFilterByType(CameraChangeBrowFilter.class);
            RenderManager.getInstance().removeFilterByType(CameraNarrowBrowFilter.class);
            RenderManager.getInstance().refreshFilterGroup(mBeautyView);
            return;
        } else if (pos[0] == -2) {
            //保持当前选中的眉毛
        } else {
            if (!mCameraVallaRes.isResExist(pos[0])) {
                return;
            }
            // The generator defers reading the brow bitmap until the filter asks for it, using the
            // captured pos array.
            mGPUImageChangeBrowFilter.setBitmap2(new MaskGenerator() {
                @Override
                public Bitmap generateBitmap() {
                    return mCameraVallaRes.getBitmap(pos[0]);
                }
            });
            // The index is written to shared static state that setParamForChangeBrowFilter reads,
            // and only for a real index, so a -2 selection reuses the last brow's parameters.
            MakeupStatus.BrowStatus.sCurSelectBrowPos = pos[0];
        }
        if (pos.length > 1 && pos[1] != -2) {
            mGPUImageChangeBrowFilter.setColorRGB(mBrowColorRes.getGPUColor(pos[1]));
        }
        // Runs on every selection, -2 included, so the filter carries the parameters of the brow
        // last stored in MakeupStatus.
        setParamForChangeBrowFilter();
        if (!containCurrentFilter) {
            containCurrentFilter = true;
            // The brow-change filter is added before the narrow filter; the refresh here passes no
            // view, unlike the removal path.
            mMakeUpFilterGroup.addFilterByOrder(mGPUImageChangeBrowFilter);
            mMakeUpFilterGroup.addFilterByOrder(mGPUImageNarrowBrowFilter);
            RenderManager.getInstance().refreshFilterGroup();
        }
    }

    @Override
    public void actionChangeProgress(boolean isClickOnSameItem, int... pos) {

        // Progress only updates the value shown by the view; neither brow filter is changed here.
        if (mBeautyView != null) {
            mBeautyView.showProgress(pos[0]);
        }
    }

    /**
     * Reads the first entry of FaceManager's faces, so at least one tracked face must exist before
     * calling; its BeautyData is passed to the narrow filter's setLocationWithBrowArea.
     */
    public void setPosForNarrow() {
        BeautyData beautyData = FaceManager.getInstance().getFaces()[0].faceData;
        mGPUImageNarrowBrowFilter.setLocationWithBrowArea(beautyData);
    }

    /**
     * The resource text for the stored brow index is parsed as JSON into a BrowParam; a parse
     * error is printed and, like a null result, leaves the filter's existing parameters in place.
     */
    public void setParamForChangeBrowFilter() {
        String string = mCameraVallaRes.getString(MakeupStatus.BrowStatus.sCurSelectBrowPos);
        BrowParam browParam = null;
        try {
            browParam = JSON.parseObject(string, BrowParam.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (browParam == null) {
            return;
        }
        mGPUImageChangeBrowFilter.setBrowParam(browParam);
    }

    @Override
    public void destroy() {

    }

}
