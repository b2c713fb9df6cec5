/*
 * Applies eyelash shapes and colors through one eyelash filter in the shared makeup filter group
 * from CameraMakeUpFilterGroup's singleton creator. start must be called first: it builds the lash
 * shape and color resources and reuses the group's eyelash filter if present, otherwise creating
 * one through CameraFilterFactory. actionSelect sets the shape mask and color, then adds the
 * filter once or removes it from the group and RenderManager. actionChangeProgress sets the mix
 * strength.
 */
package meltavik.best.libfacestickercamera.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import meltavik.best.libfacestickercamera.filter.CameraFilterFactory;
import meltavik.best.libfacestickercamera.filter.CameraGPUImageEyeLashFilter;
import meltavik.best.libfacestickercamera.filter.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.render.cam.RenderManager;
import meltavik.best.libfacestickercamera.resource.eyelash.CameraEyeLashColorsRes;
import meltavik.best.libfacestickercamera.resource.eyelash.CameraEyelashsRes;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;

import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.filter.FilterChain;
import com.miribex.libbeautycommon.filter.GPUDrawFilter;
import com.miribex.libbeautycommon.listener.ControllerContract;
import com.miribex.libbeautycommon.mask.MaskGenerator;
import com.miribex.libmakeup.material.PaletteColors;

/**
 * 睫毛
 */

public class CameraChangeEyeLashPresenter implements ControllerContract {

    private Context mContext;
    private CameraBeautyViewNew mBeautyView;
    private CameraEyelashsRes mEyeLashsRes;
    private PaletteColors mEyeColosRes;
    private CameraMakeUpFilterGroup mMakeUpFilterGroup;
    private CameraGPUImageEyeLashFilter mGPUImageEyeLashFilter;

    /**
     * True while the eyelash filter is in the shared group; start sets it when reusing a filter,
     * and actionSelect clears or sets it as the filter is removed or added.
     */
    private boolean containCurrentFilter = false;

    private FilterChain mCurAndAfterFilter;


    public CameraChangeEyeLashPresenter(Context context, CameraBeautyViewNew beautyView) {
        this.mContext = context;
        this.mBeautyView = beautyView;
    }

    @Override
    public void start() {
        mEyeColosRes = new CameraEyeLashColorsRes();
        mEyeLashsRes = new CameraEyelashsRes(mContext);

        mMakeUpFilterGroup = CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.getInstance();

        // A filter found in the group is reused, so the mask, color and strength it already
        // carries stay in effect.
        GPUDrawFilter eyeLashFilter = mMakeUpFilterGroup.getFilterByType(CameraGPUImageEyeLashFilter.class);
        if (eyeLashFilter != null && eyeLashFilter instanceof CameraGPUImageEyeLashFilter) {
            mGPUImageEyeLashFilter = (CameraGPUImageEyeLashFilter) eyeLashFilter;
            containCurrentFilter = true;
        } else {
            mGPUImageEyeLashFilter = CameraFilterFactory.createEyeLashFilter(mContext);
        }
    }

    @Override
    public void actionSelect(boolean isClickOnSameItem, final int... pos) {
        // pos[0] is -1 to remove the lashes, -2 to keep the current shape and change only the
        // color, or a resource index; pos[1], when present, is a color index.
        if (pos[0] == -1) {
            mMakeUpFilterGroup.removeFilterByType(CameraGPUImageEyeLashFilter.class);
            containCurrentFilter = false;
            // Removal touches both the group and RenderManager before the refresh, so the lashes
            // disappear from the render chain.
            RenderManager.getInstance().removeFilterByType(CameraGPUImageEyeLashFilter.class);
            RenderManager.getInstance().refreshFilterGroup();
            return;
        } else if (pos[0] == -2) {
            //对应选择颜色
        } else {
            //获取选中的睫毛
            if (!mEyeLashsRes.isResExist(pos[0])) {
                // A missing resource returns before the color and add steps, leaving the filter
                // unchanged.
                return;
            }
            // The bitmap is produced only when the filter calls generateBitmap, reading the
            // resource at the index held in the captured pos array.
            mGPUImageEyeLashFilter.setBitmap2(new MaskGenerator() {
                @Override
                public Bitmap generateBitmap() {
                    return mEyeLashsRes.getBitmap(pos[0]);
                }
            });

        }
        // Only -2 skips the color; for example pos {-2, 4} keeps the shape and switches the color
        // to palette entry 4.
        if (pos.length > 1 && pos[1] != -2) {
            //获取选中的颜色
            mGPUImageEyeLashFilter.setColorRGB(mEyeColosRes.getGPUColor(pos[1]));
        }

        //判断滤镜是否加入了滤镜链
        if (!containCurrentFilter) {
            containCurrentFilter = true;
            // The filter is added once, and the render chain is refreshed without passing the
            // view.
            mMakeUpFilterGroup.addFilterByOrder(mGPUImageEyeLashFilter);
            RenderManager.getInstance().refreshFilterGroup();

        }
    }

    @Override
    public void actionChangeProgress(boolean isClickOnSameItem, int... pos) {
        if (mBeautyView != null) {
            mBeautyView.showProgress(pos[0]);
        }
        // The slider percentage is mapped to a mix strength held to 0..1.
        mGPUImageEyeLashFilter.setMixCOEF(MathUtil.clamp(pos[0] / 100.0f, 0.0f, 1.0f));
    }


    @Override
    public void destroy() {

    }

}
