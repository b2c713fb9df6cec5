package com.miribex.libbeautycommon.callback.action;

import android.view.MotionEvent;

public interface TouchHandler {
    void beginTouch();
    void onTouchMove(MotionEvent event, float x, float y, float scale);
    void endTouch();

    boolean canUndo();
    boolean canRedo();
}
