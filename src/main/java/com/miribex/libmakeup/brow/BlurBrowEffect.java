package com.miribex.libmakeup.brow;

import android.content.Context;
import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageThreeInputFilter;

/**
 * Lays the brow-removed, blurred picture (the input) over the original picture (bitmap 3) inside
 * the soft brow mask (bitmap 2), above the eyes' line given by landmarks 43 and 49.
 */
public class BlurBrowEffect extends GPUImageThreeInputFilter {
    private final Context context;
    private float[] pos43;
    private float[] pos49;
    private int pos43Location;
    private int pos49Location;

    public BlurBrowEffect(String fragmentShader, Context context) {
        super(fragmentShader);
        this.context = context;
    }

    @Override
    public void onInit() {
        super.onInit();
        pos43Location = GLES20.glGetUniformLocation(getProgram(), "pos43");
        pos49Location = GLES20.glGetUniformLocation(getProgram(), "pos49");
        if (pos43 != null) {
            setEyePoints(pos43, pos49);
        }
    }

    /** Landmarks 43 and 49, each one x,y pair in normalized image coordinates. */
    public void setEyePoints(float[] pos43, float[] pos49) {
        this.pos43 = pos43;
        this.pos49 = pos49;
        setFloatVec2(pos43Location, pos43);
        setFloatVec2(pos49Location, pos49);
    }
}
