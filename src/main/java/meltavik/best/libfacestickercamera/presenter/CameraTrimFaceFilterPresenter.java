/*
 * Drives the four settings of one CameraBeautyFilter (slim face, enlarge eye, short face, slim
 * nose), kept in the shared makeup filter group singleton. start() reuses that filter, or builds
 * it from a shader and a face point index list read from assets and seeds it from the static
 * MakeupStatus values. The current FunType routes each progress change to one setting, which is
 * stored both in MakeupStatus and on the filter. start() must run before
 * resetBeautyFilterStatus(), which uses the filter without a null check.
 */
package meltavik.best.libfacestickercamera.presenter;

import android.content.Context;

import com.miribex.libmakeup.data.MakeupStatus;
import meltavik.best.libfacestickercamera.filter.CameraMakeUpFilterGroup;
import com.miribex.libbeautycommon.facebeauty.TextResourceReader2;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;

import com.alibaba.fastjson.JSON;
import com.miribex.libbeautycommon.data.FacePointsIndexParam;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.filter.CameraBeautyFilter;
import com.miribex.libbeautycommon.listener.ControllerContract;

/**
 * 实现美型功能
 *
 */
public class CameraTrimFaceFilterPresenter implements ControllerContract {
    private Context mContext;
    private CameraBeautyViewNew mBeautyView;
    //美妆的滤镜组
    private CameraMakeUpFilterGroup mMakeUpFilterGroup;
    //美型滤镜
    private CameraBeautyFilter curCameraBeautyFilter;

    private MakeupStatus.BeautyFilterStatus.FunType curFunType;

    //prestener管理的滤镜是否包含在makeUpFilterGroup中
    private boolean containCurrentFilter = false;

    public CameraTrimFaceFilterPresenter(Context context, CameraBeautyViewNew beautyView){
        mContext = context;
        mBeautyView = beautyView;

        // BEAUTYRESET matches no case in actionChangeProgress, so until setCurFunType() is called
        // a progress change only sets the mix.
        curFunType = MakeupStatus.BeautyFilterStatus.FunType.BEAUTYRESET;
    }

    @Override
    public void start() {
        mMakeUpFilterGroup = CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.getInstance();

        curCameraBeautyFilter = (CameraBeautyFilter) mMakeUpFilterGroup.getFilterByType(CameraBeautyFilter.class);
        if(null == curCameraBeautyFilter){
            String shader = TextResourceReader2.readAssetText(mContext,"slim/camera_slim_face_fragment_shader_nvshen.glsl");
            String pointString = TextResourceReader2.readAssetText(mContext, "slim/SlimFace_param_nvshen.txt");
            // The filter's point count is the length of the parsed index array, so both assets are
            // read before the filter is built.
            int[] pointIndexArray = JSON.parseObject(pointString, FacePointsIndexParam.class).getPointindexarray();
            curCameraBeautyFilter = new CameraBeautyFilter(shader, pointIndexArray.length);
            curCameraBeautyFilter.setPointIndexArray(pointIndexArray);

            // The four settings take the stored values as they are, with no scaling to 0–1.
            curCameraBeautyFilter.setSlimFaceProgress(MakeupStatus.SlimFaceStatus.sCurSlimFaceProgress);
            curCameraBeautyFilter.setEnlargeEyeProgress(MakeupStatus.EnlargeEyeStatus.sCurEnlargeEyeProgress);

            curCameraBeautyFilter.setShortFaceProgress(MakeupStatus.ShortFaceStatus.sCurShortFaceProgress);
            curCameraBeautyFilter.setSlimNoseProgress(MakeupStatus.SlimNoseStatus.sCurSlimNoseProgress);

            CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.getInstance().addFilterByOrder(curCameraBeautyFilter);
        }
    }

    public void setCurFunType(MakeupStatus.BeautyFilterStatus.FunType funType){
        curFunType = funType;
    }

    @Override
    public void actionSelect(boolean fromUser, int... parmas) {


    }

    @Override
    public void actionChangeProgress(boolean fromUser, int... parmas) {
        // A null type, set through setCurFunType(null), turns every progress change into a no-op.
        if(null == curFunType){
            return;
        }

        if(null != curCameraBeautyFilter){
            // The raw value is clamped here without division, so 0 gives 0 and any value of 1 or
            // more gives 1.0; for example, 40 yields 1.0.
            curCameraBeautyFilter.setMix(MathUtil.clamp(parmas[0], 0.0F, 1.0F));

            switch (curFunType) {
                case SHORTCHIN:
                    // Each case writes the same raw value to MakeupStatus and to the filter, so a
                    // filter created by a later start() is seeded with it.
                    MakeupStatus.ShortFaceStatus.sCurShortFaceProgress = parmas[0];
                    curCameraBeautyFilter.setShortFaceProgress(parmas[0]);
                    break;
                case NOSEWING:
                    MakeupStatus.SlimNoseStatus.sCurSlimNoseProgress = parmas[0];
                    curCameraBeautyFilter.setSlimNoseProgress(parmas[0]);
                    break;
                case SLIMFACE:
                    MakeupStatus.SlimFaceStatus.sCurSlimFaceProgress = parmas[0];
                    curCameraBeautyFilter.setSlimFaceProgress(parmas[0]);
                    break;
                case ENLARGEEYE:
                    MakeupStatus.EnlargeEyeStatus.sCurEnlargeEyeProgress = parmas[0];
                    curCameraBeautyFilter.setEnlargeEyeProgress(parmas[0]);
                    break;
            }
        }
    }



    public void resetBeautyFilterStatus(){
        MakeupStatus.SlimFaceStatus.resetStatus();
        MakeupStatus.EnlargeEyeStatus.resetStatus();
        MakeupStatus.ShortFaceStatus.resetStatus();
        MakeupStatus.SlimNoseStatus.resetStatus();
        // The filter is updated from MakeupStatus only after all four resets, so it takes whatever
        // values resetStatus() left.
        curCameraBeautyFilter.setSlimFaceProgress(MakeupStatus.SlimFaceStatus.sCurSlimFaceProgress);
        curCameraBeautyFilter.setEnlargeEyeProgress(MakeupStatus.EnlargeEyeStatus.sCurEnlargeEyeProgress);
        curCameraBeautyFilter.setShortFaceProgress(MakeupStatus.ShortFaceStatus.sCurShortFaceProgress);
        curCameraBeautyFilter.setSlimNoseProgress(MakeupStatus.SlimNoseStatus.sCurSlimNoseProgress);
    }

    private void updateGPUImage(boolean test) {
    }



    @Override
    public void destroy() {

    }
}
