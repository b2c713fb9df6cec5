/*
 * Two static flags start false and are exposed only through getters; nothing shown here sets them.
 */
package com.miribex.libbeautycommon.facebeauty;

public class FeatureFlags {
    private static boolean enabledFlag=false; // 默认为禁用状态
    private static boolean readyFlag=false;

    public static boolean getEnabledFlag() {
        return enabledFlag;
    }

    public static boolean getReadyFlag() {
        return readyFlag;
    }

}
