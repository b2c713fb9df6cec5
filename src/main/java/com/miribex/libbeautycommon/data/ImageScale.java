package com.miribex.libbeautycommon.data;

/**
 * Scale from view coordinates to image coordinates of the picture being edited (1 when the
 * picture is shown at its own size).
 */
public class ImageScale {
    public static float scaleX = 1f;
    public static float scaleY = 1f;
}
