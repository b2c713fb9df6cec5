package meltavik.best.libfacestickercamera.type;

/**
 * How the camera texture is fitted into the display: cropped to fill it, or shrunk to fit inside.
 */
public enum ScaleType {
    CENTER_CROP,
    CENTER_INSIDE
}
