/*
 * Drives the camera's colour filter through the shared makeup filter group singleton and the
 * RenderManager. start() must run first: it binds the group, picks up any colour filter already in
 * it and restores that filter's strength from the stored progress. actionSelect() builds a new
 * filter from the chosen resource and puts it into both the group and the renderer, either by
 * swapping or by inserting it. actionChangeProgress() then adjusts the filter's mix. The chosen
 * position and progress are kept in static MakeupStatus fields.
 */
package meltavik.best.libfacestickercamera.presenter;

import android.content.Context;

import com.miribex.libmakeup.data.MakeupStatus;
import meltavik.best.libfacestickercamera.filter.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.render.cam.RenderManager;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterColorManagerNew;

import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.filter.BaseFilter;
import com.miribex.libbeautycommon.filter.ColorFilter;
import com.miribex.libbeautycommon.filter.GPUDrawFilter;
import com.miribex.libbeautycommon.listener.ControllerContract;
import com.miribex.libmakeup.material.EyelidResSource;
import com.miribex.libmakeup.material.PaletteColors;

import java.util.List;

/**
 * 实现丽妆颜色滤镜功能
 *
 */

public class CameraColorFilterPresenter implements ControllerContract {
    private Context mContext;
    private CameraBeautyViewNew mBeautyView;
    //美妆的滤镜组
    private CameraMakeUpFilterGroup mMakeUpFilterGroup;

    //颜色滤镜
    private GPUDrawFilter curColorFilter;
    private List<FilterColorManagerNew.CameraGPUFilterRes> resColorFilterList;

    //prestener管理的滤镜是否包含在makeUpFilterGroup中
    private boolean containCurrentFilter = false;
    private PaletteColors mEyeColosRes;
    private EyelidResSource mEyeLewidsRes;
    private GPUDrawFilter mGPUImageColorFilter;


    public CameraColorFilterPresenter(Context context, CameraBeautyViewNew beautyView){
        mContext = context;
        mBeautyView = beautyView;
        //=====1.获取颜色滤镜资源
        resColorFilterList = FilterColorManagerNew.getInstance(context.getApplicationContext()).getResList();
    }

    @Override
    public void start() {
        //=====初始化颜色滤镜
        mMakeUpFilterGroup = CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.getInstance();

        // A BaseFilter slot is preferred, and a ColorFilter is looked for only when no BaseFilter
        // is present.
        curColorFilter = mMakeUpFilterGroup.getFilterByType(BaseFilter.class);
        if(null == curColorFilter){
            curColorFilter = mMakeUpFilterGroup.getFilterByType(ColorFilter.class);
        }

        if(null != curColorFilter){
            // The stored progress is on a 0–100 scale, so 70 becomes a mix of 0.7.
            curColorFilter.setMix(MakeupStatus.ColorFilterStatus.sCurColorFilterProgress/100f);
        }
    }


    @Override
    public void actionSelect(boolean fromUser, final int... parmas) {
        // The value -2 leaves the current filter in place. Any other value indexes the resource
        // list, so it must be in range or get() throws.
        if (parmas[0] != -2 && null != resColorFilterList && null != mMakeUpFilterGroup &&
                null != RenderManager.getInstance() && null != RenderManager.getInstance().getCameraBeautyFilterGroup()) {
            //====不是原图
            FilterColorManagerNew.CameraGPUFilterRes res = resColorFilterList.get(parmas[0]);
            curColorFilter = FilterColorManagerNew.CameraFilterFactory.createFilter(mContext.getApplicationContext(),
                    res.getCameraFilterType());

            // If a BaseFilter is already chained, the new filter replaces it in both the group and
            // the renderer. Otherwise it is added by order and the renderer rebuilds its group.
            if(mMakeUpFilterGroup.getChainFilterGroup().containType(BaseFilter.class)){
                mMakeUpFilterGroup.changeOneFilter2(curColorFilter, BaseFilter.class);
                RenderManager.getInstance().changeOneFilter(curColorFilter, BaseFilter.class);
            }else{
                mMakeUpFilterGroup.addFilterByOrder(curColorFilter);
                RenderManager.getInstance().refreshFilterGroup();
            }

            containCurrentFilter = true;
            MakeupStatus.ColorFilterStatus.sCurColorFilterPos = parmas[0];
        }
    }


    @Override
    public void actionChangeProgress(boolean fromUser, final int... parmas) {
        // Any exception, such as one from an empty argument array, is swallowed.
        try {
            if(null != curColorFilter){
                MakeupStatus.ColorFilterStatus.sCurColorFilterProgress = parmas[0];
                // The raw value is stored while the mix is clamped to 0–1, so 150 is saved as 150
                // but mixes at 1.0.
                curColorFilter.setMix(MathUtil.clamp(parmas[0] / 100f, 0.0F, 1.0F));

            }
        } catch (Exception e) {

        }
    }


    @Override
    public void destroy() {

    }

    private boolean checkIsContatinsFilter(){
        return false;
    }
}
