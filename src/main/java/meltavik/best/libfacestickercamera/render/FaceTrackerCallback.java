package meltavik.best.libfacestickercamera.render;

/**
 * Told when face tracking of a preview frame has finished, so the frame can be drawn.
 */
public interface FaceTrackerCallback {

    void onTrackingFinish(boolean isActive);
}
