/*
 * Implemented by objects that take a single float ratio adjustment.
 */
package com.miribex.libbeautycommon.filter;

public interface RatioAdjustable {
    void adjustRatio(float ratio);
}
