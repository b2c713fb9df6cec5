package meltavik.best.libfacestickercamera.data;

/**
 * The opened camera's sensor orientation in degrees (0, 90, 180 or 270).
 */
public class CameraInfo {
    private final int mOrientation;

    public CameraInfo(int orientation) {
        mOrientation = orientation;
    }

    public int getOrientation() {
        return mOrientation;
    }
}
