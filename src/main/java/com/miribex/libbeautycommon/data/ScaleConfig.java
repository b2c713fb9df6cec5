/*
 * Shared static arrays; BeautyData.getScaledPoint uses scaleFactors as x and y multipliers.
 */
package com.miribex.libbeautycommon.data;

public class ScaleConfig {
    public static float[] scaleFactors;
    public static float[] offsets;
}
