/*
 * Callback for a progress change, with a start flag and integer parameters.
 */
package com.miribex.libbeautycommon.callback.action;

public interface ProgressListener {
    void actionChangeProgress(boolean isStart, int... params);
}
