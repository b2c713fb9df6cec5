/*
 * Contract for applying touch moves at a given position and scale, with undo and redo.
 */
package com.miribex.libbeautycommon.callback.action;

import android.view.MotionEvent;

public interface TouchHandler {
    void undo();
    void onTouchMove(MotionEvent event, float x, float y, float scale);
    void redo();

    boolean canUndo();
    boolean canRedo();
}
