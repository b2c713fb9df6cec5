/*
 * Callback that views implement to restyle themselves when the camera's full style is switched on
 * or off.
 */
package meltavik.best.libfacestickercamera.widget;

public interface ICameraStyle {
    void onCameraStyleChange(boolean fullStyle);
}
