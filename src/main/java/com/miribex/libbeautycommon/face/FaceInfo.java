/*
 * Mutable holder pairing an index, a bounding Rect and a score with a BeautyData.
 */
package com.miribex.libbeautycommon.face;

import android.graphics.Rect;

import com.miribex.libbeautycommon.data.BeautyData;

public class FaceInfo {
    public int index;
    public Rect bounds;
    public float score;
    public BeautyData faceData;
}
