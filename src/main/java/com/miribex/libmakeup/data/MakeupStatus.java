/*
 * Keeps the current slider values and chosen items of each beauty and makeup feature in static
 * fields, with one nested class per feature, so every screen reading a class sees the same values.
 * Each class keeps its defaults as constants and has a static resetStatus that restores its
 * fields. resetMakeUpStatus calls all of them and clears the measured skin tone. Classes that
 * implement ProgressStatus or SelectedPosStatus also expose their fields through instance methods
 * that take and return int arrays, so every instance reads and writes the one shared state. The
 * initBySkinLevel methods read SkinColorLevel through bySkinLevel and only change defaults while
 * nothing is chosen, so the tone must be set before they are called.
 */
package com.miribex.libmakeup.data;

/**
 * Decribe:主要用于记录程序运行时的的进度条状态
 */
public class MakeupStatus {

  /**
   * Skin tone of the photo being edited: 1 light, 2 medium, 3 dark, -1 not measured yet. The
   * makeup screen sets it once from the face; initBySkinLevel reads it and resetMakeUpStatus sets
   * it back to -1.
   */
  public static int SkinColorLevel = -1;

  /**
   * values[SkinColorLevel - 1] for a measured level, otherwise current.
   */
  private static int bySkinLevel(int[] values, int current) {
    // A level outside 1..values.length falls back to current, which keeps the caller's field as it
    // was. That covers the unmeasured -1 and also 0. With a three-entry table, a level of 4 also
    // returns current.
    if (SkinColorLevel < 1 || SkinColorLevel > values.length) {
      return current;
    }
    // Levels are 1-based and the table is 0-based. Level 2 (medium) with {40, 50, 60} reads index
    // 1 and returns 50.
    return values[SkinColorLevel - 1];
  }

  //里面类的分派原则
  //=========================================================
  //进度条有两种的 1.单个进度条 2.多个进度条
  //选中效果也有两种，单选，多选
  //=========================================================

  public static class BeautyFilterStatus {
    /**
     * -1 is the nothing-picked position that resetStatus restores.
     */
    public static final int DEFAULT_SELECT_BEAUTYFILTER_POS = -1;

    public enum FunType {
      BEAUTYRESET, SMOOTH, SLIMFACE, ENLARGEEYE, SHORTCHIN, NOSEWING, COLORFILTER
    }

    /**
     * Starts at -1 and is written by either setter pair below.
     */
    public static int sCurBeautyFilterPos = DEFAULT_SELECT_BEAUTYFILTER_POS;
    /**
     * Has no initializer of its own, so it gets its first value from the static block below.
     */
    public static FunType sCurBeautyFunType;

    static {
      // Runs once, when the class is first used and after the field initializers above. That is
      // what makes sCurBeautyFunType start as BEAUTYRESET rather than null.
      resetStatus();
    }

    public static void resetStatus() {
      sCurBeautyFilterPos = DEFAULT_SELECT_BEAUTYFILTER_POS;
      sCurBeautyFunType = FunType.BEAUTYRESET;
    }

    /**
     * getBeautyFilterPos and getsCurBeautyFilterPos read the same field, and the two setters both
     * write it. A change made through either pair is seen by both.
     */
    public static int getBeautyFilterPos() {
      return sCurBeautyFilterPos;
    }

    public static void setBeautyFilterPos(int pos) {
      sCurBeautyFilterPos = pos;
    }

    public static int getsCurBeautyFilterPos() {
      return sCurBeautyFilterPos;
    }

    public static void setsCurBeautyFilterPos(int sCurBeautyFilterPos) {
      // Qualified with the class name because the parameter has the same name as the static field.
      // Without the qualifier the assignment would only write the parameter.
      MakeupStatus.BeautyFilterStatus.sCurBeautyFilterPos = sCurBeautyFilterPos;
    }

    public static FunType getCurFunType() {
      return sCurBeautyFunType;
    }

    public static void setCurFunType(FunType funType) {
      sCurBeautyFunType = funType;
    }
  }

  /**
   * The instance methods read and write the static field, so all instances and any code using the
   * field directly share one value.
   */
  public static class EnlargeEyeStatus implements ProgressStatus {
    public static final int DEFAULT_ENLARGEEYE_PROGRESS = 0;
    public static int sCurEnlargeEyeProgress = DEFAULT_ENLARGEEYE_PROGRESS;

    static {
      // Runs after the field initializer and sets the same default again, so the field starts at 0
      // either way.
      resetStatus();
    }

    public static void resetStatus() {
      sCurEnlargeEyeProgress = DEFAULT_ENLARGEEYE_PROGRESS;
    }

    /**
     * Only pos[0] is used and extra values are ignored. An empty call throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override public void setProgress(int... pos) {
      sCurEnlargeEyeProgress = pos[0];
    }

    @Override public int[] getProgress() {
      // Builds a new one-element array on each call, so changing the returned array does not
      // change the stored progress.
      return new int[] { sCurEnlargeEyeProgress };
    }
  }

  public static class ShortFaceStatus implements ProgressStatus {

    public static final int DEFAULT_SHORTFACE_PROGRESS = 0;
    public static int sCurShortFaceProgress = DEFAULT_SHORTFACE_PROGRESS;

    static {
      resetStatus();
    }

    public static void resetStatus() {
      sCurShortFaceProgress = DEFAULT_SHORTFACE_PROGRESS;
    }

    @Override public void setProgress(int... pos) {
      sCurShortFaceProgress = pos[0];
    }

    @Override public int[] getProgress() {
      return new int[] { sCurShortFaceProgress };
    }
  }

  public static class SlimFaceStatus implements ProgressStatus {
    /**
     * Starts at 40 rather than 0, so after each reset this slider reads 40.
     */
    public static final int DEFAULT_SLIMFACE_PROGRESS = 40;
    public static int sCurSlimFaceProgress = DEFAULT_SLIMFACE_PROGRESS;

    static {
      resetStatus();
    }

    public static void resetStatus() {
      sCurSlimFaceProgress = DEFAULT_SLIMFACE_PROGRESS;
    }

    @Override public void setProgress(int... pos) {
      sCurSlimFaceProgress = pos[0];
    }

    @Override public int[] getProgress() {
      return new int[] { sCurSlimFaceProgress };
    }
  }

  public static class SlimNoseStatus implements ProgressStatus {
    /**
     * Also starts at 40, the same as the face slider.
     */
    public static final int DEFAULT_SLIMNOSE_PROGRESS = 40;
    public static int sCurSlimNoseProgress = DEFAULT_SLIMNOSE_PROGRESS;

    static {
      resetStatus();
    }

    public static void resetStatus() {
      sCurSlimNoseProgress = DEFAULT_SLIMNOSE_PROGRESS;
    }

    @Override public void setProgress(int... pos) {
      sCurSlimNoseProgress = pos[0];
    }

    @Override public int[] getProgress() {
      return new int[] { sCurSlimNoseProgress };
    }
  }

  public static class BeautySmoothStatus implements ProgressStatus {

    /**
     * Smoothing returns to 50 on each reset.
     */
    public static final int DEFAULT_BEAUTYSMOOTH_PROGRESS = 50;

    public static int sCurBeautySmoothProgress = DEFAULT_BEAUTYSMOOTH_PROGRESS;

    static {
      resetStatus();
    }

    public static void resetStatus() {
      sCurBeautySmoothProgress = DEFAULT_BEAUTYSMOOTH_PROGRESS;
    }

    @Override public void setProgress(int... pos) {
      sCurBeautySmoothProgress = pos[0];
    }

    @Override public int[] getProgress() {
      return new int[] { sCurBeautySmoothProgress };
    }
  }

  /**
   * Holds one chosen item and one strength in separate fields. Choosing an item through
   * setSelectedPos leaves the strength where it was.
   */
  public static class EarringStatus implements ProgressStatus, SelectedPosStatus {
    public static final int DEFAULT_SELECT_EARRING_POS = -1;
    /**
     * Strength starts at 100, and resetStatus sets it back to 100 even after the user lowers it.
     */
    public static final int DEFUALT_EARRING_PROGRESS = 100;
    public static int sCurSelectEarringPos = DEFAULT_SELECT_EARRING_POS;
    public static int sCurEarringProgress = DEFUALT_EARRING_PROGRESS;

    static {
      resetStatus();
    }

    public static void resetStatus() {
      sCurSelectEarringPos = DEFAULT_SELECT_EARRING_POS;
      sCurEarringProgress = DEFUALT_EARRING_PROGRESS;
    }

    @Override
    public void setSelectedPos(int... pos) {
      // pos[0] is the item position; any further values are ignored.
      sCurSelectEarringPos = pos[0];
    }

    @Override
    public int[] getSelectedPos() {
      // Returns a fresh array, so callers can keep or change it without touching the stored
      // position.
      return new int[] { sCurSelectEarringPos };
    }

    @Override public void setProgress(int... pos) {
      sCurEarringProgress = pos[0];
    }

    @Override public int[] getProgress() {
      return new int[] { sCurEarringProgress };
    }
  }

  /**
   * Same shape as EarringStatus: the position is -1 until an item is picked, and the strength
   * starts at 100.
   */
  public static class NecklaceStatus implements ProgressStatus, SelectedPosStatus {
    public static final int DEFAULT_SELECT_NECKLACE_POS = -1;
    public static final int DEFAULT_NECKLACE_PROGRESS = 100;
    public static int sCurSelectNecklacePos = DEFAULT_SELECT_NECKLACE_POS;
    public static int sCurNecklaceProgress = DEFAULT_NECKLACE_PROGRESS;

    static {
      resetStatus();
    }

    public static void resetStatus() {
      sCurSelectNecklacePos = DEFAULT_SELECT_NECKLACE_POS;
      sCurNecklaceProgress = DEFAULT_NECKLACE_PROGRESS;
    }

    @Override
    public void setSelectedPos(int... pos) {
      sCurSelectNecklacePos = pos[0];
    }

    @Override
    public int[] getSelectedPos() {
      return new int[] { sCurSelectNecklacePos };
    }


    @Override public void setProgress(int... pos) {
      sCurNecklaceProgress = pos[0];
    }

    @Override public int[] getProgress() {
      return new int[] { sCurNecklaceProgress };
    }
  }

  /**
   * Same position-plus-strength shape as the earring and necklace classes.
   */
  public static class HatStatus implements ProgressStatus, SelectedPosStatus {
    public static final int DEFAULT_SELECT_HAT_POS = -1;
    public static final int DEFALUT_HAT_PROGRESS = 100;
    public static int sCurSelectHatPos = DEFAULT_SELECT_HAT_POS;
    public static int sCurHatProgress = DEFALUT_HAT_PROGRESS;

    static {
      resetStatus();
    }

    public static void resetStatus() {
      sCurSelectHatPos = DEFAULT_SELECT_HAT_POS;
      sCurHatProgress = DEFALUT_HAT_PROGRESS;
    }

    @Override
    public void setSelectedPos(int... pos) {
      sCurSelectHatPos = pos[0];
    }

    @Override
    public int[] getSelectedPos() {
      return new int[] { sCurSelectHatPos };
    }


    @Override public void setProgress(int... pos) {
      sCurHatProgress = pos[0];
    }

    @Override public int[] getProgress() {
      return new int[] { sCurHatProgress };
    }


  }

  /**
   * Same position-plus-strength shape as the hat class, with strength starting at 100.
   */
  public static class EyewearStatus implements ProgressStatus, SelectedPosStatus {
    public static final int DEFAULT_SELECT_EYEWEAR_POS = -1;
    public static final int DEFUALT_EYEWEAR_PROGRESS = 100;
    public static int sCurSelectEyewearPos = DEFAULT_SELECT_EYEWEAR_POS;
    public static int sCurEyewearProgress = DEFUALT_EYEWEAR_PROGRESS;

    static {
      resetStatus();
    }

    public static void resetStatus() {
      sCurSelectEyewearPos = DEFAULT_SELECT_EYEWEAR_POS;
      sCurEyewearProgress = DEFUALT_EYEWEAR_PROGRESS;
    }

    @Override
    public void setSelectedPos(int... pos) {
      sCurSelectEyewearPos = pos[0];
    }

    @Override
    public int[] getSelectedPos() {
      return new int[] { sCurSelectEyewearPos };
    }


    @Override public void setProgress(int... pos) {
      sCurEyewearProgress = pos[0];
    }

    @Override public int[] getProgress() {
      return new int[] { sCurEyewearProgress };
    }
  }

  public static class WhiteToothStatus implements ProgressStatus {

    /**
     * The default is -1 rather than a slider position. The field stays -1 until setProgress stores
     * a value, and each reset puts -1 back.
     */
    public static final int DEFAULT_WHITE_TOOTH_PROGRESS = -1;
    public static int sCurWhiteToothProgress = DEFAULT_WHITE_TOOTH_PROGRESS;

    static {
      resetStatus();
    }

    public static void resetStatus() {
      sCurWhiteToothProgress = DEFAULT_WHITE_TOOTH_PROGRESS;
    }

    @Override public void setProgress(int... pos) {
      sCurWhiteToothProgress = pos[0];
    }

    @Override public int[] getProgress() {
      return new int[] { sCurWhiteToothProgress };
    }
  }

  public static class DeGlossStatus implements ProgressStatus {

    /**
     * Uses the same -1 default as the tooth slider.
     */
    public static final int DEFAULT_DEGLOSS_PROGRESS = -1;
    public static int sCurDeGlossProgress = DEFAULT_DEGLOSS_PROGRESS;

    static {
      resetStatus();
    }

    public static void resetStatus() {
      sCurDeGlossProgress = DEFAULT_DEGLOSS_PROGRESS;
    }

    @Override public void setProgress(int... pos) {
      sCurDeGlossProgress = pos[0];
    }

    @Override public int[] getProgress() {
      return new int[] { sCurDeGlossProgress };
    }
  }


  public static class RemovePouchStatus implements ProgressStatus {

    /**
     * Also starts at -1 and returns to it on reset.
     */
    public static final int DEFAULT_REMOVE_POUCH_PROGRESS = -1;
    public static int sCurRemovePouchProgress = DEFAULT_REMOVE_POUCH_PROGRESS;

    static {
      resetStatus();
    }

    public static void resetStatus() {
      sCurRemovePouchProgress = DEFAULT_REMOVE_POUCH_PROGRESS;
    }

    @Override public void setProgress(int... pos) {
      sCurRemovePouchProgress = pos[0];
    }

    @Override public int[] getProgress() {
      return new int[] { sCurRemovePouchProgress };
    }
  }

  public static class StickerStatus implements ProgressStatus, SelectedPosStatus {
    public static final int DEFAULT_SELECT_STICKER_POS = -1;
    /**
     * The sticker strength starts at 100, like the accessory classes.
     */
    public static final int DEFAULT_STICKER_PROGRESS = 100;
    public static int sCurSelectStickerPos = DEFAULT_SELECT_STICKER_POS;
    public static int sCurStickerProgress = DEFAULT_STICKER_PROGRESS;

    static {
      resetStatus();
    }

    public static void resetStatus() {
      sCurSelectStickerPos = DEFAULT_SELECT_STICKER_POS;
      sCurStickerProgress = DEFAULT_STICKER_PROGRESS;
    }

    @Override
    public void setSelectedPos(int... pos) {
      sCurSelectStickerPos = pos[0];
    }

    @Override
    public int[] getSelectedPos() {
      return new int[] { sCurSelectStickerPos };
    }

    @Override public void setProgress(int... pos) {
      sCurStickerProgress = pos[0];
    }

    @Override public int[] getProgress() {
      return new int[] { sCurStickerProgress };
    }
  }

  /**
   * Holds two sliders, colour and size, plus one chosen lens. getProgress always returns the
   * sliders as {colour, size}.
   */
  public static class EyeContactStatus implements ProgressStatus, SelectedPosStatus {
    public static final int DEFAULT_SELECTED_EYE_CONTACT_POS = -1;
    public static final int DEFAULT_EYE_CONTACT_COLOR_PROGRESS = 50;
    public static final int DEFAULT_EYE_CONTACT_SIZE_PROGRESS = 50;

    public static int sCurEyeContactColorProgress = DEFAULT_EYE_CONTACT_COLOR_PROGRESS;
    public static int sCurEyeContactSizeProgress = DEFAULT_EYE_CONTACT_SIZE_PROGRESS;
    public static int sCurSelectEyeContactPos = DEFAULT_SELECTED_EYE_CONTACT_POS;

    static {
      resetStatus();
    }

    public static void resetStatus() {
      sCurSelectEyeContactPos = DEFAULT_SELECTED_EYE_CONTACT_POS;
      sCurEyeContactColorProgress = DEFAULT_EYE_CONTACT_COLOR_PROGRESS;
      sCurEyeContactSizeProgress = DEFAULT_EYE_CONTACT_SIZE_PROGRESS;
    }

    /**
     * setProgress(30) sets colour to 30 and leaves size as it was; setProgress(30, 70) sets both.
     * A third value is ignored.
     */
    @Override public void setProgress(int... pos) {
      sCurEyeContactColorProgress = pos[0];
      if (pos.length > 1) {
        sCurEyeContactSizeProgress = pos[1];
      }
    }

    /**
     * The order matches setProgress, so passing this array back to setProgress restores both
     * values.
     */
    @Override public int[] getProgress() {
      return new int[] { sCurEyeContactColorProgress, sCurEyeContactSizeProgress };
    }

    @Override
    public void setSelectedPos(int... pos) {
      sCurSelectEyeContactPos = pos[0];
    }

    @Override
    public int[] getSelectedPos() {
      return new int[] { sCurSelectEyeContactPos };
    }
  }

  public static class EyeShadowStatus implements ProgressStatus, SelectedPosStatus {

    public static final int DEFAULT_EYE_SHADOW_PROGRESS = 50;
    public static final int DEFAULT_SELECTED_EYE_SHADOW_POS = -1;

    public static int sCurEyeshadowProgress = DEFAULT_EYE_SHADOW_PROGRESS;
    public static int sCurSelectEyeShadowPos = DEFAULT_SELECTED_EYE_SHADOW_POS;

    static {
      resetStatus();
    }

    public static void resetStatus() {
      sCurEyeshadowProgress = DEFAULT_EYE_SHADOW_PROGRESS;
      sCurSelectEyeShadowPos = DEFAULT_SELECTED_EYE_SHADOW_POS;
    }

    /**
     * While no shadow is chosen, sets the starting strength for the skin tone: 40 light, 50
     * medium, 60 dark.
     */
    public static void initBySkinLevel() {
      // A chosen shadow keeps its own strength. Once setSelectedPos has stored anything other than
      // -1, a later skin-tone call changes nothing.
      if (sCurSelectEyeShadowPos != DEFAULT_SELECTED_EYE_SHADOW_POS) {
        return;
      }
      // With SkinColorLevel 3 this reads index 2 and sets 60. With -1 the current value is kept,
      // which is 50 after a reset.
      sCurEyeshadowProgress = bySkinLevel(new int[] { 40, 50, 60 }, sCurEyeshadowProgress);
    }

    @Override public void setProgress(int... pos) {
      sCurEyeshadowProgress = pos[0];
    }

    @Override public int[] getProgress() {
      return new int[] { sCurEyeshadowProgress };
    }

    @Override
    public void setSelectedPos(int... pos) {
      sCurSelectEyeShadowPos = pos[0];
    }

    @Override
    public int[] getSelectedPos() {
      return new int[] { sCurSelectEyeShadowPos };
    }
  }

  public static class LipStickStatus implements ProgressStatus, SelectedPosStatus {

    /**
     * Lip colour strength starts at 60, and no skin-tone adjustment exists for it.
     */
    public static final int DEFAULT_LIPSTICK_COLOR_PROGRESS = 60;
    public static final int DEFAULT_SELECTED_LIP_COLOR_POS = -1;

    public static int sCurLipstickColorProgress = DEFAULT_LIPSTICK_COLOR_PROGRESS;
    public static int sCurSelectLipColorPos = DEFAULT_SELECTED_LIP_COLOR_POS;

    static {
      resetStatus();
    }

    public static void resetStatus() {
      sCurLipstickColorProgress = DEFAULT_LIPSTICK_COLOR_PROGRESS;
      sCurSelectLipColorPos = DEFAULT_SELECTED_LIP_COLOR_POS;
    }

    @Override public void setProgress(int... pos) {
      sCurLipstickColorProgress = pos[0];
    }

    @Override public int[] getProgress() {
      return new int[] { sCurLipstickColorProgress };
    }

    @Override
    public void setSelectedPos(int... pos) {
      sCurSelectLipColorPos = pos[0];
    }

    @Override
    public int[] getSelectedPos() {
      return new int[] { sCurSelectLipColorPos };
    }
  }

  public static class FoundationStatus implements ProgressStatus, SelectedPosStatus {

    /**
     * Foundation strength starts at 50 with no item chosen.
     */
    public static final int DEFAULT_FOUNDATION_PROGRESS = 50;
    public static final int DEFAULT_SELECTED_FOUNDATION_POS = -1;

    public static int sCurFoundationProgress = DEFAULT_FOUNDATION_PROGRESS;
    public static int sCurSelectFoundationPos = DEFAULT_SELECTED_FOUNDATION_POS;

    static {
      resetStatus();
    }

    public static void resetStatus() {
      sCurFoundationProgress = DEFAULT_FOUNDATION_PROGRESS;
      sCurSelectFoundationPos = DEFAULT_SELECTED_FOUNDATION_POS;
    }

    @Override public void setProgress(int... pos) {
      sCurFoundationProgress = pos[0];
    }

    @Override public int[] getProgress() {
      return new int[] { sCurFoundationProgress };
    }

    @Override
    public void setSelectedPos(int... pos) {
      sCurSelectFoundationPos = pos[0];
    }

    @Override
    public int[] getSelectedPos() {
      return new int[] { sCurSelectFoundationPos };
    }
  }

  public static class ThemeStatus implements ProgressStatus, SelectedPosStatus {
    public static final int DEFAULT_SELECTED_THEME_POS = -1;
    /**
     * Theme strength starts at 50 and the theme position at -1.
     */
    public static final int DEFALUT_THEME_PROGRESS = 50;
    public static int sCurSelectThemePos = DEFAULT_SELECTED_THEME_POS;
    public static int sCurThemeProgress = DEFALUT_THEME_PROGRESS;

    static {
      resetStatus();
    }

    public static void resetStatus() {
      sCurSelectThemePos = DEFAULT_SELECTED_THEME_POS;
      sCurThemeProgress = DEFALUT_THEME_PROGRESS;
    }

    @Override public void setProgress(int... pos) {
      sCurThemeProgress = pos[0];
    }

    @Override public int[] getProgress() {
      return new int[] { sCurThemeProgress };
    }

    @Override
    public void setSelectedPos(int... pos) {
      sCurSelectThemePos = pos[0];
    }

    @Override
    public int[] getSelectedPos() {
      return new int[] { sCurSelectThemePos };
    }
  }

  /**
   * Holds colour and brightness sliders, both 50 by default, plus one chosen hair colour.
   */
  public static class HairColorStatus implements ProgressStatus, SelectedPosStatus {
    public static final int DEFAULT_HAIR_COLOR_PROGRESS = 50;
    public static final int DEFAULT_HAIR_BRIGHTNESS_PROGRESS = 50;
    public static final int DEFAULT_SELECT_POS = -1;

    public static int sCurHairColorProgress = DEFAULT_HAIR_COLOR_PROGRESS;
    public static int sCurHairBrightnessProgress = DEFAULT_HAIR_BRIGHTNESS_PROGRESS;
    public static int sCurSelectHairColorPos = DEFAULT_SELECT_POS;

    static {
      resetStatus();
    }

    public static void resetStatus() {
      sCurHairColorProgress = DEFAULT_HAIR_COLOR_PROGRESS;
      sCurHairBrightnessProgress = DEFAULT_HAIR_BRIGHTNESS_PROGRESS;
      sCurSelectHairColorPos = DEFAULT_SELECT_POS;
    }

    /**
     * pos[0] is colour and the optional pos[1] is brightness. Passing one value leaves brightness
     * unchanged.
     */
    @Override public void setProgress(int... pos) {
      sCurHairColorProgress = pos[0];
      if (pos.length > 1) {
        sCurHairBrightnessProgress = pos[1];
      }
    }

    @Override public int[] getProgress() {
      return new int[] { sCurHairColorProgress, sCurHairBrightnessProgress };
    }

    @Override
    public void setSelectedPos(int... pos) {
      sCurSelectHairColorPos = pos[0];
    }

    @Override
    public int[] getSelectedPos() {
      return new int[] { sCurSelectHairColorPos };
    }
  }

  public static class WigStatus implements ProgressStatus, SelectedPosStatus {
    /**
     * Gender of the wig list, Girl by default. It is in neither int array, so it is read and set
     * only through this field.
     */
    public static final WBMaterialResStorage.Gender DEFAULT_GENDER = WBMaterialResStorage.Gender.Girl;
    public static final int DEFAULT_SELECTED_WIG_COLOR_POS = -1;
    public static final int DEFAULT_SELECTED_WIG_POS = -1;
    /**
     * The store position is kept only in this field; neither getSelectedPos nor setSelectedPos
     * touches it.
     */
    public static final int DEFAULT_SELECTED_WIG_STORE_POS = -1;
    public static final int DEFUALT_WIG_PROGRESS = 50;
    public static final int DEFAULT_WIG_COLOR_PROGRESS = 100;

    public static int sCurWigProgress = DEFUALT_WIG_PROGRESS;
    public static int sCurWigColorProgress = DEFAULT_WIG_COLOR_PROGRESS;
    public static int sCurSelectWigPos = DEFAULT_SELECTED_WIG_POS;
    public static int sCurSelectWigStorePos = DEFAULT_SELECTED_WIG_STORE_POS;
    public static int sCurSelectWigColorPos = DEFAULT_SELECTED_WIG_COLOR_POS;
    public static WBMaterialResStorage.Gender sCurGender = DEFAULT_GENDER;

    static {
      resetStatus();
    }

    public static void resetStatus() {
      sCurWigColorProgress = DEFAULT_WIG_COLOR_PROGRESS;
      sCurWigProgress = DEFUALT_WIG_PROGRESS;
      sCurSelectWigColorPos = DEFAULT_SELECTED_WIG_COLOR_POS;
      sCurSelectWigPos = DEFAULT_SELECTED_WIG_POS;
      sCurSelectWigStorePos = DEFAULT_SELECTED_WIG_STORE_POS;
      sCurGender = DEFAULT_GENDER;
    }

    /**
     * Progress order is {wig colour, wig}. pos[0] is the colour strength, which starts at 100, and
     * the optional pos[1] is the wig strength, which starts at 50.
     */
    @Override public void setProgress(int... pos) {
      sCurWigColorProgress = pos[0];
      if (pos.length > 1) {
        sCurWigProgress = pos[1];
      }
    }

    @Override public int[] getProgress() {
      return new int[] { sCurWigColorProgress, sCurWigProgress };
    }

    /**
     * Selection order is {wig, colour}. setSelectedPos(4) picks wig 4 and keeps the colour
     * position; setSelectedPos(4, 1) sets both.
     */
    @Override
    public void setSelectedPos(int... pos) {
      sCurSelectWigPos = pos[0];
      if (pos.length > 1) {
        sCurSelectWigColorPos = pos[1];
      }
    }

    @Override
    public int[] getSelectedPos() {
      return new int[] { sCurSelectWigPos, sCurSelectWigColorPos };
    }
  }

  public static class BlushStatus implements ProgressStatus, SelectedPosStatus {
    public static final int DEFAULT_PROGRESS = 35;
    public static final int DEFAULT_SELECT_BLUSH_POS = -1;
    /**
     * The blush position starts at -1 but its colour position starts at 0, so getSelectedPos gives
     * {-1, 0} before anything is chosen.
     */
    public static final int DEFAULT_SELECT_COLOR_POS = 0;

    public static int sCurBlushProgress = DEFAULT_PROGRESS;
    public static int sCurSelectBlushColorPos = DEFAULT_SELECT_COLOR_POS;
    public static int sCurSelectBlushPos = DEFAULT_SELECT_BLUSH_POS;

    static {
      resetStatus();
    }

    public static void resetStatus() {
      sCurBlushProgress = DEFAULT_PROGRESS;
      sCurSelectBlushColorPos = DEFAULT_SELECT_COLOR_POS;
      sCurSelectBlushPos = DEFAULT_SELECT_BLUSH_POS;
    }

    @Override public void setProgress(int... pos) {
      sCurBlushProgress = pos[0];
    }

    @Override public int[] getProgress() {
      return new int[] { sCurBlushProgress };
    }

    @Override
    public void setSelectedPos(int... pos) {
      // pos[0] is the blush and the optional pos[1] is its colour; a single value keeps the
      // colour.
      sCurSelectBlushPos = pos[0];
      if (pos.length > 1) {
        sCurSelectBlushColorPos = pos[1];
      }
    }

    @Override
    public int[] getSelectedPos() {
      return new int[] { sCurSelectBlushPos, sCurSelectBlushColorPos };
    }
  }

  /**
   * Holds two sliders, colour strength and blur, plus a chosen brow and its colour. Blur starts at
   * 0 and colour strength at 70.
   */
  public static class BrowStatus implements ProgressStatus, SelectedPosStatus {
    public static final int DEFAULT_BROW_COLOR_PROGRESS = 70;
    public static final int DEFAULT_BROW_BLUR_PROGRESS = 0;

    public static final int DEFAULT_SELECT_BROW_POS = -1;
    public static final int DEFAULT_SELECT_BROW_COLOR_POS = 0;

    public static int sCurBrowColorProgress = DEFAULT_BROW_COLOR_PROGRESS;
    public static int sCurBrowBlurProgress = DEFAULT_BROW_BLUR_PROGRESS;

    public static int sCurSelectBrowColorPos = DEFAULT_SELECT_BROW_COLOR_POS;
    public static int sCurSelectBrowPos = DEFAULT_SELECT_BROW_POS;

    /**
     * Starts at 0 and is not touched by resetStatus. It keeps its value through resetMakeUpStatus
     * and changes only by direct writes.
     */
    public static int sCurSelectBrowHeight = 0;

    static {
      resetStatus();
    }

    public static void resetStatus() {
      sCurBrowColorProgress = DEFAULT_BROW_COLOR_PROGRESS;
      sCurBrowBlurProgress = DEFAULT_BROW_BLUR_PROGRESS;
      sCurSelectBrowColorPos = DEFAULT_SELECT_BROW_COLOR_POS;
      sCurSelectBrowPos = DEFAULT_SELECT_BROW_POS;
    }

    /**
     * While no brow is chosen, sets the starting colour (FixedColorPalette) and strength for the
     * skin tone: light a brown at 60, medium a dark brown at 70, dark black at 80. An unmeasured
     * tone or a chosen brow keeps the current values.
     */
    public static void initBySkinLevel() {
      // Once a brow is chosen, its colour and strength are left as they are.
      if (sCurSelectBrowPos != DEFAULT_SELECT_BROW_POS) {
        return;
      }
      // Colour and strength are read from the same level, so either both change or both keep their
      // values. SkinColorLevel 1 gives colour position 2 here and strength 60 on the next line.
      sCurSelectBrowColorPos = bySkinLevel(new int[] { 2, 1, 0 }, sCurSelectBrowColorPos);
      sCurBrowColorProgress = bySkinLevel(new int[] { 60, 70, 80 }, sCurBrowColorProgress);
    }

    /**
     * Progress order is {colour strength, blur}. A single value leaves blur unchanged.
     */
    @Override public void setProgress(int... pos) {
      sCurBrowColorProgress = pos[0];
      if (pos.length > 1) {
        sCurBrowBlurProgress = pos[1];
      }
    }

    @Override public int[] getProgress() {
      return new int[] { sCurBrowColorProgress, sCurBrowBlurProgress };
    }

    /**
     * Selection order is {brow, colour}, the same order getSelectedPos returns.
     */
    @Override
    public void setSelectedPos(int... pos) {
      sCurSelectBrowPos = pos[0];
      if (pos.length > 1) {
        sCurSelectBrowColorPos = pos[1];
      }
    }

    @Override
    public int[] getSelectedPos() {
      return new int[] { sCurSelectBrowPos, sCurSelectBrowColorPos };
    }
  }

  public static class NoseShadowStatus implements ProgressStatus {
    /**
     * Nose shadow uses -1 as its default, like the tooth and gloss sliders.
     */
    public static final int DEFAULT_NOSE_SHADOW_PROGRESS = -1;

    public static int sCurNoseShadowProgress = DEFAULT_NOSE_SHADOW_PROGRESS;

    static {
      resetStatus();
    }

    public static void resetStatus() {
      sCurNoseShadowProgress = DEFAULT_NOSE_SHADOW_PROGRESS;
    }

    @Override public void setProgress(int... pos) {
      sCurNoseShadowProgress = pos[0];
    }

    @Override public int[] getProgress() {
      return new int[] { sCurNoseShadowProgress };
    }
  }

  public static class EyeLashStatus implements ProgressStatus, SelectedPosStatus {
    public static final int DEFAULT_EYELASH_PROGRESS = 60;
    public static final int DEFAULT_SELECT_EYELASH_POS = -1;
    /**
     * The lash colour position starts at 0 while the lash itself starts unchosen at -1.
     */
    public static final int DEFAULT_SELECT_EYELASH_COLOR_POS = 0;

    public static int sCurEyelashProgress = DEFAULT_EYELASH_PROGRESS;
    public static int sCurSelectEyelashColorPos = DEFAULT_SELECT_EYELASH_COLOR_POS;
    public static int sCurSelectEyeLashPos = DEFAULT_SELECT_EYELASH_POS;

    static {
      resetStatus();
    }

    public static void resetStatus() {
      sCurEyelashProgress = DEFAULT_EYELASH_PROGRESS;

      sCurSelectEyelashColorPos = DEFAULT_SELECT_EYELASH_COLOR_POS;
      sCurSelectEyeLashPos = DEFAULT_SELECT_EYELASH_POS;
    }

    /**
     * While no lash is chosen, sets the starting colour (DarkColorPalette) and strength for the
     * skin tone: light brown at 50, medium dark grey at 60, dark black at 70.
     */
    public static void initBySkinLevel() {
      // A chosen lash keeps its colour and strength.
      if (sCurSelectEyeLashPos != DEFAULT_SELECT_EYELASH_POS) {
        return;
      }
      // SkinColorLevel 2 picks colour 3 here and strength 60 on the next line. With -1 both keep
      // their values, which are 0 and 60 after a reset.
      sCurSelectEyelashColorPos = bySkinLevel(new int[] { 1, 3, 0 }, sCurSelectEyelashColorPos);
      sCurEyelashProgress = bySkinLevel(new int[] { 50, 60, 70 }, sCurEyelashProgress);
    }

    @Override public void setProgress(int... pos) {
      sCurEyelashProgress = pos[0];
    }

    @Override public int[] getProgress() {
      return new int[] { sCurEyelashProgress };
    }

    @Override
    public void setSelectedPos(int... pos) {
      sCurSelectEyeLashPos = pos[0];
      if (pos.length > 1) {
        sCurSelectEyelashColorPos = pos[1];
      }
    }

    @Override
    public int[] getSelectedPos() {
      return new int[] { sCurSelectEyeLashPos, sCurSelectEyelashColorPos };
    }
  }

  public static class EyeLineStatus implements ProgressStatus, SelectedPosStatus {

    public static final int DEFAULT_EYELINE_PROGRESS = 50;
    public static final int DEFAULT_SELECT_EYELINE_POS = -1;
    /**
     * The liner colour position starts at 0 even while no liner is chosen.
     */
    public static final int DEFAULT_SELECT_EYELINE_COLOR_POS = 0;

    public static int sCurEyelineProgress = DEFAULT_EYELINE_PROGRESS;
    public static int sCurSelectEyelineColorPos = DEFAULT_SELECT_EYELINE_COLOR_POS;
    public static int sCurSelectEyeLinePos = DEFAULT_SELECT_EYELINE_POS;

    static {
      resetStatus();
    }

    public static void resetStatus() {
      sCurEyelineProgress = DEFAULT_EYELINE_PROGRESS;
      sCurSelectEyelineColorPos = DEFAULT_SELECT_EYELINE_COLOR_POS;
      sCurSelectEyeLinePos = DEFAULT_SELECT_EYELINE_POS;
    }

    /**
     * While no liner is chosen, sets the starting colour (MidColorPalette) and strength for the
     * skin tone: light brown at 40, medium dark grey at 50, dark black at 60.
     */
    public static void initBySkinLevel() {
      // A chosen liner keeps its colour and strength.
      if (sCurSelectEyeLinePos != DEFAULT_SELECT_EYELINE_POS) {
        return;
      }
      // SkinColorLevel 1 gives colour 3 here and strength 40 on the next line. Out-of-range levels
      // keep both current values.
      sCurSelectEyelineColorPos = bySkinLevel(new int[] { 3, 1, 0 }, sCurSelectEyelineColorPos);
      sCurEyelineProgress = bySkinLevel(new int[] { 40, 50, 60 }, sCurEyelineProgress);
    }

    @Override public void setProgress(int... pos) {
      sCurEyelineProgress = pos[0];
    }

    @Override public int[] getProgress() {
      return new int[] { sCurEyelineProgress };
    }

    @Override
    public void setSelectedPos(int... pos) {
      sCurSelectEyeLinePos = pos[0];
      if (pos.length > 1) {
        sCurSelectEyelineColorPos = pos[1];
      }
    }

    @Override
    public int[] getSelectedPos() {
      return new int[] { sCurSelectEyeLinePos, sCurSelectEyelineColorPos };
    }
  }

  /**
   * Holds one lid item and one strength. Unlike brow or lash, there is no colour position.
   */
  public static class EyeLidStatus implements ProgressStatus, SelectedPosStatus {

    public static final int DEFAULT_EYELID_PROGRESS = 50;
    public static final int DEFAULT_SELECT_EYELID_POS = -1;

    public static int sCurEyelidProgress = DEFAULT_EYELID_PROGRESS;
    public static int sCurSelectEyelidPos = DEFAULT_SELECT_EYELID_POS;

    static {
      resetStatus();
    }

    public static void resetStatus() {
      sCurEyelidProgress = DEFAULT_EYELID_PROGRESS;
      sCurSelectEyelidPos = DEFAULT_SELECT_EYELID_POS;
    }

    @Override public void setProgress(int... pos) {
      sCurEyelidProgress = pos[0];
    }

    @Override public int[] getProgress() {
      return new int[] { sCurEyelidProgress };
    }

    @Override
    public void setSelectedPos(int... pos) {
      sCurSelectEyelidPos = pos[0];
    }

    @Override
    public int[] getSelectedPos() {
      return new int[] { sCurSelectEyelidPos };
    }
  }

  /**
   * Progress holds only the strength. The colour position goes through setSelectedPos as pos[1].
   */
  public static class StereoFaceStatus implements ProgressStatus, SelectedPosStatus {

    public static final int DEFAULT_STEREOFACE_PROGRESS = 25;
    public static final int DEFAULT_SELECT_STEREOFACE_POS = -1;
    public static final int DEFAULT_SELECT_STEREOFACE_COLOR_POS = 0;

    public static int sCurStereoFaceProgress = DEFAULT_STEREOFACE_PROGRESS;
    public static int sCurSelectStereoFacePos = DEFAULT_SELECT_STEREOFACE_POS;
    public static int sCurSelectStereoFaceColorPos = DEFAULT_SELECT_STEREOFACE_COLOR_POS;

    static {
      resetStatus();
    }

    public static void resetStatus() {
      sCurStereoFaceProgress = DEFAULT_STEREOFACE_PROGRESS;
      sCurSelectStereoFacePos = DEFAULT_SELECT_STEREOFACE_POS;
      sCurSelectStereoFaceColorPos = DEFAULT_SELECT_STEREOFACE_COLOR_POS;
    }

    @Override public void setProgress(int... pos) {
      sCurStereoFaceProgress = pos[0];
    }

    @Override public int[] getProgress() {
      return new int[] { sCurStereoFaceProgress };
    }

    @Override
    public void setSelectedPos(int... pos) {
      sCurSelectStereoFacePos = pos[0];
      if (pos.length > 1) {
        sCurSelectStereoFaceColorPos = pos[1];
      }
    }

    @Override
    public int[] getSelectedPos() {
      return new int[] { sCurSelectStereoFacePos, sCurSelectStereoFaceColorPos };
    }
  }

  /**
   * Implements only ProgressStatus. The filter position starts at 2 rather than -1 and is read and
   * written only through its field.
   */
  public static class ColorFilterStatus implements ProgressStatus {
    public static final int DEFAULT_COLORFILTER_POS = 2;
    public static final int DEFAULT_COLORFILTER_PROGRESS = 80;
    public static int sCurColorFilterPos = DEFAULT_COLORFILTER_POS;
    public static int sCurColorFilterProgress = DEFAULT_COLORFILTER_PROGRESS;

    static {
      resetStatus();
    }

    public static void resetStatus() {
      sCurColorFilterProgress = DEFAULT_COLORFILTER_PROGRESS;
      sCurColorFilterPos = DEFAULT_COLORFILTER_POS;
    }

    @Override public void setProgress(int... pos) {
      sCurColorFilterProgress = pos[0];
    }

    @Override public int[] getProgress() {
      return new int[] { sCurColorFilterProgress };
    }
  }

  public static class FairStatus implements ProgressStatus {
    public static final boolean DEFAULT_AUTO_FAIR = true;
    public static final int DEFAULT_FAIR_PROGRESS = 50;
    /**
     * The default of 1 equals BEAUTY_WHITE.
     */
    public static final int DEFAULT_BEAUTY_TYPE = 1;
    public static final int BEAUTY_BLACK = 0;
    public static final int BEAUTY_WHITE = 1;
    public static boolean sCurAutoFair = DEFAULT_AUTO_FAIR;
    public static int sCurFairProgress = DEFAULT_FAIR_PROGRESS;

    /**
     * resetStatus leaves this field alone, so its value survives resetMakeUpStatus. SkinStatus
     * keeps its own, separate type.
     */
    public static int sCurBeautyType= DEFAULT_BEAUTY_TYPE;

    static {
      resetStatus();
    }

    /**
     * Restores the strength and the auto flag only.
     */
    public static void resetStatus() {
      sCurFairProgress = DEFAULT_FAIR_PROGRESS;
      sCurAutoFair = DEFAULT_AUTO_FAIR;
    }

    @Override public void setProgress(int... pos) {
      sCurFairProgress = pos[0];
    }

    @Override public int[] getProgress() {
      return new int[] { sCurFairProgress };
    }
  }

  /**
   * The manual beauty sliders of the second makeup screen. All start at 0, which means off.
   */
  public static class SmoothStatus {
    public static final int DEFAULT_SMOOTH_PROGRESS = 0;
    public static int sCurSmoothProgress = DEFAULT_SMOOTH_PROGRESS;

    public static void resetStatus() {
      sCurSmoothProgress = DEFAULT_SMOOTH_PROGRESS;
    }
  }

  /**
   * Like SmoothStatus, this class has no static block and no interface methods, only the field and
   * resetStatus.
   */
  public static class RemoveAcneStatus {
    public static final int DEFAULT_REMOVE_ACNE_PROGRESS = 0;
    public static int sCurRemoveAcneProgress = DEFAULT_REMOVE_ACNE_PROGRESS;

    public static void resetStatus() {
      sCurRemoveAcneProgress = DEFAULT_REMOVE_ACNE_PROGRESS;
    }
  }

  /**
   * Enlarge starts at 0 and returns to 0 on reset, like the other sliders of this group.
   */
  public static class EnlargeStatus {
    public static final int DEFAULT_ENLARGE_PROGRESS = 0;
    public static int sCurEnlagerProgress = DEFAULT_ENLARGE_PROGRESS;

    public static void resetStatus() {
      sCurEnlagerProgress = DEFAULT_ENLARGE_PROGRESS;
    }
  }

  public static class LightEyeStatus {
    public static final int DEFAULT_LIGHT_EYE_PROGRESS = 0;
    public static int sCurLightEyeProgress = DEFAULT_LIGHT_EYE_PROGRESS;

    public static void resetStatus() {
      sCurLightEyeProgress = DEFAULT_LIGHT_EYE_PROGRESS;
    }
  }

  public static class BlackEyeStatus {
    public static final int DEFAULT_BLACK_EYE_PROGRESS = 0;
    public static int sCurBlackEyeProgress = DEFAULT_BLACK_EYE_PROGRESS;

    public static void resetStatus() {
      sCurBlackEyeProgress = DEFAULT_BLACK_EYE_PROGRESS;
    }
  }

  /**
   * Skin tone slider: a type (FairStatus.BEAUTY_BLACK or BEAUTY_WHITE) and a strength of 0 to 100.
   */
  public static class SkinStatus {
    public static final int DEFAULT_BEAUTY_TYPE = FairStatus.BEAUTY_WHITE;
    public static final int DEFAULT_SKIN_PROGRESS = 0;
    /**
     * Separate from FairStatus.sCurBeautyType; changing one does not change the other.
     */
    public static int sCurBeautyType = DEFAULT_BEAUTY_TYPE;
    public static int sCurSkinProgress = DEFAULT_SKIN_PROGRESS;

    public static void resetStatus() {
      sCurBeautyType = DEFAULT_BEAUTY_TYPE;
      sCurSkinProgress = DEFAULT_SKIN_PROGRESS;
    }
  }

  /**
   * Empty common supertype of the two interfaces below, so any status object can be held under one
   * type.
   */
  public interface Status {

  }

  /**
   * The length of the returned array tells the slider count: one entry for a single slider, two
   * for the classes that hold two.
   */
  public interface ProgressStatus extends Status {

    /**
     * Every implementation reads pos[0], so callers must pass at least one value.
     */
    void setProgress(int... pos);

    int[] getProgress();
  }

  /**
   * Where a second entry is used, it is always the chosen colour.
   */
  public interface SelectedPosStatus extends Status {

    void setSelectedPos(int... pos);

    int[] getSelectedPos();
  }
  /**
   * Calls resetStatus on every nested status class, and touching each one first runs its static
   * block if it has one. Fields that a resetStatus skips, such as BrowStatus.sCurSelectBrowHeight
   * and FairStatus.sCurBeautyType, keep their values.
   */
  public static void resetMakeUpStatus() {
    MakeupStatus.FairStatus.resetStatus();
    MakeupStatus.ThemeStatus.resetStatus();
    MakeupStatus.FoundationStatus.resetStatus();
    MakeupStatus.LipStickStatus.resetStatus();
    MakeupStatus.EyeShadowStatus.resetStatus();
    MakeupStatus.EyeLineStatus.resetStatus();
    MakeupStatus.EyeLashStatus.resetStatus();
    MakeupStatus.EyeLidStatus.resetStatus();
    MakeupStatus.BlushStatus.resetStatus();
    MakeupStatus.WigStatus.resetStatus();
    MakeupStatus.HairColorStatus.resetStatus();
    MakeupStatus.NoseShadowStatus.resetStatus();
    MakeupStatus.DeGlossStatus.resetStatus();
    MakeupStatus.StereoFaceStatus.resetStatus();
    MakeupStatus.EyeContactStatus.resetStatus();
    MakeupStatus.BrowStatus.resetStatus();
    MakeupStatus.WhiteToothStatus.resetStatus();
    MakeupStatus.RemovePouchStatus.resetStatus();
    MakeupStatus.EyewearStatus.resetStatus();
    MakeupStatus.HatStatus.resetStatus();
    MakeupStatus.NecklaceStatus.resetStatus();
    MakeupStatus.EarringStatus.resetStatus();
    MakeupStatus.StickerStatus.resetStatus();

    // From here on the beauty sliders and the filter are reset; they share no fields with the
    // makeup classes above.
    MakeupStatus.BeautySmoothStatus.resetStatus();
    MakeupStatus.ColorFilterStatus.resetStatus();
    MakeupStatus.SlimFaceStatus.resetStatus();
    MakeupStatus.SlimNoseStatus.resetStatus();
    MakeupStatus.ShortFaceStatus.resetStatus();
    MakeupStatus.EnlargeEyeStatus.resetStatus();
    MakeupStatus.BeautyFilterStatus.resetStatus();
    MakeupStatus.SmoothStatus.resetStatus();
    MakeupStatus.SkinStatus.resetStatus();
    MakeupStatus.RemoveAcneStatus.resetStatus();
    MakeupStatus.EnlargeStatus.resetStatus();
    MakeupStatus.LightEyeStatus.resetStatus();
    MakeupStatus.BlackEyeStatus.resetStatus();
    // Cleared after the resets, none of which read it. Any initBySkinLevel call made before a new
    // tone is set keeps the defaults just restored.
    SkinColorLevel = -1;
  }

}
