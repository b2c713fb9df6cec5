package com.miribex.libbeautycommon.sticker;

import android.content.Context;
import android.graphics.Matrix;

/**
 * A sticker whose size, turn and alpha are also set by buttons and sliders. Each change keeps the
 * state before it, so resetAttributes steps back one change; clearAttributes drops them all.
 */
public abstract class AdjustableSticker extends Sticker {

    private float angle;
    private int alpha = 255;
    private final Matrix lastViewMatrix = new Matrix();
    private float lastAngle;
    private int lastAlpha = 255;

    public AdjustableSticker(Context context) {
        super(context);
    }

    private void keepLast() {
        lastViewMatrix.set(getRenderer().getViewMatrix());
        lastAngle = angle;
        lastAlpha = alpha;
    }

    /**
     * Multiplies the current size about the sticker's centre.
     */
    public void scale(float factor) {
        keepLast();
        float[] c = getMappedCenter();
        getRenderer().getViewMatrix().postScale(factor, factor, c[0], c[1]);
    }

    /**
     * Turns to an absolute angle in degrees about the sticker's centre.
     */
    public void setAngle(float degrees) {
        keepLast();
        float[] c = getMappedCenter();
        getRenderer().getViewMatrix().postRotate(degrees - angle, c[0], c[1]);
        angle = degrees;
    }

    @Override
    public void setAlpha(int alpha) {
        keepLast();
        this.alpha = alpha;
        super.setAlpha(alpha);
    }

    public void resetAttributes() {
        getRenderer().getViewMatrix().set(lastViewMatrix);
        angle = lastAngle;
        alpha = lastAlpha;
        super.setAlpha(alpha);
    }

    public void clearAttributes() {
        getRenderer().getViewMatrix().reset();
        angle = 0;
        alpha = 255;
        super.setAlpha(alpha);
        keepLast();
    }
}
