package com.miribex.libbeautycommon.layer;

/**
 * A layer whose strength follows a 0..100 progress.
 */
public interface AdjustableLayer {
    void setProgress(int progress);
}
