/*
 * Holds the camera screen's settings as static fields, so every caller in the process reads and
 * writes one shared copy and no instance is ever created. Each setting is a plain get and set pair
 * that stores the value with no checks and no notification, so a reader sees whatever the last
 * caller stored. Fields with initializers start with a default: 4f/3f ratio, front camera, beauty
 * on, NO_FILTER, FISHEYE_BLACK and a RECTANGLE frame. The border type and both flash states have
 * no initializer, so they stay null until someone sets them.
 */
package meltavik.best.libfacestickercamera.tools;

import android.net.Uri;

import meltavik.best.libfacestickercamera.Border.FSBorderInfo;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import meltavik.best.libfacestickercamera.widget.CameraFisheyeBottomBar;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterColorManager;

public class CameraConfig {
    private static boolean isMulti;

    public static void setIsMulti(boolean isMulti) {
        CameraConfig.isMulti = isMulti;
    }

    public static boolean getIsMulti() {
        return isMulti;
    }

    private static boolean isFlashLight;

    public static void setIsFlashLight(boolean isFlashLight) {
        CameraConfig.isFlashLight = isFlashLight;
    }

    public static boolean getIsFlashLight() {
        return isFlashLight;
    }

    //默认3:4
    private static float ratio = 4f / 3f;

    /**
     * Accepts any float, including zero or negative values. The default of 4f/3f (about 1.333)
     * stays in place until the first call. Nothing here ties this value to isOnlySupport4_3.
     */
    public static void setRatio(float ratio) {
        CameraConfig.ratio = ratio;
    }

    public static float getRatio() {
        return ratio;
    }

    /**
     * Starts at 0. It is stored apart from curGPUFilterType, which defaults to NO_FILTER, and
     * nothing in this class keeps the index and the filter type in step.
     */
    private static int filterIndex;

    public static void setFilterIndex(int filterIndex) {
        CameraConfig.filterIndex = filterIndex;
    }

    public static int getFilterIndex() {
        return filterIndex;
    }

    private static boolean isLRMirror;

    public static void setIsLRMirror(boolean isLRMirror) {
        CameraConfig.isLRMirror = isLRMirror;
    }

    public static boolean getIsLRMirror() {
        return isLRMirror;
    }

    /**
     * The int countDown and the float curTimerSet are separate values, both starting at 0. Setting
     * one does not change the other.
     */
    private static int countDown;

    public static void setCountDown(int countDown) {
        CameraConfig.countDown = countDown;
    }

    public static int getCountDown() {
        return countDown;
    }

    /**
     * Stays null until setSaveUri is called, so getSaveUri can return null and callers must handle
     * that case.
     */
    private static Uri saveUri = null;

    public static void setSaveUri(Uri saveUri) {
        CameraConfig.saveUri = saveUri;
    }

    public static Uri getSaveUri() {
        return saveUri;
    }

    /**
     * 当前gpu滤镜类型
     */
    private static FilterColorManager.CameraFilterType curGPUFilterType = FilterColorManager.CameraFilterType.NO_FILTER;

    public static void setCurGPUFilterType(FilterColorManager.CameraFilterType curGPUFilterType) {
        CameraConfig.curGPUFilterType = curGPUFilterType;
    }

    public static FilterColorManager.CameraFilterType getCurGPUFilterType() {
        return curGPUFilterType;
    }

    /**
     * 是否是前置镜头
     */
    private static boolean isFontCamera = true;

    /**
     * The field starts as true, so a caller that reads it before any set sees the front camera as
     * selected.
     */
    public static boolean isFontCamera() {
        return isFontCamera;
    }

    public static void setIsFontCamera(boolean isFontCamera) {
        CameraConfig.isFontCamera = isFontCamera;
    }

    private static float curTimerSet;

    public static void setCurTimerSet(float curTimerSet) {
        CameraConfig.curTimerSet = curTimerSet;
    }

    public static float getCurTimerSet() {
        return curTimerSet;
    }

    private static CameraFisheyeBottomBar.FisheyeStyle fisheyeStyle = CameraFisheyeBottomBar.FisheyeStyle.FISHEYE_BLACK;

    public static void setFisheyeStyle(CameraFisheyeBottomBar.FisheyeStyle fisheyeStyle) {
        CameraConfig.fisheyeStyle = fisheyeStyle;
    }

    public static CameraFisheyeBottomBar.FisheyeStyle getFisheyeStyle() {
        return fisheyeStyle;
    }

    private static boolean isVignette = false;

    public static void setIsVignette(boolean isVignette) {
        CameraConfig.isVignette = isVignette;
    }

    public static boolean getIsVignette() {
        return isVignette;
    }

    /**
     * Defaults to true. In contrast, isVignette, isGridLine and isTapShutter all start false.
     */
    private static boolean isBeauty = true;

    public static void setIsBeauty(boolean isBeauty) {
        CameraConfig.isBeauty = isBeauty;
    }

    public static boolean getIsBeauty() {
        return isBeauty;
    }

    private static boolean isTapShutter = false;
    private static boolean isGridLine = false;
    public static void setIsGridLine(boolean isGridLine) {
        CameraConfig.isGridLine = isGridLine;
    }

    public static boolean getIsGridLine() {
        return isGridLine;
    }

    public static boolean getIsTapShutter() {
        return isTapShutter;
    }

    public static void setIsTapShutter(boolean isTapShutter) {
        CameraConfig.isTapShutter = isTapShutter;
    }


    /**
     * Has no initializer, so getCurFrameBorderType returns null until setCurFrameBorderType runs.
     * This differs from curFrameShape, which starts at RECTANGLE.
     */
    private static FSBorderInfo.BorderType curFrameBorderType;

    /**
     * 设置当前border的类型
     */
    public static void setCurFrameBorderType(FSBorderInfo.BorderType curFrameBorderType) {
        CameraConfig.curFrameBorderType = curFrameBorderType;
    }

    public static FSBorderInfo.BorderType getCurFrameBorderType() {
        return CameraConfig.curFrameBorderType;
    }

    private static FSFrameBorderManager.FrameShape curFrameShape = FSFrameBorderManager.FrameShape.RECTANGLE;

    public static void setCurFrameShape(FSFrameBorderManager.FrameShape curFrameShape) {
        CameraConfig.curFrameShape = curFrameShape;
    }

    public static FSFrameBorderManager.FrameShape getCurFrameShape() {
        return curFrameShape;
    }

    /**
     * Starts false. The class only stores this flag and does not act on it.
     */
    private static boolean isOnlySupport4_3 = false;

    public static boolean isOnlySupport4_3() {
        return isOnlySupport4_3;
    }

    public static void setIsOnlySupport4_3(boolean isOnlySupport4_3) {
        CameraConfig.isOnlySupport4_3 = isOnlySupport4_3;
    }

    /**
     * The front and back flash states are kept in separate fields, and both are null until set.
     * Either setter accepts any CameraFlashType, so nothing here limits the front field to the
     * FRONT_LIGHT_ constants or the back field to the FLASH_MODE_ constants.
     */
    private static CameraFlashType curFrontCameraFlashType;

    public static CameraFlashType getCurFrontCameraFlashType() {
        return curFrontCameraFlashType;
    }

    public static void setCurFrontCameraFlashType(CameraFlashType curFrontCameraFlashType) {
        CameraConfig.curFrontCameraFlashType = curFrontCameraFlashType;
    }

    private static CameraFlashType curBackCameraFlashType;

    public static CameraFlashType getCurBackCameraFlashType() {
        return curBackCameraFlashType;
    }

    public static void setCurBackCameraFlashType(CameraFlashType curBackCameraFlashType) {
        CameraConfig.curBackCameraFlashType = curBackCameraFlashType;
    }

    /**
     * 前置闪光灯和后置摄像头闪光灯的状态枚举
     */
    public static enum CameraFlashType {
        /**
         * 前置闪光灯关闭状态
         */
        FRONT_LIGHT_CLOSE,
        /**
         * 前置闪光灯打开状态
         */
        FRONT_LIGHT_OPEN,
        /**
         * 后置摄像头，闪光灯关闭
         */
        FLASH_MODE_OFF,
        /**
         * 闪光灯，在拍照时启用
         */
        FLASH_MODE_OPEN,
        /**
         * 电筒模式，一直开启闪光灯
         */
        FLASH_MODE_TORCH

    }
}
