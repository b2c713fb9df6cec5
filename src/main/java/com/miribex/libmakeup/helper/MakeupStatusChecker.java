/*
 * Reports whether any makeup or accessory category currently holds a choice, by checking the
 * static fields of MakeupStatus against the -1 sentinel.
 */
package com.miribex.libmakeup.helper;

import com.miribex.libmakeup.data.MakeupStatus;

/**
 * 彩妆配置状态检测
 */
public class MakeupStatusChecker {

    /**
     * 是否应用过任何彩妆
     */
    public static boolean hasAnyMakeup() {
        // The check stops at the first field that is not -1. Four of the terms compare progress
        // values rather than selected positions, so those categories count as applied at any
        // progress other than -1, including 0. The result reflects the shared static state at the
        // moment of the call.
        return MakeupStatus.LipStickStatus.sCurSelectLipColorPos != -1
                || MakeupStatus.BrowStatus.sCurSelectBrowPos != -1
                || MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos != -1
                || MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos != -1
                || MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos != -1
                || MakeupStatus.FoundationStatus.sCurSelectFoundationPos != -1
                || MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos != -1
                || MakeupStatus.BlushStatus.sCurSelectBlushPos != -1
                || MakeupStatus.HairColorStatus.sCurSelectHairColorPos != -1
                || MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos != -1
                || MakeupStatus.NoseShadowStatus.sCurNoseShadowProgress != -1
                || MakeupStatus.WhiteToothStatus.sCurWhiteToothProgress != -1
                || MakeupStatus.DeGlossStatus.sCurDeGlossProgress != -1
                || MakeupStatus.RemovePouchStatus.sCurRemovePouchProgress != -1
                || MakeupStatus.EyeLidStatus.sCurSelectEyelidPos != -1
                || MakeupStatus.WigStatus.sCurSelectWigPos != -1
                || MakeupStatus.EyewearStatus.sCurSelectEyewearPos != -1
                || MakeupStatus.HatStatus.sCurSelectHatPos != -1
                || MakeupStatus.NecklaceStatus.sCurSelectNecklacePos != -1
                || MakeupStatus.EarringStatus.sCurSelectEarringPos != -1;
    }
}
