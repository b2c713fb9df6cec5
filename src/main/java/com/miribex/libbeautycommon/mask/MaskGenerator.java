package com.miribex.libbeautycommon.mask;

import android.graphics.Bitmap;

/**
 * interface: mask generator
 */
public interface MaskGenerator {

    /**
     * To generate a bitmap mask.
     */
    Bitmap generateBitmap();
}
