/*
 * Hosts the makeup panel for the camera: a title bar of makeup categories above a container that
 * holds one category editor at a time. The title bar reports taps through onBottomItemClicked,
 * which picks a handler by the tapped view's id and logs a makeup path event with a fixed name.
 * Each handler builds a new view and presenter, binds them, starts the presenter through its
 * Lifecycle and swaps the view into the container. Each presenter receives the CameraBeautyViewNew
 * held at the moment it is built, so setBeautyViewImp has to come before setDefaultFunView or the
 * first tap.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import meltavik.best.libfacestickercamera.R;
import com.miribex.libmakeup.data.MakeupStatus;
import meltavik.best.libfacestickercamera.presenter.CameraChangeBlushPresenter;
import meltavik.best.libfacestickercamera.presenter.CameraChangeBrowPresenter;
import meltavik.best.libfacestickercamera.presenter.CameraChangeEyeContactPresenter;
import meltavik.best.libfacestickercamera.presenter.CameraChangeEyeLashPresenter;
import meltavik.best.libfacestickercamera.presenter.CameraChangeEyeLinePresenter;
import meltavik.best.libfacestickercamera.presenter.CameraChangeEyeShadowPresenter;
import meltavik.best.libfacestickercamera.presenter.CameraChangeLipPresenter;
import meltavik.best.libfacestickercamera.presenter.CameraChangeThemePresenter;
import meltavik.best.libfacestickercamera.presenter.CameraColorFilterPresenter;
import meltavik.best.libfacestickercamera.tools.CameraPointEventUtil;
import meltavik.best.libfacestickercamera.view.AbsCameraBottomBarView;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;
import meltavik.best.libfacestickercamera.view.CameraChangeBlushView;
import meltavik.best.libfacestickercamera.view.CameraChangeBrowView;
import meltavik.best.libfacestickercamera.view.CameraChangeEyeContactView;
import meltavik.best.libfacestickercamera.view.CameraChangeEyeLashView;
import meltavik.best.libfacestickercamera.view.CameraChangeEyeLineView;
import meltavik.best.libfacestickercamera.view.CameraChangeEyeShadowView;
import meltavik.best.libfacestickercamera.view.CameraChangeLipView;
import meltavik.best.libfacestickercamera.view.CameraChangeThemeView;
import meltavik.best.libfacestickercamera.view.CameraMakeUpTitleBarView;

import com.miribex.libbeautycommon.listener.Lifecycle;

public class CameraMakeupFilterView extends FrameLayout implements AbsCameraBottomBarView.OnBottomBarListener{
    private Context mContext;
    private FrameLayout mMakeUpViewContainer;
    /**
     * Static, so one value is shared by every instance of this view.
     */
    public static MakeupStatus.BeautyFilterStatus.FunType curBeautyFilterFunType;
    private CameraMakeUpTitleBarView mCameraMakeUpTitleBarView;
    private CameraBeautyFilterViewAdapter cameraBeautyFilterViewAdapter;
    private CameraColorFilterPresenter mCameraColorFilterPresenter;
    private CameraBeautyViewNew mCameraBeautyViewNew;
    private FilterColorManager filterColorManager;
    private FilterBeautyManager filterBeautyManager;
    private OnBeautyFilterEventListener onBeautyFilterEventListener;

    public interface OnBeautyFilterEventListener {
        void showHintMsg(String msg);
    }
    private boolean isShowProgressNum = false;

    public CameraMakeupFilterView(Context context) {
        super(context);
        initView(context);
    }
    public CameraMakeupFilterView(Context context, int glSurfaceHeight) {
        super(context);

        initView(context);
    }
    public CameraMakeupFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraMakeupFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    public void setOnBeautyFilterEventListener(OnBeautyFilterEventListener listener){
        this.onBeautyFilterEventListener = listener;
    }

    public void bind(CameraColorFilterPresenter cameraColorFilterPresenter) {
        mCameraColorFilterPresenter = cameraColorFilterPresenter;
    }

    /**
     * Opens the theme panel as a first-time selection, without logging an event or setting the
     * theme button's tag.
     */
    public void setDefaultFunView() {
        onChangeThemeClick(true);
    }

    public void dispose(){
        if(filterColorManager != null){
            filterColorManager = null;
        }
        if(filterBeautyManager != null){
            filterBeautyManager = null;
        }
    }

    public void setBeautyViewImp(CameraBeautyViewNew cameraBeautyViewNew){
        mCameraBeautyViewNew = cameraBeautyViewNew;
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this FrameLayout, so
     * the findViewById calls below find them right away.
     */
    private void initView(Context mContext) {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_makeup_filter, this, true);
        this.mContext = mContext;
        mMakeUpViewContainer = (FrameLayout) findViewById(R.id.ly_makeupcontent);
        mCameraMakeUpTitleBarView = (CameraMakeUpTitleBarView) findViewById(R.id.camera_makeup_titlebar);
        // Routes title bar taps to onBottomItemClicked.
        mCameraMakeUpTitleBarView.setOnBottomBarListener(this);
        // Marks the title bar's first entry only; no panel opens until setDefaultFunView or a tap.
        mCameraMakeUpTitleBarView.setSelectedPos(0);
    }

    @Override
    public void onBottomItemClicked(View view, int pos) {
        int viewId = view.getId();
        boolean isSelect = false;

        // The tag keyed by the view's own id records that this button has been tapped: the first
        // tap finds null, stores false and sets isSelect to true, and each later tap on that view
        // finds the stored value and keeps isSelect false. Tapping lip, blush, then lip again
        // passes true, true, false.
        if (view.getTag(viewId) == null) {
            view.setTag(viewId, false);
            isSelect = true;
        }

        // A view id that matches none of these branches opens nothing and logs nothing.
        if(viewId == R.id.btn_change_theme){
            onChangeThemeClick(isSelect);
            sendCameraMakeupItemEvent("Theme");
        }else if(viewId == R.id.btn_smear_lipstick){
            onSmearLipstickClick(isSelect);
            sendCameraMakeupItemEvent("LipColor");
        }else if(viewId == R.id.btn_eyelash){
            onChangeEyeLashClick(isSelect);
            sendCameraMakeupItemEvent("Eyelashes");
        }else if(viewId == R.id.btn_eyeline){
            onChangeEyeLineClick(isSelect);
            sendCameraMakeupItemEvent("Eyeliner");
        }else if(viewId == R.id.btn_eyelid){
            onChangeEyeLidClick(isSelect);
            sendCameraMakeupItemEvent("Eyelid");
        }else if(viewId == R.id.btn_blush){
            onChangeBlushClick(isSelect);
            sendCameraMakeupItemEvent("Blush");
        }else if(viewId == R.id.btn_eyeshadow){
            onChangeEyeShadowClick(isSelect);
            sendCameraMakeupItemEvent("EyeShadow");
        }else if(viewId == R.id.btn_brow){
            onChangeBrowClick(isSelect);
            sendCameraMakeupItemEvent("EyeBrows");
        }else if(viewId == R.id.btn_eyecontact){
            onChangeEyeContactClick(isSelect);
            sendCameraMakeupItemEvent("EyeColor");
        }
    }


    /**
     * Each tap logs its fixed event name with false as the third argument.
     */
    private void sendCameraMakeupItemEvent(String eventId) {
        CameraPointEventUtil.pointMakeupPathEvent(getContext(), eventId, false);
    }


    private void showWhichSeekbar() {
    }
    /**
     * Each call builds a new view and presenter, so tapping the same button again rebuilds the
     * panel instead of reusing the earlier objects.
     */
    private void onChangeThemeClick(boolean isSelected) {
        CameraChangeThemeView view = new CameraChangeThemeView( mContext);

        // The presenter gets whatever mCameraBeautyViewNew holds now; a later setBeautyViewImp
        // does not reach presenters already built.
        CameraChangeThemePresenter cameraChangeThemePresenter = new CameraChangeThemePresenter(mContext,mCameraBeautyViewNew);
        // The handlers below follow the same steps: build the view, build its presenter, bind,
        // then start and show.
        view.bind(cameraChangeThemePresenter);

        changeGPUImageAndPerformBottomItemClick(cameraChangeThemePresenter,view, isSelected);
    }
    private void onChangeBlushClick(boolean isSelected) {
        CameraChangeBlushView view = new CameraChangeBlushView(mContext);

        CameraChangeBlushPresenter cameraChangeBlushPresenter = new CameraChangeBlushPresenter(mContext,mCameraBeautyViewNew);
        view.bind(cameraChangeBlushPresenter);

        changeGPUImageAndPerformBottomItemClick(cameraChangeBlushPresenter,view, isSelected);
    }
    private void onChangeEyeShadowClick(boolean isSelected) {
        CameraChangeEyeShadowView view = new CameraChangeEyeShadowView(mContext);

        CameraChangeEyeShadowPresenter cameraChangeEyeShadowPresenter = new CameraChangeEyeShadowPresenter(mContext,mCameraBeautyViewNew);
        view.bind(cameraChangeEyeShadowPresenter);

        changeGPUImageAndPerformBottomItemClick(cameraChangeEyeShadowPresenter,view, isSelected);
    }
    private void onChangeEyeContactClick(boolean isSelected) {
        CameraChangeEyeContactView view = new CameraChangeEyeContactView(mContext);

        CameraChangeEyeContactPresenter cameraChangeEyeContactPresenter = new CameraChangeEyeContactPresenter(mContext,mCameraBeautyViewNew);
        view.bind(cameraChangeEyeContactPresenter);

        changeGPUImageAndPerformBottomItemClick(cameraChangeEyeContactPresenter,view, isSelected);
    }
    private void onChangeEyeLineClick(boolean isSelected){
        CameraChangeEyeLineView view = new CameraChangeEyeLineView(mContext);

        CameraChangeEyeLinePresenter cameraChangeEyeLinePresenter = new CameraChangeEyeLinePresenter(mContext,mCameraBeautyViewNew);
        view.bind(cameraChangeEyeLinePresenter);

        changeGPUImageAndPerformBottomItemClick(cameraChangeEyeLinePresenter,view, isSelected);
    }
    private void onChangeEyeLashClick(boolean isSelected){
        CameraChangeEyeLashView view = new CameraChangeEyeLashView(mContext);

        CameraChangeEyeLashPresenter cameraChangeEyeLashPresenter = new CameraChangeEyeLashPresenter(mContext,mCameraBeautyViewNew);
        view.bind(cameraChangeEyeLashPresenter);

        changeGPUImageAndPerformBottomItemClick(cameraChangeEyeLashPresenter,view, isSelected);
    }
    private void onChangeEyeLidClick(boolean isSelected){

    }
    private void onChangeBrowClick(boolean isSelected){
        CameraChangeBrowView view = new CameraChangeBrowView(mContext);

        CameraChangeBrowPresenter cameraChangeBrowPresenter = new CameraChangeBrowPresenter(mContext,mCameraBeautyViewNew);
        view.bind(cameraChangeBrowPresenter);

        changeGPUImageAndPerformBottomItemClick(cameraChangeBrowPresenter,view, isSelected);
    }
    private void onSmearLipstickClick(boolean isSelected){
        CameraChangeLipView view = new CameraChangeLipView(mContext);

        CameraChangeLipPresenter cameraChangeLipPresenter = new CameraChangeLipPresenter(mContext,mCameraBeautyViewNew);
        view.bind(cameraChangeLipPresenter);

        changeGPUImageAndPerformBottomItemClick(cameraChangeLipPresenter,view, isSelected);
    }
    private void onStereoFaceClick(boolean isSelected){

    }
    private void onEyewearClick(boolean isSelected){

    }
    /**
     * Forwards its arguments unchanged to performBottomItemClick.
     */
    private void changeGPUImageAndPerformBottomItemClick(Lifecycle lifecycle,View view, boolean isSelected) {
        performBottomItemClick(lifecycle,view ,isSelected);
    }
    private void performBottomItemClick(Lifecycle lifecycle,View view,boolean isSelected) {
        // The presenter is started before its view is attached to the container.
        lifecycle.start();
        showMakeUpView(view);
    }
    private void showMakeUpView(View view) {
        // Clearing first keeps at most one panel in the container; a null view leaves it empty.
        mMakeUpViewContainer.removeAllViews();
        if (view !=  null) {
            mMakeUpViewContainer.addView(view);
       }
    }

}
