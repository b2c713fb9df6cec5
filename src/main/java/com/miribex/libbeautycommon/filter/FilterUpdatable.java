/*
 * Implemented by filters that accept a BeautyData and an int ratio.
 */
package com.miribex.libbeautycommon.filter;

import com.miribex.libbeautycommon.data.BeautyData;

public interface FilterUpdatable {
    void update(BeautyData beautyData, int ratio);
}
