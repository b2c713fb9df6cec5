/*
 * Checks MakeupStatus's static defaults and the per-part initBySkinLevel rules as plain JUnit.
 * Every value is a static field, so each test sets only what it needs, and tearDown calls
 * resetMakeUpStatus so later tests start from defaults.
 */
package com.miribex.libmakeup.data;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class MakeupStatusTest {

    @After
    public void tearDown() {
        MakeupStatus.resetMakeUpStatus();
    }

    @Test
    public void resetMakeUpStatusRestoresDefaultsAndForgetsSkinLevel() {
        // Sets non-default values so the reset visibly overwrites each one.
        MakeupStatus.SkinColorLevel = 3;
        MakeupStatus.LipStickStatus.sCurSelectLipColorPos = 4;
        MakeupStatus.BrowStatus.sCurBrowColorProgress = 10;
        MakeupStatus.SkinStatus.sCurSkinProgress = 40;

        MakeupStatus.resetMakeUpStatus();

        // The -1 that reset gives SkinColorLevel is also what the last test relies on to mean no
        // skin tone is known.
        assertEquals(-1, MakeupStatus.SkinColorLevel);
        assertEquals(-1, MakeupStatus.LipStickStatus.sCurSelectLipColorPos);
        assertEquals(70, MakeupStatus.BrowStatus.sCurBrowColorProgress);
        assertEquals(0, MakeupStatus.SkinStatus.sCurSkinProgress);
    }

    @Test
    public void initBySkinLevelSetsStartingBrowForTheSkinTone() {
        MakeupStatus.SkinColorLevel = 1;

        // With tone 1 and no brow chosen, the expected start is colour position 2 at progress 60.
        MakeupStatus.BrowStatus.initBySkinLevel();

        assertEquals(2, MakeupStatus.BrowStatus.sCurSelectBrowColorPos);
        assertEquals(60, MakeupStatus.BrowStatus.sCurBrowColorProgress);
    }

    @Test
    public void initBySkinLevelKeepsAChosenBrow() {
        MakeupStatus.SkinColorLevel = 1;
        // With brow 5 already chosen, the expected result is colour position 0, and progress 90 is
        // kept.
        MakeupStatus.BrowStatus.sCurSelectBrowPos = 5;
        MakeupStatus.BrowStatus.sCurBrowColorProgress = 90;

        MakeupStatus.BrowStatus.initBySkinLevel();

        assertEquals(0, MakeupStatus.BrowStatus.sCurSelectBrowColorPos);
        assertEquals(90, MakeupStatus.BrowStatus.sCurBrowColorProgress);
    }

    @Test
    public void initBySkinLevelKeepsValuesWhileSkinToneUnknown() {
        // SkinColorLevel is not set here, so it holds the default left by tearDown's reset,
        // whatever order the tests run in.
        MakeupStatus.EyeShadowStatus.sCurEyeshadowProgress = 33;

        MakeupStatus.EyeShadowStatus.initBySkinLevel();

        assertEquals(33, MakeupStatus.EyeShadowStatus.sCurEyeshadowProgress);
    }
}
