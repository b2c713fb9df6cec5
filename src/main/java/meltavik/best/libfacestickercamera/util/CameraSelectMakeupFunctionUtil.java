/*
 * Reports whether any makeup or accessory option is active by reading static fields of
 * MakeupStatus, where -1 marks an option as unset.
 */
package meltavik.best.libfacestickercamera.util;

import com.miribex.libmakeup.data.MakeupStatus;

/**
 * Reads the static makeup state shared through MakeupStatus.
 */
public class CameraSelectMakeupFunctionUtil {
    /**
     * Returns true as soon as one of the twenty fields differs from -1, and false only when all of
     * them are -1. Most fields hold a selected list position. The nose shadow, white tooth,
     * degloss and remove-pouch fields hold a progress value instead, so a progress of 0 still
     * counts as active.
     */
    public static boolean isSelectMakeupFunction() {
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
