/*
 * Adds touch handling and show/hide callbacks to the start and destroy lifecycle.
 */
package com.miribex.libbeautycommon.listener;

import com.miribex.libbeautycommon.callback.action.TouchHandler;

public interface StateController extends TouchHandler, Lifecycle {

    void onShow();

    void onHide();

}
