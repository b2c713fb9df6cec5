package com.miribex.libbeautycommon.listener;

import android.view.View;

/**
 * Description: View外层的Controller
 */
public interface ViewController extends ControllerContract, StateController {

    /**
     * Binds this controller to the View it wraps.
     */
    void attachView(View view);

    void reset();

    /**
     * Drops the edits made since the view was shown; confirm() keeps them.
     */
    void cancel();

    void confirm();

}
