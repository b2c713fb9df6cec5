/*
 * Callback for a selection change, with a selected flag and integer parameters.
 */
package com.miribex.libbeautycommon.callback.action;

public interface SelectListener {
    void actionSelect(boolean isSelected, int... params);
}
