/*
 * Callback contract for a view that applies GPU draw filters, either whole or one filter class at
 * a time, and shows progress, loading state and a VIP dialog.
 */
package meltavik.best.libfacestickercamera.view;

import android.view.ViewGroup;

import com.miribex.libbeautycommon.online.vip.VipItem;
import com.miribex.libbeautycommon.filter.GPUDrawFilter;

public interface CameraBeautyViewNew {
    void updateGPUImage(GPUDrawFilter gpuDrawFilter);

    void updateGPUImageOneFilter(GPUDrawFilter gpuDrawFilter, Class<? extends GPUDrawFilter> classT);

    void showProgress(int progress);

    void showLoading();

    void dismissLoading();

    void showVipDialog(ViewGroup rootView, VipItem vipDialog);

}
