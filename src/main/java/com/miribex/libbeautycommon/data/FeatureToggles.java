/*
 * A single global on/off switch held in a static field.
 */
package com.miribex.libbeautycommon.data;

public class FeatureToggles {
    public static boolean enabled;
}
