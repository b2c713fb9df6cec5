/*
 * Forwards touch moves, reset, undo and redo to the MaskView that subclasses return from
 * getTarget(). Each move distance is divided by the current scale before it is forwarded.
 */
package com.miribex.libbeautycommon.listener;

import android.view.MotionEvent;

import com.miribex.libbeautycommon.mask.MaskView;

public abstract class AbstractTouchController implements ViewController {

    private float scale = 1;

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public void onTouchMove(final MotionEvent event, final float x, final float y, float dis) {
        // the distance is passed on in unscaled units
        if (scale > 0) {
            // With scale 2, a distance of 30 becomes 15. A scale of 0 or less leaves the distance
            // unchanged, which avoids division by zero.
            dis /= scale;
        }
        getTarget().onTouchMove(event, x, y, dis);
    }

    @Override
    public void reset() {
        getTarget().reset();
    }

    @Override
    public void undo() {
        getTarget().undo();
    }

    @Override
    public void redo() {
        getTarget().redo();
    }

    protected abstract MaskView getTarget();

}
