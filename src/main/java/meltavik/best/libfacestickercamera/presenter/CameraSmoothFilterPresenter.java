/*
 * Controls skin smoothing through one BeautySmoothFilter kept in the shared makeup filter group
 * singleton. start() reuses the filter already in the group, or creates one seeded from the stored
 * progress, adds it and has the RenderManager rebuild. Each progress change updates both the
 * static MakeupStatus value and the filter. start() must come before resetBeautyFilterStatus(),
 * which reads the filter without a null check.
 */
package meltavik.best.libfacestickercamera.presenter;

import android.content.Context;

import com.miribex.libmakeup.data.MakeupStatus;
import meltavik.best.libfacestickercamera.filter.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.render.cam.RenderManager;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;

import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.filter.BeautySmoothFilter;
import com.miribex.libbeautycommon.filter.FilterGroup;
import com.miribex.libbeautycommon.listener.ControllerContract;

/**
 * 实现磨皮功能
 *
 */
public class CameraSmoothFilterPresenter implements ControllerContract{
    private Context mContext;
    private CameraBeautyViewNew mBeautyView;

    private BeautySmoothFilter gpuImageBeautySmoothFilter;
    private CameraMakeUpFilterGroup mMakeUpFilterGroup;
    private FilterGroup pendingRenderFilterGroup;


    public CameraSmoothFilterPresenter(Context context, CameraBeautyViewNew beautyView){
        mContext = context;
        mBeautyView = beautyView;
    }

    @Override
    public void start() {
        mMakeUpFilterGroup = CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.getInstance();

        gpuImageBeautySmoothFilter = (BeautySmoothFilter) mMakeUpFilterGroup.getFilterByType(BeautySmoothFilter.class);

        // Because the filter is looked up first, repeated start() calls add no second copy. A new
        // filter takes the stored 0–100 progress as a fraction, so 50 gives 0.5.
        if(null == gpuImageBeautySmoothFilter){
            gpuImageBeautySmoothFilter = new BeautySmoothFilter();
            gpuImageBeautySmoothFilter.setProgress(MakeupStatus.BeautySmoothStatus.sCurBeautySmoothProgress/100.0f);
            CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.getInstance().addFilterByOrder(gpuImageBeautySmoothFilter);
            RenderManager.getInstance().refreshFilterGroup();
        }
    }



    @Override
    public void actionSelect(boolean fromUser, int... parmas) {

    }

    @Override
    public void actionChangeProgress(boolean fromUser, int... parmas) {

        // Before start() the filter is null and the change is ignored. An empty argument array
        // throws.
        if (gpuImageBeautySmoothFilter != null) {
            MakeupStatus.BeautySmoothStatus.sCurBeautySmoothProgress = parmas[0];
            gpuImageBeautySmoothFilter.setProgress(MathUtil.clamp(parmas[0] / 100.0F, 0.0F, 1.0F));
        }
    }

    @Override
    public void destroy() {

    }



    private void updateGPUImage(boolean test) {
        // The chain group is captured on the first call and captured again whenever test is true.
        if (pendingRenderFilterGroup == null || test) {
            pendingRenderFilterGroup = mMakeUpFilterGroup.getChainFilterGroup();
        }
    }

    public boolean checkRestBtnEnable() {
        // Reset is enabled when any of the five stored values differs from 40, 0, 0, 40 and 50 in
        // turn. For example, smoothing at 60 with the rest unchanged returns true.
        boolean suppleEnable = MakeupStatus.SlimFaceStatus.sCurSlimFaceProgress != 40
                || MakeupStatus.EnlargeEyeStatus.sCurEnlargeEyeProgress != 0
                || MakeupStatus.ShortFaceStatus.sCurShortFaceProgress != 0
                || MakeupStatus.SlimNoseStatus.sCurSlimNoseProgress != 40
                || MakeupStatus.BeautySmoothStatus.sCurBeautySmoothProgress != 50;
        return suppleEnable;
    }

    public void resetBeautyFilterStatus(){
        MakeupStatus.BeautySmoothStatus.resetStatus();
        gpuImageBeautySmoothFilter.setProgress(MakeupStatus.BeautySmoothStatus.sCurBeautySmoothProgress/100f);
    }
}
