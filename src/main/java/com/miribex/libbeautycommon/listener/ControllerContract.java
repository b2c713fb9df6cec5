/*
 * Combines progress and selection callbacks with start and destroy into one controller type.
 */
package com.miribex.libbeautycommon.listener;

import com.miribex.libbeautycommon.callback.action.ProgressListener;
import com.miribex.libbeautycommon.callback.action.SelectListener;

public interface ControllerContract extends ProgressListener, SelectListener, Lifecycle {
}
